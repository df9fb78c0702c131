/*
 * A vertical wheel picker that draws a list of strings as rows around the view's centre. The
 * centre row is largest and most opaque, and the other rows shrink and fade with distance from the
 * centre. Dragging builds up scrollOffset, and each time it passes half a row the list is rotated
 * (loop mode) or selectedIndex is stepped (non-loop mode), so the centre row changes. On release a
 * Timer task posts to the handler every 10 ms, and the handler eases the offset back to zero and
 * then reports the centred string.
 */
package com.obdera.yucaischoolphone.prepare.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obdera.yucaischoolphone.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * loop_滑动选择控件
 */
public class DatePickerView extends View {
    private Context context;

    private boolean isLoop = true;
    private Paint selectedPaint, otherPaint;
    private int viewWidth, viewHeight;
    private float itemHeight = 80;
    private float minTextSize = 40;
    private int selectedIndex;
    private List<String> items;
    private float maxAlpha = 255;
    private float minAlpha = 120;
    private float lastTouchY;
    private float scrollOffset = 0;
    private boolean canScroll = true;
    private boolean isMeasured = false;
    private Timer timer;
    private ScrollTask scrollTask;
    private OnSelectListener onSelectListener;

    /**
     * Runs one settle step per message from ScrollTask, so the offset is changed on the handler's
     * thread rather than the Timer thread. Each step moves the offset 10 px toward zero. From 25
     * it goes to 15, then 5, then snaps to 0 because 5 is under 10.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Math.abs(scrollOffset) < 10) {
                scrollOffset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else {
                scrollOffset -= scrollOffset / Math.abs(scrollOffset) * 10;
            }
            invalidate();
        }
    };

    public interface OnSelectListener {
        void onSelect(String text);
    }

    /**
     * 对外公布设置监听器的方法
     *
     * @param onSelectListener
     */
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * 选中回调
     */

    private void notifySelected() {
        if (onSelectListener != null)
            onSelectListener.onSelect(items.get(selectedIndex));
    }

    /**
     * 设置数据内容
     *
     * @param items
     */

    public void setData(List<String> items) {
        // The list is kept by reference, so rotations in loop mode reorder the caller's list. The
        // start index is a quarter of the size, so 12 items give index 3. Drawing reads
        // items.get(selectedIndex), so the list needs at least one item.
        this.items = items;
        selectedIndex = items.size() / 4;
        invalidate();
    }

    /**
     * 设置被选项
     *
     * @param selected
     */

    public void setSelected(int selected) {
        selectedIndex = selected;
        if (isLoop) {
            // Loop mode rotates the chosen item to the middle index, size / 2. With 12 items and
            // selected 9, distance is -3, so three rotateUp calls each shift every item down one
            // index and selectedIndex follows from 9 to 6.
            int distance = items.size() / 2 - selectedIndex;
            if (distance < 0)
                for (int i = 0; i < -distance; i++) {
                    rotateUp();
                    selectedIndex--;
                }
            else if (distance > 0)
                for (int i = 0; i < distance; i++) {
                    rotateDown();
                    selectedIndex++;
                }
        }
        invalidate();
    }

    public void setSelected(String mSelectItem) {
        for (int i = 0; i < items.size(); i++)
            if (items.get(i).equals(mSelectItem)) {
                setSelected(i);
                break;
            }
    }

    /**
     * 往下滚
     */

    private void rotateUp() {
        if (!isLoop) {
            return;
        }
        // Moves the first item to the end, so every other item's index drops by one. Does nothing
        // outside loop mode.
        String first = items.get(0);
        items.remove(0);
        items.add(first);
    }

    /**
     * 往上滚
     */

    private void rotateDown() {
        if (!isLoop) {
            return;
        }
        String last = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, last);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // 按照View的高度计算字体大小
        itemHeight = viewHeight / 7f;
        minTextSize = itemHeight / 2.2f;
        isMeasured = true;
        invalidate();
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        timer = new Timer();
        items = new ArrayList<>();
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setTextAlign(Paint.Align.CENTER);

        selectedPaint.setColor(ContextCompat.getColor(context, R.color.common_gb_green));
        otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        otherPaint.setStyle(Paint.Style.FILL);
        otherPaint.setTextAlign(Paint.Align.CENTER);

        otherPaint.setColor(ContextCompat.getColor(context, R.color.time_text2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isMeasured)
            drawCenterItem(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A cancelled Timer cannot schedule tasks, and detaching cancels and drops it, so a fresh
        // one is built here.
        if (timer == null) {
            timer = new Timer();
        }
        // A settle cut short by the detach runs on.
        if (scrollTask != null) {
            scrollTask = new ScrollTask(handler);
            timer.schedule(scrollTask, 0, 10);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            // Stops the timer thread and any settle on it. scrollTask is kept so that attaching
            // again resumes the settle.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 绘制中间部分内容
     *
     * @param canvas
     */

    private void drawCenterItem(Canvas canvas) {
        // 计算缩放比例
        float s = calcScale(viewHeight / 4f, scrollOffset);
        // Size and alpha grow linearly from the minimum at scale 0 to itemHeight and 255 at scale
        // 1. In a 700 px view with an offset of 87.5, the scale is 1 - 0.5² = 0.75, giving a text
        // size of about 86.4 and alpha 221.
        float textSize = (itemHeight - minTextSize) * s + minTextSize;
        selectedPaint.setTextSize(textSize);
        selectedPaint.setAlpha((int) ((maxAlpha - minAlpha) * s + minAlpha));
        // 绘制头部文字
        float drawX = (float) (viewWidth / 2.0);
        float drawY = (float) (viewHeight / 2.0 + scrollOffset);
        Paint.FontMetricsInt fmi = selectedPaint.getFontMetricsInt();
        // Subtracting the midpoint of top and bottom puts the centre of the glyph box, not the
        // baseline, at drawY.
        float baseline = (float) (drawY - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex), drawX, baseline, selectedPaint);
        for (int i = 1; selectedIndex - i >= 0; i++) {
            drawSideItem(canvas, i, -1);
        }
        for (int i = 1; selectedIndex + i < items.size(); i++) {
            drawSideItem(canvas, i, 1);
        }
    }

    /**
     * 绘制上下项
     * 逐个绘制
     *
     * @param canvas
     * @param position
     * @param type
     */

    private void drawSideItem(Canvas canvas, int position, int type) {
        float MARGIN_ALPHA = 2.8f;
        // Rows are spaced 2.8 × minTextSize apart. type is -1 above and 1 below, so a positive
        // offset draws rows above nearer the centre and pushes rows below away.
        float translateY = MARGIN_ALPHA * minTextSize * position + type * scrollOffset;
        // 计算缩放比例
        float ratio = calcScale(viewHeight / 4f, translateY);
        float textSize = (itemHeight - minTextSize) * ratio + minTextSize;
        otherPaint.setTextSize(textSize);
        otherPaint.setAlpha((int) ((maxAlpha - minAlpha) * ratio + minAlpha));
        // 这里是绘制文字的x和y
        float drawX = (float) (viewWidth / 2.0);
        float drawY = (float) (viewHeight / 2.0 + type * translateY);
        Paint.FontMetricsInt fmi = otherPaint.getFontMetricsInt();
        float baseline = (float) (drawY - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex + type * position), drawX, baseline, otherPaint);
    }

    private float calcScale(float page, float y) {
        // Parabola that is 1 at y = 0 and 0 at y = ±page, clamped to 0 beyond that. For example, y
        // = page / 2 gives 0.75.
        float scale = (float) (1 - Math.pow(y / page, 2));
        return scale < 0 ? 0 : scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastTouchY;
                float MARGIN_ALPHA = 2.8f;
                // Past half a row downward, the row above becomes the centre. With minTextSize
                // 45.5 the threshold is about 63.7, so an offset of 70 shifts by one row and
                // becomes 70 - 127.4 = -57.4, leaving the text where it was drawn.
                if (scrollOffset > minTextSize * MARGIN_ALPHA / 2) {
                    // At the first item in non-loop mode nothing shifts, and the offset keeps
                    // growing until release.
                    if (!isLoop && selectedIndex == 0) {
                        lastTouchY = event.getY();
                        invalidate();
                        break;
                    }
                    // Outside loop mode rotateDown does nothing, so the index steps instead. In
                    // loop mode the index stays put and the list moves under it.
                    if (!isLoop) {
                        selectedIndex--;
                    }
                    rotateDown();
                    scrollOffset -= minTextSize * MARGIN_ALPHA;
                } else if (scrollOffset < -MARGIN_ALPHA * minTextSize / 2) {
                    // This end check runs in both modes and stops shifting once the centre is the
                    // last item.
                    if (selectedIndex == items.size() - 1) {
                        lastTouchY = event.getY();
                        invalidate();
                        break;
                    }
                    if (!isLoop) {
                        selectedIndex++;
                    }
                    rotateUp();
                    scrollOffset += minTextSize * MARGIN_ALPHA;
                }
                lastTouchY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                handleTouchUp();
                break;
        }
        return true;
    }

    class ScrollTask extends TimerTask {
        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }

    private void handleTouchDown(MotionEvent event) {
        if (scrollTask != null) {
            // A touch during a settle stops it, so the finger takes over from the current offset.
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    private void handleTouchUp() {
        // When the rows are already at rest, no settle runs and the listener is not called.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
        } else {
            if (scrollTask != null) {
                scrollTask.cancel();
                scrollTask = null;
            }
            scrollTask = new ScrollTask(handler);
            timer.schedule(scrollTask, 0, 10);
        }
    }

    /**
     * 设置是否可以滚动
     *
     * @param can
     */
    public void setCanScroll(boolean can) {
        this.canScroll = can;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While scrolling is off, the event is not delivered and false is returned.
        return !(!canScroll) && super.dispatchTouchEvent(event);
    }

    /**
     * 设置是否循环
     *
     * @param isLoop
     */
    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }
}
