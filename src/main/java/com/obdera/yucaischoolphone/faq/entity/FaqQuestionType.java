package com.obdera.yucaischoolphone.faq.entity;

/**
 * 答疑提问模块，适应正常，草稿箱，显示考试等多种状态
 *
 */
public interface FaqQuestionType {
/**0，表示正常*/
public static final int NOMAL=0;
/**1，表示草稿箱*/
public static final int DRAFT=1;
/**2，表示考试或模拟练习*/
public static final int EXAM=2;
/**3，表示讲义或播放器*/
public static final int PALYER=3;
/**4,答疑界面链接*/
public static final int CONTUIN=4;
}
