package net.neoforged.neoforge.client.event;

import net.minecraft.sounds.Music;
import net.neoforged.bus.api.Event;

/**
 * NeoForge {@code SelectMusicEvent} 的替身（stubs/，非原版代码）：原版音乐管理器选择情境音乐时发布；
 * 监听器可替换或置空（不播放）。
 */
public class SelectMusicEvent extends Event {

    private Music music;

    public SelectMusicEvent(final Music music) {
        this.music = music;
    }

    public Music getMusic() {
        return music;
    }

    public void setMusic(final Music music) {
        this.music = music;
    }
}
