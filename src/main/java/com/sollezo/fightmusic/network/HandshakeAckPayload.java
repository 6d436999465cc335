/*
 * Server reply to a client's hello, carrying the server's mod version as one UTF-8 string; on
 * receipt the client records that the server has the mod and stores that version.
 */
package com.sollezo.fightmusic.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * S2C 单播：服务端向握手的客户端回包，宣告服务端安装本模组及版本。
 */
public record HandshakeAckPayload(String serverVersion) implements CustomPacketPayload {

    /**
     * Channel id under which the client registers its handler; both sides must agree on it.
     */
    public static final Type<HandshakeAckPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("fightmusic", "handshake_ack"));

    /**
     * Single-field codec: the version string is the whole payload body.
     */
    public static final StreamCodec<ByteBuf, HandshakeAckPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, HandshakeAckPayload::serverVersion,
                    HandshakeAckPayload::new
            );

    @Override
    public Type<HandshakeAckPayload> type() {
        return TYPE;
    }

    /**
     * Marks the server as modded, which makes the client-side detector stop scanning from its next
     * tick.
     */
    public static void handle(final HandshakeAckPayload payload, final IPayloadContext context) {
        ClientNetworkState.onHandshakeAck(payload.serverVersion());
    }
}
