/*
 * Draws a 300x100 bitmap holding a random four-digit code in randomly coloured, skewed, sometimes
 * bold text, crossed by eight random lines. The code is kept so getCode can check input against
 * the last picture. One shared instance reuses its Random, StringBuilder and pen coordinates
 * across calls.
 */
package com.obdera.yucaischoolphone.phone.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 生成含噪声的数字验证码
 * 
 */
public class CaptchaGenerator {
	/**
	 * 可以用于验证码生成的数字
	 */
	private static final char[] DIGITS = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9' };
	/**
	 * 该类的实例
	 */
	private static CaptchaGenerator instance;
	/**
	 * 验证码
	 */
	private String code;
	/**
	 * 绘图的X坐标
	 */
	private int charX;
	/**
	 * 绘图的Y坐标
	 */
	private int charY;
	/**
	 * 生成验证码和颜色用的字符缓存
	 */
	private StringBuilder buffer = new StringBuilder();
	private Random random = new Random();

	/**
	 * 获得实例
	 */
	public static CaptchaGenerator getInstance() {
		if (instance == null) {
			instance = new CaptchaGenerator();
		}
		return instance;
	}

	/**
	 * 绘制验证码
	 */
	public Bitmap drawCaptcha() {
		// The pen is reset so each picture starts at the left edge; advancePosition adds to charX,
		// so without this a second captcha would drift off the bitmap.
		charX = 0;
		charY = 0;
		// 实例化图片
		Bitmap bitmap = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
		// 实例化画布
		Canvas canvas = new Canvas(bitmap);
		// 生成验证码
		code = generateCode();
		// 为画布填充背景
		canvas.drawColor(Color.rgb(223, 223, 223));
		// 画笔
		Paint paint = new Paint();
		// 设置验证码字号
		paint.setTextSize(60);
		// 生成字符,并设置随机样式,同时设置随机的起始坐标
		for (int i = 0; i < code.length(); i++) {
			applyRandomTextStyle(paint);
			advancePosition();
			canvas.drawText("" + code.charAt(i), charX, charY, paint);
		}
		// 画8条噪声
		for (int i = 0; i < 8; i++) {
			drawNoiseLine(canvas, paint);
		}
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return bitmap;
	}

	/**
	 * 获得Code
	 */
	public String getCode() {
		// Returns the code of the last drawCaptcha call, or null before the first; calling
		// generateCode alone does not change it.
		return code;
	}

	/**
	 * 生成验证码
	 */
	public String generateCode() {
		// randomColor shares this buffer, so it is cleared here and turned into a String before
		// any colour is drawn.
		buffer.delete(0, buffer.length());
		for (int i = 0; i < 4; i++) {
			// 生成可以用于验证码的4个数字
			char c = DIGITS[random.nextInt(DIGITS.length)];
			buffer.append(c);
		}
		return buffer.toString();
	}

	/**
	 * 画噪声
	 * 
	 * @param canvas
	 * @param paint
	 */
	private void drawNoiseLine(Canvas canvas, Paint paint) {
		int color = randomColor();
		// Both endpoints fall inside the 300 by 100 bitmap.
		int rand1 = random.nextInt(300);
		int rand2 = random.nextInt(100);
		int rand3 = random.nextInt(300);
		int rand4 = random.nextInt(100);
		// 设置噪声线宽
		paint.setStrokeWidth(1);
		// 设置随机的颜色
		paint.setColor(color);
		canvas.drawLine(rand1, rand2, rand3, rand4, paint);
	}

	/**
	 * 生成随机的颜色
	 */
	private int randomColor() {
		buffer.delete(0, buffer.length());
		for (int i = 0; i < 3; i++) {
			// Each channel is nextInt(0xFF), 0 to 254, padded to two hex digits, e.g. 10 gives "a"
			// then "0a". Three channels form an opaque "#rrggbb" colour.
			String str = Integer.toHexString(random.nextInt(0xFF));
			if (str.length() == 1) {
				str = "0" + str;
			}
			buffer.append(str);
		}
		String color = "#" + buffer.toString();
		return Color.parseColor(color);
	}

	/**
	 * 生成随机的样式
	 * 
	 * @param paint
	 */
	private void applyRandomTextStyle(Paint paint) {
		// 设置随机的颜色
		paint.setColor(randomColor());
		// 该字符是否为粗体(随机的)
		boolean bold = random.nextBoolean();
		paint.setFakeBoldText(bold);
		// 字符的倾斜度(0~10的随机数除以10)
		float skewX = random.nextInt(11) / 10f;
		// ture -->skewX
		// false--> -skewX
		skewX = random.nextBoolean() ? skewX : -skewX;
		// nextInt(11)/10f gives a skew from 0 to 1 in steps of 0.1.
		paint.setTextSkewX(skewX);
	}

	/**
	 * 生成随机的起始坐标
	 */
	private void advancePosition() {
		// 随机的起始坐标
		charX += 40 + random.nextInt(30);
		// x grows by 40 to 69 per digit, so the first digit starts at 40 to 69 and the fourth at
		// most at 276, inside the width. y is a baseline from 70 to 84 for 60-size text.
		charY = 70 + random.nextInt(15);
	}
}
