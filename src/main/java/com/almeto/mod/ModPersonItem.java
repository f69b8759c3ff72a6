/*
 * Holds one personal-center menu entry: an icon resource id, a title and a list of sub-items that
 * may be empty, all set once in the constructor.
 */
package com.almeto.mod;

import java.util.ArrayList;

/**
 * 个人中心菜单项：图标、标题、子项列表（可为空）
 */
public class ModPersonItem {
    private int icon;
    private String title;
    private ArrayList<ModStudentManageItem> items;

    public ModPersonItem(int icon, String title, ArrayList<ModStudentManageItem> items) {
        this.icon = icon;
        this.title = title;
        this.items = items;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
