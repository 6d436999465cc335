package net.minecraft.client.player;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Minecraft {@code LocalPlayer} 的替身（stubs/，非原版代码）：客户端玩家，聊天栏交给宿主显示。
 */
public class LocalPlayer extends Player {

    public final Connection connection;
    private final Consumer<Component> chat;

    public LocalPlayer(final UUID uuid, final Vec3 position, final Connection connection, final Consumer<Component> chat) {
        super(uuid, position);
        this.connection = connection;
        this.chat = chat;
    }

    /**
     * Ignores overlay; Minecraft shows overlay messages above the hotbar instead of in chat.
     */
    public void displayClientMessage(final Component message, final boolean overlay) {
        chat.accept(message);
    }
}
