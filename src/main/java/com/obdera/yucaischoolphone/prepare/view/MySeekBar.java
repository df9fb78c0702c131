/*
 * A SeekBar that draws a bitmap badge over the track at the current progress, labelled with the
 * progress followed by "%". The constructor reads text size, colour and badge image from
 * attributes, decodes the bitmap and derives the padding from its size. Each onDraw calls
 * updateText to measure the label and find its vertical place inside the badge from gravity, then
 * positions badge and label from the progress drawable's bounds.
 */
package com.obdera.yucaischoolphone.prepare.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.obdera.yucaischoolphone.R;

/**
 * 带百分比文字的进度条
 */
public class MySeekBar extends SeekBar {

    /**
     * 文字大小
     */
    private float textSize;
    /**
     * 文字颜色
     */
    private int textColor;
    /**
     * 背景图片资源id
     */
    private int imageResId = R.drawable.ic_launcher;
    /**
     * 背景图片
     */
    private Bitmap thumbBitmap;
    /**
     * 画笔
     */
    Paint paint;
    /**
     * 图片宽度
     */
    private float imageWidth;
    /**
     * 图片高度
     */
    private float imageHeight;
    /**
     * 绘制内容
     */
    private String text;
    /**
     * 绘制起始点
     */
    private float textX, textY;

    /**
     * 文字宽度
     */
    private float textWidth;
    /**
     * 文字度量信息
     */
    private Paint.FontMetrics fontMetrics;
    /**
     * 滑道
     */
    private Rect progressBounds;
    /**
     * 文字展示位置，由水平方位与垂直方位按位组合
     */
    private int gravity;

    public MySeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 获取所有传递的属性
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MySeekBar, defStyleAttr, 0);
        // 用来遍历所有传递的属性
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            // 传递进来的某一个属性在attrs.xml中对应的数组下标
            int attr = a.getIndex(i);
            switch (attr) {
                // 文字大小
                case 0:
                    textSize = a.getDimension(attr, 15);
                    break;
                // 字体颜色
                case 1:
                    textColor = a.getColor(attr, 0xffffffff);
                    break;
                // 设置默认背景图片
                case 2:
                    imageResId = a.getResourceId(attr, R.drawable.ic_launcher);
                    break;
                default:
                    break;
            }
        }
        a.recycle();
        // 加载图片并获取宽高
        getImgWH();
        paint = new Paint();
        // 抗锯齿
        paint.setAntiAlias(true);
        //设置字体大小
        paint.setTextSize(textSize);
        //设置字体颜色
        paint.setColor(textColor);
        //设置内边距
        setPadding((int) Math.ceil(imageWidth) / 2, 0, (int) Math.ceil(imageWidth) / 2, (int) (Math.ceil(imageHeight)) + 10);
        //设置文字居中：水平居中 | 垂直居中
        gravity = 4352;
    }

    /**
     * 获取背景的宽度和高度
     */
    private void getImgWH() {
        thumbBitmap = BitmapFactory.decodeResource(getResources(), imageResId);
        imageWidth = thumbBitmap.getWidth();
        imageHeight = thumbBitmap.getHeight();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int marginLeft = 10;
        int marginBottom = 10;
        // 获取文字起始点
        updateText();
        progressBounds = getProgressDrawable().getBounds();
        // 绘制背景图片 getProgress()当前进度 getMax()最大进度
        float bgBackImgLeft = progressBounds.width() * getProgress() / getMax() + marginLeft;
        // 图片绘制的顶部位置
        float bgBackImgBottom = progressBounds.height() - marginBottom;
        // 将文字与滑块做偏移
        float textPosition = progressBounds.width() * getProgress() / getMax() + (imageWidth - textWidth) / 2;
        canvas.drawBitmap(thumbBitmap, bgBackImgLeft, bgBackImgBottom, paint);
        // 绘制进度文字
        canvas.drawText(text, textPosition + 20, (float) (bgBackImgBottom + textY + ((imageHeight * 0.16) / 2)), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 触摸时重绘进度文字
        invalidate();
        return super.onTouchEvent(event);
    }

    /**
     * 根据所选位置动态绘制文字
     */
    private void updateText() {
        // 获取文字框高度
        fontMetrics = paint.getFontMetrics();
        //获取文字
        text = getProgress() + "%";
        //获取文字的宽度
        textWidth = paint.measureText(text);
        // 水平：左 0x1，右 0x10，居中 0x1000；垂直：居中 0x100，上 0x10000，下 0x100000
        switch (gravity) {
            // Case labels are the decimal forms of the OR'ed flags. A gravity matching none leaves
            // textX and textY from the previous call, initially 0.
            case 65537: // 左 | 上
                textX = (textWidth / 2);
                // Top cases put the baseline one ascent down, so the text's top meets the badge
                // top. Bottom cases raise it by the bottom metric from the badge's lower edge.
                textY = -fontMetrics.ascent;
                break;
            case 69632: // 水平居中 | 上
                textX = imageWidth / 2;
                textY = -fontMetrics.ascent;
                break;
            case 65552: // 右 | 上
                textX = imageWidth - (textWidth / 2);
                textY = -fontMetrics.ascent;
                break;
            case 1048577: // 左 | 下
                textX = (textWidth / 2);
                textY = imageHeight - fontMetrics.bottom;
                break;
            case 1052672: // 水平居中 | 下
                textX = imageWidth / 2;
                textY = imageHeight - fontMetrics.bottom;
                break;
            case 1048592: // 右 | 下
                textX = imageWidth - (textWidth / 2);
                textY = imageHeight - fontMetrics.bottom;
                break;
            case 257: // 左 | 垂直居中
                textX = (textWidth / 2);
                // Centres the ascent-to-descent box in the badge. Height 40, ascent -28 and
                // descent 7 give 20 - 7 + 17.5 = 30.5.
                textY = imageHeight / 2 - fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2;
                break;
            case 4352: // 水平居中 | 垂直居中
                textX = imageWidth / 2;
                textY = imageHeight / 2 - fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2;
                break;
            case 272: // 右 | 垂直居中
                textX = imageWidth - (textWidth / 2);
                textY = imageHeight / 2 - fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2;
                break;
        }
    }
}
