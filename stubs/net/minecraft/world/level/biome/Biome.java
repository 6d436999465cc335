package net.minecraft.world.level.biome;

/**
 * Minecraft {@code Biome} 的替身（stubs/，非原版代码）：群系本身不带数据，键与标签在 {@code Holder} 上。
 */
public final class Biome {
}
