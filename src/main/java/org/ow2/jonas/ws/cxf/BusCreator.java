/*
 * Builds CXF buses. createBus runs CXF's own bus factory with the CXF class loader as the thread's
 * context loader, then registers one JOnAS HTTP destination factory on the new bus under six
 * transport namespaces. Each entry point checks a flag taken from the InstanceManager. When the
 * flag is set, the call is wrapped with onEntry, onExit and onError notifications; otherwise it
 * runs directly. The service field is read and written through accessors that route to the manager
 * when that field is registered, so bindJaxwsService stores the service either locally or through
 * the manager.
 */
package org.ow2.jonas.ws.cxf;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.cxf.Bus;
import org.apache.cxf.BusException;
import org.apache.cxf.BusFactory;
import org.apache.cxf.bus.CXFBusFactory;
import org.apache.cxf.transport.DestinationFactory;
import org.apache.cxf.transport.DestinationFactoryManager;
import org.apache.felix.ipojo.ComponentInstance;
import org.apache.felix.ipojo.InstanceManager;
import org.apache.felix.ipojo.Pojo;
import org.ow2.jonas.ws.cxf.http.JOnASHTTPTransportFactory;
import org.ow2.jonas.ws.jaxws.IJAXWSService;
import org.ow2.util.execution.ExecutionResult;
import org.ow2.util.execution.IExecution;
import org.ow2.util.execution.helper.RunnableHelper;
import org.ow2.util.log.Log;
import org.ow2.util.log.LogFactory;

/**
 * Create a Bus
 */
public class BusCreator extends BusFactory implements Pojo {
    /**
     * Receives the call and field notifications. It is null when the object is built through the
     * public constructor, and it is then never dereferenced by the wrappers, because every flag
     * stays false.
     */
    private InstanceManager __IM;

    static Log logger = LogFactory.getLog(BusCreator.class);

    /**
     * True when the manager registered the "service" field; reads and writes then go through onGet
     * and onSet instead of the local field.
     */
    private boolean __Fservice;
    private IJAXWSService service;
    /**
     * Each __M flag is true when the manager listed the matching method key. A key is the method
     * name followed by each parameter type, joined with $ and with dots written as underscores, so
     * registerTransport(Bus, DestinationFactory, String) gives the long key used below.
     */
    private boolean __McreateBus;
    private boolean __McreateDestinationFactory$org_apache_cxf_Bus;
    private boolean __MregisterTransport$org_apache_cxf_Bus$org_apache_cxf_transport_DestinationFactory$java_lang_String;
    private boolean __MbindJaxwsService$org_ow2_jonas_ws_jaxws_IJAXWSService;

    /**
     * When the field is managed, the value comes from the manager and the local field is not read
     * at all.
     */
    IJAXWSService __getservice() {
        if (!__Fservice) {
            return service;
        }
        return (IJAXWSService) __IM.onGet(this, "service");
    }

    /**
     * When the field is managed, the value goes only to the manager, so the local field keeps its
     * previous content.
     */
    void __setservice(IJAXWSService service) {
        if (!__Fservice) {
            this.service = service;
            return;
        }
        __IM.onSet(this, "service", service);
    }

    /**
     * Passes null, so no manager is attached and every method runs without notifications.
     */
    public BusCreator() {
        this(null);
    }

    private BusCreator(InstanceManager _manager) {
        _setInstanceManager(_manager);
    }

    /**
     * From BusFactory
     */
    @Override
    public Bus createBus() {
        if (!__McreateBus) {
            return __createBus();
        }
        // Managed path: onEntry is called before the body and onExit after it with the returned
        // bus. Any failure is reported through onError and then rethrown unchanged, so callers see
        // the same exception on both paths.
        try {
            __IM.onEntry(this, "createBus", new Object[0]);
            Bus bus = __createBus();
            __IM.onExit(this, "createBus", bus);
            return bus;
        } catch (Throwable e) {
            __IM.onError(this, "createBus", e);
            throw e;
        }
    }

    /**
     * Creates a CXF bus, then registers the HTTP destination factory on it. A bus that cannot be
     * created fails with its cause; a failure to register the factory is only logged.
     */
    private Bus __createBus() {
        // Run the job with the CXF class loader as context class loader
        IExecution<Bus> createBusJob = new IExecution<Bus>() {
            @Override
            public Bus execute() throws Exception {
                // Uses a CXFBusFactory rather than this factory, so the creation does not loop
                // back into createBus.
                Bus bus = new CXFBusFactory().createBus();
                logger.debug("Bus {0} initialized", bus);
                return bus;
            }
        };
        // The result holds either the bus or the exception thrown inside execute; the job itself
        // lets nothing escape.
        ExecutionResult<Bus> res = new RunnableHelper().execute(Bus.class.getClassLoader(), createBusJob);
        // A creation failure is both logged and rethrown as IllegalStateException with the
        // original cause, so no half-built bus is returned.
        if (res.hasException()) {
            logger.error("Cannot create Bus", res.getException());
            throw new IllegalStateException("Cannot create Bus", res.getException());
        }
        Bus bus = res.getResult();
        // really create the destination factory
        try {
            // Goes through the wrapper so the manager sees the call. A BusException is only logged
            // and the bus is returned without the HTTP factory; runtime exceptions still
            // propagate.
            createDestinationFactory(bus);
        } catch (BusException e) {
            logger.error("Cannot create destination factory", e);
        }
        return bus;

    }

    /**
     * Same wrapping pattern as createBus; onExit receives null because the method returns nothing.
     */
    private void createDestinationFactory(final Bus bus) throws BusException {
        if (!__McreateDestinationFactory$org_apache_cxf_Bus) {
            __createDestinationFactory(bus);
            return;
        }
        try {
            __IM.onEntry(this, "createDestinationFactory$org_apache_cxf_Bus", new Object[]{bus});
            __createDestinationFactory(bus);
            __IM.onExit(this, "createDestinationFactory$org_apache_cxf_Bus", null);
            return;
        } catch (Throwable e) {
            __IM.onError(this, "createDestinationFactory$org_apache_cxf_Bus", e);
            throw e;
        }
    }

    private void __createDestinationFactory(final Bus bus) throws BusException {
        // A single factory instance is shared by all six namespaces.
        JOnASHTTPTransportFactory factory = new JOnASHTTPTransportFactory(bus);
        List<String> namespaces = new ArrayList<String>();
        namespaces.add("http://schemas.xmlsoap.org/wsdl/soap/http");
        namespaces.add("http://schemas.xmlsoap.org/soap/http");
        namespaces.add("http://schemas.xmlsoap.org/wsdl/http/");
        namespaces.add("http://www.w3.org/2003/05/soap/bindings/HTTP/");
        namespaces.add("http://cxf.apache.org/transports/http/configuration");
        namespaces.add("http://cxf.apache.org/bindings/xformat");
        // The same list serves as the factory's transport ids and as the registration keys, so the
        // two always match.
        factory.setTransportIds(namespaces);
        // Registers the namespaces in list order through the wrapper. A BusException on one
        // namespace stops the loop, leaving the earlier namespaces registered.
        for (String ns : namespaces) {
            registerTransport(bus, factory, ns);
        }
    }

    private void registerTransport(Bus bus, DestinationFactory factory, String namespace) throws BusException {
        if (!__MregisterTransport$org_apache_cxf_Bus$org_apache_cxf_transport_DestinationFactory$java_lang_String) {
            __registerTransport(bus, factory, namespace);
            return;
        }
        try {
            __IM.onEntry(this,
                    "registerTransport$org_apache_cxf_Bus$org_apache_cxf_transport_DestinationFactory$java_lang_String",
                    new Object[]{bus, factory, namespace});
            __registerTransport(bus, factory, namespace);
            __IM.onExit(this,
                    "registerTransport$org_apache_cxf_Bus$org_apache_cxf_transport_DestinationFactory$java_lang_String",
                    null);
            return;
        } catch (Throwable e) {
            __IM.onError(this,
                    "registerTransport$org_apache_cxf_Bus$org_apache_cxf_transport_DestinationFactory$java_lang_String",
                    e);
            throw e;
        }
    }

    private void __registerTransport(Bus bus, DestinationFactory factory,
                                   String namespace) throws BusException {
        DestinationFactoryManager manager = bus.getExtension(
                DestinationFactoryManager.class);
        manager.registerDestinationFactory(namespace, factory);
    }

    /**
     * Stores the given service through __setservice, using the same wrapping pattern as the other
     * entry points; null is stored as given.
     */
    public void bindJaxwsService(IJAXWSService service) {
        if (!__MbindJaxwsService$org_ow2_jonas_ws_jaxws_IJAXWSService) {
            __bindJaxwsService(service);
            return;
        }
        try {
            __IM.onEntry(this, "bindJaxwsService$org_ow2_jonas_ws_jaxws_IJAXWSService", new Object[]{service});
            __bindJaxwsService(service);
            __IM.onExit(this, "bindJaxwsService$org_ow2_jonas_ws_jaxws_IJAXWSService", null);
            return;
        } catch (Throwable e) {
            __IM.onError(this, "bindJaxwsService$org_ow2_jonas_ws_jaxws_IJAXWSService", e);
            throw e;
        }
    }

    private void __bindJaxwsService(IJAXWSService service) {
        __setservice(service);
    }

    /**
     * Called only from the constructor. A null manager leaves every flag false. Either registered
     * set may be null, and then the flags that depend on it stay false.
     */
    private void _setInstanceManager(InstanceManager manager) {
        if (manager == null) {
            return;
        }
        __IM = manager;
        Set registredFields = __IM.getRegistredFields();
        if (registredFields != null && registredFields.contains("service")) {
            __Fservice = true;
        }
        Set registredMethods = __IM.getRegistredMethods();
        if (registredMethods != null) {
            if (registredMethods.contains("createBus")) {
                __McreateBus = true;
            }
            if (registredMethods.contains("createDestinationFactory$org_apache_cxf_Bus")) {
                __McreateDestinationFactory$org_apache_cxf_Bus = true;
            }
            if (registredMethods.contains("registerTransport$org_apache_cxf_Bus$org_apache_cxf_transport_DestinationFactory$java_lang_String")) {
                __MregisterTransport$org_apache_cxf_Bus$org_apache_cxf_transport_DestinationFactory$java_lang_String = true;
            }
            if (registredMethods.contains("bindJaxwsService$org_ow2_jonas_ws_jaxws_IJAXWSService")) {
                __MbindJaxwsService$org_ow2_jonas_ws_jaxws_IJAXWSService = true;
            }
        }
    }

    /**
     * Returns the attached manager, or null when the object was created with the public
     * constructor.
     */
    public ComponentInstance getComponentInstance() {
        return __IM;
    }

}
