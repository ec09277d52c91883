package com.norraria.lianxin.sadhoqehkh

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Environment
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.exifinterface.media.ExifInterface
import brush.GraffitiView
import io.trtc.tuikit.atomicx.elnetia.ElneTiaActivity
import io.trtc.tuikit.atomicx.elnetia.ElneTiaHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class PickerTest {
    private val host = AppHost().launch(PrivacyGateActivity::class.java).also { it.tap("同意并继续") }
    private val storage = Environment.getExternalStorageDirectory()
    private var age = 100L

    /** A picture in external storage; each one made is newer than the last, so the grid shows it first. */
    private fun picture(path: String, width: Int, height: Int, orientation: Int = 0, noise: Boolean = false, color: Int = Color.RED): File {
        val file = File(storage, path).apply { parentFile!!.mkdirs() }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        if (noise) bitmap.setPixels(IntArray(width * height) { Random(it).nextInt() or -0x1000000 }, 0, width, 0, 0, width, height)
        file.outputStream().use { bitmap.compress(if (path.endsWith(".png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 90, it) }
        if (orientation != 0) ExifInterface(file.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "$orientation") }.saveAttributes()
        return file.apply { setLastModified(System.currentTimeMillis() - 1000 * age--) }
    }

    private fun video(path: String, durationMs: Int, mediaBytes: Int = 0, audio: Boolean = false): File {
        val file = File(storage, path)
        AppHost.writeMp4(file, durationMs, 640, 360, mediaBytes, audio)
        file.setLastModified(System.currentTimeMillis() - 1000 * age--)
        AppHost.supplyMedia(mapOf("path" to file.path))
        return file
    }

    private fun open(options: Map<String, Any?> = emptyMap(), allow: Boolean = true) {
        assertEquals("success null", host.call("atomicx/album_picker", "openAlbumPicker", options).text)
        assertTrue(host.top is ElneTiaActivity)
        // The first time, the picker asks for the media, as the system's dialog shows.
        if (host.askedPermissions().isNotEmpty()) host.answerPermissions(allow)
        host.letTimePass(300)
    }

    private fun sent(method: String) = host.takeSentToDart().filter { it.startsWith("atomicx/album_picker $method ") }

    private fun waitForResults(count: Int): List<Map<String, Any?>> {
        repeat(100) {
            if (ElneTiaHandler.current!!.results.size >= count) return ElneTiaHandler.current!!.results
            host.letTimePass(100)
        }
        return ElneTiaHandler.current!!.results
    }

    private fun size(path: Any?) = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        .also { BitmapFactory.decodeFile(path as String, it) }.let { it.outWidth to it.outHeight }

    @Test
    fun openShowsTheAlbumsAndTheGridAndSwitchesAlbums() {
        picture("Pictures/a.jpg", 40, 30)
        picture("DCIM/Camera/b.jpg", 40, 30)
        video("DCIM/Camera/c.mp4", 3000)
        open()
        assertEquals("All Photos and Videos", host.texts().first())
        assertEquals(3, host.tags()["image"])
        assertTrue("0:03" in host.texts())
        host.tap("All Photos and Videos")
        assertTrue(host.texts().containsAll(listOf("All Videos", "All Photos", "Camera", "Pictures")))
        host.tap("Camera")
        assertEquals("Camera", host.texts().first())
        assertEquals(2, host.tags()["image"])
    }

    @Test
    fun refusedMediaAccessShowsTheWayToSettings() {
        picture("Pictures/a.jpg", 40, 30)
        open(allow = false)
        assertEquals(null, host.tags()["image"])
        assertTrue("Go to Settings" in host.texts())
    }

    @Test
    fun theCameraCellAddsAPhoto() {
        picture("Pictures/a.jpg", 40, 30)
        open(mapOf("showsCameraItem" to true))
        val grid = host.shownViews().first { it is androidx.recyclerview.widget.RecyclerView } as androidx.recyclerview.widget.RecyclerView
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        host.settle()
        host.tap("Take Photo")
        assertEquals(listOf(android.Manifest.permission.CAMERA), host.askedPermissions())
        host.answerPermissions(true)
        assertTrue(host.shoot())
        host.letTimePass(300)
        assertEquals(2, host.tags()["image"])
        assertTrue(File(storage, "DCIM/Camera").list()!!.single().endsWith(".jpg"))
    }

    @Test
    fun selectionLimitsRefuseWithTheirMessages() {
        picture("Pictures/big.png", 700, 700, noise = true)
        picture("Pictures/a.jpg", 40, 30)
        picture("Pictures/b.jpg", 40, 30)
        video("Movies/long.mp4", 5000, mediaBytes = 1_600_000)
        open(mapOf("maxSelectionCount" to 2, "maxVideoDurationInSeconds" to 2, "maxOutputFileSizeInMB" to 1))
        // The grid, newest first: long.mp4, b.jpg, a.jpg, big.png.
        host.tap("select_touch_area#1")
        assertTrue("Videos longer than 2 seconds can't be selected" in host.texts())
        host.tap("Got it")
        host.tap("select_touch_area#2")
        host.tap("select_touch_area#3")
        assertTrue("Send(2)" in host.texts())
        host.tap("select_touch_area#4")
        assertTrue("You can select up to 2 items" in host.texts())
        host.tap("Got it")
        host.tap("select_touch_area#3")
        host.tap("Original")
        host.tap("select_touch_area#4")
        assertTrue("Files larger than 1MB can't be selected" in host.texts())
        host.tap("Got it")
        assertTrue("Send(1)" in host.texts())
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
        host.top.onBackPressed()
        host.settle()
        assertEquals(listOf("atomicx/album_picker onCancel null"), sent("onCancel"))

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
        val canvas = host.shownViews().first { it is GraffitiView }
        val time = SystemClock.uptimeMillis()
        val x = canvas.width / 2f
        val y = canvas.height / 2f
        for ((index, action) in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).withIndex()) {
            canvas.dispatchTouchEvent(MotionEvent.obtain(time, time + index * 16, action, x + index * 30, y, 0))
        }
        host.settle()
        host.tap("Undo")
        host.tap("Redo")
        host.tap("Mosaic")
        host.tap("Rectangle")
        host.tap("Text")
        host.type("Hi")
        host.tap("Done")
        host.tap("Crop")
        host.tap("Rotate")
        host.tap("Done")
        host.tap("Done")
        host.tap("Send(1)")
        val result = waitForResults(1).single()
        // Turned a quarter and scaled to the standard quality's short side of 1080.
        assertEquals(1080 to 1440, size(result["path"]))
        // The stroke through the middle is there: the middle row or column holds its colour.
        val sentBitmap = BitmapFactory.decodeFile(result["path"] as String)
        val middle = (0 until sentBitmap.height).map { sentBitmap.getPixel(sentBitmap.width / 2, it) } +
            (0 until sentBitmap.width).map { sentBitmap.getPixel(it, sentBitmap.height / 2) }
        assertTrue(middle.any { Math.abs(Color.red(it) - Color.red(Color.DKGRAY)) + Math.abs(Color.blue(it) - Color.blue(Color.DKGRAY)) > 120 })
    }

    @Test
    fun sendProcessesTheMediaAndReportsBack() {
        val original = picture("Pictures/turned.jpg", 2000, 1500, orientation = ExifInterface.ORIENTATION_ROTATE_90)
        picture("Pictures/small.png", 200, 100)
        video("Movies/clip.mp4", 3000)
        open()
        host.tap("select_touch_area#1")
        host.tap("select_touch_area#2")
        host.tap("select_touch_area#3")
        host.tap("Send(3)")
        assertTrue(host.top is MainActivity)
        val results = waitForResults(3).associateBy { it["name"] }
        assertEquals(1, sent("onComplete").size)
        assertEquals(1080 to 1440, size(results["turned.jpg"]!!["path"]))
        assertEquals(200 to 100, size(results["small.png"]!!["path"]))
        val clip = results["clip.mp4"]!!
        assertTrue(File(clip["path"] as String).length() > 0)
        assertTrue(File(clip["videoThumbnailPath"] as String).length() > 0)

        // With original on, the image is sent as it is.
        open()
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
        open(mapOf("maxOutputFileSizeInMB" to 1))
        host.tap("select_touch_area#1")
        host.tap("select_touch_area#2")
        host.tap("Send(2)")
        val results = waitForResults(2).associateBy { it["name"] }
        val transcoded = results["fast.mp4"]!!
        val written = File(transcoded["path"] as String)
        assertEquals(false, transcoded["isOrigin"])
        assertEquals(File(host.app.cacheDir, "album_picker_cache"), written.parentFile)
        assertTrue(written.length() > 0 && !written.readBytes().contentEquals(fast.readBytes()))
        assertTrue(File(transcoded["videoThumbnailPath"] as String).length() > 0)
        val copied = results["blank.mp4"]!!
        assertEquals(true, copied["isOrigin"])
        assertTrue(blank.readBytes().contentEquals(File(copied["path"] as String).readBytes()))
    }

    @Test
    fun mediaSaverSavesThroughTheMediaStore() {
        val file = File(host.app.filesDir, "report.txt").apply { writeText("saved") }
        val picture = picture("Pictures/p.jpg", 40, 30).copyTo(File(host.app.filesDir, "p.jpg"))
        assertEquals(true, host.call("yunjian/media_saver", "saveFile", mapOf("filePath" to file.path, "fileName" to "报告.txt")).value)
        assertEquals("saved", File(storage, "Download/NorraRia/报告.txt").readText())
        assertEquals(true, host.call("yunjian/media_saver", "saveMedia", mapOf("filePath" to picture.path, "fileName" to "p")).value)
        assertTrue(File(storage, "Pictures/NorraRia/p.jpg").isFile)
    }
}
