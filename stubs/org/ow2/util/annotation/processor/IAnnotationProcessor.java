// Stand-in for the server's annotation processor library: gives an object's annotations to handlers.
package org.ow2.util.annotation.processor;

public interface IAnnotationProcessor {
    void addAnnotationHandler(IAnnotationHandler handler);

    void process(Object instance) throws ProcessorException;
}
