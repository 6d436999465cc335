package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/**
 * Minecraft {@code SoundEvent} 的替身（stubs/，非原版代码）：以资源标识命名的声音事件。
 */
public record SoundEvent(ResourceLocation getLocation) {
}
