/*
 * Turns the PaperSubmitCnt response body into an Integer submit count through the ResponseParser
 * interface. parse delegates to parseSubmitCount.
 */
package com.obdera.yucaischoolphone.exam.parse;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.frame.parser.ResponseParser;
import com.obdera.frame.request.RequestParams;
import com.obdera.yucaischoolphone.phone.request.RequestType;

import org.json.JSONObject;

/**
 * 试卷提交次数Parser
 * 
 */
public class PaperSubmitCountParser implements ResponseParser {

	@Override
	public String getKey() {
		return RequestType.PaperSubmitCnt.name();
	}

	@Override
	public Object parse(Context context, RequestParams request, String str) {
		return parseSubmitCount(context, request, str);
	}

	/**
	 * 解析提交次数，返回的json数据：{"code":"1","submitTimes":20}，code为1表示请求数据成功
	 * 
	 * @return 提交次数，解析失败时为0
	 */
	public Integer parseSubmitCount(Context context, RequestParams request, String str) {
		Integer count=0;
		if (!TextUtils.isEmpty(str)) {
			try {
				JSONObject json = new JSONObject(str);

				// A code other than "1", or a missing submitTimes, gives 0. A missing code makes
				// getString throw, which is caught and also gives 0, and so does an empty or
				// malformed body.
				if ( "1".equals(json.getString("code")) &&  json.has("submitTimes")) {
					// optInt returns 0 when submitTimes is not numeric.
					count = json.optInt("submitTimes");
					return count;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return count;
	}
}
