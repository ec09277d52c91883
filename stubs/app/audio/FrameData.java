// Stand-in for the transcoder's GL frame (own code no job reaches; app/render's drawFrame reads it).
package app.audio;

public class FrameData {
    public int textureId;
    public float[] transformMatrix;
    public long timestampMs;
    public boolean endOfStream;
}
