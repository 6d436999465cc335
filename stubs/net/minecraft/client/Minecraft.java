/*
 * Holds client state in public fields that the host sets directly.
 */
package net.minecraft.client;

import java.nio.file.Path;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.sounds.Music;
import net.minecraft.world.level.Level;

/**
 * Minecraft 客户端主类 {@code Minecraft} 的替身（stubs/，非原版代码）：
 * 当前维度、玩家、界面、设置、原版音乐管理器与资源包；暂停与情境音乐由宿主设置。
 */
public class Minecraft {

    private static Minecraft instance;

    public Level level;
    public LocalPlayer player;
    public final Gui gui = new Gui();
    public final Options options = new Options();
    public boolean paused;
    public Music situationalMusic;
    private final MusicManager musicManager = new MusicManager(this);
    private final ResourceManager resourceManager;

    public Minecraft(final Path gameDir) {
        resourceManager = new ResourceManager(gameDir.resolve("resourcepacks"));
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public boolean isPaused() {
        return paused;
    }

    public MusicManager getMusicManager() {
        return musicManager;
    }

    /**
     * Returns what the host stored, whereas the game picks the music from its current state.
     */
    public Music getSituationalMusic() {
        return situationalMusic;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }
}
