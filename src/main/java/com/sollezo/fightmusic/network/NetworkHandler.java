/*
 * Registers the three payload types with their codecs and handlers when the registration event
 * fires; each side handles only the direction it receives.
 */
package com.sollezo.fightmusic.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * 注册本模组网络通道与负载处理器。通道均为可选，未安装本模组的一端不受影响。
 *
 * 数据流：
 *  - C → S：{@link HelloPayload} 握手宣告
 *  - S → C：{@link HandshakeAckPayload} 服务端回包
 *  - S → C：{@link CombatStatePayload} 服务端权威战斗状态下发
 */
public final class NetworkHandler {

    /**
     * Sent in the hello and also used as the registrar version string, here "1".
     */
    public static final int PROTOCOL_VERSION = 1;

    private NetworkHandler() {
    }

    public static void register(final RegisterPayloadHandlersEvent event) {
        // optional() lets a peer without these channels still connect; the hello channel check on
        // the client relies on this.
        PayloadRegistrar registrar = event.registrar(Integer.toString(PROTOCOL_VERSION)).optional();

        registrar.playToServer(HelloPayload.TYPE, HelloPayload.STREAM_CODEC, HelloPayload::handle);
        registrar.playToClient(HandshakeAckPayload.TYPE, HandshakeAckPayload.STREAM_CODEC, HandshakeAckPayload::handle);
        registrar.playToClient(CombatStatePayload.TYPE, CombatStatePayload.STREAM_CODEC, CombatStatePayload::handle);
    }
}
