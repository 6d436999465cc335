package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Minecraft {@code TagKey} 的替身（stubs/，非原版代码）：某注册表中的标签。
 */
public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {

    public static <T> TagKey<T> create(final ResourceKey<? extends Registry<T>> registry, final ResourceLocation location) {
        return new TagKey<>(registry, location);
    }
}
