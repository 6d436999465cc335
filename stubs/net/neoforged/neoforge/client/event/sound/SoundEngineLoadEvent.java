package net.neoforged.neoforge.client.event.sound;

import net.neoforged.bus.api.Event;

/**
 * NeoForge {@code SoundEngineLoadEvent} 的替身（stubs/，非原版代码）：声音引擎（重新）加载完成（模组总线）。
 */
public class SoundEngineLoadEvent extends Event {
}
