// Stand-in for the server's JAX-WS handler support: calls a @PostConstruct method.
package org.ow2.jonas.ws.jaxws.handler;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import javax.annotation.PostConstruct;

import org.ow2.util.annotation.processor.IAnnotationHandler;
import org.ow2.util.annotation.processor.ProcessorException;

public class PostConstructProcessor implements IAnnotationHandler {
    public boolean isSupported(Class<? extends Annotation> annotationType) {
        return annotationType == PostConstruct.class;
    }

    public void process(Annotation annotation, Method method, Object instance) throws ProcessorException {
        try {
            method.setAccessible(true);
            method.invoke(instance);
        } catch (Exception e) {
            throw new ProcessorException("Cannot call @PostConstruct method " + method, e);
        }
    }
}
