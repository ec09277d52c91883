/*
 * Builds a SecureRandom and uses it to make random bytes and hex strings. createSecureRandom wraps
 * a base source in a Bouncy Castle CTR DRBG over AES. On API 26 and above it prefers
 * getInstanceStrong, and otherwise falls back to SHA1PRNG. If building the DRBG throws, the base
 * source is returned instead, and reportedFailure lets only the first such error be handled.
 */
package app.crypto;

import android.os.Build;

import org.bouncycastle.util.encoders.Hex;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.prng.SP800SecureRandomBuilder;

public abstract class SecureRandoms {

  public static boolean reportedFailure = true;

  public static SecureRandom createSecureRandom() {
    SecureRandom secureRandom = null;
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        secureRandom = SecureRandom.getInstanceStrong();
    } catch (NoSuchAlgorithmException ignored) {
    }
    try {
      if (secureRandom == null)
        secureRandom = SecureRandom.getInstance("SHA1PRNG");
      final BlockCipher blockCipher = new AESEngine();
      // The 32-byte nonce is drawn from the base source before that source is wrapped.
      byte[] nonce = new byte[256 / Byte.SIZE];
      secureRandom.nextBytes(nonce);
      return new SP800SecureRandomBuilder(secureRandom, true)
              .setEntropyBitsRequired(256 + 128).buildCTR(blockCipher, 256, nonce, false);
    } catch (NoSuchAlgorithmException e) {
      // ignore failure
    } catch (Throwable ex) {
      if (reportedFailure) {
        reportedFailure = false;
        ex.getMessage();
      }
    }
    return secureRandom;
  }

  public static byte[] randomBytes(int length) {
    SecureRandom random = createSecureRandom();
    // A null source gives an empty array whatever length was asked. Otherwise randomHexString
    // gives two hex characters per byte, so 16 bytes make 32 characters.
    if (random == null)
      return new byte[0];
    byte[] data = new byte[length];
    random.nextBytes(data);
    return data;
  }

  public static String randomHexString(int bytes) {
    return Hex.toHexString(randomBytes(bytes));
  }

}
