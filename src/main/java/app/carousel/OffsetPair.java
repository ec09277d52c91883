/*
 * Mutable pair of float offsets, one per axis, with no behaviour.
 */
package app.carousel;

public final class OffsetPair {
  public float offsetX;
  public float offsetY;
}
