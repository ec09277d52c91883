/*
 * Builds the whole picker as one FrameLayout whose children stack in the order they are added: the
 * column of bars and grid, the denied view, the preview for the configured style, and the
 * permission overlay on top. User actions go into the store (selection, original, preview medias),
 * and changes come back through the store's state flows. A coroutine collects those flows while
 * the view is attached and redraws the bottom bar. reload is gated on media access, so albums load
 * only with permission. Sending first drops media marked for removal, and reaches the listener
 * only if a selection remains.
 */
package io.trtc.tuikit.atomicx.elnetia.view.common

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.tasks.DispatchRunnable
import io.trtc.tuikit.albumpickercore.api.AlbumListView
import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel
import io.trtc.tuikit.albumpickercore.api.ElneTiaCoreLanguage
import io.trtc.tuikit.albumpickercore.api.ElneTiaCoreTheme
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaGridConfig
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaGridView
import io.trtc.tuikit.albumpickercore.api.ElneTiaStore
import io.trtc.tuikit.albumpickercore.api.MediaSelectionResult
import io.trtc.tuikit.albumpickercore.api.SelectedMediaItem
import io.trtc.tuikit.atomicx.elnetia.ElneTiaConfig
import io.trtc.tuikit.atomicx.elnetia.ElneTiaMediaFilter
import io.trtc.tuikit.atomicx.elnetia.ElneTiaStyle
import io.trtc.tuikit.atomicx.elnetia.R
import io.trtc.tuikit.atomicx.elnetia.util.ElneTiaPermissionRequester
import io.trtc.tuikit.atomicx.elnetia.util.ElneTiaUtil
import io.trtc.tuikit.atomicx.elnetia.util.ElneTiaWindowHelper
import io.trtc.tuikit.atomicx.elnetia.view.likewechat.WeChatElneTiaPreviewView
import io.trtc.tuikit.atomicx.elnetia.view.likewhatsapp.WhatsAppElneTiaPreviewView
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * The picker screen: close and the album switcher at the top, the media grid, and a bottom bar with
 * preview, original and send; the preview of the configured style opens over it. It asks for media
 * access (explained by the permission overlay) and reloads the albums on each resume. Must be made
 * before the activity is started (the camera and the permission requests register for results).
 */
@SuppressLint("ViewConstructor")
class ElneTiaMainViewCommon(
    private val activity: ComponentActivity,
    private val store: ElneTiaStore,
    private val config: ElneTiaConfig,
    gridConfig: ElneTiaMediaGridConfig,
    private val listener: Listener,
) : FrameLayout(activity) {

    interface Listener {
        /**
         * The selection is to be sent, with the caption of a WhatsApp-style preview.
         */
        fun onSend(textMessage: String?)

        fun onCancel()
    }

    private val theme = ElneTiaCoreTheme.getInstance(activity)
    /**
     * Collects the bottom-bar state. It is replaced on each attach and cancelled on detach, so
     * only one collector runs.
     */
    private var stateJob: Job? = null

    private val albumListView = AlbumListView(activity, store)

    private val gridView = ElneTiaMediaGridView(activity, store, gridConfig, object : ElneTiaMediaGridView.Listener {
        override fun onMediaClick(mediaModel: AlbumMediaModel) {
            // Only in single-select mode: the tapped media becomes the selection and is previewed.
            store.updateSelectedMedias(emptyList())
            val result = store.toggleMediaSelection(mediaModel)
            if (result != MediaSelectionResult.SUCCESS) {
                ElneTiaUtil.showSelectionFailed(activity, store.config, result)
                return
            }
            openPreview()
        }

        override fun onCameraClick() {
            // The chooser, when shown, is added over this whole view.
            camera.open(this@ElneTiaMainViewCommon)
        }

        override fun onSelectionFailed(result: MediaSelectionResult) {
            ElneTiaUtil.showSelectionFailed(activity, store.config, result)
        }
    }).apply {
        // A height of 0 with weight 1 makes the grid fill all the height between the two bars.
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
    }

    private val previewButton = barText(R.string.album_picker_preview, Gravity.START) { openPreview() }

    private val originalButton = barText(R.string.album_picker_original, Gravity.CENTER) {
        // A false return means original was not turned on, and the message names the file size
        // limit.
        if (!store.toggleOriginalSelection()) {
            ElneTiaUtil.showMessage(activity, ElneTiaCoreLanguage.getString(
                activity, R.string.album_picker_original_oversized_blocked, store.config.maxOutputFileSizeInMB))
        }
    }

    /**
     * WeChat style sends at once; WhatsApp style first opens the preview for a caption.
     */
    private val sendButton = barText(R.string.album_picker_send, Gravity.END) {
        if (config.style == ElneTiaStyle.LIKE_WHATSAPP) openPreview() else send(null)
    }

    /**
     * A finished capture reloads the albums so the new media appears in the grid.
     */
    private val camera = ElneTiaCamera(activity, config.mediaFilter) { reload() }

    /**
     * This callback reads fields declared further down. That works because it only runs after
     * construction. The overlay goes away on either answer, and a refusal shows the denied view
     * instead of an empty grid.
     */
    private val permissionRequester = ElneTiaPermissionRequester(activity, config.mediaFilter) { granted ->
        permissionOverlay.dismiss()
        if (granted) reload() else deniedView.visibility = View.VISIBLE
    }

    /**
     * The overlay is created hidden. requestAccessIfNeeded shows it only while the system dialog
     * is pending.
     */
    private val permissionOverlay = PermissionOverlayView(activity, ElneTiaPermissionRequester.overlayType()).apply {
        dismiss()
    }

    private val deniedView = createDeniedView()

    /**
     * Exactly one of the two previews exists, chosen by style. The other stays null, which is why
     * every use goes through a safe call.
     */
    private val weChatPreview: WeChatElneTiaPreviewView? =
        if (config.style == ElneTiaStyle.LIKE_WECHAT) WeChatElneTiaPreviewView(activity, store) else null

    private val whatsAppPreview: WhatsAppElneTiaPreviewView? =
        if (config.style == ElneTiaStyle.LIKE_WHATSAPP) WhatsAppElneTiaPreviewView(activity, store) else null

    init {
        setBackgroundColor(theme.backgroundColor)
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(createTopBar())
            addView(gridView)
            addView(createBottomBar())
        }
        addView(content, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Because of the add order, the denied view covers the content, a preview covers both, and
        // the permission overlay added last stays on top.
        addView(deniedView)
        // The same listener object serves whichever preview type exists.
        val previewListener = object : WeChatElneTiaPreviewView.Listener {
            override fun onClickSend(textMessage: String?) = send(textMessage)
            override fun onDismiss() = dropPendingRemovals()
        }
        weChatPreview?.let { preview ->
            preview.listener = previewListener
            addView(preview, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        whatsAppPreview?.let { preview ->
            preview.listener = previewListener
            addView(preview, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        addView(permissionOverlay)
        // The album popup lies below the switcher, which moves with the top inset.
        ElneTiaWindowHelper.applySystemBarInsets(this) {
            albumListView.post(DispatchRunnable(22, albumListView.popupPanel, albumListView))
        }
        activity.lifecycle.addObserver(LifecycleEventDispatcher(0, this))
    }

    private fun createTopBar(): FrameLayout {
        val iconSize = ElneTiaUtil.dpToPx(activity, ICON_SIZE_DP)
        val padding = resources.getDimensionPixelSize(R.dimen.spacing_16)
        return FrameLayout(activity).apply {
            setPadding(padding, 0, padding, 0)
            // Both bars are BAR_HEIGHT_DP tall: 56 dp at density 2.75 gives 154 px.
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ElneTiaUtil.dpToPx(activity, BAR_HEIGHT_DP))
            addView(ImageView(activity).apply {
                setImageResource(R.drawable.album_picker_ic_close)
                setColorFilter(theme.textColor)
                layoutParams = LayoutParams(iconSize, iconSize, Gravity.START or Gravity.CENTER_VERTICAL)
                // Close only reports a cancel; the listener decides what happens next.
                setOnClickListener(ElneTiaClickListener(1) { listener.onCancel() })
            })
            addView(albumListView)
        }
    }

    private fun createBottomBar(): FrameLayout {
        val padding = resources.getDimensionPixelSize(R.dimen.spacing_16)
        return FrameLayout(activity).apply {
            setPadding(padding, 0, padding, 0)
            setBackgroundColor(theme.backgroundColorSecondary)
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ElneTiaUtil.dpToPx(activity, BAR_HEIGHT_DP))
            addView(previewButton)
            addView(originalButton)
            addView(sendButton)
        }
    }

    /**
     * The gravity argument places the label at the start, centre or end of the shared bar
     * FrameLayout. The text itself is always centred within the label.
     */
    private fun barText(textRes: Int, gravity: Int, onClick: () -> Unit): TextView = TextView(activity).apply {
        text = ElneTiaCoreLanguage.getString(activity, textRes)
        textSize = theme.normalFontSize
        setTextColor(theme.textColor)
        this.gravity = Gravity.CENTER
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity)
        setOnClickListener(ElneTiaClickListener(1, onClick))
    }

    /**
     * Shown after media access was refused: what the access is for, and a way to the app's
     * settings. The next resume with access granted takes it away.
     */
    private fun createDeniedView(): LinearLayout {
        val padding = resources.getDimensionPixelSize(R.dimen.spacing_24)
        val type = ElneTiaPermissionRequester.overlayType()
        return LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(theme.backgroundColor)
            // Making the view clickable stops taps from falling through to the grid beneath.
            isClickable = true
            // The view stays hidden until a refusal, and reload hides it again once access exists.
            visibility = View.GONE
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            val iconSize = ElneTiaUtil.dpToPx(activity, WARNING_SIZE_DP)
            addView(ImageView(activity).apply {
                setImageResource(R.drawable.album_picker_ic_warning)
                layoutParams = LinearLayout.LayoutParams(iconSize, iconSize)
            })
            addView(TextView(activity).apply {
                // The description follows overlayType: media wording from Android 13 on, storage
                // wording below.
                text = ElneTiaCoreLanguage.getString(activity, type.descriptionRes)
                textSize = theme.normalFontSize
                setTextColor(theme.textColor)
                gravity = Gravity.CENTER
                setPadding(0, padding, 0, padding)
            })
            addView(TextView(activity).apply {
                text = ElneTiaCoreLanguage.getString(activity, R.string.album_picker_go_to_settings)
                textSize = theme.normalFontSize
                setTextColor(theme.textColor)
                val horizontal = resources.getDimensionPixelSize(R.dimen.spacing_16)
                val vertical = resources.getDimensionPixelSize(R.dimen.spacing_8)
                setPadding(horizontal, vertical, horizontal, vertical)
                setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.album_picker_ic_settings, 0, 0, 0)
                compoundDrawablePadding = vertical
                background = GradientDrawable().apply {
                    setColor(theme.currentPrimaryColor)
                    cornerRadius = ElneTiaUtil.dpToPx(activity, theme.bigRadius).toFloat()
                }
                setOnClickListener(ElneTiaClickListener(1) {
                    // This opens the app's system details page, where access can be granted. The
                    // resume on return then reloads.
                    activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.packageName, null)))
                })
            })
        }
    }

    /**
     * Lists the albums when media access is granted.
     */
    private fun reload() {
        // Without access nothing loads, and the denied view is left as it was.
        if (!ElneTiaPermissionRequester.isGranted(activity, config.mediaFilter)) return
        deniedView.visibility = View.GONE
        // IMAGE loads only images, VIDEO only videos, and ALL loads both.
        store.loadAllAlbums(
            isWithVideo = config.mediaFilter != ElneTiaMediaFilter.IMAGE,
            isWithImage = config.mediaFilter != ElneTiaMediaFilter.VIDEO,
        )
    }

    /**
     * Without media access the overlay explains it while the system asks.
     */
    private fun requestAccessIfNeeded() {
        // When access is already granted, there is no overlay and no dialog.
        if (ElneTiaPermissionRequester.isGranted(activity, config.mediaFilter)) return
        permissionOverlay.show()
        permissionRequester.request()
    }

    /**
     * Previews the selection, from its first media.
     */
    private fun openPreview() {
        val selected = store.state.selectedMedias.value
        // An empty selection opens nothing, although the WhatsApp-style send button also calls
        // this.
        if (selected.isEmpty()) return
        // The preview medias are set before it is shown, so it opens on this selection.
        store.updatePreviewMedias(selected.map { it.media })
        store.updateCurrentPreviewMedia(selected.first().media)
        // Only the preview for the configured style is non-null, so exactly one of these two calls
        // acts.
        weChatPreview?.show(true)
        whatsAppPreview?.show()
    }

    /**
     * Media unticked in the preview leave the selection when it closes or sends.
     */
    private fun dropPendingRemovals() {
        val selected = store.state.selectedMedias.value
        if (selected.any { it.isPendingRemoval }) {
            // The store is written only when at least one media is pending removal.
            store.updateSelectedMedias(selected.filter { !it.isPendingRemoval })
        }
    }

    private fun send(textMessage: String?) {
        // Pending removals are dropped before the empty check, so a selection fully unticked in
        // the preview sends nothing.
        dropPendingRemovals()
        if (store.state.selectedMedias.value.isEmpty()) return
        listener.onSend(textMessage)
    }

    /**
     * Back closes what is open on top, innermost first; false when nothing was open.
     */
    fun onBackPressed(): Boolean {
        // Back is handled in this order: the camera chooser, then a visible preview (its editor
        // first), then the album popup.
        if (camera.dismissChooser()) return true
        // The editor first leaves its current tool, then closes.
        weChatPreview?.takeIf { it.visibility == View.VISIBLE }?.let { preview ->
            if (!preview.isEditViewVisible) preview.hide()
            else if (!preview.dispatchEditViewBack()) preview.dismissEditView()
            // A visible preview consumes back, whichever of its steps ran.
            return true
        }
        whatsAppPreview?.takeIf { it.visibility == View.VISIBLE }?.let { preview ->
            if (!preview.isEditViewVisible) preview.hide()
            else if (!preview.dispatchEditViewBack()) preview.dismissEditView()
            return true
        }
        // The album popup comes last, and its return value tells whether back was used.
        return albumListView.tryDismissPopupPanel()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Posted so the overlay shows over the laid-out screen.
        post(ElneTiaMainViewTask(0, this))
        // Any earlier collector is cancelled, so reattaching never leaves two running.
        stateJob?.cancel()
        stateJob = activity.lifecycleScope.launch {
            // combine also re-emits when original changes, so the label and colour update even
            // when the selection itself has not changed. updateBottomBar reads the original flag
            // back from the state.
            store.state.selectedMedias.combine(store.state.isOriginalSelected) { selected, _ -> selected }
                .collect { selected -> updateBottomBar(selected) }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stateJob?.cancel()
        stateJob = null
    }

    private fun updateBottomBar(selected: List<SelectedMediaItem>) {
        // An empty list disables preview and send, while original stays enabled. Media pending
        // removal still count here.
        val enabled = selected.isNotEmpty()
        previewButton.isEnabled = enabled
        previewButton.alpha = if (enabled) 1f else DISABLED_ALPHA
        sendButton.isEnabled = enabled
        sendButton.alpha = if (enabled) 1f else DISABLED_ALPHA
        sendButton.text = ElneTiaUtil.sendLabel(activity, store.state)
        originalButton.text = ElneTiaUtil.originalLabel(activity, store.state)
        // The primary colour marks original as switched on.
        originalButton.setTextColor(if (store.state.isOriginalSelected.value) theme.currentPrimaryColor else theme.textColor)
    }

    companion object {
        /**
         * These sizes are in dp and converted with dpToPx. DISABLED_ALPHA dims disabled bar
         * buttons to 40 % opacity.
         */
        private const val BAR_HEIGHT_DP = 56
        private const val ICON_SIZE_DP = 24
        private const val WARNING_SIZE_DP = 48
        private const val DISABLED_ALPHA = 0.4f

        @JvmStatic
        fun onViewClick(action: () -> Unit, view: View) {
            action()
        }

        @JvmStatic
        fun requestAccess(view: ElneTiaMainViewCommon) {
            view.requestAccessIfNeeded()
        }

        @JvmStatic
        fun reload(view: ElneTiaMainViewCommon) {
            view.reload()
        }

        /**
         * Each resume reloads, so media added or access granted meanwhile shows up.
         */
        @JvmStatic
        fun onLifecycleStateChanged(view: ElneTiaMainViewCommon, owner: LifecycleOwner, event: Lifecycle.Event) {
            // Only ON_RESUME acts. The work is posted, so it runs after the lifecycle dispatch has
            // returned.
            if (event == Lifecycle.Event.ON_RESUME) view.post(ElneTiaMainViewTask(1, view))
        }
    }
}
