package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.phys.Vec3;

/**
 * Minecraft {@code Mob} 的替身（stubs/，非原版代码）：怪物。攻击目标只在服务端实体上，
 * 不同步到客户端；是否处于攻击姿态（aggressive）则两端都有。
 */
public class Mob extends Entity {

    /**
     * The target is fixed here; the game changes it through setTarget.
     */
    private final Entity target;
    private final boolean aggressive;

    public Mob(final Vec3 position, final Entity target, final boolean aggressive) {
        super(UUID.randomUUID(), position);
        this.target = target;
        this.aggressive = aggressive;
    }

    public Entity getTarget() {
        return target;
    }

    public boolean isAggressive() {
        return aggressive;
    }
}
