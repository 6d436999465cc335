package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/**
 * NeoForge {@code ClientTickEvent} 的替身（stubs/，非原版代码）：客户端每 tick 结束时的事件。
 */
public abstract class ClientTickEvent extends Event {

    public static class Post extends ClientTickEvent {
    }
}
