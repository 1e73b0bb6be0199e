// Stand-in for the server's web container: an embedded Jetty on a given port (0 picks a free one).
package org.ow2.jonas.ws.jaxws.ejb;

import javax.servlet.Servlet;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class JettyWebDeployer implements IWebDeployer {
    private final Server server;
    private final ContextHandlerCollection contexts = new ContextHandlerCollection();

    public JettyWebDeployer(int port) throws Exception {
        server = new Server(port);
        server.setHandler(contexts);
        server.start();
    }

    public int getPort() {
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    public void deploy(String contextRoot, Servlet servlet) throws Exception {
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath(contextRoot);
        context.addServlet(new ServletHolder(servlet), "/*");
        contexts.addHandler(context);
        context.start();
    }

    public void undeploy(String contextRoot) throws Exception {
        for (Handler handler : contexts.getHandlers()) {
            if (((ContextHandler) handler).getContextPath().equals(contextRoot)) {
                handler.stop();
                contexts.removeHandler(handler);
            }
        }
    }

    public void stop() throws Exception {
        server.stop();
    }
}
