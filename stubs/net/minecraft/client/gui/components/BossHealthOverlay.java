package net.minecraft.client.gui.components;

import com.sollezo.fightmusic.mixin.BossHealthOverlayAccessor;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Minecraft {@code BossHealthOverlay} 的替身（stubs/，非原版代码）：屏幕上方的 Boss 血条。
 * 直接实现模组的 {@link BossHealthOverlayAccessor}，代替 fightmusic.mixins.json 要求的 Mixin 织入。
 */
public class BossHealthOverlay implements BossHealthOverlayAccessor {

    private final Map<UUID, LerpingBossEvent> events = new LinkedHashMap<>();

    @Override
    public Map<UUID, LerpingBossEvent> getEvents() {
        return events;
    }
}
