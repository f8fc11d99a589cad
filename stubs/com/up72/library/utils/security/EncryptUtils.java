/*
 * Stand-in for the maker's library com.up72.library.utils.security.EncryptUtils, written from its
 * caller (net/BaseEngine's "encryptValue" header). Real 3DES: DESede/ECB/PKCS5Padding; the key is
 * the UTF-8 bytes of the key string, zero-padded or cut to 24 bytes; the output is Base64
 * (android.util.Base64.NO_WRAP) of the cipher text of the UTF-8 data.
 */
package com.up72.library.utils.security;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtils {

    public static String encryptThreeDESECB(String data, String key) throws Exception {
        byte[] keyBytes = Arrays.copyOf(key.getBytes("UTF-8"), 24);
        SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "DESede");
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
