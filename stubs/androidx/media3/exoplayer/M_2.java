// Stand-in for a media3-exoplayer internal (shrinker name): ExoPlayerImplInternal with its handler i.
package androidx.media3.exoplayer;

public class M_2 {
    public final Handler i = new Handler();

    public static class Handler {
        public Message a(int what, Object obj) {
            return new Message();
        }
    }

    public static class Message {
        public void b() {
        }
    }
}
