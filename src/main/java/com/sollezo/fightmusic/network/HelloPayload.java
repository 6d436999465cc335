/*
 * Message the client sends to the server once after joining, carrying the network protocol
 * version. The server handler records the sending player as modded and replies over the same
 * connection with the server's mod version, which completes the handshake.
 */
package com.sollezo.fightmusic.network;

import com.sollezo.fightmusic.FightMusic;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * C2S 单次发送：客户端连接后向服务端宣告本模组存在与协议版本。
 */
public record HelloPayload(int protocolVersion) implements CustomPacketPayload {

    /**
     * The client checks that the server registered this id before sending, so it doubles as the
     * mod-presence test.
     */
    public static final Type<HelloPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("fightmusic", "hello"));

    /**
     * VAR_INT keeps small version numbers short; version 1 takes a single byte.
     */
    public static final StreamCodec<ByteBuf, HelloPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, HelloPayload::protocolVersion,
                    HelloPayload::new
            );

    @Override
    public Type<HelloPayload> type() {
        return TYPE;
    }

    public static void handle(final HelloPayload payload, final IPayloadContext context) {
        // Only handled when the sender is a server-side player; otherwise neither the tracker nor
        // the reply runs.
        if (context.player() instanceof final ServerPlayer serverPlayer) {
            ServerHandshakeTracker.onHello(serverPlayer, payload.protocolVersion());
            // Replying on the context sends the ack back to the player who sent the hello.
            context.reply(new HandshakeAckPayload(FightMusic.MOD_VERSION));
        }
    }
}
