/*
 * Plain serializable bean with no logic: every field is read and written only through its own
 * getter and setter, and no field is derived from another.
 */
package com.obdera.yucaischoolphone.homework.entity;

import java.io.Serializable;

/**
 * A course with homework, as the course list gives it and QZ_HOMEWORK_COURSE keeps it.
 */
public class Course2 implements Serializable {

	private String cwName;
	/**
	 * Kept as an int, unlike the string cwId, so a course read without this value holds 0 rather
	 * than null.
	 */
	private int cwareId;
	private String masterDegree;
	private String cwId;

	public String getCwName() { return cwName; }
	public void setCwName(String cwName) { this.cwName = cwName; }
	public int getCwareId() { return cwareId; }
	public void setCwareId(int cwareId) { this.cwareId = cwareId; }
	public String getMasterDegree() { return masterDegree; }
	public void setMasterDegree(String masterDegree) { this.masterDegree = masterDegree; }
	public String getCwId() { return cwId; }
	public void setCwId(String cwId) { this.cwId = cwId; }
}
