/*
 * Converts between bytes and Base64 text using the standard alphabet with "+", "/" and "="
 * padding. Encoding packs each 3 bytes into 24 bits and emits four 6-bit indices, then pads a 1-
 * or 2-byte tail. Decoding reads groups of four characters, skipping whitespace and control
 * characters between groups, and stops at the first padding character.
 */
package com.velririx.utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Base64Codec {

    private final static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static String encode(byte octetString[]) {
        int bits24;
        int index, j;
        final int length = octetString.length;
        // The capacity is only a starting size; the StringBuffer grows as needed for the roughly
        // 4/3-length output.
        final StringBuffer base64 = new StringBuffer(octetString.length*3/2);
        // Covers whole 3-byte groups only; afterwards index equals length, length-1 or length-2.
        // For length 5, the loop runs once at 0 and leaves index 3, which is length-2.
        for(index=0; index<=length-3; index+=3) {
            // Masking with 0xFF stops negative bytes from sign-extending into the upper bits.
            bits24  = (octetString[index  ]&0xFF)<<16;
            bits24 |= (octetString[index+1]&0xFF)<<8;
            bits24 |= (octetString[index+2]&0xFF);

            j = (bits24 >> 18)&0x3F;
            base64.append(alphabet[j]);
            j = (bits24 >> 12)&0x3F;
            base64.append(alphabet[j]);
            j = (bits24 >> 6)&0x3F;
            base64.append(alphabet[j]);
            j = (bits24)&0x3F;
            base64.append(alphabet[j]);
        }
        // Two leftover bytes give 16 bits, which become three characters plus one "=".
        if(index == length - 2) {
            bits24  = (octetString[index  ]&0xFF)<<16;
            bits24 |= (octetString[index+1]&0xFF)<<8;

            j = (bits24 >> 18)&0x3F;
            base64.append(alphabet[j]);
            j = (bits24 >> 12)&0x3F;
            base64.append(alphabet[j]);
            j = (bits24 >> 6)&0x3F;
            base64.append(alphabet[j]);

            base64.append("=");
        }
        else if(index == length - 1) {
            bits24  = (octetString[index  ]&0xFF)<<16;

            j = (bits24 >> 18)&0x3F;
            base64.append(alphabet[j]);
            j = (bits24 >> 12)&0x3F;
            base64.append(alphabet[j]);

            base64.append("==");
        }

        return base64.toString();
    }

    /**
     * Maps one character to its 6-bit value. "=" maps to 0 so a padded group can still be packed;
     * any other character outside the alphabet throws a RuntimeException.
     */
    private static int decodeSixBits(char c) {
        if (c>='A' && c<='Z') return c -  65;
        if (c>='a' && c<='z') return c -  97 + 26;
        if (c>='0' && c<='9') return c -  48 + 52;
        if (c=='+') return 62;
        if (c=='/') return 63;
        if (c=='=') return  0;
        throw new RuntimeException("unexpected code: " + c);
    }

    public static byte[] decode(String s) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            decodeInto(s, bos);
        }
        catch (IOException e) {
            // The IOException is rethrown unchecked, without its cause.
            throw new RuntimeException();
        }
        byte[] decodedBytes = bos.toByteArray();
        try {
            bos.close();
        }
        catch (IOException ex) {
            System.err.println("Error while decoding BASE64: " + ex.toString());
        }
        return decodedBytes;
    }

    private static void decodeInto(String base64, OutputStream bos) throws IOException {
        int len = base64.length();
        int i = 0;

        while(true) {
            // Characters up to and including space, such as newlines, are skipped only before a
            // 4-character group, not inside one.
            while(i < len && base64.charAt(i) <= ' ') {
                ++i;
            }

            if(i == len) {
                return;
            }

            // Packs four 6-bit values into 24 bits, with the first character in the highest bits;
            // bytes are then written high to low.
            int tri = (decodeSixBits(base64.charAt(i)) << 18) + (decodeSixBits(base64.charAt(i+1)) << 12) + (decodeSixBits(base64.charAt(i+2)) << 6) + decodeSixBits(base64.charAt(i+3));
            bos.write((tri >> 16) & 255);
            // 61 is "="; padding in the third position means the group carried one byte, and in
            // the fourth position two bytes.
            if(base64.charAt(i+2) == 61) {
                return;
            }

            bos.write((tri >> 8) & 255);
            if(base64.charAt(i+3) == 61) {
                return;
            }

            bos.write(tri & 255);
            i += 4;
        }
    }


}
