// Stand-in for the transcoder's EGL display and surface holder (own code no job reaches; app/render's drawFrame reads it).
package app.player;

public class EglCore {
    public Object display;
    public Object surface;

    public static void checkEglError(String op) {
    }
}
