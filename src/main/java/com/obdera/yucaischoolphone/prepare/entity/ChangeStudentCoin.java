package com.obdera.yucaischoolphone.prepare.entity;

/**
 * Event telling the lists that a student's coins were changed: the student and the new coin
 * count.
 */
public class ChangeStudentCoin {

    private String studentId;
    private String newMarkCoins;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getNewMarkCoins() {
        return newMarkCoins;
    }

    public void setNewMarkCoins(String newMarkCoins) {
        this.newMarkCoins = newMarkCoins;
    }
}
