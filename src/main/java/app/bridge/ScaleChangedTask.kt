/*
 * Relays a WebView scale change to WebViewClient.onScaleChanged on the Flutter side, but only
 * while the callback target is still registered.
 */
package app.bridge

import android.webkit.WebView
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import app.reply.NoOpReply
import replies.ReplyAdapter

class ScaleChangedTask(
    val host: WebViewCallbackTarget,
    val view: WebView,
    val oldScale: Float,
    val newScale: Float,
) : Runnable {

    /**
     * Returns without sending if the host is missing from the instance manager. Otherwise both
     * scales are widened to Double and sent after the view, with ReplyAdapter code 24.
     */
    override fun run() {
        val result = NoOpReply(7)
        val instanceManager = host.host.eglCore.instanceManager as InstanceManager
        if (!instanceManager.containsInstance(host)) {
            ChannelError(
                "missing-instance-error", "Callback to `WebViewClient.onScaleChanged` failed because native instance was not in the instance manager.", ""
            )
            return
        }
        BasicMessageChannel(
            host.host.eglCore.binaryMessenger as BinaryMessenger,
            "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onScaleChanged",
            host.host.eglCore.channelInfo(),
            null,
        ).send(listOf(host, view, oldScale.toDouble(), newScale.toDouble()), ReplyAdapter(24, result))
    }
}
