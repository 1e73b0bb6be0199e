// Stand-in for the server's annotation processor library: gives each annotation on the methods of
// the object's class and superclasses to the added handlers that support it.
package org.ow2.util.annotation.processor;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DefaultAnnotationProcessor implements IAnnotationProcessor {
    private final List<IAnnotationHandler> handlers = new ArrayList<IAnnotationHandler>();

    public void addAnnotationHandler(IAnnotationHandler handler) {
        handlers.add(handler);
    }

    public void process(Object instance) throws ProcessorException {
        if (handlers.isEmpty()) {
            return;
        }
        for (Class<?> type = instance.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                for (Annotation annotation : method.getAnnotations()) {
                    for (IAnnotationHandler handler : handlers) {
                        if (handler.isSupported(annotation.annotationType())) {
                            handler.process(annotation, method, instance);
                        }
                    }
                }
            }
        }
    }
}
