/*
 * Client-only entry point, constructed in addition to the common one on a client. It adds a config
 * screen and creates the combat detector. It routes client ticks, vanilla music selection, login
 * and logout, and sound engine reloads to the music controller and the network state. Most
 * listeners go on the game bus, while the sound engine load event is registered on the mod bus.
 */
package com.sollezo.fightmusic;

import com.sollezo.fightmusic.controller.MusicController;
import com.sollezo.fightmusic.detection.ClientCombatDetector;
import com.sollezo.fightmusic.network.ClientNetworkState;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.SelectMusicEvent;
import net.neoforged.neoforge.client.event.sound.SoundEngineLoadEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/**
 * FightMusic 客户端入口（仅客户端加载）。
 * <p>
 * 通过 {@code @Mod(dist = Dist.CLIENT)} 确保仅在客户端加载。
 * 初始化客户端检测器，注册 tick、登入/登出和声音引擎加载事件监听器。
 */
@Mod(value = FightMusic.MODID, dist = Dist.CLIENT)
public class FightMusicClient {

    /**
     * ConfigurationScreen::new lets the Mods list open an editor built from the registered
     * fightmusic.toml spec.
     */
    public FightMusicClient(IEventBus modEventBus, ModContainer container) {
        // 注册配置界面：在 Mods 页面提供配置按钮（编辑 fightmusic.toml）
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);

        // 初始化客户端检测器单例
        ClientCombatDetector.get();

        // 注册 tick 事件 —— 驱动所有音乐状态转换
        NeoForge.EVENT_BUS.addListener(MusicController::onClientTickPost);

        // 注册登出事件
        NeoForge.EVENT_BUS.addListener(MusicController::onLoggingOut);

        // 战斗会话期间屏蔽原版音乐（Boss 音乐除外）
        NeoForge.EVENT_BUS.addListener(FightMusicClient::onSelectMusic);

        // 登入/登出时更新联机状态
        NeoForge.EVENT_BUS.addListener(ClientNetworkState::onLoggingIn);
        // Both MusicController and ClientNetworkState listen for logout, each updating its own
        // state.
        NeoForge.EVENT_BUS.addListener(ClientNetworkState::onLoggingOut);

        // 注册声音引擎加载事件
        modEventBus.addListener(FightMusicClient::onSoundEngineLoad);
    }

    /**
     * 原版音乐管理器选择情境音乐时调用：战斗会话期间不让原版音乐重新开始。
     */
    private static void onSelectMusic(SelectMusicEvent event) {
        // Setting the music to null leaves vanilla with no track to start for as long as the
        // controller asks for suppression.
        if (MusicController.get().shouldSuppressVanillaMusic()) {
            event.setMusic(null);
        }
    }

    /**
     * 声音引擎重新加载完成后调用，通知音乐控制器。
     */
    private static void onSoundEngineLoad(SoundEngineLoadEvent event) {
        // Forwards the mod-bus sound engine load event to the controller singleton.
        MusicController.get().onSoundEngineReload();
    }
}
