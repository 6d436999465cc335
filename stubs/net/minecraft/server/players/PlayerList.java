package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

/**
 * Minecraft {@code PlayerList} 的替身（stubs/，非原版代码）：在线玩家。
 */
public class PlayerList {

    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() {
        return players;
    }
}
