package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

/**
 * NeoForge {@code ModConfigSpec} 的替身（stubs/，非原版代码）：按 section 路径定义的配置项。
 * 配置加载前读取任何值都抛 {@link IllegalStateException}；加载时缺失、越界或未通过校验的值改回默认值。
 */
public class ModConfigSpec implements IConfigSpec {

    private final List<ConfigValue<?>> values;
    private ILoadedConfig loaded;

    private ModConfigSpec(final List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
        this.values.forEach(v -> v.spec = this);
    }

    @Override
    public boolean correct(final CommentedConfig config) {
        boolean changed = false;
        // Keys that no value defines stay in the config here, whereas the real spec removes them
        // while correcting.
        for (ConfigValue<?> value : values) {
            if (!value.validator.test(config.get(value.path))) {
                config.set(value.path, value.defaultValue);
                changed = true;
            }
            if (value.comment != null) {
                config.setComment(value.path, value.comment);
            }
        }
        return changed;
    }

    @Override
    public void acceptConfig(final ILoadedConfig config) {
        loaded = config;
        values.forEach(ConfigValue::clearCache);
    }

    // ==================== 构建器 ====================

    public static class Builder {

        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(final String name) {
            // A pending comment is not given to the section here but waits for the next value; the
            // real builder attaches it to the pushed section.
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public Builder comment(final String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public BooleanValue define(final String name, final boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue, comment, v -> v instanceof Boolean));
        }

        public <T> ConfigValue<T> define(final String name, final T defaultValue) {
            return add(new ConfigValue<>(path(name), defaultValue, comment, defaultValue.getClass()::isInstance));
        }

        public DoubleValue defineInRange(final String name, final double defaultValue, final double min, final double max) {
            return add(new DoubleValue(path(name), defaultValue, comment,
                    v -> v instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max));
        }

        public IntValue defineInRange(final String name, final int defaultValue, final int min, final int max) {
            return add(new IntValue(path(name), defaultValue, comment,
                    v -> (v instanceof Integer || v instanceof Long) && ((Number) v).longValue() >= min && ((Number) v).longValue() <= max));
        }

        /**
         * The element supplier is ignored here; the real spec keeps it for adding list entries on
         * the config screen.
         */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(final String name, final List<? extends T> defaultValue,
                                                                       final Supplier<T> newElementSupplier,
                                                                       final Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(path(name), defaultValue, comment,
                    v -> v instanceof List<?> list && list.stream().allMatch(elementValidator)));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }

        private List<String> path(final String name) {
            List<String> full = new ArrayList<>(path);
            full.add(name);
            return List.copyOf(full);
        }

        private <V extends ConfigValue<?>> V add(final V value) {
            values.add(value);
            comment = null;
            return value;
        }
    }

    // ==================== 配置值 ====================

    public static class ConfigValue<T> implements Supplier<T> {

        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private final Predicate<Object> validator;
        private ModConfigSpec spec;
        private T cached;

        ConfigValue(final List<String> path, final T defaultValue, final String comment, final Predicate<Object> validator) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.validator = validator;
        }

        @Override
        public T get() {
            if (cached == null) {
                cached = convert(loaded().config().get(path));
            }
            return cached;
        }

        @SuppressWarnings("unchecked")
        T convert(final Object raw) {
            return (T) raw;
        }

        public void set(final T value) {
            // The cache is left as it was, so get() returns the old value until the next load;
            // NeoForge stores the new value in the cache on set.
            loaded().config().set(path, value);
        }

        public void clearCache() {
            cached = null;
        }

        private ILoadedConfig loaded() {
            if (spec.loaded == null) {
                throw new IllegalStateException("配置尚未加载: " + String.join(".", path));
            }
            return spec.loaded;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {

        BooleanValue(final List<String> path, final Boolean defaultValue, final String comment, final Predicate<Object> validator) {
            super(path, defaultValue, comment, validator);
        }

        public boolean getAsBoolean() {
            return get();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {

        DoubleValue(final List<String> path, final Double defaultValue, final String comment, final Predicate<Object> validator) {
            super(path, defaultValue, comment, validator);
        }

        @Override
        Double convert(final Object raw) {
            return ((Number) raw).doubleValue();
        }

        public double getAsDouble() {
            return get();
        }
    }

    public static class IntValue extends ConfigValue<Integer> {

        IntValue(final List<String> path, final Integer defaultValue, final String comment, final Predicate<Object> validator) {
            super(path, defaultValue, comment, validator);
        }

        @Override
        Integer convert(final Object raw) {
            return ((Number) raw).intValue();
        }

        public int getAsInt() {
            return get();
        }
    }
}
