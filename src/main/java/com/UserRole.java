package com;

/**
 * 当前登录用户是否教师（登录返回 role 为 "1"）
 */
public class UserRole {
	public static boolean isTeacher;
}
