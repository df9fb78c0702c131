/*
 * Wraps a list of student tasks; each TaskListEntity adds nothing and takes all its fields and
 * accessors from GsonTaskCommonBean.
 */
package com.obdera.yucaischoolphone.prepare.entity.gson;

import java.io.Serializable;
import java.util.List;

/**
 * 学生任务列表
 */
public class  GsonStudentTaskList implements Serializable{

	private List<TaskListEntity> taskList;

	public void setTaskList(List<TaskListEntity> taskList) {
		this.taskList = taskList;
	}
	public List<TaskListEntity> getTaskList() {
		return taskList;
	}
	public static class TaskListEntity extends GsonTaskCommonBean {


	}
}
