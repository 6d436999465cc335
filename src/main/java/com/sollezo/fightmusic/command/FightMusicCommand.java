/*
 * Registers a single literal /fightmusic whose reply always carries the mod version and, when a
 * player ran it, whether the server tracker has recorded that player's handshake.
 */
package com.sollezo.fightmusic.command;

import com.mojang.brigadier.context.CommandContext;
import com.sollezo.fightmusic.FightMusic;
import com.sollezo.fightmusic.network.ServerHandshakeTracker;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * /fightmusic 指令：回复模组版本，以及执行者的客户端是否已完成握手。
 */
public final class FightMusicCommand {

    private FightMusicCommand() {
    }

    public static void register(final RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("fightmusic").executes(FightMusicCommand::execute));
    }

    private static int execute(final CommandContext<CommandSourceStack> context) {
        final CommandSourceStack source = context.getSource();
        final ServerPlayer player = source.getPlayer();
        String text = "[FightMusic] 版本 " + FightMusic.MOD_VERSION;
        // Console and other non-player sources get only the version.
        if (player != null) {
            text += "，客户端握手" + (ServerHandshakeTracker.hasMod(player) ? "已完成" : "未完成");
        }
        final Component message = Component.literal(text);
        // The false flag keeps the reply from being broadcast to operators.
        source.sendSuccess(() -> message, false);
        // Returns 1 as the success count.
        return 1;
    }
}
