package net.minecraft.core;

/**
 * Minecraft {@code Registry} 的替身（stubs/，非原版代码）：仅作注册表键的类型参数。
 */
public interface Registry<T> {
}
