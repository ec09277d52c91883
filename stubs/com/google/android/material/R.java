// Stand-in for the Material library's generated R (AARs ship no R class): the one id used here.
package com.google.android.material;

public final class R {
    public static final class dimen {
        public static final int m3_carousel_debug_keyline_width = 0;
    }
}
