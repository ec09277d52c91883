/*
 * Stateless helpers shared by the picker screens: dp conversion, one-button alerts,
 * selection-failure messages built from the store's limits, and the bottom-bar labels. The label
 * helpers read the store state directly and skip media marked pending removal. As a result, the
 * count and size they show match what remains once those removals are dropped at send.
 */
package io.trtc.tuikit.atomicx.elnetia.util

import android.app.AlertDialog
import android.content.Context
import android.text.format.Formatter
import android.util.TypedValue
import io.trtc.tuikit.albumpickercore.api.ElneTiaCoreLanguage
import io.trtc.tuikit.albumpickercore.api.ElneTiaState
import io.trtc.tuikit.albumpickercore.api.ElneTiaStoreConfig
import io.trtc.tuikit.albumpickercore.api.MediaSelectionResult
import io.trtc.tuikit.atomicx.elnetia.R

object ElneTiaUtil {

    /**
     * dp to whole pixels, truncated: 44 dp at density 2.75 gives 121.
     */
    fun dpToPx(context: Context, dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()

    /**
     * A message with one button that closes it.
     */
    fun showMessage(context: Context, message: String) {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(ElneTiaCoreLanguage.getString(context, R.string.album_picker_i_know), null)
            .show()
    }

    /**
     * Tells why a media could not be selected, naming the limit it broke.
     */
    fun showSelectionFailed(context: Context, config: ElneTiaStoreConfig, result: MediaSelectionResult) {
        val message = when (result) {
            // SUCCESS returns from the whole function, so no dialog is shown.
            MediaSelectionResult.SUCCESS -> return
            MediaSelectionResult.MAX_SELECTION_COUNT_EXCEEDED -> ElneTiaCoreLanguage.getString(
                context, R.string.album_picker_max_selection_exceeded, config.maxSelectionCount)
            MediaSelectionResult.VIDEO_DURATION_EXCEEDED -> ElneTiaCoreLanguage.getString(
                context, R.string.album_picker_video_duration_exceeded, config.maxVideoDurationInSeconds)
            MediaSelectionResult.FILE_SIZE_EXCEEDED -> ElneTiaCoreLanguage.getString(
                context, R.string.album_picker_file_size_exceeded, config.maxOutputFileSizeInMB)
        }
        showMessage(context, message)
    }

    /**
     * "Original", with the total size of the selection while original is on.
     */
    fun originalLabel(context: Context, state: ElneTiaState): String {
        val label = ElneTiaCoreLanguage.getString(context, R.string.album_picker_original)
        val selected = state.selectedMedias.value.filter { !it.isPendingRemoval }
        // The size appears only while original is on and at least one media remains. Otherwise
        // only the plain label is shown.
        if (!state.isOriginalSelected.value || selected.isEmpty()) return label
        // Raw byte sizes are summed first: media of 1 200 000 and 2 300 000 bytes give 3 500 000,
        // which Formatter then shortens into a readable size.
        val total = Formatter.formatShortFileSize(context, selected.sumOf { it.media.size })
        return label + " " + ElneTiaCoreLanguage.getString(context, R.string.album_picker_total_size, total)
    }

    /**
     * "Send", with the number of media to send when there are any.
     */
    fun sendLabel(context: Context, state: ElneTiaState): String {
        val label = ElneTiaCoreLanguage.getString(context, R.string.album_picker_send)
        val count = state.selectedMedias.value.count { !it.isPendingRemoval }
        // The count follows with no space, so three media give the label followed by "(3)". With
        // none, only the label is shown.
        return if (count > 0) "$label($count)" else label
    }
}
