/*
 * Keeps a full-screen ViewPager2 of preview medias and a bottom thumbnail strip in step with the
 * flows of the store. Swipes and thumbnail taps either write to the store or move the pager. The
 * flow collectors then redraw both views from the new state values, so a change made in one view
 * reaches the other through the store. The three collector jobs exist only between attach and
 * detach. Video pages are paused whenever the view is hidden, detached, or the current media
 * becomes null.
 */
package io.trtc.tuikit.albumpickercore.api

import app.albumpreview.MediaActionListener
import app.albumpreview.PreviewPagerAdapter
import app.albumpreview.ThumbnailListView
import app.albumpreview.ThumbnailViewHolder
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Full-screen media preview: a pager showing the preview medias of the [ElneTiaStore],
 * with a strip of the selected media thumbnails at the bottom.
 *
 * The pager observes [ElneTiaState.previewMedias] and [ElneTiaState.currentPreviewMedia];
 * page changes are written back through [ElneTiaStore.updateCurrentPreviewMedia].
 * The thumbnail strip observes [ElneTiaState.selectedMedias]. Tapping a thumbnail moves
 * the pager, and its delete button toggles the media's selection.
 *
 * Observation runs in the lifecycle scope of the hosting context while the view is attached.
 */
class ElneTiaPreviewPagerView(
    context: Context,
    private val store: ElneTiaStore,
    showDeleteButton: Boolean = false,
) : FrameLayout(context) {

    /**
     * Reads store.state on every access, so the view never holds its own copy of the state object.
     */
    private val state get() = store.state

    // --- Child views ---
    private val mediaViewPager: ViewPager2 = createMediaViewPager()
    private val thumbnailListView: ThumbnailListView = createThumbnailListView(showDeleteButton)

    /**
     * Stays null until the first updatePreviewPager run, and is replaced whenever the sequence of
     * media ids changes; onVisibilityChanged and stopObserving reach its video views through it.
     */
    internal var pagerAdapter: PreviewPagerAdapter? = null

    // --- State observation ---
    private var previewMediasJob: Job? = null
    /**
     * Each job is kept so that stopObserving can cancel it before a re-attach starts a fresh
     * collector.
     */
    private var currentPreviewMediaJob: Job? = null
    private var selectedMediasJob: Job? = null

    /**
     * The pager is added first, so the thumbnail strip added after it is drawn on top of the
     * pages.
     */
    init {
        addView(mediaViewPager)
        addView(thumbnailListView)
    }

    private fun createMediaViewPager(): ViewPager2 {
        val pager = ViewPager2(context)
        pager.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // getOrNull turns a position outside the current list into a null current media
                // instead of throwing.
                val media = state.previewMedias.value.getOrNull(position)
                store.updateCurrentPreviewMedia(media)
                val targetId = media?.id.orEmpty()
                val adapter = thumbnailListView.thumbnailAdapter
                val list = adapter.list
                // The attached thumbnail holders are rebound directly only when the highlighted id
                // changes, so a swipe that keeps the same id does no rebinding.
                if (adapter.selectedId != targetId) {
                    adapter.selectedId = targetId
                    // Rebind the visible thumbnails so the highlight follows the current page.
                    val childCount = list.childCount
                    for (childIndex in 0 until childCount) {
                        val child = list.getChildAt(childIndex)
                        val holder = list.getChildViewHolder(child)
                        if (holder is ThumbnailViewHolder) {
                            // A holder that is being removed can report a position outside the
                            // items, and the range check skips it.
                            val position = holder.bindingAdapterPosition
                            if (position in adapter.items.indices) {
                                holder.bindItem(adapter.items[position])
                            }
                        }
                    }
                }
                // Scroll the strip to the current media.
                thumbnailListView.scrollToMediaId(targetId)
            }
        })
        return pager
    }

    private fun createThumbnailListView(showDeleteButton: Boolean): ThumbnailListView {
        val view = ThumbnailListView(
            context,
            showDelete = showDeleteButton,
            listener = object : MediaActionListener {
                override fun onDeleteClick(media: AlbumMediaModel) {
                    // Find the index of the deleted item before toggling selection
                    val currentList = state.previewMedias.value
                    // The index is taken from the list as it was before the toggle. With three
                    // items, deleting index 2 leaves two items, and nextIndex is clamped to 1, the
                    // new last item. Deleting index 0 selects the item that followed it. Deleting
                    // the only item gives -1, so getOrNull yields null and playing videos are
                    // paused.
                    val deletedIndex = currentList.indexOfFirst { it.id == media.id }

                    store.toggleMediaSelection(media)

                    if (deletedIndex >= 0) {
                        val updatedList = currentList.toMutableList().also { it.removeAt(deletedIndex) }
                        val nextIndex = if (deletedIndex > updatedList.size - 1) updatedList.size - 1 else deletedIndex
                        // The current media is stored before the new list. When updatePreviewPager
                        // later reads both values, the current media already points into the new
                        // list and becomes the target page.
                        store.updateCurrentPreviewMedia(updatedList.getOrNull(nextIndex))
                        store.updatePreviewMedias(updatedList)
                    }
                }

                override fun onThumbnailClick(media: AlbumMediaModel) {
                    val index = state.previewMedias.value.indexOfFirst { it.id == media.id }
                    if (index >= 0) {
                        // The smooth scroll fires onPageSelected, which then writes the new
                        // current media back to the store.
                        mediaViewPager.setCurrentItem(index, true)
                    }
                }
            },
        )
        // Bottom gravity inside the FrameLayout lays the strip over the lower edge of the pager
        // instead of below it.
        view.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT,
        ).apply { gravity = Gravity.BOTTOM }
        return view
    }

    // --- Thumbnail list ---

    /**
     * Sets the alpha and translationY of the thumbnail row, so callers can animate it.
     */
    fun animateThumbnailListVisibility(alpha: Float, translationY: Float) {
        thumbnailListView.alpha = alpha
        thumbnailListView.translationY = translationY
    }

    /** Sets the bottom margin of the thumbnail list view. - Parameter bottomMarginDp: Bottom margin in dp. */
    fun setThumbnailListBottomMargin(bottomMarginDp: Int) {
        thumbnailListView.setBottomMargin(bottomMarginDp)
    }

    // --- Lifecycle ---

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startObserving()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopObserving()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // The changed view can be this view or an ancestor, so hiding any parent also pauses
        // playback.
        if (visibility != VISIBLE) {
            pagerAdapter?.videoViews?.forEach { it.pause() }
        }
    }

    // --- State Observation ---

    private fun startObserving() {
        // When the context is not a LifecycleOwner, no collectors start and the views keep
        // whatever they last showed.
        val owner = context as? LifecycleOwner ?: return
        // Cancels any running jobs first, so attaching the view twice never leaves duplicate
        // collectors.
        stopObserving()

        previewMediasJob = owner.lifecycleScope.launch {
            // The emitted list is ignored; updatePreviewPager reads the latest values itself.
            state.previewMedias.collectLatest { updatePreviewPager() }
        }

        currentPreviewMediaJob = owner.lifecycleScope.launch {
            state.currentPreviewMedia.collectLatest { media ->
                if (media != null) {
                    navigateToMedia(media)
                } else {
                    pagerAdapter?.videoViews?.forEach { it.pause() }
                }
            }
        }

        selectedMediasJob = owner.lifecycleScope.launch {
            state.selectedMedias.collectLatest { updateThumbnailList() }
        }
    }

    private fun stopObserving() {
        previewMediasJob?.cancel(); previewMediasJob = null
        currentPreviewMediaJob?.cancel(); currentPreviewMediaJob = null
        selectedMediasJob?.cancel(); selectedMediasJob = null
        pagerAdapter?.videoViews?.forEach { it.pause() }
    }

    internal fun updatePreviewPager() {
        val medias = state.previewMedias.value
        // An empty list drops the old pages, so no removed media stays shown.
        if (medias.isEmpty()) {
            pagerAdapter = PreviewPagerAdapter(medias)
            mediaViewPager.adapter = pagerAdapter
            return
        }

        val current = state.currentPreviewMedia.value
        val currentIndex = if (current != null) {
            medias.indexOfFirst { it.id == current.id }
        } else {
            -1
        }
        // When the current media is missing from the list, this falls back to the first page.
        val targetIndex = if (currentIndex >= 0) currentIndex else 0.coerceAtMost(medias.size - 1)

        val adapter = pagerAdapter
        // Any reorder, insertion or removal of ids replaces the adapter and jumps to the target
        // page without animation.
        if (adapter == null || !isSameMediaSequence(adapter.items.toList(), medias)) {
            pagerAdapter = PreviewPagerAdapter(medias)
            mediaViewPager.adapter = pagerAdapter
            mediaViewPager.setCurrentItem(targetIndex, false)
            return
        }

        // Same sequence of ids: swap in the new items and refresh only the pages whose
        // instance or edited bitmap changed.
        val oldList = adapter.items
        adapter.items = medias
        if (oldList.size != medias.size) {
            adapter.notifyDataSetChanged()
            return
        }
        for (i in medias.indices) {
            // Pages are compared by identity. If only item 2 is replaced by a copy with a new
            // edited bitmap, only notifyItemChanged(2) runs and the other pages keep their state.
            if (oldList[i] !== medias[i] ||
                oldList[i].editedBitmap !== medias[i].editedBitmap
            ) {
                adapter.notifyItemChanged(i)
            }
        }
    }

    internal fun updateThumbnailList() {
        val currentMedia = state.currentPreviewMedia.value
        val currentId = currentMedia?.id.orEmpty()
        val thumbnailList = thumbnailListView
        val selected = state.selectedMedias.value

        // With no selected medias the strip is hidden, and its adapter keeps its old items.
        if (selected.isEmpty()) {
            thumbnailList.visibility = GONE
            return
        }

        thumbnailList.visibility = VISIBLE

        val adapter = thumbnailList.thumbnailAdapter
        adapter.items = selected
        adapter.selectedId = currentId
        adapter.notifyDataSetChanged()
        // The scroll is posted so that it runs after the strip has laid out the new items.
        thumbnailList.post { thumbnailList.scrollToMediaId(currentId) }
    }

    // --- Navigation ---

    private fun isSameMediaSequence(
        currentMedias: List<AlbumMediaModel>,
        nextMedias: List<AlbumMediaModel>,
    ): Boolean {
        // Checking the sizes first keeps the indexed comparison below inside both lists.
        if (currentMedias.size != nextMedias.size) {
            return false
        }
        return currentMedias.indices.all { index -> currentMedias[index].id == nextMedias[index].id }
    }

    internal fun navigateToMedia(media: AlbumMediaModel) {
        val medias = state.previewMedias.value
        // An empty list has no page to move to.
        if (medias.isEmpty()) return
        val index = medias.indexOfFirst { it.id == media.id }
        // Skipping the current page ends the round trip: onPageSelected stores the media, this
        // collector receives it, and the index already equals currentItem, so nothing moves.
        if (index >= 0 && index != mediaViewPager.currentItem) {
            mediaViewPager.setCurrentItem(index, false)
        }
    }
}
