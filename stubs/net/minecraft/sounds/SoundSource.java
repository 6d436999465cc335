package net.minecraft.sounds;

/**
 * Minecraft {@code SoundSource} 的替身（stubs/，非原版代码）：声音类别。
 */
public enum SoundSource {
    MUSIC
}
