/*
 * Contract for a recorder that takes a config and callback, can pause, resume, cancel and dispose,
 * and reports its state and buffers.
 */
package recording;

import audio.RecordConfig;
import java.util.ArrayList;
import functions.BooleanCallback;

public interface Recorder {
    void cancel();

    void dispose();

    ArrayList getBuffers();

    boolean isPaused();

    boolean isRecording();

    void pause();

    void resume();

    void setCallback(BooleanCallback booleanCallback);

    void setConfig(RecordConfig recordConfig);
}
