// Stand-in for Material's CarouselLayoutManager with the shrinker-named members the carousel
// helpers read (its orientation helper q, size fields and padding getters are not public).
package com.google.android.material.carousel;

import androidx.recyclerview.widget.RecyclerView;
import app.carousel.BaseOrientationHelper;

public abstract class CarouselLayoutManager extends RecyclerView.LayoutManager {
    public BaseOrientationHelper q;
    public int n;
    public int o;

    public boolean D0() {
        return false;
    }

    public boolean E0() {
        return false;
    }

    public int D() {
        return 0;
    }

    public int E() {
        return 0;
    }

    public int F() {
        return 0;
    }

    public int G() {
        return 0;
    }
}
