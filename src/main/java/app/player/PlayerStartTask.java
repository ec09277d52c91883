package app.player;

import androidx.media3.common.MediaItem;
import app.playback.PlayerBase;
import app.session.ConfigStore;
import app.session.PlaybackConfig;
import app.session.PlaybackConfigBuilder;

/**
 * Runnable that sets the media item, seeks to the start position and optionally starts playback.
 */
public final class PlayerStartTask implements Runnable {
  public final PlaybackOwner owner;

  public final MediaItem source;

  public final long positionMs;

  public final boolean playWhenReady;

  /**
   * Creates new player start task, ready to be executed.
   *
   * @param owner Parent task owner
   * @param source Player media source
   * @param positionMs Start position
   * @param playWhenReady Should start playing
   */
  public PlayerStartTask(PlaybackOwner owner,
      MediaItem source, long positionMs, boolean playWhenReady) {
    this.owner = owner;
    this.source = source;
    this.positionMs = positionMs;
    this.playWhenReady = playWhenReady;
  }

  @Override
  public void run() {
    final androidx.media3.exoplayer.q_2 player = this.owner.player;
    if (this.owner.released) {
      return;
    }
    ConfigStore configStore = this.owner.configStore;
    if (configStore == null) {
      return;
    }
    // Copies the current config with enabled false and the new item, and stores it before seeking.
    PlaybackConfig configuration = configStore.getConfig();
    PlaybackConfigBuilder builder = new PlaybackConfigBuilder(configuration);
    builder.setEnabled(false);
    builder.setMediaItem(this.source);
    configStore.setConfig(new PlaybackConfig(builder));

    // Assumes the player is both a PlayerBase and an E_2; otherwise the cast throws
    // ClassCastException.
    PlayerBase basePlayer = (PlayerBase) player;
    androidx.media3.exoplayer.E_2 exoPlayer = (androidx.media3.exoplayer.E_2) basePlayer;
    // Seeks to positionMs at the index u() returns.
    basePlayer.seekInternal(exoPlayer.u(), false, this.positionMs);
    // Playback starts only when requested.
    if (this.playWhenReady) {
      exoPlayer.c0();
      exoPlayer.Z(1, true);
    }
  }
}
