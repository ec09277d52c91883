/*
 * Holds one decoded entry: the control code read for it and the URL built from its base and path
 * strings; toString prints both.
 */
package app.ait;

import androidx.media3.common.Metadata;

public final class AitEntry implements Metadata.Entry {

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
