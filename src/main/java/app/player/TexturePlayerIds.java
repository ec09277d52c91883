package app.player;

import app.util.MediaUtils;

/**
 * Pair of shared texture ID to player ID.
 */
public final class TexturePlayerIds {
  public final long playerId;

  public final long textureId;

  /**
   * Creates a new pair of IDs.
   *
   * @param playerId Player ID
   * @param textureId Shared texture ID
   */
  public TexturePlayerIds(
      long playerId, long textureId) {
    this.playerId = playerId;
    this.textureId = textureId;
  }

  @Override
  public boolean equals(Object o) {
    // Requires the exact class, so only TexturePlayerIds instances compare equal.
    if (o == null || !o.getClass().equals(TexturePlayerIds.class)) {
      return false;
    }
    if (this == o) {
      return true;
    }
    TexturePlayerIds other = (TexturePlayerIds) o;

    return MediaUtils.areEqual(playerId, other.playerId) && MediaUtils.areEqual(
        this.textureId, other.textureId);
  }

  @Override
  public int hashCode() {
    // Seeded with the class hash, then folds both fields with 31, matching the fields equals
    // compares.
    int hash = TexturePlayerIds.class.hashCode();
    hash = hash * 31 + MediaUtils.hashOf(playerId);
    hash = hash * 31 + MediaUtils.hashOf(textureId);

    return hash;
  }

  @Override
  public String toString() {
    return "TexturePlayerIds("
        + "playerId=" + playerId
        + ", textureId=" + textureId
        + ")";
  }
}
