/*
 * Shared base for task rows, storing a task's IDs, type, resource suffix and path, dates, theme,
 * instructions, size and study time as Strings. Being abstract, it is used only through subclasses
 * such as GsonStudentTaskList.TaskListEntity. getInstructions is the only accessor that changes
 * data on the way out.
 */
package com.obdera.yucaischoolphone.prepare.entity.gson;

/**
 * The TYPE_ constants 0, 1 and 2 are ints while type is a String, so compare after parsing, for
 * example Integer.parseInt(getType()) == TYPE_RESOURCE_TASK when type is "1".
 */
public abstract class GsonTaskCommonBean {

    // 行为
    public static final int TYPE_ACTION_TASK = 0;
    // 资源
    public static final int TYPE_RESOURCE_TASK = 1;
    // 其他
    public static final int TYPE_OTHER_TASK = 2;

    private String courseID;
    // 行为任务id
    private String dailyTaskID;
    private String detailID;
    private String taskTypeID;
    // 任务类型： 0行为任务 1资源任务 2其他任务
    private String type;
    // 资源的后缀名
    private String suffix;
    // 文件的相对路径
    private String filePath;
    private String startDate;
    private String endDate;
    private String theme;
    /**
     * Stored raw as given to the setter; only the getter turns line-break tags into newlines.
     */
    private String instructions;
    private String size;
    private String typeName;
    // 可学习时长
    private String limitMinute;

    public String getLimitMinute() {
        return limitMinute;
    }

    public void setLimitMinute(String limitMinute) {
        this.limitMinute = limitMinute;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getDetailID() {
        return detailID;
    }

    public void setDetailID(String detailID) {
        this.detailID = detailID;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    /**
     * Replaces every literal "<br/>" with a newline, so "Read<br/>Write" comes back as
     * "Read\nWrite", while other spellings such as "<br>" are left as they are. A null field is
     * first set to "", so the getter never returns null and leaves the field non-null. The stored
     * text keeps its tags because replace returns a new string.
     */
    public String getInstructions() {
        if (instructions == null) {
            instructions = "";
        }
        return instructions.replace("<br/>", "\n");
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getDailyTaskID() {
        return dailyTaskID;
    }

    public void setDailyTaskID(String dailyTaskID) {
        this.dailyTaskID = dailyTaskID;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getTaskTypeID() {
        return taskTypeID;
    }

    public void setTaskTypeID(String taskTypeID) {
        this.taskTypeID = taskTypeID;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
