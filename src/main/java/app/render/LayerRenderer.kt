/*
 * Draws an external-texture video frame into an EGL surface, stamps it with a presentation time,
 * swaps it, and forwards end of stream to a MediaCodec. It also picks a graphics layer
 * implementation by SDK level, and it routes pointer input through hit testing and dispatch,
 * returning a bit mask. The four untyped fields are shared by these paths and are cast to a
 * different type in each method, so the caller must fill owner, eglCore, renderer and hitResult
 * with the objects the next call expects. The companion flag useRenderNodeLayer is shared by every
 * instance, so one failed layer construction changes the branch that all later calls take.
 */
package app.render

import app.audio.FrameData
import app.audio.TextureRenderer
import app.bridge2.PointerInputDelegate
import app.draw.PathCache
import app.graphics.FrameRenderer
import app.graphics.MatrixCache
import app.player.EglCore
import sync.AvSyncer
import app.util.OffsetUtils
import app.view.LayerContainer
import app.view.LayerContainerView
import android.media.MediaCodec
import android.opengl.EGL14
import android.opengl.EGLDisplay
import android.opengl.EGLExt
import android.opengl.EGLSurface
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.os.Build
import androidx.collection.LongSparseArray
import androidx.compose.ui.graphics.layer.e_2
import androidx.compose.ui.graphics.layer.f_2
import androidx.compose.ui.graphics.layer.h_2
import androidx.compose.ui.graphics.layer.j_2
import androidx.compose.ui.input.pointer.c_2
import androidx.compose.ui.input.pointer.k_2
import androidx.compose.ui.node.D_2
import androidx.compose.ui.node.l_2
import androidx.compose.ui.platform.A_2

class LayerRenderer : FrameRenderer {
    /**
     * Set only while dispatchPointerEvent runs, so a nested call returns 0 at once instead of
     * dispatching a second time.
     */
    var inProgress: Boolean = false
    var owner: Any? = null
    /**
     * Cast to EglCore in drawFrame, locked on in createGraphicsLayer (the !! there throws if it is
     * null), and cast to c_2 in dispatchPointerEvent.
     */
    var eglCore: Any? = null
    /**
     * Read as TextureRenderer, LayerContainerView or PointerInputDelegate depending on the method,
     * and overwritten by getOrCreateContainer with the container it creates.
     */
    var renderer: Any? = null
    var hitResult: Any? = null

    /**
     * A textureId of 0 skips all GL and EGL work, so such a frame can still carry only the
     * end-of-stream flag; a frame with both is drawn and swapped before the end is signalled.
     */
    override fun drawFrame(frame: FrameData) {
        val textureId = frame.textureId
        if (textureId != 0) {
            val textureRenderer = renderer as TextureRenderer
            val vertexBuffer = textureRenderer.vertexBuffer
            val transformMatrix = frame.transformMatrix
            TextureRenderer.checkGlError("onDrawFrame start")
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
            GLES20.glUseProgram(textureRenderer.program)
            TextureRenderer.checkGlError("glUseProgram")
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId)
            // Interleaved vertices: two position floats followed by two texture coordinates
            vertexBuffer.position(0)
            // The stride of 16 bytes is four floats of 4 bytes each, and position(2) below moves
            // the same buffer two floats ahead to reach the texture coordinates.
            GLES20.glVertexAttribPointer(textureRenderer.positionHandle, 2, GLES20.GL_FLOAT, false, 16, textureRenderer.vertexBuffer)
            TextureRenderer.checkGlError("glVertexAttribPointer aPosition")
            GLES20.glEnableVertexAttribArray(textureRenderer.positionHandle)
            TextureRenderer.checkGlError("glEnableVertexAttribArray aPosition")
            vertexBuffer.position(2)
            GLES20.glVertexAttribPointer(textureRenderer.textureCoordHandle, 2, GLES20.GL_FLOAT, false, 16, textureRenderer.vertexBuffer)
            TextureRenderer.checkGlError("glVertexAttribPointer aTextureCoord")
            GLES20.glEnableVertexAttribArray(textureRenderer.textureCoordHandle)
            TextureRenderer.checkGlError("glEnableVertexAttribArray aTextureCoord")
            GLES20.glUniformMatrix4fv(textureRenderer.mvpMatrixHandle, 1, false, textureRenderer.mvpMatrix, 0)
            GLES20.glUniformMatrix4fv(textureRenderer.texMatrixHandle, 1, false, transformMatrix, 0)
            // Four vertices drawn as a triangle strip cover the quad with two triangles.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
            TextureRenderer.checkGlError("glDrawArrays")
            GLES20.glDisableVertexAttribArray(textureRenderer.positionHandle)
            GLES20.glDisableVertexAttribArray(textureRenderer.textureCoordHandle)
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0)

            val core = eglCore as EglCore
            // Set presentation time stamp from frame
            val presentationTimeNs = frame.timestampMs * 1000000L
            // The time must be set before the swap so that it is attached to the buffer the swap
            // submits.
            EGLExt.eglPresentationTimeANDROID(core.display as EGLDisplay, core.surface as EGLSurface, presentationTimeNs)
            EglCore.checkEglError("eglPresentationTimeANDROID")

            // Swap buffers to send it to the encoder
            val swapped = EGL14.eglSwapBuffers(core.display as EGLDisplay, core.surface as EGLSurface)
            EglCore.checkEglError("eglSwapBuffers")
            // A false return still throws, so a failed swap stops the frame loop rather than being
            // dropped silently.
            if (!swapped) {
                throw IllegalStateException("eglSwapBuffers failed")
            }
        }

        // Signal end of stream to the encoder
        if (frame.endOfStream) {
            (owner as MediaCodec).signalEndOfInputStream()
        }
    }

    fun createGraphicsLayer(): androidx.compose.ui.graphics.layer.c_2 {
        synchronized(eglCore!!) {
            val ownerView = owner as A_2
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ownerView.uniqueDrawingId
            }
            // On Q and later h_2 is always used; below Q f_2 is tried while the flag is set, and
            // its first throw clears the flag so every later call goes straight to j_2 inside the
            // shared container.
            val graphicsLayerImpl: e_2 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                h_2()
            } else if (useRenderNodeLayer) {
                try {
                    f_2(ownerView, MatrixCache(), PathCache())
                } catch (throwable: Throwable) {
                    useRenderNodeLayer = false
                    j_2(getOrCreateContainer(ownerView))
                }
            } else {
                j_2(getOrCreateContainer(ownerView))
            }
            return androidx.compose.ui.graphics.layer.c_2(graphicsLayerImpl)
        }
    }

    /**
     * Returns the container already held in renderer; otherwise it builds one with child clipping
     * off, tags it, appends it at index -1 after the owner's existing children, and stores it so
     * later calls reuse the same view.
     */
    fun getOrCreateContainer(ownerView: A_2): LayerContainer {
        return renderer as LayerContainerView? ?: run {
            val container = LayerContainerView(ownerView.context).apply {
                clipChildren = false
                clipToPadding = false
                setTag(R.id.compose_layer_container, true)
            }
            // add container view and return it
            ownerView.addView(container, -1)
            renderer = container
            container
        }
    }

    /**
     * The result packs three flags, for example dispatched with some change consumed but no
     * movement gives 1 or 4 = 5.
     */
    fun dispatchPointerEvent(
        pointerInputEvent: AvSyncer,
        ownerView: A_2,
        isInBounds: Boolean
    ): Int {
        val eventDispatcher = eglCore as c_2
        val hitTestResult = hitResult as l_2
        // Returning 0 reports that nothing was dispatched or consumed.
        if (inProgress) return 0
        try {
            inProgress = true
            val drains = (renderer as PointerInputDelegate).dispatch(pointerInputEvent, ownerView)
            val pointers = drains.pointers as LongSparseArray<*>

            // True when no pointer is or was pressed
            var allReleased = true
            for (index in 0 until pointers.size()) {
                val pointer = pointers.valueAt(index) as k_2
                if (pointer.d || pointer.h) {
                    allReleased = false
                    break
                }
            }

            // Hit test to find targets for each new PointerInputChange.
            for (index in 0 until pointers.size()) {
                val pointer = pointers.valueAt(index) as k_2
                // When allReleased holds, every pointer is hit tested; otherwise only those with h
                // false and d true.
                if (allReleased || (!pointer.h && pointer.d)) {
                    (owner as D_2).t(pointer.c, hitTestResult, pointer.i, true)
                    // Targets are passed on and the shared result is cleared only when the hit
                    // test found something, so the next pointer starts from an empty result.
                    if (!hitTestResult.b.d()) {
                        eventDispatcher.a(pointer.a, hitTestResult, !pointer.h && pointer.d)
                        hitTestResult.clear()
                    }
                }
            }
            // Dispatch runs only after every hit-test target has been registered by the loop
            // above.
            val dispatched = eventDispatcher.b(drains, isInBounds)

            // A pointer moved and its change was consumed
            var movementConsumed = false
            for (index in 0 until pointers.size()) {
                val pointer = pointers.valueAt(index) as k_2
                val previousPosition = pointer.g
                // The offset difference between c and the previous position g is compared with 0L,
                // and the pointer counts only if a() also holds.
                if (!OffsetUtils.isEqual(OffsetUtils.minus(pointer.c, previousPosition), 0L) && pointer.a()) {
                    movementConsumed = true
                    break
                }
            }

            var anyConsumed = false
            for (index in 0 until pointers.size()) {
                if ((pointers.valueAt(index) as k_2).a()) {
                    anyConsumed = true
                    break
                }
            }

            // Bit 0: dispatched, bit 1: movement consumed, bit 2: any change consumed
            val result = (if (dispatched) 1 else 0) or
                    ((if (movementConsumed) 1 else 0) shl 1) or
                    ((if (anyConsumed) 1 else 0) shl 2)
            return result
        } finally {
            inProgress = false
        }
    }

    companion object {
        @JvmField
        var useRenderNodeLayer = true
    }
}
