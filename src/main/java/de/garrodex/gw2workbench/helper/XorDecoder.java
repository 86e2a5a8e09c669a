/*
 * Turns a Base64 string back into text by XORing its decoded bytes with a repeating key and
 * reading the result as UTF-8.
 */
package de.garrodex.gw2workbench.helper;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class XorDecoder {


    public static String decodeXorBase64(String base64XorString, String xorKey) {
        // Android's Base64.decode throws IllegalArgumentException on malformed input.
        byte[] encodedBytes = Base64.decode(base64XorString, Base64.DEFAULT);
        byte[] result = xor(encodedBytes, xorKey);
        return new String(result, StandardCharsets.UTF_8);
    }

    // XORs the data with the key bytes, repeating the key as needed
    private static byte[] xor(byte[] encodedBytes, String key) {
        byte[] result = new byte[encodedBytes.length];
        int keyIndex = 0;
        byte[] keyBytes = key.getBytes();
        for (int i = 0; i < encodedBytes.length; ++i) {
            result[i] = (byte) (encodedBytes[i] ^ keyBytes[keyIndex++]);
            // With a 3-byte key and 7 data bytes, the key indices run 0, 1, 2, 0, 1, 2, 0.
            if (keyIndex >= keyBytes.length) {
                keyIndex = 0;
            }
        }
        return result;
    }
}
