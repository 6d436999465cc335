package net.neoforged.api.distmarker;

/**
 * NeoForge {@code Dist} 的替身（stubs/，非原版代码）：物理端。
 */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
