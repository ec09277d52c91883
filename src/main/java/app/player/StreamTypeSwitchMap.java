/*
 * SS, DASH and HLS get cases 1, 2 and 3; every other StreamProtocol constant keeps the array's
 * default of 0.
 */
package app.player;

/**
 * Maps {@link StreamProtocol} ordinals to switch case numbers.
 */
public abstract class StreamTypeSwitchMap {
  public static final int[] STREAM_PROTOCOL_SWITCH_MAP = new int[StreamProtocol.values().length];

  static {
    // Each assignment has its own try, so a missing constant's NoSuchFieldError skips only that
    // entry and leaves the others set.
    try {
      STREAM_PROTOCOL_SWITCH_MAP[StreamProtocol.SS.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      STREAM_PROTOCOL_SWITCH_MAP[StreamProtocol.DASH.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      STREAM_PROTOCOL_SWITCH_MAP[StreamProtocol.HLS.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
  }
}
