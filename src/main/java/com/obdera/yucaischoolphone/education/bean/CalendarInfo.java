package com.obdera.yucaischoolphone.education.bean;

/**
 * A mark on the calendar: a date (month 1-12) and the text shown under its number.
 */
public class CalendarInfo {

    public int year;
    public int month;
    public int day;
    public String describe;

    public CalendarInfo(int year, int month, int day, String describe) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.describe = describe;
    }
}
