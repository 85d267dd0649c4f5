/*
 * Supplies an MD5 digest and version 3 to the hashed name generator; its mask 3 << 4 = 0x30 puts 3
 * in the high nibble of byte 6.
 */
package com.drabenix.util.uuid;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class MD5NameGenerator extends AbstractHashedNameGenerator {

  public static final int VERSION = 3;

  public final int getVersion() {
    return VERSION;
  }

  protected final MessageDigest getDigest() {
    MessageDigest messageDigest = null;
    try {
      messageDigest = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
      assert false : "MD5 MUST BE SUPPORTED BY THE JRE!";
    }
    return messageDigest;
  }

  protected final int getVersionMask() {
    return VERSION << 4;
  }
}
