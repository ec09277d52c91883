// Stand-in for Compose UI's internal GraphicsLayerV23 under its shrinker name.
package androidx.compose.ui.graphics.layer;

import android.view.View;
import app.draw.PathCache;
import app.graphics.MatrixCache;

public class f_2 implements e_2 {
    public f_2(View ownerView, MatrixCache matrixCache, PathCache pathCache) {
    }
}
