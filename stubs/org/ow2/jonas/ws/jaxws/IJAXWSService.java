// Stand-in for the server's JAX-WS service, bound to BusCreator; nothing here calls a member of it.
package org.ow2.jonas.ws.jaxws;

public interface IJAXWSService {
}
