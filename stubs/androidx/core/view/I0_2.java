// Stand-in for androidx.core's WindowInsetsControllerCompat.Impl30 under its shrinker name: keeps its window.
package androidx.core.view;

import android.view.Window;
import keyboard.KeyboardController;

public class I0_2 {
    public final Window window;
    public final KeyboardController keyboard;

    public I0_2(Window window, KeyboardController keyboard) {
        this.window = window;
        this.keyboard = keyboard;
    }
}
