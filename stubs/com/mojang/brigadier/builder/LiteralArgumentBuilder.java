/*
 * Keeps one literal and its command, with no child nodes or requirements.
 */
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;

/**
 * Mojang brigadier {@code LiteralArgumentBuilder} 的替身（stubs/，非原版代码）：无参数的字面量指令。
 */
public class LiteralArgumentBuilder<S> {

    private final String literal;
    private Command<S> command;

    private LiteralArgumentBuilder(final String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(final String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    public LiteralArgumentBuilder<S> executes(final Command<S> command) {
        this.command = command;
        return this;
    }

    public String getLiteral() {
        return literal;
    }

    public Command<S> getCommand() {
        return command;
    }
}
