/*
 * Holds one sign-in response (message, status code, experience gained now and at the next sign-in,
 * and consecutive-sign count), with Lombok's @Data generating the accessors and isOk reading the
 * status code.
 */
package com.obdera.yucaischoolphone.daysign.bean;

import java.util.logging.Logger;

import lombok.Data;

/**
 * 签到返回的info对象
 */
@Data
public class SignRecordInfo {
    private static final long serialVersionUID = 1L;
    private static final Logger log = Logger.getLogger(SignRecordInfo.class
            .getName());
    /**
     * 信息
     */
    public String msg;
    public int code;
    /**
     * 下一次签到经验增加数
     */
    public String nextAddExp;
    /**
     * 本次签到获得经验
     */
    public String curAddExp;
    /**
     * 连续签到
     */
    public String seriesSign;

    /**
     * Success means exactly code 1; any other value fails, including 0, the int default when no
     * code was set.
     */
    public boolean isOk() {
        if (1 == code) {
            return true;
        }
        return false;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

}
