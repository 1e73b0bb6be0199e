// Stand-in for the server's execution library: the result or the exception of a job.
package org.ow2.util.execution;

public class ExecutionResult<T> {
    private final T result;
    private final Exception exception;

    public ExecutionResult(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public boolean hasException() {
        return exception != null;
    }
}
