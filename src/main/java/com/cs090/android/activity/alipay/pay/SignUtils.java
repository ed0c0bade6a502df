/*
 * Decodes the Base64 key into a PKCS#8 spec and builds an RSA private key from it. It then signs
 * the UTF-8 bytes of the content and returns the signature as Base64.
 */
package com.cs090.android.activity.alipay.pay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA (SHA1withRSA) signature of an Alipay order string with a PKCS#8 private key given in
 * Base64. The key is the caller's; no key is made here. A key that can't be read gives an empty
 * signature, which the payment service refuses.
 */
public class SignUtils {

    private static final String ALGORITHM = "RSA";
    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * Any failure is caught and printed, and the caller gets an empty string instead of an
     * exception. This covers a null content, key text that is not valid Base64, or an unavailable
     * algorithm.
     */
    public static String sign(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);
            java.security.Signature signature = java.security.Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(priKey);
            signature.update(content.getBytes(DEFAULT_CHARSET));
            byte[] signed = signature.sign();
            // NO_WRAP keeps line breaks out of the encoded signature.
            return Base64.encodeToString(signed, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
