/*
 * Runs many unrelated callbacks through one class: the integer kind, fixed at construction, picks
 * the behaviour, and target holds the object that behaviour works on. The secondary constructors
 * and companion helpers build the right target for a kind. Most methods cast target to the one
 * type they need and never check kind, so calling a method on an adapter built for another kind
 * fails at that cast. Only perform, onMethodCall and toString branch on kind themselves.
 * onMethodCall serves Flutter method channels and always replies through the given
 * MethodChannel.Result, either at once or through a callback.
 */
package app.bridge2

import android.app.Activity
import android.media.AudioAttributes
import android.os.Build
import android.util.Log
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.window.BackEvent

import androidx.collection.A_2
import androidx.compose.animation.core.s_2
import androidx.compose.animation.core.v_2
import androidx.compose.animation.core.w_2
import androidx.compose.ui.platform.b1_2
import androidx.core.view.G0_2
import androidx.core.view.H0_2
import androidx.core.view.I0_2
import androidx.core.view.J0_2
import androidx.media.AudioAttributesImpl
import androidx.media.AudioAttributesImplApi21
import androidx.room.m_2
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkDatabase_Impl

import cache.CacheEntry

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.StandardMethodCodec

import collections.throwIndexOutOfBounds

import com.google.android.material.behavior.SwipeDismissBehavior

import androidx.media3.common.Metadata
import androidx.media3.common.TrackGroup

import kotlin.coroutines.Continuation

import cursor.PickerHost

import androidx.media3.extractor.ExtractorInput as PeekableInput
import androidx.media3.extractor.MpegAudioUtil as FrameHeaders

import fragments.FragmentCallback
import fragments.HostFragment


import handlers.BackGestureCallHandler

import androidx.media3.extractor.metadata.id3.Id3Decoder
import androidx.media3.extractor.metadata.id3.Id3Decoder.FramePredicate

import keyboard.KeyboardController

import kotlinx.coroutines.flow.Flow

import layout.LayoutCallback

import album.media.MediaTranscoder
import album.media.RemuxerErrorPoster

import io.flutter.plugin.common.BinaryMessenger

import pager.Pager

import androidx.media3.common.util.ParsableByteArray as ByteReader

import platform.PlatformViewCreationRequest
import platform.PlatformViewsHandler
import platform.RenderMode
import platform.ResizeCallback
import platform.ResizeRequest
import platform.TouchEvent

import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil

import selection.SelectionState

import androidx.media3.exoplayer.source.SequenceableLoader as ContinuableLoader
import androidx.media3.exoplayer.source.SequenceableLoader.Callback as LoaderCallback
import androidx.media3.exoplayer.source.TrackGroupArray

import views.ViewAction

import webview.WebViewProviderFactory

import java.io.EOFException
import java.io.IOException
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.util.Arrays
import java.util.concurrent.CopyOnWriteArrayList

import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface

import v4.CacheReader

/**
 * Multi-purpose adapter whose behaviour is selected by [kind]; [target] holds the object each kind works on.
 */
class TaggedAdapter(@JvmField val kind: Int, @JvmField val target: Any?) : FragmentCallback, MethodCallHandler, ViewAction,
  WebViewProviderFactory, s_2, b1_2, androidx.datastore.core.l_2, LoaderCallback<ContinuableLoader> {

  /**
   * Kinds without a dedicated constructor get their target from defaultTarget, so the kind number
   * alone decides what object is created.
   */
  constructor(kind: Int) : this(kind, defaultTarget(kind))

  /**
   * The InsertionAdapter built here is not stored; the database itself becomes the target for kind
   * 0.
   */
  constructor(database: WorkDatabase_Impl) : this(0, database) {
    InsertionAdapter(database, 0)
  }

  /**
   * Kind 6 keeps the MethodChannel as its target; the BackGestureCallHandler is already installed
   * on it when construction returns.
   */
  constructor(messenger: BinaryMessenger) : this(6, backGestureChannel(messenger))

  constructor(text: EditText) : this(15, BitmapStartLambda(text))

  /**
   * A null array is allowed here; toLongList then builds an empty list with capacity 16.
   */
  constructor(values: LongArray?) : this(18, toLongList(values))

  /**
   * The target is the version-specific controller picked by insetsController for the running API
   * level.
   */
  constructor(window: Window, view: View) : this(20, insetsController(window, view))

  companion object {
    // Builds the three-entry map sent over the back gesture channel. touchOffset is null when
    // either coordinate is NaN, so a missing touch point is sent as null rather than as NaN
    // values.
    @JvmStatic
    fun backEventToMap(event: BackEvent): HashMap<String, Any?> {
      val map = HashMap<String, Any?>(3)
      val touchX = event.touchX
      val touchY = event.touchY
      map["touchOffset"] = if (!touchX.isNaN() && !touchY.isNaN()) Arrays.asList(touchX, touchY) else null
      map["progress"] = event.progress
      map["swipeEdge"] = event.swipeEdge
      return map
    }

    // Kind 4 wraps the entry read for the given id; nothing is cached on the adapter beyond that
    // entry.
    @JvmStatic
    fun forCacheId(id: Int): TaggedAdapter =
      TaggedAdapter(4, CacheEntry.of(CacheReader.read(id)))

    // The else branch covers every kind not listed, including 0 and those set by other
    // constructors. Its map is access-ordered (third argument true), so a get moves an entry to
    // the end of iteration order.
    private fun defaultTarget(kind: Int): Any? = when (kind) {
      3 -> CopyOnWriteArrayList<Any>()
      5 -> ByteReader(10)
      17 -> w_2(0.01f)
      19 -> androidx.compose.runtime.mutableStateOf(false)
      25 -> AudioAttributes.Builder()
      26 -> HashMap<Any, Any>()
      28 -> SelectionState(3)
      else -> LinkedHashMap<Any, Any>(0, 0.75f, true)
    }

    // The handler is set before the channel is returned, so no call on the "flutter/backgesture"
    // channel can arrive without a handler.
    private fun backGestureChannel(messenger: BinaryMessenger): MethodChannel {
      val handler = BackGestureCallHandler(1)
      val channel = MethodChannel(messenger, "flutter/backgesture", StandardMethodCodec.INSTANCE, null)
      channel.setMethodCallHandler(handler)
      return channel
    }

    // Copies the values, then inserts them into the new list at its current end index b. Storage a
    // grows to the larger of the required size and 1.5 times its current length. For example,
    // inserting 5 values when a has length 4 and b is 0 gives required 5 and max(5, 6) = 6.
    // Afterwards b has grown by the number of values.
    private fun toLongList(values: LongArray?): A_2 {
      val list: A_2
      if (values != null) {
        // Working from a copy means later changes to the caller's array cannot reach the list.
        val copy = Arrays.copyOf(values, values.size)
        list = A_2(copy.size)
        val start = list.b
        // A negative end index is rejected with an exception before any array access.
        if (start < 0) {
          throwIndexOutOfBounds("")
          throw NullPointerException()
        }
        if (copy.size != 0) {
          val required = copy.size + start
          val content = list.a
          if (content.size < required) {
            // Grow by half, or to the required size if that is larger
            list.a = Arrays.copyOf(content, Math.max(required, content.size * 3 / 2))
          }
          val grown = list.a
          val size = list.b
          // Elements at or after the insertion point are moved right to make room. Here start is
          // read from b just before, so the move only runs if b differs from start.
          if (start != size) {
            grown.copyInto(grown, copy.size + start, start, size)
          }
          copy.copyInto(grown, start, 0, copy.size)
          list.b += copy.size
        }
      } else {
        list = A_2(16)
      }
      return list
    }

    // Checks run from the newest API level down, so each device gets the first class its level
    // allows: 35 and up, 30 to 34, 26 to 29, then older ones.
    private fun insetsController(window: Window, view: View): Any {
      val keyboard = KeyboardController(view, 7)
      val sdk = Build.VERSION.SDK_INT
      return if (sdk >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
        J0_2(window, keyboard)
      } else if (sdk >= Build.VERSION_CODES.R) {
        I0_2(window, keyboard)
      } else if (sdk >= Build.VERSION_CODES.O) {
        H0_2(window, keyboard)
      } else {
        G0_2(window, keyboard)
      }
    }
  }

  /**
   * The transform is wrapped in c_2 with a null second argument before the call is passed to
   * target's a with the same continuation.
   */
  override fun a(transform: Function2<*, *, *>, continuation: Continuation<*>): Any? =
    (target as androidx.datastore.core.l_2).a(androidx.datastore.preferences.core.c_2(transform, null), continuation)

  /**
   * Kind 11 is handled in the when; every other kind falls through to the swipe-dismiss path
   * below.
   */
  override fun perform(view: View): Boolean {
    when (kind) {
      // Move the host pager back by one item when user input is allowed
      11 -> {
        val pager = view as Pager
        val host = target as ImageStartLambda
        // The step back is based on the tapped view's current item, but it is applied to the
        // host's pager.
        val previousItem = pager.currentItem - 1
        val hostPager = host.pager as Pager
        if (hostPager.userInputEnabled) {
          hostPager.scrollToItem(previousItem, true)
        }
        // This returns true even when input is disabled and no scroll happens.
        return true
      }
    }
    @Suppress("UNCHECKED_CAST")
    val behavior = target as SwipeDismissBehavior<View>
    if (behavior.canSwipeDismissView(view)) {
      val isRtl = view.layoutDirection == View.LAYOUT_DIRECTION_RTL
      @Suppress("INVISIBLE_REFERENCE")
      val swipeDir = behavior.swipeDirection
      // Direction 0 in right-to-left layout, or 1 in left-to-right, moves the view left by its
      // width; any other combination moves it right. For example, width 300 in LTR with direction
      // 1 gives an offset of -300.
      val endAlign = (swipeDir == 0 && isRtl) || (swipeDir == 1 && !isRtl)
      view.offsetLeftAndRight(if (endAlign) -view.width else view.width)
      // The view is moved off screen and made transparent before the listener runs, so onDismiss
      // sees it already hidden.
      view.alpha = 0f
      behavior.listener?.onDismiss(view)
      return true
    }
    return false
  }

  override fun getSupportedFeatures(): Array<String> =
    (target as WebViewProviderFactoryBoundaryInterface).getSupportedFeatures()

  /**
   * Posts the message to the transcoder's custom handler, so the error is reported on that
   * handler's thread and not the caller's.
   */
  fun reportError(errorMessage: String) {
    val t = target as MediaTranscoder
    val handler = t.customHandler
    val poster = RemuxerErrorPoster(errorMessage, t, 1)
    try {
      handler.post(poster)
    } catch (e: Throwable) {
      // Posting failures are ignored
    }
  }

  /**
   * When resolve is false the index is dropped and nothing is selected.
   */
  fun dispatchSelection(index: Int, resolve: Boolean) {
    val sm = target as SelectionState
    if (resolve) {
      sm.select(index)
    }
  }

  /**
   * The index is ignored: every i returns the same target.
   */
  override fun get(i: Int): v_2 = (target as w_2)

  override fun getData(): Flow<Any?> =
    (target as androidx.datastore.core.l_2).getData()

  /**
   * The raw object from the provider goes through castToSuppLibClass to be seen as the boundary
   * interface type, and the same pattern is used for the converter below.
   */
  override fun getStatics(): StaticsBoundaryInterface =
    BoundaryInterfaceReflectionUtil.castToSuppLibClass(StaticsBoundaryInterface::class.java, (target as WebViewProviderFactoryBoundaryInterface).getStatics()) as StaticsBoundaryInterface

  override fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface =
    BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebkitToCompatConverterBoundaryInterface::class.java, (target as WebViewProviderFactoryBoundaryInterface).getWebkitToCompatConverter()) as WebkitToCompatConverterBoundaryInterface

  /**
   * The source argument is not used; the call goes on to r's h with the target itself.
   */
  override fun onContinueLoadingRequested(source: ContinuableLoader) {
    val hls = target as androidx.media3.exoplayer.hls.l_2
    hls.r.h(hls)
  }

  /**
   * Each call builds a fresh AudioAttributes from the shared builder, so later usage changes do
   * not affect objects already returned.
   */
  fun createAudioAttributes(): AudioAttributesImpl =
    AudioAttributesImplApi21((target as AudioAttributes.Builder).build())

  /**
   * Registers a listener by reflection. A dynamic proxy implementing java.util.function.Consumer,
   * loaded through the target ClassLoader, forwards calls to a d_2 built from consumerClass and
   * consumer. The returned e_2 keeps the remove method, the component and that same proxy, so the
   * listener can later be removed with the instance that was added.
   */
  fun addWindowLayoutListener(
    component: Any,
    consumerClass: kotlin.reflect.KClass<*>,
    activity: Activity,
    consumer: LayoutCallback,
  ): androidx.window.core.e_2 {
    val callback = androidx.window.core.d_2(consumerClass, consumer)
    val proxy = Proxy.newProxyInstance(target as ClassLoader, arrayOf(loadConsumerClass()), callback)
    // loadConsumerClass is called for each lookup; the loader is expected to return the same Class
    // each time, or the reflective method lookups would not match.
    component.javaClass.getMethod("addWindowLayoutInfoListener", Activity::class.java, loadConsumerClass())
      .invoke(component, activity, proxy)
    val removeMethod = component.javaClass.getMethod("removeWindowLayoutInfoListener", loadConsumerClass())
    return androidx.window.core.e_2(removeMethod, component, proxy)
  }

  /**
   * Returns the work_spec_id of every dependency row whose prerequisite_id equals s. Null column
   * values are kept as null entries, and an id with no rows gives an empty list.
   */
  fun getDependentWorkIds(s: String?): ArrayList<String?> {
    val database: WorkDatabase = target as WorkDatabase_Impl
    val query = m_2.d(1, "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?")
    // A null id goes through B and a non-null one through c, both at argument index 1.
    if (s == null) {
      query.B(1)
    } else {
      query.c(1, s)
    }
    database.b()
    val cursor = database.m(query)
    return try {
      val workIds = ArrayList<String?>(cursor.count)
      while (cursor.moveToNext()) {
        workIds.add(if (cursor.isNull(0)) null else cursor.getString(0))
      }
      workIds
    } finally {
      cursor.close()
      query.e()
    }
  }

  /**
   * Only the call that brings s_3 to zero or below does the work, so earlier calls just count
   * down. Two passes over u first total the track groups and then copy them into one flat array.
   * For example, children with 2 and 3 groups give an array of 5: slots 0 and 1 from the first
   * child, slots 2 to 4 from the second.
   */
  fun rebuildTrackGroups() {
    val hls = target as androidx.media3.exoplayer.hls.l_2
    hls.s_3 -= 1
    if (hls.s_3 > 0) return
    var trackGroupCount = 0
    for (child in hls.u) {
      // b is called before every read of J here and in the fill loop below.
      child.b()
      trackGroupCount += child.J.length
    }
    val resultGroups = arrayOfNulls<TrackGroup>(trackGroupCount)
    var flatIndex = 0
    for (child in hls.u) {
      child.b()
      val numberOfGroups = child.J.length
      for (trackGroupIndex in 0 until numberOfGroups) {
        child.b()
        resultGroups[flatIndex++] = child.J.get(trackGroupIndex)
      }
    }
    // requireNoNulls throws if any slot was left empty; that happens only if a child's group count
    // changed between the two passes.
    hls.t = TrackGroupArray(*resultGroups.requireNoNulls())
    hls.r.b(hls)
  }

  @Throws(IOException::class)
  fun readMetadata(input: PeekableInput, framePredicate: FramePredicate, maxSearch: Int): Metadata? {
    val parser = target as ByteReader
    var metadata: Metadata? = null
    var skipped = 0
    while (true) {
      var searchedBytes = 0
      // Search for the next ID3 tag; stop when none follows.
      while (true) {
        // The 10-byte window slides one byte per miss through the buffer. When searchedBytes is 3
        // the window covers data[3..13), and the new byte is peeked into data[12].
        val offset = searchedBytes % 10
        val readLimit = offset + 10
        // Every 10 steps the window wraps to offset 0: the last 9 bytes move to the front and the
        // next peek fills data[9], so a 20-byte buffer is enough.
        if (offset == 0 && searchedBytes != 0) {
          val existingData = parser.data
          System.arraycopy(existingData, 10, existingData, 0, 9)
        }
        // The first pass peeks a whole 10-byte header; after that only the one new byte at the end
        // of the window is read.
        val requiredReadLength = if (searchedBytes == 0) 10 else 1
        try {
          input.peekFully(parser.data, readLimit - requiredReadLength, requiredReadLength)
        } catch (e: EOFException) {
          input.resetPeekPosition()
          input.advancePeekPosition(skipped)
          return metadata
        }
        parser.setPosition(offset)
        parser.setLimit(readLimit)
        if (parser.bytesLeft() < 3) {
          throw IndexOutOfBoundsException("position=" + parser.position + ", limit=" + parser.limit())
        }
        val id = parser.readUnsignedInt24()
        parser.position -= 3
        val tagStartPosition = parser.position
        if (id == Id3Decoder.ID3_TAG) {
          // Skips the 3 identifier bytes and 3 more, so the four-byte synchsafe size is read from
          // header bytes 6 to 9.
          parser.skipBytes(6)
          val framesSize = parser.readSynchSafeInt()
          // The header is not counted in the synchsafe size, so 10 is added. For example, a size
          // of 1000 gives a tag of 1010 bytes.
          val tagSize = framesSize + 10
          if (metadata == null) {
            val tagData = ByteArray(tagSize)
            System.arraycopy(parser.data, tagStartPosition, tagData, 0, 10)
            input.peekFully(tagData, 10, framesSize)
            metadata = Id3Decoder(framePredicate).decode(tagData, tagSize)
          } else {
            input.advancePeekPosition(framesSize)
          }
          skipped += tagSize
          // Leaving the inner loop starts a fresh search, with searchedBytes reset to 0, at the
          // byte after this tag.
          break
        }
        if (FrameHeaders.getFrameSize(parser.readInt()) == -1) {
          // The buffer grows to 20 bytes only once, on the first miss, before the window starts
          // sliding.
          if (searchedBytes == 0) parser.ensureCapacity(20)
          if (++searchedBytes <= maxSearch) continue
        }
        input.resetPeekPosition()
        input.advancePeekPosition(skipped)
        return metadata
      }
    }
  }

  /**
   * Usage 16 is replaced with 12 before it reaches the builder; every other value is passed
   * through unchanged. The adapter is returned for chaining.
   */
  fun setUsage2(param1: Int): TaggedAdapter {
    var usage = param1
    if (usage == 16) usage = 12
    (target as AudioAttributes.Builder).setUsage(usage)
    return this
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    val t = target
    when (kind) {
      // Mouse cursor channel
      7 -> {
        val host = t as FontProvider
        if ((host.delegate as PickerHost?) != null) {
          val method = call.method
          try {
            if (method == "activateSystemCursor") {
              // The kind is read from the "kind" entry of the argument map and may be null.
              val cursorKind = (call.arguments as HashMap<*, *>)["kind"] as String?
              try {
                (host.delegate as PickerHost).activateCursor(cursorKind)
              } catch (e: Exception) {
                // The inner catch replies and returns, so result.success is not reached after an
                // error.
                result.error("error", "Error when setting cursors: " + e.message, null)
                return
              }
              result.success(true)
            }
          } catch (e: Exception) {
            result.error("error", "Unhandled error: " + e.message, null)
          }
        }
      }
      // Platform views channel
      8 -> {
        val platformHost = t as BitmapStartLambda
        if ((platformHost.platformView as PlatformViewsHandler?) != null) {
          val method = call.method
          val args = call.arguments
          // The method name is first mapped to an index, and any name not listed gets -1, which
          // leads to notImplemented.
          val mi = when (method) {
            "create" -> 0
            "offset" -> 1
            "resize" -> 2
            "clearFocus" -> 3
            "synchronizeToNativeViewHierarchy" -> 4
            "touch" -> 5
            "setDirection" -> 6
            "dispose" -> 7
            else -> -1
          }
          when (mi) {
            0 -> {
              @Suppress("UNCHECKED_CAST")
              val createArgs = args as Map<String, Any?>
              // A missing "hybrid" key counts as false.
              val composition = createArgs.containsKey("hybrid") && createArgs["hybrid"] as Boolean
              try {
                val byteBuffer: ByteBuffer? = if (createArgs.containsKey("params")) ByteBuffer.wrap(createArgs["params"] as ByteArray) else null
                // Surface mode is checked first and wins over the hybrid flag; it sends zero
                // geometry and a null render mode.
                if ((platformHost.platformView as PlatformViewsHandler).isSurfaceMode()) {
                  val createParams = PlatformViewCreationRequest(
                    createArgs["id"] as Int,
                    createArgs["viewType"] as String?, 0.0, 0.0, 0.0, 0.0,
                    createArgs["direction"] as Int, null, byteBuffer,
                  )
                  (platformHost.platformView as PlatformViewsHandler).createForSurface(createParams)
                  result.success(null)
                } else if (composition) {
                  val createParams = PlatformViewCreationRequest(
                    createArgs["id"] as Int,
                    createArgs["viewType"] as String?, 0.0, 0.0, 0.0, 0.0,
                    createArgs["direction"] as Int, RenderMode.HYBRID_ONLY, byteBuffer,
                  )
                  (platformHost.platformView as PlatformViewsHandler).createHybrid(createParams)
                  result.success(null)
                } else {
                  // A missing "hybridFallback" key counts as false, which selects the virtual
                  // fallback mode.
                  val fallback = createArgs.containsKey("hybridFallback") && createArgs["hybridFallback"] as Boolean
                  val createParams = PlatformViewCreationRequest(
                    createArgs["id"] as Int,
                    createArgs["viewType"] as String?,
                    if (createArgs.containsKey("top")) createArgs["top"] as Double else 0.0,
                    if (createArgs.containsKey("left")) createArgs["left"] as Double else 0.0,
                    createArgs["width"] as Double,
                    createArgs["height"] as Double,
                    createArgs["direction"] as Int,
                    if (fallback) RenderMode.TEXTURE_WITH_HYBRID_FALLBACK else RenderMode.TEXTURE_WITH_VIRTUAL_FALLBACK,
                    byteBuffer,
                  )
                  val id = (platformHost.platformView as PlatformViewsHandler).createTexture(createParams)
                  when (id) {
                    -2L -> {
                      // A result of -2 means the view fell back to hybrid mode. That is accepted
                      // only when hybridFallback was requested; otherwise the AssertionError is
                      // not caught by the IllegalStateException handler below.
                      if (!fallback) throw AssertionError("Platform view attempted to fall back to hybrid mode when not requested.")
                      result.success(null)
                    }
                    else -> result.success(id)
                  }
                }
              } catch (illegal: IllegalStateException) {
                result.error("error", Log.getStackTraceString(illegal), null)
              }
            }
            1 -> {
              @Suppress("UNCHECKED_CAST")
              val offsetArgs = args as Map<String, Any?>
              try {
                (platformHost.platformView as PlatformViewsHandler)
                  .offset(offsetArgs["id"] as Int, offsetArgs["top"] as Double, offsetArgs["left"] as Double)
                result.success(null)
              } catch (illegal: IllegalStateException) {
                result.error("error", Log.getStackTraceString(illegal), null)
              }
            }
            2 -> {
              @Suppress("UNCHECKED_CAST")
              val resolvedArgs = args as Map<String, Any?>
              val resizeRequest = ResizeRequest(
                resolvedArgs["id"] as Int,
                resolvedArgs["width"] as Double,
                resolvedArgs["height"] as Double,
              )
              try {
                (platformHost.platformView as PlatformViewsHandler).resize(resizeRequest, ResizeCallback(result))
              } catch (illegal: IllegalStateException) {
                result.error("error", Log.getStackTraceString(illegal), null)
              }
            }
            3 -> {
              val focusId = args as Int
              try {
                (platformHost.platformView as PlatformViewsHandler).clearFocus(focusId)
                result.success(null)
              } catch (illegal: IllegalStateException) {
                result.error("error", Log.getStackTraceString(illegal), null)
              }
            }
            4 -> {
              val synchronize = args as Boolean
              try {
                (platformHost.platformView as PlatformViewsHandler).synchronizeToNativeViewHierarchy(synchronize)
                result.success(null)
              } catch (illegal: IllegalStateException) {
                result.error("error", Log.getStackTraceString(illegal), null)
              }
            }
            5 -> {
              // The touch arguments are a 16-element positional list. Elements 5 and 6 are passed
              // through uncast, 9 and 10 arrive as Double and become Float, and 15 may be any
              // Number and becomes a Long.
              val touchArgs = args as List<Any?>
              val touch = TouchEvent(
                touchArgs[0] as Int,
                touchArgs[1] as Number,
                touchArgs[2] as Number,
                touchArgs[3] as Int,
                touchArgs[4] as Int,
                touchArgs[5],
                touchArgs[6],
                touchArgs[7] as Int,
                touchArgs[8] as Int,
                (touchArgs[9] as Double).toFloat(),
                (touchArgs[10] as Double).toFloat(),
                touchArgs[11] as Int,
                touchArgs[12] as Int,
                touchArgs[13] as Int,
                touchArgs[14] as Int,
                (touchArgs[15] as Number).toLong(),
              )
              try {
                (platformHost.platformView as PlatformViewsHandler).onTouch(touch)
                result.success(null)
              } catch (illegal: IllegalStateException) {
                result.error("error", Log.getStackTraceString(illegal), null)
              }
            }
            6 -> {
              @Suppress("UNCHECKED_CAST")
              val directionArgs = args as Map<String, Any?>
              val viewId = directionArgs["id"] as Int
              val direction = directionArgs["direction"] as Int
              try {
                (platformHost.platformView as PlatformViewsHandler).setDirection(viewId, direction)
                result.success(null)
              } catch (illegal: IllegalStateException) {
                result.error("error", Log.getStackTraceString(illegal), null)
              }
            }
            7 -> {
              @Suppress("UNCHECKED_CAST")
              val originalArgs = args as Map<String, Any?>
              val disposeId = originalArgs["id"] as Int
              try {
                (platformHost.platformView as PlatformViewsHandler).dispose(disposeId)
                result.success(null)
              } catch (illegal: IllegalStateException) {
                result.error("error", Log.getStackTraceString(illegal), null)
              }
            }
            else -> result.notImplemented()
          }
        }
      }
      // Scribe (stylus handwriting) channel
      9 -> {
        val host = t as FontProvider
        if ((host.delegate as io.flutter.embedding.android.PlatformMessageGuard?) != null) {
          // Sends an IllegalStateException message back as a channel error with code "error".
          val fail = { msg: String? -> result.error("error", msg, null) }
          when (call.method) {
            "Scribe.isFeatureAvailable" -> {
              try {
                val scribe = host.delegate as io.flutter.embedding.android.PlatformMessageGuard
                var avail = false
                // Below API 34 this method replies false rather than an error;
                // isStylusHandwritingAvailable below replies with an error instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                  avail = (scribe.c as InputMethodManager).isStylusHandwritingAvailable
                }
                result.success(avail)
              } catch (e: IllegalStateException) { fail(e.message) }
            }
            "Scribe.startStylusHandwriting" -> {
              // Starting handwriting needs API 33, one level lower than the availability check
              // below.
              if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                result.error("error", "Requires API level 33 or higher.", null)
              } else {
                try {
                  val scribe = host.delegate as io.flutter.embedding.android.PlatformMessageGuard
                  val manager = scribe.c as InputMethodManager
                  manager.startStylusHandwriting(scribe.d as View)
                  result.success(null)
                } catch (e: IllegalStateException) { fail(e.message) }
              }
            }
            "Scribe.isStylusHandwritingAvailable" -> {
              if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                result.error("error", "Requires API level 34 or higher.", null)
              } else {
                try {
                  val manager = (host.delegate as io.flutter.embedding.android.PlatformMessageGuard).c as InputMethodManager
                  result.success(manager.isStylusHandwritingAvailable)
                } catch (e: IllegalStateException) { fail(e.message) }
              }
            }
            else -> result.notImplemented()
          }
        }
      }
      // Spell check channel
      else -> {
        val host = t as FontProvider
        if ((host.delegate as io.flutter.plugin.editing.h_2?) != null) {
          val method = call.method
          val args = call.arguments
          if (method != "SpellCheck.initiateSpellCheck") {
            result.notImplemented()
          } else {
            try {
              // Expects a list of at least two entries: the first two are passed on as nullable
              // strings, and the delegate's a replies through result.
              val argumentList = args as ArrayList<*>
              val first = argumentList[0] as String?
              val second = argumentList[1] as String?
              (host.delegate as io.flutter.plugin.editing.h_2).a(first, second, result)
            } catch (e: IllegalStateException) {
              result.error("error", e.message, null)
            }
          }
        }
      }
    }
  }

  /**
   * Same as setUsage2, including the replacement of 16 with 12.
   */
  fun setUsageValue(usage: Int): TaggedAdapter =
    setUsage2(usage)

  /**
   * Loads Consumer through the target ClassLoader so the proxy interface in
   * addWindowLayoutListener comes from that loader.
   */
  @Throws(ClassNotFoundException::class)
  fun loadConsumerClass(): Class<*> {
    val consumerClass = (target as ClassLoader).loadClass("java.util.function.Consumer")
    return consumerClass
  }

  /**
   * Only kind 2 appends its target, cast to HostFragment; for every other kind the default Object
   * text is returned.
   */
  override fun toString(): String = when (kind) {
    2 -> super.toString() + "{fragment=" + (target as HostFragment) + "}"
    else -> super.toString()
  }
}
