// Stand-in for Compose UI's internal GraphicsViewLayer under its shrinker name.
package androidx.compose.ui.graphics.layer;

import app.view.LayerContainer;

public class j_2 implements e_2 {
    public j_2(LayerContainer layerContainer) {
    }
}
