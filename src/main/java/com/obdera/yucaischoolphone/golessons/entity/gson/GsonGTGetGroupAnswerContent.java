/*
 * Holds one answer record: score, answer text, record ID, record count, recorder, a list of image
 * strings, and code and msg. Everything is stored as text or as a list of text through plain
 * accessors, and toString prints all eight fields.
 */
package com.obdera.yucaischoolphone.golessons.entity.gson;

import java.io.Serializable;
import java.util.List;

public class GsonGTGetGroupAnswerContent implements Serializable {

  /**
   * userScore is stored as given; neither its range nor its number format is checked.
   */
  private String userScore;
  private String userAnswer;
  private String code;
  private String recordID;
  /**
   * Kept as a string, so a caller comparing it with answerImg.size() must parse it first.
   */
  private String recordNum;//记录条数
  private String msg;
  private String recorder;
  /**
   * Unlike the other fields, this one is public, so callers can read or replace it directly as
   * well as through getAnswerImg and setAnswerImg. It is null until set.
   */
  public  List<String> answerImg;

  public void setAnswerImg(List<String> answerImg) {
    this.answerImg = answerImg;
  }

  public String getRecorder() {
    return recorder;
  }

  public void setRecorder(String recorder) {
    this.recorder = recorder;
  }

  public void setUserScore(String userScore) {
    this.userScore = userScore;
  }

  public void setUserAnswer(String userAnswer) {
    this.userAnswer = userAnswer;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setRecordID(String recordID) {
    this.recordID = recordID;
  }

  public void setRecordNum(String recordNum) {
    this.recordNum = recordNum;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public String getUserScore() {
    return userScore;
  }

  public String getUserAnswer() {
    return userAnswer;
  }

  public String getCode() {
    return code;
  }

  public String getRecordID() {
    return recordID;
  }

  public String getRecordNum() {
    return recordNum;
  }

  public String getMsg() {
    return msg;
  }

  public List<String> getAnswerImg() {
    return answerImg;
  }

  @Override
  public String toString() {
    return "GsonGTGetGroupAnswerContent{" +
        "userScore='" + userScore + '\'' +
        ", userAnswer='" + userAnswer + '\'' +
        ", code='" + code + '\'' +
        ", recordID='" + recordID + '\'' +
        ", recordNum='" + recordNum + '\'' +
        ", msg='" + msg + '\'' +
        ", recorder='" + recorder + '\'' +
        ", answerImg=" + answerImg +
        '}';
  }}
