/*
 * Builds a full-screen media preview inside a caller's FrameLayout, with the pager underneath and
 * the caller's header and bottom bar above it. barsShown records whether the bars and thumbnail
 * strip are up; long presses flip it, and leaving edit mode restores it. Editing runs in three
 * steps: showImageEditView takes the store's current media, presentEditView lays an ImageEditView
 * over everything, and dismissEditView fades it out. imageEditView holds the one open editor, and
 * isEditViewVisible and back dispatch both read it.
 */
package io.trtc.tuikit.atomicx.elnetia.view.common

import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.albumpreview.LongPressListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel
import io.trtc.tuikit.albumpickercore.api.ElneTiaPreviewPagerView
import io.trtc.tuikit.albumpickercore.api.ElneTiaStore
import io.trtc.tuikit.albumpickercore.api.ImageEditListener
import io.trtc.tuikit.albumpickercore.api.ImageEditView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * What the WeChat and WhatsApp previews share: it fills parent with the pager and its thumbnail
 * strip, the header at the top and the bottom bar, and shows and hides them, and it opens the image
 * editor over them. A long press on the pager hides or brings back the bars.
 */
class ElneTiaPreviewViewCommon(
    private val parent: FrameLayout,
    private val store: ElneTiaStore,
    private val headerView: View,
    private val bottomBarView: View,
    showDeleteButton: Boolean = false,
) {
    private val pagerView = ElneTiaPreviewPagerView(parent.context, store, showDeleteButton)
    private var barsShown = true
    private var imageEditView: ImageEditView? = null

    init {
        pagerView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        )
        pagerView.setOnLongClickListener(LongPressListener(1, this))
        // The strip sits just above the bottom bar.
        pagerView.setThumbnailListBottomMargin(BOTTOM_BAR_HEIGHT_DP)
        // The order of addView sets the drawing order. The pager is drawn first, so the header and
        // bottom bar lie over it, and an edit view added later lies over all three.
        parent.addView(pagerView)
        parent.addView(headerView)
        parent.addView(bottomBarView)
        parent.visibility = View.GONE
    }

    fun show() {
        // Each show starts with the bars up, whatever state the last preview left them in.
        setBarsShown(true)
        parent.visibility = View.VISIBLE
        parent.alpha = 0f
        parent.animate().alpha(1f).setDuration(ANIMATION_DURATION_MS).start()
    }

    /**
     * No media is previewed after this, which also pauses a playing video.
     */
    fun hide() {
        // Stops a fade-in still running from show(), so it cannot keep changing alpha after the
        // view is hidden. The hiding itself is immediate, with no fade.
        parent.animate().cancel()
        parent.visibility = View.GONE
        store.updateCurrentPreviewMedia(null)
    }

    /**
     * The edit view covers the preview: everything else is hidden while it is open.
     */
    fun onEnterEditMode() {
        pagerView.visibility = View.GONE
        headerView.visibility = View.GONE
        bottomBarView.visibility = View.GONE
    }

    fun onExitEditMode() {
        pagerView.visibility = View.VISIBLE
        // Restores the bars to their state before editing: if the user had hidden them with a long
        // press, they stay hidden.
        setBarsShown(barsShown)
    }

    // MARK: - Image Editing Methods

    fun showImageEditView() {
        // With nothing previewed there is nothing to edit, so the call does nothing.
        val media = store.state.currentPreviewMedia.value ?: return

        // Reusing the edited bitmap makes a new edit start from the previous result instead of the
        // original file.
        val editedBitmap = media.editedBitmap
        if (editedBitmap != null) {
            presentEditView(editedBitmap, media)
            return
        }

        // Load full-resolution bitmap on background thread
        val lifecycleOwner = parent.context as? LifecycleOwner ?: return
        lifecycleOwner.lifecycleScope.launch {
            val bitmap = loadFullBitmap(media) ?: return@launch
            presentEditView(bitmap, media)
        }
    }

    private suspend fun loadFullBitmap(media: AlbumMediaModel): Bitmap? = withContext(Dispatchers.IO) {
        try {
            val futureTarget = Glide.with(parent.context)
                .asBitmap()
                .load(media.uri)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .submit()
            // get() blocks until the bitmap is loaded, which is why this runs on Dispatchers.IO;
            // any failure returns null and no edit view opens.
            futureTarget.get()
        } catch (_: Exception) {
            null
        }
    }

    private fun presentEditView(bitmap: Bitmap, media: AlbumMediaModel) {
        // Remove existing edit view if any
        imageEditView?.let {
            it.animate().cancel()
            parent.removeView(it)
            imageEditView = null
        }

        // media is captured here, so a completed edit is stored against the media that was
        // previewed when the editor opened, even if the current preview media changes meanwhile.
        val editListener = object : ImageEditListener {
            override fun onEditCancelled() {
                dismissEditView()
            }

            override fun onEditCompleted(editedBitmap: Bitmap) {
                // The store is updated before the view is dismissed.
                store.updateEditedBitmap(media, editedBitmap)
                dismissEditView()
            }
        }

        val view = ImageEditView(parent.context, bitmap, editListener)
        view.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // Starts transparent and fades in over 200 ms above the pager and bars, which
        // onEnterEditMode then hides.
        view.alpha = 0f
        parent.addView(view)
        view.animate().alpha(1f).setDuration(ANIMATION_DURATION_MS).start()
        imageEditView = view
        onEnterEditMode()
    }

    private fun dismissEditViewWithAnimation() {
        val view = imageEditView ?: return
        // The preview is restored before the fade starts, so it already shows beneath the editor
        // as it fades out.
        onExitEditMode()
        view.animate().alpha(0f).setDuration(ANIMATION_DURATION_MS).withEndAction {
            parent.removeView(view)
        }.start()
        // Cleared before the fade ends, so isEditViewVisible turns false and back presses stop
        // reaching the view while it fades; the end action removes the captured view.
        imageEditView = null
    }

    fun dismissEditView() {
        dismissEditViewWithAnimation()
    }

    fun dispatchEditViewBack(): Boolean {
        // Returns false when no edit view is shown, so the caller handles back itself.
        val editView = imageEditView ?: return false
        return editView.onBackPressed()
    }

    val isEditViewVisible: Boolean
        get() = imageEditView != null

    private fun setBarsShown(shown: Boolean) {
        barsShown = shown
        val visibility = if (shown) View.VISIBLE else View.GONE
        headerView.visibility = visibility
        bottomBarView.visibility = visibility
        // The header and bottom bar switch at once, while the thumbnail strip is handed to the
        // pager as a target alpha of 1 or 0.
        pagerView.animateThumbnailListVisibility(if (shown) 1f else 0f, 0f)
    }

    companion object {
        /**
         * Public so that bottom bars built by callers use the same height the thumbnail strip is
         * offset by.
         */
        const val BOTTOM_BAR_HEIGHT_DP = 56
        private const val ANIMATION_DURATION_MS = 200L

        @JvmStatic
        fun handleLongClick(common: ElneTiaPreviewViewCommon, view: View): Boolean {
            // Flips barsShown and returns true, so the long click is consumed.
            common.setBarsShown(!common.barsShown)
            return true
        }
    }
}
