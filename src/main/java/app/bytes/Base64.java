/*
 * Holds the 64-character standard Base64 alphabet as bytes, converted from a string once when the
 * class loads.
 */
package app.bytes;

public abstract class Base64 {
  public static final byte[] BASE64_ALPHABET;

  static {
    BASE64_ALPHABET = app.common.Callbacks.toByteString("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").data;
    app.common.Callbacks.toByteString("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
  }
}
