/*
 * Plain holder for a title, a picture URL, an integer type and content text, each with a getter
 * and setter. There is no constructor, so type is 0 and the strings are null until set.
 */
package com.almeto.mod;

public class ModLauncherPop{
    private String titlename;
    private String picUrl;
    private int type;
    private String contentinfo;

    public String getContentinfo() {
        return contentinfo;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getTitlename() {
        return titlename;
    }

    public int getType() {
        return type;
    }

    public void setContentinfo(String contentinfo) {
        this.contentinfo = contentinfo;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setTitlename(String titlename) {
        this.titlename = titlename;
    }

    public void setType(int type) {
        this.type = type;
    }
}
