/*
 * Picks the track list for the biome at a block position from the map returned by Config,
 * returning the first non-empty list found. The map is fetched on every call, and an empty result
 * means no configured music applies.
 */
package com.sollezo.fightmusic.util;

import com.sollezo.fightmusic.Config;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

/**
 * 根据指定位置所在生物群系，解析应使用的背景音乐列表。
 * 依次尝试：直接 key 匹配 → tag 匹配 → default。
 */
public final class BiomeMusicResolver {

    public static final String DEFAULT_KEY = "default";

    private BiomeMusicResolver() {}

    /**
     * 返回当前位置应使用的背景音乐列表；如果没有任何匹配，返回空列表。
     */
    public static List<String> resolve(Level level, BlockPos pos) {
        Map<String, List<String>> map = Config.getParsedBiomeMap();
        // With no entries configured, the biome is never looked up.
        if (map.isEmpty()) return List.of();

        Holder<Biome> holder = level.getBiome(pos);

        // 1. 直接 key 匹配（如 "minecraft:the_nether"）
        Optional<ResourceKey<Biome>> keyOpt = holder.unwrapKey();
        if (keyOpt.isPresent()) {
            List<String> exact = map.get(keyOpt.get().location().toString());
            // An empty list under the exact id does not end the search; tags and default are still
            // tried.
            if (exact != null && !exact.isEmpty()) return exact;
        }

        // 2. tag 匹配（"#minecraft:is_nether" 等）
        for (Map.Entry<String, List<String>> e : map.entrySet()) {
            String key = e.getKey();
            // Tags are tried in the map's iteration order, so a biome in several configured tags
            // gets whichever comes first.
            if (!key.startsWith("#") || e.getValue().isEmpty()) continue;
            // For example "#minecraft:is_nether" becomes the tag id "minecraft:is_nether"; an
            // unparsable id yields null and is skipped.
            ResourceLocation tagLoc = ResourceLocation.tryParse(key.substring(1));
            if (tagLoc == null) continue;
            if (holder.is(TagKey.create(Registries.BIOME, tagLoc))) {
                return e.getValue();
            }
        }

        // 3. default
        List<String> fallback = map.get(DEFAULT_KEY);
        // A missing or empty default entry gives an empty list.
        return (fallback == null || fallback.isEmpty()) ? List.of() : fallback;
    }
}
