package net.minecraft.resources;

/**
 * Minecraft {@code ResourceLocation} 的替身（stubs/，非原版代码）：命名空间 + 路径的资源标识。
 */
public record ResourceLocation(String namespace, String path) {

    public static ResourceLocation fromNamespaceAndPath(final String namespace, final String path) {
        if (!valid(namespace, false) || !valid(path, true)) {
            throw new IllegalArgumentException("非法资源标识: " + namespace + ":" + path);
        }
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation withDefaultNamespace(final String path) {
        return fromNamespaceAndPath("minecraft", path);
    }

    /** 解析 "ns:path"（无命名空间时为 minecraft）；非法字符返回 null */
    public static ResourceLocation tryParse(final String id) {
        int idx = id.indexOf(':');
        // An empty namespace, as in ":foo", makes this return null, while Minecraft falls back to
        // minecraft there.
        String namespace = idx >= 0 ? id.substring(0, idx) : "minecraft";
        String path = id.substring(idx + 1);
        return valid(namespace, false) && valid(path, true) ? new ResourceLocation(namespace, path) : null;
    }

    private static boolean valid(final String s, final boolean allowSlash) {
        return !s.isEmpty() && s.chars().allMatch(c -> (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                || c == '_' || c == '.' || c == '-' || (allowSlash && c == '/'));
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
