// Stand-in for the server's annotation processor library: a failure while processing annotations.
package org.ow2.util.annotation.processor;

public class ProcessorException extends Exception {
    public ProcessorException(String message, Throwable cause) {
        super(message, cause);
    }
}
