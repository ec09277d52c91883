/*
 * A smooth scroller whose behaviour is fixed by the constructor used. The constructor taking a
 * CarouselLayoutManager sets mode 0: both visibility offsets become 0 and the scroll vector null,
 * while speed stays the default. The context-only constructor sets mode 1, which defers to
 * LinearSmoothScroller except for speed.
 */
package app.carousel;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselSmoothScroller extends LinearSmoothScroller {
  public final int mode;

  public CarouselSmoothScroller(CarouselLayoutManager layoutManager, Context context) {
    super(context);
    this.mode = 0;
  }

  public CarouselSmoothScroller(Context context) {
    super(context);
    this.mode = 1;
  }

  @Override
  public int calculateDxToMakeVisible(View targetView, int hint) {
    return mode == 0 ? 0 : super.calculateDxToMakeVisible(targetView, hint);
  }

  @Override
  public int calculateDyToMakeVisible(View targetView, int hint) {
    return mode == 0 ? 0 : super.calculateDyToMakeVisible(targetView, hint);
  }

  @Override
  public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
    // Mode 1 moves at 100 ms per inch; at densityDpi 400, each pixel takes 0.25 ms.
    return mode == 1 ? 100.0f / displayMetrics.densityDpi : super.calculateSpeedPerPixel(displayMetrics);
  }

  @Override
  public PointF computeScrollVectorForPosition(int targetPosition) {
    return mode == 0 ? null : super.computeScrollVectorForPosition(targetPosition);
  }
}
