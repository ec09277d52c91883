// Stand-in for the record plugin's AudioCodec (the Flutter plugin is not served by any registry).
package audio;

public enum AudioCodec {
    AacLc,
    AacEld,
    AacHe,
    AmrNb,
    AmrWb,
    Flac,
    Pcm16bits,
    Opus,
    Wav
}
