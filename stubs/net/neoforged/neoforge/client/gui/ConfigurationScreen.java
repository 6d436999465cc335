package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;

/**
 * NeoForge {@code ConfigurationScreen} 的替身（stubs/，非原版代码）：模组配置界面，不绘制，只有标题。
 */
public class ConfigurationScreen extends Screen {

    public ConfigurationScreen(final ModContainer container, final Screen parent) {
        // The parent is ignored; the real screen shows option widgets.
        super(Component.literal("ConfigurationScreen: " + container.getModId()));
    }
}
