/*
 * Drives the app's Flutter method channels from Robolectric through AppHost, which launches an
 * activity, forwards host.call(channel, method, args) to the native handler and records what
 * native code sends to Dart, starts outside the app or posts as notifications. Every test starts
 * past the privacy gate, so each refusal comes from a handler's own checks: user interaction,
 * foreground state, notification consent or file location. Results are read from the call's value,
 * which is either the success payload or an error code such as file_unavailable.
 */
package com.norraria.lianxin.sadhoqehkh

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Environment
import app.push.PushComponentRegistry
import app.push.RedactingLogger
import com.tencent.qcloud.tim.push.TIMPushManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainChannelsTest {
    /**
     * Tapping the gate's button with that text accepts privacy; a property initializer runs once
     * per test instance, so every test gets its own accepted host.
     */
    private val host = AppHost().launch(PrivacyGateActivity::class.java).also { it.tap("同意并继续") }
    /**
     * A getter, so it reads the filesDir of this host's application on every use.
     */
    private val files: File get() = host.app.filesDir

    /**
     * Sets up notification consent through two Dart-side preference flags, written under the
     * flutter. prefix the shared_preferences plugin uses, plus the runtime permission; until this
     * runs, push calls answer NOTIFICATION_CONSENT_REQUIRED.
     */
    private fun allowNotifications() {
        for (key in listOf("explicit", "enabled")) {
            host.call("plugins.flutter.io/shared_preferences", "setBool", mapOf("key" to "flutter.yunjian_message_notifications_${key}_v1", "value" to true))
        }
        shadowOf(host.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    @Test
    fun packageInfo() {
        val info = host.call("yunjian/package_info", "getPackageInfo").value as Map<*, *>
        assertEquals("1.0.0", info["version"])
        assertEquals("1", info["buildNumber"])
        // The package name must match the running application, not a fixed string.
        assertEquals(host.app.packageName, info["packageName"])
        assertEquals("android", info["platform"])
    }

    @Test
    fun videoThumbnailIsAJpegWithinTheLimits() {
        // A 2-second 1920x1080 clip; fitting it into 320x320 keeps the aspect ratio with scale
        // min(320/1920, 320/1080) = 1/6, so the cover must be 320x180.
        AppHost.writeMp4(File(files, "clip.mp4"), 2000, 1920, 1080)
        val output = File(files, "covers/clip.jpg").path
        val args = mapOf("sourcePath" to File(files, "clip.mp4").path, "outputPath" to output, "maxWidth" to 320, "maxHeight" to 320, "quality" to 70)
        // On success the answer is the output path, and the covers directory it names now holds
        // the file.
        assertEquals(output, host.call("yunjian/video_thumbnail", "generate", args).value)
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(output, bounds)
        assertEquals(320 to 180, bounds.outWidth to bounds.outHeight)
        // Every JPEG starts with the bytes FF D8, so this checks the format independently of the
        // file name.
        assertEquals(listOf(0xFF, 0xD8), File(output).readBytes().take(2).map { it.toInt() and 0xFF })
    }

    @Test
    fun videoThumbnailRefusals() {
        File(files, "note.txt").writeText("not a video")
        val notVideo = mapOf("sourcePath" to File(files, "note.txt").path, "outputPath" to File(files, "n.jpg").path)
        // A text file that can't be decoded fails with the same generic code as a path outside the
        // app's storage, so the caller can't tell which rule refused.
        assertEquals("thumbnail_failed", host.call("yunjian/video_thumbnail", "generate", notVideo).value)
        val outside = mapOf("sourcePath" to "/etc/hosts", "outputPath" to File(files, "n.jpg").path)
        assertEquals("thumbnail_failed", host.call("yunjian/video_thumbnail", "generate", outside).value)
        // A second host on MainActivity with privacyAccepted cleared shows the privacy check comes
        // before any file check: the same input now gets privacy_not_accepted.
        val fresh = AppHost().launch(MainActivity::class.java).apply { (top as MainActivity).privacyAccepted = false }
        assertEquals("privacy_not_accepted", fresh.call("yunjian/video_thumbnail", "generate", notVideo).value)
    }

    @Test
    fun openFileHandsACopyToAViewer() {
        val file = File(files, "report.pdf").apply { writeText("%PDF-1.4") }
        val args = mapOf("path" to file.path, "userInitiated" to true)
        assertEquals(true, host.call("yunjian_xinyu/file_opener", "openFile", args).value)
        // single() also asserts that exactly one activity was started outside the app.
        val viewer = host.startedOutside.single()
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals("application/pdf", viewer.type)
        // The viewer receives a content URI under the app's own provider authority instead of the
        // path, with a read grant, and reading it back through the content resolver yields the
        // file's text.
        assertEquals("${host.app.packageName}.clipboard.files", viewer.data!!.authority)
        assertTrue(viewer.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals("%PDF-1.4", host.app.contentResolver.openInputStream(viewer.data!!)!!.reader().readText())
        // Refused without the user's tap, out of the foreground, and for a missing file.
        assertEquals("interaction_required", host.call("yunjian_xinyu/file_opener", "openFile", mapOf("path" to file.path)).value)
        // The missing file is tried with the app in front and the tap flag set, so
        // file_unavailable comes from the file check alone.
        assertEquals("file_unavailable", host.call("yunjian_xinyu/file_opener", "openFile", mapOf("path" to "$files/none", "userInitiated" to true)).value)
        host.home()
        // After going home the same arguments that succeeded are refused, so userInitiated alone
        // is not enough; the app must also be in the foreground.
        assertEquals("interaction_required", host.call("yunjian_xinyu/file_opener", "openFile", args).value)
    }

    @Test
    fun voiceRecordsPlaysAndReportsTheEnd() {
        val path = File(files, "voice/a.m4a").path
        assertEquals(true, host.call("yunjian/voice", "startRecording", mapOf("path" to path)).value)
        // Simulated time has to pass before stopping; a recording stopped at once returns null, as
        // checked below.
        host.letTimePass(1500)
        assertEquals(path, host.call("yunjian/voice", "stopRecording").value)
        assertEquals(true, host.call("yunjian/voice", "play", mapOf("path" to path, "messageId" to "m1")).value)
        assertEquals(true, host.call("yunjian/voice", "pause").value)
        // With nothing playing, a second pause answers false.
        assertEquals(false, host.call("yunjian/voice", "pause").value)
        // Starting m2 replaces the paused m1; 2000 ms outlasts the 1500 ms recording, and only
        // m2's completion reaches Dart.
        assertEquals(true, host.call("yunjian/voice", "play", mapOf("path" to path, "messageId" to "m2")).value)
        host.letTimePass(2000)
        assertEquals(listOf("yunjian/voice playbackCompleted {messageId=m2}"), host.takeSentToDart())
        // The player's decoder fails midway.
        host.call("yunjian/voice", "play", mapOf("path" to path, "messageId" to "m4"))
        // Fires the player's error listener through its Robolectric shadow; the handler reports
        // playbackFailed for the message playing at that moment.
        shadowOf((host.top as MainActivity).mediaPlayer).invokeErrorListener(1, 0)
        assertEquals(listOf("yunjian/voice playbackFailed {messageId=m4}"), host.takeSentToDart())
        // Stopped at once, a recording has nothing and its file is gone; a missing file can't play.
        host.call("yunjian/voice", "startRecording", mapOf("path" to path))
        assertNull(host.call("yunjian/voice", "stopRecording").value)
        assertFalse(File(path).exists())
        // stopRecording deleted the empty file, so play has nothing to open.
        assertEquals("voice_operation_failed", host.call("yunjian/voice", "play", mapOf("path" to path, "messageId" to "m3")).value)
    }

    @Test
    fun onlinePushNotificationTapReachesDartOnceTheHandlerIsReady() {
        // ext, ownerUserId and ownerGeneration come back unchanged in the click event; description
        // is the text later tapped.
        val message = mapOf("messageId" to "42", "title" to "小云", "description" to "你好", "ext" to "{\"conv\":1}", "ownerUserId" to "u1", "ownerGeneration" to 3)
        allowNotifications()
        // In the foreground nothing is posted.
        assertEquals(false, host.call("yunjian_xinyu/android_push", "showOnlinePushNotification", message).value)
        host.home()
        assertEquals(true, host.call("yunjian_xinyu/android_push", "showOnlinePushNotification", message).value)
        // A repeat of the same messageId is not posted again.
        assertEquals(false, host.call("yunjian_xinyu/android_push", "showOnlinePushNotification", message).value)
        assertTrue(host.tap("你好"))
        // The click is held while no Dart handler has declared itself ready; marking it ready
        // delivers the held click once.
        assertEquals(emptyList<String>(), host.takeSentToDart())
        host.call("yunjian_xinyu/android_push", "markOnlinePushClickHandlerReady")
        assertEquals(
            listOf("yunjian_xinyu/android_push onOnlinePushNotificationClicked {ext={\"conv\":1}, ownerUserId=u1, ownerGeneration=3}"),
            host.takeSentToDart(),
        )
        host.home()
        host.call("yunjian_xinyu/android_push", "showOnlinePushNotification", message + ("messageId" to "43"))
        // Only the new notification, 43, is counted, so the tapped one is no longer showing.
        assertEquals(1, host.notifications().size)
        assertEquals(true, host.call("yunjian_xinyu/android_push", "clearNotifications").value)
        assertEquals(0, host.notifications().size)
    }

    @Test
    fun pushRuntimeChannelsAndDiagnostics() {
        val push = "yunjian_xinyu/android_push"
        // Before consent both calls answer with the code rather than false.
        assertEquals("NOTIFICATION_CONSENT_REQUIRED", host.call(push, "activatePushRuntime").value)
        assertEquals("NOTIFICATION_CONSENT_REQUIRED", host.call(push, "ensureNotificationChannel", mapOf("channelId" to "c")).value)
        allowNotifications()
        assertEquals(true, host.call(push, "activatePushRuntime").value)
        // Activation enables the push core provider component, which diagnostics report as
        // coreProviderEnabled.
        assertTrue(PushComponentRegistry.isComponentEnabled(host.app, PushComponentRegistry.coreProvider.className))
        // A channel needs a name as well as an id; with the id alone the call answers
        // INVALID_CHANNEL.
        assertEquals("INVALID_CHANNEL", host.call(push, "ensureNotificationChannel", mapOf("channelId" to "c")).value)
        assertEquals(true, host.call(push, "ensureNotificationChannel", mapOf("channelId" to "c", "channelName" to "消息")).value)
        val diagnostics = host.call(push, "getAndroidPushDiagnostics", mapOf("channelId" to "c")).value as Map<*, *>
        assertEquals(true, diagnostics["channelPresent"])
        // No vendor push service is detected under Robolectric, so the vendor reads unknown.
        assertEquals("unknown", diagnostics["pushVendor"])
        assertEquals(true, diagnostics["coreProviderEnabled"])
        assertEquals(true, host.call(push, "openNotificationChannelSettings", mapOf("channelId" to "c")).value)
        // The settings screen opens as an intent started outside the app, the last one recorded.
        assertEquals("android.settings.CHANNEL_NOTIFICATION_SETTINGS", host.startedOutside.last().action)
        assertEquals(mapOf("oppoLocalNotificationChannelId" to "yunjian_oppo_message_alerts"), host.call(push, "getPushMessageConfig").value)
    }

    @Test
    fun sdkClickOwnerIsHandedOutOnceAndDebugErrorsAreRedacted() {
        val push = "yunjian_xinyu/android_push"
        // The bound owner is read from the same preferences the Dart side writes, under its
        // flutter.-prefixed key.
        host.call("plugins.flutter.io/shared_preferences", "setString", mapOf("key" to "flutter.yunjian_android_push_bound_owner_v1", "value" to "owner-7"))
        // The user taps an offline notification: the push SDK tells the listener the application registered.
        TIMPushManager.getInstance().notificationClicked("ext-1")
        val ask = mapOf("source" to "listener", "ext" to "ext-1")
        // A different source gets an empty string even with the matching ext, and so does a second
        // listener request: the owner is handed out once per click.
        assertEquals("", host.call(push, "getSdkNotificationClickOwner", mapOf("source" to "other", "ext" to "ext-1")).value)
        assertEquals("owner-7", host.call(push, "getSdkNotificationClickOwner", ask).value)
        assertEquals("", host.call(push, "getSdkNotificationClickOwner", ask).value)

        // The logger masks the bearer scheme and token and the user_sig value, keeps the rest of
        // the line, and drainPushDebugErrors returns the queued entries and empties the queue.
        RedactingLogger.log(host.app, "push", "Authorization: Bearer abc.def user_sig=s3cr3t failed")
        val entries = host.call(push, "drainPushDebugErrors").value as List<*>
        val message = (entries.single() as Map<*, *>)["message"] as String
        assertEquals("Authorization: *** *** user_sig=*** failed", message)
        assertEquals(emptyList<Any>(), host.call(push, "drainPushDebugErrors").value)
    }

    @Test
    fun clipboardCopiesAndReadsTextAndFiles() {
        val clip = "yunjian/clipboard"
        val picture = File(files, "pic.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        assertEquals(true, host.call(clip, "copyText", mapOf("text" to "hello", "userInitiated" to true)).value)
        // Reading returns text and a files list together; copied text has no files.
        assertEquals(mapOf("files" to emptyList<Any>(), "text" to "hello"), host.call(clip, "readClipboard", mapOf("userInitiated" to true)).value)
        assertEquals(true, host.call(clip, "copyFile", mapOf("path" to picture.path, "userInitiated" to true)).value)
        val item = (host.call(clip, "getMediaItems").value as List<*>).single() as Map<*, *>
        assertEquals("image", item["kind"])
        assertEquals("image/png", item["mimeType"])
        // The copied file is served from a cache copy, and size is its byte count as a Long.
        assertTrue((item["path"] as String).startsWith(File(host.app.cacheDir, "yunjian_clipboard").path))
        assertEquals(3L, item["size"])
        // Without the user's tap nothing is read or written.
        assertEquals(mapOf("files" to emptyList<Any>(), "text" to ""), host.call(clip, "readClipboard").value)
        assertEquals(false, host.call(clip, "copyText", mapOf("text" to "x")).value)
        // The refused copyText left the clipboard as it was: its item is still the file URI from
        // copyFile.
        assertEquals(true, host.app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).uri != null)

        // Paths placed by another app: a shared file is copied, the app's own file is not read.
        val shared = File(Environment.getExternalStorageDirectory(), "note.txt").apply { writeText("shared") }
        // One clip holds two text items that are paths: one in shared external storage, one inside
        // the app's own filesDir.
        val pasted = ClipData.newPlainText("", shared.path).apply { addItem(ClipData.Item(picture.path)) }
        host.app.getSystemService(ClipboardManager::class.java).setPrimaryClip(pasted)
        val copies = (host.call(clip, "getMediaItems").value as List<*>).map { File((it as Map<*, *>)["path"] as String).readText() }
        // Only the shared file becomes a media item; the app's own path is skipped.
        assertEquals(listOf("shared"), copies)
    }

    @Test
    fun mediaSaverBasics() {
        // The saver reports the runtime's SDK level, 35 here.
        assertEquals(35, host.call("yunjian/media_saver", "androidSdkInt").value)
        assertEquals(true, host.call("yunjian/media_saver", "openSavedFilesLocation").value)
        // saveFile checks that the source exists before anything else.
        assertEquals("file_unavailable", host.call("yunjian/media_saver", "saveFile", mapOf("filePath" to "$files/none")).value)
    }
}
