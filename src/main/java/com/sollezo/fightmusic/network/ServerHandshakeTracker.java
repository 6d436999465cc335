package com.sollezo.fightmusic.network;

import com.sollezo.fightmusic.FightMusic;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * 服务端维护哪些玩家安装了本模组。由 {@link HelloPayload} 的处理器填充。
 */
public final class ServerHandshakeTracker {

    /**
     * Synchronized wrapper makes each add, contains and remove call synchronized; a repeated hello
     * leaves a single entry.
     */
    private static final Set<UUID> MODDED_PLAYERS = Collections.synchronizedSet(new HashSet<>());

    private ServerHandshakeTracker() {
    }

    /**
     * Log first, then add; the combat detector checks this set before scanning a player.
     */
    public static void onHello(final ServerPlayer player, final int protocolVersion) {
        FightMusic.LOGGER.info("[FightMusic] {} 握手成功（协议版本 {}）", player.getGameProfile().getName(), protocolVersion);
        MODDED_PLAYERS.add(player.getUUID());
    }

    public static boolean hasMod(final ServerPlayer player) {
        return MODDED_PLAYERS.contains(player.getUUID());
    }

    /**
     * Called from ServerCombatDetector's logout handler so a reconnect must handshake again.
     */
    public static void onLogout(final ServerPlayer player) {
        MODDED_PLAYERS.remove(player.getUUID());
    }
}
