/*
 * Plain holder for one exam result row: title, date and score, all kept as strings and shown side
 * by side by ResultAdapter.
 */
package com.obdera.yucaischoolphone.exam.fenluti.model;

import java.io.Serializable;

public class ExamResultItem implements Serializable {

    private String title;
    private String date;
    private String score;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
