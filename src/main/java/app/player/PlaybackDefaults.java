package app.player;

/**
 * Holds the default {@link CacheReader}.
 */
public interface PlaybackDefaults {
  /**
   * Implementers share the single CacheReader.INSTANCE through this constant.
   */
  CacheReader DEFAULTS = CacheReader.INSTANCE;
}
