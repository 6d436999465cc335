package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/**
 * Minecraft {@code Entity} 的替身（stubs/，非原版代码）：带 UUID 与位置的实体，视为一个点。
 */
public class Entity {

    private final UUID uuid;
    public Vec3 position;
    public boolean alive = true;

    public Entity(final UUID uuid, final Vec3 position) {
        this.uuid = uuid;
        this.position = position;
    }

    public UUID getUUID() {
        return uuid;
    }

    public boolean isAlive() {
        return alive;
    }

    public Vec3 getEyePosition() {
        // This is the feet position here; the game adds eye height.
        return position;
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(position.x()), (int) Math.floor(position.y()), (int) Math.floor(position.z()));
    }
}
