/*
 * Pairs a numeric code with a display name for one selectable option, such as a region or a
 * school; both are fixed at construction.
 */
package com.almeto.mod;

/**
 * 区域、层级、年级、学校等选项：code 与名称
 */
public class ModProvinceInfo {
    private long code;
    private String name;

    public ModProvinceInfo(long code, String name) {
        this.code = code;
        this.name = name;
    }

    public long getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
