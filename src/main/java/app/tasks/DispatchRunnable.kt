/*
 * Runs one of many small deferred jobs, picking the job by an integer kind and casting a target
 * and an argument to the types that job needs. Callers build an instance and hand it to a thread,
 * handler or executor, so each branch runs on whatever thread executes run(). Some branches chain
 * further work: the lock-release kinds start a new thread running another instance of this class,
 * and the network kind registers a receiver built from the same monitor. Latches, semaphores and
 * atomic flags passed in as arguments are how the caller and the job coordinate.
 */
package app.tasks

import album.media.EncodedFrame
import android.content.Context
import android.content.IntentFilter
import android.media.MediaFormat
import android.media.metrics.TrackChangeEvent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Looper
import android.os.PowerManager
import android.os.SystemClock
import android.telephony.TelephonyManager
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.compose.ui.node.A0_2
import androidx.work.impl.workers.ConstraintTrackingWorker
import androidx.work.m_2
import elnetia.AlbumListOverlay
import app.albumpreview.ThumbnailListView
import app.audio.AudioTranscoder
import app.audio.IdleTask
import app.audio.MessageHandler
import app.audio.Remuxer
import app.audio.VideoTranscoder
import app.bridge2.ListenerHolder
import app.bridge2.TaggedAdapter
import com.google.common.base.Function
import com.google.common.util.concurrent.ListenableFuture
import io.flutter.plugin.common.MethodChannel
import io.trtc.tuikit.albumpickercore.api.AlbumListView
import io.trtc.tuikit.albumpickercore.api.AlbumModel
import io.trtc.tuikit.albumpickercore.api.ImageEditView
import io.trtc.tuikit.atomicx.elnetia.ElneTiaHandler
import io.trtc.tuikit.atomicx.elnetia.ElneTiaChannelListener
import io.trtc.tuikit.atomicx.elnetia.view.likewechat.WeChatElneTiaPreviewView
import io.trtc.tuikit.atomicx.elnetia.view.likewhatsapp.WhatsAppElneTiaPreviewView
import app.transcode.TranscodeListener
import locks.LockHolder
import media.encoder.CodecPipeline
import media.encoder.CodecSession
import media.encoder.Encoder
import mediautil.DisplayInfoCallback
import mediautil.HandlerPoster
import mediautil.NetworkTypeMonitor
import mediautil.PendingDispatch
import app.metrics.MetricsListener
import receivers.DispatchReceiver
import audio.AudioSource
import audio.RecorderAction
import recording.AudioRecordingThread
import sync.AvSyncer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Each kind expects specific target and argument types, and a mismatch throws ClassCastException
 * at the cast.
 */
class DispatchRunnable(
    val kind: Int,
    val target: Any?,
    val argument: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val worker = target as ConstraintTrackingWorker
                val delegate = argument as ListenableFuture<m_2>
                // The check of worker.h and the write to worker.i both happen inside one
                // synchronized block on worker.g. When worker.h is set, the future gets a fresh
                // m_2 instead of following the delegate.
                synchronized(worker.g) {
                    if (worker.h) {
                        val future = worker.i
                        // Reading this field forces the TrackingTags companion initializer to run
                        // once, before the future is set.
                        TrackingTags.defaultCode
                        future.set(m_2())
                    } else {
                        worker.i.setFuture(delegate)
                    }
                }
            }

            1 -> {
                val pipeline = target as CodecPipeline
                val session = argument as CodecSession
                // A released pipeline ignores new sessions. Otherwise the session is queued, and
                // drain runs only once trackIndex is non-negative, so earlier sessions wait in
                // pendingSessions.
                if (!pipeline.released) {
                    pipeline.pendingSessions.add(session)
                    if (pipeline.trackIndex >= 0) {
                        pipeline.drain()
                    }
                }
            }

            2 -> {
                val pipeline = target as CodecPipeline
                // The semaphore is installed even before a track exists, but drain runs only when
                // trackIndex is at least 0.
                pipeline.semaphore = argument as Semaphore
                if (pipeline.trackIndex >= 0) {
                    pipeline.drain()
                }
            }

            3 -> {
                val transcoder = target as AudioTranscoder
                val handler = argument as MessageHandler
                // Codecs are released first, then the handler is shut down; kinds 7 and 9 follow
                // the same order.
                transcoder.releaseCodecs()
                handler.shutdown()
            }

            4 -> {
                val transcoder = target as AudioTranscoder
                val listener = argument as TranscodeListener
                // The listener is stored first so it receives both a stored error and any failure
                // of the first step. A stored errorMessage is reported at once, and no step runs.
                transcoder.listener = listener
                val message = transcoder.errorMessage
                if (message != null) {
                    listener.fail(message)
                } else {
                    try {
                        transcoder.lastOutputTime = SystemClock.elapsedRealtime()
                        transcoder.transcodeStep()
                    } catch (e: Throwable) {
                        // Any throwable from the first step is reported as a failure, with fixed
                        // text replacing a null message so the listener always gets a string.
                        val message = e.message ?: "Unknown start error"
                        transcoder.listener?.fail(message)
                    }
                }
            }

            5 -> {
                val handler = target as MessageHandler
                val idleTask = argument as IdleTask
                // The idle task goes onto the queue of the thread running this job, not the
                // handler's queue. It is added only when the handler's looper is not the main
                // looper.
                if (handler.getLooper() !== Looper.getMainLooper()) {
                    Looper.myQueue().addIdleHandler(idleTask)
                }
            }

            6 -> {
                val runnable = target as Runnable
                val latch = argument as CountDownLatch
                // countDown runs only after run() returns normally, so a waiter sees the
                // runnable's effects. If run() throws, this branch never counts the latch down.
                runnable.run()
                latch.countDown()
            }

            7 -> {
                val remuxer = target as Remuxer
                val handler = argument as MessageHandler
                remuxer.release()
                handler.shutdown()
            }

            8 -> {
                val remuxer = target as Remuxer
                val sample = argument as EncodedFrame
                // Samples that arrive after stop are dropped. The trackType ordinal picks the
                // queue: 0 goes to primarySamples, 1 to secondarySamples, and any other ordinal is
                // dropped.
                if (!remuxer.stopped) {
                    when (sample.trackType.ordinal) {
                        0 -> remuxer.primarySamples.addLast(sample)
                        1 -> remuxer.secondarySamples.addLast(sample)
                    }
                }
            }

            9 -> {
                val transcoder = target as VideoTranscoder
                val handler = argument as MessageHandler
                transcoder.release()
                handler.shutdown()
            }

            10 -> {
                val transcoder = target as VideoTranscoder
                val listener = argument as TaggedAdapter
                // Same flow as kind 4, but it reports through reportError and calls runStep. The
                // catch uses the stored listener without a null check.
                transcoder.listener = listener
                val message = transcoder.errorMessage
                if (message != null) {
                    listener.reportError(message)
                } else {
                    try {
                        transcoder.lastOutputTimeMs = SystemClock.elapsedRealtime()
                        transcoder.runStep()
                    } catch (e: Throwable) {
                        val message = e.message ?: "Unknown start error"
                        transcoder.listener.reportError(message)
                    }
                }
            }

            11 -> {
                val view = target as ThumbnailListView
                val id = argument as String
                view.scrollToMediaId(id)
            }

            12 -> {
                val activity = target as ComponentActivity
                val dispatcher = argument as OnBackPressedDispatcher
                // The observer is built from the dispatcher and the activity and is tied to the
                // activity's lifecycle.
                activity.lifecycle.addObserver(androidx.core.view.n_2(2, dispatcher, activity))
            }

            13 -> {
                val node = target as A0_2
                // The function's result replaces node.f before anything is posted, so the
                // PendingDispatch carries the same value node.f now holds.
                val state = (argument as Function<Any?, Any?>).apply(node.f)
                node.f = state
                val dispatch = PendingDispatch(node, state, 1)
                val poster = node.c as HandlerPoster
                // The dispatch is posted only while the poster's looper thread is alive. After
                // that thread ends, node.f is still updated but nothing is posted.
                if (poster.handler.looper.thread.isAlive) {
                    poster.post(dispatch)
                }
            }

            14 -> {
                val monitor = target as NetworkTypeMonitor
                val context = argument as Context
                val filter = IntentFilter()
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
                // The receiver is built with kind 3 and this monitor, and gets every
                // connectivity-change broadcast.
                context.registerReceiver(DispatchReceiver(3, monitor), filter)
            }

            15 -> {
                val receiver = target as DispatchReceiver
                val context = argument as Context
                val monitor = receiver.target as NetworkTypeMonitor
                val connectivityManager = context.getSystemService("connectivity") as ConnectivityManager?
                // Map the active network to the monitor's network type code
                val networkType = run {
                    // The result is 0 when the connectivity service is missing or reading the
                    // active network throws SecurityException, and 1 when there is no connected
                    // network.
                    if (connectivityManager == null) return@run 0
                    val activeNetworkInfo: NetworkInfo? = try {
                        connectivityManager.activeNetworkInfo
                    } catch (e: SecurityException) {
                        return@run 0
                    }
                    if (activeNetworkInfo == null || !activeNetworkInfo.isConnected) return@run 1
                    // Examples: type 1 gives 2; type 0 with subtype 13 gives 5; type 4 with
                    // subtype 2 gives 3; subtype 20 gives 9 on Q and later and 0 before; an
                    // unlisted type such as 7 gives 8.
                    when (activeNetworkInfo.type) {
                        0, 4, 5 -> when (activeNetworkInfo.subtype) {
                            1, 2 -> 3
                            3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 17 -> 4
                            13 -> 5
                            18 -> 2
                            20 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) 9 else 0
                            else -> 6
                        }
                        1 -> 2
                        6 -> 5
                        9 -> 7
                        else -> 8
                    }
                }
                // Only code 5 on S and later takes this path. A DisplayInfoCallback is registered
                // on the monitor's executor and unregistered right away, and this branch calls
                // updateNetworkType only when that throws RuntimeException, falling back to 5.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && networkType == 5) {
                    try {
                        val telephonyManager = context.getSystemService("phone") as TelephonyManager
                        val callback = DisplayInfoCallback(monitor)
                        telephonyManager.registerTelephonyCallback(monitor.executor, callback)
                        telephonyManager.unregisterTelephonyCallback(callback)
                    } catch (e: RuntimeException) {
                        monitor.updateNetworkType(5)
                    }
                } else {
                    monitor.updateNetworkType(networkType)
                }
            }

            16 -> {
                val owner = target as LockHolder
                val releaseFlag = argument as AtomicBoolean
                val manager = owner.manager as AvSyncer
                // The flag is checked before the thread is spawned, and kind 17 checks it again
                // under the manager's lock, so a flag cleared in between skips the release.
                if (releaseFlag.get()) {
                    // Release the lock off the calling thread
                    Thread(DispatchRunnable(17, manager, releaseFlag), "ExoPlayer:WakeLockManager").start()
                }
            }

            17 -> {
                val manager = target as AvSyncer
                val releaseFlag = argument as AtomicBoolean
                // Locking on the manager serializes this release with other code synchronized on
                // the same AvSyncer. A null resource releases nothing.
                synchronized(manager) {
                    if (releaseFlag.get()) {
                        val wakeLock = manager.resource as PowerManager.WakeLock?
                        wakeLock?.release()
                    }
                }
            }

            18 -> {
                val owner = target as LockHolder
                val releaseFlag = argument as AtomicBoolean
                val manager = owner.manager as AvSyncer
                // Same as kind 16, but for the Wi-Fi lock, which is handed to kind 19 on a new
                // thread.
                if (releaseFlag.get()) {
                    // Release the lock off the calling thread
                    Thread(DispatchRunnable(19, manager, releaseFlag), "ExoPlayer:WifiLockManager").start()
                }
            }

            19 -> {
                val manager = target as AvSyncer
                val releaseFlag = argument as AtomicBoolean
                synchronized(manager) {
                    if (releaseFlag.get()) {
                        val wifiLock = manager.resource as WifiManager.WifiLock?
                        wifiLock?.release()
                    }
                }
            }

            20 -> {
                val recorder = target as AudioRecordingThread
                val latch = argument as CountDownLatch
                var source: AudioSource? = null
                var encoder: Encoder? = null
                try {
                    // The first element of the pair is cast to Encoder and the second to
                    // MediaFormat, and the source is built from the config and that format.
                    val output = recorder.createEncoder().createEncoder(recorder.config, recorder)
                    val selectedEncoder = output.first as Encoder
                    val format = output.second as MediaFormat
                    source = AudioSource(recorder.config, format)
                    // source is assigned before startRecording and encoder before start(), so
                    // whichever step throws, finally releases whatever already exists. If the
                    // failure comes before the source is created, both are null.
                    source.audioRecord.startRecording()
                    encoder = selectedEncoder
                    encoder.start()
                    recorder.source = source
                    recorder.start()
                    // The waiting caller is released once setup succeeds, so it can proceed while
                    // the loop runs. If the count was one, the countDown in finally has no effect.
                    latch.countDown()
                    while (recorder.isRecording()) {
                        // While paused with a non-null thread, the controller is set to PAUSE and
                        // this thread blocks on resumeSignal until a permit arrives. The loop then
                        // checks isRecording again.
                        if (recorder.thread != null && recorder.paused.get()) {
                            recorder.listener.controller.setAction(RecorderAction.PAUSE)
                            recorder.resumeSignal.acquire()
                        } else {
                            val data = source.read()
                            // Empty reads are skipped and never passed to the encoder.
                            if (data.isNotEmpty()) {
                                encoder.encode(data)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Errors from setup or the loop go to the listener. finally always counts
                    // down, so a waiter is never left blocked when setup fails, and it clears
                    // recorder.source before releasing.
                    recorder.listener.onError(e)
                } finally {
                    latch.countDown()
                    recorder.source = null
                    recorder.release(source, encoder)
                }
            }

            21 -> {
                val overlay = target as AlbumListOverlay
                val model = argument as AlbumModel
                overlay.store.switchToAlbum(model)
            }

            22 -> {
                val overlay = target as AlbumListOverlay
                val view = argument as AlbumListView
                // Bounds are applied only when both the container and the mask exist, and both get
                // the same bounds computed from view.
                overlay.container?.let { container ->
                    overlay.maskView?.let { mask ->
                        val bounds = overlay.computeBounds(view)
                        AlbumListOverlay.applyLayoutBounds(mask, bounds)
                        AlbumListOverlay.applyLayoutBounds(container, bounds)
                    }
                }
            }

            23 -> {
                val manager = target as AvSyncer
                // The bytes are sent only if manager.sink holds a Flutter result; a null sink
                // drops them.
                val data = argument as ByteArray
                (manager.sink as MethodChannel.Result?)?.success(data)
            }

            24 -> {
                val holder = target as ListenerHolder
                val action = argument as RecorderAction
                (holder.call as MethodChannel.Result?)?.success(action.getId())
            }

            25 -> {
                val holder = target as ListenerHolder
                // The error reaches Flutter with code "-1", the exception message (which may be
                // null) and the exception itself as details.
                val error = argument as Exception
                (holder.call as MethodChannel.Result?)?.error("-1", error.message, error)
            }

            26 -> {
                val method = target as String
                val handler = argument as ElneTiaHandler
                ElneTiaChannelListener.invokeEvent(method, handler)
            }

            27 -> {
                val view = target as WeChatElneTiaPreviewView
                val editView = argument as ImageEditView
                // Removal goes through the view class's static helper; kind 28 does the same for
                // the WhatsApp-style view.
                WeChatElneTiaPreviewView.removeEditView(view, editView)
            }

            28 -> {
                val view = target as WhatsAppElneTiaPreviewView
                val editView = argument as ImageEditView
                WhatsAppElneTiaPreviewView.removeEditView(view, editView)
            }

            else -> {
                // Every kind not matched above lands here, so an unknown kind throws
                // ClassCastException unless its target is a MetricsListener.
                val session = target as MetricsListener
                val event = argument as TrackChangeEvent
                session.playbackSession.reportTrackChangeEvent(event)
            }
        }
    }
}
