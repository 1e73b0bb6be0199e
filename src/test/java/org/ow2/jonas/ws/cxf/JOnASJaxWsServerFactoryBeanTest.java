/*
 * Builds Echo endpoints on a real bus to check how JOnASJaxWsServerFactoryBean assembles a handler
 * chain. Handlers given by setHandlers come first and those named by @HandlerChain follow. Every
 * handler has its @PostConstruct method run exactly once. A handler whose @PostConstruct throws
 * makes create() fail.
 */
package org.ow2.jonas.ws.cxf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.jws.HandlerChain;
import javax.jws.WebService;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.handler.Handler;
import javax.xml.ws.handler.LogicalHandler;
import javax.xml.ws.handler.LogicalMessageContext;
import javax.xml.ws.handler.MessageContext;

import org.apache.cxf.Bus;
import org.apache.cxf.jaxws.support.JaxWsEndpointImpl;
import org.apache.cxf.jaxws.support.JaxWsServiceFactoryBean;
import org.junit.After;
import org.junit.Test;

public class JOnASJaxWsServerFactoryBeanTest {
    /**
     * The test expects handlers.xml to name AnnotatedHandler as the one handler this annotation
     * adds.
     */
    @WebService
    @HandlerChain(file = "handlers.xml")
    public static class Echo {
        public String echo(String text) {
            return text;
        }
    }

    public static class CountingHandler implements LogicalHandler<LogicalMessageContext> {
        int constructed;

        @PostConstruct
        void init() {
            constructed++;
        }

        public boolean handleMessage(LogicalMessageContext context) {
            return true;
        }

        public boolean handleFault(LogicalMessageContext context) {
            return true;
        }

        public void close(MessageContext context) {
        }
    }

    public static class AnnotatedHandler extends CountingHandler {
    }

    /**
     * Also inherits init; fail throws, and the test expects create() to report that as a
     * WebServiceException.
     */
    public static class FailingHandler extends CountingHandler {
        @PostConstruct
        void fail() {
            throw new IllegalStateException("cannot start");
        }
    }

    private final Bus bus = new BusCreator().createBus();

    @After
    public void shutdown() {
        bus.shutdown(true);
    }

    private JOnASJaxWsServerFactoryBean echoFactory() {
        JOnASJaxWsServerFactoryBean factory = new JOnASJaxWsServerFactoryBean(new JaxWsServiceFactoryBean());
        factory.setBus(bus);
        factory.setServiceBean(new Echo());
        factory.setAddress("/Echo");
        return factory;
    }

    @Test
    public void chainIsSetHandlersThenAnnotatedOnesEachPostConstructedOnce() {
        CountingHandler set = new CountingHandler();
        JOnASJaxWsServerFactoryBean factory = echoFactory();
        factory.setHandlers(Collections.<Handler>singletonList(set));
        JaxWsEndpointImpl endpoint = (JaxWsEndpointImpl) factory.create().getEndpoint();
        List<Handler> chain = endpoint.getJaxwsBinding().getHandlerChain();
        assertEquals(2, chain.size());
        assertSame(set, chain.get(0));
        assertTrue(chain.get(1) instanceof AnnotatedHandler);
        // A handler passed in through setHandlers is still post-constructed, and only once.
        assertEquals(1, set.constructed);
        assertEquals(1, ((CountingHandler) chain.get(1)).constructed);
    }

    @Test
    public void handlerThatCannotStartFailsCreate() {
        JOnASJaxWsServerFactoryBean factory = echoFactory();
        // This builder ignores the port and the class loader and always returns one
        // FailingHandler.
        factory.setHandlerChainBuilder((port, loader) -> Collections.<Handler>singletonList(new FailingHandler()));
        assertThrows(WebServiceException.class, factory::create);
    }
}
