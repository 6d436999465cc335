/*
 * Decides on the client, once every few ticks, whether the local player is in combat by checking
 * for live mobs near the player that target them or are flagged aggressive. Each post-tick event
 * first clears the flag when there is no player or world, when the server has confirmed it runs
 * the mod, or when the option is turned off, and only then runs a scan. The result is cached in a
 * field that isInCombat reads. The tick listener is registered only when get() first builds the
 * single instance.
 */
package com.sollezo.fightmusic.detection;

import com.sollezo.fightmusic.Config;
import com.sollezo.fightmusic.network.ClientNetworkState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * 客户端兜底战斗检测：在未安装本模组的服务端以轻量 AABB 扫描怪物目标是否指向玩家、或（客户端不同步攻击目标时）怪物是否处于攻击姿态实现播放触发。
 * 若连接的服务端安装了本模组，则由服务端通过网络下发权威状态（{@link ClientNetworkState#serverCombatState()}），本检测器始终报告非战斗。
 */
public final class ClientCombatDetector {

    /**
     * Built lazily by get(); its constructor is what hooks the tick listener.
     */
    private static ClientCombatDetector INSTANCE;

    /**
     * The first call creates the instance and registers its listener, so nothing is detected until
     * some caller has called this once; later calls return the same object.
     */
    public static ClientCombatDetector get() {
        if (INSTANCE == null) {
            INSTANCE = new ClientCombatDetector();
        }
        return INSTANCE;
    }

    /**
     * Holds the result of the latest scan; between scans it keeps its value rather than resetting.
     */
    private boolean inCombat;

    /**
     * Counts only the ticks that get past the early returns; the modulo test below uses it to
     * space scans out.
     */
    private int tickCounter;

    private ClientCombatDetector() {
        NeoForge.EVENT_BUS.addListener(this::onClientTickPost);
    }

    private void onClientTickPost(final ClientTickEvent.Post event) {
        final Minecraft mc = Minecraft.getInstance();
        final LocalPlayer player = mc.player;
        final Level level = mc.level;

        // Clearing on each early exit ensures that a stale true never remains after leaving a
        // world, after the server takes over, or after the option is turned off.
        if (player == null || level == null) {
            inCombat = false;
            return;
        }

        // 若连接的服务端已确认安装本模组，由服务端权威判定，跳过客户端扫描
        if (ClientNetworkState.serverHasMod()) {
            inCombat = false;
            return;
        }

        if (!Config.CLIENT_SIDE_DETECTION.getAsBoolean()) {
            inCombat = false;
            return;
        }

        // Post-increment tests the old value, so with a frequency of 5 the scans run when the
        // counter is 0, 5, 10 and so on; the skipped ticks return without touching inCombat.
        if (tickCounter++ % Config.CLIENT_DETECTION_FREQUENCY.getAsInt() != 0) {
            return;
        }

        double range = Config.CLIENT_DETECTION_RANGE.getAsDouble();
        // ofSize centres the box on the eyes with full side length range * 2, so a range of 16
        // gives a 32-block cube reaching 16 blocks each way; corners reach beyond a sphere of that
        // radius.
        AABB box = AABB.ofSize(player.getEyePosition(), range * 2, range * 2, range * 2);

        // Any aggressive mob counts even if it targets someone else, because the client may not
        // know a mob's target.
        inCombat = !level.getEntitiesOfClass(Mob.class, box,
                mob -> mob.isAlive() && (mob.getTarget() == player || mob.isAggressive())).isEmpty();
    }

    public boolean isInCombat() {
        return inCombat;
    }
}
