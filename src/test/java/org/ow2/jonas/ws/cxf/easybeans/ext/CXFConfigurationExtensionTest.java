/*
 * Runs the whole path on a real Jetty. The extension configures a container config and is given a
 * web deployer, a WSDL publisher and a BusCreator. Starting a container of Greeter and Plain must
 * then serve Greeter over SOAP and write exactly one WSDL file. After extension.stop(), its URL
 * must no longer be served.
 */
package org.ow2.jonas.ws.cxf.easybeans.ext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.annotation.Resource;
import javax.jws.WebService;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.ow2.easybeans.api.EZBContainer;
import org.ow2.easybeans.api.EZBContainerConfig;
import org.ow2.jonas.ws.cxf.BusCreator;
import org.ow2.jonas.ws.jaxws.ejb.JettyWebDeployer;
import org.ow2.jonas.ws.publish.WSDLPublisherManager;

public class CXFConfigurationExtensionTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @WebService(targetNamespace = "urn:test")
    public static class Greeter {
        @Resource
        private WebServiceContext context;

        public String greet(String name) {
            // Reads the HTTP method of the current request, so the "by POST" reply shows that the
            // context was injected and reflects the live request.
            return "Hello " + name + " by " + context.getMessageContext().get(MessageContext.HTTP_REQUEST_METHOD);
        }
    }

    public static class Plain {
    }

    private static String post(URL url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Writing to the output stream turns the request into a POST; getInputStream throws
        // IOException on an error status, so a SOAP fault fails the test.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void webServiceBeansOfAContainerAreServedUntilStop() throws Exception {
        CXFConfigurationExtension extension = new CXFConfigurationExtension();
        EZBContainerConfig config = new EZBContainerConfig();
        extension.configure(config);
        // Port 0 lets Jetty pick a free port, which the URL below reads back through getPort.
        JettyWebDeployer webDeployer = new JettyWebDeployer(0);
        File wsdlDir = folder.getRoot();
        extension.bindWebDeployer(webDeployer);
        extension.bindWSDLPublisherManager(new WSDLPublisherManager(wsdlDir));
        extension.bindBusFactory(new BusCreator());
        try {
            new EZBContainer("beans", Arrays.asList(Greeter.class, Plain.class), config).start();
            URL url = new URL("http://localhost:" + webDeployer.getPort() + "/beans/Greeter");
            // A document/literal wrapped request: the element is the operation in the service's
            // urn:test namespace, and arg0 is the JAX-WS default name of the first parameter.
            String answer = post(url, "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                    + "<t:greet xmlns:t=\"urn:test\"><arg0>you</arg0></t:greet></s:Body></s:Envelope>");
            assertTrue(answer, answer.contains("<return>Hello you by POST</return>"));
            // The service name defaults to the class name plus "Service", which names the only
            // file; Plain adds none.
            assertArrayEquals(new String[] {"GreeterService.wsdl"}, wsdlDir.list());

            extension.stop();
            // The stop undeployed /beans, so Jetty has no context for this URL and answers 404.
            assertEquals(404, ((HttpURLConnection) url.openConnection()).getResponseCode());
        } finally {
            webDeployer.stop();
        }
    }
}
