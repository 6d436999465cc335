/*
 * Common entry point that NeoForge constructs on both client and server. Its constructor registers
 * the config, the network payload setup and the config load and reload listeners on the mod bus.
 * It registers server combat detection and the command on the game bus.
 */
package com.sollezo.fightmusic;

import com.mojang.logging.LogUtils;
import com.sollezo.fightmusic.command.FightMusicCommand;
import com.sollezo.fightmusic.detection.ServerCombatDetector;
import com.sollezo.fightmusic.network.NetworkHandler;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

/**
 * FightMusic 模组入口（Common 侧，适用于客户端和服务器）。
 * <p>
 * 注册统一配置（fightmusic.toml）、自定义网络包通道、服务器端事件监听器。
 */
@Mod(FightMusic.MODID)
public class FightMusic {

    /** 模组 ID（默认命名空间） */
    public static final String MODID = "fightmusic";
    /** 模组版本 */
    public static final String MOD_VERSION = "1.2.0";
    /** 日志记录器 */
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * A COMMON config type puts one fightmusic.toml on both sides. Config::onLoad and onReload are
     * what fill the parsed biome cache after that file is read.
     */
    public FightMusic(IEventBus modEventBus, ModContainer modContainer) {
        // 注册配置文件（common 配置）
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC, "fightmusic.toml");

        // 注册自定义网络包通道
        modEventBus.addListener(NetworkHandler::register);

        // 注册配置事件（初始化群系映射静态缓存 + 支持热重载）
        modEventBus.addListener(Config::onLoad);
        modEventBus.addListener(Config::onReload);

        // 注册服务器端 tick 与登入/登出事件
        NeoForge.EVENT_BUS.addListener(ServerCombatDetector::onServerTickPost);
        // Login and logout events let the server detector track per-player state.
        NeoForge.EVENT_BUS.addListener(ServerCombatDetector::onPlayerLoggedIn);
        NeoForge.EVENT_BUS.addListener(ServerCombatDetector::onPlayerLoggedOut);

        // 注册 /fightmusic 指令
        NeoForge.EVENT_BUS.addListener(FightMusicCommand::register);
    }

    /**
     * 是否处于 NeoForge 开发环境（FML 未处于生产模式）。
     */
    public static boolean isDevelopment() {
        // FMLEnvironment.production is false in a development run, so this returns true there.
        return !FMLEnvironment.production;
    }
}
