/*
 * Shows a fixed-height bar at the bottom of the WeChat-style preview and keeps its buttons in step
 * with the store. While attached to a window, it collects the selection, the original flag and the
 * previewed media together. Each emission rewrites the edit visibility, the original label with
 * its mark, and the send label from the store's current state. Edit and send taps go out through
 * Listener, while the original toggle is handled against the store here.
 */
package io.trtc.tuikit.atomicx.elnetia.view.likewechat

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import io.trtc.tuikit.albumpickercore.api.ElneTiaCoreLanguage
import io.trtc.tuikit.albumpickercore.api.ElneTiaCoreTheme
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaType
import io.trtc.tuikit.albumpickercore.api.ElneTiaStore
import io.trtc.tuikit.atomicx.elnetia.R
import io.trtc.tuikit.atomicx.elnetia.util.ElneTiaUtil
import io.trtc.tuikit.atomicx.elnetia.view.common.ElneTiaPreviewViewCommon
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * Bottom bar of the WeChat-style preview: edit (photos only, when showEdit), the original toggle
 * with the selection's total size, and send with the number of media.
 */
class WeChatBottomBarView(
    context: Context,
    private val store: ElneTiaStore,
    private val showEdit: Boolean,
) : FrameLayout(context) {

    interface Listener {
        fun onEditClick()
        fun onClickSend()
    }

    /**
     * Set through setListener; with none set, edit and send taps do nothing.
     */
    private var listener: Listener? = null
    private val theme = ElneTiaCoreTheme.getInstance(context)
    /**
     * The one running collection of store state. It is replaced on each attach and cancelled on
     * detach, so a detached bar stops updating.
     */
    private var observeJob: Job? = null

    private val editButton = TextView(context).apply {
        text = ElneTiaCoreLanguage.getString(context, R.string.album_picker_edit)
        textSize = theme.normalFontSize
        setTextColor(theme.darkTextColor)
        gravity = Gravity.CENTER
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START)
        // Only a starting value: once observing starts, update also hides edit for videos and when
        // nothing is previewed.
        visibility = if (showEdit) View.VISIBLE else View.GONE
        setOnClickListener(WeChatBottomBarClickListener(this@WeChatBottomBarView, 1))
    }

    /**
     * The label and mark are left unset here and are filled in by update.
     */
    private val originalButton = TextView(context).apply {
        textSize = theme.normalFontSize
        setTextColor(theme.darkTextColor)
        gravity = Gravity.CENTER
        compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.spacing_6)
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER)
        setOnClickListener(WeChatBottomBarClickListener(this@WeChatBottomBarView, 2))
    }

    private val sendButton = TextView(context).apply {
        textSize = theme.normalFontSize
        setTextColor(theme.darkTextColor)
        gravity = Gravity.CENTER
        val horizontal = resources.getDimensionPixelSize(R.dimen.spacing_12)
        setPadding(horizontal, 0, horizontal, 0)
        // The send label sits on a rounded rectangle in the primary color, 32 dp tall and centered
        // vertically at the end of the bar.
        background = GradientDrawable().apply {
            setColor(theme.currentPrimaryColor)
            cornerRadius = ElneTiaUtil.dpToPx(context, theme.smallRadius).toFloat()
        }
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, ElneTiaUtil.dpToPx(context, SEND_HEIGHT_DP),
            Gravity.END or Gravity.CENTER_VERTICAL)
        setOnClickListener(WeChatBottomBarClickListener(this@WeChatBottomBarView, 3))
    }

    init {
        val padding = resources.getDimensionPixelSize(R.dimen.spacing_16)
        // Uses the shared preview bar height, the same value ElneTiaPreviewViewCommon offsets the
        // thumbnail strip by, so the strip sits right above this bar.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,
            ElneTiaUtil.dpToPx(context, ElneTiaPreviewViewCommon.BOTTOM_BAR_HEIGHT_DP), Gravity.BOTTOM)
        setPadding(padding, 0, padding, 0)
        setBackgroundColor(theme.darkBackground)
        // Taps on the bar itself stop here instead of reaching the pager below.
        setOnClickListener(WeChatBottomBarClickListener(this, 0))
        addView(editButton)
        addView(originalButton)
        addView(sendButton)
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Without a view-tree lifecycle owner nothing is observed, and the original and send
        // labels stay empty.
        val owner = findViewTreeLifecycleOwner() ?: return
        // Cancelling first keeps a second attach from running two collections.
        observeJob?.cancel()
        observeJob = owner.lifecycleScope.launch {
            // combine emits whenever any of the three flows changes. Only the media is passed on
            // because update reads the selection and the original flag straight from store.state,
            // so a selection change still refreshes both labels.
            combine(store.state.selectedMedias, store.state.isOriginalSelected, store.state.currentPreviewMedia) { _, _, media ->
                media
            }.collect { media -> update(media?.type) }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        observeJob?.cancel()
        observeJob = null
    }

    private fun update(previewType: ElneTiaMediaType?) {
        // Edit shows only when showEdit is set and a non-video is previewed. With showEdit true, a
        // photo gives VISIBLE, while a video or no media gives GONE.
        editButton.visibility = if (showEdit && previewType != null && previewType != ElneTiaMediaType.VIDEO) View.VISIBLE else View.GONE
        originalButton.text = ElneTiaUtil.originalLabel(context, store.state)
        originalButton.setCompoundDrawablesRelativeWithIntrinsicBounds(originalMark(), null, null, null)
        sendButton.text = ElneTiaUtil.sendLabel(context, store.state)
    }

    /**
     * A filled dot while original is on, an empty ring otherwise.
     */
    private fun originalMark(): GradientDrawable {
        // A new 16 dp drawable is built on every update, so the mark follows the original flag as
        // read at that moment.
        val size = ElneTiaUtil.dpToPx(context, MARK_SIZE_DP)
        return GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setSize(size, size)
            if (store.state.isOriginalSelected.value) setColor(theme.currentPrimaryColor)
            else setStroke(ElneTiaUtil.dpToPx(context, 1), theme.darkTextColor)
        }
    }

    companion object {
        private const val SEND_HEIGHT_DP = 32
        private const val MARK_SIZE_DP = 16

        @JvmStatic
        fun onBarClick(view: WeChatBottomBarView, v: View) {
        }

        @JvmStatic
        fun onEditClick(view: WeChatBottomBarView, v: View) {
            view.listener?.onEditClick()
        }

        /**
         * Original is refused while a selected media is over the size limit.
         */
        @JvmStatic
        fun onOriginalClick(view: WeChatBottomBarView, v: View) {
            // toggleOriginalSelection reports a refusal by returning false; the message then
            // carries the configured maxOutputFileSizeInMB.
            if (!view.store.toggleOriginalSelection()) {
                ElneTiaUtil.showMessage(view.context, ElneTiaCoreLanguage.getString(
                    view.context, R.string.album_picker_original_oversized_blocked, view.store.config.maxOutputFileSizeInMB))
            }
        }

        @JvmStatic
        fun onSendClick(view: WeChatBottomBarView, v: View) {
            view.listener?.onClickSend()
        }
    }
}
