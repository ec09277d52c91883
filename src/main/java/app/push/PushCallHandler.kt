/*
 * Answers Flutter method-channel calls for one MainActivity, with the constructor's kind choosing
 * which group of method names an instance serves: package info, video thumbnails, opening files,
 * voice recording and playback, push setup and diagnostics, clipboard access, or saving files and
 * opening the storage location. Slow work such as thumbnails, file opening and saving is handed to
 * a named thread along with the MethodChannel.Result, and that task sends the reply. Most other
 * branches reply before returning; showOnlinePushNotification passes the Result on to the
 * activity. Nearly every branch first checks activity.privacyAccepted, and the push branches also
 * require the persisted privacy_accepted flag in the yunjian_native_privacy preferences. Push
 * click-owner snapshots and pending debug errors live in SharedPreferences, and every
 * read-modify-write is done while holding the lock of ClickOwnerStore.instance or
 * RedactingLogger.instance.
 */
package app.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.FileProvider
import com.heytap.msp.push.HeytapPushManager
import com.tencent.qcloud.tim.push.TIMPushEntry
import com.tencent.timpush.oppo.TIMPushOPPOService
import com.norraria.lianxin.sadhoqehkh.MainActivity
import com.norraria.lianxin.sadhoqehkh.YunjianApplication
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import notification.OppoNotificationChannels
import org.json.JSONArray
import org.json.JSONObject
import threads.NamedThreads
import java.io.File
import java.security.MessageDigest
import java.util.Locale

/**
 * One instance is registered per channel, and kind fixes which set of method names it answers. The
 * activity supplies consent and foreground state, helpers and system services. A kind that has no
 * branch of its own, including 5, falls through to the storage and save group.
 */
class PushCallHandler(
    val activity: MainActivity,
    val kind: Int,
) : MethodChannel.MethodCallHandler {
    /**
     * Dispatches first on kind and then on call.method. Any method name a group does not know gets
     * notImplemented, so the same name can mean different things on different channels.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (kind) {
            0 ->
                when (call.method) {
                    "getPackageInfo" -> {
                        // Flag 0 asks for no extra package data. The current package is always
                        // installed, so NameNotFoundException is not expected here.
                        val packageInfo = activity.packageManager.getPackageInfo(activity.packageName, 0)
                        @Suppress("DEPRECATION")
                        val versionCode =
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                                // On API 28 and above longVersionCode joins the major and minor
                                // version codes into one long. Older releases only have the int
                                // versionCode, which is widened so both paths yield a Long.
                                packageInfo.longVersionCode
                            } else {
                                packageInfo.versionCode.toLong()
                            }
                        // buildNumber is sent as a string, and versionName falls back to an empty
                        // string when the manifest sets none.
                        result.success(
                            mapOf(
                                "version" to (packageInfo.versionName ?: ""),
                                "buildNumber" to versionCode.toString(),
                                "packageName" to activity.packageName,
                                "platform" to "android",
                                "deviceName" to listOf(Build.MANUFACTURER, Build.MODEL)
                                    .map { it.trim() }
                                    .filter { it.isNotEmpty() }
                                    .distinct()
                                    .joinToString(" "),
                            ),
                        )
                    }
                    else -> result.notImplemented()
                }
            1 ->
                when (call.method) {
                    "generate" -> {
                        // Thumbnail work needs privacy consent. Without it the call is rejected
                        // before any arguments are read.
                        val source = activity
                        if (!source.privacyAccepted) {
                            result.error("privacy_not_accepted", "请先同意隐私政策", null)
                        } else {
                            val args = call.arguments as? Map<*, *>
                            // Missing paths become empty strings and are passed on unchanged, so
                            // ThumbnailTask must deal with empty paths.
                            val sourcePath = args?.get("sourcePath")?.toString() ?: ""
                            val outputPath = args?.get("outputPath")?.toString() ?: ""
                            // Each bound is clamped: a missing maxWidth becomes 720, 0 becomes 1
                            // and 5000 becomes 4096. Quality is kept in 1..100 the same way, with
                            // 82 as the default.
                            val maxWidth = ((args?.get("maxWidth") as? Number)?.toInt() ?: 720).coerceIn(1, 4096)
                            val maxHeight = ((args?.get("maxHeight") as? Number)?.toInt() ?: 720).coerceIn(1, 4096)
                            val quality = ((args?.get("quality") as? Number)?.toInt() ?: 82).coerceIn(1, 100)

                            // The task gets the Result and must reply on its own. This handler
                            // returns right away without replying.
                            NamedThreads.start(
                                "acme-video-thumbnail",
                                ThumbnailTask(source, sourcePath, outputPath, maxWidth, maxHeight, quality, result),
                            )
                        }
                    }
                    else -> result.notImplemented()
                }
            2 ->
                when (call.method) {
                    "openFile" -> {
                        val source = activity
                        if (!source.privacyAccepted) {
                            result.error("privacy_not_accepted", "请先同意隐私政策", null)
                        } else {
                            val args = call.arguments as? Map<*, *>
                            // The file may only be opened from an explicit user action while the
                            // activity is in the foreground. A missing userInitiated flag counts
                            // as false.
                            if (args?.get("userInitiated") != true || !source.inForeground) {
                                result.error("interaction_required", "请在应用前台重试", null)
                            } else {
                                val path = args?.get("path")?.toString()?.trim().orEmpty()
                                val file = File(path)
                                // The empty-path test runs first. The file must be a regular,
                                // non-empty file, so directories and zero-byte files are turned
                                // away with file_unavailable.
                                if (path.isEmpty() || !file.exists() || !file.isFile || file.length() <= 0L) {
                                    result.error("file_unavailable", "文件不存在或不可读取", null)
                                } else {
                                    // The caller's mimeType and fileName win when they are
                                    // non-blank. Otherwise the type is derived from the real file
                                    // name and the name is taken from the file itself.
                                    var mimeType = args?.get("mimeType")?.toString()?.trim().orEmpty()
                                    var fileName = args?.get("fileName")?.toString().orEmpty()
                                    if (mimeType.isBlank()) {
                                        mimeType = MainActivity.getMimeType(file.name)
                                    }
                                    if (fileName.isBlank()) {
                                        fileName = file.name
                                    }
                                    // The shown name goes through sanitizeFileName with the chosen
                                    // MIME type before FileOpenTask sees it, so the caller's raw
                                    // label never reaches it.
                                    val openedFileName = MainActivity.sanitizeFileName(fileName, mimeType)
                                    NamedThreads.start(
                                        "acme-file-open",
                                        FileOpenTask(source, openedFileName, file, result, mimeType),
                                    )
                                }
                            }
                        }
                    }
                    else -> result.notImplemented()
                }
            // Voice operations are all refused together when privacy consent is missing, before
            // the method name is checked.
            3 ->
                if (!activity.privacyAccepted) {
                    result.error("privacy_not_accepted", "请先同意隐私政策", null)
                } else {
                    // Each branch gives back a value that fold sends as success. Any exception
                    // thrown by the activity's recorder or player becomes a voice_operation_failed
                    // error that carries the exception message.
                    runCatching {
                        when (call.method) {
                            "startRecording" -> {
                                activity.startRecording(call.argument<String>("path") ?: "")
                                true
                            }
                            "stopRecording" -> activity.stopRecordingAndGetPath()
                            "cancelRecording" -> {
                                activity.stopRecording(true)
                                true
                            }
                            "play" -> {
                                activity.playAudio(
                                    call.argument<String>("path") ?: "",
                                    call.argument<String>("messageId") ?: "",
                                )
                                true
                            }
                            "stop" -> {
                                activity.stopAudioPlayback()
                                true
                            }
                            "pause" ->
                                activity.mediaPlayer?.run {
                                    val wasPlaying = isPlaying
                                    if (wasPlaying) pause()
                                    wasPlaying
                                } ?: false
                            else -> {
                                // The return leaves onMethodCall from inside the runCatching
                                // lambda, so fold never runs and notImplemented stays the only
                                // reply.
                                result.notImplemented()
                                return
                            }
                        }
                    }.fold(
                        onSuccess = { result.success(it) },
                        onFailure = { result.error("voice_operation_failed", it.message ?: "语音操作失败", null) },
                    )
                }
            4 -> handlePushCall(call, result)
            // Clipboard group. readClipboard, copyFile and copyText are gated on consent,
            // foreground and userInitiated. getMedia and getMediaItems reply with
            // getClipboardFiles directly.
            6 -> {
                val args = call.arguments
                when (call.method) {
                    "readClipboard" -> {
                        // When a gate fails, the reply is still a success with an empty files list
                        // and empty text, so the caller gets the same shape as a real read.
                        if (call.argument<Any>("userInitiated") != true || !activity.privacyAccepted || !activity.inForeground) {
                            result.success(mapOf("files" to emptyList<Map<String, Any>>(), "text" to ""))
                        } else {
                            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                            if (clipboard == null) {
                                result.success(mapOf("files" to emptyList<Map<String, Any>>(), "text" to ""))
                            } else {
                                val clip = clipboard.primaryClip
                                if (clip == null) {
                                    result.success(mapOf("files" to emptyList<Map<String, Any>>(), "text" to ""))
                                } else {
                                    val files = activity.readClipboardItems(clip)
                                    // Takes the first clip item whose text is non-empty. Items
                                    // with no text are skipped, and if none has text the reply
                                    // text is "".
                                    val text = (0 until clip.itemCount)
                                        .mapNotNull { index -> clip.getItemAt(index).text?.toString() }
                                        .firstOrNull { it.isNotEmpty() }
                                        .orEmpty()
                                    result.success(mapOf("files" to files, "text" to text))
                                }
                            }
                        }
                    }
                    "getMedia" -> {
                        // Replies with the first clipboard file or null when there is none.
                        result.success(activity.getClipboardFiles().firstOrNull())
                    }
                    "getMediaItems" -> {
                        result.success(activity.getClipboardFiles())
                    }
                    "copyFile" -> {
                        val source = activity
                        val map = args as? Map<*, *>
                        // The && chain short-circuits, so the copy inside run only happens once
                        // every gate has passed. Any failed gate, a missing or empty file, or an
                        // exception gives a plain false.
                        val success =
                            map != null && source.privacyAccepted && source.inForeground && map["userInitiated"] == true && run {
                                val file = File(map["path"]?.toString().orEmpty())
                                if (!file.exists() || !file.isFile || file.length() <= 0L) return@run false
                                val label = map["label"]?.toString().orEmpty()
                                val declaredMimeType = map["mimeType"]?.toString()?.trim().orEmpty()
                                // A blank declared type falls back to one derived from the source
                                // file name. That type is used only to clean up the label into
                                // fileName.
                                val mimeType = declaredMimeType.ifEmpty { MainActivity.getMimeType(file.name) }
                                val fileName = MainActivity.sanitizeFileName(label.ifEmpty { file.name }, mimeType)
                                // The insertion-ordered set lists the type derived from the final
                                // fileName, then the declared type, then application/octet-stream,
                                // and drops duplicates. For example, if the derived and declared
                                // types are the same, the set holds two entries.
                                val mimeTypes = linkedSetOf(MainActivity.getMimeType(fileName))
                                if (declaredMimeType.isNotEmpty()) mimeTypes.add(declaredMimeType)
                                mimeTypes.add("application/octet-stream")
                                try {
                                    // Copy into the shared cache folder so the clipboard gets a FileProvider uri
                                    val root = File(source.cacheDir, "yunjian_clipboard_share").apply { if (!exists()) mkdirs() }
                                    // The millisecond prefix keeps repeated copies of the same
                                    // name from overwriting each other in the cache folder.
                                    val exported = File(root, "${System.currentTimeMillis()}_$fileName")
                                    file.inputStream().use { input ->
                                        exported.outputStream().use { output -> input.copyTo(output) }
                                    }
                                    // The authority must match a FileProvider declared for this
                                    // package. If the exported file is not under one of its
                                    // configured paths, getUriForFile throws and the catch returns
                                    // false.
                                    val uri = FileProvider.getUriForFile(source, "${source.packageName}.clipboard.files", exported)
                                    val clip =
                                        ClipData(
                                            ClipDescription(fileName, mimeTypes.toTypedArray()),
                                            ClipData.Item(uri),
                                        )
                                    // A hard cast: if the service were missing, the exception
                                    // would be caught below and the reply would be false.
                                    val clipboard = source.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                    clipboard.setPrimaryClip(clip)
                                    true
                                } catch (e: Exception) {
                                    false
                                }
                            }
                        // copyFile always replies with a Boolean success and never with an error.
                        result.success(success)
                    }
                    "copyText" -> {
                        val source = activity
                        val map = args as? Map<*, *>
                        result.success(
                            map != null &&
                                source.privacyAccepted &&
                                source.inForeground &&
                                map["userInitiated"] == true &&
                                run {
                                // A non-string text value or a missing clipboard service ends the
                                // run with false. An empty string is still copied.
                                val text = map["text"] as? String ?: return@run false
                                val clipboard = source.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return@run false
                                clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
                                true
                            },
                        )
                    }
                    else -> result.notImplemented()
                }
            }
            else ->
                when (call.method) {
                    "androidSdkInt" -> result.success(Build.VERSION.SDK_INT)
                    "openSavedFilesLocation" -> {
                        // Tries three intents in turn: the documents-provider folder, the system
                        // downloads screen, then the primary storage root. opened turns false only
                        // if all three throw.
                        val source = activity
                        var opened = true
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.setDataAndType(
                            Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2FNorraRia"),
                            "resource/folder",
                        )
                        // NEW_TASK lets the target start in its own task, and the read grant lets
                        // the target open the content uri.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        try {
                            source.startActivity(intent)
                        } catch (e: Throwable) {
                            // Fall back to the downloads app, then to the storage root
                            val downloadsIntent = Intent("android.intent.action.VIEW_DOWNLOADS")
                            downloadsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            try {
                                source.startActivity(downloadsIntent)
                            } catch (e1: Throwable) {
                                val rootIntent = Intent(Intent.ACTION_VIEW)
                                rootIntent.setDataAndType(
                                    Uri.parse("content://com.android.externalstorage.documents/root/primary"),
                                    "resource/folder",
                                )
                                rootIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                rootIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                try {
                                    source.startActivity(rootIntent)
                                } catch (e2: Throwable) {
                                    opened = false
                                }
                            }
                        }
                        // Opening the location never answers with an error; failure is reported as
                        // false.
                        result.success(opened)
                    }
                    "saveFile", "saveMedia" -> {
                        val source = activity
                        val arguments = call.arguments
                        // saveFile and saveMedia share this path, and SaveFileTask tells them
                        // apart by isMedia.
                        val isMedia = call.method == "saveMedia"
                        if (!source.privacyAccepted) {
                            result.error("privacy_not_accepted", "请先同意隐私政策", null)
                        } else {
                            // A missing or non-map argument turns into File(""), which fails the
                            // isFile check and gives file_unavailable.
                            val map = arguments as? Map<*, *>
                            val file = File(map?.get("filePath")?.toString() ?: "")
                            if (file.isFile && file.length() > 0L) {
                                // An absent fileName is passed as an empty string and isVideo
                                // defaults to false. Any non-Boolean value counts as false as
                                // well.
                                val fileName = map?.get("fileName")?.toString() ?: ""
                                val isVideo = (map?.get("isVideo") as? Boolean) ?: false
                                // Saving runs on its own thread, and SaveFileTask owns the reply.
                                NamedThreads.start(
                                    "acme-media-save",
                                    SaveFileTask(source, file, fileName, isMedia, isVideo, result),
                                )
                            } else {
                                result.error("file_unavailable", "待保存文件不存在", null)
                            }
                        }
                    }
                    else -> result.notImplemented()
                }
        }
    }

    /**
     * Push and notification methods. The branches that change state or report data require both
     * activity.privacyAccepted and the persisted privacy_accepted preference, and report a missing
     * consent with PRIVACY_CONSENT_REQUIRED.
     */
    private fun handlePushCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getPushMessageConfig" ->
                result.success(mapOf("oppoLocalNotificationChannelId" to "yunjian_oppo_message_alerts"))
            "showOnlinePushNotification" -> activity.showOnlinePushNotification(call.arguments, result)
            "activatePushRuntime" -> {
                // The order of checks decides which error comes back: privacy, then in-app
                // notification consent, then the system permission. Activation is only tried once
                // all three pass.
                if (activity.privacyAccepted &&
                    activity.getSharedPreferences("yunjian_native_privacy", Context.MODE_PRIVATE).getBoolean("privacy_accepted", false)
                ) {
                    if (!activity.areMessageNotificationsEnabled()) {
                        result.error("NOTIFICATION_CONSENT_REQUIRED", "In-app notification consent is required first", null)
                        return
                    }
                    if (!activity.hasNotificationPermission()) {
                        result.error("NOTIFICATION_PERMISSION_REQUIRED", "Notification permission must be granted first", null)
                        return
                    }
                    val application = activity.application as? YunjianApplication
                    // A missing YunjianApplication and a failed activation both lead to
                    // PUSH_RUNTIME_NOT_READY.
                    if (application != null && application.activatePushAfterNotificationPermission()) {
                        result.success(true)
                        return
                    }
                    result.error("PUSH_RUNTIME_NOT_READY", "Push runtime could not be activated", null)
                } else {
                    result.error("PRIVACY_CONSENT_REQUIRED", "Privacy consent is required", null)
                }
            }
            "getSdkNotificationClickOwner" -> {
                val args = call.arguments as? Map<*, *>
                val source = args?.get("source")?.toString() ?: ""
                val ext = args?.get("ext")?.toString() ?: ""
                // owner stays empty unless a matching, unexpired, unconsumed snapshot is found.
                // The reply is always a success, with "" meaning no owner.
                var owner = ""
                if (activity.privacyAccepted &&
                    activity.getSharedPreferences("yunjian_native_privacy", Context.MODE_PRIVATE).getBoolean("privacy_accepted", false) &&
                    ClickOwnerStore.isSupportedSource(source)
                ) {
                    // The lock on ClickOwnerStore.instance serializes the load, prune, mark and
                    // save of the snapshot JSON, so two calls cannot both take the same snapshot.
                    synchronized(ClickOwnerStore.instance) {
                        if (ClickOwnerStore.isSupportedSource(source)) {
                            val preferences = activity.applicationContext.getSharedPreferences("yunjian_push_click_owner", Context.MODE_PRIVATE)
                            val stored = preferences.getString("snapshots_v1", null)
                            // A missing, blank or unparsable stored value is treated as an empty
                            // object, so the lookup simply finds nothing.
                            val snapshots =
                                if (stored != null && !stored.isBlank()) {
                                    try {
                                        JSONObject(stored)
                                    } catch (e: Exception) {
                                        JSONObject()
                                    }
                                } else {
                                    JSONObject()
                                }
                            val now = System.currentTimeMillis()
                            // Expired entries are removed from the in-memory object before the
                            // lookup. They are only written back when a snapshot is consumed
                            // below.
                            ClickOwnerStore.instance.pruneExpired(snapshots, now)
                            // Entries are keyed by ClickOwnerStore.hashKey of source and ext, so
                            // the same pair must be used when the snapshot is stored.
                            val snapshot = snapshots.optJSONObject(ClickOwnerStore.hashKey(source, ext))
                            if (snapshot != null) {
                                val capturedAt = snapshot.optLong("capturedAtMs", 0L)
                                val age = now - capturedAt
                                // A snapshot is handed out once, within ten minutes of its capture
                                if (capturedAt > 0L && age in 0L..600000L && snapshot.optLong("consumedAtMs", 0L) <= 0L) {
                                    snapshot.put("consumedAtMs", now)
                                    // commit writes to disk before returning, so the consumed mark
                                    // is saved before the owner is sent back.
                                    preferences.edit().putString("snapshots_v1", snapshots.toString()).commit()
                                    owner = snapshot.optString("owner").trim()
                                }
                            }
                        }
                    }
                }
                result.success(owner)
            }
            "markOnlinePushClickHandlerReady" -> {
                // The ready flag is set before dispatchPendingClick runs, which then gets the
                // chance to deliver any click held back until now.
                activity.channelReady = true
                activity.dispatchPendingClick()
                result.success(true)
            }
            "ensureNotificationChannel" -> {
                val arguments = call.arguments
                if (activity.privacyAccepted &&
                    activity.getSharedPreferences("yunjian_native_privacy", Context.MODE_PRIVATE).getBoolean("privacy_accepted", false)
                ) {
                    if (!activity.areMessageNotificationsEnabled()) {
                        result.error("NOTIFICATION_CONSENT_REQUIRED", "In-app notification consent is required first", null)
                        return
                    }
                    // Below API 26 there are no notification channels, so only the app-wide
                    // notification switch is reported and the channel arguments are ignored.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        result.success(NotificationManagerCompat.from(activity).areNotificationsEnabled())
                        return
                    }
                    val args = arguments as? Map<*, *>
                    val channelId = args?.get("channelId")?.toString()?.trim() ?: ""
                    val channelName = args?.get("channelName")?.toString()?.trim() ?: ""
                    val description = args?.get("channelDescription")?.toString()?.trim() ?: ""
                    if (channelId.isEmpty() || channelName.isEmpty()) {
                        result.error("INVALID_CHANNEL", "Channel ID and name are required", null)
                        return
                    }
                    val manager = activity.getSystemService(NotificationManager::class.java)
                    // An existing channel is reused. On an existing channel the platform takes the
                    // new name and description, but the importance the user chose stays as it is.
                    val channel =
                        manager.getNotificationChannel(channelId)
                            ?: NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
                    channel.name = channelName
                    channel.description = description
                    channel.enableVibration(true)
                    channel.setShowBadge(true)
                    manager.createNotificationChannel(channel)
                    // The channel is read back because the user may have blocked it.
                    // IMPORTANCE_NONE counts as disabled even though the channel exists.
                    val created = manager.getNotificationChannel(channelId)
                    val channelEnabled = created != null && created.importance != NotificationManager.IMPORTANCE_NONE
                    // True only when notifications are on for the app and the channel is not
                    // blocked.
                    result.success(NotificationManagerCompat.from(activity).areNotificationsEnabled() && channelEnabled)
                } else {
                    result.error("PRIVACY_CONSENT_REQUIRED", "Privacy consent is required", null)
                }
            }
            "openNotificationChannelSettings" -> {
                val arguments = call.arguments
                if (activity.privacyAccepted &&
                    activity.getSharedPreferences("yunjian_native_privacy", Context.MODE_PRIVATE).getBoolean("privacy_accepted", false)
                ) {
                    val args = arguments as? Map<*, *>
                    val channelId = args?.get("channelId")?.toString()?.trim() ?: ""
                    val sdkInt = Build.VERSION.SDK_INT
                    // On API 26+ with a channelId the channel's own settings page opens; on API
                    // 26+ without one the app's notification page opens. Older releases get the
                    // app details screen instead.
                    val intent =
                        if (sdkInt >= Build.VERSION_CODES.O && channelId.isNotEmpty()) {
                            Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS").apply {
                                putExtra("android.provider.extra.APP_PACKAGE", activity.packageName)
                                putExtra("android.provider.extra.CHANNEL_ID", channelId)
                            }
                        } else if (sdkInt >= Build.VERSION_CODES.O) {
                            Intent("android.settings.APP_NOTIFICATION_SETTINGS").apply {
                                putExtra("android.provider.extra.APP_PACKAGE", activity.packageName)
                            }
                        } else {
                            Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + activity.packageName))
                        }
                    // A settings screen that cannot be launched gives a false success, not an
                    // error.
                    try {
                        activity.startActivity(intent)
                        result.success(true)
                    } catch (e: Exception) {
                        result.success(false)
                    }
                } else {
                    result.error("PRIVACY_CONSENT_REQUIRED", "Privacy consent is required", null)
                }
            }
            "drainPushDebugErrors" -> {
                // The entries are read and removed under the logger's lock, so each is handed out once.
                val stored = synchronized(RedactingLogger.instance) {
                    val preferences = activity.applicationContext.getSharedPreferences("yunjian_push_debug", Context.MODE_PRIVATE)
                    preferences.getString("pending_errors_v1", null).also {
                        preferences.edit()
                            .remove("pending_errors_v1").apply()
                    }
                }
                // Malformed or missing JSON gives an empty list. Array items that are not objects
                // are dropped by optJSONObject.
                val entries = runCatching { JSONArray(stored ?: "[]") }.getOrElse { JSONArray() }
                result.success(
                    (0 until entries.length()).mapNotNull { index ->
                        entries.optJSONObject(index)?.let { entry -> entry.keys().asSequence().associateWith { entry.get(it) } }
                    },
                )
            }
            "getAndroidPushDiagnostics" -> {
                val arguments = call.arguments
                if (activity.privacyAccepted &&
                    activity.getSharedPreferences("yunjian_native_privacy", Context.MODE_PRIVATE).getBoolean("privacy_accepted", false)
                ) {
                    result.success(collectPushDiagnostics(arguments as? Map<*, *>))
                } else {
                    result.error("PRIVACY_CONSENT_REQUIRED", "Privacy consent is required", null)
                }
            }
            "clearNotifications" -> {
                // Besides removing the shown notifications, this clears the pending click data and
                // the recent push ID set, so a later push with a seen ID is not taken for a
                // duplicate. Any exception gives false.
                try {
                    NotificationManagerCompat.from(activity).cancelAll()
                    activity.pendingExt = null
                    activity.pendingOwnerUserId = null
                    // -1 is the generation value that goes with a null pending owner.
                    activity.pendingOwnerGeneration = -1
                    val keys = MainActivity.recentPushIds
                    // recentPushIds is locked on itself here, so any other code touching it must
                    // take the same lock.
                    synchronized(keys) {
                        keys.clear()
                    }
                    result.success(true)
                } catch (e: Throwable) {
                    result.success(false)
                }
            }
            else -> result.notImplemented()
        }
    }

    /**
     * Builds a flat map of booleans, strings and counts that describes the device, SDK readiness,
     * channel state and push component state. Failures in single probes turn into false, empty or
     * null fields, so the call itself does not throw from these probes.
     */
    private fun collectPushDiagnostics(args: Map<*, *>?): MutableMap<String, Any?> {
        // A non-empty xiaomiChannelId replaces channelId. For example, channelId "a" with
        // xiaomiChannelId "b" checks channel "b".
        var channelId = args?.get("channelId")?.toString()?.trim() ?: ""
        val xiaomiChannelId = args?.get("xiaomiChannelId")?.toString()?.trim() ?: ""
        if (xiaomiChannelId.isNotEmpty()) {
            channelId = xiaomiChannelId
        }
        val oppoLocalChannelId =
            (args?.get("oppoLocalNotificationChannelId")?.toString()?.trim() ?: "").ifEmpty { "yunjian_oppo_message_alerts" }
        val brand = Build.BRAND ?: ""
        val manufacturer = Build.MANUFACTURER ?: ""
        // Brand and manufacturer are joined and lowercased, and families are matched by substring.
        // Any listed word anywhere in the string counts.
        val device = "$brand $manufacturer".lowercase(Locale.ROOT)
        val isOppoFamily = listOf("oppo", "oplus", "realme", "oneplus").any { device.contains(it) }
        val isXiaomiFamily = listOf("xiaomi", "redmi", "poco").any { device.contains(it) }
        val isHonorFamily = device.contains("honor")
        // Honor is checked first and rules out Huawei. For example, "honor huawei" gives
        // isHonorFamily true and isHuaweiFamily false.
        val isHuaweiFamily = !isHonorFamily && listOf("huawei", "harmony").any { device.contains(it) }
        val timPushCoreReady =
            try {
                // A thrown error, such as a missing class or a failed init, counts as not ready
                // rather than failing the whole call.
                TIMPushEntry.getInstance() != null
            } catch (e: Throwable) {
                false
            }
        val oppoProviderReady =
            try {
                TIMPushOPPOService.getInstance() != null
            } catch (e: Throwable) {
                false
            }
        val manager = activity.getSystemService(NotificationManager::class.java)
        val xiaomiChannelPresent = MainActivity.hasChannel(manager, channelId)
        val xiaomiChannelEnabled = MainActivity.isChannelEnabled(manager, channelId)
        val oppoLocalChannelPresent = MainActivity.hasChannel(manager, oppoLocalChannelId)
        val oppoLocalChannelEnabled = MainActivity.isChannelEnabled(manager, oppoLocalChannelId)
        // Devices in the OPPO family are judged by the local channel. All others use channelId,
        // which may already have been replaced by xiaomiChannelId.
        val activeChannelId = if (isOppoFamily) oppoLocalChannelId else channelId
        val channelPresent = MainActivity.hasChannel(manager, activeChannelId)
        val channelEnabled = MainActivity.isChannelEnabled(manager, activeChannelId)
        // The channel lookups only run on API 26+. Below that both stay null, and the enabled
        // fields further down report true because channels do not exist there.
        val oppoServiceChannel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) OppoNotificationChannels.serviceChannel(manager) else null
        val oppoContentChannel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) OppoNotificationChannels.contentChannel(manager) else null

        // These stay at their defaults when the device is not in the OPPO family.
        // oppoPushSupported and oppoMcsPackageVisible stay null to mean not checked.
        var oppoPushSupported: Boolean? = null
        var oppoRegisterId = ""
        var oppoMcsPackage = ""
        var oppoMcsPackageVisible: Boolean? = null
        var oppoDiagnosticError = ""
        if (isOppoFamily) {
            try {
                oppoPushSupported = HeytapPushManager.isSupportPush(activity)
                oppoRegisterId = (HeytapPushManager.getRegisterID() ?: "").trim()
                oppoMcsPackage = (HeytapPushManager.getMcsPackageName(activity) ?: "").trim()
                oppoMcsPackageVisible =
                    if (oppoMcsPackage.isEmpty()) {
                        false
                    } else {
                        // NameNotFoundException means the package is not installed or not visible
                        // to this app, and both are reported as false.
                        try {
                            activity.packageManager.getApplicationInfo(oppoMcsPackage, 0)
                            true
                        } catch (e: PackageManager.NameNotFoundException) {
                            false
                        }
                    }
            } catch (error: Throwable) {
                oppoDiagnosticError = error.javaClass.simpleName
                RedactingLogger.log(activity, "OPPO 原生能力诊断", error.message ?: error.javaClass.simpleName)
                oppoMcsPackageVisible = null
            }
        }

        val sdkInt = Build.VERSION.SDK_INT
        // Hashes the first signing certificate with SHA-256 and joins the bytes as uppercase hex
        // pairs split by colons, so bytes 0x0A and 0xFF give "0A:FF". A missing signer or any
        // exception gives "".
        val certificateSha256 =
            try {
                @Suppress("DEPRECATION")
                val packageInfo =
                    if (sdkInt >= Build.VERSION_CODES.P) {
                        // API 28+ reads signingInfo; older releases read the deprecated signatures
                        // array.
                        activity.packageManager.getPackageInfo(activity.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                    } else {
                        activity.packageManager.getPackageInfo(activity.packageName, PackageManager.GET_SIGNATURES)
                    }
                @Suppress("DEPRECATION")
                val signature =
                    if (sdkInt >= Build.VERSION_CODES.P) {
                        packageInfo.signingInfo?.apkContentsSigners?.firstOrNull()
                    } else {
                        packageInfo.signatures?.firstOrNull()
                    }
                if (signature != null) {
                    MessageDigest.getInstance("SHA-256").digest(signature.toByteArray())
                        .joinToString(":") { "%02X".format(it) }
                } else {
                    ""
                }
            } catch (e: Exception) {
                ""
            }
        val timPushConfigPresent =
            try {
                // Opening and closing the asset is enough to prove it is there. Its content is not
                // read.
                activity.assets.open("timpush-configs.json").use { }
                true
            } catch (e: Exception) {
                false
            }

        // The OPPO register ID itself is not included; only whether it is set and its length are
        // reported.
        val diagnostics =
            mutableMapOf<String, Any?>(
                "brand" to brand,
                "manufacturer" to manufacturer,
                "sdkInt" to sdkInt,
                "packageName" to activity.packageName,
                "certificateSha256" to certificateSha256,
                "timPushConfigPresent" to timPushConfigPresent,
                "timPushCoreReady" to timPushCoreReady,
                "oppoProviderReady" to oppoProviderReady,
                "privacyConsentGranted" to activity.privacyAccepted,
                "explicitNotificationConsent" to activity.areMessageNotificationsEnabled(),
                "notificationPermissionGranted" to activity.hasNotificationPermission(),
                "notificationsEnabled" to NotificationManagerCompat.from(activity).areNotificationsEnabled(),
                "channelConfigured" to activeChannelId.isNotEmpty(),
                "channelPresent" to channelPresent,
                "channelEnabled" to channelEnabled,
                "xiaomiConfigured" to true,
                "oppoConfigured" to true,
                "vivoConfigured" to true,
                "huaweiConfigured" to true,
                "huaweiServicesConfigPresent" to true,
                "honorConfigured" to true,
                "honorServicesConfigPresent" to true,
                "xiaomiChannelConfigured" to channelId.isNotEmpty(),
                "xiaomiChannelPresent" to xiaomiChannelPresent,
                "xiaomiChannelEnabled" to xiaomiChannelEnabled,
                "oppoLocalNotificationChannelConfigured" to oppoLocalChannelId.isNotEmpty(),
                "oppoLocalNotificationChannelPresent" to oppoLocalChannelPresent,
                "oppoLocalNotificationChannelEnabled" to oppoLocalChannelEnabled,
                "oppoVendorServiceChannelPresent" to (oppoServiceChannel != null),
                "oppoVendorServiceChannelEnabled" to
                    (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || oppoServiceChannel != null && oppoServiceChannel.importance != NotificationManager.IMPORTANCE_NONE),
                "oppoVendorContentChannelPresent" to (oppoContentChannel != null),
                "oppoVendorContentChannelEnabled" to
                    (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || oppoContentChannel != null && oppoContentChannel.importance != NotificationManager.IMPORTANCE_NONE),
                "isOppoFamily" to isOppoFamily,
                "isXiaomiFamily" to isXiaomiFamily,
                "isHuaweiFamily" to isHuaweiFamily,
                "isHonorFamily" to isHonorFamily,
                "oppoPushSupported" to oppoPushSupported,
                "oppoRegisterIdSet" to oppoRegisterId.isNotEmpty(),
                "oppoRegisterIdLength" to oppoRegisterId.length,
                "oppoMcsPackageSet" to oppoMcsPackage.isNotEmpty(),
                "oppoMcsPackageVisible" to oppoMcsPackageVisible,
                "oppoDiagnosticError" to oppoDiagnosticError,
            )

        // The component checks depend on the detected vendor. vendorProviders may be empty, which
        // leaves selectedVendorProvider empty and its enabled flag false.
        val vendor = PushComponentRegistry.detectVendor()
        val vendorProvider = PushComponentRegistry.vendorProviders(vendor).firstOrNull()
        // This when is used as an expression with no else branch, so adding a DeviceBrand constant
        // will not compile until it is listed here.
        val vendorConfigured =
            when (vendor) {
                DeviceBrand.XIAOMI, DeviceBrand.OPPO, DeviceBrand.VIVO, DeviceBrand.HUAWEI, DeviceBrand.HONOR -> true
                DeviceBrand.UNKNOWN -> false
            }
        // putAll adds these keys to the map built above and would overwrite any key with the same
        // name.
        diagnostics.putAll(
            mapOf(
                "pushVendor" to vendor.name.lowercase(Locale.ROOT),
                "vendorConfigured" to vendorConfigured,
                "coreProviderEnabled" to
                    PushComponentRegistry.isComponentEnabled(activity, PushComponentRegistry.coreProvider.className),
                "selectedVendorProvider" to (vendorProvider?.className ?: ""),
                "selectedVendorProviderEnabled" to
                    (vendorProvider != null && PushComponentRegistry.isComponentEnabled(activity, vendorProvider.className)),
                "huaweiInitProvidersEnabled" to
                    PushComponentRegistry.huaweiInitProviders.all { PushComponentRegistry.isComponentEnabled(activity, it.className) },
                "huaweiMessageComponentsEnabled" to
                    PushComponentRegistry.huaweiMessageComponents.all { PushComponentRegistry.isComponentEnabled(activity, it) },
                "honorMessageServiceEnabled" to
                    PushComponentRegistry.isComponentEnabled(activity, PushComponentRegistry.honorMessageServices.first()),
            ),
        )
        // The mutable map goes straight to result.success, so every value must be a type the
        // channel codec can encode.
        return diagnostics
    }
}
