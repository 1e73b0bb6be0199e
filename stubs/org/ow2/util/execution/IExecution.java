// Stand-in for the server's execution library: a job that gives a result.
package org.ow2.util.execution;

public interface IExecution<T> {
    T execute() throws Exception;
}
