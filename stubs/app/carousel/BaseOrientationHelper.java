// Stand-in for Material's package-private carousel orientation helper base.
package app.carousel;

public abstract class BaseOrientationHelper {
    /**
     * This stub ignores both arguments.
     */
    public BaseOrientationHelper(int orientation, int unused) {
    }

    public abstract int getTotalSpace();

    public abstract int getStartAfterPadding();

    public abstract int getEndAfterPadding();

    public abstract int getEndPadding();

    public abstract int getDecoratedMeasurement();
}
