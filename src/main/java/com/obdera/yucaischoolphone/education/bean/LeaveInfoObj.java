/*
 * One leave request; Lombok @Data generates its getters, setters, equals, hashCode and toString.
 */
package com.obdera.yucaischoolphone.education.bean;

import lombok.Data;

/**
 * 请假详情：leaveType "1" 事假，其他为病假；isAllow "0" 待审批、"1" 已同意、"2" 不同意
 */
@Data
public class LeaveInfoObj {
	private String leaveID;
	private String startTime;
	private String endTime;
	private String leaveType;
	private String reason;
	private String isAllow;
}
