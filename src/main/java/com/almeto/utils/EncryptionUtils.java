/*
 * Exposes one native method, encryption, implemented in encryption-lib, which is loaded when the
 * class initialises.
 */
package com.almeto.utils;

/**
 * <p>ClassName: EncryptionUtils</p>
 */


public class EncryptionUtils {

    static {
        System.loadLibrary("encryption-lib");
    }

    public native String encryption(String original);

}
