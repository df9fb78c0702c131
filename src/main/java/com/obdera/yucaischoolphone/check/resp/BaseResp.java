package com.obdera.yucaischoolphone.check.resp;

import java.io.Serializable;

/**
 * 基础响应类
 */
public class BaseResp implements Serializable {

    /**
     * 返回结果代号
     */
    public int code;

    /**
     * 返回结果信息
     */
    public String msg;

}
