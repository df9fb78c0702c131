// Stand-in for the maker's live-class library (com.obdera.webcast): the signed-in user and course it works for.
package com.obdera.webcast.consts;

public class Global {
    public static String sid;
    public static String userId;
    public static String userName;
    public static String userNick;
    public static String domain;
    public static String course_code;
}
