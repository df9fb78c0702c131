/*
 * Holds a parsed sign-type response: code and msg, plus entries with isSelect, signPwd and
 * signType.
 */
package com.obdera.yucaischoolphone.sign.entity;

import java.util.List;

public class SignTypInfo {

    public int code;
    public String msg;
    public List<SignTypeListBean> signTypeList;

    public static class SignTypeListBean {
        public int isSelect;
        public String signPwd;
        public int signType;
    }
}
