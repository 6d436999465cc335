package net.neoforged.fml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

/**
 * FML {@code ModContainer} 的替身（stubs/，非原版代码）：模组的 ID、模组总线、登记的配置与扩展点。
 */
public class ModContainer {

    private final String modId;
    private final IEventBus eventBus;
    private final List<ModConfig> configs = new ArrayList<>();
    private final Map<Class<?>, Object> extensionPoints = new HashMap<>();

    public ModContainer(final String modId, final IEventBus eventBus) {
        this.modId = modId;
        this.eventBus = eventBus;
    }

    public String getModId() {
        return modId;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    public void registerConfig(final ModConfig.Type type, final IConfigSpec spec, final String fileName) {
        // Only records the config; NeoForge also registers it with its config tracker.
        configs.add(new ModConfig(type, spec, this, fileName));
    }

    public List<ModConfig> getConfigs() {
        return configs;
    }

    public <T> void registerExtensionPoint(final Class<T> point, final T extension) {
        extensionPoints.put(point, extension);
    }

    public <T> Optional<T> getCustomExtension(final Class<T> point) {
        return Optional.ofNullable(point.cast(extensionPoints.get(point)));
    }
}
