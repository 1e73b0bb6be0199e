// Stand-in for the server's execution library: runs a job with a given context class loader.
package org.ow2.util.execution.helper;

import org.ow2.util.execution.ExecutionResult;
import org.ow2.util.execution.IExecution;

public class RunnableHelper {
    /**
     * Runs the job with that context class loader, then puts the old one back.
     */
    public <T> ExecutionResult<T> execute(ClassLoader classLoader, IExecution<T> execution) {
        Thread thread = Thread.currentThread();
        ClassLoader old = thread.getContextClassLoader();
        thread.setContextClassLoader(classLoader);
        try {
            return new ExecutionResult<T>(execution.execute(), null);
        } catch (Exception e) {
            return new ExecutionResult<T>(null, e);
        } finally {
            thread.setContextClassLoader(old);
        }
    }
}
