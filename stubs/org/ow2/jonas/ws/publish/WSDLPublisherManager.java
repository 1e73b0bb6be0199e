// Stand-in for the server's WSDL publisher: writes <service name>.wsdl into a folder.
package org.ow2.jonas.ws.publish;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import javax.wsdl.Definition;
import javax.wsdl.factory.WSDLFactory;
import javax.xml.namespace.QName;

public class WSDLPublisherManager {
    private final File directory;

    public WSDLPublisherManager(File directory) {
        this.directory = directory;
    }

    public void publish(Definition definition) throws Exception {
        directory.mkdirs();
        QName service = (QName) definition.getServices().keySet().iterator().next();
        try (Writer writer = new FileWriter(new File(directory, service.getLocalPart() + ".wsdl"))) {
            WSDLFactory.newInstance().newWSDLWriter().writeWSDL(definition, writer);
        }
    }
}
