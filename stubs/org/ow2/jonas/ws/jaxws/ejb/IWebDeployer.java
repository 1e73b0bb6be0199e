// Stand-in for the server's web container API: deploys a servlet under a context root.
package org.ow2.jonas.ws.jaxws.ejb;

import javax.servlet.Servlet;

public interface IWebDeployer {
    void deploy(String contextRoot, Servlet servlet) throws Exception;

    void undeploy(String contextRoot) throws Exception;
}
