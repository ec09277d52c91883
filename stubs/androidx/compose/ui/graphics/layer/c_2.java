// Stand-in for Compose UI's GraphicsLayer under its shrinker name (its constructor is library-internal).
package androidx.compose.ui.graphics.layer;

public class c_2 {
    public c_2(e_2 impl) {
    }
}
