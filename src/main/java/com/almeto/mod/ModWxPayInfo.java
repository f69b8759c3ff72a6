package com.almeto.mod;

import com.google.gson.annotations.SerializedName;

public class ModWxPayInfo {
    public String appid;
    public String noncestr;
    /**
     * "package" is a Java keyword, so the JSON key maps to the field packages.
     */
    @SerializedName("package")
    public String packages;
    public String partnerid;
    public String prepayid;
    public String sign;
    public String timestamp;
}
