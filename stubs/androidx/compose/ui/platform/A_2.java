// Stand-in for Compose UI's internal AndroidComposeView under its shrinker name.
package androidx.compose.ui.platform;

import android.content.Context;
import android.view.ViewGroup;

public abstract class A_2 extends ViewGroup {
    public A_2(Context context) {
        super(context);
    }
}
