package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.phys.Vec3;

/**
 * Minecraft {@code Mob} 的替身（stubs/，非原版代码）：有攻击目标的怪物。
 */
public class Mob extends Entity {

    private final Entity target;

    public Mob(final Vec3 position, final Entity target) {
        super(UUID.randomUUID(), position);
        this.target = target;
    }

    public Entity getTarget() {
        return target;
    }
}
