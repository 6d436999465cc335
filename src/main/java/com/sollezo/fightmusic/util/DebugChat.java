/*
 * Both public methods send chat text through one helper, which drops it when no client player
 * exists, so calls made before a world is joined reach only the log.
 */
package com.sollezo.fightmusic.util;

import com.sollezo.fightmusic.Config;
import com.sollezo.fightmusic.FightMusic;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * 调试输出辅助。
 *   - {@link #debug(String)} 发送到聊天栏受 Config.isDebugEnabled() 开关控制。
 *   - {@link #error(String)} 无条件输出。
 *
 * 两者都写入 LOGGER。聊天栏只在有玩家在场时发送。
 */
public final class DebugChat {
    private DebugChat() {}

    /** 仅在调试开启时发送到聊天栏 */
    public static void debug(String msg) {
        if (Config.isDebugEnabled()) send("[FightMusic] " + msg, false);
        FightMusic.LOGGER.debug("[FightMusic] {}", msg);
    }

    /** 无论调试是否开启都发送 */
    public static void error(String msg) {
        send("§c[FightMusic] " + msg, false);
        FightMusic.LOGGER.warn("[FightMusic] {}", msg);
    }

    /**
     * Both callers pass false, so text goes to chat rather than the action bar.
     */
    private static void send(String msg, boolean overlay) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) mc.player.displayClientMessage(Component.literal(msg), overlay);
    }
}
