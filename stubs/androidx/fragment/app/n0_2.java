// Stand-in for androidx.fragment's internal SpecialEffectsController.Operation (shrinker name).
package androidx.fragment.app;

import android.view.View;

public class n0_2 {
    public Owner c;
    public r0_2 a;

    public void c(f_2 effect) {
    }

    public static class Owner {
        public View G;
    }
}
