// Stand-in for Compose UI's internal ViewLayerContainer (made-up name).
package app.view;

import android.content.Context;

public class LayerContainerView extends LayerContainer {
    public LayerContainerView(Context context) {
        super(context);
    }
}
