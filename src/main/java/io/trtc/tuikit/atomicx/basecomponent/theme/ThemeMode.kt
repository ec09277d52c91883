/*
 * Lists the three theme mode choices stored in ThemeConfig.mode.
 */
package io.trtc.tuikit.atomicx.basecomponent.theme

enum class ThemeMode {
    SYSTEM,
    LIGHT,
    DARK
}
