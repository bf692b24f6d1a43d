/*
 * Names the AES cipher setup, CBC mode with PKCS5 padding, and the matching key algorithm.
 */
package cn.jiguang.commons.constants;

public final class CryptoConstants {
    public static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    public static final String KEY_ALGORITHM = "AES";

    private CryptoConstants() {
    }
}
