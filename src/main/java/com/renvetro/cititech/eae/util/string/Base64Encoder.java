/*
 * Encodes bytes as basic Base64 text, padded and without line breaks, using the JDK encoder.
 */
package com.renvetro.cititech.eae.util.string;

import java.util.Base64;

/**
 * Base64 encoding of bytes.
 */
public class Base64Encoder {

    public static String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
