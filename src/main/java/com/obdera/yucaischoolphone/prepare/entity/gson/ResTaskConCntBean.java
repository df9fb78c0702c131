/*
 * Holds an int code, an int isUse value and a message.
 */
package com.obdera.yucaischoolphone.prepare.entity.gson;

public class ResTaskConCntBean {

    public int code;
    public int isUse;

    public String msg;

}
