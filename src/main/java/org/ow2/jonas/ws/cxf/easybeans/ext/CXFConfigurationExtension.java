/*
 * Adds CXF support to EasyBeans containers. configure adds a shared lifecycle callback and a new
 * JAX-WS resource injector to each container config. The bind methods pass the web deployer, WSDL
 * publisher manager and bus factory to that same callback object, and stop stops it. As a result,
 * a binding made after configure still reaches the callback object that every configured container
 * holds. Each entry point either runs directly or, when the InstanceManager registered that
 * method, is wrapped with onEntry, onExit and onError. The callback field is accessed through
 * accessors that may delegate to the manager.
 */
package org.ow2.jonas.ws.cxf.easybeans.ext;

import java.util.Set;

import org.apache.cxf.BusFactory;
import org.apache.felix.ipojo.ComponentInstance;
import org.apache.felix.ipojo.InstanceManager;
import org.apache.felix.ipojo.Pojo;
import org.ow2.easybeans.api.EZBConfigurationExtension;
import org.ow2.easybeans.api.EZBContainerConfig;
import org.ow2.jonas.ws.jaxws.ejb.IWebDeployer;
import org.ow2.jonas.ws.publish.WSDLPublisherManager;

/**
 * Allows to add the CXF provider.
 */
public class CXFConfigurationExtension implements EZBConfigurationExtension, Pojo {
    /**
     * Null when the object is built with the public constructor; in that case every flag stays
     * false and the manager is never dereferenced by the wrappers.
     */
    private InstanceManager __IM;
    /**
     * True when the manager registered "lifeCycleCallback"; reads and writes then go through onGet
     * and onSet.
     */
    private boolean __FlifeCycleCallback;

    /**
     * EasyBeans Callback used by CXF Provider.
     */
    private LifeCycleCallback lifeCycleCallback;

    /**
     * Each flag marks a method key registered by the manager. A key is the method name plus its
     * parameter types, joined with $ and with dots written as underscores.
     */
    private boolean __Mconfigure$org_ow2_easybeans_api_EZBContainerConfig;
    private boolean __Mstop;
    private boolean __MbindWebDeployer$org_ow2_jonas_ws_jaxws_ejb_IWebDeployer;
    private boolean __MbindWSDLPublisherManager$org_ow2_jonas_ws_publish_WSDLPublisherManager;
    private boolean __MbindBusFactory$org_apache_cxf_BusFactory;

    /**
     * When the field is managed, the value comes only from the manager.
     */
    LifeCycleCallback __getlifeCycleCallback() {
        if (!__FlifeCycleCallback) {
            return lifeCycleCallback;
        }
        return (LifeCycleCallback) __IM.onGet(this, "lifeCycleCallback");
    }

    /**
     * When the field is managed, the value goes only to the manager and the local field is left
     * untouched.
     */
    void __setlifeCycleCallback(LifeCycleCallback lifeCycleCallback) {
        if (!__FlifeCycleCallback) {
            this.lifeCycleCallback = lifeCycleCallback;
            return;
        }
        __IM.onSet(this, "lifeCycleCallback", lifeCycleCallback);
    }

    /**
     * Default constructor.
     */
    public CXFConfigurationExtension() {
        this(null);
    }

    private CXFConfigurationExtension(InstanceManager _manager) {
        // The manager must be attached first, so that the callback below is stored through onSet
        // when the field is managed. In the reverse order the callback would go to the local field
        // before the flag is known.
        _setInstanceManager(_manager);
        // Exactly one callback exists per extension instance, and all containers and bindings
        // share it.
        __setlifeCycleCallback(new LifeCycleCallback());
    }

    /**
     * Add elements of this provider on configuration of EasyBeans container
     *
     * {@inheritDoc}
     */
    public void configure(final EZBContainerConfig config) {
        // Unmanaged path: the body runs with no notifications.
        if (!__Mconfigure$org_ow2_easybeans_api_EZBContainerConfig) {
            __configure(config);
            return;
        }
        // Managed path: onEntry runs before the body and onExit after it. Failures are passed to
        // onError and then rethrown unchanged.
        try {
            __IM.onEntry(this, "configure$org_ow2_easybeans_api_EZBContainerConfig", new Object[]{config});
            __configure(config);
            __IM.onExit(this, "configure$org_ow2_easybeans_api_EZBContainerConfig", null);
            return;
        } catch (Throwable e) {
            __IM.onError(this, "configure$org_ow2_easybeans_api_EZBContainerConfig", e);
            throw e;
        }
    }

    private void __configure(final EZBContainerConfig easybeansContainerConfig) {
        // Each configure call creates a new injector, but all calls reuse the same callback
        // instance.
        JAXWS20ResourceInjector resourceInjector = new JAXWS20ResourceInjector();

        easybeansContainerConfig.addCallback(__getlifeCycleCallback());
        easybeansContainerConfig.addInjectors(resourceInjector);
    }

    /**
     * Stop extension.
     */
    public void stop() {
        if (!__Mstop) {
            __stop();
            return;
        }
        try {
            __IM.onEntry(this, "stop", new Object[0]);
            __stop();
            __IM.onExit(this, "stop", null);
            return;
        } catch (Throwable e) {
            __IM.onError(this, "stop", e);
            throw e;
        }
    }

    private void __stop() {
        // Stops the shared callback, which affects every container that was configured with it.
        __getlifeCycleCallback().stop();
    }

    /**
     * Forwards the deployer to the shared callback through the usual wrapping; a null argument is
     * forwarded unchanged.
     */
    public void bindWebDeployer(IWebDeployer webDeployer) {
        if (!__MbindWebDeployer$org_ow2_jonas_ws_jaxws_ejb_IWebDeployer) {
            __bindWebDeployer(webDeployer);
            return;
        }
        try {
            __IM.onEntry(this, "bindWebDeployer$org_ow2_jonas_ws_jaxws_ejb_IWebDeployer", new Object[]{webDeployer});
            __bindWebDeployer(webDeployer);
            __IM.onExit(this, "bindWebDeployer$org_ow2_jonas_ws_jaxws_ejb_IWebDeployer", null);
            return;
        } catch (Throwable e) {
            __IM.onError(this, "bindWebDeployer$org_ow2_jonas_ws_jaxws_ejb_IWebDeployer", e);
            throw e;
        }
    }

    private void __bindWebDeployer(IWebDeployer webDeployer) {
        __getlifeCycleCallback().setWebDeployer(webDeployer);
    }

    /**
     * Forwards the publisher manager to the shared callback, using the same wrapping as
     * bindWebDeployer.
     */
    public void bindWSDLPublisherManager(WSDLPublisherManager publisherManager) {
        if (!__MbindWSDLPublisherManager$org_ow2_jonas_ws_publish_WSDLPublisherManager) {
            __bindWSDLPublisherManager(publisherManager);
            return;
        }
        try {
            __IM.onEntry(this, "bindWSDLPublisherManager$org_ow2_jonas_ws_publish_WSDLPublisherManager",
                    new Object[]{publisherManager});
            __bindWSDLPublisherManager(publisherManager);
            __IM.onExit(this, "bindWSDLPublisherManager$org_ow2_jonas_ws_publish_WSDLPublisherManager", null);
            return;
        } catch (Throwable e) {
            __IM.onError(this, "bindWSDLPublisherManager$org_ow2_jonas_ws_publish_WSDLPublisherManager", e);
            throw e;
        }
    }

    private void __bindWSDLPublisherManager(WSDLPublisherManager publisherManager) {
        __getlifeCycleCallback().setWSDLPublisherManager(publisherManager);
    }

    /**
     * Forwards the bus factory to the shared callback, using the same wrapping as the other bind
     * methods.
     */
    public void bindBusFactory(BusFactory busFactory) {
        if (!__MbindBusFactory$org_apache_cxf_BusFactory) {
            __bindBusFactory(busFactory);
            return;
        }
        try {
            __IM.onEntry(this, "bindBusFactory$org_apache_cxf_BusFactory", new Object[]{busFactory});
            __bindBusFactory(busFactory);
            __IM.onExit(this, "bindBusFactory$org_apache_cxf_BusFactory", null);
            return;
        } catch (Throwable e) {
            __IM.onError(this, "bindBusFactory$org_apache_cxf_BusFactory", e);
            throw e;
        }
    }

    private void __bindBusFactory(BusFactory busFactory) {
        __getlifeCycleCallback().setBusFactory(busFactory);
    }

    /**
     * Called only from the constructor. A null manager, or a null registered set, leaves the
     * related flags false.
     */
    private void _setInstanceManager(InstanceManager manager) {
        if (manager == null) {
            return;
        }
        __IM = manager;
        Set registredFields = __IM.getRegistredFields();
        if (registredFields != null && registredFields.contains("lifeCycleCallback")) {
            __FlifeCycleCallback = true;
        }
        Set registredMethods = __IM.getRegistredMethods();
        if (registredMethods != null) {
            if (registredMethods.contains("configure$org_ow2_easybeans_api_EZBContainerConfig")) {
                __Mconfigure$org_ow2_easybeans_api_EZBContainerConfig = true;
            }
            if (registredMethods.contains("stop")) {
                __Mstop = true;
            }
            if (registredMethods.contains("bindWebDeployer$org_ow2_jonas_ws_jaxws_ejb_IWebDeployer")) {
                __MbindWebDeployer$org_ow2_jonas_ws_jaxws_ejb_IWebDeployer = true;
            }
            if (registredMethods.contains("bindWSDLPublisherManager$org_ow2_jonas_ws_publish_WSDLPublisherManager")) {
                __MbindWSDLPublisherManager$org_ow2_jonas_ws_publish_WSDLPublisherManager = true;
            }
            if (registredMethods.contains("bindBusFactory$org_apache_cxf_BusFactory")) {
                __MbindBusFactory$org_apache_cxf_BusFactory = true;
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
