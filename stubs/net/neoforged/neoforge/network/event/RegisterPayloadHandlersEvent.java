package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * NeoForge {@code RegisterPayloadHandlersEvent} 的替身（stubs/，非原版代码）：登记自定义负载通道（模组总线）。
 */
public class RegisterPayloadHandlersEvent extends Event {

    public PayloadRegistrar registrar(final String version) {
        // The version is ignored, unlike NeoForge.
        return new PayloadRegistrar();
    }
}
