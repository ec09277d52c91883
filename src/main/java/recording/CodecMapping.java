/*
 * Maps each of nine AudioCodec constants to cases 1 to 9 at class load, each guarded against
 * NoSuchFieldError. Its numbers differ from the codec table in ActionCodecMapping, where Opus is 6
 * but here is 8, so the two tables are not interchangeable.
 */
package recording;

import audio.AudioCodec;

public abstract class CodecMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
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
            codecs[AudioCodec.Flac.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            codecs[AudioCodec.Pcm16bits.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            codecs[AudioCodec.Opus.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            codecs[AudioCodec.Wav.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = codecs;
    }
}
