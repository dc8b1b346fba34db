/*
 * Encrypts text with a Triple-DES (DESede) key and returns it as MIME Base64, and decrypts such
 * text back. The static block unmasks five strings and the algorithm name. strings[3] is used as
 * the charset name and strings[4] as the raw key text. init builds the key and the Cipher lazily.
 * encrypt and decrypt each call init and then re-initialise the one static cipher in their own
 * mode, so every call shares that single Cipher object.
 */
package com.ixtenor.lcs20;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import java.util.Base64;

public class LCS20DesEncrypter {

    private static String algorithm;
    private static Key key;
    private static Cipher cipher;
    private static SecretKeyFactory keyFactory;
    private static KeySpec keySpec;

    public static boolean enabled;
    /**
     * Indexes 0 and 1 are labels printed by main, 2 is main's sample plaintext, 3 is a charset
     * name and 4 is the key text.
     */
    private static final String[] strings;

    static {
        String decrypted[] = new String[5];

        // Each value passes through both unmasking steps in order: toXorChars first, then
        // fromXorChars.
        decrypted[0] = fromXorChars(toXorChars(""));
        decrypted[1] = fromXorChars(toXorChars(""));
        decrypted[2] = fromXorChars(toXorChars(""));
        decrypted[3] = fromXorChars(toXorChars(""));
        decrypted[4] = fromXorChars(toXorChars(""));

        strings = decrypted;

        algorithm = fromXorChars(toXorChars(""));
        key = null;
        cipher = null;

    }

    private static void init() throws LCS20DesEncrypter.EncryptionException {
        try {
            // Key and cipher are built only on the first call; later calls reuse them because both
            // fields stay non-null after that.
            if (key == null) {
                byte[] rawKeyData = strings[4].getBytes(strings[3]);
                // DESedeKeySpec uses the first 24 bytes and throws InvalidKeyException if fewer
                // are supplied.
                keySpec = new DESedeKeySpec(rawKeyData);
                keyFactory = SecretKeyFactory.getInstance(algorithm);
                key = keyFactory.generateSecret(keySpec);
            }
            if (cipher == null) {
                cipher = Cipher.getInstance(algorithm);
            }
        } catch (NoSuchPaddingException e) {
            throw new LCS20DesEncrypter.EncryptionException(e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            throw new LCS20DesEncrypter.EncryptionException(e.getMessage());
        } catch (UnsupportedEncodingException e) {
            throw new LCS20DesEncrypter.EncryptionException(e.getMessage());
        } catch (InvalidKeyException e) {
            throw new LCS20DesEncrypter.EncryptionException(e.getMessage());
        } catch (InvalidKeySpecException e) {
            throw new LCS20DesEncrypter.EncryptionException(e.getMessage());
        }
    }

    public static String encrypt(String text) throws LCS20DesEncrypter.EncryptionException {
        try {
            init();
            // Re-initialising on every call resets the shared cipher to encrypt mode, which an
            // earlier decrypt may have changed.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] plainTextBytes = text.getBytes(strings[3]);
            byte[] buf = cipher.doFinal(plainTextBytes);

            // The MIME encoder breaks the output into 76-char lines using the platform line
            // separator; the MIME decoder in decrypt ignores those breaks.
            return Base64.getMimeEncoder(76, System.lineSeparator().getBytes()).encodeToString(buf);
        } catch (InvalidKeyException e) {
            throw new LCS20DesEncrypter.EncryptionException(e.getMessage());
        } catch (BadPaddingException e) {
            throw new LCS20DesEncrypter.EncryptionException(e.getMessage());
        } catch (IllegalBlockSizeException e) {
            throw new LCS20DesEncrypter.EncryptionException(e.getMessage());
        } catch (UnsupportedEncodingException e) {
            throw new LCS20DesEncrypter.EncryptionException(e.getMessage());
        }
    }

    public static String decrypt(String text) throws LCS20DesEncrypter.EncryptionException {
        try {
            byte[] rawKeyData;
            init();
            cipher.init(Cipher.DECRYPT_MODE, key);
            // Malformed Base64 raises IllegalArgumentException, which is caught below.
            rawKeyData = Base64.getMimeDecoder().decode(text);
            byte[] plainTextBytes = cipher.doFinal(rawKeyData);
            // The plaintext bytes go through toText instead of being decoded with the strings[3]
            // charset.
            return toText(plainTextBytes);
        } catch (InvalidKeyException e) {
            throw new LCS20DesEncrypter.EncryptionException(e.getMessage());
        } catch (BadPaddingException e) {
            throw new LCS20DesEncrypter.EncryptionException(e.getMessage());
        } catch (IllegalBlockSizeException e) {
            throw new LCS20DesEncrypter.EncryptionException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new LCS20DesEncrypter.EncryptionException(e.getMessage());
        }
    }

    /**
     * Casts each byte to a char with sign extension. For example, byte -61 becomes char 0xFFC3, so
     * only bytes 0..127 map to the same char value.
     */
    private static String toText(byte[] tmp) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < tmp.length; ++i) {
            buffer.append((char) tmp[i]);
        }
        return buffer.toString();
    }

    /**
     * Round-trip check: prints a label with the sample plaintext, then a second label with the
     * result of encrypting and decrypting that plaintext.
     */
    public static void main(String[] args) throws Exception {
        init();
        String plainText = null;
        plainText = strings[2];
        System.out.println(new StringBuilder().append(strings[0]).append(plainText).toString());
        String cipherText = encrypt(plainText);
        String decryptedText = decrypt(cipherText);
        System.out.println(new StringBuilder().append(strings[1]).append(decryptedText).toString());
    }

    // First unmasking step: a single-char string has its char XOR-ed with 0x70
    static private char[] toXorChars(String s) {

        char[] chars = s.toCharArray();

        // Only a one-char string is altered here; empty and longer strings pass unchanged to
        // fromXorChars.
        if (chars.length == 1) {

            chars[0] ^= 0x70;

        }

        return chars;

    }

    // Second unmasking step: XOR each char with a repeating 5-value key
    static private String fromXorChars(char[] chars) {

        int off;
        for (off = 0; off < chars.length; off++) {

            // The key byte depends on the position mod 5. For index 6, 6 % 5 = 1, so that char is
            // XOR-ed with 87.
            chars[off] ^= (off % 5 == 0 ? 76 : (off % 5 == 1 ? 87 : (off % 5 == 2 ? 41 : (off % 5 == 3 ? 37 : 112))));

        }

        return new String(chars).intern();

    }

    /**
     * The single checked exception this class throws for its crypto, charset and Base64 failures.
     */
    public static class EncryptionException extends Exception {

        public EncryptionException(String msg) {
            super(msg);
        }

    }

}
