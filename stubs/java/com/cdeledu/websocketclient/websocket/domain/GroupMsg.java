// Stand-in for the maker's websocket client library (com.cdeledu.websocketclient): a message pushed to the group.
package com.cdeledu.websocketclient.websocket.domain;

public class GroupMsg {
    private String cmd;
    private String content;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
