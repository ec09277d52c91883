/*
 * Supplies extents for a CarouselLayoutManager by reading its fields and padding methods,
 * switching on the orientation passed in. The superclass receives the opposite orientation and 0.
 * Any orientation other than HORIZONTAL falls through the default label into the VERTICAL branch.
 * For HORIZONTAL, start and end are inset by padding, while the end padding and decorated
 * measurement are 0.
 */
package app.carousel;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselOrientationHelper extends BaseOrientationHelper {

  public final int orientation;

  public final CarouselLayoutManager layoutManager;

  public CarouselOrientationHelper(CarouselLayoutManager layoutManager, int orientation) {
    super(
        (orientation == RecyclerView.VERTICAL
                ? RecyclerView.HORIZONTAL
                : RecyclerView.VERTICAL),
        0);

    this.orientation = orientation;
    this.layoutManager = layoutManager;
  }

  @Override
  public int getTotalSpace() {
    switch (orientation) {
      case RecyclerView.HORIZONTAL:
        return layoutManager.o;
      case RecyclerView.VERTICAL:
      default:
        return layoutManager.o - layoutManager.D();
    }
  }

  @Override
  public int getStartAfterPadding() {
    switch (orientation) {
      case RecyclerView.HORIZONTAL:
        return layoutManager.E();
      case RecyclerView.VERTICAL:
      default:
        return 0;
    }
  }

  @Override
  public int getEndAfterPadding() {
    switch (orientation) {
      case RecyclerView.HORIZONTAL:
        return layoutManager.n - layoutManager.F();
      case RecyclerView.VERTICAL:
      default:
        return layoutManager.n;
    }
  }

  @Override
  public int getEndPadding() {
    switch (orientation) {
      case RecyclerView.HORIZONTAL:
        return 0;
      case RecyclerView.VERTICAL:
      default:
        // End padding is nonzero only when the orientation is not HORIZONTAL and E0() is true; it
        // then equals n.
        return layoutManager.E0() ? layoutManager.n : 0;
    }
  }

  @Override
  public int getDecoratedMeasurement() {
    switch (orientation) {
      case RecyclerView.HORIZONTAL:
        return 0;
      case RecyclerView.VERTICAL:
      default:
        return layoutManager.G();
    }
  }
}
