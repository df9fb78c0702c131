/*
 * A serializable record for one course. It holds school, class, subject, year and title text plus
 * the ClassBean entries belonging to the course. ClassTitleAdapter displays its title, school name
 * and school class name. gradeName can be set but has no getter here.
 */
package com.obdera.yucaischoolphone.course.entity;

import com.obdera.yucaischoolphone.sign.entity.ClassBean;

import java.io.Serializable;
import java.util.List;

/**
 * 包括学科学年
 */
public class CourseItem implements Serializable {

    /**
     * Every String field stays null until its setter is called.
     */
    private String schoolClassName;

    private String schoolName;

    private String subjectName;

    private String title;

    private String yearName;
    private String gradeName;

    /**
     * The list is stored by reference, so later changes to the caller's list show through
     * getClassBeans.
     */
    private List<ClassBean> classBeans;


    public String getSchoolClassName() {
        return schoolClassName;
    }

    public void setSchoolClassName(String schoolClassName) {
        this.schoolClassName = schoolClassName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getYearName() {
        return yearName;
    }

    public void setYearName(String yearName) {
        this.yearName = yearName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public List<ClassBean> getClassBeans() {
        return classBeans;
    }

    public void setClassBeans(List<ClassBean> classBeans) {
        this.classBeans = classBeans;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }
}
