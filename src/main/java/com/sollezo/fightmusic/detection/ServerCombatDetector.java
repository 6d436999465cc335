/*
 * Lets the server track combat for each player who has the mod and push changes to that player's
 * client. On a server tick whose count is a multiple of the configured frequency, every online
 * player is checked. Players not recorded by ServerHandshakeTracker are skipped. A player counts
 * as in combat when a live mob within a fixed cube targets them. A per-UUID map of the last sent
 * value makes a packet go out only on the first check or on a change. Logout removes the player
 * from both this map and the handshake tracker.
 */
package com.sollezo.fightmusic.detection;

import com.sollezo.fightmusic.Config;
import com.sollezo.fightmusic.network.CombatStatePayload;
import com.sollezo.fightmusic.network.ServerHandshakeTracker;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 服务端周期扫描每名玩家周围怪物的攻击目标，仅在状态变化时向装有本模组的客户端
 * 发送 {@link CombatStatePayload}，避免对纯客户端原版/无模组玩家广播无用数据包。
 */
public final class ServerCombatDetector {

    /**
     * Half the side of the scan cube, so each check covers a 96-block cube around the player's
     * eyes.
     */
    private static final double DETECTION_RANGE = 48.0D;

    /**
     * Last state sent to each player; a missing entry means nothing has been sent yet, which
     * forces the next check to send.
     */
    private static final Map<UUID, Boolean> LAST_STATES = new HashMap<>();

    private ServerCombatDetector() {
    }

    public static void onServerTickPost(final ServerTickEvent.Post event) {
        final MinecraftServer server = event.getServer();
        final int frequency = Config.SERVER_TRACKING_FREQUENCY.getAsInt();
        // A frequency of zero or less turns tracking off entirely; with 20, checks run on ticks 0,
        // 20, 40 and so on.
        if (frequency <= 0 || server.getTickCount() % frequency != 0) {
            return;
        }
        for (final ServerPlayer player : server.getPlayerList().getPlayers()) {
            updatePlayer(player);
        }
    }

    /**
     * Gives an immediate check at login, which sends only if the tracker already lists the player
     * as modded.
     */
    public static void onPlayerLoggedIn(final PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof final ServerPlayer player) {
            updatePlayer(player);
        }
    }

    /**
     * Dropping the saved state means a player who reconnects gets a fresh initial packet instead
     * of being compared against an old value.
     */
    public static void onPlayerLoggedOut(final PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof final ServerPlayer player) {
            LAST_STATES.remove(player.getUUID());
            ServerHandshakeTracker.onLogout(player);
        }
    }

    private static void updatePlayer(final ServerPlayer player) {
        // 无模组玩家收不到负载，跳过扫描以节省开销
        if (!ServerHandshakeTracker.hasMod(player)) {
            return;
        }

        final boolean inCombat = isInCombat(player);
        final UUID id = player.getUUID();
        final Boolean prev = LAST_STATES.get(id);
        // A null previous value sends even a false state, so the client always receives a starting
        // value.
        if (prev == null || prev != inCombat) {
            LAST_STATES.put(id, inCombat);
            PacketDistributor.sendToPlayer(player, new CombatStatePayload(id, inCombat));
        }
    }

    /**
     * Dead players are never in combat, and unlike the client scan this counts only mobs whose
     * target is this exact player.
     */
    private static boolean isInCombat(final ServerPlayer player) {
        if (!player.isAlive()) {
            return false;
        }
        final ServerLevel level = player.serverLevel();
        final AABB box = AABB.ofSize(player.getEyePosition(), DETECTION_RANGE * 2, DETECTION_RANGE * 2, DETECTION_RANGE * 2);
        return !level.getEntitiesOfClass(Mob.class, box,
                mob -> mob.isAlive() && mob.getTarget() == player).isEmpty();
    }
}
