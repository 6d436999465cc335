package net.minecraft.core;

import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/**
 * Minecraft {@code Holder} 的替身（stubs/，非原版代码）：注册表条目的值、键与它被赋予的标签。
 */
public final class Holder<T> {

    private final T value;
    private final ResourceKey<T> key;
    private final Set<TagKey<T>> tags;

    public Holder(final T value, final ResourceKey<T> key, final Set<TagKey<T>> tags) {
        this.value = value;
        this.key = key;
        this.tags = Set.copyOf(tags);
    }

    public static <T> Holder<T> direct(final T value) {
        return new Holder<>(value, null, Set.of());
    }

    public T value() {
        return value;
    }

    public Optional<ResourceKey<T>> unwrapKey() {
        return Optional.ofNullable(key);
    }

    public boolean is(final TagKey<T> tag) {
        return tags.contains(tag);
    }
}
