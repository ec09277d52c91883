// Stand-in for the atomicx base component's full-screen dialog (Compose), which is not in this tree;
// only ComputeTask (kind 2), which nothing constructs, reaches it.
package io.trtc.tuikit.atomicx.basecomponent.basiccontrols;

import android.view.Window;
import androidx.compose.runtime.MutableState;

public final class FullScreenDialogKt {
    private FullScreenDialogKt() {
    }

    public static void a(Window window, MutableState<?> state) {
    }
}
