/*
 * Packs one deferred action into a Runnable: the constructor stores an action code and three
 * untyped slots, and run switches on the code, casts the slots to the types that branch expects,
 * and performs the action. The branches load emoji font metadata on a supplied executor, relay two
 * WebView client callbacks to Dart over Flutter message channels, finish a view group's
 * transition, or rebuild a media period tracking state. The remaining branches pass the slots
 * straight to a static helper on a room engine or extension implementation class. Callers must
 * pair each kind with objects of the matching types, because a mismatch shows up only as a cast
 * failure when run executes.
 */
package app.dispatch

import android.view.View
import android.view.ViewGroup
import android.webkit.ClientCertRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.fragment.app.f_2
import androidx.fragment.app.n0_2
import androidx.media3.exoplayer.E_2
import androidx.media3.exoplayer.W_2
import app.bridge.CallbackReply
import app.bridge.InstanceManager
import app.bridge.WebViewCallbackTarget
import app.bridge2.LoaderCallback
import io.flutter.plugin.common.BasicMessageChannel
import app.bridge.ChannelError
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId
import io.flutter.plugin.common.BinaryMessenger
import androidx.media3.common.Timeline
import app.reply.NoOpReply
import app.session.Session
import app.text.FontConfigFactory
import app.tracking.MediaPeriodQueueTracker
import com.google.common.collect.ImmutableList
import com.tencent.cloud.tuikit.engine.common.TUIVideoView
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager
import com.tencent.cloud.tuikit.engine.extension.TUILiveGiftManager
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager
import com.tencent.cloud.tuikit.engine.extension.internal.TUIConferenceInvitationManagerImpl
import com.tencent.cloud.tuikit.engine.extension.internal.TUIConferenceListManagerImpl
import com.tencent.cloud.tuikit.engine.extension.internal.TUILiveConnectionManagerImpl
import com.tencent.cloud.tuikit.engine.extension.internal.TUILiveGiftManagerImpl
import com.tencent.cloud.tuikit.engine.extension.internal.TUILiveListManagerImpl
import com.tencent.cloud.tuikit.engine.extension.internal.TUISongListManagerImpl
import com.tencent.cloud.tuikit.engine.impl.room.TUIRoomEngineImpl
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import java.util.concurrent.ThreadPoolExecutor

class TaskRunner(
    val target: Any?,
    val argA: Any?,
    val argB: Any?,
    val kind: Int
) : Runnable {

    override fun run() {
        // Each value from 0 to 28 has its own branch; any other value, negatives included, falls
        // to else and is run as the TUIRoomEngineImpl.S call.
        when (kind) {
            0 -> {
                // Loads the font metadata on the given executor and reports failures to the callback
                val session = target as Session
                val callback = argA as LoaderCallback
                val executor = argB as ThreadPoolExecutor
                // Everything inside try, including the casts of config.loader, fails into the
                // catch below; the casts of the three slots above run before try and throw to the
                // caller instead.
                try {
                    // A null config means no font provider, and it is turned into an exception so
                    // it takes the same failure path as any other error.
                    val config = FontConfigFactory.create(session.context)
                    if (config == null) {
                        throw RuntimeException("EmojiCompat font provider not available on this device.")
                    }
                    val loader = config.loader as FontMetadataLoader
                    // The executor is assigned while holding loader.lock, so code that
                    // synchronizes on the same lock sees it before load starts on the next line.
                    synchronized(loader.lock) {
                        loader.executor = executor
                    }
                    (config.loader as MetadataLoader).load(MetadataLoadCallback(callback, executor))
                } catch (t: Throwable) {
                    // The callback hears of the failure first; shutdown then stops new submissions
                    // while tasks already queued still finish.
                    callback.onFailed(t)
                    executor.shutdown()
                }
            }

            // Forwards WebViewClient.onReceivedClientCertRequest to Dart, but only when the client
            // is registered in the instance manager; otherwise nothing is sent.
            1 -> {
                val client = target as WebViewCallbackTarget
                val view = argA as WebView
                val request = argB as ClientCertRequest
                val api = client.api
                val reply = NoOpReply(7)
                val registrar = api.registrar
                if (!(registrar.instanceManager as InstanceManager).containsInstance(client)) {
                    ChannelError(
                        "missing-instance-error",
                        "Callback to `WebViewClient.onReceivedClientCertRequest` failed because native instance was not in the instance manager.",
                        ""
                    )
                } else {
                    val messenger = registrar.messenger as BinaryMessenger
                    val codec = registrar.codec()
                    // The channel is created on each run, and its payload is the list client,
                    // view, request in that order, with the reply wrapped in CallbackReply code
                    // 16.
                    BasicMessageChannel(
                        messenger,
                        "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedClientCertRequest",
                        codec,
                        null
                    ).send(listOf(client, view, request), CallbackReply(16, reply))
                }
            }

            // Same flow as branch 1, but for WebViewClient.requestLoading, with a
            // WebResourceRequest in the payload and reply code 17.
            2 -> {
                val client = target as WebViewCallbackTarget
                val view = argA as WebView
                val request = argB as WebResourceRequest
                val api = client.api
                val reply = NoOpReply(7)
                val registrar = api.registrar
                if (!(registrar.instanceManager as InstanceManager).containsInstance(client)) {
                    ChannelError(
                        "missing-instance-error",
                        "Callback to `WebViewClient.requestLoading` failed because native instance was not in the instance manager.",
                        ""
                    )
                } else {
                    val messenger = registrar.messenger as BinaryMessenger
                    val codec = registrar.codec()
                    BasicMessageChannel(
                        messenger,
                        "dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading",
                        codec,
                        null
                    ).send(listOf(client, view, request), CallbackReply(17, reply))
                }
            }

            // The container's transition on view is ended first, so its bookkeeping for that child
            // is settled before effect is handed on; view may be null, as its cast allows.
            3 -> {
                val container = target as ViewGroup
                val view = argA as View?
                val effect = argB as f_2
                container.endViewTransition(view)
                (effect.c.b as n0_2).c(effect)
            }

            4 -> {
                // Refreshes the tracked periods after the queue was rebuilt
                val queue = target as W_2
                val builder = argA as ImmutableList.Builder<*>
                val periodId = argB as MediaPeriodId?
                val holder = queue.c
                val periods = builder.build()
                val state = holder.state
                val player = holder.player
                // The built list replaces state.queue as a whole rather than being merged into it.
                state.queue = ImmutableList.copyOf(periods)
                // With an empty list, headPeriod and targetPeriod keep their old values. Otherwise
                // the first period becomes headPeriod and periodId becomes targetPeriod, which
                // must then be non-null or !! throws. For example, periods [p0, p1] with periodId
                // p1 give head p0 and target p1.
                if (!periods.isEmpty()) {
                    state.headPeriod = periods.get(0) as MediaPeriodId?
                    state.targetPeriod = periodId!!
                }
                // An existing currentPeriod survives the rebuild; it is looked up only while still
                // null, using the new queue and head period.
                if (state.currentPeriod == null) {
                    state.currentPeriod = MediaPeriodQueueTracker.findCurrentPeriod(
                        player,
                        state.queue as ImmutableList<*>,
                        state.headPeriod as MediaPeriodId?,
                        state.period as Timeline.Period
                    )
                }
                // This runs last so the refresh sees the updated queue and the head, target and
                // current periods.
                state.refresh((player as E_2).y())
            }

            // Branches 5 to 28 and else do no work of their own: each casts target to an
            // implementation class and the two slots to nullable types, then passes all three in
            // order to a static helper. Null slots pass through, while a null or mismatched target
            // fails the cast.
            5 -> {
                TUIConferenceInvitationManagerImpl.g(
                    target as TUIConferenceInvitationManagerImpl,
                    argA as String?,
                    argB as TUIRoomDefine.ActionCallback?
                )
            }

            6 -> {
                TUIConferenceListManagerImpl.l(
                    target as TUIConferenceListManagerImpl,
                    argA as String?,
                    argB as TUIRoomDefine.ActionCallback?
                )
            }

            7 -> {
                TUIConferenceListManagerImpl.i(
                    target as TUIConferenceListManagerImpl,
                    argA as TUIConferenceListManager.ConferenceInfo?,
                    argB as TUIRoomDefine.ActionCallback?
                )
            }

            8 -> {
                TUIConferenceListManagerImpl.f(
                    target as TUIConferenceListManagerImpl,
                    argA as String?,
                    argB as TUIConferenceListManager.FetchConferenceInfoCallback?
                )
            }

            9 -> {
                TUILiveConnectionManagerImpl.d(
                    target as TUILiveConnectionManagerImpl,
                    argA as List<*>?,
                    argB as TUIRoomDefine.ActionCallback?
                )
            }

            // Kinds 10, 11 and 12 all take a String first and differ only in the callback type, so
            // the wrong kind fails only at the callback cast.
            10 -> {
                TUILiveGiftManagerImpl.c(
                    target as TUILiveGiftManagerImpl,
                    argA as String?,
                    argB as TUILiveGiftManager.GetGiftCountCallback?
                )
            }

            11 -> {
                TUILiveGiftManagerImpl.b(
                    target as TUILiveGiftManagerImpl,
                    argA as String?,
                    argB as TUILiveGiftManager.GetGiftListCallback?
                )
            }

            12 -> {
                TUILiveGiftManagerImpl.e(
                    target as TUILiveGiftManagerImpl,
                    argA as String?,
                    argB as TUILiveGiftManager.GetLikesCountCallback?
                )
            }

            13 -> {
                TUILiveListManagerImpl.p(
                    target as TUILiveListManagerImpl,
                    argA as TUILiveListManager.LiveInfo?,
                    argB as TUILiveListManager.LiveInfoCallback?
                )
            }

            14 -> {
                TUILiveListManagerImpl.l(
                    target as TUILiveListManagerImpl,
                    argA as String?,
                    argB as TUILiveListManager.LiveStatisticsCallback?
                )
            }

            15 -> {
                TUISongListManagerImpl.j(
                    target as TUISongListManagerImpl,
                    argA as String?,
                    argB as TUIRoomDefine.ActionCallback?
                )
            }

            16 -> {
                TUIRoomEngineImpl.K(
                    target as TUIRoomEngineImpl,
                    argA as TUIRoomDefine.SeatMode?,
                    argB as TUIRoomDefine.ActionCallback?
                )
            }

            17 -> {
                TUIRoomEngineImpl.u0(
                    target as TUIRoomEngineImpl,
                    argA as TUIRoomDefine.VideoStreamType?,
                    argB as TUIRoomDefine.RoomVideoEncoderParams?
                )
            }

            // The slot must be an ArrayList; any other List implementation fails the cast, just as
            // a non-HashMap map does in branch 23.
            18 -> {
                TUIRoomEngineImpl.q0(
                    target as TUIRoomEngineImpl,
                    argA as ArrayList<*>?,
                    argB as TUIRoomDefine.ExperimentalAPIResponseCallback?
                )
            }

            19 -> {
                TUIRoomEngineImpl.s(
                    target as TUIRoomEngineImpl,
                    argA as TUIRoomDefine.RoomCustomMessage?,
                    argB as TUIRoomDefine.SendCustomMessageCallback?
                )
            }

            20 -> {
                TUIRoomEngineImpl.H(
                    target as TUIRoomEngineImpl,
                    argA as TUIRoomDefine.UserSearchParam?,
                    argB as TUIRoomDefine.UserSearchCallback?
                )
            }

            21 -> {
                TUIRoomEngineImpl.y(
                    target as TUIRoomEngineImpl,
                    argA as String?,
                    argB as TUIRoomDefine.GetUserInfoCallback?
                )
            }

            22 -> {
                TUIRoomEngineImpl.c0(
                    target as TUIRoomEngineImpl,
                    argA as TUIRoomDefine.RoomInfo?,
                    argB as TUIRoomDefine.ActionCallback?
                )
            }

            23 -> {
                TUIRoomEngineImpl.w0(
                    target as TUIRoomEngineImpl,
                    argA as HashMap<*, *>?,
                    argB as TUIRoomDefine.ActionCallback?
                )
            }

            24 -> {
                TUIRoomEngineImpl.b(
                    target as TUIRoomEngineImpl,
                    argA as TUIRoomDefine.AudioQuality?,
                    argB as TUIRoomDefine.ActionCallback?
                )
            }

            25 -> {
                TUIRoomEngineImpl.z(
                    target as TUIRoomEngineImpl,
                    argA as TUIRoomDefine.RoomTextMessage?,
                    argB as TUIRoomDefine.SendTextMessageCallback?
                )
            }

            26 -> {
                TUIRoomEngineImpl.W(
                    target as TUIRoomEngineImpl,
                    argA as TUIRoomDefine.VideoStreamType?,
                    argB as TUIRoomDefine.ResolutionMode?
                )
            }

            27 -> {
                TUIRoomEngineImpl.t(
                    target as TUIRoomEngineImpl,
                    argA as String?,
                    argB as TUIRoomDefine.VideoStreamType?
                )
            }

            // Kinds 17, 26, 27 and 28 carry no callback in either slot.
            28 -> {
                TUIRoomEngineImpl.L(
                    target as TUIRoomEngineImpl,
                    argA as TUIRoomDefine.VideoStreamType?,
                    argB as TUIVideoView?
                )
            }

            else -> {
                // Kind 29 lands here, but so does any unknown code, which is run as this call
                // rather than rejected.
                TUIRoomEngineImpl.S(
                    target as TUIRoomEngineImpl,
                    argA as String?,
                    argB as TUIRoomDefine.GetRoomInfoCallback?
                )
            }
        }

    }
}
