/*
 * Checks that a bus made by BusCreator uses one JOnASHTTPTransportFactory instance for the
 * SOAP-over-HTTP namespace and for five other HTTP and binding namespaces.
 */
package org.ow2.jonas.ws.cxf;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.apache.cxf.Bus;
import org.apache.cxf.transport.DestinationFactory;
import org.apache.cxf.transport.DestinationFactoryManager;
import org.junit.Test;
import org.ow2.jonas.ws.cxf.http.JOnASHTTPTransportFactory;

public class BusCreatorTest {
    @Test
    public void oneTransportFactoryServesTheSixNamespaces() throws Exception {
        Bus bus = new BusCreator().createBus();
        try {
            DestinationFactoryManager manager = bus.getExtension(DestinationFactoryManager.class);
            DestinationFactory factory = manager.getDestinationFactory("http://schemas.xmlsoap.org/soap/http");
            assertTrue(factory instanceof JOnASHTTPTransportFactory);
            for (String namespace : new String[] {"http://schemas.xmlsoap.org/wsdl/soap/http",
                    "http://schemas.xmlsoap.org/wsdl/http/", "http://www.w3.org/2003/05/soap/bindings/HTTP/",
                    "http://cxf.apache.org/transports/http/configuration", "http://cxf.apache.org/bindings/xformat"}) {
                // The namespace is the assertion message, so a failure names the namespace that
                // got a different factory.
                assertSame(namespace, factory, manager.getDestinationFactory(namespace));
            }
        } finally {
            // Sits in finally so a failed assertion still shuts the bus down; true waits for the
            // shutdown to end.
            bus.shutdown(true);
        }
    }
}
