/*
 * Every test joins a vanilla server with one shared game. BeforeEach rewrites the base config and
 * drops old output, and AfterEach leaves and resets boss music, the raid bar and pause. The base
 * 0.1 s fades last 2 ticks and the 1 s resume timeout is 20 ticks, which explains the tick counts
 * used below. track() reads the controller's current player, so its fading, paused and playing
 * flags can be asserted.
 */
package com.sollezo.fightmusic;

import static com.sollezo.fightmusic.TestGame.track;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 战斗会话：播放、淡出挂起、恢复、超时、换曲、袭击音乐、原版音乐与各项保护，经示例宿主在原版服务端上进行。
 */
class SessionTest {

    private static final String PLAINS = "播放战斗曲: plains_theme.ogg";

    @TempDir
    static Path dir;
    static TestGame game;

    @BeforeAll
    static void start() throws Exception {
        game = new TestGame(dir);
    }

    @BeforeEach
    void configure() throws Exception {
        game.configure();
        game.take();
    }

    @AfterEach
    void leave() throws Exception {
        game.run("leave", "boss none", "raid off", "pause off");
    }

    @Test
    void combatStartsFadesOutPausesResumesAndEndsAfterTimeout() throws Exception {
        // A mob 10 blocks away is well inside the 32-block client range, so a single tick starts
        // the session.
        game.run("join vanilla", "mob 10", "tick 1");
        assertEquals(List.of(PLAINS, "IDLE -> ACTIVE"), game.chat());
        // The first tick after calm begins the 2-tick fade-out, so the track is fading but not yet
        // paused; two more ticks complete it.
        game.run("tick 2", "calm", "tick 1");
        assertTrue(track().isFadingOut() && !track().isPaused());
        game.run("tick 2");
        assertTrue(track().isPaused());
        game.run("mob 10", "tick 1");
        assertEquals(List.of("ACTIVE -> PAUSED", "PAUSED -> ACTIVE"), game.chat());
        assertTrue(track().isPlaying());
        game.run("calm", "tick 15");
        assertEquals(List.of("ACTIVE -> PAUSED"), game.chat());
        // By then 25 ticks have passed since calm, more than the 20-tick resume timeout.
        game.run("tick 10");
        assertEquals(List.of("PAUSED -> IDLE（超时）"), game.chat());
    }

    @Test
    void nextTrackStartsAfterCombatCooldown() throws Exception {
        // With a 1 s cooldown, "wait 3" (60 ticks in real time) starts the plains track exactly
        // twice.
        game.configure("combatCooldown = 1.0");
        game.run("join vanilla", "mob 10", "wait 3");
        assertEquals(2, game.chat().stream().filter(PLAINS::equals).count());
    }

    @Test
    void raidMusicPlaysFirstAndFallsBackWhenItsFileIsMissing() throws Exception {
        // A raid bar present when combat starts selects raidMusic over the biome track.
        game.run("join vanilla", "raid on", "mob 10", "tick 1");
        assertEquals(List.of("播放战斗曲: raid_battle.ogg", "IDLE -> ACTIVE"), game.chat());
        game.run("leave");
        game.configure("raidMusic = \"missing_raid.ogg\"");
        game.run("join vanilla", "mob 10", "tick 1");
        // The first line comes from the leave above, whose output was not yet taken.
        assertEquals(List.of("强制清理: 离开世界", "袭击音乐缺失，回退正常战斗曲: missing_raid.ogg", PLAINS, "IDLE -> ACTIVE"),
                game.chat());
    }

    @Test
    void vanillaMusicIsHeldBackDuringTheSessionButBossMusicWins() throws Exception {
        // Vanilla music drops to none as the session starts, and 40 ticks later it is still held
        // back.
        game.run("join vanilla", "tick 1", "mob 10", "tick 1");
        assertTrue(game.take().contains("[music] 无"));
        game.run("tick 40");
        assertEquals(List.of(), game.take());
        game.run("calm", "tick 40");
        assertTrue(game.take().contains("[music] minecraft:music.game"));
        // The first three lines after the restart belong to the new session; the boss music then
        // ends the session and takes over.
        game.run("mob 10", "tick 1", "boss dragon", "tick 1");
        assertEquals(List.of("[chat] [FightMusic] Boss 音乐覆盖，停止战斗曲", "[music] minecraft:music.dragon"),
                game.take().subList(3, 5));
        game.run("tick 20");
        assertEquals(List.of(), game.take());
    }

    @Test
    void disabledModAndQuietDebugChat() throws Exception {
        game.configure("enableMod = false");
        game.run("join vanilla", "tick 1", "mob 10", "tick 5");
        assertEquals(List.of("[music] minecraft:music.game"), game.take());
        // configure rewrites the whole base text, so enableMod is true again; the session then
        // starts with no chat lines, only the vanilla music stopping.
        game.configure("debugLogging = false");
        game.run("tick 1");
        assertEquals(List.of("[music] 无"), game.take());
        assertTrue(track().isPlaying());
    }

    @Test
    void pauseMenuDimensionChangeAndLogoutGuardTheSession() throws Exception {
        // Pausing the game pauses the track and unpausing resumes it; a dimension change or
        // leaving ends the session with a cleanup line.
        game.run("join vanilla", "mob 10", "tick 1", "pause on", "tick 1");
        assertTrue(track().isPaused());
        game.run("pause off", "tick 1");
        assertTrue(track().isPlaying());
        game.run("dimension", "tick 1");
        assertEquals(List.of(PLAINS, "IDLE -> ACTIVE", "强制清理: 维度切换"), game.chat());
        game.run("mob 10", "tick 1", "leave");
        assertEquals(List.of(PLAINS, "IDLE -> ACTIVE", "强制清理: 离开世界"), game.chat());
    }

    @Test
    void soundEngineReloadRestartsWhenActiveAndCleansUpOtherwise() throws Exception {
        // A reload while active plays the track again, so the plains line appears twice; a reload
        // while paused ends the session instead.
        game.run("join vanilla", "mob 10", "tick 1", "reload-sound");
        assertEquals(List.of(PLAINS, "IDLE -> ACTIVE", PLAINS), game.chat());
        assertTrue(track().isPlaying());
        game.run("calm", "tick 1", "reload-sound");
        assertEquals(List.of("ACTIVE -> PAUSED", "强制清理: 声音引擎重载"), game.chat());
    }

    @Test
    void unplayableTrackIsToldOnceThenRetried() throws Exception {
        game.configure("biome_map = [\"default=missing.ogg\"]");
        // In 250 ticks the missing file is reported only once, and the session still becomes
        // ACTIVE.
        game.run("join vanilla", "mob 10", "tick 250");
        assertEquals(List.of("§c无法播放战斗曲 missing.ogg：资源不存在，请检查资源包与配置", "IDLE -> ACTIVE"),
                game.chat());
        // After the fix, a retry within 100 ticks finds the new file.
        game.configure("biome_map = [\"default=generic_battle.ogg\"]");
        game.run("tick 100");
        assertEquals(List.of("播放战斗曲: generic_battle.ogg"), game.chat());
        assertFalse(track().isFinished());
        // 循环曲目播完时资源包已不在：曲目结束并提示，而不是中断客户端 tick
        Files.move(game.dir.resolve("resourcepacks"), game.dir.resolve("packs.off"));
        try {
            game.run("wait 2");
        } finally {
            // Restored in finally so later tests have the packs even when the wait throws.
            Files.move(game.dir.resolve("packs.off"), game.dir.resolve("resourcepacks"));
        }
        assertEquals(List.of("§c无法播放战斗曲 generic_battle.ogg：资源不存在，请检查资源包与配置"), game.chat());
    }
}
