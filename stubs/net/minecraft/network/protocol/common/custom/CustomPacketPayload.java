package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.ResourceLocation;

/**
 * Minecraft {@code CustomPacketPayload} 的替身（stubs/，非原版代码）：自定义通道的负载及其类型。
 */
public interface CustomPacketPayload {

    Type<? extends CustomPacketPayload> type();

    record Type<T extends CustomPacketPayload>(ResourceLocation id) {
    }
}
