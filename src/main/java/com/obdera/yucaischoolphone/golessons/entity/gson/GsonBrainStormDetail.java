/*
 * Holds a response whose brainstromInfo member carries one item's details: theme, attached file
 * name, path and suffix, a time limit, an image URL, instructions and a begin time. Apart from
 * getInstructions, which turns line-break tags into newlines, and the two toString methods, every
 * member is a plain accessor.
 */
package com.obdera.yucaischoolphone.golessons.entity.gson;

import java.io.Serializable;

public class GsonBrainStormDetail implements Serializable {

  private BrainstromInfoEntity brainstromInfo;
  private String msg;
  private String code;

  /**
   * Embeds brainstromInfo's own toString, or the text null when it is unset.
   */
  @Override
  public String toString() {
    return "GsonBrainStormDetail{" +
        "brainstromInfo=" + brainstromInfo +
        ", msg='" + msg + '\'' +
        ", code='" + code + '\'' +
        '}';
  }

  public void setBrainstromInfo(BrainstromInfoEntity brainstromInfo) {
    this.brainstromInfo = brainstromInfo;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public BrainstromInfoEntity getBrainstromInfo() {
    return brainstromInfo;
  }

  public String getMsg() {
    return msg;
  }

  public String getCode() {
    return code;
  }

  public static class BrainstromInfoEntity implements Serializable {

    private String theme;

    private String fileName;
    private String filePath;
    private String suffix;

    /**
     * limitMinute and beginTime are kept as text and never parsed here.
     */
    private String limitMinute;
    private String imgUrl;
    private String instructions;//注意事项
    private String beginTime;

    public String getFileName() {
      return fileName;
    }

    public void setFileName(String fileName) {
      this.fileName = fileName;
    }

    public String getFilePath() {
      return filePath;
    }

    public void setFilePath(String filePath) {
      this.filePath = filePath;
    }

    public String getSuffix() {
      return suffix;
    }

    public void setSuffix(String suffix) {
      this.suffix = suffix;
    }

    public String getBeginTime() {
      return beginTime;
    }

    public void setBeginTime(String beginTime) {
      this.beginTime = beginTime;
    }

    public void setTheme(String theme) {
      this.theme = theme;
    }

    public void setLimitMinute(String limitMinute) {
      this.limitMinute = limitMinute;
    }

    public void setImgUrl(String imgUrl) {
      this.imgUrl = imgUrl;
    }

    public void setInstructions(String instructions) {
      this.instructions = instructions;
    }

    public String getTheme() {
      return theme;
    }

    public String getLimitMinute() {
      return limitMinute;
    }

    public String getImgUrl() {
      return imgUrl;
    }

    /**
     * A null field is first replaced with the empty string, so after the first call the stored
     * value is "" rather than null, and toString shows it that way. The tag replacement only
     * affects the returned copy, and the field keeps its tags. For example, "Bring pens<br/>Be on
     * time" comes back as two lines, and the full-width form ＜br/＞ is handled the same way.
     */
    public String getInstructions() {

      if (instructions == null) { instructions = ""; }

      return instructions.replace("<br/>", "\n").replace("＜br/＞", "\n");
    }

    @Override
    public String toString() {
      // Leaves out fileName, filePath and suffix. Instructions are printed as stored, with their
      // tags, not as the converted text from getInstructions.
      return "BrainstromInfoEntity{" +
          "theme='" + theme + '\'' +
          ", limitMinute='" + limitMinute + '\'' +
          ", imgUrl='" + imgUrl + '\'' +
          ", instructions='" + instructions + '\'' +
          ", beginTime='" + beginTime + '\'' +
          '}';
    }
  }
}
