package io.trtc.tuikit.atomicx.elnetia.view.common

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import io.trtc.tuikit.albumpickercore.api.ElneTiaCoreLanguage
import io.trtc.tuikit.atomicx.elnetia.util.ElneTiaUtil

/**
 * Permission Guide Overlay
 *
 * A semi-transparent full-screen overlay with a guide card.
 *
 * The title and description are chosen via [PermissionOverlayType].
 *
 * Layout rules:
 * - Full-screen semi-transparent black background (Alpha 0.7)
 * - Intercept touch events to block clicks from penetrating
 * - Near the top, from top to bottom: title (18sp Bold white) -> description (15sp white),
 *   in a card of fixed width 240dp, centered horizontally within the overlay
 */
class PermissionOverlayView(
    context: Context,
    private val type: PermissionOverlayType
) : FrameLayout(context) {

    /**
     * These properties must stay above the init block, because Kotlin runs initializers in order
     * and createCard reads both strings.
     */
    private val title: String = ElneTiaCoreLanguage.getString(context, type.titleRes)
    private val description: String = ElneTiaCoreLanguage.getString(context, type.descriptionRes)

    companion object {
        private const val OVERLAY_ALPHA = 0.7f

        private const val TITLE_FONT_SIZE_SP = 18f

        private const val DESCRIPTION_FONT_SIZE_SP = 15f

        private const val CARD_WIDTH_DP = 240

        private const val TITLE_DESC_SPACING_DP = 4

        private const val CARD_TOP_MARGIN_DP = 8

        private const val CARD_PADDING_HORIZONTAL_DP = 16

        private const val CARD_PADDING_VERTICAL_DP = 10
    }

    /**
     * The view is fully built here, so show() and dismiss() only toggle visibility and never
     * rebuild it.
     */
    init {
        setupView()
    }

    /**
     * Create the guide card container
     *
     * A vertical, horizontally centered layout holding the title and the description below it.
     */
    private fun createCard(): LinearLayout {
        val card = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            val horizontalPadding = ElneTiaUtil.dpToPx(context, CARD_PADDING_HORIZONTAL_DP)
            val verticalPadding = ElneTiaUtil.dpToPx(context, CARD_PADDING_VERTICAL_DP)
            setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        }

        val titleView = TextView(context).apply {
            text = title
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_FONT_SIZE_SP)
            typeface = Typeface.DEFAULT_BOLD
            // CENTER keeps every wrapped line centered, not only the text block.
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        card.addView(titleView)

        val descriptionView = TextView(context).apply {
            text = description
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, DESCRIPTION_FONT_SIZE_SP)
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = ElneTiaUtil.dpToPx(context, TITLE_DESC_SPACING_DP)
            }
        }
        card.addView(descriptionView)

        return card
    }

    /**
     * Build the view structure
     *
     * Set the whole overlay as a full-screen semi-transparent container, intercept touch events,
     * and add the guide card with a fixed width, positioned at the top and centered horizontally.
     */
    private fun setupView() {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // 0.7 * 255 = 178.5, truncated to an alpha of 178 over pure black.
        setBackgroundColor(Color.argb((OVERLAY_ALPHA * 255).toInt(), 0, 0, 0))
        // Clickable and focusable, so taps anywhere on the overlay are consumed and do not reach
        // the views underneath.
        isClickable = true
        isFocusable = true

        val card = createCard()
        // The fixed width makes long text wrap. With 16dp padding on each side, the text gets 240
        // - 32 = 208dp.
        val cardWidth = ElneTiaUtil.dpToPx(context, CARD_WIDTH_DP)
        val cardParams = LayoutParams(
            cardWidth,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // Gravity works here because the parent is a FrameLayout. The card sits 8dp below the
            // top and is centered horizontally.
            gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            topMargin = ElneTiaUtil.dpToPx(context, CARD_TOP_MARGIN_DP)
        }
        addView(card, cardParams)
    }

    /**
     * Hide the overlay
     */
    fun dismiss() {
        // GONE also stops the overlay from blocking touches. The view stays attached, so show()
        // can bring it back.
        visibility = View.GONE
    }

    /**
     * Show the overlay
     */
    fun show() {
        visibility = View.VISIBLE
    }
}
