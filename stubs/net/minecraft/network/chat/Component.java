package net.minecraft.network.chat;

/**
 * Minecraft {@code Component} 的替身（stubs/，非原版代码）：纯文本聊天组件。
 */
public record Component(String getString) {

    public static Component literal(final String text) {
        return new Component(text);
    }
}
