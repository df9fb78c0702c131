package com.obdera.yucaischoolphone.syllabus.model;

import java.util.ArrayList;

/**
 * The term's timetable frame as ScheduleFetcher posts it: groupName holds the term's start date,
 * groupId its end date, exercises its weeks and tasks the lesson times.
 */
public class StudyGroup {

    private String groupId;
    private String groupName;
    private ArrayList<ExerciseInfo> exercises = new ArrayList<ExerciseInfo>();
    private ArrayList<StudyTask> tasks = new ArrayList<StudyTask>();

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public ArrayList<ExerciseInfo> getExercises() {
        return exercises;
    }

    public ArrayList<StudyTask> getTasks() {
        return tasks;
    }
}
