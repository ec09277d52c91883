/*
 * Paints a ShapeDrawable with a top-to-bottom two-color gradient that is rebuilt whenever the
 * drawable's size changes.
 */
package album.grid

import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable

/**
 * Vertical gradient from startColor at the top to endColor at the bottom of the shape.
 */
class GradientShaderFactory(
    private val startColor: Int,
    private val endColor: Int,
) : ShapeDrawable.ShaderFactory() {
    /**
     * ShapeDrawable calls this with each new size, so the gradient always spans the full height;
     * CLAMP repeats the edge colors.
     */
    override fun resize(width: Int, height: Int): Shader =
        LinearGradient(0f, 0f, 0f, height.toFloat(), startColor, endColor, Shader.TileMode.CLAMP)
}
