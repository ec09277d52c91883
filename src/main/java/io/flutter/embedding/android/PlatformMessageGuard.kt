/*
 * Puts the platform channel's clipboard calls behind a check on the host activity's consent and
 * foreground state. When the check fails, reads give null or false and writes are dropped, so Dart
 * sees an empty clipboard rather than an error.
 */
package io.flutter.embedding.android

import app.push.PushCallHandler
import io.flutter.embedding.engine.systemchannels.PlatformChannel

/**
 * A class the shrinker merged, read by kind. Kind 4 stands between the platform channel and the
 * platform plugin's handler c: the clipboard is reached through it only while the activity of the
 * PushCallHandler d has privacy accepted and is in the foreground. The Scribe channel reads c and d
 * as its input method manager and view.
 */
class PlatformMessageGuard(
    val kind: Int,
    val c: Any?,
    val d: Any?,
) : PlatformChannel.PlatformMessageHandler {
    /**
     * A getter, so c is cast on every call and a wrong type fails only when a clipboard call is
     * made.
     */
    private val platformHandler get() = c as PlatformChannel.PlatformMessageHandler

    /**
     * Evaluated on every call, so the answer follows the activity's current state; both flags must
     * be true.
     */
    private fun clipboardAllowed() = (d as PushCallHandler).activity.let { it.privacyAccepted && it.inForeground }

    override fun getClipboardData(format: String?): CharSequence? =
        if (clipboardAllowed()) platformHandler.getClipboardData(format) else null

    override fun setClipboardData(text: String?) {
        if (clipboardAllowed()) {
            platformHandler.setClipboardData(text)
        }
    }

    override fun clipboardHasStrings(): Boolean = clipboardAllowed() && platformHandler.clipboardHasStrings()
}
