package net.minecraft.world;

/**
 * Minecraft {@code BossEvent} 的替身（stubs/，非原版代码）：一条 Boss 血条的颜色与样式。
 */
public abstract class BossEvent {

    private final BossBarColor color;
    private final BossBarOverlay overlay;

    protected BossEvent(final BossBarColor color, final BossBarOverlay overlay) {
        this.color = color;
        this.overlay = overlay;
    }

    public BossBarColor getColor() {
        return color;
    }

    public BossBarOverlay getOverlay() {
        return overlay;
    }

    /**
     * Only RED exists here; the game has six other colors.
     */
    public enum BossBarColor { RED }

    public enum BossBarOverlay { NOTCHED_10 }
}
