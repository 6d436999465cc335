package net.minecraft.network;

/**
 * Minecraft {@code ConnectionProtocol} 的替身（stubs/，非原版代码）：连接阶段。
 */
public enum ConnectionProtocol {
    PLAY
}
