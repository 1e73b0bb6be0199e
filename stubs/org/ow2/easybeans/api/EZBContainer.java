// Stand-in for the EJB container: a name, its bean classes and its config. It makes bean
// instances through every injector, and tells every callback when it starts and stops.
package org.ow2.easybeans.api;

import java.util.List;

public class EZBContainer {
    private final String name;
    private final List<Class<?>> beanClasses;
    private final EZBContainerConfig config;

    public EZBContainer(String name, List<Class<?>> beanClasses, EZBContainerConfig config) {
        this.name = name;
        this.beanClasses = beanClasses;
        this.config = config;
    }

    public String getName() {
        return name;
    }

    public List<Class<?>> getBeanClasses() {
        return beanClasses;
    }

    public Object newInstance(Class<?> beanClass) throws Exception {
        Object instance = beanClass.getDeclaredConstructor().newInstance();
        for (EZBInjector injector : config.getInjectors()) {
            injector.inject(instance);
        }
        return instance;
    }

    public void start() throws Exception {
        for (EZBContainerCallback callback : config.getCallbacks()) {
            callback.start(this);
        }
    }

    public void stop() throws Exception {
        for (EZBContainerCallback callback : config.getCallbacks()) {
            callback.stop(this);
        }
    }
}
