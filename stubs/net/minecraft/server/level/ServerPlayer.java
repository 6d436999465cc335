package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.Connection;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Minecraft {@code ServerPlayer} 的替身（stubs/，非原版代码）：服务端玩家，所在维度与连接。
 */
public class ServerPlayer extends Player {

    private final GameProfile profile;
    /**
     * A raw Connection here; in Minecraft this field holds the game packet listener.
     */
    public final Connection connection;
    public ServerLevel level;

    public ServerPlayer(final GameProfile profile, final Vec3 position, final ServerLevel level, final Connection connection) {
        super(profile.getId(), position);
        this.profile = profile;
        this.level = level;
        this.connection = connection;
    }

    public ServerLevel serverLevel() {
        return level;
    }

    public GameProfile getGameProfile() {
        return profile;
    }
}
