/*
 * Encrypts strings to Base64 and back, using the cipher transformation and key algorithm from
 * CryptoConstants. encrypt and decrypt use the key string as both key and IV, work in UTF-8, and
 * return an empty string on any failure. The byte-level methods all go through doCipher. doCipher
 * keeps one Cipher per thread and re-initialises it only when the key, IV or mode differs from the
 * previous call on that thread. Any failure inside doCipher drops the thread's cached cipher, so
 * the next call starts with a fresh one.
 */
package cn.jiguang.commons.security;

import common.ErrorLogger;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class SecureCrypto {
    /**
     * Cipher objects are not thread-safe, so each thread gets its own. The WeakReference lets the
     * garbage collector reclaim an idle holder, and doCipher rebuilds it when the reference is
     * cleared. If creation fails here, the reference points to null and doCipher retries
     * Cipher.getInstance itself, which then throws.
     */
    private static final ThreadLocal<WeakReference<CipherHolder>> CIPHER_CACHE = new ThreadLocal<WeakReference<CipherHolder>>() {
        private WeakReference<CipherHolder> createHolder() {
            try {
                Cipher cipher = Cipher.getInstance(cn.jiguang.commons.constants.CryptoConstants.CIPHER_TRANSFORMATION);
                return new WeakReference<>(new CipherHolder(cipher));
            } catch (Exception e) {
                cn.jiguang.commons.logging.Logger.warn("SECURE", "failed to init thread local cipher: " + e.getMessage());
                return new WeakReference<>(null);
            }
        }

        @Override
        public WeakReference<CipherHolder> initialValue() {
            return createHolder();
        }
    };

    /**
     * All three remembered parameters start as null, so the first doCipher call on a new holder
     * always initialises the cipher. encryptMode is a Boolean, so its null start value differs
     * from both true and false.
     */
    public static final class CipherHolder {
        String iv;
        String key;
        final Cipher cipher;
        Boolean encryptMode;

        public CipherHolder(Cipher cipher) {
            this.cipher = cipher;
        }
    }

    /**
     * The empty string is returned both for null arguments and for any failure, such as a wrong
     * key or bad padding.
     */
    public static String decrypt(String cipherText, String key) {
        if (cipherText == null || key == null) {
            return "";
        }
        try {
            return new String(decryptFromBase64(cipherText, key, key), "UTF-8");
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("failed to aes decrypt: "), "SECURE");
            return "";
        }
    }

    public static String encrypt(String plainText, String key) {
        if (plainText == null || key == null) {
            return "";
        }
        try {
            // The key string is passed as both key and IV.
            return encryptToBase64(plainText.getBytes("UTF-8"), key, key);
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("failed to aes encrypt: "), "SECURE");
            return "";
        }
    }

    // Encodes the two halves of the string separately and joins the resulting bytes
    private static byte[] getBytesInHalves(String value, String charsetName) throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(value)) {
            return new byte[0];
        }
        // The split is at the character midpoint. For example, a 16-character key gives two
        // 8-character halves, and a 5-character key gives 2 and 3. A null or empty value yields a
        // zero-length array, which SecretKeySpec rejects with an IllegalArgumentException.
        int length = value.length() / 2;
        byte[] bytes = value.substring(0, length).getBytes(charsetName);
        byte[] bytes2 = value.substring(length).getBytes(charsetName);
        byte[] result = new byte[bytes.length + bytes2.length];
        System.arraycopy(bytes, 0, result, 0, bytes.length);
        System.arraycopy(bytes2, 0, result, bytes.length, bytes2.length);
        return result;
    }

    public static byte[] decryptFromBase64(String base64, String key, String iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (base64 == null || key == null || iv == null) {
            return null;
        }
        // NO_WRAP decoding matches the single-line output of encryptToBase64.
        return doCipher(Base64.decode(base64, Base64.NO_WRAP), key, iv, false);
    }

    /**
     * Returns null, without touching the cache, when any argument is null.
     */
    public static byte[] doCipher(byte[] input, String key, String iv, boolean encrypt) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (key == null || iv == null || input == null) {
            return null;
        }
        WeakReference<CipherHolder> reference = CIPHER_CACHE.get();
        CipherHolder holder = reference != null ? reference.get() : null;
        // The holder is missing when the weak reference was cleared or when initialValue failed to
        // create a cipher.
        if (holder == null || holder.cipher == null) {
            Cipher cipher = Cipher.getInstance(cn.jiguang.commons.constants.CryptoConstants.CIPHER_TRANSFORMATION);
            holder = new CipherHolder(cipher);
            CIPHER_CACHE.set(new WeakReference<>(holder));
        }
        try {
            // Re-initialise the cached cipher only when key, IV or mode changed
            if (!TextUtils.equals(holder.key, key) || !TextUtils.equals(holder.iv, iv) || !Objects.equals(holder.encryptMode, encrypt)) {
                SecretKeySpec secretKeySpec = new SecretKeySpec(getBytesInHalves(key, "UTF-8"), cn.jiguang.commons.constants.CryptoConstants.KEY_ALGORITHM);
                IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
                holder.cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
                // The parameters are recorded only after init succeeds, so a failed init never
                // leaves the holder claiming settings the cipher does not have.
                holder.key = key;
                holder.iv = iv;
                holder.encryptMode = encrypt;
            }
            return holder.cipher.doFinal(input);
        } catch (Exception e) {
            // Removing the entry makes the next call on this thread get a fresh holder from
            // initialValue instead of reusing a cipher left in an unknown state. The exception is
            // then rethrown unchanged to the caller.
            CIPHER_CACHE.remove();
            throw e;
        }
    }

    public static String encryptToBase64(byte[] input, String key, String iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (input == null || key == null || iv == null) {
            return null;
        }
        // NO_WRAP gives one line with no line breaks.
        return Base64.encodeToString(doCipher(input, key, iv, true), Base64.NO_WRAP);
    }
}
