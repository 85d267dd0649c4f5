/*
 * Supplies a SHA-1 digest and version 5 to the hashed name generator; the base class keeps only
 * the first 16 of its 20 bytes, and 5 << 4 = 0x50 marks byte 6.
 */
package com.drabenix.util.uuid;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class SHA1NameGenerator extends AbstractHashedNameGenerator {

  public static final int VERSION = 5;

  public final int getVersion() {
    return VERSION;
  }

  protected final MessageDigest getDigest() {
    MessageDigest messageDigest = null;
    try {
      messageDigest = MessageDigest.getInstance("SHA-1");
    } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
      assert false : "SHA-1 MUST BE SUPPORTED BY THE JRE!";
    }
    return messageDigest;
  }

  protected final int getVersionMask() {
    return VERSION << 4;
  }
}
