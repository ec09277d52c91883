/*
 * Full-screen dark preview that puts a header and a bottom bar (with edit enabled) into
 * ElneTiaPreviewViewCommon and hands it showing, hiding and the image edit view. Bottom-bar clicks
 * open the editor or send through the outer listener. The header only observes the store while the
 * preview is shown: show starts it and hide stops it.
 */
package io.trtc.tuikit.atomicx.elnetia.view.likewechat

import android.content.Context
import android.widget.FrameLayout

import io.trtc.tuikit.albumpickercore.api.ElneTiaCoreTheme
import io.trtc.tuikit.albumpickercore.api.ElneTiaStore
import io.trtc.tuikit.albumpickercore.api.ImageEditView
import io.trtc.tuikit.atomicx.elnetia.view.common.ElneTiaPreviewViewCommon

class WeChatElneTiaPreviewView(
    context: Context,
    private val store: ElneTiaStore
) : FrameLayout(context) {

    interface Listener {
        fun onClickSend(textMessage: String? = null)
        /**
         * Has an empty default, so implementers only need to override onClickSend.
         */
        fun onDismiss() {}
    }

    var listener: Listener? = null

    // MARK: - Subviews

    private val bottomBarListener = object : WeChatBottomBarView.Listener {
        override fun onEditClick() {
            // common is declared below, but construction finishes before any click can arrive, so
            // it is set by then.
            common.showImageEditView()
        }

        override fun onClickSend() {
            // Send is dropped when nothing is selected or every selected media is pending removal;
            // for example, two items that are both pending removal give no callback.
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

    private val common: ElneTiaPreviewViewCommon = ElneTiaPreviewViewCommon(
        parent = this,
        store = store,
        headerView = headerView,
        bottomBarView = bottomBar
    )

    init {
        setBackgroundColor(ElneTiaCoreTheme.getInstance(context).darkBackground)
    }

    fun dismissEditView() {
        common.dismissEditView()
    }

    // MARK: - Public Methods

    fun dispatchEditViewBack(): Boolean = common.dispatchEditViewBack()

    val isEditViewVisible: Boolean
        get() = common.isEditViewVisible

    fun show(isPreviewFromSelection: Boolean = false) {
        // The mode is set before observing starts, so the first observed state is shown in the
        // right mode.
        headerView.setPreviewFromSelection(isPreviewFromSelection)
        headerView.startObserving()
        common.show()
    }

    fun hide() {
        headerView.stopObserving()
        common.hide()
        // The listener is told only after the header stops observing and common hides.
        listener?.onDismiss()
    }

    companion object {
        @JvmStatic
        fun hidePreview(view: WeChatElneTiaPreviewView) {
            view.hide()
        }

        @JvmStatic
        fun removeEditView(view: WeChatElneTiaPreviewView, editView: ImageEditView) {
            // Removes the given edit view straight from this layout's children.
            view.removeView(editView)
        }
    }
}
