package net.neoforged.neoforge.network.handling;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;

/**
 * NeoForge {@code IPayloadContext} 的替身（stubs/，非原版代码）：接收端的玩家，及沿原连接回包。
 */
public interface IPayloadContext {

    Player player();

    void reply(CustomPacketPayload payload);
}
