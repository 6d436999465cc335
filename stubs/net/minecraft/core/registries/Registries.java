package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

/**
 * Minecraft {@code Registries} 的替身（stubs/，非原版代码）：注册表的根键。
 */
public final class Registries {

    public static final ResourceKey<Registry<Biome>> BIOME = new ResourceKey<>(
            ResourceLocation.withDefaultNamespace("root"), ResourceLocation.withDefaultNamespace("worldgen/biome"));

    private Registries() {}
}
