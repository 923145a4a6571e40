/*
 * A class with no instances and one static decrypt that ignores both arguments, so every caller
 * must be ready for null.
 */
package crypto;

/**
 * Decoder of the strings the product hides (play addresses, the big data account) under keys it
 * keeps to itself. Those strings stay hidden here: no decoder is written, so decrypt gives back
 * nothing and the callers take their "not decoded" paths.
 */
public final class Decryptor {
    private Decryptor() {
    }

    public static String decrypt(String key, String data) {
        return null;
    }
}
