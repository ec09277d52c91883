/*
 * Holds one recording session's config, listener and state flags, and builds the encoder for the
 * configured codec. start sets recording, clears paused, releases a permit on resumeSignal and
 * tells the listener's controller to RECORD. release tears down the source and encoder, then
 * clears thread and calls onFinished whatever happened before.
 */
package recording;

import android.media.AudioRecord;

import audio.AudioCodec;
import audio.AudioSource;
import audio.RecordConfig;
import audio.RecorderAction;
import app.bridge2.MathUtils;
import kotlin.NoWhenBranchMatchedException;
import encoder.AacEncoder;
import encoder.CompressedEncoder;
import encoder.PcmEncoder;
import encoder.WavEncoder;
import java.io.File;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import media.encoder.Encoder;

public final class AudioRecordingThread {
    public final RecordConfig config;

    public final RecordListener listener;
    public final AtomicBoolean paused;
    public final AtomicBoolean recording;
    /**
     * Fair, with no permits at first: an acquire blocks until start releases one, and waiting
     * threads are served in arrival order.
     */
    public final Semaphore resumeSignal;
    public volatile AudioSource source;
    public Thread thread;
    public boolean deleteOnFail;


    public AudioRecordingThread(RecordConfig recordConfig, RecordListener recordListener) {
        this.config = recordConfig;
        this.listener = recordListener;
        this.recording = new AtomicBoolean(false);
        this.paused = new AtomicBoolean(false);
        this.resumeSignal = new Semaphore(0, true);
    }

    /**
     * True only while a thread is set and the recording flag is on; release clears thread, so this
     * turns false after teardown even if the flag stays set.
     */
    public final boolean isRecording() {
        return this.thread != null && this.recording.get();
    }

    public final void start() {
        this.recording.set(true);
        this.paused.set(false);
        this.resumeSignal.release();
        this.listener.controller.setAction(RecorderAction.RECORD);
    }

    /**
     * The three AAC codecs share one encoder fixed at 44100 Hz and two channels; Opus, AMR-NB,
     * AMR-WB and Flac share CompressedEncoder with distinct arguments. Any codec outside these
     * cases throws NoWhenBranchMatchedException.
     */
    public final MathUtils createEncoder() {
        AudioCodec audioCodec = this.config.codec;
        switch (audioCodec) {
            case Wav:
                return new WavEncoder(17);
            case Pcm16bits:
                return new PcmEncoder(17);
            case AacLc:
            case AacEld:
            case AacHe:
                AacEncoder encoder = new AacEncoder(17);
                encoder.sampleRate = 44100;
                encoder.channelCount = 2;
                encoder.channelConfig = 2;
                return encoder;
            case Opus:
                return new CompressedEncoder(3);
            case AmrNb:
                return new CompressedEncoder(0);
            case AmrWb:
                return new CompressedEncoder(1);
            case Flac:
                return new CompressedEncoder(2);
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    // Stops and closes the source and writer, removes the output file if deleteOnFail is set, then reports completion.
    public final void release(AudioSource audioSource, Encoder encoder) {
        RecordListener recordListener = this.listener;
        try {
            if (audioSource != null) {
                AudioRecord audioRecord = audioSource.audioRecord;
                // stop is called only when the recorder reports RECORDSTATE_RECORDING, and either
                // argument may be null.
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                }
            }
            if (audioSource != null) {
                audioSource.close();
            }
            if (encoder != null) {
                encoder.close();
            }
            if (this.deleteOnFail) {
                String outputPath = this.config.outputPath;
                if (outputPath != null) {
                    try {
                        File file = new File(outputPath);
                        if (file.exists()) {
                            file.delete();
                        }
                    } catch (SecurityException unused) {
                    }
                }
            }
        } catch (Exception e) {
            // Any other failure goes to onError; the finally block still runs afterwards, so
            // onFinished follows onError.
            recordListener.onError(e);
        } finally {
            this.thread = null;
            recordListener.onFinished();
        }
    }
}
