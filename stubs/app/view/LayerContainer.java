// Stand-in for Compose UI's internal DrawChildContainer (made-up name).
package app.view;

import android.content.Context;
import android.widget.FrameLayout;

public class LayerContainer extends FrameLayout {
    public LayerContainer(Context context) {
        super(context);
    }
}
