// Stand-in for the server's JAX-WS handler support: the chain named by a class's @HandlerChain,
// built by CXF's own AnnotationHandlerChainBuilder with the given class loader.
package org.ow2.jonas.ws.jaxws.handler.builder;

import java.util.List;

import javax.xml.ws.handler.Handler;
import javax.xml.ws.handler.PortInfo;

import org.apache.cxf.jaxws.handler.types.PortComponentHandlerType;

public class AnnotationHandlerChainBuilder implements HandlerChainBuilder {
    private final Class<?> annotatedClass;

    public AnnotationHandlerChainBuilder(Class<?> annotatedClass) {
        this.annotatedClass = annotatedClass;
    }

    public List<Handler> buildHandlerChain(PortInfo portInfo, final ClassLoader classLoader) {
        return new org.apache.cxf.jaxws.handler.AnnotationHandlerChainBuilder() {
            @Override
            protected List<Handler> buildHandlerChain(PortComponentHandlerType handler, ClassLoader ignored) {
                return super.buildHandlerChain(handler, classLoader);
            }
        }.buildHandlerChainFromClass(annotatedClass, portInfo.getPortName(), portInfo.getServiceName(),
                portInfo.getBindingID());
    }
}
