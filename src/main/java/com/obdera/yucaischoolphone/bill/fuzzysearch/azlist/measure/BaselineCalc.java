/*
 * Computes the baseline y that vertically centers text on centerY by adding half the font's full
 * height (bottom minus top) to centerY and then subtracting bottom, the part that hangs below the
 * baseline. The three-argument form first sets textSize on the given paint, which changes that
 * paint for later use; the two-argument form uses the paint's current size.
 */
package com.obdera.yucaischoolphone.bill.fuzzysearch.azlist.measure;

import android.graphics.Paint;
import android.text.TextPaint;

/**
 * 文字baseline计算工具
 * 说明：baseline的计算是为了在一个View中画出精确位置的文字所用
 */
public class BaselineCalc {
	
	/**
	 * @param centerY:目标区间的中心y坐标
	 * @param textPaint:用于计算的textPaint
	 * @param textSize:设置到textPaint的文字大小
	 * @return 在这个区间完全居中的字放入时候的baseline
	 */
	public static float calcBaseline(float centerY, TextPaint textPaint, int textSize) {
		//设置文字大小
		textPaint.setTextSize(textSize);
		//获取字体度量，数值以baseline为基准
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		//计算上下偏移
		float chaTop = (fontMetrics.bottom - fontMetrics.top) / 2 + centerY;
		// Example: top -40, bottom 10 and centerY 100 give chaTop 125 and a baseline of 115, so
		// the text spans 75 to 125 around 100.
		float chaBottom = chaTop - fontMetrics.bottom;
		return chaBottom;
	}
	
	/**
	 * 作为上面方法的overload
	 */
	public static float calcBaseline(float centerY, TextPaint textPaint) {
		//获取字体度量，数值以baseline为基准
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		//计算上下偏移
		float chaTop = (fontMetrics.bottom - fontMetrics.top) / 2 + centerY;
		float chaBottom = chaTop - fontMetrics.bottom;
		return chaBottom;
	}
}
