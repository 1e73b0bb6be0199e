/*
 * Serves EJB web-service beans from the command line. A class loader over args[0] loads the bean
 * classes named by the other arguments. A BusCreator, a Jetty web deployer and a WSDL publisher
 * are bound into a CXFConfigurationExtension that has already configured the container config. The
 * container is then started, and stopped when input arrives. Shutdown runs in reverse order of
 * setup.
 */
package org.ow2.jonas.ws.cxf.example;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.ow2.easybeans.api.EZBContainer;
import org.ow2.easybeans.api.EZBContainerConfig;
import org.ow2.jonas.ws.cxf.BusCreator;
import org.ow2.jonas.ws.cxf.easybeans.ext.CXFConfigurationExtension;
import org.ow2.jonas.ws.jaxws.IJAXWSService;
import org.ow2.jonas.ws.jaxws.ejb.JettyWebDeployer;
import org.ow2.jonas.ws.publish.WSDLPublisherManager;

/**
 * Does the part of the server that loads this module: binds the module's components, then starts
 * an EJB container of the bean classes named after the classes folder or jar that holds them.
 * Usage: Main classes-folder-or-jar bean-class... ; Enter stops it.
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        File location = new File(args[0]);
        // Main's loader is the parent, so the loaded beans resolve the JAX-WS and container
        // classes that are already on Main's classpath.
        ClassLoader loader = new URLClassLoader(new URL[] {location.toURI().toURL()}, Main.class.getClassLoader());
        List<Class<?>> beanClasses = new ArrayList<Class<?>>();
        for (int i = 1; i < args.length; i++) {
            beanClasses.add(loader.loadClass(args[i]));
        }

        BusCreator busCreator = new BusCreator();
        busCreator.bindJaxwsService(new IJAXWSService() {
        });
        // The port comes from -Dport and is 8080 when the property is absent or not a number; 0
        // lets Jetty pick a free port, which getPort then reports.
        JettyWebDeployer webDeployer = new JettyWebDeployer(Integer.getInteger("port", 8080));
        CXFConfigurationExtension extension = new CXFConfigurationExtension();
        EZBContainerConfig config = new EZBContainerConfig();
        extension.configure(config);
        extension.bindWebDeployer(webDeployer);
        extension.bindWSDLPublisherManager(new WSDLPublisherManager(new File(System.getProperty("wsdl.dir",
                "target/wsdl"))));
        extension.bindBusFactory(busCreator);

        // Only a trailing ".jar" is stripped: "/tmp/greeter.jar" gives "greeter", which becomes
        // the context root /greeter, while a folder name stays as it is.
        String name = location.getName().replaceFirst("\\.jar$", "");
        EZBContainer container = new EZBContainer(name, beanClasses, config);
        container.start();
        System.out.println("Serving http://localhost:" + webDeployer.getPort() + "/" + name + "/ ; Enter stops");
        // Blocks until one byte arrives; if standard input is already closed, read returns -1 at
        // once and the server stops straight away.
        System.in.read();
        container.stop();
        extension.stop();
        webDeployer.stop();
    }
}
