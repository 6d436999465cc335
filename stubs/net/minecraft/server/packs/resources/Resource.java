package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Minecraft {@code Resource} 的替身（stubs/，非原版代码）：资源包里的一个文件。
 */
public record Resource(Path file) {

    public InputStream open() throws IOException {
        return Files.newInputStream(file);
    }
}
