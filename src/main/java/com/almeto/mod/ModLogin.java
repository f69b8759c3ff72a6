/*
 * Holds a token string and the field vi. getIv and setIv read and write vi despite the differing
 * name.
 */
package com.almeto.mod;

public class ModLogin {
    private String token;
    private String vi;

    public String getIv() {
        return vi;
    }

    public String getToken() {
        return token;
    }

    public void setIv(String iv) {
        this.vi = iv;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
