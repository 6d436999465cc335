/*
 * Holds what the client knows about the current server: whether it has the mod, the combat state
 * it last reported for this player, and its version string. At login a hello is sent only if the
 * server registered the hello channel; the ack handler then sets the mod flag and version, and
 * combat packets update the state. Logging out resets all three fields.
 */
package com.sollezo.fightmusic.network;

import com.sollezo.fightmusic.util.DebugChat;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.ConnectionProtocol;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * 客户端网络状态单例：记录当前连接服务端是否装有本模组、权威战斗状态与协商版本。
 * 由 {@link NetworkHandler} 中注册的处理器与登录事件更新。线程安全（volatile）。
 */
public final class ClientNetworkState {

    /**
     * Stays false until a handshake ack arrives; the client detector stops scanning once it turns
     * true.
     */
    private static volatile boolean serverHasMod = false;

    private static volatile boolean serverCombatState = false;

    /**
     * Empty until an ack supplies the server's version.
     */
    private static volatile String serverVersion = "";

    private ClientNetworkState() {
    }

    /**
     * Sending without this channel check could cause a connection error on a server that lacks the
     * mod.
     */
    public static void onLoggingIn(final ClientPlayerNetworkEvent.LoggingIn event) {
        // 仅当服务端通道已注册（装有本模组）时才发包，避免无模组服务端引发连接错误
        if (NetworkRegistry.hasChannel(event.getConnection(), ConnectionProtocol.PLAY, HelloPayload.TYPE.id())) {
            PacketDistributor.sendToServer(new HelloPayload(NetworkHandler.PROTOCOL_VERSION));
        }
    }

    public static void onLoggingOut(final ClientPlayerNetworkEvent.LoggingOut event) {
        reset();
    }

    /**
     * Runs from the ack handler and switches the client to server-reported combat state.
     */
    public static void onHandshakeAck(final String version) {
        serverHasMod = true;
        serverVersion = version;
        DebugChat.debug("已确认服务端安装模组（版本 " + version + "），启用服务端发包模式");
    }

    /**
     * Packets naming any UUID other than the local player's, or arriving while there is no player,
     * are ignored.
     */
    public static void onCombatState(final UUID playerId, final boolean inCombat) {
        final Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && playerId.equals(mc.player.getUUID())) {
            serverCombatState = inCombat;
        }
    }

    public static boolean serverHasMod() {
        return serverHasMod;
    }

    public static boolean serverCombatState() {
        return serverCombatState;
    }

    public static String serverVersion() {
        return serverVersion;
    }

    /**
     * Also used by logout, so the next server starts from the no-mod defaults.
     */
    public static void reset() {
        serverHasMod = false;
        serverCombatState = false;
        serverVersion = "";
    }
}
