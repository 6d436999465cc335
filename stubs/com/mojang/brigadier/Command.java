package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;

/**
 * Mojang brigadier {@code Command} 的替身（stubs/，非原版代码）：指令的执行体。
 */
@FunctionalInterface
public interface Command<S> {

    /**
     * Unlike brigadier's, declares no CommandSyntaxException.
     */
    int run(CommandContext<S> context);
}
