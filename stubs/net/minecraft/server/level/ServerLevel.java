package net.minecraft.server.level;

import net.minecraft.core.Holder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

/**
 * Minecraft {@code ServerLevel} 的替身（stubs/，非原版代码）：服务端的维度。
 */
public class ServerLevel extends Level {

    public ServerLevel(final Holder<Biome> biome) {
        super(biome);
    }
}
