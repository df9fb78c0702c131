package com.obdera.yucaischoolphone.education.bean;

/**
 * One row of the centre pop-up menu: the text it shows.
 */
public class PopWindowInfo {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
