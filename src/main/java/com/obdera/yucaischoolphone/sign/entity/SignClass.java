/*
 * Public fields with no accessors; callers read and set them directly.
 */
package com.obdera.yucaischoolphone.sign.entity;

import java.io.Serializable;

/**
 * 签到结果页的班级：id、名称，以及是否为当前选中的班级
 */
public class SignClass implements Serializable {

    public String classID;
    public String className;
    public boolean selected;
}
