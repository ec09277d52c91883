/*
 * Runs one capture at a time. open chooses photo or video, through a chooser layer when the filter
 * is ALL, and capture first checks the camera permission. launch points the capture intent at a
 * fresh cache file, and onCaptureResult copies a non-empty result into MediaStore before deleting
 * the cache file. The fields carry state from a launch to its result, and the results arrive
 * through the static companion functions. onCaptured runs only after a successful capture that
 * wrote data.
 */
package io.trtc.tuikit.atomicx.elnetia.view.common

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import io.trtc.tuikit.albumpickercore.api.ElneTiaCoreLanguage
import io.trtc.tuikit.albumpickercore.api.ElneTiaCoreTheme
import io.trtc.tuikit.atomicx.elnetia.ElneTiaMediaFilter
import io.trtc.tuikit.atomicx.elnetia.R
import java.io.File

/**
 * The grid's camera cell: takes a photo or records a video with the system camera into a cache
 * file shared through the FileProvider, saves it to the gallery and calls onCaptured. Must be made
 * before the activity is started (it registers for activity results).
 */
class ElneTiaCamera(
    private val activity: ComponentActivity,
    private val mediaFilter: ElneTiaMediaFilter,
    private val onCaptured: () -> Unit,
) {
    private val photoLauncher = activity.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(), ElneTiaResultListener(0, this)
    )
    private val videoLauncher = activity.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(), ElneTiaResultListener(1, this)
    )
    private val permissionLauncher = activity.registerForActivityResult(
        ActivityResultContracts.RequestPermission(), ElneTiaResultListener(2, this)
    )

    /**
     * The kind to launch once the permission result comes back. It is set on every capture
     * attempt.
     */
    private var pendingVideo = false
    /**
     * The file the running capture writes to. It is null when no capture is running, so a result
     * with nothing pending is ignored.
     */
    private var outputFile: File? = null
    /**
     * The camera overlay shown while the permission dialog is up. onPermissionResult removes it.
     */
    private var permissionOverlay: PermissionOverlayView? = null
    /**
     * The chooser layer while it is shown. A non-null value means it is open.
     */
    private var chooser: View? = null

    /**
     * A filter of one kind goes straight to the camera; with both, a chooser opens over container.
     */
    fun open(container: ViewGroup) {
        when (mediaFilter) {
            ElneTiaMediaFilter.IMAGE -> capture(false)
            ElneTiaMediaFilter.VIDEO -> capture(true)
            ElneTiaMediaFilter.ALL -> showChooser(container)
        }
    }

    /**
     * Returns true when a chooser was open and is now closed.
     */
    fun dismissChooser(): Boolean {
        val view = chooser ?: return false
        (view.parent as? ViewGroup)?.removeView(view)
        chooser = null
        return true
    }

    private fun showChooser(container: ViewGroup) {
        // A second open while the chooser is showing does not add another layer.
        if (chooser != null) return
        val theme = ElneTiaCoreTheme.getInstance(activity)
        val padding = activity.resources.getDimensionPixelSize(R.dimen.spacing_16)
        val card = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(theme.backgroundColorSecondary)
            setPadding(0, padding, 0, padding)
        }
        // Two rows, photo and then video. Each row's Boolean tells capture which intent to use.
        for ((textRes, video) in listOf(R.string.album_picker_take_photo to false, R.string.album_picker_record_video to true)) {
            card.addView(TextView(activity).apply {
                text = ElneTiaCoreLanguage.getString(activity, textRes)
                textSize = theme.bigFontSize
                setTextColor(theme.textColor)
                gravity = Gravity.CENTER
                setPadding(padding, padding, padding, padding)
                setOnClickListener(ElneTiaClickListener(0) {
                    dismissChooser()
                    capture(video)
                })
            })
        }
        // A tap on the dimmed area outside the card closes the chooser.
        val layer = FrameLayout(activity).apply {
            // Alpha 153 of 255 dims the content behind the card to about 60 % black.
            setBackgroundColor(Color.argb(153, 0, 0, 0))
            setOnClickListener { dismissChooser() }
            addView(card, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
            ))
        }
        container.addView(layer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        chooser = layer
    }

    /**
     * Without the camera permission it is asked for first, with the camera overlay explaining why.
     */
    private fun capture(video: Boolean) {
        // The kind is stored first because the permission round trip loses the argument, and
        // onPermissionResult reads it back.
        pendingVideo = video
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            launch(video)
            return
        }
        val overlay = PermissionOverlayView(activity, PermissionOverlayType.CAMERA)
        // The overlay goes on the activity's content root, so it covers the whole picker.
        activity.findViewById<ViewGroup>(android.R.id.content).addView(overlay)
        permissionOverlay = overlay
        permissionLauncher.launch(Manifest.permission.CAMERA)
    }

    private fun launch(video: Boolean) {
        // The directory must be the cache subfolder that the FileProvider paths expose. mkdirs
        // does nothing when it already exists.
        val dir = File(activity.cacheDir, CAPTURE_DIR).apply { mkdirs() }
        // A millisecond timestamp keeps captures apart, as in capture_<millis>.jpg.
        val file = File(dir, "capture_" + System.currentTimeMillis() + if (video) ".mp4" else ".jpg")
        // The authority must equal the provider's declared one, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + AUTHORITY_SUFFIX, file)
        val intent = Intent(if (video) MediaStore.ACTION_VIDEO_CAPTURE else MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // This is set before launching so the result callback can find the file. It is cleared
        // again when no app handles the intent.
        outputFile = file
        try {
            (if (video) videoLauncher else photoLauncher).launch(intent)
        } catch (e: ActivityNotFoundException) {
            // No camera app: nothing is captured.
            outputFile = null
        }
    }

    private fun onCaptureResult(result: ActivityResult, video: Boolean) {
        // Clearing outputFile first means each capture is handled once, even if another result
        // arrives.
        val file = outputFile ?: return
        outputFile = null
        // A cancelled capture, or a file the camera left empty, skips both the save and
        // onCaptured.
        if (result.resultCode == Activity.RESULT_OK && file.length() > 0) {
            saveToGallery(file, video)
            onCaptured()
        }
        // The cache copy is deleted in every case, whether or not it was saved.
        file.delete()
    }

    /**
     * Copies the capture into the shared photo or video collection (DCIM/Camera from Android 10),
     * where the picker lists it.
     */
    private fun saveToGallery(file: File, video: Boolean) {
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            put(MediaStore.MediaColumns.MIME_TYPE, if (video) "video/mp4" else "image/jpeg")
            // Below Android 10 no RELATIVE_PATH is set, so MediaStore chooses the location.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera")
            }
        }
        val collection = if (video) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val resolver = activity.contentResolver
        // If insert returns null, the save ends without copying. The caller still calls onCaptured
        // afterwards.
        val target = resolver.insert(collection, values) ?: return
        // use closes both streams, even when copying throws.
        resolver.openOutputStream(target)?.use { output -> file.inputStream().use { it.copyTo(output) } }
    }

    companion object {
        /**
         * The FileProvider's authority is the package name with this suffix; its paths
         * (xml/elnetia_file_paths) hold CAPTURE_DIR of the cache.
         */
        const val AUTHORITY_SUFFIX = ".elnetia.fileprovider"
        const val CAPTURE_DIR = "album_picker_cache"

        @JvmStatic
        fun onViewClick(action: () -> Unit, view: View) {
            // Only the action runs; the view argument is not used.
            action()
        }

        @JvmStatic
        fun onPhotoResult(camera: ElneTiaCamera, result: ActivityResult) {
            camera.onCaptureResult(result, false)
        }

        @JvmStatic
        fun onVideoResult(camera: ElneTiaCamera, result: ActivityResult) {
            camera.onCaptureResult(result, true)
        }

        /**
         * A denial leaves the picker as it was.
         */
        @JvmStatic
        fun onPermissionResult(camera: ElneTiaCamera, granted: Boolean) {
            // The overlay is removed whatever the answer, before any launch.
            camera.permissionOverlay?.let { (it.parent as? ViewGroup)?.removeView(it) }
            camera.permissionOverlay = null
            // pendingVideo recalls the kind chosen before the dialog appeared.
            if (granted) camera.launch(camera.pendingVideo)
        }
    }
}
