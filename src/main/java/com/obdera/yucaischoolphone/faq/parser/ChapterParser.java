/*
 * Turns a JSON response string into a FaqChapterInfo holding mode entries and chapter entries. Any
 * code other than "0" is treated as success. Each faqInfoList element becomes a FaqInfo, and for
 * each mode whose modeView is 0 the top-level chapterInfoList is read into chapter entries. Any
 * exception is caught and printed, and the object built so far is returned.
 */
package com.obdera.yucaischoolphone.faq.parser;

import android.content.Context;

import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.faq.entity.ChapterInfo;
import com.obdera.yucaischoolphone.faq.entity.FaqChapterInfo;
import com.obdera.yucaischoolphone.faq.entity.FaqInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 题目的解析
 * 
 */
public class ChapterParser extends BaseParser<FaqChapterInfo> {

    /**
     * Stored by the constructor but never read by parse.
     */
    private Context context;

    public ChapterParser(Context context) {
        this.context = context;
    }

    public FaqChapterInfo parse(String data) {
        FaqChapterInfo chapterinfoList = new FaqChapterInfo();
        List<FaqInfo> faqlist = new ArrayList<FaqInfo>();
        List<ChapterInfo> listChapter = new ArrayList<ChapterInfo>();
        FaqInfo faqInfo;
        ChapterInfo chapterinfo;
        JSONObject object;
        String code;
        try {

            object = new JSONObject(data);
            // getString throws when "code" is absent. The catch then returns an empty
            // FaqChapterInfo with no code set.
            code = object.getString("code");
            LogUtil.i("ChapterParser", code);
            // When the code is "0", nothing is filled in and the code itself is not stored either.
            if (code != null && !"0".equals(code)) {
                JSONArray array = object.optJSONArray("faqInfoList");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        faqInfo = new FaqInfo();
                        // 获取到其中的一个JsonObject
                        JSONObject jsonObj = array.optJSONObject(i);
                        faqInfo.setCategoryID(jsonObj.optInt("categoryID"));
                        faqInfo.setCategoryName(jsonObj.optString("categoryName"));
                        faqInfo.setModeID(jsonObj.optInt("modeID"));
                        faqInfo.setModeName(jsonObj.optString("modeName"));
                        faqInfo.setModeDesc(jsonObj.optString("modeDesc"));
                        faqInfo.setModeView(jsonObj.optInt("modeView"));

                        // Chapters are read from the top-level object, not from this mode element,
                        // so every mode with modeView 0 gets the same chapter entries.
                        if (faqInfo.getModeView() == 0) {

                            JSONArray array2 = object.optJSONArray("chapterInfoList");
                            // The same list instance is cleared and refilled on each matching mode
                            // and set again each time. It ends up holding one copy of the
                            // top-level chapters.
                            listChapter.clear();
                            // A missing chapterInfoList skips the loop, and an empty chapter list
                            // is set.
                            for (int j = 0; array2 != null && j < array2.length(); j++) {
                                chapterinfo = new ChapterInfo();
                                JSONObject jsonchapter = array2.optJSONObject(j);
                                chapterinfo.setChapterListID(jsonchapter.optInt("chapterListID"));
                                chapterinfo.setChapterID(jsonchapter.optString("chapterID"));
                                chapterinfo.setChapterName(jsonchapter.optString("chapterName"));
                                listChapter.add(chapterinfo);
                            }
                            chapterinfoList.setChapterInfolist(listChapter);
                        }
                        faqlist.add(faqInfo);
                    }
                    chapterinfoList.setFaqInfoList(faqlist);
                }
                // The code is stored even when faqInfoList is missing, so callers can see success
                // with no modes.
                chapterinfoList.setCode(code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chapterinfoList;
    }
}
