package net.minecraft.world.phys;

/**
 * Minecraft {@code AABB} 的替身（stubs/，非原版代码）：轴对齐包围盒。
 */
public record AABB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {

    public static AABB ofSize(final Vec3 center, final double x, final double y, final double z) {
        return new AABB(center.x() - x / 2, center.y() - y / 2, center.z() - z / 2,
                center.x() + x / 2, center.y() + y / 2, center.z() + z / 2);
    }

    public boolean contains(final Vec3 p) {
        return p.x() >= minX && p.x() < maxX && p.y() >= minY && p.y() < maxY && p.z() >= minZ && p.z() < maxZ;
    }
}
