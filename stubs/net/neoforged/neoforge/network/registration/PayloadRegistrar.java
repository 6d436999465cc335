package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * NeoForge {@code PayloadRegistrar} 的替身（stubs/，非原版代码）：把通道、编解码器与处理器登记到 {@link NetworkRegistry}。
 */
public class PayloadRegistrar {

    /** 通道可选：对端没有该通道时连接照常（本替身的连接本就允许） */
    public PayloadRegistrar optional() {
        // Returns the same registrar; NeoForge returns a copy marked optional.
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(final CustomPacketPayload.Type<T> type,
            final StreamCodec<? super ByteBuf, T> codec, final IPayloadHandler<T> handler) {
        NetworkRegistry.register(type, codec, handler, true);
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(final CustomPacketPayload.Type<T> type,
            final StreamCodec<? super ByteBuf, T> codec, final IPayloadHandler<T> handler) {
        NetworkRegistry.register(type, codec, handler, false);
        return this;
    }
}
