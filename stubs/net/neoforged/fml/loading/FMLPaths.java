package net.neoforged.fml.loading;

import java.nio.file.Path;

/**
 * FML {@code FMLPaths} 的替身（stubs/，非原版代码）：游戏目录下的配置目录，由宿主设置。
 */
public enum FMLPaths {
    CONFIGDIR;

    private Path path;

    public Path get() {
        // Null until set, unlike FML, which fills it at startup.
        return path;
    }

    public void set(final Path path) {
        this.path = path;
    }
}
