package com.mojang.brigadier.context;

/**
 * Mojang brigadier {@code CommandContext} 的替身（stubs/，非原版代码）：一次执行的来源。
 */
public record CommandContext<S>(S getSource) {
}
