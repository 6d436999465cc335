package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/**
 * Minecraft {@code SoundEvents} 的替身（stubs/，非原版代码）：模组用到的原版 Boss 音乐事件。
 */
public final class SoundEvents {

    public static final Holder<SoundEvent> MUSIC_DRAGON = music("music.dragon");
    public static final Holder<SoundEvent> MUSIC_CREDITS = music("music.credits");

    /**
     * Direct holders have no key, unlike Minecraft's registered ones.
     */
    private static Holder<SoundEvent> music(final String path) {
        return Holder.direct(new SoundEvent(ResourceLocation.withDefaultNamespace(path)));
    }

    private SoundEvents() {}
}
