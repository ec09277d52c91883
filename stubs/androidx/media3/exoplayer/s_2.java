// Stand-in for media3's boolean listener-event lambda under its shrinker name: keeps its values.
package androidx.media3.exoplayer;

public final class s_2 {
    public final boolean value;
    public final int kind;

    public s_2(boolean value, int kind) {
        this.value = value;
        this.kind = kind;
    }
}
