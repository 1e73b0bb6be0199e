// Stand-in for the server's annotation processor library: handles one kind of method annotation.
package org.ow2.util.annotation.processor;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

public interface IAnnotationHandler {
    boolean isSupported(Class<? extends Annotation> annotationType);

    void process(Annotation annotation, Method method, Object instance) throws ProcessorException;
}
