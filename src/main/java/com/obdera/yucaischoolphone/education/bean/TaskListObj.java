/*
 * A serializable task summary with an ID, instructions, a total score and a theme. Its
 * instructions getter turns "<br/>" markup into newlines.
 */
package com.obdera.yucaischoolphone.education.bean;

import java.io.Serializable;

public class TaskListObj implements Serializable {
	private String taskID;
	private String instructions;
	private String totalScore;
	private String theme;

	public String getTaskID() {
		return taskID;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	/**
	 * A null value is stored back as "", so later calls and toString see an empty string rather
	 * than null.
	 */
	public String getInstructions() {
		if (instructions == null) {
			instructions = "";
		}
		// Only the exact text "<br/>" is replaced; for example, "x<br/>y" becomes "x\ny".
		return instructions.replace("<br/>", "\n");
	}

	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}

	public String getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	@Override
	public String toString() {
		// The theme value is printed under the label "describer", and instructions appear raw,
		// without the newline conversion.
		return "TaskListObj{" +
				"taskID='" + taskID + '\'' +
				", instructions='" + instructions + '\'' +
				", totalScore='" + totalScore + '\'' +
				", describer='" + theme + '\'' +
				'}';
	}
}
