/*
 * Builds a dark header bar for a media preview screen in code, with a tinted back icon at the
 * start and a text edit button at the end. Clicks on them go to the Listener passed in. While the
 * view is attached to a window, it follows the store's current preview media and shows the edit
 * button only for media that is present and not a video.
 */
package io.trtc.tuikit.atomicx.elnetia.view.likewhatsapp

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import io.trtc.tuikit.albumpickercore.api.ElneTiaCoreLanguage
import io.trtc.tuikit.albumpickercore.api.ElneTiaCoreTheme
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaType
import io.trtc.tuikit.albumpickercore.api.ElneTiaStore
import io.trtc.tuikit.atomicx.elnetia.R
import io.trtc.tuikit.atomicx.elnetia.util.ElneTiaUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class WhatsAppPreviewHeaderView(
    context: Context,
    private val store: ElneTiaStore,
    private val listener: Listener
) : FrameLayout(context) {

    /**
     * onEditClick has an empty default body, so an implementer only has to provide onDismiss.
     */
    interface Listener {
        fun onDismiss()
        fun onEditClick() {}
    }

    private val theme: ElneTiaCoreTheme = ElneTiaCoreTheme.getInstance(context)

    /**
     * Set on each attach and cancelled and cleared on detach, so the collection never runs while
     * the view is off-window. A later re-attach starts a new job.
     */
    private var mediaObserverJob: Job? = null

    internal val editButton: TextView

    init {
        val height = ElneTiaUtil.dpToPx(context, HEADER_HEIGHT_DP)
        val padding = resources.getDimensionPixelSize(R.dimen.spacing_16)
        val bgColor = theme.darkBackground
        val textColor = theme.darkTextColor

        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, height).apply {
            gravity = Gravity.TOP
        }
        setPadding(padding, 0, padding, 0)
        setBackgroundColor(bgColor)

        val iconSize = ElneTiaUtil.dpToPx(context, BACK_ICON_SIZE_DP)
        val backIcon = ImageView(context).apply {
            setImageResource(R.drawable.album_picker_ic_back)
            setColorFilter(textColor)
            layoutParams = LayoutParams(iconSize, iconSize).apply {
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
            }
            setOnClickListener { listener.onDismiss() }
        }
        addView(backIcon)

        editButton = TextView(context).apply {
            text = ElneTiaCoreLanguage.getString(context, R.string.album_picker_edit)
            textSize = theme.bigFontSize
            setTextColor(textColor)
            gravity = Gravity.CENTER
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }
            setOnClickListener { listener.onEditClick() }
        }
        addView(editButton)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // With no lifecycle owner in the view tree, nothing is collected. The edit button then
        // keeps its default VISIBLE state.
        val lifecycleOwner = findViewTreeLifecycleOwner() ?: return
        mediaObserverJob = lifecycleOwner.lifecycleScope.launch {
            store.state.currentPreviewMedia.collect { media ->
                // Editing is only offered for non-video media.
                val isImage = media != null && media.type != ElneTiaMediaType.VIDEO
                // For example, null media gives GONE, and non-null media whose type is not VIDEO
                // gives VISIBLE.
                editButton.visibility = if (isImage) VISIBLE else GONE
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling stops the collect loop, so later emissions no longer touch editButton.
        mediaObserverJob?.cancel()
        mediaObserverJob = null
    }

    companion object {
        private const val HEADER_HEIGHT_DP = 44
        private const val BACK_ICON_SIZE_DP = 24
    }
}
