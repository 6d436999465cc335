package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

/**
 * Minecraft {@code ResourceManager} 的替身（stubs/，非原版代码）：
 * 在 resourcepacks/ 下各文件夹资源包中查找 assets/&lt;命名空间&gt;/&lt;路径&gt;。
 */
public class ResourceManager {

    private final Path packsDir;

    public ResourceManager(final Path packsDir) {
        this.packsDir = packsDir;
    }

    public Optional<Resource> getResource(final ResourceLocation location) {
        if (!Files.isDirectory(packsDir)) {
            return Optional.empty();
        }
        try (Stream<Path> packs = Files.list(packsDir)) {
            // The first match in sorted folder-name order wins; the game picks the top-priority
            // enabled pack.
            return packs.sorted()
                    .map(pack -> pack.resolve("assets").resolve(location.namespace()).resolve(location.path()))
                    .filter(Files::isRegularFile)
                    .findFirst()
                    .map(Resource::new);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
