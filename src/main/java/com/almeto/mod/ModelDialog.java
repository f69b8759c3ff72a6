/*
 * Read-only holder for a popup message's text and its id string.
 */
package com.almeto.mod;

/**
 * 应用弹窗消息：text 为内容，msgId 用于只显示一次
 */
public class ModelDialog {
    private String text;
    private String msgId;

    public String getText() {
        return text;
    }

    public String getMsgId() {
        return msgId;
    }
}
