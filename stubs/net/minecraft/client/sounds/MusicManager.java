package net.minecraft.client.sounds;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.Music;
import net.neoforged.neoforge.client.event.SelectMusicEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Minecraft {@code MusicManager} 的替身（stubs/，非原版代码）：原版背景音乐。
 * 每 tick 经 {@link SelectMusicEvent} 询问要播放的情境音乐，为 null 时不开始任何音乐；
 * 不模拟曲目时长，一首一直播放到被停止或被别的音乐替换。
 */
public class MusicManager {

    private final Minecraft minecraft;
    private Music currentMusic;

    public MusicManager(final Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void tick() {
        // This only records the choice: no sound plays and there is no delay between tracks,
        // unlike Minecraft.
        Music music = NeoForge.EVENT_BUS.post(new SelectMusicEvent(minecraft.getSituationalMusic())).getMusic();
        if (music != null) {
            currentMusic = music;
        }
    }

    public void stopPlaying() {
        currentMusic = null;
    }

    public Music getCurrentMusic() {
        return currentMusic;
    }
}
