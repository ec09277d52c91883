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
}
