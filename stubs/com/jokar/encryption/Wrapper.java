// Stands in for com.jokar.encryption.Wrapper, the B4A string-encryption library that mycodes.getEncryptionWrapper
// builds (iprocessor decrypts the team's kit file name and zip password with it; the stand-in server encrypts them).
// Real symmetric encryption with its key: AES-256/CBC/PKCS5Padding, the AES key is SHA-256 of the key string (UTF-8),
// a random 16-byte IV is put before the cipher text, and the whole is Base64 (java.util.Base64, so it works in a
// plain JVM too). Only the members the project calls.
package com.jokar.encryption;

import anywheresoftware.b4a.BA;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Wrapper {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();
    private SecretKeySpec key;

    /** Takes the key string (null counts as ""); ba is not used. */
    public void Initialize(BA ba, String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest((key == null ? "" : key).getBytes(StandardCharsets.UTF_8));
        this.key = new SecretKeySpec(digest, "AES");
    }

    /** Base64 of IV + AES cipher text of the UTF-8 text. */
    public String encrypt(String text) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, checkedKey(), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + body.length);
        System.arraycopy(body, 0, out, IV_LENGTH, body.length);
        return Base64.getEncoder().encodeToString(out);
    }

    /** The text that encrypt gave with the same key; throws when the text was not made with this key. */
    public String decrypt(String text) throws Exception {
        byte[] in = Base64.getDecoder().decode(text.trim());
        if (in.length <= IV_LENGTH) {
            throw new IllegalArgumentException("not an encrypted text");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, checkedKey(), new IvParameterSpec(in, 0, IV_LENGTH));
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
    }

    private SecretKeySpec checkedKey() {
        if (key == null) {
            throw new IllegalStateException("Wrapper is not initialized");
        }
        return key;
    }
}
