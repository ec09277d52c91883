/*
 * Drives the app under Robolectric the way a user and a device would. Screens are kept in start
 * order in screens. Every action (launch, tap, touch, type, shoot, answerPermissions, call,
 * letTimePass) ends with settle, which runs the main looper, turns the intents the app started
 * into new or re-delivered screens, and drops finished ones. Views are found and hit-tested only
 * in the front window, a showing dialog before the screen. call first registers the MP4 files its
 * arguments name with the media shadows, and the companion's pictureBytes, shared by every
 * instance, sizes the fake codecs.
 */
package com.norraria.lianxin.sadhoqehkh

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.graphics.Rect
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import com.android.providers.media.MediaProvider
import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.common.MethodChannel
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLinux
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.util.DataSource
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import java.nio.file.StandardCopyOption

/**
 * The host's part, shared by the start command and the tests: the screens the app starts, taps,
 * the home button, notifications, time, and calls from the Dart side with their replies. Robolectric's
 * media classes are shadows, so the host supplies what a device would: a recording microphone, and
 * the duration, frames, tracks and codecs of the MP4 files that calls name.
 */
class AppHost {
    class Reply : MethodChannel.Result {
        /**
         * done is volatile and written after value and text, so a thread that reads done as true
         * also sees them.
         */
        @Volatile var done = false
        var value: Any? = null
        var text = "no reply"

        override fun success(result: Any?) {
            value = result
            // JSONObject.wrap turns maps, lists and primitives into JSON, so a map reply reads
            // like success {"k":1}.
            text = "success " + JSONObject.wrap(result)
            done = true
        }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            // The error code also goes into value, so a test can compare it the same way as a
            // success result.
            value = errorCode
            text = "error $errorCode $errorMessage"
            done = true
        }

        override fun notImplemented() {
            text = "not implemented"
            done = true
        }
    }

    val app = RuntimeEnvironment.getApplication()

    /**
     * Runs once per AppHost, clearing state that would otherwise carry over from an earlier
     * instance in the same JVM.
     */
    init {
        // Each test has its own data folder, while FileProvider keeps the first one's in a static cache.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // The device's media provider, serving the files under external storage.
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        // The codecs' pictures are sized by this run's videos alone.
        pictureBytes = 0
    }
    /**
     * Activities in the order they were set up; top is the last one, and reading top before any
     * launch throws NoSuchElementException.
     */
    val screens = ArrayList<ActivityController<out Activity>>()
    val top: Activity get() = screens.last().get()
    /**
     * Set by home and cleared by open. While it is true, tap skips views and looks only at
     * notifications, and a single-top intent brings the app back to front.
     */
    var inBackground = false
    /** Intents the app started that no activity of its own answers (viewers, settings). */
    val startedOutside = mutableListOf<Intent>()

    fun launch(activity: Class<out Activity>): AppHost {
        // setup takes the activity through create, start, post-create, resume and visible; settle
        // then handles whatever it started.
        screens += Robolectric.buildActivity(activity).setup()
        settle()
        return this
    }

    /** Starts the app's activities that were asked for, delivers single-top intents, drops finished screens. */
    fun settle() {
        // Background threads get a moment to post what they finished.
        repeat(5) {
            // Sleeping between idles gives background threads about 10 ms at a time to post their
            // results, which the next idle runs; five rounds make about 50 ms.
            idle()
            Thread.sleep(10)
        }
        while (true) {
            // Each started intent is taken off the application's queue once; null means the queue
            // is empty.
            val intent = shadowOf(app).nextStartedActivity ?: break
            val name = intent.component?.className
            // An implicit intent, or one naming another package, is only recorded, since none of
            // the app's activities is launched for it.
            if (name == null || intent.component?.packageName != app.packageName) {
                startedOutside += intent
            } else if (name == top.javaClass.name && intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0) {
                screens.last().newIntent(intent)
                if (inBackground) open()
            } else {
                // Any other activity of the app is loaded by class name and set up with the intent
                // as its own.
                @Suppress("UNCHECKED_CAST")
                screens += Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup()
            }
        }
        // Finishing screens are dropped, except when all are finishing; then the list is kept
        // whole so top still has a screen to return.
        val alive = screens.filter { !it.get().isFinishing }
        if (alive.isNotEmpty()) {
            screens.clear()
            screens += alive
        }
        idle()
    }

    fun home() {
        // Pauses then stops the screen, as when the home button hides the app; open restarts and
        // resumes the same screen.
        screens.last().pause().stop()
        inBackground = true
    }

    fun open() {
        screens.last().restart().resume()
        inBackground = false
    }

    /** The screen's size in pixels. */
    val screenSize: String get() = app.resources.displayMetrics.let { "${it.widthPixels}x${it.heightPixels}" }

    /** The window in front: a dialog that shows, else the current screen. */
    private fun frontWindow(): View = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView ?: top.window.decorView

    /**
     * isShown requires the view and every ancestor to be visible and attached, while alpha is
     * checked on the view alone. getGlobalVisibleRect is false when nothing of the view is on
     * screen, and rect receives the visible part.
     */
    private fun seen(view: View, rect: Rect = Rect()) = view.isShown && view.alpha > 0f && view.getGlobalVisibleRect(rect)

    /** The views of the window in front that can be seen (not hidden, transparent or moved off it), in drawing order. */
    fun shownViews(): List<View> {
        val found = mutableListOf<View>()
        fun walk(view: View) {
            // A view that fails cuts off its whole subtree, so children of a transparent group are
            // never listed.
            if (!seen(view)) return
            found += view
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(frontWindow())
        return found
    }

    /** What a finger at this point touches: the topmost view there that takes clicks. */
    private fun touched(view: View, x: Int, y: Int): View? {
        val rect = Rect()
        if (!seen(view, rect) || !rect.contains(x, y)) return null
        // Children are tried last to first, since later children are drawn over earlier ones; the
        // first clickable hit found wins.
        if (view is ViewGroup) for (i in view.childCount - 1 downTo 0) touched(view.getChildAt(i), x, y)?.let { return it }
        // A point on no clickable child falls to the view itself, which counts only if it is
        // clickable. Example: a tap on a plain label inside a clickable row returns the row.
        return view.takeIf { it.isClickable }
    }

    /**
     * Taps, as a finger would, the view that shows (or is labelled with) the text, else the one
     * with that tag (`TAG#N`: the Nth that a finger can reach), else the notification that shows
     * the text.
     */
    fun tap(text: String): Boolean {
        // 'OK#2' gives tag OK and index 2. With no '#' the default "1" is used, and a non-number
        // after '#' also becomes 1. The whole text is still what view texts and labels are
        // compared with.
        val tag = text.substringBefore('#')
        val index = text.substringAfter('#', "1").toIntOrNull() ?: 1
        // True when inner is outer or lies under it, found by walking inner's parents up to the
        // root.
        fun within(inner: View, outer: View) = generateSequence(inner) { it.parent as? View }.any { it === outer }
        // A view counts when a finger at its centre lands on it, on its clicking parent or on its child.
        fun reach(view: View): View? {
            // The finger goes to the centre of the view's visible part. The hit counts if it is
            // the view, one of its ancestors or one of its descendants; anything else, such as a
            // view covering it, makes the view unreachable.
            val rect = Rect().also { view.getGlobalVisibleRect(it) }
            val hit = touched(frontWindow(), rect.centerX(), rect.centerY()) ?: return null
            return hit.takeIf { within(view, hit) || within(hit, view) }
        }
        // Text and label matches come first, and the first reachable one wins. Tag matches are
        // counted only among reachable views, so TAG#2 is the second one a finger can reach, not
        // the second shown.
        val view = if (inBackground) null else shownViews().let { views ->
            views.filter { it is TextView && it.text.toString() == text || it.contentDescription?.toString() == text }.firstNotNullOfOrNull { reach(it) }
                ?: views.filter { it.tag == tag }.mapNotNull { reach(it) }.getOrNull(index - 1)
        }
        if (view != null) {
            // The click goes to the view the finger hit, which may be a clickable parent of the
            // matched text.
            view.performClick()
        } else {
            val manager = app.getSystemService(NotificationManager::class.java)
            // A notification matches when its title or text equals the string exactly; with no
            // match tap returns false without settling.
            val posted = manager.activeNotifications.firstOrNull { text in notificationTexts(it.notification) } ?: return false
            posted.notification.contentIntent.send()
            // As the system does for a tap, an auto-cancel notification is removed after its
            // content intent is sent.
            if (posted.notification.flags and Notification.FLAG_AUTO_CANCEL != 0) manager.cancel(posted.tag, posted.id)
        }
        settle()
        return true
    }

    /**
     * A finger on the window in front, at screen pixels: down at the first point, moves along the
     * way to the second, up there (a tap when both are the same and there are no moves).
     */
    fun touch(x1: Float, y1: Float, x2: Float = x1, y2: Float = y1, moves: Int = 0) {
        val window = frontWindow()
        // Subtracting the window's on-screen origin turns screen pixels into the window-relative
        // coordinates that dispatchTouchEvent expects.
        val origin = IntArray(2).also { window.getLocationOnScreen(it) }
        val downTime = SystemClock.uptimeMillis()
        // There are always at least down and up, so actions.size - 1 below is never zero.
        val actions = listOf(MotionEvent.ACTION_DOWN) + List(moves) { MotionEvent.ACTION_MOVE } + MotionEvent.ACTION_UP
        for ((index, action) in actions.withIndex()) {
            // Event i sits at fraction i / (moves + 1) of the way: with moves = 2 the four events
            // fall at 0, 1/3, 2/3 and 1.
            val along = index.toFloat() / (actions.size - 1)
            val event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x1 + (x2 - x1) * along - origin[0], y1 + (y2 - y1) * along - origin[1], 0)
            event.source = InputDevice.SOURCE_TOUCHSCREEN
            window.dispatchTouchEvent(event)
            // recycle returns the event to MotionEvent's pool once it has been dispatched.
            event.recycle()
            // The main clock moves 16 ms per event, about one frame, so gesture code sees time
            // pass between events.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16))
        }
        settle()
    }

    /** The window in front as drawn, written to the file as a PNG. */
    fun look(file: File) {
        val window = frontWindow()
        // The window must have been laid out, because createBitmap rejects a zero width or height.
        val picture = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(picture))
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** What the current screen started for a result and has not had answered. */
    private val waitingForResult = mutableListOf<Intent>()

    private fun waitingFor(action: String): Intent? {
        // Moves every intent the screen has started for a result into the list, then takes out the
        // first with the action; the rest wait for later calls.
        while (true) waitingForResult += shadowOf(top).nextStartedActivityForResult?.intent ?: break
        return waitingForResult.firstOrNull { it.action == action }?.also { waitingForResult.remove(it) }
    }

    /** The permissions the current screen asks for and the user has not answered yet, as the system's dialog shows them. */
    fun askedPermissions(): List<String> {
        val request = waitingFor(PackageManager.ACTION_REQUEST_PERMISSIONS) ?: return emptyList()
        // Put back, because only answerPermissions may take the request out; asking twice lists
        // the same names.
        waitingForResult += request
        return request.getStringArrayExtra(PERMISSION_NAMES).orEmpty().toList()
    }

    /** Answers the system's permission dialog, as it answers the activity. */
    fun answerPermissions(allow: Boolean) {
        val request = waitingFor(PackageManager.ACTION_REQUEST_PERMISSIONS) ?: return
        val names = request.getStringArrayExtra(PERMISSION_NAMES).orEmpty()
        // Granting before the result arrives lets the activity's permission checks agree with the
        // answer; a denial leaves earlier grants as they are.
        if (allow) shadowOf(app).grantPermissions(*names)
        // Result codes line up with the names index for index, and are either all granted or all
        // denied.
        val results = IntArray(names.size) { if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
        // receiveResult hands the answer to the activity as the result of that request, in the
        // extras the system's dialog uses.
        shadowOf(top).receiveResult(request, Activity.RESULT_OK, Intent().putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, results))
        settle()
    }

    /**
     * The device's camera app: answers the capture the current screen asked for with a picture
     * (or, for a video, a two-second MP4) written to the output it named.
     */
    fun shoot(): Boolean {
        // Image capture is looked for first; with both pending, the video request waits for the
        // next shoot.
        val intent = waitingFor(MediaStore.ACTION_IMAGE_CAPTURE) ?: waitingFor(MediaStore.ACTION_VIDEO_CAPTURE) ?: return false
        // A request without EXTRA_OUTPUT makes shoot return false, and that request has already
        // been taken out of the waiting list.
        val output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, android.net.Uri::class.java) ?: return false
        val video = intent.action == MediaStore.ACTION_VIDEO_CAPTURE
        val capture = File.createTempFile("capture", ".tmp").apply { deleteOnExit() }
        if (video) {
            // Two seconds at 640x360, with an empty mdat and no audio track.
            writeMp4(capture, 2000, 640, 360)
        } else {
            val picture = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888).apply { eraseColor(PHOTO_COLOR) }
            capture.outputStream().use { picture.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        // The bytes go through the content resolver, so the output can be any address the resolver
        // opens for writing; a null stream fails at !!.
        app.contentResolver.openOutputStream(output)!!.use { it.write(capture.readBytes()) }
        // The result carries no data; what was shot exists only at the output address.
        shadowOf(top).receiveResult(intent, Activity.RESULT_OK, null)
        settle()
        return true
    }

    /** Types into the text field that has the focus, else the first one shown, as the keyboard would. */
    fun type(text: String): Boolean {
        val fields = shownViews().filterIsInstance<android.widget.EditText>()
        // The focused field wins over the first shown; with no field shown, type returns false.
        val field = fields.firstOrNull { it.isFocused } ?: fields.firstOrNull() ?: return false
        // setText replaces the whole content in one step and runs the field's TextWatchers.
        field.setText(text)
        settle()
        return true
    }

    /** The texts the current screen shows; a view that shows none but is labelled comes as [label]. */
    fun texts(): List<String> = shownViews().mapNotNull { view ->
        when {
            // A view with both text and a label is listed by its text only.
            view is TextView && view.text.isNotEmpty() -> view.text.toString()
            !view.contentDescription.isNullOrEmpty() -> "[${view.contentDescription}]"
            else -> null
        }
    }

    /** How many shown views carry each string tag (what `tap TAG#N` can reach). */
    fun tags(): Map<String, Int> = shownViews().mapNotNull { it.tag as? String }.groupingBy { it }.eachCount()

    fun notifications(): List<Notification> = app.getSystemService(NotificationManager::class.java).activeNotifications.map { it.notification }

    /**
     * Reads only the title and text extras and drops missing ones; tap compares against these.
     */
    fun notificationTexts(notification: Notification) =
        listOfNotNull(notification.extras.getCharSequence(Notification.EXTRA_TITLE), notification.extras.getCharSequence(Notification.EXTRA_TEXT))
            .map { it.toString() }

    /** Lets time pass, on the device's clock and for its background threads, running what falls due. */
    fun letTimePass(millis: Long) {
        var left = millis
        while (left > 0) {
            // Time passes in steps of at most 50 ms. Each step is real time for background threads
            // and main-looper clock time for posted tasks, so 120 ms passes as 50, 50 and 20.
            val step = minOf(left, 50L)
            Thread.sleep(step)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(step))
            left -= step
        }
        settle()
    }

    /** The Flutter screen, in front or under others (its engine runs on), or null before there is one. */
    val flutter: FlutterActivity? get() = screens.map { it.get() }.lastOrNull { it is FlutterActivity } as FlutterActivity?

    /** The calls the app sent to Dart since the last look. */
    fun takeSentToDart(): List<String> {
        val sent = flutter?.flutterEngine?.dartExecutor?.sentToDart ?: return emptyList()
        // Copying and clearing run together under the list's monitor.
        return synchronized(sent) { sent.toList().also { sent.clear() } }
    }

    /** Sends a call from the Dart side and waits up to ten seconds for its reply. */
    fun call(channel: String, method: String, arguments: Any? = null): Reply {
        // Registered before the call, so the media shadows already know the files when the handler
        // opens them.
        supplyMedia(arguments)
        val reply = Reply()
        flutter!!.flutterEngine!!.dartExecutor.dartCall(channel, method, arguments, reply)
        val deadline = System.currentTimeMillis() + 10_000
        // Polls every 10 ms, idling the main looper so replies posted there arrive. After ten
        // seconds the Reply comes back with done false and text "no reply".
        while (!reply.done && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(10)
        }
        settle()
        return reply
    }

    companion object {
        // The extras of the system's permission request and of its answer.
        private const val PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
        private const val PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS"

        /** The colours of the videos' frames and of the camera's photos. */
        val FRAME_COLOR = Color.rgb(40, 120, 200)
        val PHOTO_COLOR = Color.rgb(90, 140, 60)

        fun idle() = shadowOf(Looper.getMainLooper()).idle()

        /**
         * Converts org.json values to Kotlin maps and lists recursively, and associateWith keeps
         * the keys' iteration order. Example: {"a":[1,null]} becomes a map from a to the list 1,
         * null.
         */
        fun fromJson(value: Any?): Any? = when (value) {
            is JSONObject -> value.keys().asSequence().associateWith { fromJson(value.get(it)) }
            is JSONArray -> (0 until value.length()).map { fromJson(value.get(it)) }
            // when compares with equals, and JSONObject.NULL also equals a plain null, so both
            // come back as null.
            JSONObject.NULL -> null
            else -> value
        }

        /**
         * A file with the MP4 boxes a player and a retriever read first: ftyp, mvhd (duration), tkhd
         * (size), with audio a second trak whose hdlr is 'soun', and mdat (the media).
         */
        fun writeMp4(file: File, durationMs: Int, width: Int = 0, height: Int = 0, mediaBytes: Int = 0, audio: Boolean = false) {
            fun box(type: String, body: DataOutputStream.() -> Unit): ByteArray {
                // The size field counts its own 4 bytes and the 4 of the type: an ftyp with 'isom'
                // and one int has 8 bytes of content, so it is 16 bytes long.
                val content = ByteArrayOutputStream().also { DataOutputStream(it).body() }.toByteArray()
                return ByteArrayOutputStream().also {
                    DataOutputStream(it).apply { writeInt(content.size + 8); writeBytes(type); write(content) }
                }.toByteArray()
            }
            // Three zero ints come first, then timescale 1000, so the duration is in milliseconds;
            // readMp4 reads timescale and duration 12 and 16 bytes into the content.
            val mvhd = box("mvhd") { writeInt(0); writeInt(0); writeInt(0); writeInt(1000); writeInt(durationMs); write(ByteArray(80)) }
            // Width and height follow 76 zero bytes as 16.16 fixed point: 640 is written as 640
            // shl 16, and readMp4 shifts it back.
            val tkhd = box("tkhd") { write(ByteArray(76)); writeInt(width shl 16); writeInt(height shl 16) }
            val trak = box("trak") { write(tkhd) }
            // 'soun' lies 8 bytes after 'hdlr', where readMp4's pattern looks for it.
            val sound = box("trak") { write(box("mdia") { write(box("hdlr") { writeInt(0); writeInt(0); writeBytes("soun"); write(ByteArray(13)) }) }) }
            file.parentFile?.mkdirs()
            // The video trak is written even when width and height are 0, and supplyMedia then
            // treats the file as having no video. mdat holds mediaBytes zero bytes.
            file.writeBytes(box("ftyp") { writeBytes("isom"); writeInt(0) } + box("moov") { write(mvhd); write(trak); if (audio) write(sound) } + box("mdat") { write(ByteArray(mediaBytes)) })
        }

        /** What the boxes say; bitrate is the file's size over its duration, media what its mdat holds. */
        class Mp4Info(val durationMs: Int, val width: Int, val height: Int, val audio: Boolean, val bitrate: Int, val media: ByteArray)

        fun readMp4(file: File): Mp4Info? {
            if (!file.isFile) return null
            val bytes = file.readBytes()
            /**
             * The first box must be ftyp, with its type at bytes 4 to 7.
             */
            if (bytes.size < 8 || String(bytes, 4, 4, Charsets.ISO_8859_1) != "ftyp") return null
            /**
             * ISO-8859-1 maps each byte to one char, so indexes in text are byte offsets; the
             * first occurrence of each box name is the one used.
             */
            val text = String(bytes, Charsets.ISO_8859_1)
            /**
             * Reads four bytes big-endian; an offset outside the file gives 0.
             */
            fun int(at: Int) = if (at < 0 || at + 4 > bytes.size) 0 else
                (0 until 4).fold(0) { value, i -> value shl 8 or (bytes[at + i].toInt() and 0xff) }
            val mvhd = text.indexOf("mvhd") + 4
            val tkhd = text.indexOf("tkhd") + 4
            /**
             * A zero timescale falls back to 1000, avoiding division by zero. Example: timescale
             * 90000 and duration 180000 give 2000 ms.
             */
            val timescale = int(mvhd + 12).takeIf { it > 0 } ?: 1000
            val durationMs = (int(mvhd + 16).toLong() * 1000 / timescale).toInt()
            /**
             * Without mdat the media is empty.
             */
            val mdat = text.indexOf("mdat").takeIf { it >= 0 }?.plus(4) ?: bytes.size
            /**
             * Bitrate is in bits per second: 25,000 bytes over 2000 ms give 25000 * 8000 / 2000 =
             * 100,000. The Long product avoids Int overflow, and a zero duration gives 0.
             */
            return Mp4Info(durationMs, int(tkhd + 76) ushr 16, int(tkhd + 80) ushr 16, Regex("hdlr[\\s\\S]{8}soun").containsMatchIn(text),
                if (durationMs > 0) (bytes.size * 8000L / durationMs).toInt() else 0, bytes.copyOfRange(mdat, bytes.size))
        }

        /** The largest picture (YUV 4:2:0 bytes) among the videos supplied: the video codecs' buffers hold one. */
        private var pictureBytes = 0

        /** The device's codecs, as plain as can be: each fills its output buffer with the bytes of its input. */
        private val codec = ShadowMediaCodec.CodecConfig.Codec { input, output ->
            val start = input.position()
            // Cycles through the input from its start position without moving it: 3 input bytes
            // ABC and 8 free output bytes give ABCABCAB. Empty input leaves the output untouched.
            if (input.hasRemaining()) while (output.hasRemaining()) output.put(input.get(start + output.position() % input.remaining()))
        }

        /**
         * Registers, for each path among the arguments that is an MP4 file, what the media shadows
         * read from it, under the path and under its media store address.
         */
        fun supplyMedia(arguments: Any?) {
            // Only String values of a map argument are tried; any other argument registers
            // nothing.
            val paths = (arguments as? Map<*, *>)?.values?.filterIsInstance<String>() ?: return
            val app = RuntimeEnvironment.getApplication()
            for (path in paths) {
                val file = File(path).absoluteFile
                // Missing files and files that do not start with ftyp are skipped.
                val info = readMp4(file) ?: continue
                if (info.width > 0 && info.height > 0) {
                    // 4:2:0 takes 1.5 bytes per pixel, so 640x360 needs 345,600. Keeping the
                    // maximum means the buffers fit the largest video seen, and the codecs are
                    // added again with that size.
                    pictureBytes = maxOf(pictureBytes, info.width * info.height * 3 / 2)
                    ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, ShadowMediaCodec.CodecConfig(pictureBytes, pictureBytes, codec))
                    ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, ShadowMediaCodec.CodecConfig(pictureBytes, pictureBytes, codec))
                }
                if (info.audio) {
                    // 4096 bytes: 1024 samples of 16-bit stereo PCM, what an AAC frame holds.
                    ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC, ShadowMediaCodec.CodecConfig(4096, 4096, codec))
                    ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, ShadowMediaCodec.CodecConfig(4096, 4096, codec))
                }
                // The path first: the media store reads it when it meets the file.
                register(DataSource.toDataSource(file.path), info)
                // Looks up the file's media store row by path; a match registers the file again
                // under its video content URI.
                app.contentResolver.query(MediaStore.Files.getContentUri("external"), arrayOf("_id"), "_data = ?", arrayOf(file.path), null)?.use {
                    if (it.moveToFirst()) {
                        register(DataSource.toDataSource(app, android.content.ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, it.getLong(0))), info)
                    }
                }
            }
        }

        private fun register(source: DataSource, info: Mp4Info) {
            // The 0 is the player's preparation delay.
            ShadowMediaPlayer.addMediaInfo(source, ShadowMediaPlayer.MediaInfo(info.durationMs, 0))
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, info.durationMs.toString())
            if (info.width > 0 && info.height > 0) {
                val frame = Bitmap.createBitmap(info.width, info.height, Bitmap.Config.ARGB_8888).apply { eraseColor(FRAME_COLOR) }
                ShadowMediaMetadataRetriever.addFrame(source, 0L, frame)
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, info.width.toString())
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, info.height.toString())
                // The track's bitrate is the whole file's size over its duration, as readMp4
                // computed it.
                ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, info.width, info.height).apply {
                    setLong(MediaFormat.KEY_DURATION, info.durationMs * 1000L)
                    setInteger(MediaFormat.KEY_BIT_RATE, info.bitrate)
                }, info.media)
            }
            // The audio track carries the same media bytes as the video track.
            if (info.audio) {
                ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2).apply {
                    setLong(MediaFormat.KEY_DURATION, info.durationMs * 1000L)
                }, info.media)
            }
        }
    }

    /** The device's microphone: a recording stopped after some time leaves an MP4 of that duration. */
    @Implements(MediaRecorder::class)
    class HostMediaRecorder : ShadowMediaRecorder() {
        private var startedAt = 0L

        @Implementation
        override fun start() {
            super.start()
            // The start time is taken on the Robolectric uptime clock, which moves only when the
            // looper is advanced, as touch and letTimePass do.
            startedAt = SystemClock.uptimeMillis()
        }

        @Implementation
        override fun stop() {
            super.stop()
            // Elapsed uptime, so letTimePass(1500) between start and stop leaves a 1500 ms MP4.
            val elapsed = (SystemClock.uptimeMillis() - startedAt).toInt()
            // As on a device, a recording that captured nothing can't be stopped cleanly.
            if (elapsed <= 0) throw RuntimeException("stop failed.")
            writeMp4(File(outputPath), elapsed)
        }
    }

    /** The device's file system call that Robolectric leaves out: rename, replacing the target. */
    @Implements(className = "libcore.io.Linux", isInAndroidSdk = false)
    class HostLinux : ShadowLinux() {
        @Implementation
        fun rename(oldPath: String, newPath: String) {
            // REPLACE_EXISTING overwrites the target, and ATOMIC_MOVE makes Files.move do it in
            // one step or throw AtomicMoveNotSupportedException.
            Files.move(Paths.get(oldPath), Paths.get(newPath), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE)
        }
    }
}
