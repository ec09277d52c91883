package app.player;

/**
 * Player stream type.
 */
public enum StreamType {
  /**
   * Declaration order fixes ordinal values; reordering changes them.
   */
  UNKNOWN,
  SMOOTH,
  DYNAMIC_ADAPTIVE,
  HTTP_LIVE
}
