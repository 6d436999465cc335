package net.neoforged.fml.event.config;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.config.ModConfig;

/**
 * FML {@code ModConfigEvent} 的替身（stubs/，非原版代码）：配置加载与热重载事件（模组总线）。
 */
public abstract class ModConfigEvent extends Event {

    private final ModConfig config;

    protected ModConfigEvent(final ModConfig config) {
        this.config = config;
    }

    public ModConfig getConfig() {
        return config;
    }

    public static class Loading extends ModConfigEvent {
        public Loading(final ModConfig config) {
            super(config);
        }
    }

    public static class Reloading extends ModConfigEvent {
        public Reloading(final ModConfig config) {
            super(config);
        }
    }
}
