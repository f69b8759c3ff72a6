/*
 * Read-only holder for a version check reply: the version text, the status flag and the package
 * address.
 */
package com.almeto.mod;

/**
 * 版本信息：ver 为整数版本号的文本，status 为 1 时强制更新，url 为安装包地址
 */
public class ModAppUpdate {
    private String ver;
    private int status;
    private String url;

    public String getVer() {
        return ver;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }
}
