package com.midarel.lib.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES for the upload token (field userAuth of an upload form).
 */
public class APIDesUtils {

    /**
     * DES/ECB/PKCS5Padding; the key is the first 8 UTF-8 bytes of key, the text is UTF-8, and the
     * result is Base64 on one line so that it can go into a form field as it is.
     */
    public String encrypt(String key, String text) throws Exception {
        DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
        byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
