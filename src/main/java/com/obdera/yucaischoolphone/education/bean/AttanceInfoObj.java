/*
 * Carries the points a task gives for each attendance state, one string per state, so the values
 * go to and from JSON as text and the whole object is Serializable.
 */
package com.obdera.yucaischoolphone.education.bean;

import java.io.Serializable;

/**
 * Attendance scoring of a task (points per state); JSON keys as field names.
 */
public class AttanceInfoObj implements Serializable {

    private String attendance;
    /**
     * Like the other fields this is text, so any arithmetic needs a parse that copes with null or
     * non-numeric values.
     */
    private String lateLeave;
    private String personLeave;
    private String sickLeave;
    private String absentLeave;

    public String getAttendance() {
        return attendance;
    }

    public void setAttendance(String attendance) {
        this.attendance = attendance;
    }

    public String getLateLeave() {
        return lateLeave;
    }

    public void setLateLeave(String lateLeave) {
        this.lateLeave = lateLeave;
    }

    public String getPersonLeave() {
        return personLeave;
    }

    public void setPersonLeave(String personLeave) {
        this.personLeave = personLeave;
    }

    public String getSickLeave() {
        return sickLeave;
    }

    public void setSickLeave(String sickLeave) {
        this.sickLeave = sickLeave;
    }

    public String getAbsentLeave() {
        return absentLeave;
    }

    public void setAbsentLeave(String absentLeave) {
        this.absentLeave = absentLeave;
    }
}
