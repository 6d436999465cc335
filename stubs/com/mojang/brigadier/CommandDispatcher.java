/*
 * Unknown input throws IllegalArgumentException here; Brigadier throws CommandSyntaxException.
 */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Mojang brigadier {@code CommandDispatcher} 的替身（stubs/，非原版代码）：按字面量登记并执行指令。
 */
public class CommandDispatcher<S> {

    private final Map<String, Command<S>> commands = new HashMap<>();

    public void register(final LiteralArgumentBuilder<S> command) {
        commands.put(command.getLiteral(), command.getCommand());
    }

    public int execute(final String input, final S source) {
        Command<S> command = commands.get(input.trim());
        if (command == null) {
            throw new IllegalArgumentException("Unknown command: " + input);
        }
        return command.run(new CommandContext<>(source));
    }
}
