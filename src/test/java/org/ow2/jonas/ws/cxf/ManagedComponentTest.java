/*
 * Builds components through the constructor that takes an iPOJO InstanceManager, then checks how a
 * registered method reports to it. On success it calls onEntry and then onExit with the returned
 * value. On failure it calls onError with the thrown exception and never onExit, and the caller
 * gets that same exception.
 */
package org.ow2.jonas.ws.cxf;

import static org.junit.Assert.assertThrows;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.same;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.lang.reflect.Constructor;
import java.util.Collections;

import org.apache.cxf.Bus;
import org.apache.felix.ipojo.InstanceManager;
import org.junit.Test;
import org.mockito.InOrder;
import org.ow2.jonas.ws.cxf.easybeans.ext.CXFConfigurationExtension;

/**
 * Components built by iPOJO with an InstanceManager that registers some of their methods.
 */
public class ManagedComponentTest {
    private static <T> T build(Class<T> type, InstanceManager manager) throws Exception {
        // The test relies on BusCreator and CXFConfigurationExtension declaring this constructor;
        // without it, getDeclaredConstructor throws NoSuchMethodException.
        Constructor<T> constructor = type.getDeclaredConstructor(InstanceManager.class);
        constructor.setAccessible(true);
        return constructor.newInstance(manager);
    }

    private static InstanceManager registering(String method) {
        InstanceManager manager = mock(InstanceManager.class);
        when(manager.getRegistredMethods()).thenReturn(Collections.singleton(method));
        return manager;
    }

    @Test
    public void registeredMethodGoesThroughEntryThenExit() throws Exception {
        InstanceManager manager = registering("createBus");
        BusCreator creator = build(BusCreator.class, manager);
        Bus bus = creator.createBus();
        try {
            InOrder order = inOrder(manager);
            // createBus takes no arguments, so the argument array is matched with any rather than
            // compared.
            order.verify(manager).onEntry(same(creator), eq("createBus"), any(Object[].class));
            // onExit must receive the very bus that createBus returned.
            order.verify(manager).onExit(creator, "createBus", bus);
            verify(manager, never()).onError(any(), anyString(), any());
        } finally {
            bus.shutdown(true);
        }
    }

    @Test
    public void failingRegisteredMethodGoesThroughErrorAndIsRethrown() throws Exception {
        // The id of a method with parameters is its name, a $, then each parameter type with dots
        // turned into underscores; createBus, which has none, is just its name.
        String method = "configure$org_ow2_easybeans_api_EZBContainerConfig";
        InstanceManager manager = registering(method);
        CXFConfigurationExtension extension = build(CXFConfigurationExtension.class, manager);
        // Passing null makes configure throw NullPointerException, and that same instance must
        // reach both onError and the caller.
        NullPointerException failure = assertThrows(NullPointerException.class, () -> extension.configure(null));
        verify(manager).onError(extension, method, failure);
        verify(manager, never()).onExit(any(), anyString(), any());
    }
}
