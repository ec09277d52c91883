/*
 * Mutable holder for one byte array reference, which starts out null.
 */
package app.crypto;

public final class ByteArrayHolder {

  public byte[] bytes;

}
