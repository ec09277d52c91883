// Stand-in for androidx.core's ResourcesCompat font-callback lambda: does nothing.
package dispatch;

import android.graphics.Typeface;

public class TypefaceRequest {
    public void onTypeface(Typeface typeface) {
    }
}
