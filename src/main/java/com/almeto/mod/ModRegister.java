/*
 * Plain holder for two strings, secure and userId, each with a getter and setter and null until
 * set.
 */
package com.almeto.mod;

public class ModRegister {
    private String secure;
    private String userId;

    public String getSecure() {
        return secure;
    }

    public String getUserId() {
        return userId;
    }

    public void setSecure(String secure) {
        this.secure = secure;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
