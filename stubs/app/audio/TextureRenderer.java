// Stand-in for the transcoder's GL texture program (own code no job reaches; app/render's drawFrame reads it).
package app.audio;

import java.nio.FloatBuffer;

public class TextureRenderer {
    public FloatBuffer vertexBuffer;
    public int program;
    public int positionHandle;
    public int textureCoordHandle;
    public int mvpMatrixHandle;
    public float[] mvpMatrix;
    public int texMatrixHandle;

    public static void checkGlError(String op) {
    }
}
