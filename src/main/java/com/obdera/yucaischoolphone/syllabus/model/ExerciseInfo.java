package com.obdera.yucaischoolphone.syllabus.model;

/**
 * One week of the school term: its label ("第N学周", exerciseId), its first day (exerciseName)
 * and its last day (exerciseStatus).
 */
public class ExerciseInfo {

    private String exerciseId;
    private String exerciseName;
    private String exerciseStatus;

    public String getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
    }

    public String getExerciseName() {
        return exerciseName;
    }

    public void setExerciseName(String exerciseName) {
        this.exerciseName = exerciseName;
    }

    public String getExerciseStatus() {
        return exerciseStatus;
    }

    public void setExerciseStatus(String exerciseStatus) {
        this.exerciseStatus = exerciseStatus;
    }
}
