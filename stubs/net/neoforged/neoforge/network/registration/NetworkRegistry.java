package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.ConnectionProtocol;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * NeoForge {@code NetworkRegistry} 的替身（stubs/，非原版代码）：登记的通道，
 * 以及把负载编码进 netty 缓冲区、在对端解码后交给处理器的投递。
 */
public final class NetworkRegistry {

    private record Channel(StreamCodec<? super ByteBuf, CustomPacketPayload> codec,
                           IPayloadHandler<CustomPacketPayload> handler, boolean toServer) {
    }

    private static final Map<ResourceLocation, Channel> CHANNELS = new LinkedHashMap<>();

    private NetworkRegistry() {}

    @SuppressWarnings("unchecked")
    static <T extends CustomPacketPayload> void register(final CustomPacketPayload.Type<T> type,
            final StreamCodec<? super ByteBuf, T> codec, final IPayloadHandler<T> handler, final boolean toServer) {
        CHANNELS.put(type.id(), new Channel((StreamCodec<? super ByteBuf, CustomPacketPayload>) codec,
                (IPayloadHandler<CustomPacketPayload>) handler, toServer));
    }

    /** 本端（装有模组）登记的全部通道 */
    public static Set<ResourceLocation> getChannels() {
        return Set.copyOf(CHANNELS.keySet());
    }

    public static boolean hasChannel(final Connection connection, final ConnectionProtocol protocol, final ResourceLocation id) {
        // The protocol argument is ignored here; NeoForge checks the channel for that protocol.
        return connection.remoteHasChannel(id);
    }

    /** 沿连接投递：对端没有该通道或方向不符时失败，如同原版断开连接 */
    public static void deliver(final Connection connection, final CustomPacketPayload payload, final boolean toServer) {
        ResourceLocation id = payload.type().id();
        Channel channel = CHANNELS.get(id);
        if (channel == null || channel.toServer() != toServer || !connection.remoteHasChannel(id)) {
            throw new IllegalStateException("对端没有通道 " + id);
        }
        ByteBuf buffer = Unpooled.buffer();
        channel.codec().encode(buffer, payload);
        // Encoding and decoding use one buffer within this call; in NeoForge they happen on
        // opposite sides of the connection.
        CustomPacketPayload decoded = channel.codec().decode(buffer);
        buffer.release();
        connection.delivered.add(decoded);
        Player receiver = toServer ? connection.serverPlayer : Minecraft.getInstance().player;
        channel.handler().handle(decoded, new IPayloadContext() {
            @Override
            public Player player() {
                return receiver;
            }

            @Override
            public void reply(final CustomPacketPayload reply) {
                // The reply is handled before handle returns, instead of travelling back as a
                // later packet.
                deliver(connection, reply, !toServer);
            }
        });
    }
}
