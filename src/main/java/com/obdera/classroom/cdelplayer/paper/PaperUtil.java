/*
 * Text helpers for paper HTML and for local storage. buildPaperHtml and formatPaperHtml share one
 * pipeline. First each quoted image path is rewritten; then server tags are stripped, links and
 * showchild divs are hidden, and mouse-over handlers are dropped. buildPaperHtml points images at
 * local files and returns a URL-to-file map for downloading; formatPaperHtml points them at
 * absolute image URLs. replaceHttpImages does the same mapping for http image URLs already in
 * new-format papers. buildBackUrl composes a paper address string, while savePaper and
 * saveTimeList write paper.xml and timepoint.xml into a directory.
 */
package com.obdera.classroom.cdelplayer.paper;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.crypto.CryptoUtil;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述：讲义工具
 */
public class PaperUtil {

    public static HashMap<String, Object> buildPaperHtml(String paperHtmlString,
                                                         String pathUrl, String baseDir,
                                                         String imageApi) {

        // Returns null on empty input or on any exception. Otherwise it returns a map with html
        // (the rewritten text) and map (image URL to save path).
        try {
            if (!StringUtils.isNotEmpty(paperHtmlString)
                    || !StringUtils.isNotEmpty(baseDir)) {
                return null;
            }
            StringBuilder paperbuilder = new StringBuilder(paperHtmlString);
            // 保存下载的图片
            HashMap<String, Object> dataDic = new HashMap<String, Object>();
            HashMap<String, String> reultDic = new HashMap<String, String>();
            // Matches a double-quoted path ending in an image extension such as gif or jpg. Group
            // 3 is the last repetition of the leading (../)* group and is null when that group did
            // not match; group 4 is the rest of the path.
            String srcPattern = "\"(((../)*)([^\"]+.[g|j][i|p][f|g]))\"";
            Pattern p = Pattern.compile(srcPattern);
            Matcher m = p.matcher(paperbuilder);
            int index = 0;
            String savePath = "";
            while (m.find()) {
                String imgPath = "";
                // When the leading group matched, the path is replaced by an empty, hidden
                // attribute value instead of an image.
                if (m.group(3) != null && m.group(3) != "") {
                    savePath = "\"\"  style=\"display:none\"";
                } else {
                    if (m.group(4).startsWith("./")) {
                        imgPath = imageApi + pathUrl + "/kcjzjy/" + m.group(4).replaceFirst(".", "");
                    } else if (m.group(4).startsWith("/")) {
                        imgPath = imageApi + m.group(4);
                    } else if (m.group(4).startsWith("http://")) {
                        imgPath = m.group(4);
                    } else {
                        imgPath = imageApi + pathUrl + "/kcjzjy/" + m.group(4);
                    }
                    // Each distinct URL gets one file, and repeats reuse the first save path.
                    // index grows on every match, so for images A, A, B the files are images0.gif
                    // and images2.gif.
                    if (reultDic.get(imgPath) != null
                            && reultDic.get(imgPath) != "") {
                        savePath = reultDic.get(imgPath);
                    } else {
                        savePath = baseDir + "/images" + index + ".gif";
                        reultDic.put(imgPath, savePath);
                    }

                }
                int start = m.start();
                int end = m.end();
                // Local file paths are wrapped in single quotes; the hidden value is inserted as
                // is.
                if (savePath.contains(baseDir)) {
                    paperbuilder.replace(start, end, "'" + savePath + "'");
                } else {
                    paperbuilder.replace(start, end, savePath);
                }
                // A replacement changes the text length, so the matcher is rebuilt and searches
                // again from the start. A rewritten value is single-quoted or hidden, so the same
                // path is not found again.
                m = p.matcher(paperbuilder);
                index++;
            }

            String paperString = paperbuilder.toString();
            String tmp = "";
            // Each String.replace removes every copy of the found text, so later finds of the same
            // text change nothing.
            srcPattern = "<%[^%>]+%>";
            p = Pattern.compile(srcPattern);
            m = p.matcher(paperString);
            while (m.find()) {
                tmp = m.group();
                paperString = paperString.replace(tmp, "");
            }
            // Anchor hrefs are emptied and the anchors hidden. An empty href no longer fits [^"]+.
            srcPattern = "<[A|a] href=\"[^\"]+\"";
            p = Pattern.compile(srcPattern);
            m = p.matcher(paperString);
            while (m.find()) {
                tmp = m.group();
                paperString = paperString.replace(tmp,
                        "<A href=\"\" style=\"display:none\"");
            }
            srcPattern = "<DIV class=showchild";
            p = Pattern.compile(srcPattern);
            m = p.matcher(paperString);
            while (m.find()) {
                tmp = m.group();
                paperString = paperString.replace(tmp,
                        "<div class=showchild style=\"display:none\"");
            }
            // Removes only handler pairs written as onMouseOver immediately followed by
            // onMouseOut.
            srcPattern = "onMouseOver=\"[^\"]+\" onMouseOut=\"[^\"]+\"";
            p = Pattern.compile(srcPattern);
            m = p.matcher(paperString);
            while (m.find()) {
                tmp = m.group();
                paperString = paperString.replace(tmp, "");
            }
            dataDic.put("html", paperString);
            dataDic.put("map", reultDic);
            return dataDic;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("PaperUtil", e.toString());
        }
        return null;
    }

    /**
     * 将返回的讲义内容进行html转换
     *
     * @param htmlString 讲义内容字符串
     * @param pathUrl    图片相对路径
     * @param imageApi   图片style开始路径
     * @return 将返回的讲义内容进行html转换的讲义字符串
     */
    public static String formatPaperHtml(String htmlString, String pathUrl,
                                         String imageApi) {
        // Returns an empty string when htmlString or pathUrl is empty, or on any exception;
        // PaperLoader treats that as a failed old paper. Unlike buildPaperHtml, repeats are not
        // deduplicated.
        try {
            if (!StringUtils.isNotEmpty(htmlString) || !StringUtils.isNotEmpty(pathUrl)) {
                return "";
            }
            StringBuilder paperbuilder = new StringBuilder(htmlString);

            String srcPattern = "\"(((../)*)([^\"]+.[g|j][i|p][f|g]))\"";
            Pattern p = Pattern.compile(srcPattern);
            Matcher m = p.matcher(paperbuilder);
            String savePath = "";
            while (m.find()) {
                if (m.group(3) != null && m.group(3) != "") {
                    savePath = "\"\"  style=\"display:none\"";
                } else {
                    if (m.group(4).startsWith("./")) {
                        savePath = imageApi + pathUrl + "/kcjzjy/"
                                + m.group(4).replaceFirst(".", "");
                    } else if (m.group(4).startsWith("/")) {
                        savePath = imageApi + m.group(4);
                    } else if (m.group(4).startsWith("http://")) {
                        savePath = m.group(4);
                    } else {
                        savePath = imageApi + pathUrl + "/kcjzjy/"
                                + m.group(4);
                    }
                }
                int start = m.start();
                int end = m.end();
                if (savePath.contains(imageApi)) {
                    paperbuilder.replace(start, end, "'" + savePath + "'");
                } else {
                    paperbuilder.replace(start, end, savePath);
                }
                m = p.matcher(paperbuilder);
            }

            String paperString = paperbuilder.toString();
            String tmp = "";
            srcPattern = "<%[^%>]+%>";
            p = Pattern.compile(srcPattern);
            m = p.matcher(paperString);
            while (m.find()) {
                tmp = m.group();
                paperString = paperString.replace(tmp, "");
            }
            srcPattern = "<[A|a] href=\"[^\"]+\"";
            p = Pattern.compile(srcPattern);
            m = p.matcher(paperString);
            while (m.find()) {
                tmp = m.group();
                paperString = paperString.replace(tmp,
                        "<A href=\"\" style=\"display:none\"");
            }
            srcPattern = "<DIV class=showchild";
            p = Pattern.compile(srcPattern);
            m = p.matcher(paperString);
            while (m.find()) {
                tmp = m.group();
                paperString = paperString.replace(tmp,
                        "<div class=showchild style=\"display:none\"");
            }
            srcPattern = "onMouseOver=\"[^\"]+\" onMouseOut=\"[^\"]+\"";
            p = Pattern.compile(srcPattern);
            m = p.matcher(paperString);
            while (m.find()) {
                tmp = m.group();
                paperString = paperString.replace(tmp, "");
            }

            return paperString;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("PaperUtil", e.toString());
        }
        return "";
    }

    /**
     * 组装讲义地址
     */
    public static String buildBackUrl(boolean isNew, String imageApi,
                                      String apiPath, String apiNewPath, String cwareID, String pathUrl) {
        // Returns an empty string unless pathUrl and apiPath are set. A new-format result is a
        // bracketed KCJYGET marker holding cwareID, the normalized pathUrl, apiNewPath and ISNEW.
        // An old-format result is imageApi + apiPath + "/kcjzjy/m" + id + ".shtm$$" + apiNewPath.
        // When apiPath contains Netwangxiao, the first "class" in imageApi becomes "classx" and
        // the suffix becomes ".shtmx$$".
        String result = "";
        if (StringUtils.isNotEmpty(pathUrl) &&
                StringUtils.isNotEmpty(apiPath)) {
            String paperid = StringUtils.normalize(pathUrl);
            if (isNew) {
                result = "[KCJYGET," + cwareID + "," + paperid + "," + apiNewPath + ",ISNEW]";
            } else {
                String oldPath = "";
                if (apiPath.contains("Netwangxiao")) {
                    imageApi = imageApi.replaceFirst("class", "classx");
                    oldPath = "/kcjzjy/m" + paperid
                            + ".shtmx$$";
                } else {
                    oldPath = "/kcjzjy/m" + paperid + ".shtm$$";
                }
                result = imageApi + apiPath + oldPath + apiNewPath;
            }

        }
        LogUtil.i("PaperUtil", isNew + "后台讲义地址为" + result);
        return result;
    }

    public static HashMap<String, Object> replaceHttpImages(String htmlString, String baseDir) {
        // 保存下载的图片
        HashMap<String, Object> dataDic = new HashMap<String, Object>();
        HashMap<String, String> reultDic = new HashMap<String, String>();
        String imgPath = "";
        String savePath = "";
        String srcPattern = "[\"|']((http://)([^\"|^']+.[g|j|G|J][i|p|I|P][f|g|F|G]))[\"|']";
        Pattern p = Pattern.compile(srcPattern);
        // The matcher scans the original string, so reassigning htmlString does not disturb its
        // positions. Exceptions are not caught here.
        Matcher m = p.matcher(htmlString);
        while (m.find()) {
            imgPath = m.group(1);
            if (reultDic.get(imgPath) != null
                    && reultDic.get(imgPath) != "") {
                savePath = reultDic.get(imgPath);
            } else {
                // Each distinct URL is saved as baseDir/ + SignUtils.sign(url) + .gif, and every
                // copy of it in the text is replaced.
                savePath = baseDir + "/" + SignUtils.sign(imgPath) + ".gif";
                reultDic.put(imgPath, savePath);
            }
            htmlString = htmlString.replace(m.group(1), savePath);
        }
        dataDic.put("html", htmlString);
        dataDic.put("map", reultDic);
        return dataDic;
    }


    /**
     * 保存讲义到dir/paper.xml, 以key加密; PaperLoader读取本地讲义时用同一key解密
     */
    public static void savePaper(String paper, String dir, String key) {
        // Skips silently when paper, dir or key is empty. The ciphertext string is written as
        // UTF-8 bytes and overwrites any earlier file; errors are only logged.
        if (!StringUtils.isNotEmpty(paper) || !StringUtils.isNotEmpty(dir) || !StringUtils.isNotEmpty(key)) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, "paper.xml"));
            try {
                out.write(CryptoUtil.encrypt(key, paper).getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            LogUtil.e("PaperUtil", e.toString());
        }
    }

    /**
     * 保存时间点到dir/timepoint.xml
     */
    public static void saveTimeList(List<TimePoint> timeList, String dir) {
        // Writes nothing when dir is empty; the list is passed to TimeListXml unchecked.
        if (StringUtils.isNotEmpty(dir)) {
            TimeListXml.writeTimeList(timeList, new File(dir, "timepoint.xml"));
        }
    }

}
