/*
 * Keeps one app-wide set of picker theme values: colors, corner radii in dp, font sizes in sp and
 * an optional confirm icon. getInstance builds the instance lazily from the application context
 * and reads the dark palette colors once at that point. initialize then overwrites every themable
 * value, and any field can also be set directly afterwards.
 */
package io.trtc.tuikit.albumpickercore.api

import android.content.Context
import android.graphics.drawable.Drawable
import io.trtc.tuikit.albumpickercore.R

class ElneTiaCoreTheme private constructor(context: Context) {

    companion object {
        private const val DEFAULT_SMALL_RADIUS_DP = 4
        private const val DEFAULT_NORMAL_RADIUS_DP = 8
        private const val DEFAULT_BIG_RADIUS_DP = 12

        private const val DEFAULT_SMALL_FONT_SIZE_SP = 10f
        private const val DEFAULT_NORMAL_FONT_SIZE_SP = 14f
        private const val DEFAULT_BIG_FONT_SIZE_SP = 16f

        @Volatile
        private var instance: ElneTiaCoreTheme? = null

        fun getInstance(context: Context): ElneTiaCoreTheme {
            // Double-checked locking: the volatile read skips the lock once the instance is built,
            // and the second check inside the lock stops two threads from each creating one. The
            // context is used only on the first call.
            return instance ?: synchronized(this) {
                instance ?: ElneTiaCoreTheme(context.applicationContext).also { instance = it }
            }
        }
    }


    fun initialize(
        context: Context,
        primaryColor: Int?,
        backgroundColor: Int?,
        backgroundColorSecondary: Int?,
        textColor: Int?,
        textColorSecondary: Int?,
        smallRadius: Int?,
        normalRadius: Int?,
        bigRadius: Int?,
        bigFontSize: Float?,
        normalFontSize: Float?,
        smallFontSize: Float?,
        confirmButtonIcon: Drawable?,
    ) {
        // Each null argument resets its value to the default rather than keeping an earlier
        // setting; for example, passing smallRadius = null after an earlier 6 sets it back to 4.
        // The primary color default is read from the context passed here.
        currentPrimaryColor = primaryColor ?: context.getColor(R.color.album_picker_primary_color)
        this.backgroundColor = backgroundColor ?: darkBackground
        this.backgroundColorSecondary = backgroundColorSecondary ?: darkBackgroundSecondary
        this.textColor = textColor ?: darkTextColor
        this.textColorSecondary = textColorSecondary ?: darkTextColorSecondary
        this.smallRadius = smallRadius ?: DEFAULT_SMALL_RADIUS_DP
        this.normalRadius = normalRadius ?: DEFAULT_NORMAL_RADIUS_DP
        this.bigRadius = bigRadius ?: DEFAULT_BIG_RADIUS_DP
        this.bigFontSize = bigFontSize ?: DEFAULT_BIG_FONT_SIZE_SP
        this.normalFontSize = normalFontSize ?: DEFAULT_NORMAL_FONT_SIZE_SP
        this.smallFontSize = smallFontSize ?: DEFAULT_SMALL_FONT_SIZE_SP
        // This is assigned even when null, so it clears an icon set earlier.
        this.confirmButtonIcon = confirmButtonIcon
    }

    // 自定义圆角值 单位：dp
    var smallRadius: Int = DEFAULT_SMALL_RADIUS_DP
    var normalRadius: Int = DEFAULT_NORMAL_RADIUS_DP
    var bigRadius: Int = DEFAULT_BIG_RADIUS_DP

    // 自定义字体值 单位：sp
    var smallFontSize: Float = DEFAULT_SMALL_FONT_SIZE_SP
    var normalFontSize: Float = DEFAULT_NORMAL_FONT_SIZE_SP
    var bigFontSize: Float = DEFAULT_BIG_FONT_SIZE_SP

    // 颜色配置
    val darkBackground = context.getColor(R.color.album_picker_dark_background)
    val darkBackgroundSecondary = context.getColor(R.color.album_picker_dark_background_secondary)
    val darkTextColor = context.getColor(R.color.album_picker_dark_text_color)
    val darkTextColorSecondary = context.getColor(R.color.album_picker_dark_text_color_secondary)


    var currentPrimaryColor: Int = context.getColor(R.color.album_picker_primary_color)
    /**
     * These defaults read the dark colors above, so the dark fields must stay declared before them
     * in initializer order.
     */
    var backgroundColor: Int = darkBackground
    var backgroundColorSecondary: Int = darkBackgroundSecondary
    var textColor: Int = darkTextColor
    var textColorSecondary: Int = darkTextColorSecondary

    var confirmButtonIcon: Drawable? = null
}
