/*
 * Hosts the Flutter engine for the chat app and links its Dart code to Android features: voice
 * recording and playback, importing files from the clipboard, saving files to shared storage,
 * video thumbnails, checks on file paths, and message notifications. configureFlutterEngine reads
 * the stored consent flag, adds two plugins at once, and attaches handler objects to several
 * MethodChannels; those handlers call back into this activity. The remaining plugins wait for
 * registerPlugins, which does nothing until consent is stored. State shared across these paths
 * lives on the activity: the recorder and player fields, the foreground flag and the pending
 * notification click. cleanUpFlutterEngine releases the recorder and player and detaches the two
 * stored channels. A tapped notification relaunches the activity with extras; handleClickIntent
 * stores them and dispatchPendingClick forwards them to Dart once channelReady is true.
 */
package com.norraria.lianxin.sadhoqehkh

import N5.a_2
import O5.v_2
import P5.g_2
import Q5.M_2
import T5.i0_2
import android.Manifest
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.AudioAttributes
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.system.Os
import android.webkit.MimeTypeMap
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.push.PlaybackCompletionListener
import app.push.PlaybackErrorListener
import app.push.PushCallHandler
import app.push.RedactingLogger
import com.github.dart_lang.jni.JniPlugin
import com.github.dart_lang.jni_flutter.JniFlutterPlugin
import com.mr.flutter.plugin.filepicker.FilePickerPlugin
import com.rtc.room.engine.RtcRoomEngine
import com.tencent.chat.flutter.push.tencent_cloud_chat_push.TencentCloudChatPushPlugin
import com.tencent.chat.flutter.push.tencent_cloud_chat_push.activity.TencentCloudChatPushActivity
import com.tencent.chat.tencent_cloud_chat_sdk.TencentCloudChatSdkPlugin
import com.tencent.cloud.tuikit.flutter.tuicallkit.TencentCallsUikitPlugin
import com.tencent.cloud.uikit.core.TUICorePlugin
import com.tencent.cos.flutter.plugin.CosPlugin
import com.tencent.trtcplugin.TRTCPlugin
import io.flutter.embedding.android.PlatformMessageGuard
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformPlugin
import io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin
import io.trtc.tuikit.atomicx.AtomicXPlugin
import io.trtc.tuikit.atomicxcore.AtomicXCorePlugin
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.UUID
import t7.c_2

/**
 * A single activity instance carries all the state below. The handler objects built in
 * configureFlutterEngine and providePlatformPlugin receive this instance and reach these fields
 * and methods through it.
 */
class MainActivity : TencentCloudChatPushActivity() {

    /**
     * Copied from the stored consent preference in onCreate and configureFlutterEngine. It gates
     * plugin registration, clipboard reads and notifications.
     */
    var privacyAccepted = false
    /**
     * True only between onResume and the next onPause, onStop or onDestroy. The clipboard is read
     * only while this is true, and notifications are posted only while it is false.
     */
    var inForeground = false
    /**
     * Becomes true only when core setup and every plugin add succeeded. After a partial failure it
     * stays false, so a later registerPlugins call tries again.
     */
    var pluginsRegistered = false
    /**
     * Set together with recordingPath only after a recorder has started, and cleared together with
     * it before the recorder is stopped. A non-null value therefore means a recording is running.
     */
    var recorder: MediaRecorder? = null
    var recordingPath: String? = null
    @JvmField
    var mediaPlayer: MediaPlayer? = null
    /**
     * Holds the messageId passed to playAudio for the clip now playing, and is empty when nothing
     * plays.
     */
    @JvmField
    var audioTag: String = ""
    @JvmField
    var voiceChannel: MethodChannel? = null
    var pushChannel: MethodChannel? = null
    /**
     * dispatchPendingClick sends nothing while this is false, and cleanUpFlutterEngine sets it
     * back to false.
     */
    var channelReady = false
    /**
     * Holds the payload of a tapped notification until the push channel can take it. A generation
     * of -1 together with null strings means nothing is pending.
     */
    var pendingExt: String? = null
    var pendingOwnerUserId: String? = null
    var pendingOwnerGeneration: Int = -1

    // Registers the plugins that may only run after the privacy policy was accepted.
    fun registerPlugins(flutterEngine: FlutterEngine): Boolean {
        // Before consent, the engine is left untouched and false is returned.
        if (!privacyAccepted) {
            return false
        }
        // Once a run has fully succeeded, later calls return at once without rebuilding the list.
        if (pluginsRegistered) {
            return true
        }
        // If the initializer throws, the core counts as not ready. A null instance skips the call,
        // the block still succeeds, and the core counts as ready.
        val coreReady = runCatching {
            YunjianTuiCoreInitializer.instance?.ensureInitialized()
        }.isSuccess
        // Each plugin is built and added inside its own runCatching, so one throwing constructor
        // or add does not stop the others. The has() check skips classes already on the engine, so
        // a retry adds only the ones still missing.
        val registeredPlugins = listOf(
            runCatching {
                val plugin = AtomicXCorePlugin()
                if (!flutterEngine.plugins.has(AtomicXCorePlugin::class.java)) {
                    flutterEngine.plugins.add(plugin)
                }
            }.isSuccess,
            runCatching {
                val plugin = FilePickerPlugin()
                if (!flutterEngine.plugins.has(FilePickerPlugin::class.java)) {
                    flutterEngine.plugins.add(plugin)
                }
            }.isSuccess,
            runCatching {
                val plugin = a_2()
                if (!flutterEngine.plugins.has(a_2::class.java)) {
                    flutterEngine.plugins.add(plugin)
                }
            }.isSuccess,
            runCatching {
                val plugin = V4.j_2()
                if (!flutterEngine.plugins.has(V4.j_2::class.java)) {
                    flutterEngine.plugins.add(plugin)
                }
            }.isSuccess,
            runCatching {
                val plugin = v_2()
                if (!flutterEngine.plugins.has(v_2::class.java)) {
                    flutterEngine.plugins.add(plugin)
                }
            }.isSuccess,
            runCatching {
                val plugin = JniPlugin()
                if (!flutterEngine.plugins.has(JniPlugin::class.java)) {
                    flutterEngine.plugins.add(plugin)
                }
            }.isSuccess,
            runCatching {
                val plugin = JniFlutterPlugin()
                if (!flutterEngine.plugins.has(JniFlutterPlugin::class.java)) {
                    flutterEngine.plugins.add(plugin)
                }
            }.isSuccess,
            runCatching {
                val plugin = i3.a_2()
                if (!flutterEngine.plugins.has(i3.a_2::class.java)) {
                    flutterEngine.plugins.add(plugin)
                }
            }.isSuccess,
            runCatching {
                val plugin = RtcRoomEngine()
                if (!flutterEngine.plugins.has(RtcRoomEngine::class.java)) {
                    flutterEngine.plugins.add(plugin)
                }
            }.isSuccess,
            runCatching {
                val plugin = l5.k_2()
                if (!flutterEngine.plugins.has(l5.k_2::class.java)) {
                    flutterEngine.plugins.add(plugin)
                }
            }.isSuccess,
            runCatching {
                val plugin = TencentCallsUikitPlugin()
                if (!flutterEngine.plugins.has(TencentCallsUikitPlugin::class.java)) {
                    flutterEngine.plugins.add(plugin)
                }
            }.isSuccess,
            runCatching {
                val plugin = TencentCloudChatSdkPlugin()
                if (!flutterEngine.plugins.has(TencentCloudChatSdkPlugin::class.java)) {
                    flutterEngine.plugins.add(plugin)
                }
            }.isSuccess,
            runCatching {
                val plugin = TencentCloudChatPushPlugin()
                if (!flutterEngine.plugins.has(TencentCloudChatPushPlugin::class.java)) {
                    flutterEngine.plugins.add(plugin)
                }
            }.isSuccess,
            runCatching {
                val plugin = TUICorePlugin()
                if (!flutterEngine.plugins.has(TUICorePlugin::class.java)) {
                    flutterEngine.plugins.add(plugin)
                }
            }.isSuccess,
            runCatching {
                val plugin = TRTCPlugin()
                if (!flutterEngine.plugins.has(TRTCPlugin::class.java)) {
                    flutterEngine.plugins.add(plugin)
                }
            }.isSuccess,
            runCatching {
                val plugin = CosPlugin()
                if (!flutterEngine.plugins.has(CosPlugin::class.java)) {
                    flutterEngine.plugins.add(plugin)
                }
            }.isSuccess,
            runCatching {
                val plugin = AtomicXPlugin()
                if (!flutterEngine.plugins.has(AtomicXPlugin::class.java)) {
                    flutterEngine.plugins.add(plugin)
                }
            }.isSuccess,
            runCatching {
                val plugin = g_2()
                if (!flutterEngine.plugins.has(g_2::class.java)) {
                    flutterEngine.plugins.add(plugin)
                }
            }.isSuccess,
            runCatching {
                val plugin = M_2()
                if (!flutterEngine.plugins.has(M_2::class.java)) {
                    flutterEngine.plugins.add(plugin)
                }
            }.isSuccess,
            runCatching {
                val plugin = c_2()
                if (!flutterEngine.plugins.has(c_2::class.java)) {
                    flutterEngine.plugins.add(plugin)
                }
            }.isSuccess
        )
        // If any one entry fails, the flag stays false and the next call runs the list again.
        // Entries that are already present pass on the retry through the has() check.
        pluginsRegistered = coreReady && registeredPlugins.all { it }
        return pluginsRegistered
    }

    /**
     * Stops any recording but keeps its file, and stops playback. It then detaches the handlers of
     * the two channels held in fields so they no longer call into this activity. Clearing
     * channelReady makes later clicks wait for the next engine.
     */
    override fun cleanUpFlutterEngine(flutterEngine: FlutterEngine) {
        stopRecording(false)
        stopAudioPlayback()
        voiceChannel?.setMethodCallHandler(null)
        voiceChannel = null
        pushChannel?.setMethodCallHandler(null)
        pushChannel = null
        channelReady = false
        super.cleanUpFlutterEngine(flutterEngine)
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        val pluginRegistry = flutterEngine.plugins
        val binaryMessenger = flutterEngine.dartExecutor.binaryMessenger
        // Read again here so registerPlugins at the end of this method sees the value that is
        // stored right now.
        privacyAccepted = getSharedPreferences(
            PUSH_PRIVACY_PREFS,
            MODE_PRIVATE,
        ).getBoolean("privacy_accepted", false)
        // These two plugins are added whether or not consent was given. An exception from either
        // is swallowed.
        runCatching {
            val plugin = SharedPreferencesPlugin()
            if (!pluginRegistry.has(SharedPreferencesPlugin::class.java)) {
                pluginRegistry.add(plugin)
            }
        }
        runCatching {
            val plugin = i0_2()
            if (!pluginRegistry.has(i0_2::class.java)) {
                pluginRegistry.add(plugin)
            }
        }
        // The voice and push channels are kept in fields so that cleanUpFlutterEngine can detach
        // them and dispatchPendingClick can call Dart. The other channels are created and not
        // kept.
        voiceChannel = MethodChannel(binaryMessenger, "yunjian/voice").also {
            it.setMethodCallHandler(PushCallHandler(this, 3))
        }
        pushChannel = MethodChannel(binaryMessenger, PUSH_CHANNEL_NAME).also {
            it.setMethodCallHandler(PushCallHandler(this, 4))
        }
        // The privacy handler is the only handler that receives the engine.
        MethodChannel(binaryMessenger, PRIVACY_CHANNEL_NAME).also {
            it.setMethodCallHandler(PrivacyCallHandler(15, this, flutterEngine))
        }
        MethodChannel(binaryMessenger, CLIPBOARD_CHANNEL_NAME).also {
            it.setMethodCallHandler(PushCallHandler(this, 6))
        }
        MethodChannel(binaryMessenger, MEDIA_SAVER_CHANNEL_NAME).also {
            it.setMethodCallHandler(PushCallHandler(this, 7))
        }
        MethodChannel(binaryMessenger, PACKAGE_INFO_CHANNEL_NAME).also {
            it.setMethodCallHandler(PushCallHandler(this, 0))
        }
        MethodChannel(binaryMessenger, VIDEO_THUMBNAIL_CHANNEL_NAME).also {
            it.setMethodCallHandler(PushCallHandler(this, 1))
        }
        MethodChannel(binaryMessenger, FILE_OPENER_CHANNEL_NAME).also {
            it.setMethodCallHandler(PushCallHandler(this, 2))
        }
        // With consent already stored, the plugins that wait for it are registered now; before
        // consent this does nothing and the privacy channel registers them on acceptance.
        registerPlugins(flutterEngine)
    }

    override fun providePlatformPlugin(
        activity: Activity?,
        flutterEngine: FlutterEngine,
    ): PlatformPlugin? {
        // With no activity, no platform plugin is created and null is returned.
        if (activity == null) {
            return null
        }
        val platformChannel = flutterEngine.platformChannel
        val messageHandler = PushCallHandler(this, 5)
        val platformPlugin = PlatformPlugin(activity, platformChannel, this)
        // The platform channel's message handler becomes a guard built from the platform plugin's
        // own handler and a PushCallHandler. Platform messages therefore reach the plugin only
        // through that guard.
        platformChannel.setPlatformMessageHandler(PlatformMessageGuard(4, platformPlugin.mPlatformMessageHandler, messageHandler))
        return platformPlugin
    }

    fun getClipboardFiles(): List<Map<String, Any?>> {
        // Before consent, or while the app is in the background, the clipboard is not read at all
        // and an empty list is returned.
        if (!privacyAccepted || !inForeground) {
            return emptyList()
        }
        // A missing clipboard service or an empty clip also gives an empty list.
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as? ClipboardManager ?: return emptyList()
        val clip = clipboard.primaryClip ?: return emptyList()
        return readClipboardItems(clip)
    }

    /**
     * Each clip item yields up to three candidate URIs: its uri, its intent data, and text that
     * looks like a content URI, a file URI or an absolute path. Each candidate is copied into the
     * cache and described as a map. A candidate that fails any step is skipped without an error,
     * so the list can be shorter than the number of items.
     */
    fun readClipboardItems(clip: ClipData): List<Map<String, Any?>> {
        val description = clip.description
        val results = ArrayList<Map<String, Any?>>()
        // Keys are the URI strings across all items. An item whose uri and intent data are equal
        // is copied only once.
        val processedUris = mutableSetOf<String>()

        for (index in 0 until clip.itemCount) {
            val item = clip.getItemAt(index)
            val candidateUris = listOf(
                item.uri,
                item.intent?.data,
                item.text?.toString()?.trim()
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { text ->
                        when {
                            text.startsWith("content://") || text.startsWith("file://") -> Uri.parse(text)
                            text.startsWith("/") -> Uri.fromFile(File(text))
                            else -> null
                        }
                    },
            )

            for (candidate in candidateUris) {
                val uri = candidate ?: continue
                val uriKey = uri.toString()
                // add returns false for a key already seen, so duplicates are skipped before any
                // I/O happens.
                if (!processedUris.add(uriKey)) {
                    continue
                }

                // The label lets every check below give up on just this candidate by returning
                // null.
                val mapped = run mapping@{
                    try {
                        // A file path is read only outside this app's private data folder.
                        if ((uri.scheme == "file" || uri.scheme == null) &&
                            File(uri.path ?: "").canonicalPath.startsWith(File(applicationInfo.dataDir).canonicalPath + File.separator)
                        ) {
                            return@mapping null
                        }
                        // The provider's DISPLAY_NAME column is used first, then the last path
                        // segment, then "clipboard_file". A query that throws falls through to the
                        // next choice.
                        val displayName = (
                            try {
                                contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                                    val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                                    if (nameIndex >= 0 && cursor.moveToFirst()) {
                                        cursor.getString(nameIndex)
                                    } else {
                                        null
                                    }
                                }
                            } catch (exception: Exception) {
                                null
                            }
                            ) ?: uri.lastPathSegment ?: "clipboard_file"

                        // The MIME type comes from the resolver first. Next is the first non-empty
                        // type in the clip description that is not text/plain. Last is the
                        // extension of the display name, which ends at application/octet-stream
                        // when nothing matches. For example, "report.pdf" with no resolver type
                        // gives the type that MimeTypeMap holds for "pdf".
                        val resolvedMimeType = contentResolver.getType(uri)
                            ?: description?.let { source ->
                                (0 until source.mimeTypeCount).firstNotNullOfOrNull { mimeIndex ->
                                    source.getMimeType(mimeIndex)
                                        ?.trim()
                                        ?.takeIf { mime -> mime.isNotEmpty() && mime != ClipDescription.MIMETYPE_TEXT_PLAIN }
                                }
                            }
                            ?: getMimeType(displayName)

                        // A non-blank clip label becomes the name reported to Dart. The file on
                        // disk keeps the display name.
                        val descriptionLabel = description
                            ?.label
                            ?.toString()
                            ?.takeIf { it.isNotBlank() }
                        val labeledName = sanitizeFileName(descriptionLabel ?: displayName, resolvedMimeType)
                        val safeDisplayName = sanitizeFileName(displayName, resolvedMimeType)
                        // The cache subfolder is created on demand. If mkdirs fails, the error
                        // shows up when the output stream opens and is caught below.
                        val clipboardDir = File(cacheDir, "yunjian_clipboard").apply {
                            if (!exists()) {
                                mkdirs()
                            }
                        }
                        // The millisecond prefix and the count of URIs seen so far separate copies
                        // of files that share a name.
                        val cachedFile = File(
                            clipboardDir,
                            "${System.currentTimeMillis()}_${processedUris.size}_$safeDisplayName",
                        )

                        (
                            (
                                try {
                                    // The content resolver stream is tried first. If it is null or
                                    // throws, the fallback reads the path directly, and only for a
                                    // file or scheme-less URI that points at an existing regular
                                    // file.
                                    contentResolver.openInputStream(uri)
                                } catch (exception: Exception) {
                                    null
                                }
                                ) ?: run {
                                val filePath = uri.path
                                    ?.takeIf { uri.scheme == "file" || uri.scheme == null }
                                // A non-file URI with no resolver stream has no other source, so
                                // the candidate is dropped.
                                val path = filePath ?: return@mapping null
                                val file = File(path)
                                if (file.exists() && file.isFile) {
                                    file.inputStream()
                                } else {
                                    null
                                }
                            }
                            )
                            ?.use { input ->
                                cachedFile.outputStream().use { output -> input.copyTo(output) }
                            }
                            ?: return@mapping null

                        // An empty copy counts as a failure and is not reported.
                        if (!cachedFile.exists() || cachedFile.length() <= 0) {
                            return@mapping null
                        }

                        // The prefix check ignores case, so "IMAGE/PNG" maps to "image", and any
                        // type other than image or video maps to "file".
                        val kind = when {
                            resolvedMimeType.lowercase().startsWith("image/") -> "image"
                            resolvedMimeType.lowercase().startsWith("video/") -> "video"
                            else -> "file"
                        }

                        // path and size describe the cached copy, not the source.
                        mapOf(
                            "path" to cachedFile.absolutePath,
                            "name" to labeledName,
                            "fileName" to labeledName,
                            "mimeType" to resolvedMimeType,
                            "size" to cachedFile.length(),
                            "kind" to kind,
                        )
                    } catch (exception: Exception) {
                        // Any exception while resolving or copying drops only this candidate. The
                        // loop goes on to the rest.
                        null
                    }
                }

                if (mapped != null) {
                    results.add(mapped)
                }
            }
        }

        return results
    }

    /**
     * The fields are cleared before the player is stopped, so no stale player stays reachable.
     * Errors from stop or release are ignored. Calling this when nothing plays does nothing.
     */
    fun stopAudioPlayback() {
        val player = mediaPlayer
        mediaPlayer = null
        audioTag = ""
        player?.let {
            runCatching { it.stop() }
            runCatching { it.release() }
        }
    }

    /**
     * The fields are cleared before stopping. With deleteFile true, the partial file is discarded,
     * as startRecording does; with false it is kept, as cleanUpFlutterEngine does.
     */
    fun stopRecording(deleteFile: Boolean) {
        val currentRecorder = recorder
        val path = recordingPath
        recorder = null
        recordingPath = null
        currentRecorder?.let {
            runCatching { it.stop() }
            runCatching { it.release() }
        }
        if (deleteFile && path != null) {
            File(path).delete()
        }
    }

    fun startRecording(targetPath: String) {
        // A blank path is rejected with IllegalArgumentException before any recorder state is
        // touched.
        if (targetPath.isBlank()) {
            throw IllegalArgumentException("录音文件路径为空")
        }
        // Any earlier recording is stopped and its file deleted before the new one begins.
        stopRecording(deleteFile = true)
        val targetFile = File(targetPath)
        // A missing parent directory is created; if that fails, IllegalStateException is thrown.
        targetFile.parentFile?.let { parent ->
            if (!parent.exists() && !parent.mkdirs()) {
                throw IllegalStateException("无法创建录音目录")
            }
        }

        // On Android 12 and later the recorder is built with this context; older versions use the
        // deprecated no-argument constructor.
        val newRecorder = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            MediaRecorder(this)
        } else {
            @Suppress("DEPRECATION")
            MediaRecorder()
        }
        var success = false
        try {
            // MediaRecorder requires this order: source, then format, then encoder and its
            // settings, then output, then prepare, then start. The result is AAC at 128 kbps and
            // 44.1 kHz in an MPEG-4 file.
            newRecorder.apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setAudioEncodingBitRate(128000)
                setAudioSamplingRate(44100)
                setOutputFile(targetFile.absolutePath)
                prepare()
                start()
            }
            // The fields are set only after start succeeds, so a failed setup never leaves a
            // half-ready recorder in them.
            recorder = newRecorder
            recordingPath = targetFile.absolutePath
            success = true
        } finally {
            // On any failure, the new recorder is released and the target file deleted, and the
            // exception still reaches the caller.
            if (!success) {
                runCatching { newRecorder.release() }
                targetFile.delete()
            }
        }
    }

    /**
     * Returns null when no recording is running.
     */
    fun stopRecordingAndGetPath(): String? {
        val currentRecorder = recorder
        if (currentRecorder == null) {
            return null
        }

        val path = recordingPath
        recorder = null
        recordingPath = null
        // MediaRecorder.stop throws when no valid data was captured, for example when stopped
        // right after start. That case is treated as failure.
        val stopped = runCatching { currentRecorder.stop() }.isSuccess
        runCatching { currentRecorder.release() }
        val file = path?.let(::File)
        // A path is returned only if stop succeeded and the file is non-empty. Otherwise the file
        // is deleted and null returned.
        return if (stopped && file != null && file.isFile && file.length() > 0) {
            file.absolutePath
        } else {
            file?.delete()
            null
        }
    }

    fun playAudio(path: String, messageId: String) {
        val file = File(path)
        // A missing or empty file throws before current playback is touched.
        if (!file.isFile || file.length() <= 0) {
            throw IllegalArgumentException("语音文件不存在")
        }
        // Only one clip plays at a time; starting a new one stops the previous one.
        stopAudioPlayback()
        val player = MediaPlayer()
        try {
            player.setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build(),
            )
            player.setDataSource(file.absolutePath)
            player.setOnCompletionListener(PlaybackCompletionListener(this))
            player.setOnErrorListener(PlaybackErrorListener(this))
            // prepare is synchronous, so a file that cannot be read fails here, before the fields
            // change.
            player.prepare()
            mediaPlayer = player
            audioTag = messageId
            player.start()
        } catch (throwable: Throwable) {
            // If setup throws, the new player is released and the error rethrown. Earlier playback
            // has already stopped.
            runCatching { player.release() }
            throw throwable
        }
    }

    /**
     * Copies the file into shared storage. From Android 10 this goes through MediaStore; below
     * that, into public directories with the storage permission. Returns true only when the copy
     * finished.
     */
    fun saveToMediaStore(
        file: File,
        displayName: String,
        isMedia: Boolean,
        isVideo: Boolean,
    ): Boolean {
        // Example: the name " clips/My:Video " trims to "clips/My:Video". Keeping what follows the
        // last '/' gives "My:Video", and replacing the colon gives "My_Video". Since it has no dot
        // and the file's extension is "mp4", the result is "My_Video.mp4". An empty name falls
        // back to the file's name, then to a millisecond-stamped name.
        val normalizedName = displayName
            .trim()
            .ifEmpty { file.name }
            .substringAfterLast('/')
            .replace(INVALID_FILE_NAME_CHARACTERS, "_")
            .trim()
            .ifEmpty { "yunjian_${System.currentTimeMillis()}" }
            .let { currentName ->
                if (currentName.contains('.') || file.extension.isEmpty()) {
                    currentName
                } else {
                    "$currentName.${file.extension}"
                }
            }
        // When the name gives no known type, the isVideo and isMedia flags pick a default.
        val mimeType = getMimeType(normalizedName).let { currentType ->
            if (currentType == "application/octet-stream") {
                when {
                    isVideo -> "video/mp4"
                    isMedia -> "image/jpeg"
                    else -> currentType
                }
            } else {
                currentType
            }
        }
        // From Android 10 the item goes through MediaStore, which needs no storage permission.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            // When isMedia is false the item goes to Downloads whatever isVideo says. Otherwise
            // isVideo picks Movies or Pictures.
            val collection = if (!isMedia) {
                MediaStore.Downloads.EXTERNAL_CONTENT_URI
            } else if (isVideo) {
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            } else {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }
            val relativeDirectory = if (!isMedia) {
                Environment.DIRECTORY_DOWNLOADS
            } else if (isVideo) {
                Environment.DIRECTORY_MOVIES
            } else {
                Environment.DIRECTORY_PICTURES
            }
            // The item goes into a subfolder under the chosen directory. IS_PENDING=1 hides it
            // from other apps until the bytes are written.
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, normalizedName)
                put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                put(
                    MediaStore.MediaColumns.RELATIVE_PATH,
                    "$relativeDirectory/$EXTERNAL_DIRECTORY_NAME",
                )
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }
            // If the insert is refused, nothing was created and false is returned.
            val uri = contentResolver.insert(collection, values)
                ?: return false
            var success = false
            try {
                // A null output stream leaves success false, and the entry is then deleted.
                success = contentResolver.openOutputStream(uri)?.use { output ->
                    file.inputStream().use { input -> input.copyTo(output) }
                    output.flush()
                } != null
            } finally {
                // The finally step either publishes the entry by clearing IS_PENDING or removes
                // the half-written row. An exception from the copy still reaches the caller after
                // the delete.
                if (success) {
                    contentResolver.update(
                        uri,
                        ContentValues().apply {
                            put(MediaStore.MediaColumns.IS_PENDING, 0)
                        },
                        null,
                        null,
                    )
                } else {
                    contentResolver.delete(uri, null, null)
                }
            }
            return success
        }

        // Below Android 10 the write needs WRITE_EXTERNAL_STORAGE. Without it, false is returned
        // and no request is made here.
        if (
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            return false
        }

        @Suppress("DEPRECATION")
        val relativeDirectory = if (!isMedia) {
            Environment.DIRECTORY_DOWNLOADS
        } else if (isVideo) {
            Environment.DIRECTORY_MOVIES
        } else {
            Environment.DIRECTORY_PICTURES
        }
        @Suppress("DEPRECATION")
        val targetDirectory = File(
            Environment.getExternalStoragePublicDirectory(relativeDirectory),
            EXTERNAL_DIRECTORY_NAME,
        )
        // A directory that cannot be created ends the save with false.
        if (!targetDirectory.exists() && !targetDirectory.mkdirs()) {
            return false
        }

        // An existing name gets a counter before the extension. If "a.jpg" exists, "a_1.jpg" is
        // tried, then "a_2.jpg", and so on until a free name is found; "a" with no extension
        // becomes "a_1".
        var targetFile = File(targetDirectory, normalizedName)
        if (targetFile.exists()) {
            val extension = normalizedName.substringAfterLast('.', "")
            val baseName = if (extension.isNotEmpty()) {
                normalizedName.removeSuffix(".$extension")
            } else {
                normalizedName
            }
            var index = 1
            do {
                val candidateName = if (extension.isEmpty()) {
                    "${baseName}_$index"
                } else {
                    "${baseName}_$index.$extension"
                }
                targetFile = File(targetDirectory, candidateName)
                index += 1
            } while (targetFile.exists())
        }

        // After the copy, the media scanner is told about the file so galleries list it. Any
        // failure deletes the partial target and returns false.
        return runCatching {
            file.inputStream().use { input ->
                targetFile.outputStream().use { output ->
                    input.copyTo(output)
                    output.flush()
                }
            }
            MediaScannerConnection.scanFile(
                this,
                arrayOf(targetFile.absolutePath),
                arrayOf(mimeType),
                null,
            )
            true
        }.getOrElse {
            if (targetFile.exists()) {
                targetFile.delete()
            }
            false
        }
    }

    /**
     * Returns the canonical file only if it is an existing, readable regular file inside this
     * app's own storage. Otherwise it returns null.
     */
    fun resolveAllowedFile(rawPath: String): File? {
        // A ".." segment is rejected whichever separator is used.
        if (rawPath.isBlank() || rawPath.hasPathTraversal()) {
            return null
        }
        val file = File(rawPath).absoluteFile
        val canonical = runCatching { file.canonicalFile }.getOrNull() ?: return null
        // The absolute path must equal its canonical form, so paths containing "." segments or
        // symbolic links are rejected rather than resolved.
        if (file.path != canonical.path || !canonical.isFile || !canonical.canRead()) {
            return null
        }
        // The allowed roots are the internal files, cache, no-backup and code-cache directories,
        // plus each external files and cache directory. Volumes that are unavailable return null
        // entries, which are skipped.
        val allowedRoots = buildList {
                add(filesDir)
                add(cacheDir)
                add(noBackupFilesDir)
                add(codeCacheDir)
                getExternalFilesDirs(null).forEach { directory ->
                    if (directory != null) add(directory)
                }
                getExternalCacheDirs().forEach { directory ->
                    if (directory != null) add(directory)
                }
            }
        return canonical.takeIf { target ->
            allowedRoots.any { root -> target.isPathWithin(root) }
        }
    }

    /**
     * Checks and prepares the output path for a thumbnail. The name must end in ".jpg" in any case
     * and lie under filesDir. The parent directory is created if needed. Returns null if any check
     * fails.
     */
    fun resolveThumbnailFile(rawPath: String): File? {
        if (rawPath.isBlank() || rawPath.hasPathTraversal()) {
            return null
        }
        val file = File(rawPath).absoluteFile
        if (!file.name.lowercase().endsWith(".jpg")) {
            return null
        }
        val parent = file.parentFile ?: return null
        // The containment check runs before mkdirs, so no directory is ever created outside
        // filesDir.
        if (!parent.isPathWithin(filesDir)) {
            return null
        }
        if (!parent.exists() && !parent.mkdirs()) {
            return null
        }
        val parentCanonical = runCatching { parent.canonicalFile }.getOrNull() ?: return null
        // After creation the parent must already be canonical, with no symbolic links, and must
        // still resolve inside filesDir.
        if (!parent.absolutePath.equals(parentCanonical.path) || !parentCanonical.isPathWithin(filesDir)) {
            return null
        }
        val target = runCatching { file.canonicalFile }.getOrNull() ?: return null
        // The target path must itself be canonical and inside filesDir.
        if (file.path != target.path || !target.isPathWithin(filesDir)) {
            return null
        }
        // A target that does not exist yet is accepted. An existing target must be a writable
        // regular file.
        if (target.exists() && (!target.isFile || !target.canWrite())) {
            return null
        }
        return target
    }

    /**
     * Reports through result: true only when the notification was posted, false on every
     * rejection.
     */
    fun showOnlinePushNotification(arguments: Any?, result: MethodChannel.Result) {
        // Both the in-memory flag and the stored consent must be true. The user's notification
        // setting must be on, and the app must be in the background.
        if (
            !privacyAccepted ||
            !getSharedPreferences(PUSH_PRIVACY_PREFS, MODE_PRIVATE).getBoolean("privacy_accepted", false) ||
            !areMessageNotificationsEnabled() ||
            inForeground
        ) {
            result.success(false)
            return
        }
        // On Android 13 and later, without the runtime permission, nothing is posted.
        if (!hasNotificationPermission()) {
            result.success(false)
            return
        }
        // Arguments that are not a map are treated as all fields missing, which fails the owner
        // check below.
        val data = arguments as? Map<*, *>
        val messageId = data?.get("messageId")?.toString()?.trim().orEmpty()
        val channelId = data?.get("channelId")?.toString()?.trim()
            .orEmpty()
            .ifEmpty {
                ONLINE_MESSAGE_CHANNEL_ID
            }
        val channelName = data?.get("channelName")?.toString()?.trim()
            .orEmpty()
            .ifEmpty { "聊天消息" }
        val title = data?.get("title")?.toString()?.trim()
            .orEmpty()
            .ifEmpty { "云间信语" }
        val description = data?.get("description")?.toString()?.trim()
            .orEmpty()
            .ifEmpty { "您收到一条新消息" }
        val ext = data?.get("ext")?.toString()?.trim().orEmpty()
        val ownerUserId = data?.get("ownerUserId")?.toString()?.trim().orEmpty()
        // The generation must arrive as a number. A string "3" gives -1 and the call is rejected.
        val ownerGeneration = (data?.get("ownerGeneration") as? Number)?.toInt() ?: -1
        if (ownerUserId.isEmpty() || ownerGeneration < 0) {
            result.success(false)
            return
        }
        if (messageId.isNotEmpty()) {
            // Drops repeated messages; only the latest 100 ids are remembered.
            val firstNotification = synchronized(recentPushIds) {
                val added = recentPushIds.add(messageId)
                if (added) {
                    // A LinkedHashSet keeps insertion order, so the iterator's first element is
                    // the oldest. Adding a 101st id evicts the first one stored.
                    while (recentPushIds.size > 100) {
                        val iterator = recentPushIds.iterator()
                        if (iterator.hasNext()) {
                            iterator.next()
                            iterator.remove()
                        }
                    }
                }
                added
            }
            // An id already in the set is treated as a duplicate and reported as false.
            if (!firstNotification) {
                result.success(false)
                return
            }
        }
        // From Android 8 an existing channel is reused, otherwise one is created at high
        // importance. The name from the arguments is applied each time, while the system keeps the
        // importance a channel already has.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val manager = getSystemService(NotificationManager::class.java)
            val channel = manager.getNotificationChannel(channelId)
                ?: NotificationChannel(
                    channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH,
                )
            channel.name = channelName
            channel.enableVibration(true)
            channel.enableLights(true)
            channel.setShowBadge(true)
            manager.createNotificationChannel(channel)
        }
        // Without a messageId, nanoTime gives the notification its own id, so such notifications
        // never replace each other.
        val stableId = messageId.ifEmpty {
            System.nanoTime().toString()
        }
        // The hash is masked to a non-negative 31-bit value, reduced modulo 900,000,000 and
        // shifted up by 100,000, so ids fall between 100,000 and 900,099,999. For example, a
        // hashCode of -5 masks to 2147483643, reduces to 347483643, and becomes 347583643.
        val notificationId = (
            (stableId.hashCode().toLong() and 0x7fff_ffffL) %
                900_000_000L
            ).toInt() + 100_000
        // CLEAR_TOP with SINGLE_TOP brings an existing instance forward through onNewIntent
        // instead of stacking a new one.
        val clickIntent = Intent(this, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
                putExtra(ONLINE_PUSH_EXT_KEY, ext)
                putExtra(ONLINE_PUSH_OWNER_USER_ID_KEY, ownerUserId)
                putExtra(ONLINE_PUSH_OWNER_GENERATION_KEY, ownerGeneration)
            }
        // The notification id is also the request code below, so each notification keeps its own
        // extras under FLAG_UPDATE_CURRENT. Android 12 and later require a mutability flag.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or
            PendingIntent.FLAG_IMMUTABLE
        val pendingIntent = PendingIntent.getActivity(
            this,
            notificationId,
            clickIntent,
            flags,
        )
        // VISIBILITY_PRIVATE hides the title and text on a secure lock screen.
        val notification = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentTitle(title)
            .setContentText(description)
            .setStyle(NotificationCompat.BigTextStyle().bigText(description))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            .build()
        // A failure to post is logged through RedactingLogger and reported as false instead of
        // thrown.
        try {
            NotificationManagerCompat.from(this).notify(notificationId, notification)
            result.success(true)
        } catch (throwable: Throwable) {
            RedactingLogger.log(
                this,
                "Android 后台在线消息通知",
                throwable.message ?: throwable.javaClass.simpleName,
            )
            result.success(false)
        }
    }

    /**
     * Below Android 13 there is no runtime permission for notifications, so this is always true
     * there.
     */
    fun hasNotificationPermission() =
        android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU ||
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED

    /**
     * Reads the file used by the Flutter shared_preferences plugin, where keys carry the
     * "flutter." prefix. Both flags default to false, so until Dart stores an explicit choice to
     * enable notifications, none are shown.
     */
    fun areMessageNotificationsEnabled(): Boolean {
        val preferences = getSharedPreferences(
            "FlutterSharedPreferences",
            MODE_PRIVATE,
        )
        val explicit = preferences.getBoolean(
            "flutter.yunjian_message_notifications_explicit_v1",
            false,
        )
        val enabled = preferences.getBoolean(
            "flutter.yunjian_message_notifications_enabled_v1",
            false,
        )
        return explicit && enabled
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the flag is already in place while the base class runs its
        // own setup.
        privacyAccepted = getSharedPreferences(PUSH_PRIVACY_PREFS, MODE_PRIVATE)
            .getBoolean("privacy_accepted", false)
        super.onCreate(savedInstanceState)
        // A cold launch from a notification tap is handled here.
        handleClickIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        inForeground = true
    }

    override fun onPause() {
        // Cleared before the base class runs, so code reached during pause already sees the app as
        // in the background.
        inForeground = false
        super.onPause()
    }

    override fun onStop() {
        inForeground = false
        super.onStop()
    }

    override fun onDestroy() {
        inForeground = false
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the newest intent instead of the one that first
        // launched the activity.
        setIntent(intent)
        handleClickIntent(intent)
    }

    fun handleClickIntent(intent: Intent?) {
        // Only intents built by showOnlinePushNotification carry this extra. All others are
        // ignored.
        if (intent == null || !intent.hasExtra(ONLINE_PUSH_EXT_KEY)) {
            return
        }
        val ext = intent.getStringExtra(ONLINE_PUSH_EXT_KEY) ?: ""
        val ownerUserId = intent
            .getStringExtra(ONLINE_PUSH_OWNER_USER_ID_KEY)
            .orEmpty()
            .trim()
        val ownerGeneration = intent.getIntExtra(
            ONLINE_PUSH_OWNER_GENERATION_KEY,
            -1,
        )
        // The extras are removed before validation, so the same intent, if handled again, is not
        // delivered twice.
        intent.removeExtra(ONLINE_PUSH_EXT_KEY)
        intent.removeExtra(ONLINE_PUSH_OWNER_USER_ID_KEY)
        intent.removeExtra(ONLINE_PUSH_OWNER_GENERATION_KEY)
        // A click without a valid owner is dropped after its extras are removed.
        if (ownerUserId.isEmpty() || ownerGeneration < 0) {
            return
        }
        // A newer click overwrites any earlier pending one, so only the latest is delivered.
        pendingExt = ext
        pendingOwnerUserId = ownerUserId
        pendingOwnerGeneration = ownerGeneration
        dispatchPendingClick()
    }

    fun dispatchPendingClick() {
        // Until the channel is ready, the pending values are kept for a later call.
        if (!channelReady || pendingExt == null) {
            return
        }
        val ext = pendingExt
        val ownerUserId = pendingOwnerUserId
        val ownerGeneration = pendingOwnerGeneration
        if (
            ownerUserId == null ||
            ownerGeneration < 0
        ) {
            return
        }
        // The fields are cleared before the call, so each click is delivered at most once. The
        // null callback ignores any reply from Dart.
        pendingExt = null
        pendingOwnerUserId = null
        pendingOwnerGeneration = -1
        pushChannel?.invokeMethod(
            "onOnlinePushNotificationClicked",
            mapOf(
                "ext" to ext,
                "ownerUserId" to ownerUserId,
                "ownerGeneration" to ownerGeneration,
            ),
            null,
        )
    }

    companion object {
        private const val PUSH_PRIVACY_PREFS = "yunjian_native_privacy"
        private const val PUSH_CHANNEL_NAME = "yunjian_xinyu/android_push"
        private const val PRIVACY_CHANNEL_NAME = "yunjian/privacy"
        private const val CLIPBOARD_CHANNEL_NAME = "yunjian/clipboard"
        private const val MEDIA_SAVER_CHANNEL_NAME = "yunjian/media_saver"
        private const val PACKAGE_INFO_CHANNEL_NAME = "yunjian/package_info"
        private const val VIDEO_THUMBNAIL_CHANNEL_NAME = "yunjian/video_thumbnail"
        private const val FILE_OPENER_CHANNEL_NAME = "yunjian_xinyu/file_opener"
        private const val ONLINE_MESSAGE_CHANNEL_ID = "yunjian_oppo_message_alerts"
        private const val ONLINE_PUSH_EXT_KEY = "yunjian_online_push_click_ext"
        private const val ONLINE_PUSH_OWNER_USER_ID_KEY = "yunjian_online_push_click_owner_user_id"
        private const val ONLINE_PUSH_OWNER_GENERATION_KEY = "yunjian_online_push_click_owner_generation"
        private const val EXTERNAL_DIRECTORY_NAME = "NorraRia"
        /**
         * Matches backslash, slash, colon, * ? " < > | and control characters 0 to 31. Each match
         * is replaced with "_".
         */
        private val INVALID_FILE_NAME_CHARACTERS = Regex("[\\\\/:*?\"<>|\\x00-\\x1F]")

        /**
         * Shared by all instances of the activity and accessed only inside synchronized blocks.
         */
        @JvmField
        val recentPushIds = LinkedHashSet<String>()

        // Writes the first frame of a video as a JPEG; the file is written to a hidden
        // temporary file first and then renamed into place.
        @JvmStatic
        fun createVideoThumbnail(
            videoFile: File,
            outputFile: File,
            maxWidth: Int,
            maxHeight: Int,
            quality: Int,
        ) {
            val retriever = MediaMetadataRetriever()
            // The temporary file sits in the same directory, so the rename below stays within one
            // filesystem. The random part keeps concurrent calls apart.
            val tempFile = File(outputFile.parentFile, ".${outputFile.name}.tmp-${UUID.randomUUID()}")
            var frame: Bitmap? = null
            var rotated: Bitmap? = null
            var scaled: Bitmap? = null
            try {
                retriever.setDataSource(videoFile.absolutePath)
                // Takes the sync frame closest to time zero. If the video has no readable frame,
                // IllegalStateException is thrown.
                val decodedFrame = retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                    ?: throw IllegalStateException("视频没有可读取的画面")
                frame = decodedFrame
                // Rotation is read in degrees. Missing or unparsable metadata counts as 0.
                val rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                    ?.let { value ->
                        try {
                            value.toFloatOrNull()
                        } catch (exception: NumberFormatException) {
                            null
                        }
                    } ?: 0f
                // A rotation of 0 or 360 reuses the decoded frame; 90, for example, produces a new
                // rotated bitmap.
                val rotatedFrame = if (rotation % 360f == 0f) {
                    decodedFrame
                } else {
                    val matrix = Matrix()
                    matrix.postRotate(rotation)
                    Bitmap.createBitmap(decodedFrame, 0, 0, decodedFrame.width, decodedFrame.height, matrix, true)
                }
                rotated = rotatedFrame
                // The scale is never above 1, so frames are only shrunk. For example, 1280x720
                // with limits 640x640 gives min(0.5, 0.888…) = 0.5 and so 640x360.
                val scale = minOf(
                    1.0,
                    minOf(
                        maxWidth.toDouble() / rotatedFrame.width,
                        maxHeight.toDouble() / rotatedFrame.height,
                    ),
                )
                // coerceAtLeast(1) keeps a very thin frame from shrinking to a zero dimension.
                val width = (rotatedFrame.width * scale).toInt().coerceAtLeast(1)
                val height = (rotatedFrame.height * scale).toInt().coerceAtLeast(1)
                val scaledFrame = if (width == rotatedFrame.width && height == rotatedFrame.height) {
                    rotatedFrame
                } else {
                    Bitmap.createScaledBitmap(rotatedFrame, width, height, true)
                }
                scaled = scaledFrame
                // Flushing and fd.sync force the bytes to disk before the rename, so the published
                // file is never partly written.
                FileOutputStream(tempFile).use { output ->
                    if (!scaledFrame.compress(Bitmap.CompressFormat.JPEG, quality, output)) {
                        throw IllegalStateException("JPEG 编码失败")
                    }
                    output.flush()
                    output.fd.sync()
                }
                // The temporary file is checked before it replaces the output, and the output is
                // checked again after the rename.
                if (!isValidJpeg(tempFile)) {
                    throw IllegalStateException("生成的封面无效")
                }
                // Os.rename replaces an existing output file in one step.
                Os.rename(tempFile.absolutePath, outputFile.absolutePath)
                if (!isValidJpeg(outputFile)) {
                    outputFile.delete()
                    throw IllegalStateException("发布的封面无效")
                }
            } finally {
                // The temporary file is deleted in every case; after a successful rename this does
                // nothing. The identity checks make sure each distinct bitmap is recycled only
                // once.
                runCatching { retriever.release() }
                tempFile.delete()
                if (scaled !== rotated) {
                    scaled?.recycle()
                }
                if (rotated !== frame) {
                    rotated?.recycle()
                }
                frame?.recycle()
            }
        }

        /**
         * Below Android 8 there are no channels, so this returns true. An empty id returns false.
         * A channel that does not exist counts as importance 0, the value of IMPORTANCE_NONE, and
         * therefore as disabled.
         */
        @JvmStatic
        fun isChannelEnabled(
            manager: NotificationManager,
            channelId: String,
        ): Boolean = android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O ||
            (channelId.isNotEmpty() &&
                (manager.getNotificationChannel(channelId)?.importance ?: 0) !=
                NotificationManager.IMPORTANCE_NONE)

        /**
         * Below Android 8 this returns true. Otherwise the id must be non-empty and the channel
         * must exist.
         */
        @JvmStatic
        fun hasChannel(
            manager: NotificationManager,
            channelId: String,
        ): Boolean = android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O ||
            (channelId.isNotEmpty() && manager.getNotificationChannel(channelId) != null)

        /**
         * Both separators are treated alike: "a\\..\\b" is true, while "a..b" is false because
         * ".." must be a whole segment.
         */
        @JvmStatic
        fun String.hasPathTraversal(): Boolean =
            replace('\\', '/').split("/").any { it == ".." }

        // Checks the decoded size and the JPEG start-of-image marker.
        @JvmStatic
        fun isValidJpeg(file: File): Boolean {
            // Files under 16 bytes are rejected without decoding.
            if (!file.isFile || file.length() < 16L) {
                return false
            }
            val options = BitmapFactory.Options()
            // inJustDecodeBounds reads only the size, so no pixel memory is allocated.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(file.absolutePath, options)
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return false
            }
            return FileInputStream(file).use { input ->
                input.read() == 0xFF && input.read() == 0xD8
            }
        }

        /**
         * Compares canonical paths. A match requires the same path or a path that continues with a
         * separator, so /x/files2 is not within /x/files. If either path cannot be resolved, the
         * result is false.
         */
        @JvmStatic
        fun File.isPathWithin(directory: File): Boolean {
            val target = runCatching { this.canonicalFile }.getOrNull() ?: return false
            val directoryPath = runCatching {
                directory.canonicalFile.path
            }.getOrNull() ?: return false
            return target.path == directoryPath ||
                target.path.startsWith(directoryPath + File.separator)
        }

        /**
         * The extension is matched case-insensitively. "a.JPG" gives the JPEG type, while "README"
         * and unknown extensions give application/octet-stream.
         */
        @JvmStatic
        fun getMimeType(fileName: String): String {
            val extension = fileName.substringAfterLast('.', "").lowercase()
            if (extension.isNotEmpty()) {
                val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                if (mimeType != null) {
                    return mimeType
                }
            }
            return "application/octet-stream"
        }

        /**
         * Keeps what follows the last '/', replaces invalid characters, and falls back to
         * "clipboard_file" when blank. A name with no dot gets an extension from the MIME type,
         * with any ";" parameters removed. For example, "x/report" with "application/pdf;
         * charset=x" becomes "report" plus the extension MimeTypeMap gives for application/pdf.
         */
        @JvmStatic
        fun sanitizeFileName(name: String, mimeType: String): String {
            var sanitized = INVALID_FILE_NAME_CHARACTERS.replace(name.substringAfterLast('/'), "_")
            if (sanitized.isBlank()) {
                sanitized = "clipboard_file"
            }
            if (!sanitized.contains('.')) {
                val extension = MimeTypeMap.getSingleton()
                    .getExtensionFromMimeType(mimeType.substringBefore(';'))
                if (extension != null && !extension.isBlank()) {
                    sanitized = "$sanitized.$extension"
                }
            }
            return sanitized
        }
    }
}
