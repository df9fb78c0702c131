/*
 * Holds pic, name and tag strings set by its only constructor; toString prints all three in single
 * quotes, e.g. TeaCoursePopBean{pic='a', name='b', tag='c'}.
 */
package com.obdera.yucaischoolphone.ts.bean;

public class TeaCoursePopBean {

    public String pic;
    public String name;
    public String tag;

    public TeaCoursePopBean(String pic, String name, String tag) {
        this.pic = pic;
        this.name = name;
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "TeaCoursePopBean{" +
                "pic='" + pic + '\'' +
                ", name='" + name + '\'' +
                ", tag='" + tag + '\'' +
                '}';
    }
}
