package net.neoforged.neoforge.event.tick;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

/**
 * NeoForge {@code ServerTickEvent} 的替身（stubs/，非原版代码）：服务端每 tick 结束时的事件。
 */
public abstract class ServerTickEvent extends Event {

    private final MinecraftServer server;

    protected ServerTickEvent(final MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public static class Post extends ServerTickEvent {
        public Post(final MinecraftServer server) {
            super(server);
        }
    }
}
