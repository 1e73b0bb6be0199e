/*
 * Extends CXF's JAX-WS server factory bean. create() runs with the CXF JAX-WS class loader as
 * context loader and, once the server exists, installs a handler chain on its endpoint. The chain
 * consists of the handlers already set on the bean followed by those from a HandlerChainBuilder,
 * which defaults to an annotation-based builder over the service bean class. Each handler gets
 * resource injection and then its post-construct processing before the chain is set on the
 * binding.
 */
package org.ow2.jonas.ws.cxf;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.handler.Handler;
import javax.xml.ws.handler.PortInfo;

import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;
import org.apache.cxf.jaxws.support.JaxWsEndpointImpl;
import org.apache.cxf.jaxws.support.JaxWsServiceFactoryBean;
import org.ow2.jonas.ws.jaxws.handler.PostConstructProcessor;
import org.ow2.jonas.ws.jaxws.handler.builder.AnnotationHandlerChainBuilder;
import org.ow2.jonas.ws.jaxws.handler.builder.HandlerChainBuilder;
import org.ow2.util.annotation.processor.DefaultAnnotationProcessor;
import org.ow2.util.annotation.processor.IAnnotationProcessor;
import org.ow2.util.annotation.processor.ProcessorException;

/**
 * JOnAS JaxWsServerFactoryBean. Override default
 * handler chain builder
 */
public class JOnASJaxWsServerFactoryBean extends JaxWsServerFactoryBean {
    private HandlerChainBuilder handlerChainBuilder;

    
    
    public JOnASJaxWsServerFactoryBean(JaxWsServiceFactoryBean serviceFactory) {
        super(serviceFactory);
        this.doInit = false;
    }

    public void setHandlerChainBuilder(HandlerChainBuilder builder) {
        this.handlerChainBuilder = builder;
    }

    @Override
    public Server create() {
        // Set context class loader to bundle 
        ClassLoader old = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(JaxWsServiceFactoryBean.class.getClassLoader());
            Server server = super.create();
            // Runs after super.create because it needs getServer() and the endpoint info that
            // create produced.
            buildHandlerChain();
            return server;
        } finally {
            Thread.currentThread().setContextClassLoader(old);
        }
    }

    private void buildHandlerChain() {
        // The default builder is stored in the field, so later calls reuse it.
        if (handlerChainBuilder == null) {
            handlerChainBuilder = new AnnotationHandlerChainBuilder(this.getServiceBeanClass());
        }

        final JaxWsServiceFactoryBean sf = (JaxWsServiceFactoryBean) getServiceFactory();
        // Each method asks the service factory at call time instead of copying values up front.
        PortInfo portInfo = new PortInfo() {

            public QName getServiceName() {
                return sf.getServiceQName();
            }

            public QName getPortName() {
                return sf.getEndpointInfo().getName();
            }

            public String getBindingID() {
                return JOnASJaxWsServerFactoryBean.this.getBindingId();
            }

        };

        // Copies this.handlers so the bean's own list is left unchanged. Configured handlers come
        // first, followed by the builder's handlers.
        List<Handler> chain = new ArrayList<Handler>(this.handlers);
        chain.addAll(handlerChainBuilder.buildHandlerChain(portInfo, getHandlerClassLoader()));

        // For each handler, injection runs before the post-construct step, so that step can see
        // the injected resources. The first failure throws WebServiceException and leaves the
        // binding's chain unset.
        for (Handler h : chain) {
            injectHandler(h);
            constructHandler(h);
        }
        // The cast assumes that the created server's endpoint is a JaxWsEndpointImpl.
        JaxWsEndpointImpl endpoint = (JaxWsEndpointImpl) getServer().getEndpoint();
        endpoint.getJaxwsBinding().setHandlerChain(chain);
    }

    /**
     * Handler class loader used
     * to load the handler class
     * @return Classloader to load the handler
     */
    protected ClassLoader getHandlerClassLoader() {
        // Handlers are loaded by the same loader as the service bean class; subclasses may
        // override this.
        return this.getServiceBeanClass().getClassLoader();
    }

    private void injectHandler(Handler handler) {
        // Uses a new default processor for each handler; a ProcessorException is wrapped as
        // WebServiceException.
        IAnnotationProcessor processor = new DefaultAnnotationProcessor();
        try {
            processor.process(handler);
        } catch (ProcessorException e) {
            throw new WebServiceException("Cannot inject resources", e);
        }
    }

    private void constructHandler(Handler handler) {
        IAnnotationProcessor processor = new DefaultAnnotationProcessor();
        // Unlike injectHandler, this processor also has the post-construct handler added.
        processor.addAnnotationHandler(new PostConstructProcessor());
        try {
            processor.process(handler);
        } catch (ProcessorException e) {
            throw new WebServiceException("Cannot start handler", e);
        }
    }
}
