package net.minecraft.server;

import net.minecraft.server.players.PlayerList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Minecraft {@code MinecraftServer} 的替身（stubs/，非原版代码）：集成服务端的 tick 计数与玩家列表。
 */
public class MinecraftServer {

    private final PlayerList playerList = new PlayerList();
    private int tickCount;

    /** 推进一个服务端 tick，结束时发布 {@link ServerTickEvent.Post} */
    public void tickServer() {
        tickCount++;
        // Only the Post event is posted; the real server posts Pre first.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public int getTickCount() {
        return tickCount;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }
}
