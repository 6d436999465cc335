/*
 * Stands in for the mod loader and the game so the mod's own classes can run without either. The
 * constructor sets the config folder and then builds the client. It then constructs both mod entry
 * classes on a private mod bus, loads their configs, and posts the payload, command and
 * sound-engine events. main feeds each standard-input line to run, which changes client and server
 * state and then prints any change of vanilla music. tick advances the integrated server (only
 * while a modded join is live), then the vanilla music manager, then the client tick event. Every
 * printed line goes through out, so a caller such as a test can capture the output instead of
 * stdout.
 */
package com.sollezo.fightmusic.example;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.sollezo.fightmusic.FightMusic;
import com.sollezo.fightmusic.FightMusicClient;
import com.sollezo.fightmusic.mixin.BossHealthOverlayAccessor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.sound.SoundEngineLoadEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.lwjgl.openal.AL;
import org.lwjgl.openal.ALC;
import org.lwjgl.openal.ALC10;
import org.lwjgl.openal.ALCCapabilities;

/**
 * FightMusic 示例宿主：代替 NeoForge 与游戏本体加载模组，并按标准输入逐行执行动作模拟一局游戏。
 * <p>
 * 只做 NeoForge 与游戏的那一部分：构造模组入口、加载配置、登记网络通道与指令、打开声音引擎、
 * 按 20 tick/秒推进客户端、原版音乐管理器与集成服务端。打印模组发到聊天栏的每一行（[chat]）
 * 和原版音乐的每次变化（[music]）。模组的逻辑全部在模组自己的类里运行。
 */
public final class FightMusicHost {

    /**
     * Printed for an unknown action, and appended by main to any runtime error from an action.
     */
    private static final String USAGE = "用法: join vanilla|modded | biome <id> [#tag ...] | mob <格数> | calm"
            + " | boss dragon|credits|none | raid on|off | pause on|off | dimension | reload-sound"
            + " | reload-config | screen | command <文本> | wait <秒> | leave";
    /**
     * Name-based UUIDs are fixed for a given string, so the player and raid-bar ids are the same
     * on every run, and "raid off" can remove the bar by the id that "raid on" put in.
     */
    private static final UUID PLAYER_ID = UUID.nameUUIDFromBytes("Steve".getBytes(StandardCharsets.UTF_8));
    private static final UUID RAID_BAR_ID = UUID.nameUUIDFromBytes("raid".getBytes(StandardCharsets.UTF_8));
    private static final Vec3 SPAWN = new Vec3(0.5, 64, 0.5);
    /**
     * The situational music at start and after "boss none"; reportMusic compares Music objects by
     * reference, so this single instance counts as no change.
     */
    private static final Music GAME_MUSIC = new Music(Holder.direct(new SoundEvent(ResourceLocation.withDefaultNamespace("music.game"))));

    private final Consumer<String> out;
    /**
     * Mod-lifecycle events (payloads, sound engine) go to this bus, while game events go to
     * NeoForge.EVENT_BUS.
     */
    private final IEventBus modBus = BusBuilder.builder().build();
    private final ModContainer container = new ModContainer(FightMusic.MODID, modBus);
    private final Minecraft mc;
    private final MinecraftServer server = new MinecraftServer();
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    /**
     * Kept so that levels made later by join or dimension get the last biome set.
     */
    private Holder<Biome> biome = biome("minecraft:plains");
    /**
     * Non-null only from a modded join until leave; it decides whether the server ticks and
     * whether mob actions touch a server level.
     */
    private ServerPlayer serverPlayer;
    private Music lastMusic;
    /**
     * Zero means no OpenAL device is open.
     */
    private long soundDevice;
    private long soundContext;

    public FightMusicHost(final Path gameDir, final Consumer<String> out) {
        this.out = out;
        // Set before the mod entry classes are constructed and configs are loaded, so config files
        // resolve under gameDir/config.
        FMLPaths.CONFIGDIR.set(gameDir.resolve("config"));
        mc = new Minecraft(gameDir);
        mc.situationalMusic = GAME_MUSIC;

        // NeoForge 构造模组入口（客户端：common 与 client 两个 @Mod 类）
        new FightMusic(modBus, container);
        new FightMusicClient(modBus, container);

        // Runs after both entry classes, so the configs they registered on the container are the
        // ones loaded.
        container.getConfigs().forEach(ModConfig::load);
        modBus.post(new RegisterPayloadHandlersEvent());
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));

        // The device is opened before the load event is posted, so handlers find a current OpenAL
        // context; if opening fails, the event is still posted.
        openSoundEngine();
        modBus.post(new SoundEngineLoadEvent());
    }

    public static void main(final String[] args) throws Exception {
        // With no argument, the game folder is "example", relative to the working directory.
        FightMusicHost host = new FightMusicHost(Path.of(args.length > 0 ? args[0] : "example"), System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            // Blank lines and lines starting with # are skipped; every other line is echoed with
            // "> " before it runs.
            if (!line.isBlank() && !line.startsWith("#")) {
                System.out.println("> " + line);
                try {
                    // A runtime error, such as a non-numeric distance or a mob action before join,
                    // is printed with the usage and the loop goes on; InterruptedException ends
                    // main.
                    host.run(line.trim());
                } catch (RuntimeException e) {
                    System.out.println(e + " | " + USAGE);
                }
            }
        }
        // Reached only when standard input ends.
        host.closeSoundEngine();
    }

    /** 执行一个动作 */
    public void run(final String line) throws InterruptedException {
        // The trimmed line is split on runs of whitespace; arg is empty when there is no second
        // word, so a bare "join" joins as vanilla.
        String[] words = line.split("\\s+");
        String arg = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "join" -> join(arg.equals("modded"));
            case "biome" -> {
                // Words after the id are tags written with a leading #; the new biome is applied
                // to the current client and server levels as well as stored.
                biome = biome(arg, Arrays.copyOfRange(words, 2, words.length));
                if (mc.level != null) mc.level.biome = biome;
                if (serverPlayer != null) serverPlayer.level.biome = biome;
            }
            case "mob" -> {
                // arg is the distance in blocks along x from spawn: "mob 40" places the mob at x
                // 40.5, y 64, z 0.5.
                Vec3 at = SPAWN.add(Double.parseDouble(arg), 0, 0);
                // 客户端看到的怪物没有攻击目标（只在服务端），只有攻击姿态
                mc.level.entities.add(new Mob(at, null, true));
                if (serverPlayer != null) serverPlayer.level.entities.add(new Mob(at, serverPlayer, true));
            }
            case "calm" -> {
                mc.level.entities.removeIf(e -> e instanceof Mob);
                if (serverPlayer != null) serverPlayer.level.entities.removeIf(e -> e instanceof Mob);
            }
            // Any argument other than dragon or credits, including none, restores GAME_MUSIC.
            case "boss" -> mc.situationalMusic = switch (arg) {
                case "dragon" -> new Music(SoundEvents.MUSIC_DRAGON);
                case "credits" -> new Music(SoundEvents.MUSIC_CREDITS);
                default -> GAME_MUSIC;
            };
            case "raid" -> {
                // The mixin accessor exposes the overlay's bar map; "on" puts one red bar under
                // the fixed id (repeating it replaces that bar), and any other argument removes
                // it.
                var bars = ((BossHealthOverlayAccessor) mc.gui.getBossOverlay()).getEvents();
                if (arg.equals("on")) {
                    bars.put(RAID_BAR_ID, new LerpingBossEvent(BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.NOTCHED_10));
                } else {
                    bars.remove(RAID_BAR_ID);
                }
            }
            // Only "on" pauses; any other argument unpauses.
            case "pause" -> mc.paused = arg.equals("on");
            case "dimension" -> {
                // New level objects are built with the current biome in place of the old ones; the
                // player objects stay.
                mc.level = new Level(biome);
                if (serverPlayer != null) serverPlayer.level = new ServerLevel(biome);
            }
            // The OpenAL context is torn down and rebuilt, then the load event is posted again, as
            // on a sound reload.
            case "reload-sound" -> {
                closeSoundEngine();
                openSoundEngine();
                modBus.post(new SoundEngineLoadEvent());
            }
            case "reload-config" -> container.getConfigs().forEach(ModConfig::reload);
            // Asks the container for the config screen factory the mod registered and prints the
            // title of the screen it builds, or a fallback text when there is none.
            case "screen" -> out.accept("[screen] " + container.getCustomExtension(IConfigScreenFactory.class)
                    .map(f -> f.createScreen(container, new Screen(Component.literal("Mods"))).getTitle().getString())
                    .orElse("无配置界面"));
            case "command" -> {
                try {
                    // Everything after the word command is the command text; after a vanilla join
                    // the source has a null server player, and feedback is printed as chat lines.
                    commands.execute(line.substring("command".length()).trim(),
                            new CommandSourceStack(serverPlayer, c -> out.accept("[chat] " + c.getString())));
                } catch (IllegalArgumentException e) {
                    // The dispatcher throws this for an unknown command; its message is shown as
                    // chat.
                    out.accept("[chat] " + e.getMessage());
                }
            }
            case "wait" -> {
                // Seconds become ticks at 20 per second, with a 50 ms sleep each so real time
                // passes too: "wait 2.5" runs 50 ticks, and "wait 0.01" still runs one, since 0 <
                // 0.2.
                for (int i = 0; i < Double.parseDouble(arg) * 20; i++) {
                    tick();
                    Thread.sleep(50);
                }
            }
            case "leave" -> leave();
            default -> out.accept(USAGE);
        }
        // Runs after every action, so a music change is printed after that action's own output.
        reportMusic();
    }

    /** 一个游戏 tick：集成服务端（已加入时）、原版音乐管理器、客户端 tick 事件 */
    public void tick() {
        if (serverPlayer != null) {
            server.tickServer();
        }
        // The music manager ticks after the server and before the client tick event, and the music
        // is reported last.
        mc.getMusicManager().tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        reportMusic();
    }

    /** 当前连接（未加入世界时为 null） */
    public Connection connection() {
        // Null before the first join and after leave.
        return mc.player == null ? null : mc.player.connection;
    }

    private void join(final boolean modded) {
        // 原版服务端没有本模组的通道；集成服务端与客户端登记的通道相同
        Connection connection = new Connection(modded ? NetworkRegistry.getChannels() : Set.of());
        if (modded) {
            serverPlayer = new ServerPlayer(new GameProfile(PLAYER_ID, "Steve"), SPAWN, new ServerLevel(biome), connection);
            connection.serverPlayer = serverPlayer;
            server.getPlayerList().getPlayers().add(serverPlayer);
        }
        mc.level = new Level(biome);
        mc.player = new LocalPlayer(PLAYER_ID, SPAWN, connection, c -> out.accept("[chat] " + c.getString()));
        // The client login event is posted after the client level and player exist; for a modded
        // join, the server login event follows it.
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(connection));
        if (modded) {
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(serverPlayer));
        }
    }

    private void leave() {
        // Without a join the connection is null, and the event carries null.
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(connection()));
        if (serverPlayer != null) {
            server.getPlayerList().getPlayers().remove(serverPlayer);
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(serverPlayer));
            serverPlayer = null;
        }
        // The client player and level are cleared only after both logout events, so handlers of
        // those events can still reach them.
        mc.player = null;
        mc.level = null;
    }

    private static Holder<Biome> biome(final String id, final String... tags) {
        ResourceLocation location = ResourceLocation.tryParse(id);
        return new Holder<>(new Biome(), ResourceKey.create(Registries.BIOME, location),
                Arrays.stream(tags).map(t -> TagKey.create(Registries.BIOME, ResourceLocation.tryParse(t.substring(1))))
                        .collect(Collectors.toSet()));
    }

    private void reportMusic() {
        Music music = mc.getMusicManager().getCurrentMusic();
        // The comparison is by reference; no music is printed as 无.
        if (music != lastMusic) {
            lastMusic = music;
            out.accept("[music] " + (music == null ? "无" : music.getEvent().value().getLocation()));
        }
    }

    // ==================== 声音引擎 ====================

    private void openSoundEngine() {
        // A null device name opens the default device; zero means failure, and then no context is
        // made.
        soundDevice = ALC10.alcOpenDevice((ByteBuffer) null);
        if (soundDevice == 0) {
            out.accept("无法打开 OpenAL 设备（无声卡时设置 ALSOFT_DRIVERS=null）");
            return;
        }
        // The ALC capabilities of the device are needed before a context is made, and AL
        // capabilities bind to the current context, so the context is made current first.
        ALCCapabilities capabilities = ALC.createCapabilities(soundDevice);
        soundContext = ALC10.alcCreateContext(soundDevice, (IntBuffer) null);
        ALC10.alcMakeContextCurrent(soundContext);
        AL.createCapabilities(capabilities);
    }

    private void closeSoundEngine() {
        // Does nothing when no device was opened; the context is released as current before it is
        // destroyed.
        if (soundDevice != 0) {
            ALC10.alcMakeContextCurrent(0);
            ALC10.alcDestroyContext(soundContext);
            ALC10.alcCloseDevice(soundDevice);
        }
    }
}
