package com.garviria.qxtquote.utils;

import android.util.Base64;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs quote requests: SIGN = encode(aesEncrypt(APPID + ":" + seconds, APPKEY)), sent with the
 * APPID and TIMESTAMP headers.
 */
public class SignUtils {

    /** AES (ECB, PKCS5 padding) of content under the key's UTF-8 bytes, as Base64 without line breaks. */
    public static String aesEncrypt(String content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /** URL-encodes a signature so that it can travel in a header or a query. */
    public static String encode(String value) throws Exception {
        return URLEncoder.encode(value, "UTF-8");
    }
}
