package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/**
 * Minecraft {@code Screen} 的替身（stubs/，非原版代码）：带标题的界面。
 */
public class Screen {

    private final Component title;

    public Screen(final Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }
}
