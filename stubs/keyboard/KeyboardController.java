// Stand-in for androidx.core's internal SoftwareKeyboardControllerCompat impl: keeps its view.
package keyboard;

import android.view.View;

public final class KeyboardController {
    public final View view;
    public final int kind;

    public KeyboardController(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }
}
