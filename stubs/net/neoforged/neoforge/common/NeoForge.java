package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

/**
 * NeoForge {@code NeoForge} 的替身（stubs/，非原版代码）：游戏事件总线（真正的 net.neoforged.bus）。
 */
public final class NeoForge {

    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();

    private NeoForge() {}
}
