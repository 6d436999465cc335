/*
 * Network message from server to client carrying one player's UUID and a combat flag. The codec
 * writes the UUID as its text form followed by a boolean, and the client handler passes both to
 * ClientNetworkState, which keeps the flag only when the UUID matches the local player.
 */
package com.sollezo.fightmusic.network;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * S2C 单播：服务端权威通知某玩家（按 UUID）的战斗状态。
 * 使用 UUID 作为目标标识，经 {@link PacketDistributor#sendToPlayer} 定向发送。
 */
public record CombatStatePayload(UUID playerId, boolean inCombat) implements CustomPacketPayload {

    /**
     * This channel id must match on both sides for the registered handler to receive it.
     */
    public static final Type<CombatStatePayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("fightmusic", "combat_state"));

    /**
     * The UUID travels as its 36-character string and is parsed back with fromString, which throws
     * on malformed text; fields are written in the order listed.
     */
    public static final StreamCodec<ByteBuf, CombatStatePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8.map(UUID::fromString, UUID::toString), CombatStatePayload::playerId,
            ByteBufCodecs.BOOL, CombatStatePayload::inCombat,
            CombatStatePayload::new
    );

    @Override
    public Type<CombatStatePayload> type() {
        return TYPE;
    }

    /**
     * Leaves the UUID check to ClientNetworkState.onCombatState.
     */
    public static void handle(final CombatStatePayload payload, final IPayloadContext context) {
        ClientNetworkState.onCombatState(payload.playerId(), payload.inCombat());
    }
}
