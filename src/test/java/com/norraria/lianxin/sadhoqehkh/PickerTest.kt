/*
 * Drives the album picker end to end: media files are written into emulated external storage with
 * staggered modification times, the picker is opened over the Flutter screen through its channel,
 * and the tests tap, touch and type through AppHost as a user would. Selection, preview, editing
 * and sending run in ElneTiaActivity, and finished media is read from ElneTiaHandler.current's
 * results and checked by decoded size, pixel colour and bytes. Files must exist before open(), and
 * results must be awaited, since they arrive after the picker closes.
 */
package com.norraria.lianxin.sadhoqehkh

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Environment
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import androidx.exifinterface.media.ExifInterface
import brush.GraffitiView
import io.trtc.tuikit.atomicx.elnetia.ElneTiaActivity
import io.trtc.tuikit.atomicx.elnetia.ElneTiaHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import kotlin.random.Random
import zoom.ImageZoomLayout

@RunWith(RobolectricTestRunner::class)
class PickerTest {
    /**
     * Same privacy acceptance as in the channel tests.
     */
    private val host = AppHost().launch(PrivacyGateActivity::class.java).also { it.tap("同意并继续") }
    private val storage = Environment.getExternalStorageDirectory()
    /**
     * Seconds of age for the next file: the first file is dated 100 s ago, the next 99 s, so later
     * files sort first in a newest-first grid.
     */
    private var age = 100L

    /** A picture in external storage; each one made is newer than the last, so the grid shows it first. */
    private fun picture(path: String, width: Int, height: Int, orientation: Int = 0, noise: Boolean = false, color: Int = Color.RED): File {
        val file = File(storage, path).apply { parentFile!!.mkdirs() }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        // Noise seeded by pixel index gives the same image each run and defeats compression; the
        // OR sets the alpha byte so every pixel is opaque.
        if (noise) bitmap.setPixels(IntArray(width * height) { Random(it).nextInt() or -0x1000000 }, 0, width, 0, 0, width, height)
        // Format follows the extension; quality 90 only affects JPEG.
        file.outputStream().use { bitmap.compress(if (path.endsWith(".png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 90, it) }
        // Orientation goes into EXIF after compression, so the pixels stay as drawn and only the
        // tag says how to turn them.
        if (orientation != 0) ExifInterface(file.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "$orientation") }.saveAttributes()
        // The postfix decrement reads age first, then lowers it for the next file.
        return file.apply { setLastModified(System.currentTimeMillis() - 1000 * age--) }
    }

    private fun video(path: String, durationMs: Int, mediaBytes: Int = 0, audio: Boolean = false): File {
        val file = File(storage, path)
        // mediaBytes sets how much media data follows, which, together with the duration, fixes
        // the bitrate.
        AppHost.writeMp4(file, durationMs, 640, 360, mediaBytes, audio)
        file.setLastModified(System.currentTimeMillis() - 1000 * age--)
        // Videos are also handed to AppHost.supplyMedia, which pictures don't need.
        AppHost.supplyMedia(mapOf("path" to file.path))
        return file
    }

    private fun open(options: Map<String, Any?> = emptyMap(), allow: Boolean = true) {
        // The channel answers success with a null payload, and the picker activity is now on top.
        assertEquals("success null", host.call("atomicx/album_picker", "openAlbumPicker", options).text)
        assertTrue(host.top is ElneTiaActivity)
        // The first time, the picker asks for the media, as the system's dialog shows.
        if (host.askedPermissions().isNotEmpty()) host.answerPermissions(allow)
        // Gives the grid 300 ms of simulated time to load.
        host.letTimePass(300)
    }

    /**
     * Messages to Dart are recorded as "channel method args", so the prefix with its trailing
     * space picks out one method.
     */
    private fun sent(method: String) = host.takeSentToDart().filter { it.startsWith("atomicx/album_picker $method ") }

    /**
     * Polls up to 100 times with 100 ms between checks, at most 10 s of simulated time; with fewer
     * than count it still returns what exists, leaving the caller's assertion to fail.
     */
    private fun waitForResults(count: Int): List<Map<String, Any?>> {
        repeat(100) {
            if (ElneTiaHandler.current!!.results.size >= count) return ElneTiaHandler.current!!.results
            host.letTimePass(100)
        }
        return ElneTiaHandler.current!!.results
    }

    /**
     * Red, green and blue must each be within 40, which allows for JPEG and scaling loss.
     */
    private fun near(pixel: Int, color: Int) = listOf(Color::red, Color::green, Color::blue).all { Math.abs(it(pixel) - it(color)) < 40 }

    /**
     * Decodes bounds only, so no pixels are loaded.
     */
    private fun size(path: Any?) = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        .also { BitmapFactory.decodeFile(path as String, it) }.let { it.outWidth to it.outHeight }

    @Test
    fun openShowsTheAlbumsAndTheGridAndSwitchesAlbums() {
        picture("Pictures/a.jpg", 40, 30)
        picture("DCIM/Camera/b.jpg", 40, 30)
        video("DCIM/Camera/c.mp4", 3000)
        open()
        // The first text is the album selector's title; all three items are counted by their image
        // tag.
        assertEquals("All Photos and Videos", host.texts().first())
        assertEquals(3, host.tags()["image"])
        assertTrue("0:03" in host.texts())
        // The video's cell shows a frame of it, the media provider's thumbnail.
        val pictures = host.shownViews().filter { it.tag == "image" }.mapNotNull { ((it as ImageView).drawable as? BitmapDrawable)?.bitmap }
        // Every picture here is red, so only the video's cell can carry the frame colour.
        assertTrue(pictures.any { near(it.getPixel(it.width / 2, it.height / 2), AppHost.FRAME_COLOR) })
        // The Dart side's calls still reach the Flutter screen under the picker.
        assertTrue(host.call("yunjian/package_info", "getPackageInfo").text.startsWith("success"))
        host.tap("All Photos and Videos")
        assertTrue(host.texts().containsAll(listOf("All Videos", "All Photos", "Camera", "Pictures")))
        host.tap("Camera")
        assertEquals("Camera", host.texts().first())
        // Camera holds b.jpg and c.mp4.
        assertEquals(2, host.tags()["image"])
        // Pictures alone: the albums start with all the photos, and none is for videos.
        host.top.onBackPressed()
        open(mapOf("mediaFilter" to "IMAGE"))
        assertEquals("All Photos", host.texts().first())
        // With videos excluded, only the two pictures remain.
        assertEquals(2, host.tags()["image"])
    }

    @Test
    fun refusedMediaAccessShowsTheWayToSettings() {
        picture("Pictures/a.jpg", 40, 30)
        open(allow = false)
        // With access refused no cell is drawn, so the tag count is null rather than 0.
        assertEquals(null, host.tags()["image"])
        assertTrue("Go to Settings" in host.texts())
    }

    @Test
    fun theCameraCellAddsAPhoto() {
        picture("Pictures/a.jpg", 40, 30)
        open(mapOf("showsCameraItem" to true))
        // The camera cell, first in the grid, shows only its image: a finger taps it where it shows.
        val grid = host.shownViews().first { it is androidx.recyclerview.widget.RecyclerView } as androidx.recyclerview.widget.RecyclerView
        val cell = Rect().also { grid.findViewHolderForAdapterPosition(0)!!.itemView.getGlobalVisibleRect(it) }
        host.touch(cell.exactCenterX(), cell.exactCenterY())
        host.tap("Take Photo")
        // Only the camera permission is asked now; media access was already answered in open().
        assertEquals(listOf(android.Manifest.permission.CAMERA), host.askedPermissions())
        host.answerPermissions(true)
        assertTrue(host.shoot())
        host.letTimePass(300)
        // The grid now counts the earlier picture plus the new photo.
        assertEquals(2, host.tags()["image"])
        // The photo is the newest: the grid shows it first.
        val first = ((host.shownViews().first { it.tag == "image" } as ImageView).drawable as BitmapDrawable).bitmap
        assertTrue(near(first.getPixel(first.width / 2, first.height / 2), AppHost.PHOTO_COLOR))
        assertTrue(File(storage, "DCIM/Camera").list()!!.single().endsWith(".jpg"))
    }

    @Test
    fun selectionLimitsRefuseWithTheirMessages() {
        video("Movies/light.mp4", 5000)
        picture("Pictures/big.png", 700, 700, noise = true)
        picture("Pictures/a.jpg", 40, 30)
        picture("Pictures/b.jpg", 40, 30)
        video("Movies/long.mp4", 5000, mediaBytes = 1_600_000)
        open(mapOf("maxSelectionCount" to 2, "maxVideoDurationInSeconds" to 2, "maxOutputFileSizeInMB" to 1))
        // The grid, newest first: long.mp4, b.jpg, a.jpg, big.png, light.mp4.
        host.tap("select_touch_area#1")
        // long.mp4 breaks both the 2 s and the 1 MB caps, yet the duration message is the one
        // shown.
        assertTrue("Videos longer than 2 seconds can't be selected" in host.texts())
        host.tap("Got it")
        host.tap("select_touch_area#2")
        host.tap("select_touch_area#3")
        assertTrue("Send(2)" in host.texts())
        // A third item would pass maxSelectionCount 2.
        host.tap("select_touch_area#4")
        assertTrue("You can select up to 2 items" in host.texts())
        host.tap("Got it")
        // Deselecting a.jpg leaves b.jpg; with Original on, the next check measures the PNG's own
        // size.
        host.tap("select_touch_area#3")
        host.tap("Original")
        host.tap("select_touch_area#4")
        // The noisy 700x700 PNG is over 1 MB and is refused.
        assertTrue("Files larger than 1MB can't be selected" in host.texts())
        host.tap("Got it")
        // A refusal leaves the selection as it was.
        assertTrue("Send(1)" in host.texts())
        // Too long though under the size cap.
        host.tap("select_touch_area#5")
        // light.mp4 is small but 5 s long.
        assertTrue("Videos longer than 2 seconds can't be selected" in host.texts())
    }

    @Test
    fun previewsToggleOriginalAndTheStripDeletes() {
        picture("Pictures/a.jpg", 400, 300)
        picture("Pictures/b.jpg", 400, 300)
        open()
        host.tap("select_touch_area#1")
        host.tap("select_touch_area#2")
        host.tap("Preview")
        assertTrue("Edit" in host.texts())
        host.tap("Original")
        assertTrue(host.texts().any { it.startsWith("Original Total") })
        host.top.onBackPressed()
        // The first back leaves the preview; the second leaves the picker, which cancels.
        host.top.onBackPressed()
        host.settle()
        // Cancel sends onCancel with a null payload, exactly once.
        assertEquals(listOf("atomicx/album_picker onCancel null"), sent("onCancel"))

        // This style shows a thumbnail strip in the preview whose current item has a delete
        // button.
        open(mapOf("style" to "LIKE_WHATSAPP"))
        host.tap("select_touch_area#1")
        host.tap("select_touch_area#2")
        host.tap("Preview")
        // The strip's delete button on the current media takes it out of the selection.
        val strip = host.shownViews().first { it is app.albumpreview.ThumbnailListView } as app.albumpreview.ThumbnailListView
        (0 until strip.childCount).map { strip.getChildViewHolder(strip.getChildAt(it)) as app.albumpreview.ThumbnailViewHolder }
            .mapNotNull { it.deleteButton }.first { it.visibility == View.VISIBLE }.performClick()
        host.settle()
        assertTrue("Send(1)" in host.texts())
    }

    @Test
    fun anEditedImageIsWhatGetsSent() {
        picture("Pictures/a.jpg", 1600, 1200, color = Color.DKGRAY)
        open()
        host.tap("select_touch_area#1")
        host.tap("Preview")
        host.tap("Edit")
        host.tap("Graffiti")
        // Two fingers on the picture hide the tools; once one is lifted they show again.
        val zoom = host.shownViews().first { it is ImageZoomLayout }
        // Builds a touch event with count fingers, 50 px apart on one row, and sends it straight
        // to the zoom layout.
        fun fingers(action: Int, count: Int) = zoom.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, action, count,
            Array(count) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } },
            Array(count) { MotionEvent.PointerCoords().apply { x = 100f + 50 * it; y = 200f } }, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0))
        // Shifting index 1 into the action makes POINTER_DOWN and POINTER_UP refer to the second
        // finger.
        val second = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
        fingers(MotionEvent.ACTION_DOWN, 1)
        fingers(MotionEvent.ACTION_POINTER_DOWN or second, 2)
        repeat(2) { fingers(MotionEvent.ACTION_MOVE, 2) }
        // During a two-finger move the Graffiti label is hidden.
        assertFalse("[Graffiti]" in host.texts())
        fingers(MotionEvent.ACTION_POINTER_UP or second, 2)
        assertTrue("[Graffiti]" in host.texts())
        fingers(MotionEvent.ACTION_UP, 1)
        // A stroke a quarter down the picture (shown fitted in the canvas), across its middle half.
        val canvas = Rect().also { host.shownViews().first { it is GraffitiView }.getGlobalVisibleRect(it) }
        // The 1600x1200 picture is fitted by the smaller scale, so shown is its height on screen;
        // y adds the letterbox margin above it and a quarter of that height, picture row 300.
        val shown = minOf(canvas.width() / 1600f, canvas.height() / 1200f) * 1200
        val y = canvas.top + (canvas.height() - shown) / 2 + shown / 4
        // From a quarter to three quarters of the canvas width in 10 moves: picture x 400 to 1200
        // when the picture fills the width.
        host.touch(canvas.left + canvas.width() * 0.25f, y, canvas.left + canvas.width() * 0.75f, y, moves = 10)
        host.tap("Undo")
        // Redo must bring the stroke back, or the white check below fails.
        host.tap("Redo")
        host.tap("Mosaic")
        host.tap("Rectangle")
        host.tap("Text")
        host.type("Hi")
        host.tap("Done")
        host.tap("Crop")
        // A quarter turn makes the picture 1200x1600 before scaling.
        host.tap("Rotate")
        host.tap("Done")
        host.tap("Done")
        host.tap("Send(1)")
        val result = waitForResults(1).single()
        // Turned a quarter and scaled to the standard quality's short side of 1080.
        assertEquals(1080 to 1440, size(result["path"]))
        // Turned clockwise, the stroke runs down three quarters across: the stroke's white there, the picture's grey away from it.
        val sent = BitmapFactory.decodeFile(result["path"] as String)
        // Clockwise, (x, y) moves to (1200 − y, x): the stroke at y 300 lands at x 900, times 0.9
        // = 810, and its x 400..1200 becomes rows 360..1080, whose middle is 720; 790..830 allows
        // for stroke width and rounding.
        assertTrue((790..830).any { near(sent.getPixel(it, 720), Color.WHITE) })
        // These two points lie away from the stroke and keep the grey.
        assertTrue(near(sent.getPixel(100, 100), Color.DKGRAY) && near(sent.getPixel(1000, 1400), Color.DKGRAY))
    }

    @Test
    fun sendProcessesTheMediaAndReportsBack() {
        // EXIF says turn 90°, so the upright picture is 1500x2000 and scales to 1080x1440.
        val original = picture("Pictures/turned.jpg", 2000, 1500, orientation = ExifInterface.ORIENTATION_ROTATE_90)
        picture("Pictures/small.png", 200, 100)
        video("Movies/clip.mp4", 3000)
        open()
        // Newest first: clip.mp4, small.png, turned.jpg.
        host.tap("select_touch_area#1")
        host.tap("select_touch_area#2")
        host.tap("select_touch_area#3")
        host.tap("Send(3)")
        // Send closes the picker at once; results arrive later with MainActivity on top.
        assertTrue(host.top is MainActivity)
        val results = waitForResults(3).associateBy { it["name"] }
        // All three results come in a single onComplete message.
        assertEquals(1, sent("onComplete").size)
        assertEquals(1080 to 1440, size(results["turned.jpg"]!!["path"]))
        // A picture whose short side is already under 1080 keeps its size.
        assertEquals(200 to 100, size(results["small.png"]!!["path"]))
        val clip = results["clip.mp4"]!!
        assertTrue(File(clip["path"] as String).length() > 0)
        // A video result also carries a thumbnail file.
        assertTrue(File(clip["videoThumbnailPath"] as String).length() > 0)

        // With original on, the image is sent as it is.
        open()
        // #3 is turned.jpg again; with Original on, it is copied byte for byte and flagged
        // isOrigin.
        host.tap("select_touch_area#3")
        host.tap("Original")
        host.tap("Send(1)")
        val copy = waitForResults(1).single()
        assertEquals(true, copy["isOrigin"])
        assertTrue(original.readBytes().contentEquals(File(copy["path"] as String).readBytes()))
    }

    @Test
    fun aVideoOverTheBitrateIsTranscodedAndOneThatFailsIsCopied() {
        // 2 Mbps, above the standard quality's 1.2 Mbps (and its margin): transcoded, sound and picture.
        val fast = video("Movies/fast.mp4", 1000, mediaBytes = 250_000, audio = true)
        // No duration in its header, over the 1 MB cap: the transcoder refuses it, so it is copied.
        val blank = video("Movies/blank.mp4", 0, mediaBytes = 1_200_000)
        // The 1 MB cap applies to both videos.
        open(mapOf("maxOutputFileSizeInMB" to 1))
        host.tap("select_touch_area#1")
        host.tap("select_touch_area#2")
        host.tap("Send(2)")
        val results = waitForResults(2).associateBy { it["name"] }
        val transcoded = results["fast.mp4"]!!
        val written = File(transcoded["path"] as String)
        assertEquals(false, transcoded["isOrigin"])
        assertEquals(File(host.app.cacheDir, "album_picker_cache"), written.parentFile)
        // The transcoded file is new, in the picker's cache directory, and differs from the
        // source.
        assertTrue(written.length() > 0 && !written.readBytes().contentEquals(fast.readBytes()))
        assertTrue(File(transcoded["videoThumbnailPath"] as String).length() > 0)
        val copied = results["blank.mp4"]!!
        // The fallback copy keeps the source bytes and is flagged isOrigin even though it is over
        // the cap.
        assertEquals(true, copied["isOrigin"])
        assertTrue(blank.readBytes().contentEquals(File(copied["path"] as String).readBytes()))
    }

    @Test
    fun mediaSaverSavesThroughTheMediaStore() {
        val file = File(host.app.filesDir, "report.txt").apply { writeText("saved") }
        // Copied into filesDir so the saver reads from the app's private storage.
        val picture = picture("Pictures/p.jpg", 40, 30).copyTo(File(host.app.filesDir, "p.jpg"))
        assertEquals(true, host.call("yunjian/media_saver", "saveFile", mapOf("filePath" to file.path, "fileName" to "报告.txt")).value)
        // saveFile keeps the given name, non-ASCII included, in the app's folder under Download.
        assertEquals("saved", File(storage, "Download/NorraRia/报告.txt").readText())
        assertEquals(true, host.call("yunjian/media_saver", "saveMedia", mapOf("filePath" to picture.path, "fileName" to "p")).value)
        // saveMedia takes the extension from the source, so the name p is stored as p.jpg under
        // Pictures.
        assertTrue(File(storage, "Pictures/NorraRia/p.jpg").isFile)
    }
}
