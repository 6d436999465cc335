package net.minecraft.client.sounds;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Minecraft {@code JOrbisAudioStream} 的替身（stubs/，非原版代码）：
 * 经 vorbisspi 把 Ogg Vorbis 解码为 16 位小端 PCM。
 */
public class JOrbisAudioStream implements AutoCloseable {

    private final AudioInputStream pcm;

    public JOrbisAudioStream(final InputStream in) throws IOException {
        try {
            AudioInputStream ogg = AudioSystem.getAudioInputStream(new BufferedInputStream(in));
            AudioFormat source = ogg.getFormat();
            AudioFormat target = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, source.getSampleRate(), 16,
                    source.getChannels(), source.getChannels() * 2, source.getSampleRate(), false);
            pcm = AudioSystem.getAudioInputStream(target, ogg);
        } catch (UnsupportedAudioFileException e) {
            in.close();
            throw new IOException(e);
        }
    }

    public AudioFormat getFormat() {
        return pcm.getFormat();
    }

    /** 读出至多 size 字节 PCM（直接缓冲区）；流结束时为空 */
    public ByteBuffer read(final int size) throws IOException {
        byte[] data = new byte[size];
        int filled = 0;
        while (filled < size) {
            int n = pcm.read(data, filled, size - filled);
            if (n < 0) {
                break;
            }
            filled += n;
        }
        return ByteBuffer.allocateDirect(filled).put(data, 0, filled).flip();
    }

    @Override
    public void close() throws IOException {
        pcm.close();
    }
}
