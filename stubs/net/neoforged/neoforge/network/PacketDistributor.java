package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * NeoForge {@code PacketDistributor} 的替身（stubs/，非原版代码）：经玩家的连接发送负载。
 */
public final class PacketDistributor {

    private PacketDistributor() {}

    public static void sendToServer(final CustomPacketPayload payload) {
        // The payload is handled within this call; real packets reach the other side later.
        NetworkRegistry.deliver(Minecraft.getInstance().player.connection, payload, true);
    }

    public static void sendToPlayer(final ServerPlayer player, final CustomPacketPayload payload) {
        NetworkRegistry.deliver(player.connection, payload, false);
    }
}
