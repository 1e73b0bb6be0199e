// Stand-in for the EJB container's API: injects resources into a new bean instance.
package org.ow2.easybeans.api;

public interface EZBInjector {
    void inject(Object instance);
}
