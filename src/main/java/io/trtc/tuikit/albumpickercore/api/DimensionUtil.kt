package io.trtc.tuikit.albumpickercore.api

import android.content.Context
import android.util.TypedValue

object DimensionUtil {

    /**
     * Convert Dimension to Pixel
     *
     * @param context Context
     * @param name Field name
     * @param complexUnitType Complex Unit Dimension
     * @param value Value
     * @return Pixel Value for Actual Layout
     */
    fun toPixels(
        context: Context, name: String, complexUnitType: Int, value: Float
    ): Float {
        // Scales by the display metrics, for example 8 dp at density 2.0 gives 16 px.
        return TypedValue.applyDimension(
            complexUnitType, value, context.resources.displayMetrics
        )
    }

    /**
     * Converts dp to pixels.
     */
    fun toPixels(context: Context, dp: Float): Float =
        toPixels(context, "context", TypedValue.COMPLEX_UNIT_DIP, dp)

    /**
     * The same conversion for a whole-number value.
     */
    fun toPixels(context: Context, name: String, complexUnitType: Int, value: Int): Float =
        toPixels(context, name, complexUnitType, value.toFloat())
}
