/*
 * One message-center message: sender name, content and send date as read-only strings, plus the
 * isFirst display flag. Each new instance starts with isFirst true, and only setIsFirst changes it
 * afterwards.
 */
package com.bradedex.jinkehome.Bean;

/**
 * Description: 消息中心的一条消息
 */
public class MessageCenterModel {
    private String name;
    private String content;
    private String sendDate;
    //true为收起状态
    private boolean isFirst = true;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getSendDate() {
        return sendDate;
    }

    public boolean getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }
}
