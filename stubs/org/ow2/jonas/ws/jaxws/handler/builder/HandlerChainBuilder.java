// Stand-in for the server's JAX-WS handler support: builds the handler chain of a port.
package org.ow2.jonas.ws.jaxws.handler.builder;

import java.util.List;

import javax.xml.ws.handler.Handler;
import javax.xml.ws.handler.PortInfo;

public interface HandlerChainBuilder {
    List<Handler> buildHandlerChain(PortInfo portInfo, ClassLoader classLoader);
}
