/*
 * Exposes a ThemeState to Compose content; reads with no provided value get ThemeState.shared.
 */
package io.trtc.tuikit.atomicx.basecomponent.theme

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Being static, replacing the provided value recomposes the whole provided subtree, not only its
 * readers.
 */
val LocalTheme = staticCompositionLocalOf<ThemeState> {
    ThemeState.shared
}
