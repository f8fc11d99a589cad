/*
 * Signs an Alipay order string. The Base64 key is decoded into a PKCS#8 spec and turned into an
 * RSA private key. The UTF-8 bytes of the content are then signed, and the signature is returned
 * as Base64 text on one line.
 */
package com.up72.startv.pay.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA signature of an Alipay order string: SHA1withRSA with the merchant's PKCS#8 private key
 * (Base64), the signature in Base64.
 */
public class SignUtils {

    private static final String ALGORITHM = "RSA";
    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
    private static final String DEFAULT_CHARSET = "UTF-8";

    public static String sign(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec);
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(key);
            signature.update(content.getBytes(DEFAULT_CHARSET));
            // NO_WRAP keeps line breaks out of the signature. Base64.DEFAULT would break the line
            // every 76 characters.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, such as bad Base64, a key in the wrong format or an unavailable algorithm,
        // is only printed and null is returned. Callers must check for null before sending the
        // order.
        return null;
    }
}
