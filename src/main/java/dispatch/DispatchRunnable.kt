/*
 * Runs one deferred action chosen by an integer tag. Each action casts the two untyped arguments
 * to the types that tag expects, then calls into media playback, task futures, a webview message
 * channel, video transcoding, room engine classes or the audio service lookup. A caller builds an
 * instance with a tag and a matching pair of arguments and hands it to a handler or executor. The
 * casts are unchecked, so a mismatched pair fails with ClassCastException only when run()
 * executes. Instances share no state; each run reads only its own three fields.
 */
package dispatch

import analytics.CountersEvent
import analytics.SimpleEvent

import audio.AudioManagerHolder

import callbacks.ResultCallback

import androidx.media3.common.util.ConditionVariable as SignalLatch

import album.media.MediaTranscoder
import album.media.VideoCompressionConfig

import constraints.ConstraintController

import app.bridge.ChannelError

import futures.Cancellation
import androidx.work.impl.utils.futures.SettableFuture

import jobs.WorkJob

import app.transcode.TranscodeListener

import androidx.media3.common.C
import androidx.media3.common.Format as TrackFormat
import androidx.media3.common.Player
import androidx.media3.common.Timeline as PlaybackTimeline
import androidx.media3.common.VideoSize as VideoDimensions

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger

import playlist.PlaylistBundle

import relay.Relay

import replies.ReplyAdapter

import results.ResultPoster

import scheduling.TaskProcessor
import scheduling.TaskRunner

import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId as PeriodKey

import app.bridge2.TaggedAdapter
import support.TargetHolder
import support.TaskKey


import trackers.StateTracker

import app.audio.MessageHandler
import app.audio.Remuxer

import video.VideoEventRelay
import video.VideoSink

import app.bridge.InstanceManager
import webview.JavaScriptChannelProxy

import androidx.media3.exoplayer.B
import androidx.media3.exoplayer.E_2
import androidx.media3.exoplayer.h0_2
import androidx.media3.exoplayer.hls.r_2
import androidx.media3.exoplayer.n0_2
import androidx.media3.exoplayer.y_2

import android.content.Context
import android.graphics.Typeface
import android.media.AudioManager
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.util.LongSparseArray

import com.google.common.util.concurrent.ListenableFuture
import com.tencent.cloud.tuikit.engine.common.TUIVideoView
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager
import com.tencent.cloud.tuikit.engine.extension.internal.TUILiveConnectionManagerImpl
import com.tencent.cloud.tuikit.engine.extension.internal.TUILiveListManagerImpl
import com.tencent.cloud.tuikit.engine.extension.internal.TUISongListManagerImpl
import com.tencent.cloud.tuikit.engine.impl.room.TUIRoomEngineImpl
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

import java.util.Arrays
import java.util.concurrent.Future

/**
 * Runs one of several posted actions, selected by [type], on [arg1] and [arg2].
 */
class DispatchRunnable(
    @JvmField val type: Int,
    @JvmField val arg1: Any?,
    @JvmField val arg2: Any?
) : Runnable {

    /**
     * Builds the tag-4 action. The third argument is not stored, so only the relay and the format
     * reach run().
     */
    constructor(relay: VideoEventRelay, format: TrackFormat, reuseInfo: androidx.media3.exoplayer.e_2) :
        this(4, relay, format)

    /**
     * Tags 0 through 28 have explicit branches and any other value falls into the final else. A
     * new tag needs its own branch above else, or its arguments will be cast to Context and
     * SignalLatch.
     */
    override fun run() {
        when (type) {
            // Tag 0: passes the loaded typeface back to the request object.
            0 -> (arg1 as TypefaceRequest).onTypeface(arg2 as Typeface)
            1 -> {
                // Tag 1: the holder's target must be a VideoSink; its size listener receives the
                // new dimensions.
                val holder = arg1 as TargetHolder
                val size = arg2 as VideoDimensions
                (holder.target as VideoSink).sizeListener.onVideoSizeChanged(size)
            }
            // Tag 2: forwards the counters object through Relay.forward to a member reached from
            // the relay's listener.
            2 -> {
                val relay = arg1 as VideoEventRelay
                val counters = arg2 as androidx.media3.exoplayer.c_2
                val listener = relay.listener
                Relay.forward(listener.a.H, counters)
            }
            // Tag 3: stores the size in y0 before the change event is sent, so code reading y0
            // during the event sees the new value.
            3 -> {
                val relay = arg1 as VideoEventRelay
                val size = arg2 as VideoDimensions
                val listener = relay.listener
                val player = listener.a
                player.y0 = size
                player.n.e(Player.EVENT_VIDEO_SIZE_CHANGED, y_2(size))
            }
            // Tag 4: stores the new input format in T, then sends EVENT_VIDEO_INPUT_FORMAT_CHANGED
            // stamped with readingEventTime().
            4 -> {
                val relay = arg1 as VideoEventRelay
                val format = arg2 as TrackFormat
                val listener = relay.listener
                val player = listener.a
                player.T = format
                val analytics = player.t
                analytics.sendEvent(analytics.readingEventTime(), AnalyticsListener.EVENT_VIDEO_INPUT_FORMAT_CHANGED, SimpleEvent(10))
            }
            // Tag 5: sends EVENT_VIDEO_DISABLED stamped against the currently playing period, and
            // only afterwards clears T.
            5 -> {
                val relay = arg1 as VideoEventRelay
                val counters = arg2 as androidx.media3.exoplayer.d_2
                synchronized(counters) {}
                val listener = relay.listener
                val player = listener.a
                val analytics = player.t
                // The playing period is cast to a MediaPeriodId to derive the event time.
                val stamp = analytics.eventTimeFor(analytics.periodTracker.playingPeriod as PeriodKey)
                analytics.sendEvent(stamp, AnalyticsListener.EVENT_VIDEO_DISABLED, CountersEvent(stamp, counters))
                player.T = null
            }
            // Tag 6: reports the key as executed, passing false as the second argument.
            6 -> (arg1 as TaskProcessor).onExecuted(arg2 as TaskKey, false)
            // Tag 7: if the runner's result future holds a Cancellation, the inner future is
            // cancelled with interruption allowed; otherwise nothing happens.
            7 -> {
                val runner = arg1 as TaskRunner
                val future: Future<*> = arg2 as ListenableFuture<*>
                if (runner.resultFuture.value is Cancellation) {
                    future.cancel(true)
                }
            }
            // Tag 8: forwards a JavaScript channel message to the Dart side over a Pigeon
            // BasicMessageChannel.
            8 -> {
                val channel = arg1 as JavaScriptChannelProxy
                val message = arg2 as String
                val api = channel.api
                val callback = ResultCallback(5)
                val registrar = api.registrar
                // The send happens only when the proxy is registered in the instance manager. For
                // an unregistered proxy a ChannelError with code missing-instance-error is built
                // and nothing is sent.
                if (!(registrar.instanceManager as InstanceManager).containsInstance(channel)) {
                    ChannelError(
                        "missing-instance-error",
                        "Callback to `JavaScriptChannel.postMessage` failed because native instance was not in the instance manager.",
                        ""
                    )
                } else {
                    // The payload is the list [channel, message]; the reply goes to a ReplyAdapter
                    // with tag 25 wrapping the callback.
                    val messenger = registrar.messenger as BinaryMessenger
                    val codec = registrar.codec()
                    BasicMessageChannel(
                        messenger,
                        "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage",
                        codec,
                        null
                    ).send(listOf(channel, message), ReplyAdapter(25, callback))
                }
            }
            // Tag 9, like tag 16, completes the poster's result with arg2, which may be null.
            9 -> (arg1 as ResultPoster).result.success(arg2)
            // Tag 10: pushes the tracker's state to every controller and notifies each one's
            // callback.
            10 -> {
                @Suppress("UNCHECKED_CAST")
                val controllers = arg1 as List<ConstraintController>
                val tracker = arg2 as StateTracker
                for (controller in controllers) {
                    // currentState is read again for each controller, so if it changes during the
                    // loop, later controllers get the newer value.
                    val value = tracker.currentState
                    controller.currentValue = value
                    controller.notifyCallback(controller.callback, value)
                }
            }
            // Tag 11: passes both arguments to a_2.n.
            11 -> android.support.v4.media.a_2.n(
                arg1 as androidx.compose.ui.contentcapture.f_2,
                arg2 as LongSparseArray<*>
            )
            // Tag 12: applies a playback-info update. K is reduced by update.b, and the rest runs
            // only when K reaches zero. For example, K=3 and b=2 leaves K=1 and stops; a later
            // update with b=1 brings K to 0 and applies it.
            12 -> {
                val player = arg1 as E_2
                val update = arg2 as androidx.media3.exoplayer.J_2
                var changed = true
                player.K -= update.b
                val pending = player.K
                // When update.e is set, L takes update.c and M is set, so the position block below
                // runs for this update.
                if (update.e) {
                    player.L = update.c
                    player.M = true
                }
                if (pending == 0) {
                    val timeline = (update.f as h0_2).a
                    val wasEmpty = player.A0.a.isEmpty()
                    var windowIndex = -1
                    // Only a change from a non-empty to an empty timeline resets B0 to -1 and C0
                    // to 0.
                    if (!wasEmpty && timeline.isEmpty()) {
                        player.B0 = -1
                        player.C0 = 0L
                    }
                    // Each child timeline goes to the entry of q at the same index. checkState
                    // throws IllegalStateException when the two lists differ in length.
                    if (!timeline.isEmpty()) {
                        val list = Arrays.asList(*(timeline as n0_2).i)
                        androidx.media3.common.util.Assertions.checkState(list.size == player.q.size)
                        for (index in 0 until list.size) {
                            (player.q.get(index) as B).b = list[index] as PlaybackTimeline
                        }
                    }
                    val positionPending = player.M
                    var positionUs = C.TIME_UNSET
                    // With M set, changed becomes false when both timelines are empty or when both
                    // the period id and the position match the stored ones.
                    if (positionPending) {
                        val bothEmpty = (update.f as h0_2).a.isEmpty() && player.A0.a.isEmpty()
                        val samePeriod = (update.f as h0_2).b.equals(player.A0.b)
                        val samePosition = (update.f as h0_2).d == player.A0.s
                        if (bothEmpty || samePeriod && samePosition) {
                            changed = false
                        }
                        if (changed) {
                            windowIndex = player.u()
                            // For a non-ad period the requested time is shifted into window time.
                            // For example, 2,000,000 us plus a positionInWindowUs of 500,000 gives
                            // 2,500,000 us. Ad periods and empty timelines keep the requested time
                            // unchanged.
                            if (!timeline.isEmpty() && !(update.f as h0_2).b.isAd()) {
                                val info = update.f as h0_2
                                val key = info.b
                                val requestedUs = info.d
                                val periodUid = key.periodUid
                                val period = player.p_2
                                timeline.getPeriodByUid(periodUid, period)
                                positionUs = requestedUs + period.positionInWindowUs
                            } else {
                                positionUs = (update.f as h0_2).d
                            }
                        }
                    } else {
                        // Without M, a0 receives changed=false, window index -1 and TIME_UNSET.
                        changed = false
                        windowIndex = -1
                    }
                    // M is cleared before a0 is called, so the flag covers only one applied
                    // update.
                    player.M = false
                    player.a0(update.f as h0_2, 1, changed, player.L, positionUs, windowIndex, false)
                }
            }
            // Tag 13: looks up the bundle for the playlist's uri and reloads it; a null lookup
            // makes the cast throw.
            13 -> {
                val source = arg1 as r_2
                val playlist = arg2 as androidx.media3.exoplayer.hls.k_2
                val holder = source.d
                val uri: Uri = playlist.n
                ((holder.target as androidx.media3.exoplayer.hls.l_2).c.bundles.get(uri) as PlaylistBundle)
                    .loadPlaylist(true)
            }
            // Tag 14: starts video and audio transcoding, runs the remuxer on its own thread, then
            // posts start tasks to each transcoder's handler.
            14 -> {
                val compressor = arg1 as MediaTranscoder
                val request = arg2 as VideoCompressionConfig
                val audioHandler: Handler
                val audioTask: app.tasks.DispatchRunnable
                // Any throwable during setup calls finish(false, message) and returns, so no audio
                // task is posted.
                try {
                    compressor.startVideoTranscode(request)
                    val withAudio = compressor.startAudioTranscode()
                    val absolutePath = compressor.outputFile.absolutePath
                    val remuxer = Remuxer(absolutePath)
                    compressor.remuxer = remuxer
                    val onRemuxed = TranscodeListener(compressor)
                    // Each run starts a new HandlerThread; its looper backs the remuxer's handler.
                    val thread = HandlerThread("RemuxerThread")
                    thread.start()
                    val remuxHandler = MessageHandler(thread.looper)
                    remuxer.handler = remuxHandler
                    // The remuxer is told whether audio is included, using the result of
                    // startAudioTranscode().
                    val startTask = Runnable { remuxer.start(onRemuxed, withAudio) }
                    try {
                        remuxHandler.post(startTask)
                    } catch (e: Throwable) {
                    }
                    // The video transcoder must exist at this point; if it is null, the outer
                    // catch reports the failure through finish.
                    val videoTranscoder = compressor.videoTranscoder!!
                    val onVideoDone = TaggedAdapter(24, compressor)
                    val videoHandler = videoTranscoder.handler
                    if (videoHandler != null) {
                        // This runnable is a different class, app.tasks.DispatchRunnable, with its
                        // own tags: 10 here and 4 for audio.
                        val videoTask = app.tasks.DispatchRunnable(10, videoTranscoder, onVideoDone)
                        try {
                            videoHandler.post(videoTask)
                        } catch (e: Throwable) {
                        }
                    }
                    // A missing audio transcoder or audio handler returns quietly, and the remuxer
                    // and video work keep running.
                    val audioTranscoder = compressor.audioTranscoder ?: return
                    val onAudioDone = TranscodeListener(compressor)
                    audioHandler = audioTranscoder.handler ?: return
                    audioTask = app.tasks.DispatchRunnable(4, audioTranscoder, onAudioDone)
                } catch (e: Throwable) {
                    compressor.finish(false, e.message)
                    return
                }
                // This post is outside the outer try, so a failure here never reaches finish.
                try {
                    audioHandler.post(audioTask)
                } catch (e: Throwable) {
                }
            }
            // Tag 15: completes the result with the producer's output unless the job's future
            // holds a Cancellation, in which case the result is cancelled.
            15 -> {
                val job = arg1 as WorkJob
                val result = arg2 as SettableFuture
                if (job.future.value !is Cancellation) {
                    result.set(job.producer.produce())
                } else {
                    result.cancel(true)
                }
            }
            16 -> (arg1 as ResultPoster).result.success(arg2)
            // Tags 17 through 28 each pass their two arguments to a static method of the named
            // room or list manager class.
            17 -> TUILiveConnectionManagerImpl.i(
                arg1 as TUILiveConnectionManagerImpl,
                arg2 as TUIRoomDefine.ActionCallback
            )
            18 -> TUILiveListManagerImpl.i(
                arg1 as TUILiveListManagerImpl,
                arg2 as TUILiveListManager.StopLiveCallback
            )
            19 -> TUILiveListManagerImpl.d(arg1 as TUILiveListManagerImpl, arg2 as TUIRoomDefine.ActionCallback)
            20 -> TUISongListManagerImpl.i(arg1 as TUISongListManagerImpl, arg2 as TUIRoomDefine.ActionCallback)
            21 -> TUIRoomEngineImpl.w(arg1 as TUIRoomEngineImpl, arg2 as TUIRoomDefine.VideoQuality)
            22 -> TUIRoomEngineImpl.b0(arg1 as TUIRoomEngineImpl, (arg2 as TUIRoomDefine.GetRoomInfoCallback))
            // Unlike its neighbours, tag 23 takes login user info as its first argument instead of
            // an engine instance.
            23 -> TUIRoomEngineImpl.A(arg1 as TUIRoomDefine.LoginUserInfo, arg2 as TUIRoomDefine.ActionCallback)
            24 -> TUIRoomEngineImpl.V(arg1 as TUIRoomEngineImpl, arg2 as TUIRoomDefine.RequestListCallback)
            25 -> TUIRoomEngineImpl.h0(arg1 as TUIRoomEngineImpl, arg2 as TUIRoomDefine.GetUserListCallback)
            26 -> TUIRoomEngineImpl.m0(arg1 as TUIRoomEngineImpl, (arg2 as TUIVideoView))
            27 -> TUIRoomEngineImpl.Q(arg1 as TUIRoomEngineImpl, arg2 as TUIRoomDefine.GetSeatListCallback)
            28 -> TUIRoomEngineImpl.F(arg1 as TUIRoomEngineImpl, arg2 as TUIRoomDefine.AudioQuality)
            else -> {
                // Default branch: stores the AudioManager from the "audio" system service, then
                // opens the latch. Opening after the assignment means a thread waiting on the
                // latch finds the field already set.
                val context = arg1 as Context
                val latch = arg2 as SignalLatch
                AudioManagerHolder.audioManager = context.getSystemService("audio") as AudioManager?
                latch.open()
            }
        }
    }
}
