/*
 * The three setters must all be called before start(EZBContainer). Each started container becomes
 * one CXF bus, one server per @WebService bean class and one servlet deployed at "/" + container
 * name. The servers map records what start made, so that both stop methods can undo it. All entry
 * points synchronize on this object around that map.
 */
package org.ow2.jonas.ws.cxf.easybeans.ext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jws.WebService;

import org.apache.cxf.Bus;
import org.apache.cxf.BusFactory;
import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxws.support.JaxWsServiceFactoryBean;
import org.apache.cxf.transport.servlet.CXFNonSpringServlet;
import org.apache.cxf.wsdl11.ServiceWSDLBuilder;
import org.ow2.easybeans.api.EZBContainer;
import org.ow2.easybeans.api.EZBContainerCallback;
import org.ow2.jonas.ws.cxf.JOnASJaxWsServerFactoryBean;
import org.ow2.jonas.ws.jaxws.ejb.IWebDeployer;
import org.ow2.jonas.ws.publish.WSDLPublisherManager;
import org.ow2.util.log.Log;
import org.ow2.util.log.LogFactory;

/**
 * Serves the @WebService beans of each started EJB container as endpoints of one bus, under
 * "/" + container name.
 */
public class LifeCycleCallback implements EZBContainerCallback {
    private static Log logger = LogFactory.getLog(LifeCycleCallback.class);

    private IWebDeployer webDeployer;
    private WSDLPublisherManager publisherManager;
    private BusFactory busFactory;

    /**
     * Servers of each container that is started and serves any.
     */
    private final Map<EZBContainer, List<Server>> servers = new HashMap<EZBContainer, List<Server>>();

    public void setWebDeployer(IWebDeployer webDeployer) {
        this.webDeployer = webDeployer;
    }

    public void setWSDLPublisherManager(WSDLPublisherManager publisherManager) {
        this.publisherManager = publisherManager;
    }

    public void setBusFactory(BusFactory busFactory) {
        this.busFactory = busFactory;
    }

    public synchronized void start(EZBContainer container) throws Exception {
        // A new bus per container keeps the endpoints of different containers apart, and the
        // servlet deployed below serves only this bus.
        Bus bus = busFactory.createBus();
        List<Server> created = new ArrayList<Server>();
        for (Class<?> beanClass : container.getBeanClasses()) {
            // @WebService is not @Inherited, so a class whose superclass alone carries it is
            // skipped like a plain bean.
            if (!beanClass.isAnnotationPresent(WebService.class)) {
                continue;
            }
            JOnASJaxWsServerFactoryBean factory = new JOnASJaxWsServerFactoryBean(new JaxWsServiceFactoryBean());
            factory.setBus(bus);
            // The instance comes from the container, so its injectors run first; this single
            // instance then serves every request to the endpoint.
            factory.setServiceBean(container.newInstance(beanClass));
            // A relative address: a container "beans" with bean Greeter answers at /beans/Greeter
            // once the servlet below is deployed.
            factory.setAddress("/" + beanClass.getSimpleName());
            Server server = factory.create();
            created.add(server);
            publisherManager.publish(new ServiceWSDLBuilder(bus, server.getEndpoint().getService()
                    .getServiceInfos()).build());
        }
        // A container without web-service beans gets no servlet and no map entry, so a later
        // stop(container) returns at once.
        if (!created.isEmpty()) {
            CXFNonSpringServlet servlet = new CXFNonSpringServlet();
            servlet.setBus(bus);
            webDeployer.deploy("/" + container.getName(), servlet);
            servers.put(container, created);
        }
    }

    public synchronized void stop(EZBContainer container) throws Exception {
        // Removing the entry first makes a second stop of the same container a no-op.
        List<Server> started = servers.remove(container);
        if (started == null) {
            return;
        }
        // Undeploying before destroying means no request is dispatched to a destroyed server.
        webDeployer.undeploy("/" + container.getName());
        for (Server server : started) {
            server.destroy();
        }
    }

    /**
     * Stops every container still started.
     */
    public synchronized void stop() {
        // Iterates over a copy because each stop(container) removes its key from the map.
        for (EZBContainer container : new ArrayList<EZBContainer>(servers.keySet())) {
            try {
                stop(container);
            } catch (Exception e) {
                // A failure is logged with its exception, and the remaining containers are still
                // stopped.
                logger.error("Cannot stop container {0}", container.getName(), e);
            }
        }
    }
}
