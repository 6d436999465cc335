package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Minecraft {@code CommandSourceStack} 的替身（stubs/，非原版代码）：指令的执行者（玩家或控制台）与其回复去处。
 */
public class CommandSourceStack {

    private final ServerPlayer player;
    private final Consumer<Component> output;

    public CommandSourceStack(final ServerPlayer player, final Consumer<Component> output) {
        this.player = player;
        this.output = output;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    /**
     * Ignores broadcastToOps; Minecraft can also echo the message to operators.
     */
    public void sendSuccess(final Supplier<Component> message, final boolean broadcastToOps) {
        output.accept(message.get());
    }
}
