package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

/**
 * NeoForge {@code PlayerEvent} 的替身（stubs/，非原版代码）：服务端玩家登入、登出。
 */
public abstract class PlayerEvent extends Event {

    private final Player player;

    protected PlayerEvent(final Player player) {
        this.player = player;
    }

    public Player getEntity() {
        return player;
    }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(final Player player) {
            super(player);
        }
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(final Player player) {
            super(player);
        }
    }
}
