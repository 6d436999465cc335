package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;

/**
 * NeoForge {@code IConfigScreenFactory} 的替身（stubs/，非原版代码）：Mods 列表打开模组配置界面所用的工厂。
 */
@FunctionalInterface
public interface IConfigScreenFactory {

    Screen createScreen(ModContainer container, Screen modListScreen);
}
