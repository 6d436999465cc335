package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Minecraft {@code Player} 的替身（stubs/，非原版代码）：客户端与服务端玩家的共同父类。
 */
public abstract class Player extends Entity {

    protected Player(final UUID uuid, final Vec3 position) {
        super(uuid, position);
    }
}
