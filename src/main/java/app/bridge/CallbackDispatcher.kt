/*
 * Routes many unrelated callback interfaces through one class: each instance carries an integer
 * kind and an untyped target, and every override casts target to the type that callback needs,
 * often switching on kind first. The interfaces cover Gson object construction, view type checks,
 * Media3 listener events and cue collection, Flutter method-channel and pigeon replies,
 * room-engine responses, window insets and preview dismissal. Control always runs one way: the
 * framework calls an override, which casts and forwards to target or to a static helper taking
 * target. kind and target are the only state, both fixed at construction, so the creator must pair
 * them correctly; a mismatch only shows up as ClassCastException when the callback fires.
 */
package app.bridge

import android.view.View
import android.webkit.WebStorage
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.google.gson.internal.ObjectConstructor
import com.google.gson.internal.UnsafeAllocator
import com.google.gson.internal.reflect.ReflectionHelper
import com.google.common.collect.ImmutableList
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.util.Consumer
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.extractor.text.CuesWithTiming
import app.metrics.MetricsListener
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.impl.pipelinebridge.TUIPipelineBridgeDefine
import com.tencent.cloud.tuikit.engine.impl.room.TUIRoomEngineImpl
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.trtcplugin.trtc.TRTCCloudManager
import com.tencent.trtcplugin.view.TXCloudVideoViewChannel
import app.result.ResultWrapper
import io.trtc.tuikit.atomicx.elnetia.util.ElneTiaWindowHelper
import io.trtc.tuikit.atomicx.elnetia.view.likewechat.WeChatElneTiaPreviewView
import io.trtc.tuikit.atomicx.elnetia.view.likewechat.WeChatPreviewHeaderView
import io.trtc.tuikit.atomicx.device_info.Device
import io.trtc.tuikit.atomicx.permission.Permission
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import support.HashUtils

/**
 * 统一收口回调型 lambda
 */
class CallbackDispatcher(
    @JvmField val kind: Int,
    @JvmField val target: Any,
) : J5.b_2, J5.c_2, U5.d_2, MethodChannel.MethodCallHandler, ListenerSet.Event<Any>, ObjectConstructor<Any?>,
    TUIPipelineBridgeDefine.APICallRespondCallback, Consumer<Any>, OnApplyWindowInsetsListener,
    WeChatPreviewHeaderView.OnDismissListener {

    /**
     * Builds a kind-29 dispatcher whose target is the playback error, so invoke falls to its last
     * branch and stores that error on a MetricsListener.
     */
    constructor(source: AnalyticsListener.EventTime, error: PlaybackException) : this(kind = 29, target = error)

    /**
     * Gson calls this to get a fresh object; kind 15 expects a Constructor as target, any other
     * kind expects a Class.
     */
    override fun construct(): Any? {
        return when (kind) {
            // Every reflective failure is rethrown as RuntimeException whose message names the
            // constructor through ReflectionHelper.constructorToString.
            15 -> {
                val constructor = target as Constructor<*>
                try {
                    // The constructor is invoked with no arguments, so target must be a no-args
                    // constructor.
                    constructor.newInstance()
                } catch (e: InstantiationException) {
                    throw RuntimeException(
                        "Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args",
                        e,
                    )
                } catch (e: InvocationTargetException) {
                    // The cause is passed rather than e, so the exception thrown inside the
                    // constructor body is what callers see, not the reflection wrapper.
                    throw RuntimeException(
                        "Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args",
                        e.cause,
                    )
                } catch (e: IllegalAccessException) {
                    G4.c_2.a
                    throw RuntimeException(
                        "Unexpected IllegalAccessException occurred (Gson 2.13.2). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                        e,
                    )
                }
            }
            else -> {
                // Here target is a Class and UnsafeAllocator creates the instance without running
                // any constructor; any failure becomes a RuntimeException suggesting an
                // InstanceCreator, a TypeAdapter or a no-args constructor.
                val type = target as Class<*>
                try {
                    UnsafeAllocator.INSTANCE.newInstance(type)
                } catch (e: Exception) {
                    throw RuntimeException(
                        "Unable to create instance of " + type + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.",
                        e,
                    )
                }
            }
        }
    }

    /**
     * Returns true when view is an instance of any class in the target array; an empty array gives
     * false, and a null view also gives false because isInstance(null) is false.
     */
    override fun a(view: View?): Boolean {
        @Suppress("UNCHECKED_CAST")
        val types = target as Array<Class<*>>
        for (type in types) {
            // The first matching class ends the search, so the order of the array does not change
            // the result.
            if (type.isInstance(view)) return true
        }
        return false
    }

    /**
     * Kind picks both the listener type and the method. Kinds 8 to 13 call into d1.K_2, and any
     * other kind, 29 included, assigns target to MetricsListener.pendingPlayerError. A kind that
     * does not match target's type throws ClassCastException.
     */
    override fun invoke(listener: Any) {
        when (kind) {
            8 -> (listener as d1.K_2).w(target as d1.C_2)
            9 -> (listener as d1.K_2).E(target as d1.d_2)
            10 -> (listener as d1.K_2).o(target as f1.c_2)
            11 -> (listener as d1.K_2).w((target as androidx.media3.exoplayer.z_2).a.S)
            12 -> (listener as d1.K_2).D(target as d1.E_2)
            13 -> {
                @Suppress("UNCHECKED_CAST")
                (listener as d1.K_2).y(target as List<Nothing>)
            }
            else -> (listener as MetricsListener).pendingPlayerError = target as PlaybackException
        }
    }

    /**
     * Dismissing the header hides the preview view held in target.
     */
    override fun onDismiss() {
        WeChatElneTiaPreviewView.hidePreview(target as WeChatElneTiaPreviewView)
    }

    /**
     * Forwards the code, message and request id, together with the JSON callback held in target,
     * to TUIRoomEngineImpl.a0.
     */
    override fun onCallback(
        code: TUICommonDefine.Error?,
        msg: String?,
        requestId: String?,
    ) {
        TUIRoomEngineImpl.a0(target as TUIRoomDefine.JsonAPIResponseCallback, code, msg, requestId)
    }

    /**
     * The insets are computed by ElneTiaWindowHelper.applyInsets, which also receives the
     * Function0 held in target.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        return ElneTiaWindowHelper.applyInsets(target as Function0<Unit>, v, insets)
    }

    /**
     * Turns a pigeon channel reply into a Result for the lambda in target: a list with more than
     * one element is an error of code, message and details, a shorter list is success, and
     * anything else is a connection failure.
     */
    override fun e(reply: Any?) {
        when (kind) {
            4 -> {
                val block = target as OnSuccessLambda
                if (reply is List<*>) {
                    // Example: listOf("bad", "oops", null) yields a failure ChannelError("bad",
                    // "oops", null), while an empty list yields Result.success(Unit).
                    if (reply.size > 1) {
                        val code = reply[0] as String
                        val message = reply[1] as String
                        val details = reply[2] as String?
                        block.invoke(Result.failure<Unit>(ChannelError(code, message, details)))
                    } else {
                        block.invoke(Result.success(Unit))
                    }
                } else {
                    // A reply that is not a list, null included, produces the connection error
                    // whose message names the WebViewPoint channel.
                    block.invoke(
                        HashUtils.connectionError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewPoint.pigeon_newInstance'.",
                            "",
                        )
                    )
                }
            }

            // Same decoding as kind 4; only the channel named in the connection-error message
            // differs, here WebViewClient.
            2 -> {
                val block = target as OnSuccessLambda
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val code = reply[0] as String
                        val message = reply[1] as String
                        val details = reply[2] as String?
                        block.invoke(Result.failure<Unit>(ChannelError(code, message, details)))
                    } else {
                        block.invoke(Result.success(Unit))
                    }
                } else {
                    block.invoke(
                        HashUtils.connectionError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.pigeon_newInstance'.",
                            "",
                        )
                    )
                }
            }

            // Kind 1 names the WebView channel in its connection error.
            1 -> {
                val block = target as OnSuccessLambda
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val code = reply[0] as String
                        val message = reply[1] as String
                        val details = reply[2] as String?
                        block.invoke(Result.failure<Unit>(ChannelError(code, message, details)))
                    } else {
                        block.invoke(Result.success(Unit))
                    }
                } else {
                    block.invoke(
                        HashUtils.connectionError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebView.pigeon_newInstance'.",
                            "",
                        )
                    )
                }
            }

            else -> {
                // Every kind other than 1, 2 and 4 names the X509Certificate channel in its
                // connection error.
                val block = target as OnSuccessLambda
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val code = reply[0] as String
                        val message = reply[1] as String
                        val details = reply[2] as String?
                        block.invoke(Result.failure<Unit>(ChannelError(code, message, details)))
                    } else {
                        block.invoke(Result.success(Unit))
                    }
                } else {
                    block.invoke(
                        HashUtils.connectionError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.X509Certificate.pigeon_newInstance'.",
                            "",
                        )
                    )
                }
            }
        }
    }

    /**
     * Kind 20 builds a sample from the entry's start time and a payload from durationUs and the
     * cues. Other kinds hand the event unchanged to target.b.
     */
    override fun accept(event: Any) {
        when (kind) {
            20 -> {
                val sink = target as d2.i_2
                val entry = event as CuesWithTiming
                val startTime = entry.startTimeUs
                val cues = entry.cues
                val payload = h0_2.i(entry.durationUs, cues)
                val sample = d2.h_2(startTime, payload)
                // The sample is stored in sink.c before the threshold check, so it is kept even
                // when sink.f is not called.
                sink.c.add(sample)
                val limit = sink.j
                // Example: with sink.j at 5_000_000, a cue ending at 6_000_000 reaches sink.f but
                // one ending at 4_000_000 does not; an unset limit lets every sample through.
                if (limit == C.TIME_UNSET || entry.endTimeUs >= limit) {
                    sink.f(sample)
                }
            }
            else -> (target as ImmutableList.Builder<Any?>).add(event as CuesWithTiming)
        }
    }

    /**
     * Handles a pigeon new-instance message: the first argument is an identifier, and the matching
     * object is registered under it in the owner's registry.
     */
    override fun d(arg: Any?, reply: a3.d_2) {
        when (kind) {
            0 -> {
                val block = target as ImageStartLambda
                @Suppress("UNCHECKED_CAST")
                val args = arg as List<Any?>
                // This cast sits outside the try block, so a non-Long identifier throws out of d
                // instead of being sent back through reply.
                val identifier = args[0] as Long
                val wrapped = try {
                    val registry = block.owner.registry as ProcessBitmapContinuation
                    // WebStorage.getInstance returns the platform's shared web storage object, so
                    // every identifier registered here maps to that one instance.
                    val instance: WebStorage = WebStorage.getInstance()
                    registry.register(identifier, instance)
                    // A successful registration replies with a wrapped null value.
                    ResultWrapper.wrapResult(null)
                } catch (e: Throwable) {
                    // Any throwable from the registry step is passed to b_2.Y and its result is
                    // sent as the reply, so the sender still gets an answer.
                    android.support.v4.media.session.b_2.Y(e)
                }
                reply.e(wrapped)
            }
            else -> {
                val block = target as CopySuccessLambda
                @Suppress("UNCHECKED_CAST")
                val args = arg as List<Any?>
                val identifier = args[0] as Long
                val wrapped = try {
                    val registry = block.owner.registry as ProcessBitmapContinuation
                    // The lambda is wrapped in CopySuccessWrapper before registration, so the
                    // registry holds the wrapper rather than the lambda itself.
                    val wrapper = CopySuccessWrapper(block)
                    registry.register(identifier, wrapper)
                    ResultWrapper.wrapResult(null)
                } catch (e: Throwable) {
                    android.support.v4.media.session.b_2.Y(e)
                }
                reply.e(wrapped)
            }
        }
    }

    /**
     * Kind 7 goes to Device, 18 to TRTCCloudManager, 19 to TXCloudVideoViewChannel and any other
     * kind to Permission.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (kind) {
            7 -> (target as Device).handleMethodCall(call, result)
            18 -> (target as TRTCCloudManager).onMethodCall(call, result)
            // TXCloudVideoViewChannel and Permission are reached through static helpers that
            // receive target as their first argument.
            19 -> TXCloudVideoViewChannel.a(target as TXCloudVideoViewChannel, call, result)
            else -> Permission.a(target as Permission, call, result)
        }
    }
}
