/*
 * Builds two tables at class load: RecorderAction PAUSE, RECORD and STOP map to 1 to 3, and the
 * AAC, AMR and Opus codecs map to 1 to 6. Each store is guarded on its own against
 * NoSuchFieldError.
 */
package recording;

import audio.AudioCodec;
import audio.RecorderAction;

public abstract class ActionCodecMapping {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;

    static {
        int[] actions = new int[RecorderAction.values().length];
        try {
            actions[RecorderAction.PAUSE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            actions[RecorderAction.RECORD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            actions[RecorderAction.STOP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = actions;
        // Codecs not listed, such as Wav, Pcm16bits and Flac, stay 0 and match none of the case
        // numbers 1 to 6.
        int[] codecs = new int[AudioCodec.values().length];
        try {
            codecs[AudioCodec.AacLc.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            codecs[AudioCodec.AacEld.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            codecs[AudioCodec.AacHe.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            codecs[AudioCodec.AmrNb.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            codecs[AudioCodec.AmrWb.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            codecs[AudioCodec.Opus.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$1 = codecs;
    }
}
