/*
 * Drives combat music on the client. On each client tick it checks the world, the config and the
 * game pause, then moves a three-state machine (IDLE, ACTIVE, PAUSED) based on whether combat is
 * detected and whether dragon or credits music is playing. It holds at most one
 * StreamingMusicPlayer, created in startTrack, and stops and drops the old one before setting or
 * clearing the field. Tracks come from the biome resolver, except that raid music takes precedence
 * while a red ten-notch boss bar is shown. sessionActive is set on entering ACTIVE and cleared by
 * every reset to IDLE, and it decides whether shouldSuppressVanillaMusic silences vanilla music.
 */
package com.sollezo.fightmusic.controller;

import com.sollezo.fightmusic.Config;
import com.sollezo.fightmusic.audio.StreamingMusicPlayer;
import com.sollezo.fightmusic.detection.ClientCombatDetector;
import com.sollezo.fightmusic.mixin.BossHealthOverlayAccessor;
import com.sollezo.fightmusic.network.ClientNetworkState;
import com.sollezo.fightmusic.state.CombatState;
import com.sollezo.fightmusic.util.BiomeMusicResolver;
import com.sollezo.fightmusic.util.DebugChat;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * 战斗音乐核心编排器（客户端单例）。
 *
 * <h3>状态机</h3>
 * <pre>
 *   IDLE ──(战斗开始)──→ ACTIVE ──(播放完毕+冷却)──→ 播放下一首
 *                        ↕
 *                      PAUSED ──(超时)──→ IDLE（会话销毁）
 *                        ↓
 *                   (战斗恢复) ──→ ACTIVE（恢复暂停曲目或播放新首）
 * </pre>
 *
 * <ul>
 *   <li>IDLE：无战斗音乐播放，等待战斗判定触发。</li>
 *   <li>ACTIVE：持续播放随机战斗曲目；每首结束后按 {@code CLIENT_COMBAT_COOLDOWN}
 *       空窗后立即换下一首（0 表示无缝循环当前首）。</li>
 *   <li>PAUSED：淡出当前曲目，等待战斗恢复，超时后清理会话回到 IDLE。</li>
 * </ul>
 *
 * <h3>Boss 音乐保护</h3>
 * <p>通过 {@link #shouldSuppressVanillaMusic()} 判断是否屏蔽原版音乐。
 * 会话 ACTIVE/PAUSED 期间：Boss 优先抢占（清理会话，原版音乐接管）。
 * Boss 音乐本身永远不被战斗音乐打断。</p>
 *
 * <h3>维度隔离</h3>
 * <p>通过监测客户端世界引用变化判定维度切换，
 * 切换瞬间调用 {@link #forceCleanup(String)} 重置会话状态，
 * 避免跨维度音乐串台。</p>
 */
public final class MusicController {

    /**
     * Created lazily on the first get(), with no synchronization.
     */
    private static MusicController INSTANCE;

    public static MusicController get() {
        if (INSTANCE == null) INSTANCE = new MusicController();
        return INSTANCE;
    }

    // ─── 状态 ────────────────────────────────────────────────

    private final RandomSource random = RandomSource.create();
    private CombatState state = CombatState.IDLE;

    private StreamingMusicPlayer musicPlayer;
    private String currentTrack;

    /**
     * Ticks left in the gap before the next track while ACTIVE; also set to 40 or 100 as a retry
     * delay when no track could be played.
     */
    private int cooldownTicks;
    /**
     * Ticks left in PAUSED before the session is destroyed; counted down only while
     * resumeCountdownRunning is true.
     */
    private int resumeTicks;
    private boolean resumeCountdownRunning;

    /**
     * True from enterActive until any reset to IDLE; only shouldSuppressVanillaMusic reads it.
     */
    private boolean sessionActive;

    /** 用于检测客户端世界引用变化，判定维度切换 */
    private Level lastLevel;

    /** 记录上次提示错误的曲目，避免刷屏 */
    private String lastErrorTrack;

    private MusicController() {}

    // ═══════════════════════════════════════════════════════════
    // EVENT BUS
    // ═══════════════════════════════════════════════════════════

    public static void onClientTickPost(ClientTickEvent.Post event) {
        get().clientTick();
    }

    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        get().onLeaveWorld();
    }

    public void onLeaveWorld() {
        forceCleanup("离开世界");
        lastLevel = null;
    }

    /**
     * In ACTIVE the session continues with a freshly chosen biome track. In any other state the
     * session is reset, so a track paused in PAUSED is dropped rather than resumed later.
     */
    public void onSoundEngineReload() {
        // 音频后端重建，原来的源句柄已失效，立即重置指针
        if (musicPlayer != null) {
            musicPlayer.stopAndClose();
            musicPlayer = null;
        }
        currentTrack = null;
        if (state == CombatState.ACTIVE && sessionActive) {
            // ACTIVE 状态直接重开一首
            cooldownTicks = 0;
            startTrackForCurrentBiome();
        } else {
            // 其他状态直接关闭整个会话
            forceCleanup("声音引擎重载");
        }
    }

    // ═══════════════════════════════════════════════════════════
    // TICK DISPATCHER
    // ═══════════════════════════════════════════════════════════

    private void clientTick() {
        Minecraft mc = Minecraft.getInstance();
        Level level = mc.level;
        LocalPlayer player = mc.player;

        // ── 维度隔离检测 ──
        if (level != lastLevel) {
            // A change between two non-null worlds means a dimension switch; going from no world
            // to a world needs no cleanup.
            if (lastLevel != null && level != null) {
                forceCleanup("维度切换");
            }
            lastLevel = level;
            if (level == null) {
                // Going to no world resets unconditionally, even in IDLE.
                forceCleanup("世界为空");
            }
        }

        // ── 基础环境检查 ──
        if (level == null || player == null) {
            if (state != CombatState.IDLE) {
                forceCleanup("无玩家");
            }
            return;
        }

        // ── 模组禁用检查 ──
        if (!Config.isLoaded() || !Config.CLIENT_ENABLE_MOD.getAsBoolean()) {
            if (state != CombatState.IDLE) {
                forceCleanup("模组已禁用");
            }
            return;
        }

        // ── 暂停处理 ──
        if (mc.isPaused()) {
            // While the game is paused the stream is frozen and the state machine does not
            // advance, so neither timer counts down.
            if (musicPlayer != null && musicPlayer.isPlaying() && !musicPlayer.isPaused()) {
                musicPlayer.pauseNow();
            }
            return;
        }

        // ── 暂停恢复 ──
        if (musicPlayer != null && musicPlayer.isPaused() && state == CombatState.ACTIVE) {
            musicPlayer.resume(0f);
        }

        float musicVolume = mc.options.getSoundSourceVolume(SoundSource.MUSIC);
        boolean bossMusic = isVanillaBossMusicActive(mc);
        boolean inCombat = computeInCombat();

        // In ACTIVE and PAUSED, boss music is checked before combat, so it always wins over
        // playing or resuming combat music.
        switch (state) {
            case IDLE -> {
                if (!bossMusic && inCombat) {
                    enterActive();
                }
            }
            case ACTIVE -> {
                if (bossMusic) {
                    forceStopAndIdle();
                    return;
                }
                if (!inCombat) {
                    enterPaused();
                    return;
                }
                handleActiveTick(musicVolume);
            }
            case PAUSED -> {
                if (bossMusic) {
                    forceStopAndIdle();
                    return;
                }
                if (inCombat) {
                    resumeFromPause();
                    return;
                }
                // 流在淡出期间自然播完，清理引用，启动恢复计时等待战斗恢复
                if (musicPlayer != null && musicPlayer.isFinished()) {
                    musicPlayer.stopAndClose();
                    musicPlayer = null;
                    startResumeCountdown();
                }
                // Once the countdown is running the player is no longer ticked; after the timeout
                // the session ends.
                if (resumeCountdownRunning) {
                    if (--resumeTicks <= 0) destroySession();
                    return;
                }
                // Still fading out: ticking moves the gain down and eventually fires
                // onFadeOutComplete.
                if (musicPlayer != null) {
                    musicPlayer.tick(musicVolume);
                }
            }
        }
    }

    // ═══════════════════════════════════════════════════════════
    // STATE TRANSITIONS
    // ═══════════════════════════════════════════════════════════

    private void enterActive() {
        Minecraft mc = Minecraft.getInstance();
        // 接管后立即停原版音乐，避免它在下次 tick 与战斗音乐同时输出。
        mc.getMusicManager().stopPlaying();

        sessionActive = true;
        state = CombatState.ACTIVE;
        // A zero cooldown lets the track start right away; any countdown left from an earlier
        // PAUSED is cancelled.
        cooldownTicks = 0;
        resumeCountdownRunning = false;
        startTrackForCurrentBiome();
        logState("IDLE -> ACTIVE");
    }

    /**
     * On each ACTIVE tick this either counts down the gap, starts a track when there is none, or
     * ticks the player and handles its end.
     */
    private void handleActiveTick(float musicVolume) {
        // 等待状态：曲目停顿间隙
        if (cooldownTicks > 0) {
            if (--cooldownTicks <= 0) {
                startTrackForCurrentBiome();
            }
            return;
        }
        // No gap and no player means nothing is playing, so a start is attempted; a failed start
        // sets its own retry delay.
        if (musicPlayer == null) {
            startTrackForCurrentBiome();
            return;
        }

        musicPlayer.tick(musicVolume);
        if (musicPlayer.isFinished()) {
            musicPlayer.stopAndClose();
            musicPlayer = null;

            // 换曲：冷却模式进入等待，无缝模式渐强接续当前首
            double cd = Config.CLIENT_COMBAT_COOLDOWN.getAsDouble();
            if (cd <= 0) {
                // In this mode the player was started looping, so it only finishes when reading or
                // reopening failed; the same track is then tried again.
                startTrack(currentTrack);
            } else {
                // Example: a 2.5-second cooldown gives 50 ticks; a positive value under 0.05
                // seconds still waits one tick.
                cooldownTicks = Math.max(1, (int) (cd * 20));
            }
        }
    }

    /**
     * A playing track fades out and is paused when the fade ends, and only then does the timeout
     * start, so the total wait is the fade time plus the timeout; with nothing playing, the
     * countdown starts at once.
     */
    private void enterPaused() {
        state = CombatState.PAUSED;
        resumeCountdownRunning = false;

        if (musicPlayer != null && musicPlayer.isPlaying()) {
            musicPlayer.beginFadeOut(
                    (float) Config.CLIENT_FADE_OUT_DURATION.getAsDouble(),
                    this::onFadeOutComplete);
        } else {
            if (musicPlayer != null) {
                musicPlayer.stopAndClose();
                musicPlayer = null;
            }
            startResumeCountdown();
        }
        logState("ACTIVE -> PAUSED");
    }

    /**
     * Ignored if the state has left PAUSED before the fade ended. Pausing instead of closing keeps
     * the stream position so resumeFromPause can continue the same track.
     */
    private void onFadeOutComplete() {
        if (state != CombatState.PAUSED) return;
        if (musicPlayer != null) {
            musicPlayer.pauseNow();
        }
        startResumeCountdown();
    }

    private void resumeFromPause() {
        state = CombatState.ACTIVE;
        cooldownTicks = 0;
        resumeCountdownRunning = false;

        // A paused player continues where it stopped, with a fresh fade-in; a player still fading
        // out is not paused, so it is replaced by a new biome track, as is a missing one.
        if (musicPlayer != null && musicPlayer.isPaused()) {
            musicPlayer.resume(
                    (float) Config.CLIENT_FADE_IN_DURATION.getAsDouble());
        } else {
            if (musicPlayer != null) {
                musicPlayer.stopAndClose();
                musicPlayer = null;
            }
            startTrackForCurrentBiome();
        }
        logState("PAUSED -> ACTIVE");
    }

    /**
     * PAUSED 超时后销毁本次会话的所有状态，回到 IDLE。
     */
    private void destroySession() {
        if (musicPlayer != null) {
            musicPlayer.stopAndClose();
            musicPlayer = null;
        }
        currentTrack = null;
        cooldownTicks = 0;
        resumeCountdownRunning = false;
        sessionActive = false;
        state = CombatState.IDLE;
        logState("PAUSED -> IDLE（超时）");
    }

    private void forceStopAndIdle() {
        if (musicPlayer != null) {
            musicPlayer.stopAndClose();
            musicPlayer = null;
        }
        currentTrack = null;
        cooldownTicks = 0;
        resumeCountdownRunning = false;
        sessionActive = false;
        state = CombatState.IDLE;
        logState("Boss 音乐覆盖，停止战斗曲");
    }

    /**
     * Performs the same reset as destroySession and forceStopAndIdle; lastLevel and lastErrorTrack
     * are kept.
     */
    private void forceCleanup(String reason) {
        if (musicPlayer != null) {
            musicPlayer.stopAndClose();
            musicPlayer = null;
        }
        currentTrack = null;
        cooldownTicks = 0;
        resumeCountdownRunning = false;
        sessionActive = false;
        state = CombatState.IDLE;
        logState("强制清理: " + reason);
    }

    // ═══════════════════════════════════════════════════════════
    // HELPERS
    // ═══════════════════════════════════════════════════════════

    private void startResumeCountdown() {
        resumeCountdownRunning = true;
        // Example: a 10-second timeout gives 200 ticks; zero or a negative value still waits one
        // tick.
        resumeTicks = Math.max(1, (int) (Config.CLIENT_RESUME_TIMEOUT.getAsDouble() * 20));
    }

    private void startTrackForCurrentBiome() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;

        List<String> files = BiomeMusicResolver.resolve(mc.level, mc.player.blockPosition());

        // 全局袭击音乐优先（通过客户端 Boss 血条检测袭击）
        String raidMusic = Config.CLIENT_RAID_MUSIC.get();
        if (isPlayerInRaid() && raidMusic != null && !raidMusic.isBlank()) {
            // If raid music starts, biome tracks are not considered.
            if (startTrack(raidMusic)) return;
            // 袭击音乐缺失，回退正常战斗曲，继续向下解析
            logState("袭击音乐缺失，回退正常战斗曲: " + raidMusic);
        }

        if (files.isEmpty()) {
            // 群系未配置曲目 → 静音，稍后重试
            if (musicPlayer != null) {
                musicPlayer.stopAndClose();
                musicPlayer = null;
            }
            currentTrack = null;
            // Waits 40 ticks (2 seconds) through handleActiveTick's countdown before trying again.
            cooldownTicks = 40;
            logState("当前群系未映射战斗音乐（静音）");
            return;
        }

        // Uniform random pick, so the same file can come up twice in a row.
        String file = files.get(random.nextInt(files.size()));
        if (!startTrack(file)) {
            // 资源缺失或播放初始化失败 → 即时提示并回到静音等待下一次，避免高频重试刷屏
            if (!file.equals(lastErrorTrack)) {
                lastErrorTrack = file;
                DebugChat.error("无法播放战斗曲 " + file + "：资源不存在，请检查资源包与配置");
            }
            currentTrack = null;
            // Waits 100 ticks (5 seconds) before retrying.
            cooldownTicks = 100;
        }
    }

    /**
     * Stops any current player first, so a failed start leaves nothing playing; file is a path
     * under the mod's sounds/battle folder.
     */
    private boolean startTrack(String file) {
        if (file == null || file.isBlank()) return false;

        if (musicPlayer != null) {
            musicPlayer.stopAndClose();
            musicPlayer = null;
        }

        ResourceLocation loc = ResourceLocation.fromNamespaceAndPath(
                "fightmusic", "sounds/battle/" + file);

        StreamingMusicPlayer p = new StreamingMusicPlayer();
        // Looping is on only when there is no cooldown, so the track repeats without a gap.
        boolean looping = Config.CLIENT_COMBAT_COOLDOWN.getAsDouble() <= 0;
        if (p.start(loc, looping, (float) Config.CLIENT_FADE_IN_DURATION.getAsDouble())) {
            musicPlayer = p;
            currentTrack = file;
            lastErrorTrack = null;
            logState("播放战斗曲: " + file);
            return true;
        }
        currentTrack = null;
        return false;
    }

    /**
     * Reads the boss overlay's event map through a mixin accessor; any red bar with ten notches
     * counts as a raid.
     */
    private boolean isPlayerInRaid() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.gui == null || mc.gui.getBossOverlay() == null) return false;

        Map<UUID, LerpingBossEvent> events =
                ((BossHealthOverlayAccessor) mc.gui.getBossOverlay()).getEvents();

        for (LerpingBossEvent event : events.values()) {
            if (event.getColor() == BossEvent.BossBarColor.RED
                    && event.getOverlay() == BossEvent.BossBarOverlay.NOTCHED_10) {
                return true;
            }
        }
        return false;
    }

    /**
     * The state reported by the server wins when the server has the mod; client-side detection is
     * used only if enabled, otherwise the result is never in combat.
     */
    private boolean computeInCombat() {
        if (ClientNetworkState.serverHasMod()) {
            return ClientNetworkState.serverCombatState();
        }
        if (Config.CLIENT_SIDE_DETECTION.getAsBoolean()) {
            return ClientCombatDetector.get().isInCombat();
        }
        return false;
    }

    /**
     * Only dragon and credits music count as boss music here.
     */
    private boolean isVanillaBossMusicActive(Minecraft mc) {
        Music situational = mc.getSituationalMusic();
        if (situational == null) return false;
        ResourceLocation loc = situational.getEvent().value().getLocation();
        return loc.equals(SoundEvents.MUSIC_DRAGON.value().getLocation())
                || loc.equals(SoundEvents.MUSIC_CREDITS.value().getLocation());
    }

    /**
     * True only when the mod is loaded and enabled, a world and player exist, no dragon or credits
     * music is playing, and a session is active, which covers both ACTIVE and PAUSED.
     */
    public boolean shouldSuppressVanillaMusic() {
        if (!Config.isLoaded()) return false;
        if (!Config.CLIENT_ENABLE_MOD.getAsBoolean()) return false;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return false;

        // 原版 Boss 音乐始终优先，不阻止
        if (isVanillaBossMusicActive(mc)) return false;

        // 无战斗会话时不屏蔽原版音乐
        if (!sessionActive) return false;

        return true;
    }

    private void logState(String msg) {
        DebugChat.debug(msg);
    }
}
