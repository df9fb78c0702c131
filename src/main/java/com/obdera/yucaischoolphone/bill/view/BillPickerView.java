/*
 * Draws a vertical wheel of strings that the user drags; the list itself is rotated so the
 * selected entry always sits at the middle index, and neighbours shrink and fade with distance
 * from the centre line. Touch moves update scrollOffset and rotate the list each time the offset
 * passes half an item spacing. On release, a Timer task posts a message every 10 ms, and the
 * handler eases the offset to zero on the looper thread and then reports the centred item. Timer
 * and task are torn down on detach and recreated on attach.
 */
package com.obdera.yucaischoolphone.bill.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 选择器
 */
public class BillPickerView extends View {
    private List<String> items;
    private int viewHeight, viewWidth;
    private float minTextSize = 15;
    private float maxTextSize = 30;
    private int selectedIndex;
    private OnItemSelectListener selectListener;
    private Timer timer;
    private SmoothScrollTask scrollTask;
    private Paint paint;
    private float maxAlpha = 255;
    private float minAlpha = 120;
    private int textColor = 0x333333;
    private float lastTouchY;
    private float scrollOffset = 0;
    private boolean ready = false;


    /**
     * Each message moves the offset 2 px toward zero, about 200 px per second at a 10 ms period;
     * within 2 px it snaps to zero, stops the task and notifies. For example, 35 becomes 33 and
     * -35 becomes -33.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (Math.abs(scrollOffset) < 2) {
                scrollOffset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else {
                scrollOffset -= scrollOffset / Math.abs(scrollOffset) * 2;
            }
            invalidate();
        }
    };

    public BillPickerView(Context context) {
        super(context);
        initPaint();
    }

    public BillPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * 设置选择监听
     */
    public void setOnSelectListener(OnItemSelectListener listener) {
        selectListener = listener;
    }

    private void notifySelected() {
        if (selectListener != null) {
            selectListener.onItemSelected(items.get(selectedIndex));
        }
    }

    /**
     * 设置数据
     */
    public void setData(List<String> data) {
        // The list is kept by reference and rotated in place later, so the caller's list order
        // changes as the wheel moves. Starting at size/2 picks the middle entry, index 6 of 12.
        items = data;
        selectedIndex = data.size() / 2;
        invalidate();
    }

    /**
     * 根据索引设置item为选中状态
     *
     * @param index [index >=0; index < data.size()] </p>
     */
    public void setSelected(int index) {
        selectedIndex = index;
        // p is how far the chosen entry sits from the middle index. With 12 items and index 9, p =
        // 6 - 9 = -3, so the first item moves to the end three times; the chosen entry shifts from
        // 9 to 8, 7 and 6, and selectedIndex follows it down to 6.
        int p = items.size() / 2 - selectedIndex;
        if (p < 0) {
            for (int i = 0; i < -p; i++) {
                moveFirstToEnd();
                selectedIndex--;
            }
        } else if (p > 0) {
            for (int i = 0; i < p; i++) {
                moveLastToFront();
                selectedIndex++;
            }
        }
        invalidate();
    }

    /**
     * 选中指定的item 前提条件：item必须存在于 data 列表中
     *
     * @param item 选中的item
     */
    public void setSelected(String item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(item)) {
                setSelected(i);
                break;
            }
        }
    }

    private void moveFirstToEnd() {
        String item = items.get(0);
        items.remove(0);
        items.add(item);
    }

    private void moveLastToFront() {
        String item = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // 根据view 去确定字体大小
        maxTextSize = (viewHeight / 8f);
        // A 400 px tall view gives a 50 px centre font, a 25 px minimum and an item spacing of 2.8
        // × 25 = 70 px. ready stays false until this first measure, so onDraw skips drawing before
        // any sizes exist.
        minTextSize = maxTextSize / 2f;
        ready = true;
        invalidate();
    }

    private void initPaint() {
        timer = new Timer();
        items = new ArrayList<String>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detach cancels and nulls the timer, and a cancelled Timer cannot schedule again, so a
        // fresh one is needed on reattach.
        if (timer == null) {
            timer = new Timer();
        }
        // A settle cut short by a detach runs on, so the wheel centres and reports its item.
        if (scrollOffset != 0 && scrollTask == null) {
            scrollTask = new SmoothScrollTask(handler);
            timer.schedule(scrollTask, 0, 10);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Drops settle messages already queued, so the handler neither moves the offset nor
        // redraws after detach.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!ready)
            return;
        drawWheel(canvas);
    }

    private void drawWheel(Canvas canvas) {
        // 绘制中间item
        float scale = scaleFactor(viewHeight / 4f, scrollOffset);
        float textSize = minTextSize + (maxTextSize - minTextSize) * scale;
        paint.setTextSize(textSize);
        paint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * scale));

        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // Subtracting the midpoint of the font's top and bottom metrics puts the glyphs' vertical
        // centre on y instead of their baseline.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));

        paint.setColor(0xFF21C4CE);
        canvas.drawText(items.get(selectedIndex), x, baseline, paint);

        paint.setStrokeWidth(8);
        paint.setColor(textColor);
        // 绘制上部item
        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            drawItem(canvas, i, -1);
        }
        // 绘制下部item
        for (int i = 1; (selectedIndex + i) < items.size(); i++) {
            drawItem(canvas, i, 1);
        }
    }

    private void drawItem(Canvas canvas, int index, int direction) {
        // ft is the item's distance from the centre line: i spacings, minus the offset when the
        // drag brings that side toward the centre. With spacing 70 and a quarter height of 100,
        // the first neighbour at offset 0 has ft 70, scale 1 - 0.49 = 0.51, font 25 + 25 × 0.51 ≈
        // 37.8 and alpha 120 + 135 × 0.51 ≈ 188.
        float ft = 2.8f * minTextSize * index + direction * scrollOffset;
        float scale = scaleFactor(viewHeight / 4f, ft);
        float textSize = minTextSize + (maxTextSize - minTextSize) * scale;
        paint.setTextSize(textSize);
        paint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * scale));

        float y = (float) (direction * ft + viewHeight / 2.0);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex + direction * index),
                (float) (viewWidth / 2.0), baseline, paint);
    }

    private float scaleFactor(float halfHight, float ft) {
        // Squaring makes the falloff the same above and below. Distances beyond halfHight would
        // give a negative value, which is clamped to 0 and leaves minimum size and alpha.
        float tmp = (float) (1.0 - Math.pow(ft / halfHight, 2));
        return tmp < 0 ? 0 : tmp;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
        }
        return true;
    }

    private void onTouchDown(MotionEvent event) {
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    private void onTouchMove(MotionEvent event) {
        float currTouchY = event.getY();
        scrollOffset = (currTouchY - lastTouchY) + scrollOffset;
        // Crossing half a spacing rotates the list one step and shifts the offset by a whole
        // spacing, so the middle index stays the selection. With spacing 70, an offset of 36 moves
        // the last item to the front and becomes -34. Only one step is taken per move event, so a
        // larger jump is worked off over later events.
        if (scrollOffset > 2.8f * minTextSize / 2f) {
            moveLastToFront();
            scrollOffset -= 2.8f * minTextSize;
        } else if (scrollOffset < -(2.8f * minTextSize / 2f)) {
            moveFirstToEnd();
            scrollOffset += 2.8f * minTextSize;
        }
        lastTouchY = currTouchY;
        invalidate();
    }

    private void onTouchUp(MotionEvent event) {
        if (Math.abs(scrollOffset) < .0001) {
            scrollOffset = 0;
            return;
        }
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollTask = new SmoothScrollTask(handler);
        timer.schedule(scrollTask, 0, 10);
    }

    /**
     * 监听item选中事件
     */
    public interface OnItemSelectListener {
        /**
         * @param item 选中的item
         */
        void onItemSelected(String item);
    }

    class SmoothScrollTask extends TimerTask {

        Handler handler;

        public SmoothScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // run executes on the Timer's thread, so it only posts a message and leaves every
            // change to view state to the handler.
            handler.sendMessage(handler.obtainMessage());
        }
    }
}
