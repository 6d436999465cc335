/*
 * Drives one host on a temporary game folder whose resourcepacks entry links to the example packs,
 * and collects every printed line in a list. configure builds a config from the base text with
 * chosen lines swapped, writes it and sends reload-config; run passes actions to the host, but
 * runs "tick N" through host.tick directly. take and chat drain the collected lines, and track
 * reaches into the controller by reflection.
 */
package com.sollezo.fightmusic;

import com.sollezo.fightmusic.audio.StreamingMusicPlayer;
import com.sollezo.fightmusic.controller.MusicController;
import com.sollezo.fightmusic.example.FightMusicHost;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * 测试用的一局游戏：在临时游戏目录（示例资源包）上启动示例宿主，记下它打印的每一行。
 * 每个测试类独占一个 JVM，也就独占一局游戏。
 */
final class TestGame {

    /** 测试基准配置：调试开，淡入淡出 2 tick，挂起 1 秒，每 tick 检测 */
    private static final String CONFIG = """
            biome_map = ["minecraft:plains=plains_theme.ogg", "default=generic_battle.ogg"]
            [client]
            enableMod = true
            fadeInDuration = 0.1
            fadeOutDuration = 0.1
            resumeTimeout = 1.0
            combatCooldown = 0.0
            clientSideDetection = true
            clientDetectionRange = 32.0
            clientDetectionFrequency = 1
            debugLogging = true
            raidMusic = "raid_battle.ogg"
            [server]
            trackingFrequency = 1
            """;

    final Path dir;
    final FightMusicHost host;
    private final List<String> lines = new ArrayList<>();

    TestGame(final Path dir) throws Exception {
        this.dir = dir;
        // Resolved against the working directory; creating the link fails if dir already holds a
        // resourcepacks entry, which a fresh temporary folder never does.
        Files.createSymbolicLink(dir.resolve("resourcepacks"), Path.of("example/resourcepacks").toAbsolutePath());
        host = new FightMusicHost(dir, lines::add);
    }

    /** 写入基准配置（可替换其中若干行 "键 = 值"），再如文件监视器那样热重载 */
    void configure(final String... settings) throws Exception {
        String text = CONFIG;
        for (String setting : settings) {
            // The key is the text before the first space, so a setting must be written "key =
            // value": "combatCooldown = 1.0" replaces the line "combatCooldown = 0.0". A key not
            // in the base text changes nothing, and a setting without a space throws.
            String key = setting.substring(0, setting.indexOf(' '));
            // quoteReplacement keeps $ and \ in the new value literal.
            text = text.replaceAll("(?m)^" + key + " = .*$", Matcher.quoteReplacement(setting));
        }
        Files.writeString(dir.resolve("config/fightmusic.toml"), text);
        // Reloads through the host, which also reports any music change.
        run("reload-config");
    }

    /** 依次执行宿主动作；"tick N" 推进 N 个 tick 而不等待真实时间 */
    void run(final String... actions) throws Exception {
        for (String action : actions) {
            if (action.startsWith("tick ")) {
                // Runs host.tick N times without the 50 ms sleeps of wait; "tick 0" does nothing.
                for (int i = Integer.parseInt(action.substring(5)); i > 0; i--) {
                    host.tick();
                }
            } else {
                host.run(action);
            }
        }
    }

    /** 取走至今打印的所有行 */
    List<String> take() {
        // Copied before clearing, so the returned list is unaffected.
        List<String> taken = List.copyOf(lines);
        lines.clear();
        return taken;
    }

    /** 取走至今打印的行中的聊天行（去掉 "[chat] [FightMusic] " 前缀） */
    List<String> chat() {
        // Cuts the 7-character "[chat] " prefix, then removes every "[FightMusic] " anywhere in
        // the line.
        return take().stream().filter(l -> l.startsWith("[chat] "))
                .map(l -> l.substring(7).replace("[FightMusic] ", "")).toList();
    }

    /** 当前战斗曲的播放器（MusicController 的私有字段） */
    static StreamingMusicPlayer track() throws ReflectiveOperationException {
        // Reads the private field by name, so renaming that field breaks this.
        Field field = MusicController.class.getDeclaredField("musicPlayer");
        field.setAccessible(true);
        return (StreamingMusicPlayer) field.get(MusicController.get());
    }
}
