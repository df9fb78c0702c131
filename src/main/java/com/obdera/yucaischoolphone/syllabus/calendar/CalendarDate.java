/*
 * Serializable year, month and day holder for the calendar views. The no-argument constructor
 * reads today from Calendar.
 */
package com.obdera.yucaischoolphone.syllabus.calendar;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 日历控件使用的日期，月份从1开始
 */
public class CalendarDate implements Serializable {

    public int year;
    public int month;
    public int day;

    /**
     * 今天
     */
    public CalendarDate() {
        Calendar cal = Calendar.getInstance();
        this.year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added.
        this.month = cal.get(Calendar.MONTH) + 1;
        this.day = cal.get(Calendar.DATE);
    }

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * 与给定日期同年同月的某一天
     */
    public static CalendarDate withDay(CalendarDate date, int day) {
        // The day is copied as given and is not checked against the length of the month.
        return new CalendarDate(date.year, date.month, day);
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    @Override
    public String toString() {
        // Month and day get a leading zero below 10, so month 3 and day 7 print as 03 and 07. The
        // year is printed unpadded.
        return year + "-" + (month < 10 ? "0" + month : "" + month) + "-" + (day < 10 ? "0" + day : "" + day);
    }
}
