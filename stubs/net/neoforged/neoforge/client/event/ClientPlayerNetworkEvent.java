package net.neoforged.neoforge.client.event;

import net.minecraft.network.Connection;
import net.neoforged.bus.api.Event;

/**
 * NeoForge {@code ClientPlayerNetworkEvent} 的替身（stubs/，非原版代码）：客户端玩家登入、登出服务器。
 */
public abstract class ClientPlayerNetworkEvent extends Event {

    private final Connection connection;

    protected ClientPlayerNetworkEvent(final Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }

    public static class LoggingIn extends ClientPlayerNetworkEvent {
        public LoggingIn(final Connection connection) {
            super(connection);
        }
    }

    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut(final Connection connection) {
            super(connection);
        }
    }
}
