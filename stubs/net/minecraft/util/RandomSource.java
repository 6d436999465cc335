package net.minecraft.util;

import java.util.Random;

/**
 * Minecraft {@code RandomSource} 的替身（stubs/，非原版代码）：交给 {@link Random}。
 */
public final class RandomSource {

    private final Random random = new Random();

    public static RandomSource create() {
        return new RandomSource();
    }

    public int nextInt(final int bound) {
        return random.nextInt(bound);
    }
}
