// Stand-in for androidx.core's WindowInsetsControllerCompat.Impl35 under its shrinker name: keeps its window.
package androidx.core.view;

import android.view.Window;
import keyboard.KeyboardController;

public class J0_2 {
    public final Window window;
    public final KeyboardController keyboard;

    public J0_2(Window window, KeyboardController keyboard) {
        this.window = window;
        this.keyboard = keyboard;
    }
}
