// Stand-in for the EJB container's API: the callbacks and injectors a container uses.
package org.ow2.easybeans.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EZBContainerConfig {
    private final List<EZBContainerCallback> callbacks = new ArrayList<EZBContainerCallback>();
    private final List<EZBInjector> injectors = new ArrayList<EZBInjector>();

    public void addCallback(EZBContainerCallback callback) {
        callbacks.add(callback);
    }

    public void addInjectors(EZBInjector... added) {
        injectors.addAll(Arrays.asList(added));
    }

    public List<EZBContainerCallback> getCallbacks() {
        return callbacks;
    }

    public List<EZBInjector> getInjectors() {
        return injectors;
    }
}
