package app.ait;

import app.media.MetadataEntry;

/**
 * One decoded entry: a control code and the URL joined from base and extension.
 */
public final class AitEntry implements MetadataEntry {

  public final int controlCode;

  public final String url;

  public AitEntry(int controlCode, String url) {
    this.controlCode = controlCode;
    this.url = url;
  }

  @Override
  public final String toString() {
    return "Ait("
        + "controlCode=" + controlCode
        + ",url=" + url
        + ")";
  }
}
