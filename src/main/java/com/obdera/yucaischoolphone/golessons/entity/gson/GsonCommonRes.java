/*
 * Builds a response from JSON text using org.json, keeping code, msg and messageBody as strings;
 * the body is held as raw text rather than as a typed object.
 */
package com.obdera.yucaischoolphone.golessons.entity.gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonCommonRes implements Serializable {

  private String code;
  private String msg;
  private String messageBody;

  public String getMessageBody() {
    return messageBody;
  }

  public void setMessageBody(String messageBody) {
    this.messageBody = messageBody;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getMsg() {
    return msg;
  }

  public String getCode() {
    return code;
  }

  @Override
  public String toString() {
    return "GsonCommonRes{" +
        "msg='" + msg + '\'' +
        ", code='" + code + '\'' +
        ", messageBody='" + messageBody + '\'' +
        '}';
  }

  /**
   * Missing code or msg keys become empty strings through optString, but a missing messageBody key
   * leaves that field null. A body object is stored as its JSON text, so
   * {"code":"1","messageBody":{"id":5}} gives messageBody {"id":5}, while a body that is not an
   * object goes through optString. Only the JSONObject constructor can throw here, so on malformed
   * input the catch returns an instance with all three fields null.
   */
  public static GsonCommonRes fromJson(String json) {

    GsonCommonRes res = new GsonCommonRes();

    try {
      JSONObject obj = new JSONObject(json);

      res.setCode(obj.optString("code"));
      res.setMsg(obj.optString("msg"));

      if (obj.has("messageBody")) {
        JSONObject objBody = obj.optJSONObject("messageBody");

        if (objBody != null) { res.setMessageBody(objBody.toString()); } else {
          res.setMessageBody(obj.optString("messageBody"));
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return res;
  }
}
