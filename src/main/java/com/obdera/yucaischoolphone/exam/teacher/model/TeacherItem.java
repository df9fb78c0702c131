/*
 * Plain id and name pair; ClassDialogAdapter shows the name and checks the row when the id equals
 * its item key.
 */
package com.obdera.yucaischoolphone.exam.teacher.model;

public class TeacherItem{
    private String itemId;
    private String itemName;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }


}
