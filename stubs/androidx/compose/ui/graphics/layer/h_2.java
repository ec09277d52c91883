// Stand-in for Compose UI's internal GraphicsLayerV29 under its shrinker name.
package androidx.compose.ui.graphics.layer;

public class h_2 implements e_2 {
}
