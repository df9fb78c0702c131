package com.obdera.yucaischoolphone.education.bean;

/**
 * One tile of the task module grid: its name and the drawable shown for it.
 */
public class TaskModuleObj {

    private String name;
    private int image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
