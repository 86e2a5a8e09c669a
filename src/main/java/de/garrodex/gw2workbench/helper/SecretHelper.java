package de.garrodex.gw2workbench.helper;

/**
 * Key of the live-patch data files: they are Base64 text of UTF-8 JSON XORed with this key, read
 * back by XorDecoder. Bundled assets and downloaded files must be written with the same key.
 */
public final class SecretHelper {

    private static final String SECRET = "workbench-livepatch-2024";

    private SecretHelper() {
    }

    public static String getSecret() {
        return SECRET;
    }
}
