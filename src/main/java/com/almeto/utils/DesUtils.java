/*
 * Encrypts a string with DES in CBC mode with PKCS5 padding, taking the key bytes from
 * AppKeyUtil.LOGIN_VI, and returns the ciphertext as trimmed Base64. Every failure, including a
 * null input, is caught and yields an empty string.
 */
package com.almeto.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * <p>ClassName: DesUtils</p>
 */


public class DesUtils {
    public static String encrypt(String strSrc) {
        String strResult = "";
        Cipher cipher = null;
        SecretKey sKey = null;
        try {
            byte[] bDesSrc = strSrc.getBytes("utf-8");
            byte[] bDesKey = AppKeyUtil.LOGIN_VI.getBytes();
            byte[] vi = {};
            IvParameterSpec zeroIv = new IvParameterSpec(vi);
            DESKeySpec dks = new DESKeySpec(bDesKey);
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            sKey = skf.generateSecret(dks);
            cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, sKey, zeroIv);
            byte[] bOut = cipher.doFinal(bDesSrc);
            strResult = Base64.encodeToString(bOut, Base64.DEFAULT);
        } catch (Exception e) {
        }
        // trim removes the trailing newline that Base64.DEFAULT adds. DEFAULT also breaks lines
        // every 76 characters, and trim leaves those inner breaks in place.
        return strResult.trim();
    }
}
