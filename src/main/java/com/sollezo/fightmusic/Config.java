/*
 * Declares one NeoForge config spec with a client section, a server section and a top-level
 * biome_map list, and builds it once in the static initializer. It also keeps a parsed copy of the
 * biome map in a volatile field so readers need not split strings each time. On a load event it
 * first tries to migrate entries from a legacy backup file, and only when the current list still
 * equals the defaults, then reparses the list. Reload events only reparse. The same key=files
 * checks serve the list's element validator and the migration.
 */
package com.sollezo.fightmusic;

import com.electronwill.nightconfig.toml.TomlParser;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * FightMusic 配置定义（统一配置文件 fightmusic.toml）。
 * <p>
 * 通过嵌套 section（push/pop）组织：
 * <ul>
 *   <li><b>client</b>：背景音乐渐变、检测范围、调试日志等客户端行为。</li>
 *   <li><b>server</b>：服务器端实体验证频率。</li>
 *   <li><b>顶层列表</b>：群系映射表。</li>
 * </ul>
 */
public final class Config {

    /**
     * Used only while the static initializer runs; the push/pop order around each define decides
     * which TOML table the key lands in.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // ==================== 客户端配置（Client） ====================

    public static final ModConfigSpec.BooleanValue CLIENT_ENABLE_MOD;
    public static final ModConfigSpec.DoubleValue CLIENT_FADE_IN_DURATION;
    public static final ModConfigSpec.DoubleValue CLIENT_FADE_OUT_DURATION;
    public static final ModConfigSpec.DoubleValue CLIENT_RESUME_TIMEOUT;
    public static final ModConfigSpec.DoubleValue CLIENT_COMBAT_COOLDOWN;
    public static final ModConfigSpec.BooleanValue CLIENT_SIDE_DETECTION;
    public static final ModConfigSpec.DoubleValue CLIENT_DETECTION_RANGE;
    public static final ModConfigSpec.IntValue CLIENT_DETECTION_FREQUENCY;
    public static final ModConfigSpec.BooleanValue CLIENT_DEBUG_LOGGING;
    /** 袭击事件战斗音乐文件名（可选，空字符串=不使用） */
    public static final ModConfigSpec.ConfigValue<String> CLIENT_RAID_MUSIC;

    // ==================== 服务器端配置（Server） ====================

    /** 实体验证频率（Tick），调高可降低 CPU 开销 */
    public static final ModConfigSpec.IntValue SERVER_TRACKING_FREQUENCY;

    // ==================== 顶层列表 ====================

    /** 群系映射表（可增删列表） */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> BIOME_MAP;

    // ==================== 构造 ====================

    public static final ModConfigSpec SPEC;

    static {
        // ---------- client section ----------
        BUILDER.push("client");

        // Each value field is final and assigned exactly once here, between push("client") and
        // pop(), so its key is stored under the client table.
        CLIENT_ENABLE_MOD = BUILDER
                .comment("总开关，默认关闭。关闭时完全不拦截原版音乐。",
                         "Master switch, disabled by default. When disabled, vanilla music is never overridden.")
                .define("enableMod", false);
        CLIENT_FADE_IN_DURATION = BUILDER
                .comment("淡入时长（秒），默认 3.0。")
                .defineInRange("fadeInDuration", 3.0, 0.1, 120.0);
        CLIENT_FADE_OUT_DURATION = BUILDER
                .comment("淡出时长（秒），默认 3.0。")
                .defineInRange("fadeOutDuration", 3.0, 0.1, 120.0);
        CLIENT_RESUME_TIMEOUT = BUILDER
                .comment("脱战后挂起等待时间（秒），默认 10.0。",
                         "Time to wait after leaving combat before the battle music session is fully discarded.")
                .defineInRange("resumeTimeout", 10.0, 1.0, 300.0);
        CLIENT_COMBAT_COOLDOWN = BUILDER
                .comment("战斗曲播放间隔（秒），默认 0。0 表示曲目循环播放；>0 表示播放结束后等待 N 秒再根据当前群系播放下一首。")
                .defineInRange("combatCooldown", 0.0, 0.0, 3600.0);
        CLIENT_SIDE_DETECTION = BUILDER
                .comment("客户端自行检测模式，默认开启。用于服务器未安装本模组（或未握手）的情况：",
                         "客户端通过扫描周围怪物的目标或攻击姿态来判定战斗状态。握手成功后自动停用。")
                .define("clientSideDetection", true);
        // Allowed range is 8 to 256 blocks; with defineInRange, a value outside the range in the
        // file is not used as is.
        CLIENT_DETECTION_RANGE = BUILDER
                .comment("客户端检测范围（格），默认 32。只检测该范围内以玩家为目标或处于攻击姿态的怪物。")
                .defineInRange("clientDetectionRange", 32.0, 8.0, 256.0);
        CLIENT_DETECTION_FREQUENCY = BUILDER
                .comment("客户端检测频率（Tick 数），默认 10。")
                .defineInRange("clientDetectionFrequency", 10, 1, 200);
        CLIENT_DEBUG_LOGGING = BUILDER
                .comment("调试信息开关，默认关闭。开启后会在聊天栏打印状态切换、握手连接等调试信息；\n关闭时除非出错否则不在聊天栏主动发信息。",
                         "Debug chat messages, disabled by default. When enabled, state transitions and \nhandshake messages are shown in chat. When disabled, nothing is sent to chat unless an error occurs.")
                .define("debugLogging", false);
        CLIENT_RAID_MUSIC = BUILDER
                .comment("袭击事件战斗音乐（可选，默认留空）。在袭击事件范围内且处于战斗时优先播放；",
                         "留空或文件不存在时回退到正常的群系战斗音乐。",
                         "文件同样放在资源包 assets/fightmusic/sounds/battle/ 下。",
                         "Optional raid battle music, empty by default. Played while in a raid and in combat;",
                         "falls back to normal biome battle music when empty or the file is missing.")
                .define("raidMusic", "");
        // Without this pop, the server push would nest as client.server instead of a sibling
        // table.
        BUILDER.pop();

        // ---------- server section ----------
        BUILDER.push("server");
        SERVER_TRACKING_FREQUENCY = BUILDER
                .comment("实体验证频率（Tick 数），默认 20（即 1 秒检测一次）。调高可降低 CPU 开销。")
                .defineInRange("trackingFrequency", 20, 1, 200);
        BUILDER.pop();

        // ---------- top-level list ----------
        BIOME_MAP = BUILDER
                .comment("群系战斗音乐映射表（可增删的列表，可在配置界面中添加/删除群系条目）。",
                         "每项格式：群系ID=音乐文件，多个文件用逗号+空格分隔。",
                         "键支持群系 ID（小写）或群系标签（如 #minecraft:is_ocean），特殊键 default 为兜底。",
                         "音乐文件需放在资源包的 assets/fightmusic/sounds/battle/ 下（如 plains_theme.ogg）。",
                         "示例：\"minecraft:plains=plains_theme.ogg\"、\"#minecraft:is_forest=forest_combat.ogg\"、\"default=generic_battle.ogg\"")
                .defineListAllowEmpty("biome_map",
                        defaultBiomeEntries(),
                        () -> "minecraft:plains=plains_theme.ogg",
                        c -> isValidBiomeEntry(c));

        // The spec is built from what the builder holds at this point, so every define must come
        // before this line.
        SPEC = BUILDER.build();

        // 初始化静态缓存
        parsedBiomeMap = Map.of();
    }

    // ---------- 默认群系映射 ----------
    private static List<String> defaultBiomeEntries() {
        // Also compared as a set in isBiomeMapDefault, so editing this list changes which existing
        // configs count as untouched and are eligible for migration.
        return List.of(
                "minecraft:plains=plains_theme.ogg",
                "minecraft:ocean=ocean1.ogg, ocean2.ogg, ocean3.ogg",
                "#minecraft:is_forest=forest_combat.ogg",
                "minecraft:nether_wastes=nether_rage.ogg",
                "default=generic_battle.ogg"
        );
    }

    /** 群系映射条目校验：合法的 "key=files" 字符串才允许被加入列表 */
    public static boolean isValidBiomeEntry(Object obj) {
        // Non-String list elements are rejected outright.
        if (obj instanceof String entry) {
            int idx = entry.indexOf('=');
            // A result of -1 means there is no '=', and 0 means the key is empty, as in "=a.ogg".
            // With "minecraft:plains=plains_theme.ogg" the key is "minecraft:plains" and the value
            // is "plains_theme.ogg".
            if (idx <= 0) {
                return false;
            }
            String key = entry.substring(0, idx).trim();
            String value = entry.substring(idx + 1).trim();
            return isValidBiomeKey(key) && isValidBiomeValue(value);
        }
        return false;
    }

    /** 群系映射键校验：合法的群系 ID（或 #标签 或 default） */
    public static boolean isValidBiomeKey(String key) {
        // The key is trimmed again because migration passes raw legacy keys straight in.
        String k = key.trim();
        if (k.equals("default")) {
            return true;
        }
        // A tag such as "#minecraft:is_forest" is checked as "minecraft:is_forest". Any other key
        // is accepted only when ResourceLocation.tryParse returns a result.
        String target = k.startsWith("#") ? k.substring(1) : k;
        return ResourceLocation.tryParse(target) != null;
    }

    /** 群系映射值校验：非空的逗号分隔音乐文件列表 */
    public static boolean isValidBiomeValue(String value) {
        if (value == null || value.trim().isEmpty()) {
            return false;
        }
        // String.split drops trailing empty pieces, so "a.ogg," passes as ["a.ogg"], while "a.ogg,
        // ,b.ogg" fails on the blank middle piece.
        return Arrays.stream(value.split(","))
                .allMatch(s -> !s.trim().isEmpty());
    }

    // ==================== 静态缓存解析后的群系映射 ====================

    /** 解析后的群系映射表（群系键 → 音乐文件列表）。仅在加载/热重载时更新。 */
    private static volatile Map<String, List<String>> parsedBiomeMap;

    // ==================== 事件处理 ====================

    /** 加载配置事件 */
    public static void onLoad(ModConfigEvent.Loading event) {
        // Migration runs first so that a migrated list is parsed into the cache during this same
        // load.
        migrateLegacyConfig(event);
        reload();
    }

    /** 热重载配置事件（保存后自动触发） */
    public static void onReload(ModConfigEvent.Reloading event) {
        reload();
    }

    /** 配置尚未加载时调用配置会抛 IllegalStateException，此处吞掉返回 false */
    public static boolean isLoaded() {
        // Reading any one value is enough to tell whether the spec has been loaded.
        try {
            CLIENT_ENABLE_MOD.getAsBoolean();
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** 检查调试日志是否开启（配置未加载时返回 false） */
    public static boolean isDebugEnabled() {
        // The short-circuit keeps the debug value from being read (and throwing) before the config
        // is loaded.
        return isLoaded() && CLIENT_DEBUG_LOGGING.getAsBoolean();
    }

    // ==================== 旧版配置迁移 ====================

    /**
     * 旧版配置迁移：检测旧版 fightmusic-1.toml 残留备份，
     * 若新配置的群系映射仍为默认值，则把旧版映射迁移进来并保存。
     * 迁移后群系映射不再为默认值，之后不会重复迁移。
     */
    private static void migrateLegacyConfig(ModConfigEvent.Loading event) {
        try {
            // Any list that differs from the defaults as a set counts as user-edited and is left
            // alone.
            if (!isBiomeMapDefault()) {
                return; // 用户已有自定义映射，不迁移
            }
            // The backup file is looked up in the FML config directory.
            Path backup = FMLPaths.CONFIGDIR.get().resolve("fightmusic-1.toml.bak");
            if (!Files.exists(backup)) {
                return;
            }
            com.electronwill.nightconfig.core.Config legacy;
            try (InputStream in = Files.newInputStream(backup)) {
                legacy = new TomlParser().parse(in);
            }
            Object raw = legacy.get("biome_map");
            // The legacy biome_map must be a table whose keys are biome keys and whose values are
            // file strings. For example, key minecraft:plains with value plains_theme.ogg becomes
            // "minecraft:plains=plains_theme.ogg".
            if (!(raw instanceof com.electronwill.nightconfig.core.Config legacyMap)) {
                return;
            }
            List<String> entries = new ArrayList<>();
            for (com.electronwill.nightconfig.core.Config.Entry e : legacyMap.entrySet()) {
                // Values that are not strings, and pairs that fail the shared key or value checks,
                // are silently skipped.
                if (e.getValue() instanceof String files) {
                    if (isValidBiomeKey(e.getKey()) && isValidBiomeValue(files)) {
                        entries.add(e.getKey() + "=" + files);
                    }
                }
            }
            // When nothing valid is left, the default list stays as it is.
            if (entries.isEmpty()) {
                return;
            }
            // With no loaded config to save, nothing is changed.
            IConfigSpec.ILoadedConfig loaded = event.getConfig().getLoadedConfig();
            if (loaded == null) {
                return;
            }
            BIOME_MAP.set(entries);
            // The cache is cleared so that the reload right after this, and later reads, see the
            // new list instead of a cached value. save() then writes it to disk.
            BIOME_MAP.clearCache();
            loaded.save();
            FightMusic.LOGGER.info("[FightMusic] 已从旧版配置迁移 {} 条群系映射。", entries.size());
        } catch (Exception e) {
            // Any failure is only logged as a warning, and loading continues with reload().
            FightMusic.LOGGER.warn("[FightMusic] 旧版配置迁移失败（忽略）: {}", e.toString());
        }
    }

    /** 当前群系映射是否仍为默认值（即用户未自定义） */
    private static boolean isBiomeMapDefault() {
        try {
            // A set comparison ignores order and duplicates. If reading fails, the result is
            // false, which skips migration.
            return new HashSet<>(BIOME_MAP.get()).equals(new HashSet<>(defaultBiomeEntries()));
        } catch (Exception e) {
            return false;
        }
    }

    // ==================== 缓存初始化 ====================

    /**
     * 配置加载/热重载后，重新解析群系映射到静态缓存。
     */
    public static synchronized void reload() {
        // synchronized keeps overlapping load and reload events from interleaving their parses.
        List<? extends String> raw;
        try {
            // If the value cannot be read, the default entries are parsed instead, so the cache
            // never stays empty for that reason.
            raw = BIOME_MAP.get();
        } catch (Exception e) {
            FightMusic.LOGGER.warn("[FightMusic] 读取 biome_map 失败，回退默认映射: {}", e.toString());
            raw = defaultBiomeEntries();
        }
        Map<String, List<String>> parsed = new HashMap<>();
        for (String entry : raw) {
            int idx = entry.indexOf('=');
            // Unlike the validator, this skips only entries that lack '=' or have an empty key.
            // Keys are not validated again here.
            if (idx <= 0) {
                continue;
            }
            String key = entry.substring(0, idx).trim();
            String value = entry.substring(idx + 1).trim();
            // For example, "minecraft:ocean=ocean1.ogg, ocean2.ogg, ocean3.ogg" gives the key
            // "minecraft:ocean" and the list [ocean1.ogg, ocean2.ogg, ocean3.ogg], with blank
            // pieces dropped.
            List<String> files = Arrays.stream(value.split(","))
                    .map(String::trim)
                    .filter(s -> !s.isEmpty())
                    .collect(Collectors.toList());
            if (!files.isEmpty()) {
                // If a key appears twice, the later entry replaces the earlier one in the HashMap.
                parsed.put(key, files);
            }
        }
        // Map.copyOf gives an unmodifiable map, published with one volatile write, so readers see
        // either the whole old map or the whole new one.
        parsedBiomeMap = Map.copyOf(parsed);
        FightMusic.LOGGER.info("[FightMusic] 配置文件已加载/热重载，共 {} 条群系映射。", parsed.size());
    }

    /** 获取解析后的群系映射（只读） */
    public static Map<String, List<String>> getParsedBiomeMap() {
        // Never null, thanks to the static initializer; it may be empty.
        return parsedBiomeMap;
    }

    /**
     * The private constructor stops instantiation, since the class exposes only static members.
     */
    private Config() {}
}
