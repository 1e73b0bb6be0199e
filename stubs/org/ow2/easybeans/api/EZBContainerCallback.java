// Stand-in for the EJB container's API: told when a container starts and stops.
package org.ow2.easybeans.api;

public interface EZBContainerCallback {
    void start(EZBContainer container) throws Exception;

    void stop(EZBContainer container) throws Exception;
}
