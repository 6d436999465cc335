package net.minecraft.client.gui.components;

import net.minecraft.world.BossEvent;

/**
 * Minecraft {@code LerpingBossEvent} 的替身（stubs/，非原版代码）：客户端显示的 Boss 血条。
 */
public class LerpingBossEvent extends BossEvent {

    /**
     * Takes only color and overlay, unlike Minecraft's, which also takes id, name and progress.
     */
    public LerpingBossEvent(final BossBarColor color, final BossBarOverlay overlay) {
        super(color, overlay);
    }
}
