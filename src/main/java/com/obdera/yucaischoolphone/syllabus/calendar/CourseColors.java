/*
 * Two parallel arrays of 20 "#RRGGBB" strings, where index i picks a matching text and background
 * pair. Nothing here wraps an index beyond 19.
 */
package com.obdera.yucaischoolphone.syllabus.calendar;

/**
 * 课表中各门课程的颜色，按课程顺序取用：DARK_COLORS 为文字颜色，LIGHT_COLORS 为背景颜色
 */
public class CourseColors {

    public static final String[] DARK_COLORS = {"#1E88E5", "#43A047", "#FB8C00", "#8E24AA", "#E53935",
            "#00897B", "#3949AB", "#6D4C41", "#C0CA33", "#D81B60", "#546E7A", "#00ACC1", "#7CB342",
            "#F4511E", "#5E35B1", "#FDD835", "#039BE5", "#757575", "#AD1457", "#2E7D32"};

    public static final String[] LIGHT_COLORS = {"#E3F2FD", "#E8F5E9", "#FFF3E0", "#F3E5F5", "#FFEBEE",
            "#E0F2F1", "#E8EAF6", "#EFEBE9", "#F9FBE7", "#FCE4EC", "#ECEFF1", "#E0F7FA", "#F1F8E9",
            "#FBE9E7", "#EDE7F6", "#FFFDE7", "#E1F5FE", "#F5F5F5", "#FCE4EC", "#E8F5E9"};
}
