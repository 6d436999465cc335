package net.minecraft.commands;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

/**
 * Minecraft {@code Commands} 的替身（stubs/，非原版代码）：指令节点的构造入口。
 */
public final class Commands {

    public static LiteralArgumentBuilder<CommandSourceStack> literal(final String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    private Commands() {}
}
