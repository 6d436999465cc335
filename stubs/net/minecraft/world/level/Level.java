package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.AABB;

/**
 * Minecraft {@code Level} 的替身（stubs/，非原版代码）：一个维度，整片为同一群系，持有其中的实体。
 */
public class Level {

    public Holder<Biome> biome;
    public final List<Entity> entities = new ArrayList<>();

    public Level(final Holder<Biome> biome) {
        this.biome = biome;
    }

    public Holder<Biome> getBiome(final BlockPos pos) {
        // The position is ignored here, unlike the game.
        return biome;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(final Class<T> type, final AABB box, final Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            // Only the entity's point is tested; the game checks bounding-box overlap.
            if (type.isInstance(entity) && box.contains(entity.position) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }
}
