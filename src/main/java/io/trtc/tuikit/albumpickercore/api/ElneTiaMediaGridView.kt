/*
 * Shows the media of a store's current album in a RecyclerView grid with a date fast scroller
 * layered above it, and passes taps to an optional Listener. While the view is attached to a
 * window, it collects two store flows in the view tree's lifecycle scope. Album emissions either
 * replace the adapter's items or diff them in. Selection emissions update the adapter's selected
 * items and notify only the affected positions. Selection taps go through
 * store.toggleMediaSelection, and any result other than SUCCESS is reported to the listener. When
 * the camera item is shown, adapter positions are shifted by one.
 */
package io.trtc.tuikit.albumpickercore.api

import album.grid.DatePositionProvider
import album.grid.FastScroller
import album.grid.MediaGridAdapter
import album.grid.MediaGridListener
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dispatch.ListDiffCallback
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The constructor needs a store and a config, so no constructor is usable from XML inflation; the
 * lint check for that is suppressed.
 */
@SuppressLint("ViewConstructor")
class ElneTiaMediaGridView(
    context: Context,
    private val store: ElneTiaStore,
    private val config: ElneTiaMediaGridConfig = ElneTiaMediaGridConfig(),
    private val listener: Listener? = null
) : FrameLayout(context) {

    interface Listener {
        fun onMediaClick(mediaModel: AlbumMediaModel)
        fun onCameraClick()
        fun onSelectionFailed(result: MediaSelectionResult)
    }

    /**
     * Kept so stopObserving can cancel both collectors.
     */
    private var currentAlbumJob: Job? = null
    private var selectedMediasJob: Job? = null
    /**
     * Holds the last album name seen, so a later emission can tell whether the album was switched.
     */
    private var currentAlbumName: String = ""

    private val imageGridAdapter: MediaGridAdapter = createImageGridAdapter()
    private val recyclerView: RecyclerView = createRecyclerView()
    private val fastScroller: FastScroller

    init {
        recyclerView.adapter = imageGridAdapter
        addView(recyclerView)
        // Built after the recycler view exists because it receives that view; it is added after
        // it, so the FrameLayout draws it on top.
        fastScroller = createFastScroller()
        addView(fastScroller)
    }

    private fun createFastScroller(): FastScroller {
        val dateProvider = object : DatePositionProvider {
            // Converts an adapter position to an item index by removing the camera slot. With the
            // camera shown, position 0 gives index -1 and returns 0L, while position 5 returns
            // items[4].dateModified.
            override fun getDateForPosition(position: Int): Long {
                var index = position
                if (imageGridAdapter.showCamera) {
                    index -= 1
                }
                return if (index in imageGridAdapter.items.indices) {
                    imageGridAdapter.items[index].dateModified
                } else {
                    0L
                }
            }
        }
        return FastScroller(context, recyclerView, dateProvider).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
    }

    private fun createImageGridAdapter(): MediaGridAdapter {
        return MediaGridAdapter(
            config.showsCameraItem,
            config.tapToSelect,
            object : MediaGridListener {
                override fun onCameraClick() {
                    listener?.onCameraClick()
                }

                override fun onImageClick(mediaModel: AlbumMediaModel) {
                    listener?.onMediaClick(mediaModel)
                }

                // A failed toggle changes nothing here; only the listener hears about it.
                override fun onSelectClick(mediaModel: AlbumMediaModel) {
                    val result = store.toggleMediaSelection(mediaModel)
                    if (result != MediaSelectionResult.SUCCESS) {
                        listener?.onSelectionFailed(result)
                    }
                }
            }
        )
    }

    private fun createRecyclerView(): RecyclerView {
        val itemSpacing = context.resources.getDimensionPixelSize(
            io.trtc.tuikit.albumpickercore.R.dimen.spacing_2
        )
        return RecyclerView(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            setBackgroundColor(ElneTiaCoreTheme.getInstance(context).backgroundColor)
            // With itemsPerRow 4, the view cache below holds 16 views and the pool for view type 1
            // holds 24.
            layoutManager = GridLayoutManager(context, config.itemsPerRow)
            clipToPadding = false
            // No item animator, so the payload-based change notifications redraw cells in place
            // without animation.
            itemAnimator = null
            isVerticalScrollBarEnabled = false
            setHasFixedSize(true)
            setItemViewCacheSize(config.itemsPerRow * 4)
            recycledViewPool.setMaxRecycledViews(1, config.itemsPerRow * 6)
            addItemDecoration(
                GridSpacingDecoration(config.itemsPerRow, itemSpacing)
            )
        }
    }

    private fun startObserving() {
        // Without a lifecycle owner nothing is observed; stopping first keeps repeated attaches
        // from leaving two collectors per flow.
        val lifecycleOwner = findViewTreeLifecycleOwner() ?: return
        stopObserving()

        currentAlbumJob = lifecycleOwner.lifecycleScope.launch {
            store.state.currentAlbum.collectLatest { model ->
                val isSameAlbum = model.name == currentAlbumName
                // Switching to a different album resets the scroll to the top, and also forces a
                // full reload below.
                if (!isSameAlbum) {
                    currentAlbumName = model.name
                    recyclerView.scrollToPosition(0)
                }

                // The fast scroller is enabled only for albums with 30 or more items.
                fastScroller.scrollerEnabled =
                    model.mediaModels.size >= MIN_MEDIA_COUNT_FOR_FAST_SCROLLER
                imageGridAdapter.apply {
                    val oldList = items
                    val newList = model.mediaModels

                    // Diff only within the same album and when the size changes at most twofold
                    if (!isSameAlbum || oldList.isEmpty() || newList.isEmpty() ||
                        run {
                            // Empty lists were ruled out just before, so minSize is never zero
                            // here. Old 10 and new 25 gives 2.5, which forces a full reload; old
                            // 10 and new 20 gives 2.0, which is diffed.
                            val maxSize = maxOf(oldList.size, newList.size)
                            val minSize = minOf(oldList.size, newList.size)
                            maxSize.toFloat() / minSize > 2f
                        }
                    ) {
                        items = newList
                        notifyDataSetChanged()
                    } else {
                        val offset = if (showCamera) 1 else 0
                        val diffResult = DiffUtil.calculateDiff(ListDiffCallback(offset, oldList, newList))
                        // The diff was computed against the captured old list; items are swapped
                        // before dispatch so the adapter serves the new data when it is notified.
                        items = newList
                        diffResult.dispatchUpdatesTo(this)
                    }
                }
            }
        }

        selectedMediasJob = lifecycleOwner.lifecycleScope.launch {
            store.state.selectedMedias.collectLatest { flowSelectedMedias ->
                val oldSelectedIds = imageGridAdapter.selectedItems.map { it.media.id }.toSet()
                val newSelectedIds = flowSelectedMedias.map { it.media.id }.toSet()

                val oldEditedBitmaps = imageGridAdapter.selectedItems.associate { it.media.id to it.media.editedBitmap }
                val newEditedBitmaps = flowSelectedMedias.associate { it.media.id to it.media.editedBitmap }

                imageGridAdapter.selectedItems = flowSelectedMedias
                // Ids whose selection state changed in either direction
                var changedIds = (oldSelectedIds - newSelectedIds) +
                        (newSelectedIds - oldSelectedIds)
                // Bitmaps are compared by reference, so a new bitmap object counts as changed even
                // if its pixels are equal. Only ids in the new selection are checked, so a
                // deselected item is covered by changedIds instead.
                val changedEditBitmaps = newEditedBitmaps.keys.filter {
                    oldEditedBitmaps[it] !== newEditedBitmaps[it]
                }.toSet()
                if (changedIds.isNotEmpty() || changedEditBitmaps.isNotEmpty()) {
                    // After a deselection every still-selected item is refreshed as well
                    if ((oldSelectedIds - newSelectedIds).isNotEmpty()) {
                        // Example: old {a,b,c} and new {a,c} give changedIds {b}, which grows to
                        // {a,b,c}.
                        changedIds = changedIds + newSelectedIds
                    }
                    var index = 0
                    val offset = if (imageGridAdapter.showCamera) 1 else 0
                    // Scans every item and maps its index to an adapter position through the
                    // camera offset. One item can receive both payloads.
                    for (item in imageGridAdapter.items) {
                        val isChangedId = changedIds.contains(item.id)
                        val isChangedEditedId = changedEditBitmaps.contains(item.id)
                        if (isChangedEditedId) {
                            imageGridAdapter.notifyItemChanged(index + offset, "edited")
                        }
                        if (isChangedId) {
                            imageGridAdapter.notifyItemChanged(index + offset, "selection")
                        }
                        index++
                    }
                }
            }
        }
    }

    /**
     * Calling this when no jobs exist only resets the fields to null.
     */
    private fun stopObserving() {
        currentAlbumJob?.cancel()
        selectedMediasJob?.cancel()
        currentAlbumJob = null
        selectedMediasJob = null
    }

    /**
     * Observation runs only while the view is attached, and is restarted on every reattach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startObserving()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopObserving()
    }

    companion object {
        private const val MIN_MEDIA_COUNT_FOR_FAST_SCROLLER = 30
    }

    /**
     * Splits the spacing so that every column loses the same width. For spanCount 3 and spacing 9,
     * the left/right offsets are 0/6, 3/3 and 6/0. The column comes from the adapter position, so
     * the camera item counts as the first cell.
     */
    class GridSpacingDecoration(
        private val spanCount: Int,
        private val spacing: Int
    ) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            val currentColumn = position % spanCount

            outRect.left = currentColumn * spacing / spanCount
            outRect.right = spacing - (currentColumn + 1) * spacing / spanCount
            outRect.bottom = spacing
        }
    }
}
