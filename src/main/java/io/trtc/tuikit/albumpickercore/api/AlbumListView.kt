/*
 * Shows the current album's name with a dropdown arrow and owns the album list popup that drops
 * down below it. On first attach it builds the popup tree: a full-size layer holding a
 * tap-to-close mask and a round-cornered container with the list. It adds that tree to the picker
 * container, then starts collecting the store's current-album and all-albums flows. Clicks run the
 * slide-in and fade-in animations. Detaching cancels running animators and the collector jobs, so
 * every attach restarts observation from scratch.
 */
package io.trtc.tuikit.albumpickercore.api

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.albumpreview.RoundedOutlineProvider
import app.tasks.DispatchRunnable
import elnetia.AlbumListAdapter
import elnetia.AlbumListOverlay
import elnetia.AlbumPanel
import elnetia.NoOpTouchListener
import elnetia.ResetFlagAction
import picker.PickerHost
import io.trtc.tuikit.albumpickercore.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * @internal
 *
 * Album list view component
 *
 * This component displays current album name and selection popup.
 * It listens to Store state changes through Flow and automatically updates UI.
 * Clicking the view toggles album list popup display.
 *
 * ## Features
 * - Display current album name
 * - Popup shows all albums list
 * - Auto-update current album and album list
 * - Support click to show/hide popup
 *
 * ## Usage
 * ```kotlin
 * val albumListView = AlbumListView(context, store)
 * pickerRootView.addView(
 *     albumListView,
 *     FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
 *         gravity = Gravity.CENTER
 *     }
 * )
 * ```
 */
@SuppressLint("ViewConstructor")
class AlbumListView @JvmOverloads constructor(
    private val context: Context,
    private val store: ElneTiaStore,
    private val albumListRect: Rect? = null,
    private val popupContainer: FrameLayout? = null
) : LinearLayout(context) {

    companion object {
        /**
         * Width cap for the name in ems, so long album names end in an ellipsis instead of pushing
         * the arrow out.
         */
        private const val ALBUM_NAME_MAX_EMS = 10
        private const val ARROW_ICON_SIZE_DP = 24
        private const val ANIMATION_DURATION_MS = 300L
    }

    // MARK: - Internal Properties

    internal val albumNameText: TextView = createAlbumNameText()

    /**
     * Initialized before popupPanel because the panel's listener rotates this icon.
     */
    private val albumArrowIcon: ImageView = createAlbumArrowIcon()

    // MARK: - Public Properties

    val popupPanel: AlbumListOverlay = AlbumListOverlay(
        context = context,
        store = store,
        sourceRect = albumListRect,
        listener = object : AlbumListViewListener {
            // Points the arrow up (180°) while the popup is shown and back down (0°) when hidden,
            // over ANIMATION_DURATION_MS.
            override fun onVisibilityChanged(isVisible: Boolean) {
                val rotation = if (isVisible) 180f else 0f
                albumArrowIcon.animate()
                    .rotation(rotation)
                    .setDuration(ANIMATION_DURATION_MS)
                    .start()
            }
        }
    )

    /**
     * Guards the one-time popup build in onAttachedToWindow so reattaching the view never adds a
     * second panel to the container.
     */
    private var isPopupPanelSetup = false

    // MARK: - Initialization

    init {
        // Runs after the property initializers above, so both child views already exist when they
        // are added.
        setupLayout()
    }

    // MARK: - UI Creation & Setup

    private fun createAlbumArrowIcon(): ImageView {
        return ImageView(context).apply {
            setImageResource(R.drawable.album_picker_ic_arrow_down)
            setColorFilter(ElneTiaCoreTheme.getInstance(context).textColor)

            // Converts the 24 dp icon size to pixels, truncated to Int; at density 3.0 this gives
            // 72 px square.
            val iconSizePx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                ARROW_ICON_SIZE_DP.toFloat(),
                context.resources.displayMetrics
            ).toInt()
            val spacing4 = context.resources.getDimensionPixelSize(R.dimen.spacing_4)

            layoutParams = LinearLayout.LayoutParams(
                iconSizePx,
                iconSizePx
            ).apply {
                marginStart = spacing4
            }
        }
    }

    /**
     * Single line with end ellipsis plus maxEms keeps the header to one compact row.
     */
    private fun createAlbumNameText(): TextView {
        return TextView(context).apply {
            setTextColor(ElneTiaCoreTheme.getInstance(context).textColor)
            textSize = ElneTiaCoreTheme.getInstance(context).bigFontSize
            typeface = Typeface.DEFAULT_BOLD
            maxLines = 1
            maxEms = ALBUM_NAME_MAX_EMS
            ellipsize = TextUtils.TruncateAt.END
        }
    }

    private fun findPickerContainer(): FrameLayout? {
        // An explicit popupContainer wins; otherwise the window's content frame found from the
        // root view is used, which is only reachable once attached.
        return popupContainer ?: rootView.findViewById(android.R.id.content)
    }

    private fun setupLayout() {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }

        setOnClickListener { togglePopup() }

        addView(albumNameText)
        addView(albumArrowIcon)
    }

    /**
     * Returns without collecting when the context is not a LifecycleOwner, so the name and list
     * then never update from the store.
     */
    private fun startObserving() {
        val lifecycleOwner = context as? LifecycleOwner ?: return

        // Cancels any earlier collectors first so repeated attaches never leave duplicate
        // collectors writing to the same views.
        stopObserving()

        this.currentAlbumJob = lifecycleOwner.lifecycleScope.launch {
            // collectLatest drops an unfinished update when a newer album arrives; the three
            // built-in names are replaced by localized strings, and any other name is shown as-is.
            store.state.currentAlbum.collectLatest { album ->
                albumNameText.text = when (album.name) {
                    "all Photos" -> ElneTiaCoreLanguage.getString(context, R.string.album_picker_all_photos)
                    "all Videos" -> ElneTiaCoreLanguage.getString(context, R.string.album_picker_all_videos)
                    "all Photos and Videos" -> ElneTiaCoreLanguage.getString(context, R.string.album_picker_all_media)
                    else -> album.name
                }
                // The adapter is null until the popup is built, so selection updates before that
                // are skipped.
                popupPanel.adapter?.apply {
                    // Stores the raw album name rather than the localized text, so the adapter
                    // compares against the store's own names.
                    this.selectedName = album.name
                    notifyDataSetChanged()
                }
            }
        }

        this.allAlbumsJob = lifecycleOwner.lifecycleScope.launch {
            store.state.allAlbums.collectLatest { albums ->
                popupPanel.adapter?.apply {
                    this.albums = albums
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Clearing the references after cancel lets startObserving tell that no collector is active.
     */
    private fun stopObserving() {
        currentAlbumJob?.cancel()
        allAlbumsJob?.cancel()
        currentAlbumJob = null
        allAlbumsJob = null
    }

    // MARK: - Lifecycle

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (!this.isPopupPanelSetup) {
            // If no container is found, the whole attach returns here, skipping startObserving;
            // the build is retried on the next attach.
            val container = findPickerContainer() ?: return
            val panel = this.popupPanel
            panel.anchorLayout = container
            val panelContext = panel.context

            // The root layer fills its parent but starts fully transparent, so it sits in place
            // invisibly until togglePopup sets alpha to 1.
            panel.albumPanel = AlbumPanel(panel, panelContext).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                visibility = View.VISIBLE
                alpha = 0f
            }

            panel.maskView = View(panelContext).apply {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // Tapping anywhere on the mask outside the list closes the popup.
                setOnClickListener { panel.hide() }
            }

            // Theme radius in dp converted to pixels and truncated, then used as Float for the
            // outline.
            val cornerRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                ElneTiaCoreTheme.getInstance(panelContext).bigRadius.toFloat(),
                panelContext.resources.displayMetrics
            ).toInt().toFloat()

            // Clips the album list to rounded corners
            panel.container = FrameLayout(panelContext).apply {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                clipChildren = true
                clipToPadding = true
                outlineProvider = RoundedOutlineProvider(cornerRadius, 2)
                clipToOutline = true
            }

            panel.recycler = RecyclerView(panelContext).apply {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                layoutManager = LinearLayoutManager(context)
                setBackgroundColor(ElneTiaCoreTheme.getInstance(context).backgroundColor)
                isNestedScrollingEnabled = false
                // With clipToPadding off, rows scroll into the bottom padding added for the system
                // bars instead of being cut at it.
                clipToPadding = false
                setOnTouchListener(NoOpTouchListener(0))
                ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
                    val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                    // Bottom padding equals the system bar inset, so the last album can scroll
                    // clear of the navigation bar.
                    view.updatePadding(bottom = systemBars.bottom)
                    insets
                }
            }

            val albumAdapter = AlbumListAdapter(PickerHost(4, panel))
            panel.adapter = albumAdapter
            panel.recycler?.adapter = albumAdapter
            panel.container?.addView(panel.recycler)
            // Mask is added before the container, so it draws underneath the list and only
            // receives taps outside it.
            panel.albumPanel?.addView(panel.maskView)
            panel.albumPanel?.addView(panel.container)
            // The whole popup lives in the picker container, not inside this small header view, so
            // it can cover the screen area below.
            container.addView(panel.albumPanel)

            panel.albumList = this
            // Posted so it runs after the current layout pass, once the panel is attached and the
            // flag below is set.
            post(DispatchRunnable(22, panel, this))
            this.isPopupPanelSetup = true
        }

        startObserving()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val panel = this.popupPanel
        // Animators are cancelled and animating cleared because togglePopup ignores clicks while
        // animating is true; a popup detached mid-animation would otherwise never open again.
        panel.translateAnimator?.cancel()
        panel.translateAnimator = null
        panel.alphaAnimator?.cancel()
        panel.alphaAnimator = null
        panel.animating = false
        stopObserving()
    }

    // MARK: - Popup Management

    private fun togglePopup() {
        val panel = this.popupPanel
        // A click while shown simply hides; the rest of this method only handles opening.
        val isPopupVisible = panel.visible
        if (isPopupVisible) {
            panel.hide()
            return
        }

        val rootLayout = panel.albumPanel ?: return
        val contentContainer = panel.container ?: return
        val recyclerView = panel.recycler ?: return
        val maskView = panel.maskView ?: return
        // Blocks reopening while a previous show or hide animation is still running.
        if (panel.visible || panel.animating) return

        // Flags are set before the animation starts so a fast second click is rejected by the
        // guard above.
        panel.visible = true
        panel.animating = true
        panel.listener.onVisibilityChanged(true)

        val popupRect = panel.computeBounds(null)
        val popupHeight = popupRect.height()
        // Mask and list container get the same computed bounds, so the mask covers exactly the
        // popup area.
        AlbumListOverlay.applyLayoutBounds(maskView, popupRect)
        AlbumListOverlay.applyLayoutBounds(contentContainer, popupRect)
        maskView.alpha = 0f

        val params = recyclerView.layoutParams as FrameLayout.LayoutParams
        // Resets the list height to fill the container on every open.
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        recyclerView.layoutParams = params

        // Slide the list in from above its final position
        val startY = -popupHeight.toFloat()
        // The list starts one full popup height above its place: for a 600 px tall popup it starts
        // at -600 and animates to 0 while the mask fades in.
        recyclerView.translationY = startY
        rootLayout.alpha = 1f
        panel.animateTranslationY(recyclerView, startY, 0f, ResetFlagAction(panel))
        panel.animateAlpha(maskView, 0f, 1f)
    }

    /**
     * Returns true only when an open popup was hidden, letting a caller treat the dismiss request
     * as handled.
     */
    fun tryDismissPopupPanel(): Boolean {
        if (this.popupPanel.visible) {
            this.popupPanel.hide()
            return true
        }
        return false
    }

    // MARK: - Private Properties

    private var currentAlbumJob: Job? = null
    /**
     * Together with currentAlbumJob, holds the running collectors so stopObserving can cancel
     * them.
     */
    private var allAlbumsJob: Job? = null
}
