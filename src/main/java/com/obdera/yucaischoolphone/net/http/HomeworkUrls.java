/*
 * Two homework paths under the teacher version23 folder, both starting with '/'.
 */
package com.obdera.yucaischoolphone.net.http;

public class HomeworkUrls {
	
	public static String issueHomeWorkUrl = "/mobile/qzexam/homework/version23/teacher/issueHomeWorkGB.shtm";

	public static String updHwInfoUrl = "/mobile/qzexam/homework/version23/teacher/updHwInfo.shtm";
	
}
