/*
 * Makes a SeekBar that draws a prompt bitmap with the current score above the thumb. The score is
 * progress divided by 5 in integer division, times 0.5, so every 5 steps of progress add half a
 * point. init sizes the paint and the prompt at two-thirds of their dp values. onDraw picks a
 * horizontal offset for one of four cases: at max, at 0, at exactly half of max, and everything
 * else.
 */
package com.obdera.yucaischoolphone.exam.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.R;

public class MySeekBar extends SeekBar {
  
  private Paint paint;
  private Bitmap promptBitmap;
  private int promptWidth;
  private int promptHeight;
  private int textSize;
  
  public MySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }
  
  public MySeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }
  
  public void init(Context context) {
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setColor(0xFFFF7100);
    
    // For example, at density 3.0, dp2px(22) returns 66, and 66 * 2 / 3 gives a text size of 44
    // px.
    textSize = dp2px(context, 22f)*2/3;
    paint.setTextSize(textSize);
    paint.setStyle(Paint.Style.FILL);
    paint.setStrokeWidth(1  );
    paint.setTextAlign(Paint.Align.CENTER);
    if(promptBitmap==null){
      promptBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.exam_fraction_prompt);
    }
    // At density 3.0 the prompt is 141 * 2 / 3 = 94 px wide and 129 * 2 / 3 = 86 px tall.
    promptWidth = dp2px(context, 47f)*2/3;
    promptHeight = dp2px(context, 43f)*2/3;
    System.out.println(promptWidth+":"+promptHeight);
  }
  
  // 在滑块上方绘制分数提示图和分数
  @Override protected synchronized void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if(promptBitmap == null){
      promptBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.exam_fraction_prompt);
    }
    int width = getWidth();
    // This is the fraction of max reached. If max is 0 it becomes NaN, and every offset that uses
    // it follows.
    float correctPercent = (float) getProgress()/(float) getMax();
    RectF rectF = null;
    float progress = getProgress();
    float totalProgress  = getMax();
    // The fraction of the padded track width, minus the left padding. With width 600, padding 30
    // on each side and progress 50 of 100, x is 540 * 0.5 - 30 = 240.
    float x = ((float)(width -getPaddingLeft()-getPaddingRight())*progress
        /(float)totalProgress-getPaddingLeft());
    LogUtil.i("","x:"+x);
    
    // In every branch the text is centered at the prompt's horizontal middle, with its baseline at
    // y = textSize, near the top of the bitmap.
    if(getProgress() == getMax()){
      // At max, correctPercent is 1, so -20 + 20 cancel and the prompt sits at x plus the thumb
      // offset.
      rectF = new RectF(x + getThumbOffset()-20f+(float)(20f*correctPercent), 0,
          x + promptWidth + getThumbOffset()-20f+(float)(20f*correctPercent),  promptHeight);
      canvas.drawBitmap(promptBitmap,null,rectF,paint);
      // The integer division happens before the multiply. Progress 23 gives 4 * 0.5, so "2.0" is
      // shown, and progress 25 shows "2.5".
      canvas.drawText(getProgress()/5*0.5f+"",x+getThumbOffset()+(promptWidth/2)-20f+(float)correctPercent*(float)20f, textSize, paint);
    }else if(getProgress() == 0){
      // At 0, correctPercent is 0, so the prompt is shifted right by textSize pixels.
      rectF = new RectF(x + getThumbOffset()+textSize+(float)(20f*correctPercent), 0,
          x + promptWidth + getThumbOffset()+textSize+(float)(20f*correctPercent),  promptHeight);
      canvas.drawBitmap(promptBitmap,null,rectF,paint);
      canvas.drawText(getProgress()/5*0.5f+"",x+getThumbOffset()+(promptWidth/2)+textSize+(float)correctPercent*(float)20f, textSize, paint);
    }else if(getProgress() == getMax()/2){
      rectF = new RectF(x + getThumbOffset() + 8f, 0,
          x +8f+ promptWidth + getThumbOffset(), promptHeight);
      canvas.drawBitmap(promptBitmap, null, rectF, paint);
      canvas.drawText(getProgress()/5*0.5f+"", x + getThumbOffset() + (promptWidth / 2) + 8f, textSize, paint);
    }else {
      // The shift shrinks as progress grows. At a fraction of 0.25 it is (1.8 - 0.25) * 8 = 12.4
      // px.
      rectF = new RectF(x + getThumbOffset()+(1.8f-correctPercent)*8f, 0,
          x + promptWidth + getThumbOffset()+(1.8f-correctPercent)*8f,  promptHeight);
      canvas.drawBitmap(promptBitmap,null,rectF,paint);
      canvas.drawText(getProgress()/5*0.5f+"",x+getThumbOffset()+(promptWidth/2)+(1.8f-correctPercent)*8f, textSize, paint);
    }
  }

  /** The score the prompt shows for the current progress, in half points. */
  public float getSeekBarValue() {
    // This uses the same formula as the drawn text, so the returned value matches what the prompt
    // shows.
    return getProgress()/5*0.5f;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return super.onTouchEvent(event);
  }
  
  public static int dp2px(Context context, float dp) {
    final float scale = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 before the cast rounds to the nearest pixel.
    return (int) (dp * scale + 0.5f);
  }
}
