// Stand-in for the transcoder's frame renderer type (own code no job reaches; app/render's LayerRenderer implements it).
package app.graphics;

import app.audio.FrameData;

public interface FrameRenderer {
    void drawFrame(FrameData frame);
}
