/*
 * Runs against one game in a temporary folder. Before the game starts, only a legacy backup file
 * is planted, so the first load must write fightmusic.toml from scratch and migrate the backup's
 * biome map. The written text and the parsed map are captured at that moment for the first test.
 * Later tests rewrite the whole config through TestGame.configure and reload it, so they change a
 * config that all the tests share.
 */
package com.sollezo.fightmusic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sollezo.fightmusic.util.BiomeMusicResolver;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 配置 fightmusic.toml（首次写出、旧版迁移、校正、热重载）、群系解析与配置界面。
 */
class ConfigTest {

    @TempDir
    static Path dir;
    static TestGame game;
    static String written;
    static Map<String, List<String>> parsedOnLoad;

    @BeforeAll
    static void start() throws Exception {
        // Checks that no config has loaded yet in this JVM, so what follows is the first load.
        assertFalse(Config.isLoaded());
        Files.createDirectories(dir.resolve("config"));
        // Of the two entries, only the desert one survives: the expected parsed map has the single
        // key minecraft:desert with its two files, and "Bad Key" is dropped.
        Files.writeString(dir.resolve("config/fightmusic-1.toml.bak"), """
                [biome_map]
                "minecraft:desert" = "desert_battle.ogg, dune.ogg"
                "Bad Key" = "x.ogg"
                """);
        game = new TestGame(dir);
        // Captured here because later tests overwrite the file and reparse the map.
        written = Files.readString(dir.resolve("config/fightmusic.toml"));
        parsedOnLoad = Config.getParsedBiomeMap();
    }

    @Test
    void missingFileIsWrittenWithDefaultsAndTheLegacyMapMigrated() {
        assertTrue(Config.isLoaded());
        assertTrue(written.contains("enableMod = false"), written);
        assertTrue(written.contains("总开关，默认关闭"), written);
        assertTrue(written.contains("\"minecraft:desert=desert_battle.ogg, dune.ogg\""), written);
        assertEquals(Map.of("minecraft:desert", List.of("desert_battle.ogg", "dune.ogg")), parsedOnLoad);
    }

    @Test
    void hotReloadReparsesAndInvalidValuesFallBackToDefaults() throws Exception {
        game.configure("biome_map = [\"default=generic_battle.ogg\"]", "fadeInDuration = 0.5");
        assertEquals(Map.of("default", List.of("generic_battle.ogg")), Config.getParsedBiomeMap());
        assertEquals(0.5, Config.CLIENT_FADE_IN_DURATION.getAsDouble());

        // A fade-in of 500 seconds is outside the accepted range, so the value read back is 3.0,
        // and that corrected value is also written to the file.
        game.configure("biome_map = [\"default=generic_battle.ogg\", \"default=\"]", "fadeInDuration = 500.0");
        assertEquals(List.of("generic_battle.ogg"), Config.getParsedBiomeMap().get("default"));
        assertEquals(5, Config.getParsedBiomeMap().size());
        assertEquals(3.0, Config.CLIENT_FADE_IN_DURATION.getAsDouble());
        assertTrue(Files.readString(dir.resolve("config/fightmusic.toml")).contains("fadeInDuration = 3.0"));
    }

    @Test
    void biomeResolvesExactIdThenTagThenDefaultElseNothing() throws Exception {
        // Plains with the forest tag shows that an exact id wins over a tag; dark_forest falls to
        // the tag; desert, which has no entry, falls to default.
        game.configure("biome_map = [\"minecraft:plains=plains_theme.ogg\", \"#minecraft:is_forest=forest.ogg\","
                + " \"default=generic_battle.ogg\"]");
        game.run("join vanilla");
        assertEquals(List.of("plains_theme.ogg"), resolve("biome minecraft:plains #minecraft:is_forest"));
        assertEquals(List.of("forest.ogg"), resolve("biome minecraft:dark_forest #minecraft:is_forest"));
        assertEquals(List.of("generic_battle.ogg"), resolve("biome minecraft:desert"));
        // With no default entry, an unmatched biome resolves to an empty list, not to an error.
        game.configure("biome_map = [\"minecraft:plains=plains_theme.ogg\"]");
        assertEquals(List.of(), resolve("biome minecraft:desert"));
        game.run("leave");
    }

    @Test
    void modsListOpensTheConfigScreen() throws Exception {
        // Drops lines left by earlier tests, so only the screen output is compared.
        game.take();
        game.run("screen");
        assertEquals(List.of("[screen] ConfigurationScreen: fightmusic"), game.take());
    }

    /**
     * Applies a biome action, then resolves at the player's block position; a join must come
     * first.
     */
    private static List<String> resolve(final String biome) throws Exception {
        game.run(biome);
        Minecraft mc = Minecraft.getInstance();
        return BiomeMusicResolver.resolve(mc.level, mc.player.blockPosition());
    }
}
