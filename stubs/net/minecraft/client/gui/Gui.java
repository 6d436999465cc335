package net.minecraft.client.gui;

import net.minecraft.client.gui.components.BossHealthOverlay;

/**
 * Minecraft {@code Gui} 的替身（stubs/，非原版代码）：游戏内界面层。
 */
public class Gui {

    private final BossHealthOverlay bossOverlay = new BossHealthOverlay();

    public BossHealthOverlay getBossOverlay() {
        return bossOverlay;
    }
}
