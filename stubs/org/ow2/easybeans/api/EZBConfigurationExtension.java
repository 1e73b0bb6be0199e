// Stand-in for the EJB container's API: an extension that configures each container.
package org.ow2.easybeans.api;

public interface EZBConfigurationExtension {
    void configure(EZBContainerConfig config);
}
