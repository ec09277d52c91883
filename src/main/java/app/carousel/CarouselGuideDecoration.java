/*
 * Draws debug guide lines over a carousel RecyclerView, one line per Keyline in debugItems, using
 * the parent's CarouselLayoutManager. The stroke width is reloaded from a Material dimension on
 * every draw, and each line's colour is a blend of magenta and blue. The manager's D0() result
 * picks the axis, and the endpoints come from its q helper.
 */
package app.carousel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView.ItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.State;

import com.google.android.material.R;
import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.ArrayList;
import java.util.List;

public final class CarouselGuideDecoration extends ItemDecoration {

  public final Paint paint = new Paint();
  /**
   * Lines drawn per frame equal this list's size; when it is empty, nothing is drawn.
   */
  public final List<Keyline> debugItems = new ArrayList<Keyline>();

  public CarouselGuideDecoration() {
    paint.setStrokeWidth(5.0f);
    paint.setColor(Color.MAGENTA);
  }

  @Override
  public void onDrawOver(Canvas canvas, RecyclerView parent, State state) {
    super.onDrawOver(canvas, parent, state);

    float dimensionPixelSize =
        parent.getResources().getDimension(R.dimen.m3_carousel_debug_keyline_width);
    paint.setStrokeWidth(dimensionPixelSize);
    for (Keyline item : debugItems) {
      // Blend the two guide colors; a zero ratio keeps the first one.
      float ratio = 0.0f;
      float inverseRatio = 1.0f - ratio;
      // With ratio 0, inverseRatio is 1, so red = 255*1 + 0*0 = 255, and every line comes out
      // magenta.
      float alpha = Color.alpha(Color.MAGENTA) * inverseRatio + Color.alpha(Color.BLUE) * ratio;
      float red = Color.red(Color.MAGENTA) * inverseRatio + Color.red(Color.BLUE) * ratio;
      float green = Color.green(Color.MAGENTA) * inverseRatio + Color.green(Color.BLUE) * ratio;
      float blue = Color.blue(Color.MAGENTA) * inverseRatio + Color.blue(Color.BLUE) * ratio;
      paint.setColor(Color.argb((int) alpha, (int) red, (int) green, (int) blue));
      // Nothing in the loop depends on the item, so every line drawn in one pass has the same
      // coordinates. With D0() true, the line runs along x 0 from the decorated measurement to the
      // total space; otherwise it runs along y 0 between the start and end after padding.
      if (((CarouselLayoutManager) parent.getLayoutManager()).D0()) {
        canvas.drawLine(
            0f,
            ((CarouselLayoutManager) parent.getLayoutManager()).q.getDecoratedMeasurement(),
            0f,
            ((CarouselLayoutManager) parent.getLayoutManager()).q.getTotalSpace(),
            paint);
      } else {
        canvas.drawLine(
            ((CarouselLayoutManager) parent.getLayoutManager()).q.getStartAfterPadding(),
            0f,
            ((CarouselLayoutManager) parent.getLayoutManager()).q.getEndAfterPadding(),
            0f,
            paint);
      }
    }
  }
}
