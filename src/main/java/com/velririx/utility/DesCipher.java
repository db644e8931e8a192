/*
 * Holds the DES/ECB/PKCS5Padding transformation that AnalyticsRequest also uses, with helpers that
 * encrypt text to Base64 ciphertext and decrypt it back.
 */
package com.velririx.utility;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class DesCipher {
    public static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";


    /**
     * Both helpers build the key from the raw bytes of desKey in the default charset and propagate
     * any cipher exception to the caller.
     */
    private static String encrypt(String input, String desKey) throws Exception {
        SecretKeySpec key = new SecretKeySpec(desKey.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] bytes = cipher.doFinal(input.getBytes());
        return Base64Codec.encode(bytes);
    }

    private static String decrypt(String input, String desKey) throws Exception {
        byte[] input_bytes = Base64Codec.decode(input);
        SecretKeySpec key = new SecretKeySpec(desKey.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] deBytes = cipher.doFinal(input_bytes) ;
        // Decodes with the default charset, which matches the getBytes call used when encrypting.
        return new String(deBytes);
    }
}
