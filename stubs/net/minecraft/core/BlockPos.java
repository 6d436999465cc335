package net.minecraft.core;

/**
 * Minecraft {@code BlockPos} 的替身（stubs/，非原版代码）：方块坐标。
 */
public record BlockPos(int x, int y, int z) {
}
