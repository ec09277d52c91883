package app.carousel;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.C_2;

import com.google.android.material.carousel.CarouselLayoutManager;

/**
 * Mode 0 reports zero offsets and no direction; mode 1 keeps the base behavior with a fixed speed.
 */
public final class CarouselSmoothScroller extends C_2 {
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
  public int b(View targetView, int hint) {
    return mode == 0 ? 0 : super.b(targetView, hint);
  }

  @Override
  public int c(View targetView, int hint) {
    return mode == 0 ? 0 : super.c(targetView, hint);
  }

  @Override
  public float d(DisplayMetrics displayMetrics) {
    // Density-scaled: 100 / 400 dpi gives 0.25.
    return mode == 1 ? 100.0f / displayMetrics.densityDpi : super.d(displayMetrics);
  }

  @Override
  public PointF f(int targetPosition) {
    return mode == 0 ? null : super.f(targetPosition);
  }
}
