package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLPaths;

/**
 * FML {@code ModConfig} 的替身（stubs/，非原版代码）：配置目录下的一个 TOML 文件。
 * 加载时用 night-config 读入（缺失则按默认值与注释写出），校正后交给规格，并在模组总线上发布事件。
 */
public class ModConfig {

    public enum Type { COMMON }

    private final IConfigSpec spec;
    private final ModContainer container;
    private final Path file;
    private IConfigSpec.ILoadedConfig loadedConfig;

    public ModConfig(final Type type, final IConfigSpec spec, final ModContainer container, final String fileName) {
        // The type argument is dropped, while the real class keeps it for getType.
        this.spec = spec;
        this.container = container;
        this.file = FMLPaths.CONFIGDIR.get().resolve(fileName);
    }

    public IConfigSpec.ILoadedConfig getLoadedConfig() {
        return loadedConfig;
    }

    /** 首次加载，发布 {@link ModConfigEvent.Loading} */
    public void load() {
        read();
        container.getEventBus().post(new ModConfigEvent.Loading(this));
    }

    /** 文件变动后重新读入，发布 {@link ModConfigEvent.Reloading} */
    public void reload() {
        // The file is reread only when this is called; the real loader watches the file for
        // changes.
        read();
        container.getEventBus().post(new ModConfigEvent.Reloading(this));
    }

    private void read() {
        final CommentedConfig data = TomlFormat.newConfig(LinkedHashMap::new);
        if (Files.exists(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                TomlFormat.instance().createParser().parse(in, data, ParsingMode.REPLACE);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        loadedConfig = new IConfigSpec.ILoadedConfig() {
            @Override
            public CommentedConfig config() {
                return data;
            }

            @Override
            public void save() {
                try {
                    Files.createDirectories(file.getParent());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                TomlFormat.instance().createWriter().write(data, file, WritingMode.REPLACE);
            }
        };
        if (spec.correct(data) || !Files.exists(file)) {
            loadedConfig.save();
        }
        spec.acceptConfig(loadedConfig);
    }
}
