package net.minecraft.client;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.sounds.SoundSource;

/**
 * Minecraft {@code Options} 的替身（stubs/，非原版代码）：各声音类别的音量，默认 1.0。
 */
public class Options {

    public final Map<SoundSource, Float> volumes = new EnumMap<>(SoundSource.class);

    public float getSoundSourceVolume(final SoundSource source) {
        return volumes.getOrDefault(source, 1.0f);
    }
}
