/*
 * Tests share one game, and the AfterEach leave and take reset the world and drop leftover output.
 * Each join makes a new connection, so the delivered payload list starts empty each time. Tests
 * compare those payloads and the chat lines to check the handshake, the server's combat-state
 * packets and /fightmusic.
 */
package com.sollezo.fightmusic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sollezo.fightmusic.network.CombatStatePayload;
import com.sollezo.fightmusic.network.HandshakeAckPayload;
import com.sollezo.fightmusic.network.HelloPayload;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 握手、服务端战斗判定与 /fightmusic：经示例宿主加入原版服务端或装有模组的集成服务端。
 */
class NetworkTest {

    @TempDir
    static Path dir;
    static TestGame game;

    @BeforeAll
    static void start() throws Exception {
        game = new TestGame(dir);
        // No overrides: this writes the base config unchanged.
        game.configure();
    }

    @AfterEach
    void leave() throws Exception {
        game.run("leave");
        game.take();
    }

    @Test
    void handshakeHandsCombatToTheServerWhichSendsOnlyChangesAndForgetsAtLogout() throws Exception {
        game.run("join modded");
        UUID id = Minecraft.getInstance().player.getUUID();
        assertEquals(List.of("已确认服务端安装模组（版本 1.2.0），启用服务端发包模式"), game.chat());
        // Although 15 ticks pass, exactly three combat states follow hello and ack (false, true,
        // false), one for each change.
        game.run("tick 5", "mob 40", "tick 5", "calm", "tick 5");
        assertEquals(List.of(new HelloPayload(1), new HandshakeAckPayload("1.2.0"), new CombatStatePayload(id, false),
                new CombatStatePayload(id, true), new CombatStatePayload(id, false)), game.host.connection().delivered);
        assertEquals(List.of("播放战斗曲: plains_theme.ogg", "IDLE -> ACTIVE", "ACTIVE -> PAUSED"), game.chat());
        // The fresh connection's third payload is again a false state, so nothing from the earlier
        // session carried over.
        game.run("leave", "join modded");
        assertEquals(new CombatStatePayload(id, false), game.host.connection().delivered.get(2));
    }

    @Test
    void clientDetectsWithinItsRangeWithoutTheModAndTheServerWithin48Blocks() throws Exception {
        // A vanilla join after a modded session delivers nothing, so the client detects combat on
        // its own.
        game.run("join modded", "leave", "join vanilla");
        assertEquals(List.of(), game.host.connection().delivered);
        game.take();
        // The base client range is 32 blocks, so a mob at 40 goes unnoticed and one at 20 starts
        // combat within one tick.
        game.run("mob 40", "tick 5");
        assertEquals(List.of(), game.chat());
        game.run("mob 20", "tick 1");
        assertEquals(List.of("播放战斗曲: plains_theme.ogg", "IDLE -> ACTIVE"), game.chat());
        // On the modded server, detection follows the server's range: 50 blocks starts nothing and
        // 40 does, beyond the client's 32.
        game.run("leave", "join modded", "mob 50", "tick 5");
        assertEquals(List.of("强制清理: 离开世界", "已确认服务端安装模组（版本 1.2.0），启用服务端发包模式"), game.chat());
        game.run("mob 40", "tick 1");
        assertEquals(List.of("播放战斗曲: plains_theme.ogg", "IDLE -> ACTIVE"), game.chat());
    }

    @Test
    void commandTellsTheVersionAndTheHandshake() throws Exception {
        game.run("join modded");
        game.take();
        game.run("command fightmusic");
        assertEquals(List.of("版本 1.2.0，客户端握手已完成"), game.chat());
    }
}
