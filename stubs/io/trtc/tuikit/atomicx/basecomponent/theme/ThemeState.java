// Stand-in for the Tencent AtomicX kit's ThemeState (not served by any registry): its shared instance.
package io.trtc.tuikit.atomicx.basecomponent.theme;

public final class ThemeState {
    public static final ThemeState shared = new ThemeState();
}
