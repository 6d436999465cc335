package net.minecraft.world.phys;

/**
 * Minecraft {@code Vec3} 的替身（stubs/，非原版代码）：三维坐标。
 */
public record Vec3(double x, double y, double z) {

    public Vec3 add(final double dx, final double dy, final double dz) {
        return new Vec3(x + dx, y + dy, z + dz);
    }
}
