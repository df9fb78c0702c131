/*
 * Holds a status-change message as three nested serializable types. The outer object carries code
 * and msg strings plus a MessageBodyEntity, whose startActivity field in turn holds a
 * StartActivityEntity with timing values. Every member is a plain field with a getter and setter
 * and no logic, so values are stored exactly as set and any field left unset reads as null.
 */
package com.obdera.yucaischoolphone.golessons.entity.gson;

import java.io.Serializable;

public class GsonActionStatusChange implements Serializable {

  private MessageBodyEntity messageBody;
  private String code;
  private String msg;

  public void setMessageBody(MessageBodyEntity messageBody) {

    this.messageBody = messageBody;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public MessageBodyEntity getMessageBody() {
    return messageBody;
  }

  public String getCode() {
    return code;
  }

  public String getMsg() {
    return msg;
  }

  /**
   * Being a static nested class, it can be created without an outer instance. Implementing
   * Serializable keeps the whole tree serializable, since Java serialization fails on any
   * non-serializable field reached from the root object.
   */
  public static class MessageBodyEntity implements Serializable {

    private String state;
    private StartActivityEntity startActivity;
    private String detailID;
    private String type;
    private String activityType;

    public void setState(String state) {
      this.state = state;
    }

    public void setStartActivity(StartActivityEntity startActivity) {
      this.startActivity = startActivity;
    }

    public void setDetailID(String detailID) {
      this.detailID = detailID;
    }

    public void setType(String type) {
      this.type = type;
    }

    public void setActivityType(String activityType) {
      this.activityType = activityType;
    }

    public String getState() {
      return state;
    }

    public StartActivityEntity getStartActivity() {
      return startActivity;
    }

    public String getDetailID() {
      return detailID;
    }

    public String getType() {
      return type;
    }

    public String getActivityType() {
      return activityType;
    }

    public static class StartActivityEntity implements Serializable {

      /**
       * The three timing values are kept as text and nothing here parses them. A caller doing
       * arithmetic with them, for example adding limitMinute to startTime, has to convert each one
       * first and handle null or non-numeric text.
       */
      private String currentTime;
      private String startTime;
      private String limitMinute;

      public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
      }

      public void setStartTime(String startTime) {
        this.startTime = startTime;
      }

      public void setLimitMinute(String limitMinute) {
        this.limitMinute = limitMinute;
      }

      public String getCurrentTime() {
        return currentTime;
      }

      public String getStartTime() {
        return startTime;
      }

      public String getLimitMinute() {
        return limitMinute;
      }
    }
  }
}
