/*
 * Int codes 1, 2 and 3 for the board, topic and landscape ask modes.
 */
package com.obdera.yucaischoolphone.faq.entity;

public class FaqType {
  /**
  * 讨论区
  */
   public static final int FAQ_BOARD=1;
  /**
  * 话题模块
  */
   public static final int FAQ_TOPIC=2;
   
  /**
   * 答疑提问
   */
   
   public static final int FAQ_ASK_LANDSCAPE=3;
   
}
