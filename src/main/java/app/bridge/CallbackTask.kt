/*
 * Runs one deferred call chosen by an integer kind. Kinds 6 to 18 pass a target and three
 * arguments to static methods on the room engine and manager implementation classes, and kinds 4
 * and 5 report an error through a dispatcher's bridge. Kinds 0 to 3 relay WebView client events to
 * Flutter over a basic message channel, and every other kind goes to
 * ElneTiaChannelListener.invokeSend. The four slots are untyped, so whoever builds a task must put
 * values of the types its branch casts to in the right slots, or run fails with a cast exception.
 */
package app.bridge

import android.net.http.SslError
import android.os.Message
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import io.flutter.plugin.common.BasicMessageChannel
import app.dispatch.Dispatcher
import io.flutter.plugin.common.BinaryMessenger
import app.reply.NoOpReply
import replies.ReplyAdapter
import com.tencent.cloud.tuikit.engine.common.TUIVideoView
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager
import com.tencent.cloud.tuikit.engine.extension.internal.TUIConferenceInvitationManagerImpl
import com.tencent.cloud.tuikit.engine.extension.internal.TUIConferenceListManagerImpl
import com.tencent.cloud.tuikit.engine.extension.internal.TUILiveBattleManagerImpl
import com.tencent.cloud.tuikit.engine.extension.internal.TUILiveLayoutManagerImpl
import com.tencent.cloud.tuikit.engine.impl.room.TUIRoomEngineImpl
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicx.elnetia.ElneTiaHandler
import io.trtc.tuikit.atomicx.elnetia.ElneTiaChannelListener

// Each instance carries the branch selector, the original target reference, and the
// four invocation parameters that the corresponding branch works on.
class CallbackTask(
    val kind: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
) : Runnable {

    /**
     * The task keeps no state beyond its constructor values and has no guard against being run
     * again, so a second run repeats the same call.
     */
    override fun run() {
        // Kinds 6 to 18 and the else branch use nullable casts, so a null slot is passed through
        // to the target method. Kinds 0 to 5 cast the first slot as non-null and fail if it is
        // null. For example, kind 14 passes a room engine, a String, a Role and an ActionCallback
        // to TUIRoomEngineImpl.h.
        when (kind) {
            // Kind 18 expects a PlayCallback in the last slot rather than an ActionCallback.
            18 -> TUIRoomEngineImpl.n(
                first as TUIRoomEngineImpl?,
                second as String?,
                third as TUIRoomDefine.VideoStreamType?,
                fourth as TUIRoomDefine.PlayCallback?,
            )
            17 -> TUIRoomEngineImpl.v(
                first as TUIRoomEngineImpl?,
                second as String?,
                third as String?,
                fourth as TUIRoomDefine.ActionCallback?,
            )
            // Kind 16 is the only engine branch whose last slot holds a TUIVideoView instead of a
            // callback.
            16 -> TUIRoomEngineImpl.k0(
                first as TUIRoomEngineImpl?,
                second as String?,
                third as TUIRoomDefine.VideoStreamType?,
                fourth as TUIVideoView?,
            )
            // Kind 15 casts its third slot to a HashMap with unchecked key and value types, so the
            // types of the entries are not checked here.
            15 -> TUIRoomEngineImpl.T(
                first as TUIRoomEngineImpl?,
                second as String?,
                third as HashMap<*, *>?,
                fourth as TUIRoomDefine.ActionCallback?,
            )
            14 -> TUIRoomEngineImpl.h(
                first as TUIRoomEngineImpl?,
                second as String?,
                third as TUIRoomDefine.Role?,
                fourth as TUIRoomDefine.ActionCallback?,
            )
            // Kind 13 takes two Strings and expects a JsonAPIResponseCallback in the last slot.
            13 -> TUIRoomEngineImpl.C(
                first as TUIRoomEngineImpl?,
                second as String?,
                third as String?,
                fourth as TUIRoomDefine.JsonAPIResponseCallback?,
            )
            12 -> TUIRoomEngineImpl.r0(
                first as TUIRoomEngineImpl?,
                second as String?,
                third as TUIRoomDefine.MediaDevice?,
                fourth as TUIRoomDefine.ActionCallback?,
            )
            // Kinds 11 and 10 target the live layout and live battle managers, and the first slot
            // must be an instance of the matching implementation class or null.
            11 -> TUILiveLayoutManagerImpl.b(
                first as TUILiveLayoutManagerImpl?,
                second as String?,
                third as String?,
                fourth as TUIRoomDefine.ActionCallback?,
            )
            10 -> TUILiveBattleManagerImpl.g(
                first as TUILiveBattleManagerImpl?,
                second as String?,
                third as List<*>?,
                fourth as TUIRoomDefine.ActionCallback?,
            )
            // Kind 9 is the only engine or manager branch whose second slot is a ConferenceInfo
            // rather than a String, and its third slot is an unchecked List.
            9 -> TUIConferenceListManagerImpl.h(
                first as TUIConferenceListManagerImpl?,
                second as TUIConferenceListManager.ConferenceInfo?,
                third as List<*>?,
                fourth as TUIRoomDefine.ActionCallback?,
            )
            8 -> TUIConferenceListManagerImpl.g(
                first as TUIConferenceListManagerImpl?,
                second as String?,
                third as String?,
                fourth as TUIRoomDefine.ActionCallback?,
            )
            // Kind 7 passes a rejection reason after the String, while kind 6 below passes an
            // unchecked List in that position.
            7 -> TUIConferenceInvitationManagerImpl.b(
                first as TUIConferenceInvitationManagerImpl?,
                second as String?,
                third as TUIConferenceInvitationManager.RejectedReason?,
                fourth as TUIRoomDefine.ActionCallback?,
            )
            6 -> TUIConferenceInvitationManagerImpl.h(
                first as TUIConferenceInvitationManagerImpl?,
                second as String?,
                third as List<*>?,
                fourth as TUIRoomDefine.ActionCallback?,
            )
            // Kinds 5 and 4 both call error on the dispatcher's bridge, with the second and third
            // slots as nullable Strings and the fourth slot passed on untyped.
            5 -> (first as Dispatcher).bridge.error(
                second as String?, third as String?, fourth,
            )
            4 -> (first as Dispatcher).bridge.error(
                second as String?, third as String?, fourth,
            )
            // Kind 3 relays WebViewClient.onReceivedHttpError with the request and the HTTP
            // response that came back for it.
            3 -> {
                val callbackObj = first as WebViewCallbackTarget
                val webView = second as WebView
                val request = third as WebResourceRequest
                val response = fourth as WebResourceResponse
                // The reply object is created before the registration check, but only send uses
                // it.
                val result = NoOpReply(7)
                // The instance manager is read through host.eglCore on every run, so the check
                // sees the registrations as they are when the task runs.
                val instanceManager = callbackObj.host.eglCore.instanceManager as InstanceManager
                // When the callback object is not registered in the instance manager, the branch
                // returns and nothing is sent to Flutter.
                if (!instanceManager.containsInstance(callbackObj)) {
                    ChannelError(
                        "missing-instance-error", "Callback to `WebViewClient.onReceivedHttpError` failed because native instance was not in the instance manager.", ""
                    )
                    return
                }
                // The receiver reads arguments by position, so the order must stay callback
                // object, web view, request, response. Each event uses its own ReplyAdapter code
                // around the same no-op reply.
                BasicMessageChannel(
                    callbackObj.host.eglCore.binaryMessenger as BinaryMessenger,
                    "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpError",
                    callbackObj.host.eglCore.channelInfo(),
                    null,
                ).send(listOf(callbackObj, webView, request, response), ReplyAdapter(12, result))
            }
            // Kind 2 relays WebViewClient.onReceivedRequestError with the failed request and its
            // WebResourceError.
            2 -> {
                val callbackObj = first as WebViewCallbackTarget
                val webView = second as WebView
                val request = third as WebResourceRequest
                val error = fourth as WebResourceError
                val result = NoOpReply(7)
                val instanceManager = callbackObj.host.eglCore.instanceManager as InstanceManager
                // This check works the same way as in kind 3: if the callback object is
                // unregistered, the event is dropped.
                if (!instanceManager.containsInstance(callbackObj)) {
                    ChannelError(
                        "missing-instance-error", "Callback to `WebViewClient.onReceivedRequestError` failed because native instance was not in the instance manager.", ""
                    )
                    return
                }
                // The order is callback object, web view, request, error. This event uses
                // ReplyAdapter code 19.
                BasicMessageChannel(
                    callbackObj.host.eglCore.binaryMessenger as BinaryMessenger,
                    "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestError",
                    callbackObj.host.eglCore.channelInfo(),
                    null,
                ).send(listOf(callbackObj, webView, request, error), ReplyAdapter(19, result))
            }
            // Kind 1 relays WebViewClient.onReceivedSslError, and all four slots must be non-null
            // and of the cast types.
            1 -> {
                val callbackObj = first as WebViewCallbackTarget
                val webView = second as WebView
                val handler = third as SslErrorHandler
                val error = fourth as SslError
                val result = NoOpReply(7)
                val instanceManager = callbackObj.host.eglCore.instanceManager as InstanceManager
                if (!instanceManager.containsInstance(callbackObj)) {
                    ChannelError(
                        "missing-instance-error", "Callback to `WebViewClient.onReceivedSslError` failed because native instance was not in the instance manager.", ""
                    )
                    return
                }
                // The SSL handler is sent as an argument together with the error. This event uses
                // ReplyAdapter code 23.
                BasicMessageChannel(
                    callbackObj.host.eglCore.binaryMessenger as BinaryMessenger,
                    "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedSslError",
                    callbackObj.host.eglCore.channelInfo(),
                    null,
                ).send(listOf(callbackObj, webView, handler, error), ReplyAdapter(23, result))
            }
            // Kind 0 relays WebViewClient.onFormResubmission. The two Message objects are sent in
            // the order don't-resend then resend, which is the order Android passes them to that
            // callback.
            0 -> {
                val callbackObj = first as WebViewCallbackTarget
                val webView = second as WebView
                val dontResend = third as Message
                val resend = fourth as Message
                val result = NoOpReply(7)
                val instanceManager = callbackObj.host.eglCore.instanceManager as InstanceManager
                if (!instanceManager.containsInstance(callbackObj)) {
                    ChannelError(
                        "missing-instance-error", "Callback to `WebViewClient.onFormResubmission` failed because native instance was not in the instance manager.", ""
                    )
                    return
                }
                // This event uses ReplyAdapter code 22. The channel is built anew on each call,
                // using the messenger and the codec from channelInfo() on host.eglCore and a null
                // task queue.
                BasicMessageChannel(
                    callbackObj.host.eglCore.binaryMessenger as BinaryMessenger,
                    "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onFormResubmission",
                    callbackObj.host.eglCore.channelInfo(),
                    null,
                ).send(listOf(callbackObj, webView, dontResend, resend), ReplyAdapter(22, result))
            }
            else -> ElneTiaChannelListener.invokeSend(
                first as List<*>?,
                second as ElneTiaHandler?,
                third as String?,
                fourth as String?,
            )
        }
    }
}
