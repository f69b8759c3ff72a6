/*
 * Read-only holder for one system message: its title, content and time, each kept as text.
 */
package com.almeto.mod;

/**
 * 系统消息：标题、内容、时间
 */
public class ModNotification {
    private String title;
    private String content;
    private String time;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
