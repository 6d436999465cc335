package net.minecraft.sounds;

import net.minecraft.core.Holder;

/**
 * Minecraft {@code Music} 的替身（stubs/，非原版代码）：一段情境音乐所播放的声音事件。
 */
public record Music(Holder<SoundEvent> getEvent) {
}
