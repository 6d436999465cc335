package net.minecraft.resources;

import net.minecraft.core.Registry;

/**
 * Minecraft {@code ResourceKey} 的替身（stubs/，非原版代码）：某注册表中的一个条目键。
 */
public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {

    public static <T> ResourceKey<T> create(final ResourceKey<? extends Registry<T>> registry, final ResourceLocation location) {
        return new ResourceKey<>(registry.location(), location);
    }
}
