// Stand-in for the Flutter embedding's ViewUtils.ViewSelector under its shrinker name (not served by any registry).
package U5;

import android.view.View;

public interface d_2 {
    boolean a(View view);
}
