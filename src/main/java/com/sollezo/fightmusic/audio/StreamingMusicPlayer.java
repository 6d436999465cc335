/*
 * Streams an audio resource through OpenAL by decoding it with JOrbisAudioStream into a ring of
 * four buffers, and fades its gain one step per tick. start opens the resource, fills the buffers
 * and starts the source. tick must then run once per client tick to move the fade, refill finished
 * buffers and detect the end. beginFadeOut, pauseNow and resume change the gain and pause fields
 * that tick reads. stopAndClose releases the source, buffers and stream and may be called
 * repeatedly.
 */
package com.sollezo.fightmusic.audio;

import com.sollezo.fightmusic.FightMusic;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Optional;

import javax.sound.sampled.AudioFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.sounds.JOrbisAudioStream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

import org.lwjgl.openal.AL10;
import org.lwjgl.openal.ALC10;

public class StreamingMusicPlayer {

    /**
     * At 32768 bytes each, four buffers keep up to 131072 bytes of decoded PCM queued ahead of
     * playback.
     */
    private static final int BUFFER_COUNT = 4;
    /** 每次向 OpenAL 投喂的字节大小（32KB） */
    private static final int CHUNK_BYTES = 32768;

    private int source;
    private final int[] buffers = new int[BUFFER_COUNT];
    /**
     * Number of buffers queued on the source right now; it falls to zero only after readChunk
     * stops supplying data and every processed buffer has been unqueued.
     */
    private int queuedBuffers;

    private JOrbisAudioStream stream;
    private ResourceLocation soundLocation;
    private int sampleRate;
    private int alFormat;

    private boolean loop;
    private boolean open;
    private boolean eof;
    private boolean paused;
    /**
     * Set by tick once the stream has ended and every queued buffer has drained.
     */
    private boolean finished;

    private float currentGain = 1.0f;
    private float targetGain = 1.0f;
    /**
     * Gain change per tick at 20 ticks per second, so a 2-second fade gives 1/40 = 0.025 per tick.
     */
    private float fadeStepPerTick = 1.0f;
    private boolean fadingOut;
    private Runnable onFadeOutComplete;

    public boolean start(ResourceLocation soundLocation, boolean loop, float fadeInSeconds) {
        // Releases anything left from an earlier start so one player never holds two sources.
        stopAndClose();
        // No AL call can work without a current ALC context, so fail before touching any.
        if (!isOpenAlAvailable()) {
            return false;
        }
        try {
            this.soundLocation = soundLocation;
            Optional<Resource> resourceOpt = Minecraft.getInstance()
                    .getResourceManager().getResource(soundLocation);
            if (resourceOpt.isEmpty()) {
                throw new IOException("资源不存在: " + soundLocation);
            }

            stream = new JOrbisAudioStream(resourceOpt.get().open());
            AudioFormat format = stream.getFormat();
            sampleRate = (int) format.getSampleRate();
            // The decoded data is sent as 16-bit PCM; any channel count other than one is sent as
            // stereo.
            alFormat = format.getChannels() == 1 ? AL10.AL_FORMAT_MONO16 : AL10.AL_FORMAT_STEREO16;

            this.loop = loop;
            open = true;
            eof = false;
            paused = false;
            finished = false;
            currentGain = 0f;
            targetGain = 1f;
            // Example: fadeInSeconds 1.5 gives 1/(1.5*20) = 1/30 per tick; zero or negative
            // reaches full gain on the first tick.
            fadeStepPerTick = fadeInSeconds > 0f ? 1f / (fadeInSeconds * 20f) : 1f;

            source = AL10.alGenSources();
            // Relative to the listener at the default position, so the music does not move with
            // the player.
            AL10.alSourcei(source, AL10.AL_SOURCE_RELATIVE, AL10.AL_TRUE);
            // Looping is done by reopening the stream in readChunk, because OpenAL looping would
            // only repeat the buffers already queued.
            AL10.alSourcei(source, AL10.AL_LOOPING, AL10.AL_FALSE);
            AL10.alSourcef(source, AL10.AL_GAIN, 0f);

            for (int i = 0; i < BUFFER_COUNT; i++) {
                buffers[i] = AL10.alGenBuffers();
            }

            // Filling stops early if the stream ends, so a short file may queue fewer than four
            // buffers.
            for (int i = 0; i < BUFFER_COUNT; i++) {
                ByteBuffer pcm = readChunk();
                if (pcm == null) break;
                AL10.alBufferData(buffers[i], alFormat, pcm, sampleRate);
                AL10.alSourceQueueBuffers(source, buffers[i]);
                queuedBuffers++;
            }

            // Nothing decoded means an empty or unreadable stream; cleanup resets every field
            // before reporting failure.
            if (queuedBuffers == 0) {
                stopAndClose();
                return false;
            }

            AL10.alSourcePlay(source);
            return true;
        } catch (Exception e) {
            // Any failure, including a missing resource, is logged and turned into false after
            // cleanup.
            FightMusic.LOGGER.warn("[FightMusic] 无法播放战斗音乐 {}: {}", soundLocation, e.toString());
            stopAndClose();
            return false;
        }
    }

    /**
     * musicVolume is multiplied into the fade gain, so the game's music slider scales the whole
     * fade.
     */
    public void tick(float musicVolume) {
        if (!open || finished) return;

        if (currentGain < targetGain) {
            currentGain = Math.min(currentGain + fadeStepPerTick, targetGain);
        } else if (currentGain > targetGain) {
            currentGain = Math.max(currentGain - fadeStepPerTick, targetGain);
        }

        // A small threshold instead of exact zero absorbs float error; the callback field is
        // cleared before it runs, so each fade-out fires it at most once.
        if (fadingOut && currentGain <= 1e-4f) {
            fadingOut = false;
            Runnable callback = onFadeOutComplete;
            onFadeOutComplete = null;
            if (callback != null) callback.run();
        }

        // Gain is set even while paused, so a fade still advances and can complete.
        AL10.alSourcef(source, AL10.AL_GAIN, currentGain * musicVolume);

        if (paused) return;
        // A handle that is no longer a source marks the player closed, so later ticks do nothing.
        if (!AL10.alIsSource(source)) {
            open = false;
            return;
        }

        int processed = AL10.alGetSourcei(source, AL10.AL_BUFFERS_PROCESSED);
        // Each processed buffer is refilled in place and queued again; once readChunk returns null
        // it is left out, so queuedBuffers drains toward zero.
        while (processed > 0 && queuedBuffers > 0) {
            int buf = AL10.alSourceUnqueueBuffers(source);
            queuedBuffers--;
            processed--;

            ByteBuffer pcm = readChunk();
            if (pcm != null) {
                AL10.alBufferData(buf, alFormat, pcm, sampleRate);
                AL10.alSourceQueueBuffers(source, buf);
                queuedBuffers++;
            }
        }

        int state = AL10.alGetSourcei(source, AL10.AL_SOURCE_STATE);
        // The source stops by itself if it plays through every queued buffer before a refill;
        // playing it again recovers from that underrun.
        if (state == AL10.AL_STOPPED && queuedBuffers > 0) {
            AL10.alSourcePlay(source);
        }

        // The stream is used up and nothing is left queued, so playback is over.
        if (eof && queuedBuffers == 0) {
            AL10.alSourceStop(source);
            finished = true;
        }
    }

    /**
     * Returns the next PCM chunk or null at the end; with loop set, an empty read reopens the
     * resource and reads from its start, so playback continues without a gap.
     */
    private ByteBuffer readChunk() {
        if (eof) return null;
        try {
            ByteBuffer pcm = stream.read(CHUNK_BYTES);
            // An empty read means the decoder has reached the end of the stream.
            if (pcm.hasRemaining()) return pcm;

            if (loop) {
                reopenStream();
                // If reopening failed, eof is already set and null ends playback.
                return eof ? null : stream.read(CHUNK_BYTES);
            }

            eof = true;
            return null;
        } catch (IOException e) {
            eof = true;
            return null;
        }
    }

    /**
     * Replaces the decoder with a fresh one over the same resource; any failure sets eof instead
     * of throwing.
     */
    private void reopenStream() {
        try {
            closeStream();
            if (soundLocation == null) {
                eof = true;
                return;
            }
            Optional<Resource> resourceOpt = Minecraft.getInstance()
                    .getResourceManager().getResource(soundLocation);
            if (resourceOpt.isEmpty()) {
                eof = true;
                return;
            }
            stream = new JOrbisAudioStream(resourceOpt.get().open());
        } catch (IOException e) {
            eof = true;
        }
    }

    /**
     * On a closed or finished player the callback runs at once. Otherwise the step is sized for a
     * fall from full gain, so with seconds 2 a fade from gain 1 takes 40 ticks and a fade from
     * lower gain ends sooner.
     */
    public void beginFadeOut(float seconds, Runnable onComplete) {
        if (!open || finished) {
            onComplete.run();
            return;
        }
        this.onFadeOutComplete = onComplete;
        this.fadingOut = true;
        this.targetGain = 0f;
        this.fadeStepPerTick = seconds > 0f ? 1f / (seconds * 20f) : 1f;
    }

    /**
     * Stops sound immediately; tick still updates gain while paused but no longer refills buffers.
     */
    public void pauseNow() {
        if (!open) return;
        AL10.alSourcePause(source);
        paused = true;
    }

    /**
     * Fades back in from gain 0 and drops any pending fade-out callback, so resuming cancels a
     * fade-out that is still running.
     */
    public void resume(float fadeInSeconds) {
        if (!open) return;
        paused = false;
        finished = false;
        currentGain = 0f;
        targetGain = 1f;
        fadeStepPerTick = fadeInSeconds > 0f ? 1f / (fadeInSeconds * 20f) : 1f;
        fadingOut = false;
        onFadeOutComplete = null;
        AL10.alSourcePlay(source);
    }

    public boolean isFinished() { return finished; }
    public boolean isPaused() { return paused; }
    public boolean isFadingOut() { return fadingOut; }
    public boolean isPlaying() { return open && !paused && !finished; }
    public boolean isOpen() { return open; }

    /**
     * Can run any number of times: each handle is checked before it is deleted and zeroed after,
     * and AL calls are skipped when no context is current.
     */
    public void stopAndClose() {
        if (source != 0 && isOpenAlAvailable() && AL10.alIsSource(source)) {
            AL10.alSourceStop(source);
            AL10.alDeleteSources(source);
        }
        source = 0;
        for (int i = 0; i < buffers.length; i++) {
            if (buffers[i] != 0 && isOpenAlAvailable() && AL10.alIsBuffer(buffers[i])) {
                AL10.alDeleteBuffers(buffers[i]);
            }
            buffers[i] = 0;
        }
        queuedBuffers = 0;
        closeStream();
        open = false;
        paused = false;
        finished = false;
        eof = false;
        onFadeOutComplete = null;
    }

    private void closeStream() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {}
            stream = null;
        }
    }

    /**
     * Any throwable from the context lookup counts as unavailable.
     */
    private static boolean isOpenAlAvailable() {
        try {
            return ALC10.alcGetCurrentContext() != 0;
        } catch (Throwable t) {
            return false;
        }
    }
}
