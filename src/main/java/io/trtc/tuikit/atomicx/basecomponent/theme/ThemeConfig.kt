/*
 * Holds a theme mode and an optional primary color string, serializable with kotlinx.serialization
 * and parcelable for Android bundles.
 */
package io.trtc.tuikit.atomicx.basecomponent.theme

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class ThemeConfig(
    val mode: ThemeMode,
    val primaryColor: String?
) : Parcelable
