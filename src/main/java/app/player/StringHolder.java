package app.player;

/**
 * Object representing a String value.
 */
public final class StringHolder {
  /**
   * Current String this object represents.
   */
  public String value;
}
