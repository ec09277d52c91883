/*
 * Provides a full-screen image editor view: the source bitmap, a brush-stroke layer and a
 * container of floating layers are stacked inside one zoomable ImageZoomLayout, with scrims, a top
 * bar and a feature bar above them. A single currentFeature value selects one of five modes (idle,
 * crop, graffiti, mosaic, text). switchFeature always tears down the old mode before entering the
 * new one and then updates which feature button is selected. Every user edit (stroke, erase, crop,
 * layer add/remove/move) is pushed as a draft onto DraftManager's undo stack, which clears the
 * redo stack and refreshes the top bar's undo/redo buttons. On confirm, generateEditedBitmap
 * renders the result from the full-resolution source in this order: crop, optional upscale with
 * brush strokes, rotation, then floating layers. The view also saves the window's system bar
 * colors when attached and restores them when detached.
 */
package io.trtc.tuikit.albumpickercore.api

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import brush.BrushDrawListener
import brush.BrushMode
import brush.BrushPathToken
import brush.BrushToolBar
import brush.BrushToolBarListener
import brush.GraffitiView
import brush.MosaicShape
import app.crop.CropChange
import app.crop.CropController
import app.crop.CropControlListener
import app.crop.CropEditLayout
import app.crop.CropState
import draft.BrushDraft
import draft.CropDraft
import draft.DraftManager
import draft.DraftStateListener
import draft.EditContext
import draft.LayerDraft
import draft.TransformDraft
import kotlinx.coroutines.launch
import album.picker.layer.FloatLayerListener
import album.picker.layer.FloatLayerView
import album.picker.layer.LayerContainerView
import album.picker.layer.LayerPostTask
import album.picker.layer.LayerStatus
import album.picker.layer.LayerTransform
import album.media.CompressionScope
import album.media.FeatureUsageReporter
import x5.TextInputListener
import x5.TextLayerInfo
import x5.TextLayerRenderer
import x5.TextOverlayRunnable
import x5.TextOverlayView
import zoom.CropStateSink
import zoom.EditFeature
import zoom.EditFeatureBar
import zoom.EditFeatureListener
import zoom.ImageRenderer
import zoom.ImageZoomLayout
import zoom.SystemBarController
import zoom.TopBar
import zoom.TopBarListener

/**
 * sourceImage is used unmodified in four places: the on-screen display, the mosaic source, the
 * crop controller and the final render. listener receives exactly one outcome per confirm or
 * cancel: either the rendered bitmap or a cancellation. The view registers itself both as the
 * feature bar's listener and as the text panel's listener.
 */
class ImageEditView(
    context: Context,
    private val sourceImage: Bitmap,
    private val listener: ImageEditListener,
) : FrameLayout(context), EditFeatureListener, TextInputListener {
    /**
     * Sizes are in dp and are converted to pixels with DimensionUtil.toPixels each time layout
     * params are built. FEATURE_BAR_HEIGHT_DP plus FEATURE_BAR_BOTTOM_MARGIN_DP is 70 + 30 = 100,
     * which equals CROP_BOTTOM_RESERVED_HEIGHT_DP.
     */
    private companion object {
        const val ANIMATION_DURATION_MS = 200L
        const val TOP_SCRIM_HEIGHT_DP = 120
        const val BOTTOM_SCRIM_HEIGHT_DP = 180
        const val FEATURE_BAR_HEIGHT_DP = 70
        const val FEATURE_BAR_BOTTOM_MARGIN_DP = 30
        const val TOP_BUTTON_HEIGHT_DP = 40
        const val TOP_BAR_MARGIN_TOP_DP = 8
        const val TOP_BAR_HORIZONTAL_MARGIN_DP = 10
        const val BRUSH_TOOLBAR_HEIGHT_DP = 56
        const val CROP_BOTTOM_RESERVED_HEIGHT_DP = 100
        const val SCRIM_END_ALPHA = 100 // ~40% opacity in ARGB
    }

    /**
     * Holds the window's original bar colors and appearance flags, from onAttachedToWindow until
     * onDetachedFromWindow restores them.
     */
    private val systemBarController = SystemBarController(context)
    private val processor = ImageRenderer()
    /**
     * Owns the undo and redo stacks. Every new edit in this class adds to undoStack, clears
     * redoStack and calls notifyDraftCountChanged, in that order.
     */
    private val draftManager = DraftManager()
    private val textGenerator = TextLayerRenderer(context)

    /**
     * Only switchFeature assigns this, and exitCurrentFeature relies on it still holding the old
     * mode when it runs.
     */
    private var currentFeature: EditFeature = EditFeature.IDLE
    /**
     * Non-null only between onLayerEditRequested and the confirm or cancel of the text panel.
     * While it is set, confirming text updates this layer instead of adding a new one.
     */
    private var editingTextLayer: FloatLayerView? = null

    // ===== 视图组件 =====
    private val transformLayout: ImageZoomLayout = ImageZoomLayout(context)
    /**
     * Becomes child 0 of transformLayout in init, so it is drawn beneath the strokes and the
     * floating layers.
     */
    private val imageDisplayView: CropStateSink = CropStateSink(context).apply {
        this.sourceImage = this@ImageEditView.sourceImage
        layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT,
        )
    }
    /**
     * Turns brush events into undo history and hides the on-screen chrome while a stroke is in
     * progress.
     */
    private val brushDrawListener = object : BrushDrawListener {
        // An erase that removes several paths becomes a single BrushDraft, so one undo step covers
        // the whole list of tokens.
        override fun onPathsErased(tokens: List<BrushPathToken>) {
            val draft = BrushDraft(tokens)
            draftManager.undoStack.add(draft)
            // Any new edit invalidates the redo history, so redo is cleared before the buttons are
            // refreshed.
            draftManager.redoStack.clear()
            draftManager.notifyDraftCountChanged()
        }

        override fun onPathCommitted(token: BrushPathToken) {
            val draft = BrushDraft(token)
            draftManager.undoStack.add(draft)
            draftManager.redoStack.clear()
            draftManager.notifyDraftCountChanged()
        }

        override fun onDrawStarted() {
            // Hides the top bar, feature bar, scrims and brush toolbar while the finger is down,
            // then restores them in onDrawEnded.
            showOperationViews(false)
        }

        override fun onDrawEnded() {
            showOperationViews(true)
        }
    }
    /**
     * Must be declared after brushDrawListener: Kotlin runs property initializers in declaration
     * order, so the listener has to exist before it is passed in here.
     */
    private val brushDrawView = GraffitiView(context, brushDrawListener)
    private val editFeatureBar = EditFeatureBar(context, this)
    private val topScrimView = createScrimView(isTop = true)
    private val bottomScrimView = createScrimView(isTop = false)
    /**
     * The top bar, brush toolbar and crop layout are nullable because they are created and removed
     * on demand. Code that touches them uses safe calls.
     */
    private var topBar: TopBar? = null
    private var brushToolBar: BrushToolBar? = null
    private var cropControlView: CropEditLayout? = null
    /**
     * Passes this view as the TextInputListener, so confirming or cancelling in the panel comes
     * back to onTextInputConfirmed or onTextInputCancelled.
     */
    private val textInputPanel = TextOverlayView(context, this@ImageEditView)

    /**
     * The listener built here records layer adds, removes and transform commits as drafts, and
     * routes edit requests into text mode.
     */
    private val floatLayerContainer = LayerContainerView(
        context,
        createFloatLayerContainerListener(),
    )

    // ===== 处理器 =====
    private val cropProcessor = CropController(
        sourceImage,
        transformLayout,
        imageDisplayView,
        brushDrawView,
        floatLayerContainer,
    )

    /**
     * Handed to every draft's undo and redo. Its getters read this view's properties at call time,
     * and applyCropState goes through cropProcessor.
     */
    private val editContext = createEditContext()

    // ===== 视图创建和初始化 =====

    init {
        // Gives a black surround wherever the image does not fill the view.
        setBackgroundColor(Color.BLACK)

        // Child indices inside transformLayout fix the drawing order: image at 0, strokes at 1,
        // floating layers at 2. All three therefore zoom and pan together.
        addView(transformLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        transformLayout.addView(imageDisplayView, 0)
        transformLayout.addView(brushDrawView, 1)
        transformLayout.addView(floatLayerContainer, 2)

        // Scrims are added after transformLayout so they tint the image edges, and the feature bar
        // is added after the bottom scrim so it sits above it.
        addView(topScrimView, createTopScrimLayoutParams())
        addView(bottomScrimView, createBottomScrimLayoutParams())
        addView(editFeatureBar, createBottomBarLayoutParams())

        // The top bar is built here rather than at its declaration. applyStatusBarInsetToTopBar
        // returns early when topBar is null, so the bar must be assigned before that call.
        topBar = createTopBar()
        addView(topBar, createTopBarLayoutParams())
        applyStatusBarInsetToTopBar()

        // The text panel is above every view added so far. The crop layout and the brush toolbar
        // are added later, so they stack above it.
        addView(textInputPanel, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        // The stroke layer starts hidden; entering idle or crop mode shows it only once paths
        // exist.
        brushDrawView.visibility = View.GONE
        textInputPanel.visibility = View.GONE

        // ===== 绑定数据 =====
        brushDrawView.setMosaicSourceBitmap(sourceImage)
        // The brush layer takes cropProcessor's crop state so that its strokes are positioned
        // against the same crop.
        brushDrawView.cropState = cropProcessor.cropState

        // ===== 草稿管理器监听 =====
        draftManager.onDraftCountChanged = object : DraftStateListener {
            // Only the top bar reacts to stack changes, by enabling or disabling the undo and redo
            // buttons.
            override fun onDraftStateChanged(canUndo: Boolean, canRedo: Boolean) {
                topBar?.setUndoRedoEnabled(canUndo, canRedo)
            }
        }
        // Pushes the initial empty state so both buttons start out disabled.
        draftManager.notifyDraftCountChanged()

        // ===== 变换回调：涂鸦/马赛克模式下变换时隐藏操作栏 =====
        transformLayout.onLiveTransformingChanged = { isTransforming ->
            if (currentFeature == EditFeature.GRAFFITI || currentFeature == EditFeature.MOSAIC) {
                // Only in graffiti or mosaic mode: the chrome hides while a pinch or pan is live
                // and returns when it ends.
                showOperationViews(!isTransforming)
            }
        }
    }

    /**
     * Produces a 70dp full-width bar pinned 30dp above the bottom edge.
     */
    private fun createBottomBarLayoutParams(): LayoutParams {
        val barHeight = DimensionUtil.toPixels(context, FEATURE_BAR_HEIGHT_DP.toFloat()).toInt()
        val bottomMargin = DimensionUtil.toPixels(context, FEATURE_BAR_BOTTOM_MARGIN_DP.toFloat()).toInt()
        return LayoutParams(LayoutParams.MATCH_PARENT, barHeight).apply {
            gravity = Gravity.BOTTOM
            this.bottomMargin = bottomMargin
        }
    }

    /**
     * The bottom scrim is 180dp tall and pinned to the bottom, so it covers the feature bar's
     * 100dp (70dp bar plus 30dp margin) with room to spare.
     */
    private fun createBottomScrimLayoutParams(): LayoutParams {
        val scrimHeight = DimensionUtil.toPixels(context, BOTTOM_SCRIM_HEIGHT_DP.toFloat()).toInt()
        return LayoutParams(LayoutParams.MATCH_PARENT, scrimHeight).apply {
            gravity = Gravity.BOTTOM
        }
    }

    /**
     * The bottom margin is 100dp, the same as the feature bar's height plus its margin, so the
     * 56dp brush toolbar sits directly above the feature bar.
     */
    private fun createBrushToolBarLayoutParams(): LayoutParams {
        val height = DimensionUtil.toPixels(context, BRUSH_TOOLBAR_HEIGHT_DP.toFloat()).toInt()
        val bottom = DimensionUtil.toPixels(
            context,
            CROP_BOTTOM_RESERVED_HEIGHT_DP.toFloat(),
        ).toInt()
        return LayoutParams(LayoutParams.MATCH_PARENT, height).apply {
            gravity = Gravity.BOTTOM
            bottomMargin = bottom
        }
    }

    /**
     * Builds the EditContext handed to every draft's undo and redo.
     */
    private fun createEditContext(): EditContext = object : EditContext {
        override val brushDrawView get() = this@ImageEditView.brushDrawView
        override val floatLayerContainer get() = this@ImageEditView.floatLayerContainer
        override val transformLayout get() = this@ImageEditView.transformLayout
        // Setting the state alone does not move anything on screen; updateCropArea must follow so
        // the displayed area matches the new state.
        override fun applyCropState(state: CropState) {
            cropProcessor.cropState = state
            cropProcessor.updateCropArea()
        }
    }

    /**
     * A top scrim runs from 100/255 black at its top edge down to transparent. A bottom scrim runs
     * the reverse way, so both darken only the outer edge.
     */
    private fun createScrimView(isTop: Boolean): View {
        val cornerColor = Color.argb(SCRIM_END_ALPHA, 0, 0, 0)
        val gradientColors = if (isTop) {
            intArrayOf(cornerColor, Color.TRANSPARENT)
        } else {
            intArrayOf(Color.TRANSPARENT, cornerColor)
        }
        return View(context).apply {
            background = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                gradientColors,
            )
            // Non-clickable, so the scrims do not consume touches and gestures reach the image
            // beneath them.
            isClickable = false
            isFocusable = false
        }
    }

    /**
     * Wires the top bar's buttons to cancel, undo and redo.
     */
    private fun createTopBar(): TopBar = TopBar(
        context,
        object : TopBarListener {
            override fun onCancelClicked() {
                this@ImageEditView.onCancelClicked()
            }

            // Undo pops the newest draft, reverts it through editContext and moves it onto the
            // redo stack. For example, with undo [A, B] and redo [], one undo reverts B and leaves
            // undo [A] and redo [B]. An empty stack does nothing.
            override fun onUndoClicked() {
                val undoStack = draftManager.undoStack
                if (undoStack.isEmpty()) {
                    return
                }
                val action = undoStack.removeAt(undoStack.lastIndex)
                action.undo(editContext)
                draftManager.redoStack.add(action)
                draftManager.notifyDraftCountChanged()
            }

            // Mirror of undo: the newest redo entry is re-applied and moved back onto the undo
            // stack. Redo does not clear anything.
            override fun onRedoClicked() {
                val redoStack = draftManager.redoStack
                if (redoStack.isEmpty()) {
                    return
                }
                val action = redoStack.removeAt(redoStack.lastIndex)
                action.redo(editContext)
                draftManager.undoStack.add(action)
                draftManager.notifyDraftCountChanged()
            }
        },
    )

    /**
     * The 40dp top bar is inset 10dp on each side and 8dp from the top.
     */
    private fun createTopBarLayoutParams(): LayoutParams {
        val topBarHeight = DimensionUtil.toPixels(context, TOP_BUTTON_HEIGHT_DP.toFloat()).toInt()
        val marginHorizontal = DimensionUtil.toPixels(context, TOP_BAR_HORIZONTAL_MARGIN_DP.toFloat()).toInt()
        return LayoutParams(LayoutParams.MATCH_PARENT, topBarHeight).apply {
            gravity = Gravity.TOP
            topMargin = DimensionUtil.toPixels(context, TOP_BAR_MARGIN_TOP_DP.toFloat()).toInt()
            marginStart = marginHorizontal
            marginEnd = marginHorizontal
        }
    }

    /**
     * Reuses the same 8dp top margin as the base value handed to ViewInsets.applyStatusBarInset.
     */
    private fun applyStatusBarInsetToTopBar() {
        val bar = topBar ?: return
        ViewInsets.applyStatusBarInset(bar, DimensionUtil.toPixels(context, TOP_BAR_MARGIN_TOP_DP.toFloat()).toInt())
    }

    /**
     * The top scrim is 120dp tall, enough to sit behind the 40dp bar and its margin.
     */
    private fun createTopScrimLayoutParams(): LayoutParams {
        val scrimHeight = DimensionUtil.toPixels(context, TOP_SCRIM_HEIGHT_DP.toFloat()).toInt()
        return LayoutParams(LayoutParams.MATCH_PARENT, scrimHeight).apply {
            gravity = Gravity.TOP
        }
    }

    // ===== 功能切换 =====

    override fun onCropClicked() {
        // Each feature button goes through toggleFeature, so pressing the button of the active
        // mode returns to idle.
        toggleFeature(EditFeature.CROP)
    }

    override fun onGraffitiClicked() {
        toggleFeature(EditFeature.GRAFFITI)
    }

    override fun onMosaicClicked() {
        toggleFeature(EditFeature.MOSAIC)
    }

    override fun onTextClicked() {
        toggleFeature(EditFeature.TEXT)
    }

    /**
     * For example, pressing crop while crop is active switches to IDLE; pressing mosaic while crop
     * is active switches to MOSAIC.
     */
    private fun toggleFeature(feature: EditFeature) {
        if (currentFeature == feature) {
            // 再次点击取消，退出到闲置模式
            switchFeature(EditFeature.IDLE)
        } else {
            switchFeature(feature)
        }
    }

    /**
     * The order matters: exitCurrentFeature dispatches on the old currentFeature, so it must run
     * before the assignment. enterFeature runs after it, so handlers that read currentFeature see
     * the new mode.
     */
    private fun switchFeature(newFeature: EditFeature) {
        // 退出当前模式
        exitCurrentFeature()

        // 更新状态
        currentFeature = newFeature

        // 进入新模式
        enterFeature(newFeature)

        // 更新按钮选中状态
        val graffitiButton = editFeatureBar.graffitiButton
        val textButton = editFeatureBar.textButton
        val cropButton = editFeatureBar.cropButton
        val mosaicButton = editFeatureBar.mosaicButton

        // Every button is cleared first, so at most one is selected afterwards, and none in IDLE.
        graffitiButton.isSelected = false
        textButton.isSelected = false
        cropButton.isSelected = false
        mosaicButton.isSelected = false

        when (newFeature) {
            EditFeature.IDLE -> { /* nothing selected */ }

            EditFeature.CROP -> cropButton.isSelected = true

            EditFeature.GRAFFITI -> graffitiButton.isSelected = true

            EditFeature.MOSAIC -> mosaicButton.isSelected = true

            EditFeature.TEXT -> textButton.isSelected = true
        }
    }

    /**
     * Crop removes its control layout, both brush modes share exitBrushMode, and text hides the
     * overlay panel.
     */
    private fun exitCurrentFeature() {
        when (currentFeature) {
            EditFeature.IDLE -> Unit

            EditFeature.CROP -> hideCropControlView()

            EditFeature.GRAFFITI, EditFeature.MOSAIC -> exitBrushMode()

            EditFeature.TEXT -> exitTextMode()
        }
    }

    /**
     * Graffiti and mosaic share enterBrushMode and differ only in the BrushMode they pass.
     */
    private fun enterFeature(feature: EditFeature) {
        when (feature) {
            EditFeature.IDLE -> enterIdleMode()

            EditFeature.CROP -> enterCropMode()

            EditFeature.GRAFFITI -> enterBrushMode(BrushMode.GRAFFITI)

            EditFeature.MOSAIC -> enterBrushMode(BrushMode.MOSAIC)

            EditFeature.TEXT -> enterTextMode()
        }
    }

    // ===== 进入各个模式 =====

    private fun enterIdleMode() {
        // 有笔触时显示画笔层，显示贴纸层并允许触摸
        brushDrawView.visibility = if (brushDrawView.paths.isEmpty()) View.GONE else View.VISIBLE
        // Idle is the only mode that re-enables floating layers, and single-finger panning of the
        // image is on again.
        floatLayerContainer.visibility = View.VISIBLE
        floatLayerContainer.setTouchEnabled(true)
        transformLayout.touchEnabled = true
        transformLayout.setOnTouchListener(transformLayout)
        transformLayout.allowSingleFingerPan = true
        // Restores the chrome that crop and text mode hide.
        showOperationViews(true)
    }

    /**
     * Enters crop mode. Strokes stay visible but cannot be drawn, and layers stay visible but not
     * touchable.
     */
    private fun enterCropMode() {
        // 切换到裁剪模式：禁用画笔和贴纸触摸，由 CropEditLayout 接管编辑
        brushDrawView.visibility = if (brushDrawView.paths.isEmpty()) View.GONE else View.VISIBLE
        brushDrawView.drawEnabled = false
        floatLayerContainer.visibility = View.VISIBLE
        floatLayerContainer.setTouchEnabled(false)
        // Any selected or editing layer drops back to INIT and is redrawn, so no selection handles
        // show during the crop. The active layer is then cleared.
        floatLayerContainer.activeLayer?.let { layer ->
            if (layer.status == LayerStatus.SELECTED || layer.status == LayerStatus.EDIT) {
                layer.status = LayerStatus.INIT
            }
            layer.invalidate()
        }
        floatLayerContainer.activeLayer = null
        // 裁剪前重置 transformLayout
        transformLayout.resetToInit()
        // Touch and single-finger pan stay on after the reset to the initial transform.
        transformLayout.touchEnabled = true
        transformLayout.setOnTouchListener(transformLayout)
        transformLayout.allowSingleFingerPan = true
        // Crop hides the standard chrome; showCropControlView then adds the crop layout, which
        // provides its own controls.
        showOperationViews(false)
        showCropControlView()
    }

    /**
     * Enters a brush mode. The stroke layer is made visible even with no paths so a first stroke
     * can start, and the eraser is switched off every time a brush mode is entered.
     */
    private fun enterBrushMode(mode: BrushMode) {
        brushDrawView.visibility = View.VISIBLE
        brushDrawView.mode = mode
        brushDrawView.eraserEnabled = false
        brushDrawView.drawEnabled = true
        floatLayerContainer.setTouchEnabled(false)
        // The same deselection as in crop mode, so the layers' handles do not overlap the strokes
        // being drawn.
        floatLayerContainer.activeLayer?.let { layer ->
            if (layer.status == LayerStatus.SELECTED || layer.status == LayerStatus.EDIT) {
                layer.status = LayerStatus.INIT
            }
            layer.invalidate()
        }
        floatLayerContainer.activeLayer = null
        // 禁用单指平移，单指用于绘制
        transformLayout.touchEnabled = true
        transformLayout.setOnTouchListener(transformLayout)
        // With single-finger pan off, one finger draws while transformLayout still handles other
        // gestures.
        transformLayout.allowSingleFingerPan = false
        showBrushToolBar(mode)
    }

    /**
     * Exits a brush mode. Strokes stay on screen; the idle mode entered afterwards hides the layer
     * only when no paths exist.
     */
    private fun exitBrushMode() {
        // 禁用绘制（但保留笔触内容）
        brushDrawView.drawEnabled = false
        // The toolbar fades out and is removed once the animation ends.
        hideBrushToolBar()
        // 恢复 floatLayerContainer 触摸
        floatLayerContainer.setTouchEnabled(true)
    }

    /**
     * Enters text mode. When editingTextLayer carries a TextLayerInfo, the panel is prefilled from
     * it; otherwise the panel opens for new text.
     */
    private fun enterTextMode() {
        showOperationViews(false)
        val targetLayer = editingTextLayer
        // This is null when adding new text, or when the layer's tag is not a TextLayerInfo. In
        // both cases the panel keeps its current text and colors.
        val existingInfo = targetLayer?.attachedTag as? TextLayerInfo

        // 获取颜色选择器视图
        val textColorSwatches = textInputPanel.swatchViews
        val palette = textInputPanel.palette
        val editText = textInputPanel.editText

        textInputPanel.visibility = View.VISIBLE

        if (existingInfo != null) {
            // 编辑模式：保留原文换行，光标置于末尾
            editText.setText(existingInfo.textLines.joinToString("\n"))
            editText.setSelection(editText.text.length)

            // 从 TextLayerInfo 恢复高亮状态和颜色
            val isHighlighted = (existingInfo.backgroundColor != null)
            textInputPanel.highlighted = isHighlighted
            // A highlighted layer keeps its chosen color as the background, so the palette is
            // searched for the background color. Otherwise the text color is used.
            val effectiveColor = existingInfo.backgroundColor ?: existingInfo.textColor
            textInputPanel.updateToggleStyle()

            // 在调色板中找到选中颜色的索引
            val colorIndex = palette.indexOf(effectiveColor)
            // A color found in the palette moves the selection ring; a color not in the palette is
            // applied directly in the else branch.
            if (colorIndex >= 0) {
                // 更新选中圆圈的视觉反馈
                if (colorIndex in textColorSwatches.indices) {
                    // 清除旧的选中圆圈
                    if (textInputPanel.selectedIndex < textColorSwatches.size) {
                        // The old ring is redrawn as unselected only if its index is within the
                        // swatch list.
                        textColorSwatches[textInputPanel.selectedIndex].background =
                            textInputPanel.createSwatchDrawable(palette[textInputPanel.selectedIndex], selected = false)
                    }
                    // 更新为新的选中圆圈
                    textInputPanel.selectedIndex = colorIndex
                    if (colorIndex < textColorSwatches.size) {
                        textColorSwatches[colorIndex].background =
                            textInputPanel.createSwatchDrawable(palette[colorIndex], selected = true)
                    }
                    // Reads back the color at the newly selected index, which is the color just
                    // matched.
                    val displayColor = palette[textInputPanel.selectedIndex]
                    // 根据高亮状态：高亮文字用亮度对比色，非高亮文字用选中颜色
                    val luminance = Color.red(displayColor) * 0.299 +
                        Color.green(displayColor) * 0.587 +
                        Color.blue(displayColor) * 0.114
                    // Weighted brightness uses 0.299·R + 0.587·G + 0.114·B. Yellow (255, 255, 0)
                    // gives about 226, above 150, so its contrast color is black; red (255, 0, 0)
                    // gives about 76, so white.
                    val contrastColor = if (luminance > 150.0) Color.BLACK else Color.WHITE
                    // Highlighted text sits on a colored background and uses the contrast color;
                    // plain text is drawn in the chosen color itself.
                    editText.setTextColor(if (textInputPanel.highlighted) contrastColor else displayColor)
                    // Applies the restored highlight state to the edit field's background.
                    textInputPanel.updateTextBackground()
                }
            } else {
                // 自定义颜色：不在调色板中，直接设置
                val displayColor = effectiveColor
                val luminance = Color.red(displayColor) * 0.299 +
                    Color.green(displayColor) * 0.587 +
                    Color.blue(displayColor) * 0.114
                val contrastColor = if (luminance > 150.0) Color.BLACK else Color.WHITE
                editText.setTextColor(if (textInputPanel.highlighted) contrastColor else displayColor)
                // This work is posted, so it runs on the panel's UI thread after the current pass
                // rather than right away.
                textInputPanel.post(TextOverlayRunnable(textInputPanel, 1))
            }
        }

        // Focus is requested at once, but the keyboard request is posted to run 200 ms later with
        // SHOW_IMPLICIT.
        editText.requestFocus()
        val imm = textInputPanel.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        editText.postDelayed({
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }, 200)
        // While the keyboard is visible the panel gets a 1dp bottom padding, and 0 otherwise. The
        // insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(textInputPanel) { v, insets ->
            val imeVisible = insets.isVisible(androidx.core.view.WindowInsetsCompat.Type.ime())
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, if (imeVisible) DimensionUtil.toPixels(v.context, 1f).toInt() else 0)
            insets
        }
        // Requests an insets dispatch so the listener just set runs immediately, instead of
        // waiting for the next insets change.
        textInputPanel.requestApplyInsets()

        // 清除当前选中的贴纸
        val activeText = floatLayerContainer.activeLayer
        // The active layer is deselected so no handles show under the panel. When editing,
        // editingTextLayer still refers to that layer.
        if (activeText != null) {
            if (activeText.status == LayerStatus.SELECTED || activeText.status == LayerStatus.EDIT) {
                activeText.status = LayerStatus.INIT
            }
            activeText.invalidate()
        }
        floatLayerContainer.activeLayer = null
    }

    /**
     * Exits text mode. editingTextLayer is left alone here; the confirm and cancel callbacks clear
     * it before they switch modes.
     */
    private fun exitTextMode() {
        textInputPanel.hideOverlay()
        showOperationViews(true)
    }

    // ===== 操作栏视图管理 =====

    private fun showOperationViews(show: Boolean) {
        // Uses GONE rather than INVISIBLE, and the brush toolbar is included only when it exists.
        val visibility = if (show) View.VISIBLE else View.GONE
        topBar?.visibility = visibility
        editFeatureBar.visibility = visibility
        topScrimView.visibility = visibility
        bottomScrimView.visibility = visibility
        brushToolBar?.visibility = visibility
    }

    // ===== 动画 =====

    private fun animateSlideIn(view: View) {
        // Fades in over 200 ms. setListener(null) drops any end listener left from an earlier
        // fade-out on the same view, so it cannot remove the view.
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate()
            .alpha(1f)
            .setDuration(ANIMATION_DURATION_MS)
            .setListener(null)
            .start()
    }

    /**
     * Fades out over 200 ms, then removes the view from this layout when the animation ends.
     */
    private fun animateSlideOutAndRemove(view: View) {
        view.animate()
            .alpha(0f)
            .setDuration(ANIMATION_DURATION_MS)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    removeView(view)
                }
            })
            .start()
    }

    // ===== 裁剪控制 =====

    private fun showCropControlView() {
        // Removes any stale crop layout, then reserves 100dp at the bottom and recomputes the crop
        // area before the new layout is built, so the layout starts with the reduced area.
        cropControlView?.let { removeView(it) }
        val bottomInset = DimensionUtil.toPixels(context, CROP_BOTTOM_RESERVED_HEIGHT_DP.toFloat()).toInt()
        cropProcessor.bottomInset = bottomInset
        cropProcessor.updateCropArea()
        cropControlView = CropEditLayout(context, transformLayout, cropProcessor, createCropControlListener())
        // The new crop layout is the topmost child and fills the view.
        addView(cropControlView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Does nothing when no crop layout exists. Otherwise it clears the field first, removes the
     * view, and gives the reserved 100dp back to the crop area.
     */
    private fun hideCropControlView() {
        val view = cropControlView ?: return
        cropControlView = null
        removeView(view)
        // 取消底部预留高度并刷新裁剪区域
        cropProcessor.bottomInset = 0
        cropProcessor.updateCropArea()
    }

    // ===== 涂鸦/马赛克模式 =====

    private fun showBrushToolBar(mode: BrushMode) {
        // A previous toolbar is removed at once, without fading, before the new one for this mode
        // is built.
        brushToolBar?.let { removeView(it) }
        brushToolBar = BrushToolBar(
            context,
            mode,
            object : BrushToolBarListener {
                // Picking a color always leaves eraser mode.
                override fun onColorSelected(color: Int) {
                    brushDrawView.eraserEnabled = false
                    brushDrawView.color = color
                }

                override fun onEraserSelected() {
                    brushDrawView.eraserEnabled = true
                }

                override fun onEraserDeselected() {
                    brushDrawView.eraserEnabled = false
                }

                override fun onMosaicShapeSelected(shape: MosaicShape) {
                    brushDrawView.mosaicShape = shape
                }
            },
        )
        addView(brushToolBar, createBrushToolBarLayoutParams())
        // brushToolBar was assigned just above, so the non-null assertion holds here.
        animateSlideIn(brushToolBar!!)
    }

    /**
     * The field is cleared right away, so a new toolbar can be created while the old one is still
     * fading out.
     */
    private fun hideBrushToolBar() {
        val toolBar = brushToolBar ?: return
        brushToolBar = null
        animateSlideOutAndRemove(toolBar)
    }

    // ===== 文字输入 =====

    override fun onTextInputConfirmed(textLayerInfo: TextLayerInfo) {
        // Confirming updates the layer being edited in place, or adds a new layer when nothing is
        // being edited. Either way the editor returns to idle.
        val editingLayer = editingTextLayer
        if (editingLayer != null) {
            updateTextLayer(editingLayer, textLayerInfo)
            editingTextLayer = null
        } else {
            addTextLayer(textLayerInfo)
        }
        switchFeature(EditFeature.IDLE)
    }

    /**
     * Cancelling drops the edited layer back to INIT and redraws it; a new layer is never created.
     */
    override fun onTextInputCancelled() {
        editingTextLayer?.let {
            it.status = LayerStatus.INIT
            it.invalidate()
        }
        editingTextLayer = null
        switchFeature(EditFeature.IDLE)
    }

    /**
     * Re-renders the layer bitmap from the new info and stores that info as the tag, so a later
     * edit can prefill the panel from it.
     */
    private fun updateTextLayer(layer: FloatLayerView, textInfo: TextLayerInfo) {
        val bitmap = textGenerator.renderTextLayer(textInfo)
        layer.attachedTag = textInfo
        layer.setImageBitmap(bitmap)
        layer.status = LayerStatus.INIT
        layer.invalidate()
    }

    /**
     * Returns the point horizontally centered and 40% of the way down the initial content,
     * relative to contentRect. For example, initContent spanning 0–1080 by 200–1200 with a
     * contentRect left/top of 0/100 gives (540, 500). It returns null if either rect is unknown.
     */
    private fun computeTextInitialCenter(): PointF? {
        val initContent = transformLayout.initContentLayout ?: return null
        val contentRect = transformLayout.contentRect ?: return null
        val contentH = initContent.height()
        val centerX = (initContent.centerX() - contentRect.left).toFloat()
        val centerY = contentH * 0.4f + initContent.top - contentRect.top
        return PointF(centerX, centerY)
    }

    /**
     * Renders the text into a bitmap, wraps it in a deletable floating layer tagged with its info,
     * and positions it above center when the content layout is known.
     */
    private fun addTextLayer(textInfo: TextLayerInfo) {
        val bitmap = textGenerator.renderTextLayer(textInfo)
        val layerView = FloatLayerView(context, floatLayerContainer)
        layerView.showDelete = true
        layerView.attachedTag = textInfo
        layerView.setImageBitmap(bitmap)
        // 初始位置居中偏上
        val initialCenter = computeTextInitialCenter()
        val layers = floatLayerContainer.layers
        if (initialCenter != null) {
            layerView.setPendingInitialCenter(initialCenter)
        }
        // The layer is added only if it is not already in the container's list.
        if (!layers.contains(layerView)) {
            layers.add(layerView)
            floatLayerContainer.addView(layerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            layerView.post(LayerPostTask(floatLayerContainer, layerView, 0))
            // Notifies the container's listener. The listener passed at construction records this
            // addition as a LayerDraft, which makes it undoable.
            floatLayerContainer.listener?.onLayerAdded(layerView)
        }
    }

    /**
     * Does nothing unless the context is an Activity with a window and bar state was saved on
     * attach. Otherwise it restores each saved value that is not null, then clears everything so
     * the next attach saves fresh values.
     */
    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val activity = systemBarController.context as? Activity ?: return
        val window = activity.window ?: return
        if (!systemBarController.saved) {
            return
        }
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        systemBarController.statusBarColor?.let { window.statusBarColor = it }
        systemBarController.navigationBarColor?.let { window.navigationBarColor = it }
        systemBarController.lightStatusBars?.let { controller.isAppearanceLightStatusBars = it }
        systemBarController.lightNavigationBars?.let { controller.isAppearanceLightNavigationBars = it }
        systemBarController.statusBarColor = null
        systemBarController.navigationBarColor = null
        systemBarController.lightStatusBars = null
        systemBarController.lightNavigationBars = null
        systemBarController.saved = false
    }

    /**
     * Bar state is saved only when nothing is saved already, so repeated attaches keep the first
     * values. The window then goes edge-to-edge with transparent bars, and isAppearanceLight… set
     * to false gives light-colored bar icons.
     */
    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val activity = systemBarController.context as? Activity
        if (activity != null) {
            val window = activity.window
            if (window != null) {
                val controller = WindowCompat.getInsetsController(window, window.decorView)
                // 首次进入时保存原有的系统栏状态
                if (!systemBarController.saved) {
                    systemBarController.statusBarColor = window.statusBarColor
                    systemBarController.navigationBarColor = window.navigationBarColor
                    systemBarController.lightStatusBars = controller.isAppearanceLightStatusBars
                    systemBarController.lightNavigationBars = controller.isAppearanceLightNavigationBars
                    systemBarController.saved = true
                }
                WindowCompat.setDecorFitsSystemWindows(window, false)
                window.statusBarColor = Color.TRANSPARENT
                window.navigationBarColor = Color.TRANSPARENT
                controller.isAppearanceLightStatusBars = false
                controller.isAppearanceLightNavigationBars = false
            }
        }
        // Dispatches insets again, now that the decor no longer fits system windows.
        ViewCompat.requestApplyInsets(this)
        // Starts fetchFeatureConfig in CompressionScope.scope without waiting for it to finish.
        CompressionScope.scope.launch { FeatureUsageReporter.fetchFeatureConfig() }
    }

    /**
     * Returns false in idle so the caller handles back itself. In any other mode it cancels that
     * mode and returns true.
     */
    fun onBackPressed(): Boolean {
        if (currentFeature == EditFeature.IDLE) {
            return false
        }

        // 执行当前功能的取消逻辑
        when (currentFeature) {
            // Crop finishes through the crop layout's listener with a null change. The listener
            // from createCropControlListener records no draft for null and returns to idle. If no
            // crop layout exists, nothing happens, but true is still returned.
            EditFeature.CROP -> cropControlView?.listener?.onCropSessionFinished(null)
            EditFeature.TEXT -> onTextInputCancelled()
            EditFeature.IDLE -> Unit
            else -> switchFeature(EditFeature.IDLE)
        }
        return true
    }

    // ===== 操作结果处理 =====

    private fun generateEditedBitmap(): Bitmap {
        // Stroke rendering is captured as a lambda that is null when there are no paths, so it is
        // only called when there is something to draw.
        val hasBrushPaths = !brushDrawView.paths.isEmpty()
        val brushPaths = brushDrawView.paths
        val drawBrushPaths: ((Canvas, RectF, Int, Int) -> Unit)? = if (!hasBrushPaths) null else drawer@{ canvas, cropRect, bitmapWidth, bitmapHeight ->
            if (brushPaths.isEmpty()) {
                return@drawer
            }
            val mosaicBitmap = brushDrawView.mosaicBitmap
            // Without a mosaic bitmap, mosaic paths are skipped and only graffiti is drawn.
            if (mosaicBitmap != null) {
                // Draw mosaic paths into a layer, then fill them with the
                // mosaic bitmap using SRC_IN.
                val mosaicPaths = brushPaths.filter { it.mode == BrushMode.MOSAIC }
                if (mosaicPaths.isNotEmpty()) {
                    // Mosaic paths are drawn into an offscreen layer as a mask. The SRC_IN draw
                    // then keeps mosaic pixels only where the mask was painted, and restoreToCount
                    // composites the masked result onto the image.
                    val saveCount = canvas.saveLayer(
                        0f,
                        0f,
                        bitmapWidth.toFloat(),
                        bitmapHeight.toFloat(),
                        null,
                    )
                    for (path in mosaicPaths) {
                        brushDrawView.drawMosaicPath(
                            canvas,
                            path,
                            cropRect,
                        )
                    }
                    val srcInPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                    }
                    canvas.drawBitmap(mosaicBitmap, null, cropRect, srcInPaint)
                    canvas.restoreToCount(saveCount)
                }
            }
            // Render graffiti paths on top.
            brushDrawView.drawGraffiti(
                canvas,
                cropRect,
            )
        }

        // Each entry gives center, width and height as fractions of the content, plus a rotation
        // and a bitmap.
        val pasters = floatLayerContainer.allPasters
        val paint = processor.paint
        val cropState = cropProcessor.cropState

        // Step 1: Use source image at full resolution
        val source = this.sourceImage
        val rotation = cropState.rotation
        // The crop rect is in fractions of the source, from 0 to 1, which is why it is multiplied
        // by the bitmap size and compared with 0 and 1.
        val crop = cropState.cropRect

        // Step 1.5: Crop to fit frame (only when crop rect is non-trivial)
        var working = source
        // The full rect (0, 0, 1, 1) skips the copy entirely.
        val isNontrivialCrop = crop.left != 0f || crop.top != 0f ||
            crop.right != 1f || crop.bottom != 1f
        if (isNontrivialCrop) {
            // For example, width 1000 with crop.left 0.1 and crop width 0.5 gives l = 100 and w =
            // 500. The bounds keep l inside the bitmap and w between 1 and the pixels remaining to
            // the right.
            val l = (crop.left * working.width).toInt().coerceIn(
                0,
                working.width - 1,
            )
            val t = (crop.top * working.height).toInt().coerceIn(
                0,
                working.height - 1,
            )
            val w = (crop.width() * working.width).toInt().coerceIn(
                1,
                working.width - l,
            )
            val h = (crop.height() * working.height).toInt().coerceIn(
                1,
                working.height - t,
            )
            // createBitmap with a rectangle returns the cropped region as a new bitmap; the source
            // is not changed.
            working = Bitmap.createBitmap(working, l, t, w, h)
        }

        // Upscale to minimum target size
        val hasOverlays = hasBrushPaths || pasters.isNotEmpty()
        // Upscaling is driven by the shorter side: at least 1080px when there are strokes or
        // layers, otherwise at least 64px.
        val minTarget = minOf(working.width, working.height)
        val targetSize = if (minTarget <= 0) 1 else if (hasOverlays) 1080 else 64
        // For example, a 540×720 crop with layers scales by 1080/540 = 2 to 1080×1440. Without
        // overlays, 540 is already at least 64, so the scale stays 1.
        val scale = if (minTarget > 0 && minTarget < targetSize) {
            targetSize.toFloat() / minTarget
        } else {
            1f
        }

        // The brush branch also applies the upscale, because it draws the image into a canvas that
        // is already brushW × brushH.
        if (hasBrushPaths && drawBrushPaths != null) {
            val brushW = (working.width * scale).toInt().coerceAtLeast(1)
            val brushH = (working.height * scale).toInt().coerceAtLeast(1)
            // The lower bound keeps the divisions below from dividing by zero on an empty crop.
            val cropW = crop.width().coerceAtLeast(0.0001f)
            val cropH = crop.height().coerceAtLeast(0.0001f)
            // Maps the whole uncropped image into output pixels so strokes land correctly. With
            // crop.left 0.25, crop width 0.5 and brushW 1000, the full width is 2000 and the rect
            // runs horizontally from −500 to 1500.
            val brushCropRect = RectF(
                -crop.left * (brushW.toFloat() / cropW),
                -crop.top * (brushH.toFloat() / cropH),
                -crop.left * (brushW.toFloat() / cropW) + brushW.toFloat() / cropW,
                -crop.top * (brushH.toFloat() / cropH) + brushH.toFloat() / cropH,
            )
            val brushResult = Bitmap.createBitmap(brushW, brushH, Bitmap.Config.ARGB_8888)
            val brushCanvas = Canvas(brushResult)
            brushCanvas.drawBitmap(
                working,
                null,
                RectF(0f, 0f, brushW.toFloat(), brushH.toFloat()),
                paint,
            )
            // Strokes are drawn after the image so they appear on top of it.
            drawBrushPaths(brushCanvas, brushCropRect, brushW, brushH)
            working = brushResult
        } else if (scale > 1.0001f) {
            val newW = (working.width * scale).toInt().coerceAtLeast(1)
            val newH = (working.height * scale).toInt().coerceAtLeast(1)
            val scaled = Bitmap.createBitmap(newW, newH, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(scaled)
            canvas.drawBitmap(
                working,
                null,
                RectF(0f, 0f, newW.toFloat(), newH.toFloat()),
                paint,
            )
            working = scaled
        }

        // Step 2: Rotate
        val normalizedRotation = ((rotation % 360) + 360) % 360
        // The rotation is first normalized into 0..359, so −90 becomes ((−90 % 360) + 360) % 360 =
        // 270. Zero skips the rotation copy.
        if (normalizedRotation != 0) {
            val matrix = Matrix()
            matrix.postRotate(normalizedRotation.toFloat())
            // For 90 and 270 degrees the resulting bitmap's width and height are swapped; filter
            // true smooths the resampling.
            working = Bitmap.createBitmap(working, 0, 0, working.width, working.height, matrix, true)
        }

        // Step 3: Draw float layers (stickers/text)
        if (pasters.isEmpty()) {
            // With no floating layers, the cropped, scaled and rotated bitmap is the result.
            return working
        }

        // Drawing needs a mutable bitmap, so layers are painted onto an ARGB_8888 copy.
        val result = working.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(result)

        // After rotation, the effective content w/h may swap
        val effectiveContentW = if (normalizedRotation == 90 || normalizedRotation == 270) result.height.toFloat() else result.width.toFloat()
        // Layer sizes are fractions of the content before rotation, so for 90 and 270 degrees the
        // output's sides are swapped back when sizing layers.
        val effectiveContentH = if (normalizedRotation == 90 || normalizedRotation == 270) result.width.toFloat() else result.height.toFloat()

        for (info in pasters) {
            val rawCX = info.centerXNorm
            val rawCY = info.centerYNorm
            // Transform position by rotation
            val cxNorm: Float
            val cyNorm: Float
            // Rotates each layer's fractional center to match the image. For example, at 90
            // degrees, (0.2, 0.3) becomes (1 − 0.3, 0.2) = (0.7, 0.2); at 180 degrees, it becomes
            // (0.8, 0.7).
            when (normalizedRotation) {
                90 -> {
                    cxNorm = 1f - rawCY
                    cyNorm = rawCX
                }
                180 -> {
                    cxNorm = 1f - rawCX
                    cyNorm = 1f - rawCY
                }
                270 -> {
                    cxNorm = rawCY
                    cyNorm = 1f - rawCX
                }
                else -> {
                    cxNorm = rawCX
                    cyNorm = rawCY
                }
            }
            // The center uses the rotated output's own width and height.
            val cx = cxNorm * result.width
            val cy = cyNorm * result.height
            val w = info.widthNorm * effectiveContentW
            val h = info.heightNorm * effectiveContentH
            val rotation = info.rotation

            // The canvas is rotated by the layer's rotation in degrees about its center, and the
            // bitmap is drawn into a w × h box centered there. Restoring in finally resets the
            // canvas before the next layer even if a draw throws.
            val save = canvas.save()
            canvas.rotate(rotation, cx, cy)
            try {
                val left = cx - w / 2f
                val top = cy - h / 2f
                val right = cx + w / 2f
                val bottom = cy + h / 2f
                val dst = RectF(left, top, right, bottom)
                canvas.drawBitmap(info.bitmap, null, dst, paint)
            } finally {
                canvas.restoreToCount(save)
            }
        }

        return result
    }

    /**
     * Both stacks are cleared and the buttons refreshed before the listener is told about the
     * cancellation.
     */
    fun onCancelClicked() {
        draftManager.undoStack.clear()
        draftManager.redoStack.clear()
        draftManager.notifyDraftCountChanged()
        listener.onEditCancelled()
    }

    /**
     * The bitmap is rendered before the history is cleared, then handed to the listener.
     */
    override fun onConfirmClicked() {
        val resultBitmap = generateEditedBitmap()
        draftManager.undoStack.clear()
        draftManager.redoStack.clear()
        draftManager.notifyDraftCountChanged()
        listener.onEditCompleted(resultBitmap)
    }

    // ===== 裁剪控制回调 =====

    private fun createCropControlListener(): CropControlListener = object : CropControlListener {
        // A null change means the crop session ended without a change, so no draft is recorded.
        // Either way the editor returns to idle, which removes the crop layout through
        // exitCurrentFeature.
        override fun onCropSessionFinished(change: CropChange?) {
            if (change != null) {
                val draft = CropDraft(change.before, change.after)
                draftManager.undoStack.add(draft)
                draftManager.redoStack.clear()
                draftManager.notifyDraftCountChanged()
            }
            switchFeature(EditFeature.IDLE)
        }
    }

    /**
     * Each layer add, remove or committed transform becomes one draft. A transform draft keeps
     * both its before and after states so it can go in either direction.
     */
    private fun createFloatLayerContainerListener(): FloatLayerListener = object : FloatLayerListener {
        override fun onLayerAdded(layer: FloatLayerView) {
            val draft = LayerDraft(layer, 0)
            draftManager.undoStack.add(draft)
            draftManager.redoStack.clear()
            draftManager.notifyDraftCountChanged()
        }

        override fun onLayerRemoved(layer: FloatLayerView) {
            val draft = LayerDraft(layer, 1)
            draftManager.undoStack.add(draft)
            draftManager.redoStack.clear()
            draftManager.notifyDraftCountChanged()
        }

        override fun onLayerTransformCommitted(
            layer: FloatLayerView,
            before: LayerTransform,
            after: LayerTransform,
        ) {
            val draft = TransformDraft(
                layer,
                before,
                after,
            )
            draftManager.undoStack.add(draft)
            draftManager.redoStack.clear()
            draftManager.notifyDraftCountChanged()
        }

        // If text mode is already active, switchFeature still exits and re-enters it, which
        // prefills the panel from the newly requested layer.
        override fun onLayerEditRequested(layer: FloatLayerView) {
            editingTextLayer = layer
            switchFeature(EditFeature.TEXT)
        }
    }

    /**
     * When the size changes, the crop area is recomputed in a posted task, so it runs after this
     * layout pass with the new dimensions.
     */
    public override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
    ) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            post { cropProcessor.updateCropArea() }
        }
    }
}
