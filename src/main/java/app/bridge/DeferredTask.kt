/*
 * Runs one deferred call chosen by kind. Kind 0 relays WebViewClient.doUpdateVisitedHistory to
 * Flutter, and kind 1 sets up media metrics reporting for a player session. Kind 2 calls the live
 * connection manager, while kind 3 and every other kind call two different room engine methods
 * that take the flag first. The secondary constructors fix the kind and slot order for kinds 0 and
 * 2, and other kinds go through the primary constructor, whose slots must match the casts in run.
 */
package app.bridge

import android.content.Context
import android.media.metrics.LogSessionId
import android.media.metrics.MediaMetricsManager
import android.webkit.WebView
import androidx.media3.common.util.Assertions
import io.flutter.plugin.common.BasicMessageChannel
import app.log.Logger
import io.flutter.plugin.common.BinaryMessenger
import app.metrics.MetricsListener
import app.metrics.PlayerSession
import app.metrics.SessionIds
import app.reply.NoOpReply
import replies.ReplyAdapter
import com.tencent.cloud.tuikit.engine.extension.internal.TUILiveConnectionManagerImpl
import com.tencent.cloud.tuikit.engine.impl.room.TUIRoomEngineImpl
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

// Each instance carries the branch selector and the parameters its branch works on.
class DeferredTask(
    val kind: Int,
    val owner: Any?,
    val first: Any?,
    val second: Any?,
    val flag: Boolean,
) : Runnable {

    /**
     * Each branch casts the slots for its own kind, and a wrong type in a non-null cast ends the
     * run with a cast exception.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val callbackObj = owner as WebViewCallbackTarget
                val webView = first as WebView
                val url = second as String
                // The flag slot carries isReload and is sent after the URL, and ReplyAdapter code
                // 25 marks this event.
                val isReload = flag
                val result = NoOpReply(7)
                val instanceManager = callbackObj.host.eglCore.instanceManager as InstanceManager
                // Nothing is sent if the callback object is no longer registered in the instance
                // manager.
                if (!instanceManager.containsInstance(callbackObj)) {
                    ChannelError(
                        "missing-instance-error", "Callback to `WebViewClient.doUpdateVisitedHistory` failed because native instance was not in the instance manager.", ""
                    )
                    return
                }
                BasicMessageChannel(
                    callbackObj.host.eglCore.binaryMessenger as BinaryMessenger,
                    "dev.flutter.pigeon.webview_flutter_android.WebViewClient.doUpdateVisitedHistory",
                    callbackObj.host.eglCore.channelInfo(),
                    null,
                ).send(listOf(callbackObj, webView, url, isReload), ReplyAdapter(25, result))
            }
            1 -> {
                // Registers a media metrics listener and hands its session id to the player session.
                val context = owner as Context
                val player = first as androidx.media3.exoplayer.E_2
                val playerSession = second as PlayerSession
                var listener: MetricsListener? = null
                // The metrics service can be absent; then the nullable cast yields null and no
                // listener is created.
                val systemService = context.getSystemService(Context.MEDIA_METRICS_SERVICE) as MediaMetricsManager?
                if (systemService != null) {
                    listener = MetricsListener(context, systemService.createPlaybackSession())
                }
                // Without a listener only a warning is logged, and the player session's id holder
                // is left unchanged.
                if (listener == null) {
                    Logger.warn("MediaMetricsService unavailable.")
                } else {
                    // The flag decides whether the listener is also added to the player's
                    // listeners, but the session id is stored either way.
                    if (flag) {
                        player.t.listeners.add(listener)
                    }
                    val sessionId = listener.playbackSession.sessionId
                    // Locking on the player session makes reading, checking and writing the id
                    // holder atomic with respect to other code that locks on the same session.
                    synchronized(playerSession) {
                        val holder = playerSession.sessionIdHolder
                        // Assertions.checkState throws IllegalStateException unless
                        // SessionIds.isNone accepts the stored value, so an existing id stops the
                        // run before it is overwritten.
                        val previous = holder.b as LogSessionId?
                        Assertions.checkState(SessionIds.isNone(previous))
                        holder.b = sessionId
                    }
                }
            }
            2 -> {
                // Kind 2 reads first as the callback and second as the String, which matches the
                // swapped order in which the secondary constructor stores them.
                TUILiveConnectionManagerImpl.a(
                    owner as TUILiveConnectionManagerImpl?,
                    second as String?,
                    flag,
                    first as TUIRoomDefine.ActionCallback?,
                )
            }
            3 -> {
                // Kind 3 passes the flag before a media device. The else branch passes it before a
                // video quality, so any kind above 3 reaches TUIRoomEngineImpl.B.
                TUIRoomEngineImpl.e0(
                    owner as TUIRoomEngineImpl?,
                    flag,
                    first as TUIRoomDefine.MediaDevice?,
                    second as TUIRoomDefine.ActionCallback?,
                )
            }
            else -> {
                TUIRoomEngineImpl.B(
                    owner as TUIRoomEngineImpl?,
                    flag,
                    first as TUIRoomDefine.VideoQuality?,
                    second as TUIRoomDefine.ActionCallback?,
                )
            }
        }
    }

    /**
     * Builds a kind 0 task, with the URL in the second slot and isReload in the flag.
     */
    constructor(owner: WebViewCallbackTarget?, webView: WebView?, url: String?, isReload: Boolean) :
        this(0, owner, webView, url, isReload)

    /**
     * Builds a kind 2 task with the callback in first and the String in second. For example,
     * (manager, "id", true, cb) gives first = cb and second = "id".
     */
    constructor(
        owner: TUILiveConnectionManagerImpl?,
        value: String?,
        flag: Boolean,
        callback: TUIRoomDefine.ActionCallback?,
    ) : this(2, owner, callback, value, flag)
}
