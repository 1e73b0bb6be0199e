/*
 * Walks the new instance's class and every superclass, and gives each @Resource field whose
 * declared type is exactly WebServiceContext its own new context.
 */
package org.ow2.jonas.ws.cxf.easybeans.ext;

import java.lang.reflect.Field;

import javax.annotation.Resource;
import javax.xml.ws.WebServiceContext;

import org.apache.cxf.jaxws.context.WebServiceContextImpl;
import org.ow2.easybeans.api.EZBInjector;

/**
 * Sets a WebServiceContext into each @Resource field of that type of a new bean instance. CXF's
 * own injection is off for EJB endpoints (JOnASJaxWsServerFactoryBean), so this gives them their
 * context.
 */
public class JAXWS20ResourceInjector implements EZBInjector {
    public void inject(Object instance) {
        for (Class<?> type = instance.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                // Exact type match: a field declared as Object or as a subtype of
                // WebServiceContext is left alone.
                if (field.isAnnotationPresent(Resource.class) && field.getType() == WebServiceContext.class) {
                    field.setAccessible(true);
                    try {
                        // CXF's WebServiceContextImpl looks up the message context of the request
                        // on the current thread, so one instance set here serves every later call.
                        field.set(instance, new WebServiceContextImpl());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException("Cannot inject " + field, e);
                    }
                }
            }
        }
    }
}
