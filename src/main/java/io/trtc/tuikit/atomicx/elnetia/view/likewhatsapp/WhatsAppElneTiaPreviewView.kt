/*
 * Assembles the WhatsApp-style preview from its own header and a caption bar, handing both to
 * ElneTiaPreviewViewCommon. That class adds them over a pager with delete buttons and runs
 * showing, hiding and image editing. Header back hides the preview and header edit opens the
 * editor through common. Send passes the caption to listener, and hiding tells listener the
 * preview was dismissed. Edit-view queries from the host go straight to common.
 */
package io.trtc.tuikit.atomicx.elnetia.view.likewhatsapp

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import io.trtc.tuikit.albumpickercore.api.ElneTiaCoreLanguage
import io.trtc.tuikit.albumpickercore.api.ElneTiaCoreTheme
import io.trtc.tuikit.albumpickercore.api.ElneTiaStore
import io.trtc.tuikit.albumpickercore.api.ImageEditView
import io.trtc.tuikit.atomicx.elnetia.R
import io.trtc.tuikit.atomicx.elnetia.util.ElneTiaUtil
import io.trtc.tuikit.atomicx.elnetia.view.common.ElneTiaPreviewViewCommon
import io.trtc.tuikit.atomicx.elnetia.view.likewechat.WeChatElneTiaPreviewView

/**
 * WhatsApp-style preview: back and edit at the top, the selected media with a delete button each,
 * and a caption sent along with them.
 */
class WhatsAppElneTiaPreviewView(
    context: Context,
    private val store: ElneTiaStore
) : FrameLayout(context) {

    /**
     * Send (with the caption) and dismiss, as told by the WeChat-style preview.
     */
    var listener: WeChatElneTiaPreviewView.Listener? = null

    private val theme = ElneTiaCoreTheme.getInstance(context)

    /**
     * The callbacks use common, which is initialized later in this class. They are only invoked on
     * taps after construction, when it is already set.
     */
    private val headerView = WhatsAppPreviewHeaderView(context, store, object : WhatsAppPreviewHeaderView.Listener {
        override fun onDismiss() {
            hide()
        }

        override fun onEditClick() {
            common.showImageEditView()
        }
    })

    private val captionInput = EditText(context).apply {
        hint = ElneTiaCoreLanguage.getString(context, R.string.album_picker_add_caption)
        setTextColor(theme.darkTextColor)
        setHintTextColor(theme.darkTextColorSecondary)
        textSize = theme.normalFontSize
        maxLines = 3
        // Width 0 with weight 1 lets the caption take all the space the send button leaves,
        // growing up to three lines.
        layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
    }

    private val sendButton = ImageView(context).apply {
        setImageResource(R.drawable.album_picker_ic_send)
        val padding = resources.getDimensionPixelSize(R.dimen.spacing_8)
        setPadding(padding, padding, padding, padding)
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(theme.currentPrimaryColor)
        }
        val size = ElneTiaUtil.dpToPx(context, SEND_SIZE_DP)
        layoutParams = LinearLayout.LayoutParams(size, size).apply {
            marginStart = resources.getDimensionPixelSize(R.dimen.spacing_8)
        }
        setOnClickListener {
            // Send is ignored unless at least one selected item is not pending removal.
            if (store.state.selectedMedias.value.any { !it.isPendingRemoval }) {
                // A blank caption is sent as null, so "  " and "" both give no caption.
                listener?.onClickSend(captionInput.text.toString().ifBlank { null })
            }
        }
    }

    private val bottomBar = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = resources.getDimensionPixelSize(R.dimen.spacing_8)
        setPadding(padding, 0, padding, 0)
        setBackgroundColor(theme.darkBackground)
        // Uses the same shared bar height as the WeChat bar, which the thumbnail strip sits above.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,
            ElneTiaUtil.dpToPx(context, ElneTiaPreviewViewCommon.BOTTOM_BAR_HEIGHT_DP), Gravity.BOTTOM)
        addView(captionInput)
        addView(sendButton)
    }

    /**
     * Constructed last because its init adds headerView and bottomBar to this view, so both must
     * already exist. It also sets this view to GONE until show().
     */
    private val common: ElneTiaPreviewViewCommon = ElneTiaPreviewViewCommon(
        parent = this,
        store = store,
        headerView = headerView,
        bottomBarView = bottomBar,
        showDeleteButton = true
    )

    init {
        setBackgroundColor(theme.darkBackground)
    }

    fun dismissEditView() {
        common.dismissEditView()
    }

    fun dispatchEditViewBack(): Boolean = common.dispatchEditViewBack()

    val isEditViewVisible: Boolean
        get() = common.isEditViewVisible

    /**
     * The caption starts empty on each show.
     */
    fun show() {
        captionInput.text = null
        common.show()
    }

    fun hide() {
        // common.hide clears the store's previewed media before the listener hears of the
        // dismissal.
        common.hide()
        listener?.onDismiss()
    }

    companion object {
        private const val SEND_SIZE_DP = 44

        @JvmStatic
        fun removeEditView(view: WhatsAppElneTiaPreviewView, editView: ImageEditView) {
            // Removes the given edit view from this layout directly, without the fade used by
            // dismissEditView.
            view.removeView(editView)
        }
    }
}
