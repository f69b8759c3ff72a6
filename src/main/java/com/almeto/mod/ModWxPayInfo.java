/*
 * Holds a payment request's parameters as seven public strings, readable directly or through
 * getters and setters. Gson maps them to JSON keys equal to the field names, except for the one
 * renamed below.
 */
package com.almeto.mod;

import com.google.gson.annotations.SerializedName;

public class ModWxPayInfo {
    public String appid;
    public String noncestr;
    /**
     * package is a Java keyword, so the field is named packages, and this annotation maps it to
     * the JSON key "package" for both reading and writing.
     */
    @SerializedName("package")
    public String packages;
    public String partnerid;
    public String prepayid;
    public String sign;
    public String timestamp;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
