package io.trtc.tuikit.atomicx.elnetia.view.likewechat

import n3.m_2

import android.content.Context
import android.graphics.Bitmap
import android.widget.FrameLayout

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide

import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel
import io.trtc.tuikit.albumpickercore.api.ElneTiaCoreTheme
import io.trtc.tuikit.albumpickercore.api.ElneTiaStore
import io.trtc.tuikit.albumpickercore.api.ImageEditListener
import io.trtc.tuikit.albumpickercore.api.ImageEditView
import io.trtc.tuikit.atomicx.elnetia.view.common.ElneTiaPreviewViewCommon

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WeChatElneTiaPreviewView(
    context: Context,
    private val store: ElneTiaStore
) : FrameLayout(context) {

    interface Listener {
        fun onClickSend(textMessage: String? = null)
        fun onDismiss() {}
    }

    var listener: Listener? = null

    // MARK: - Subviews

    private var imageEditView: ImageEditView? = null

    private val bottomBarListener = object : WeChatBottomBarView.Listener {
        override fun onEditClick() {
            showImageEditView()
        }

        override fun onClickSend() {
            // Send is ignored unless at least one selected item is not pending removal.
            if (store.state.selectedMedias.value.any { !it.isPendingRemoval }) {
                listener?.onClickSend(null)
            }
        }
    }

    private val headerView = WeChatPreviewHeaderView(
        context = context,
        store = store,
        onClickBack = { hide() }
    )

    private val bottomBar = WeChatBottomBarView(
        context = context,
        store = store,
        showEdit = true
    ).also {
        it.setListener(bottomBarListener)
    }

    private val common = ElneTiaPreviewViewCommon(
        parent = this,
        store = store,
        headerView = headerView,
        bottomBarView = bottomBar
    )

    init {
        setBackgroundColor(ElneTiaCoreTheme.getInstance(context).getDarkBackground())
    }

    // MARK: - Image Editing Methods

    private fun showImageEditView() {
        val media = store.state.currentPreviewMedia.value ?: return

        // Reusing the edited bitmap makes a new edit start from the previous result instead of the
        // original file.
        val editedBitmap = media.editedBitmap
        if (editedBitmap != null) {
            presentEditView(editedBitmap, media)
            return
        }

        // Load full-resolution bitmap on background thread
        val lifecycleOwner = context as? LifecycleOwner ?: return
        lifecycleOwner.lifecycleScope.launch {
            val bitmap = loadFullBitmap(media) ?: return@launch
            presentEditView(bitmap, media)
        }
    }

    private suspend fun loadFullBitmap(media: AlbumMediaModel): Bitmap? = withContext(Dispatchers.IO) {
        try {
            val futureTarget = Glide.with(context)
                .asBitmap()
                .load(media.uri)
                .diskCacheStrategy(m_2.e)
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
            removeView(it)
            imageEditView = null
        }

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

        val view = ImageEditView(context, bitmap, editListener)
        view.layoutParams = FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        view.alpha = 0f
        addView(view)
        view.animate().alpha(1f).setDuration(200).start()
        imageEditView = view
        common.onEnterEditMode()
    }

    private fun dismissEditViewWithAnimation() {
        val view = imageEditView ?: return
        common.onExitEditMode()
        view.animate().alpha(0f).setDuration(200).withEndAction {
            removeView(view)
        }.start()
        // Cleared before the fade ends, so isEditViewVisible turns false and back presses stop
        // reaching the view while it fades; the end action removes the captured view.
        imageEditView = null
    }

    fun dismissEditView() {
        dismissEditViewWithAnimation()
    }

    // MARK: - Public Methods

    fun dispatchEditViewBack(): Boolean {
        // Returns false when no edit view is shown, so the caller handles back itself.
        val editView = imageEditView ?: return false
        return editView.onBackPressed()
    }

    val isEditViewVisible: Boolean
        get() = imageEditView != null

    fun show(isPreviewFromSelection: Boolean = false) {
        headerView.setPreviewFromSelection(isPreviewFromSelection)
        // Paired with stopObserving() in hide().
        headerView.startObserving()
        common.show()
    }

    fun hide() {
        headerView.stopObserving()
        common.hide()
        listener?.onDismiss()
    }
}
