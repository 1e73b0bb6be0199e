/*
 * Subclasses CXF's HTTPTransportFactory without overriding anything; BusCreatorTest checks that a
 * bus from BusCreator registers this type for the HTTP namespaces.
 */
package org.ow2.jonas.ws.cxf.http;

import org.apache.cxf.Bus;
import org.apache.cxf.transport.http.HTTPTransportFactory;

/**
 * HTTP transport of the server's buses. An endpoint with a relative address gets a servlet
 * destination in this factory's registry, which a CXFNonSpringServlet given the bus then serves.
 */
public class JOnASHTTPTransportFactory extends HTTPTransportFactory {
    /**
     * @param bus the bus this factory is registered on
     */
    public JOnASHTTPTransportFactory(Bus bus) {
        super();
    }
}
