package net.minecraft.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Minecraft {@code Connection} 的替身（stubs/，非原版代码）：客户端与服务端之间的内存连接。
 * 记下对端注册的自定义通道、服务端一侧的玩家（原版服务端时为 null），以及经它送达（编码再解码后）的负载。
 */
public class Connection {

    private final Set<ResourceLocation> remoteChannels;
    public final List<CustomPacketPayload> delivered = new ArrayList<>();
    public ServerPlayer serverPlayer;

    public Connection(final Set<ResourceLocation> remoteChannels) {
        this.remoteChannels = Set.copyOf(remoteChannels);
    }

    public boolean remoteHasChannel(final ResourceLocation id) {
        return remoteChannels.contains(id);
    }
}
