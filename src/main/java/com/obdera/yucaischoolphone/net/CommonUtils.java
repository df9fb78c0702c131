/*
 * Static helpers for timestamped names, debug JSON, top-activity lookup, URL detection, and number
 * formatting and arithmetic. They share no state, and each number helper builds its own formatter
 * or BigDecimal values.
 */
package com.obdera.yucaischoolphone.net;

import android.app.ActivityManager;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtils {

    /**
     * 获取时间戳串
     */
    public static String appendTimestamp(String title) {

        StringBuilder sb = new StringBuilder();
        sb.append(title);

        // The pattern adds 15 characters after the title: date, underscore, then hours, minutes
        // and seconds. A null title is appended as the text 'null'.
        final String FORMAT = "yyyyMMdd_HHmmss";
        final SimpleDateFormat dateFormat = new SimpleDateFormat(FORMAT, Locale.CHINA);

        String text = dateFormat.format(new Date());
        sb.append(text);

        return sb.toString();
    }

    public static String toDebugString(Object object) {
        // Serializes with fastjson only when Logger2.enabled is true. Otherwise it returns a fixed
        // placeholder without reading the object.
        return Logger2.enabled ? JSONObject.toJSONString(object) : "禁止打印";
    }

    // 判断当前顶端活动是否为指定页面
    public static boolean isDoQuestionActivityOnTop(Context ctx) {
        boolean ret = false;
        try {
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            // Looks at one running task and keeps the class name after the last dot, e.g.
            // 'a.b.DoQuestionActivity' gives 'DoQuestionActivity'.
            ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
            String cmpNameTemp = info.topActivity.getClassName();

            String TopActName = cmpNameTemp.substring(cmpNameTemp.lastIndexOf(".") + 1);
            if ("DoQuestionActivity".equals(TopActName)) {
                ret = true;
            } else {
                // 测试代码
                TopActName = ">] ToolStr 当前应用:" + TopActName;
                Logger2.logDebug(TopActName);
                ret = false;
            }

        } catch (SecurityException e) {
            // Only SecurityException is caught, and it leaves ret false.
            e.printStackTrace();
        }
        return ret;
    }

    // 获取顶端活动名称
    public static String getTopActivityName(Context app) {
        // Stays null when a SecurityException is caught, so callers can receive null.
        String TopActName = null;
        try {
            ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
            String cmpNameTemp = info.topActivity.getClassName();

            TopActName = cmpNameTemp.substring(cmpNameTemp.lastIndexOf(".") + 1);
            // 测试代码
            Logger2.logDebug(">] ToolStr 当前activity:" + TopActName);

        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return TopActName;
    }

    /**
     * 判断是不是URL
     */
    public static boolean isUrl(String url) {
        final String REX = "(http://|ftp://|https://|www){0,1}[^\u4e00-\u9fa5\\s]*?\\.(com|net|cn|me|tw|fr)[^\u4e00-\u9fa5\\s]*";
        // 正则表达式的模式 编译正则表达式
        java.util.regex.Pattern p = java.util.regex.Pattern.compile(REX);
        // 正则表达式的匹配器
        java.util.regex.Matcher m = p.matcher(url);
        return m.matches();
    }

    /** 四舍五入保留小数点后两位小数 */
    public static float roundFloat2(float src) {
        // '#.00' drops a zero integer part and keeps two decimals. For example, 0.5f gives '.50',
        // which parseFloat reads as 0.5, and 3.14159f gives 3.14.
        DecimalFormat df = new DecimalFormat("#.00");
        return Float.parseFloat(df.format(src));
    }

    /**
     * 按默认数字格式格式化
     */
    public static String formatDouble(double src) {
        // Uses the default locale's format, which keeps at most three fraction digits, e.g.
        // 1234.5678 gives '1,234.568' in English locales.
        return NumberFormat.getInstance().format(src);
    }

    /**
     * 按默认数字格式格式化后再解析为double
     */
    public static double normalizeDouble(double src) {
        NumberFormat nf = NumberFormat.getInstance();
        try {
            // Formatting and then parsing rounds to three fraction digits, so 2.34567 becomes
            // 2.346. On ParseException the input is returned as it was.
            return nf.parse(nf.format(src)).doubleValue();
        } catch (ParseException e) {
            return src;
        }
    }

    /**
     * 按默认数字格式格式化
     */
    public static String formatDecimal(double src) {
        // Gives the same result as formatDouble.
        return NumberFormat.getInstance().format(src);
    }

    /**
     * 精确相加
     */
    public static float addPrecise(double val1, double val2) {
        // valueOf goes through Double.toString, so 0.1 plus 0.2 sums to exactly 0.3 before the
        // conversion to float.
        BigDecimal bd1 = BigDecimal.valueOf(val1);
        bd1.setScale(2, BigDecimal.ROUND_UP); // 设置精度
        BigDecimal bd2 = BigDecimal.valueOf(val2);
        bd2.setScale(2, BigDecimal.ROUND_UP); // 设置精度
        return bd1.add(bd2).floatValue();
    }

    /**
     * 保留2位小数 精确相除
     */
    public static float divideFloat(float val1, int i) {
        // new BigDecimal(float) takes the float's exact binary value. The quotient is rounded half
        // up to two places, e.g. 10f / 3 gives 3.33, and i == 0 throws ArithmeticException.
        BigDecimal bd1 = new BigDecimal(val1);
        bd1.setScale(2, BigDecimal.ROUND_UP); // 设置精度
        BigDecimal bd2 = new BigDecimal(i);
        bd2.setScale(2, BigDecimal.ROUND_UP); // 设置精度
        BigDecimal bg = bd1.divide(bd2, 2, BigDecimal.ROUND_HALF_UP);
        return bg.floatValue();
    }

    /**
     * 精确相乘
     */
    public static double multiplyPrecise(int val1, double val2) {
        BigDecimal bd1 = new BigDecimal(val1);
        bd1.setScale(2, BigDecimal.ROUND_UP); // 设置精度
        // valueOf uses the decimal text of 0.1, so 3 times 0.1 gives 0.3 rather than a
        // binary-rounded result.
        BigDecimal bd2 = BigDecimal.valueOf(val2);
        bd2.setScale(2, BigDecimal.ROUND_UP); // 设置精度
        BigDecimal bg = bd1.multiply(bd2);
        return bg.doubleValue();
    }
}
