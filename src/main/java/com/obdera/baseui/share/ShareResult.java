/*
 * Event payload holding a message and a status string, both set only by the constructor.
 */
package com.obdera.baseui.share;

import java.io.Serializable;

/***
 * 分享结果实体
 */
public class ShareResult implements Serializable {
    private String message;
    /**
     * 分享结果，1为成功，0为失败
     */
    private String status;

    public ShareResult(String message, String status) {
        this.message = message;
        this.status = status;
    }
}
