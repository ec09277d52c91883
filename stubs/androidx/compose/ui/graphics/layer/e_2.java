// Stand-in for Compose UI's internal GraphicsLayerImpl under its shrinker name.
package androidx.compose.ui.graphics.layer;

public interface e_2 {
}
