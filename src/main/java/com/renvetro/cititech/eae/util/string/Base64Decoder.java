/*
 * Decodes basic Base64 text to bytes; malformed input makes the JDK decoder throw
 * IllegalArgumentException.
 */
package com.renvetro.cititech.eae.util.string;

import java.util.Base64;

/**
 * Base64 decoding into bytes.
 */
public class Base64Decoder {

    public static byte[] decodeToBytes(String encoded) {
        return Base64.getDecoder().decode(encoded);
    }
}
