/*
 * Draws the top bar of the WeChat-style preview and keeps its badge in step with the store while
 * observing. startObserving combines the previewed media with the selection and maps them to the
 * media's index among entries not pending removal, and updateBadge draws that index. stopObserving
 * ends the collection, and the caller decides when each one runs. A badge tap goes to
 * toggleSelection, whose effect depends on the flag set through setPreviewFromSelection.
 */
package io.trtc.tuikit.atomicx.elnetia.view.likewechat

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import io.trtc.tuikit.albumpickercore.api.ElneTiaCoreTheme
import io.trtc.tuikit.albumpickercore.api.ElneTiaStore
import io.trtc.tuikit.albumpickercore.api.MediaSelectionResult
import io.trtc.tuikit.atomicx.elnetia.R
import io.trtc.tuikit.atomicx.elnetia.util.ElneTiaUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * Top bar of the WeChat-style preview: back, and at the end the selection badge of the previewed
 * media (its place in the selection, or an empty ring), which toggles its selection.
 */
class WeChatPreviewHeaderView(
    context: Context,
    private val store: ElneTiaStore,
    private val onClickBack: OnDismissListener,
) : FrameLayout(context) {

    /**
     * Called when back is tapped.
     */
    fun interface OnDismissListener {
        fun onDismiss()
    }

    private val theme = ElneTiaCoreTheme.getInstance(context)
    /**
     * Chooses the toggleSelection path; it stays false until setPreviewFromSelection changes it.
     */
    private var isPreviewFromSelection = false
    private var observeJob: Job? = null
    private val selectBadge: TextView

    init {
        val padding = resources.getDimensionPixelSize(R.dimen.spacing_16)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, ElneTiaUtil.dpToPx(context, HEADER_HEIGHT_DP), Gravity.TOP)
        setPadding(padding, 0, padding, 0)
        setBackgroundColor(theme.darkBackground)

        val iconSize = ElneTiaUtil.dpToPx(context, ICON_SIZE_DP)
        addView(ImageView(context).apply {
            setImageResource(R.drawable.album_picker_ic_back)
            setColorFilter(theme.darkTextColor)
            layoutParams = LayoutParams(iconSize, iconSize, Gravity.START or Gravity.CENTER_VERTICAL)
            setOnClickListener(WeChatPreviewHeaderClickListener(this@WeChatPreviewHeaderView, 0))
        })

        selectBadge = TextView(context).apply {
            setTextColor(Color.WHITE)
            textSize = theme.normalFontSize
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER
            layoutParams = LayoutParams(iconSize, iconSize, Gravity.END or Gravity.CENTER_VERTICAL)
            setOnClickListener(WeChatPreviewHeaderClickListener(this@WeChatPreviewHeaderView, 1))
        }
        addView(selectBadge)
    }

    /**
     * From the selection, unticking only marks the media for removal (it stays in the strip, dimmed,
     * until the preview closes); otherwise it toggles the selection with its limits.
     */
    fun setPreviewFromSelection(isPreviewFromSelection: Boolean) {
        this.isPreviewFromSelection = isPreviewFromSelection
    }

    fun startObserving() {
        // Needs the view to be attached to a tree with a lifecycle owner; otherwise observing does
        // not start and the badge stays undrawn.
        val owner = findViewTreeLifecycleOwner() ?: return
        // Stops any earlier collection, so repeated calls never run two.
        stopObserving()
        observeJob = owner.lifecycleScope.launch {
            store.state.currentPreviewMedia.combine(store.state.selectedMedias) { media, selected ->
                val kept = selected.filter { !it.isPendingRemoval }
                // Example: the selection [A, B pending, C] keeps [A, C]. Previewing C gives 1,
                // shown as 2. Previewing B gives -1, an empty ring, so an unticked media looks
                // unselected at once.
                if (media == null) -1 else kept.indexOfFirst { it.media.id == media.id }
            }.collect { index -> updateBadge(index) }
        }
    }

    fun stopObserving() {
        observeJob?.cancel()
        observeJob = null
    }

    /**
     * index is the media's place among the kept selection, -1 when it is not selected.
     */
    private fun updateBadge(index: Int) {
        val size = ElneTiaUtil.dpToPx(context, ICON_SIZE_DP)
        selectBadge.text = if (index >= 0) (index + 1).toString() else ""
        // A selected media gets a filled circle in the primary color; an unselected one gets a
        // transparent circle with a 2 dp white ring.
        selectBadge.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setSize(size, size)
            if (index >= 0) {
                setColor(theme.currentPrimaryColor)
            } else {
                setColor(Color.TRANSPARENT)
                setStroke(ElneTiaUtil.dpToPx(context, 2), Color.WHITE)
            }
        }
    }

    private fun toggleSelection() {
        // With no previewed media, a tap does nothing.
        val media = store.state.currentPreviewMedia.value ?: return
        if (isPreviewFromSelection) {
            // Only the isPendingRemoval flag of entries with the previewed media's id is flipped.
            // Order and every other entry stay as they are, and no selection limits apply.
            store.updateSelectedMedias(store.state.selectedMedias.value.map {
                if (it.media.id == media.id) it.copy(isPendingRemoval = !it.isPendingRemoval) else it
            })
            return
        }
        // Any result other than SUCCESS is reported to the user through showSelectionFailed with
        // the store's config.
        val result = store.toggleMediaSelection(media)
        if (result != MediaSelectionResult.SUCCESS) {
            ElneTiaUtil.showSelectionFailed(context, store.config, result)
        }
    }

    companion object {
        private const val HEADER_HEIGHT_DP = 44
        private const val ICON_SIZE_DP = 24

        @JvmStatic
        fun onBackClick(view: WeChatPreviewHeaderView, v: android.view.View) {
            view.onClickBack.onDismiss()
        }

        @JvmStatic
        fun onSelectClick(view: WeChatPreviewHeaderView, v: android.view.View) {
            view.toggleSelection()
        }
    }
}
