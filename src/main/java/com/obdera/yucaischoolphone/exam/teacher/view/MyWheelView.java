package com.obdera.yucaischoolphone.exam.teacher.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.ui.wheel.ItemsRange;
import com.obdera.yucaischoolphone.phone.ui.wheel.ItemsRecycler;
import com.obdera.yucaischoolphone.phone.ui.wheel.OnItemSelectedListener;
import com.obdera.yucaischoolphone.phone.ui.wheel.OnWheelChangedListener;
import com.obdera.yucaischoolphone.phone.ui.wheel.OnWheelScrollListener;
import com.obdera.yucaischoolphone.phone.ui.wheel.WheelAdapter;
import com.obdera.yucaischoolphone.phone.ui.wheel.WheelScroller;
import com.obdera.yucaischoolphone.phone.ui.wheel.WheelView;

import java.util.LinkedList;
import java.util.List;

/**
 * Wheel picker that keeps its own item, scroll and listener state in this class's fields. Items
 * live in a vertical LinearLayout that is 20px narrower than the view; it is drawn with a slight
 * camera tilt and two lines framing the center item.
 */
public class MyWheelView extends WheelView {

    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    // Current item
    private int currentItem = 0;
    // Count of visible items
    private int visibleItems = 3;
    // Item height
    private int itemHeightCache = 0;
    // The number of first item in layout
    private int firstItem;
    // Shadows drawables
    private int[] shadowColors = {0xFFF6F6F6, 0xFFF6F6F6, 0xFFF6F6F6};
    // Background
    private int backgroundRes = R.drawable.wheel_bg;
    // Recycle
    private ItemsRecycler recycler = new ItemsRecycler(this);
    // Draw shadows
    private boolean drawShadows = true;
    // Adapter
    private WheelAdapter adapter;
    // Scrolling
    private WheelScroller scroller;
    /**
     * True only between the scroller's onStart and onEnd callbacks, so finished listeners fire
     * once per start. Taps are ignored while it is set.
     */
    private boolean isScrolling;
    // Cyclic
    boolean cyclic = false;
    // Listeners
    private List<OnWheelChangedListener> changedListeners = new LinkedList<OnWheelChangedListener>();
    private List<OnWheelScrollListener> scrollListeners = new LinkedList<OnWheelScrollListener>();
    private List<OnItemSelectedListener> itemSelectedListeners = new LinkedList<OnItemSelectedListener>();
    // Items layout
    private LinearLayout itemsLayout;
    // Offset
    private int scrollOffset;
    private Paint linesPaint;
    // Scrolling listener
    WheelScroller.ScrollCallback scrollingListener = new WheelScroller.ScrollCallback() {

        @Override
        public void onStart() {
            isScrolling = true;
            notifyScrollStart();
        }

        @Override
        public void onScroll(int distance) {
            // doScroll may change currentItem and re-base scrollOffset. The clamp below then
            // limits what is left to one view height either way and halts the fling there.
            doScroll(distance);

            int height = getHeight();
            if (scrollOffset > height) {
                scrollOffset = height;
                scroller.stopScrolling();
            } else if (scrollOffset < -height) {
                scrollOffset = -height;
                scroller.stopScrolling();
            }

        }

        @Override
        public void onEnd() {
            // Guarded by isScrolling so a second onEnd without a new onStart does not notify
            // listeners again.
            if (isScrolling) {
                notifyScrollEnd();
                isScrolling = false;
            }

            scrollOffset = 0;
            invalidate();

        }

        @Override
        public void onJustify() {
            // Offsets of one pixel or less are left alone rather than starting another scroll.
            if (Math.abs(scrollOffset) > 1) {
                scroller.startScroll(scrollOffset, 0);
            }

        }
    };
    // Adapter data observer
    private DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateItems(false);
        }

        @Override
        public void onInvalidated() {
            invalidateItems(true);
        }
    };

    /**
     * Constructor
     */
    public MyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    /**
     * Constructor
     */
    public MyWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context);
    }

    /**
     * Initializes class data
     *
     * @param context
     *            the context
     */
    private void initData(Context context) {
        scroller = new WheelScroller(getContext(), scrollingListener);
        linesPaint = new Paint();
        linesPaint.setStrokeWidth(1);
        linesPaint.setAntiAlias(true);
        linesPaint.setColor(Color.parseColor("#C6C6C6"));
    }

    /**
     * Set the the specified scrolling interpolator
     *
     * @param interpolator
     *            the interpolator
     */
    @Override
    public void setInterpolator(Interpolator interpolator) {
        scroller.setInterpolator(interpolator);
    }

    /**
     * Gets count of visible items
     *
     * @return the count of visible items
     */
    @Override
    public int getVisibleItems() {
        return visibleItems;
    }

    /**
     * Sets the desired count of visible items. Actual amount of visible items
     * depends on wheel layout parameters. To apply changes and rebuild view
     * call measure(). Default value is 3. Must be odd value. Can be changed
     * only before view is measured.
     *
     * @param count
     *            the desired count for visible items
     */
    @Override
    public void setVisibleItems(int count) {
        visibleItems = count;
    }

    /**
     * Gets view adapter
     *
     * @return the view adapter
     */
    @Override
    public WheelAdapter getViewAdapter() {
        return adapter;
    }

    /**
     * Sets view adapter. Usually new adapters contain different views, so it
     * needs to rebuild view by calling measure().
     *
     * @param adapter
     *            the view adapter
     */
    @Override
    public void setViewAdapter(WheelAdapter adapter) {
        // The old adapter is unregistered first so its later data changes no longer invalidate
        // this wheel.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(adapterObserver);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(adapterObserver);
        }

        // Cached views belong to the old adapter, so they are cleared rather than recycled.
        invalidateItems(true);
    }

    /**
     * Gets the adapter
     *
     * @return the adapter
     */
    @Override
    public WheelAdapter getAdapter() {
        return adapter;
    }

    /**
     * Adds wheel changing listener
     *
     * @param listener
     *            the listener
     */
    @Override
    public void addChangedListener(OnWheelChangedListener listener) {
        changedListeners.add(listener);
    }

    /**
     * Notifies changing listeners
     *
     * @param oldValue
     *            the old wheel value
     * @param newValue
     *            the new wheel value
     */
    @Override
    protected void notifyChanged(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changedListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    /**
     * Notifies listeners when wheel starts scrolling
     */
    @Override
    protected void notifyScrollStart() {
        for (OnWheelScrollListener listener : scrollListeners) {
            listener.onScrollingStarted(this);
        }
    }

    /**
     * Notifies listeners when wheel stops scrolling
     */
    @Override
    protected void notifyScrollEnd() {
        for (OnWheelScrollListener listener : scrollListeners) {
            listener.onScrollingFinished(this);
        }
    }

    /**
     * Adds item selected listener to the wheel
     *
     * @param listener
     *            the listener
     */
    @Override
    public void addItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListeners.add(listener);
    }

    /**
     * Notifies listeners when item was selected
     *
     * @param index
     *            the selected item index
     */
    @Override
    protected void notifyItemSelected(int index) {
        for (OnItemSelectedListener listener : itemSelectedListeners) {
            listener.onItemSelected(this, index);
        }
    }

    /**
     * Gets current value
     *
     * @return the current value
     */
    @Override
    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Sets the current item with or without animation. Does nothing when index is
     * wrong.
     *
     * @param index
     *            the item index
     * @param animate
     *            the animation flag
     */
    @Override
    public void setCurrentItem(int index, boolean animate) {
        // With no adapter or no items, the call is ignored.
        if (adapter == null || adapter.getCount() == 0) {
            return; // throw?
        }
        int itemCount = adapter.getCount();
        if (index < 0 || index >= itemCount) {
            // Cyclic wheels wrap the index. With 5 items, -3 becomes 2 and 7 becomes 2. Non-cyclic
            // wheels ignore an out-of-range index.
            if (cyclic) {
                while (index < 0) {
                    index += itemCount;
                }
                index %= itemCount;
            } else {
                return; // throw?
            }
        }
        if (index != currentItem) {
            if (animate) {
                int delta = index - currentItem;
                // On a cyclic wheel, the animation takes the shorter way round. With 10 items,
                // going from 1 to 9 gives delta 8 but backwardsDistance 2, so it scrolls -2 items
                // instead.
                if (cyclic) {
                    int backwardsDistance = itemCount + Math.min(index, currentItem)
                            - Math.max(index, currentItem);
                    if (backwardsDistance < Math.abs(delta)) {
                        delta = delta < 0 ? backwardsDistance : -backwardsDistance;
                    }
                }
                startScroll(delta, 0);
            } else {
                // The non-animated path drops any partial scroll offset. doScroll depends on this
                // and saves the offset before calling here.
                scrollOffset = 0;

                int old = currentItem;
                currentItem = index;

                notifyChanged(old, currentItem);

                invalidate();
            }
        }
    }

    /**
     * Sets the current item. Does nothing when index is wrong.
     *
     * @param index
     *            the item index
     */
    @Override
    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Tells wheel to cycle
     *
     * @return true if wheel cyclic is enabled
     */
    @Override
    public boolean isCyclic() {
        return cyclic;
    }

    /**
     * Set wheel cyclic flag
     *
     * @param cyclic
     *            the flag to set
     */
    @Override
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;

        invalidateItems(false);
    }

    /**
     * Set draw shadows flag
     *
     * @param drawShadows
     *            the flag to set
     */
    @Override
    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
    }

    /**
     * Invalidates wheel items
     *
     * @param clearCaches
     *            if true then cached views will be cleared
     */
    @Override
    public void invalidateItems(boolean clearCaches) {
        // A true value drops all cached views and the offset. A false value only moves the current
        // children into the recycler (empty range) so they are rebuilt on the next draw.
        if (clearCaches) {
            recycler.clearAll();
            if (itemsLayout != null) {
                itemsLayout.removeAllViews();
            }
            scrollOffset = 0;
        } else if (itemsLayout != null) {
            recycler.recycleItems(itemsLayout, firstItem, new ItemsRange());
        }

        invalidate();
    }

    /**
     * Initializes shadows drawables
     */
    private void initShadows() {
        if (topShadow == null) {
            // Both drawables use the same three colors, so the shadows are a flat band, not a
            // fade.
            topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
        }

        if (bottomShadow == null) {
            bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
        }

        setBackgroundResource(backgroundRes);
    }

    /**
     * Scroll the wheel
     *
     * @param delta
     *            the scrolling value
     */
    private void doScroll(int delta) {
        // Requires a non-null adapter and a non-zero item height.
        scrollOffset += delta;

        int itemHeight = getItemHeight();
        // Converts the accumulated offset into whole items and rounds once the remainder passes
        // half an item. With height 40, current 5 and offset 70: count 1, fixPos 30 > 20, so pos
        // becomes 3, count 2, and the offset left is 70 - 80 = -10.
        int count = scrollOffset / itemHeight;

        int pos = currentItem - count;
        int itemCount = adapter.getCount();

        int fixPos = scrollOffset % itemHeight;
        if (Math.abs(fixPos) <= itemHeight / 2) {
            fixPos = 0;
        }
        if (cyclic && itemCount > 0) {
            if (fixPos > 0) {
                pos--;
                count++;
            } else if (fixPos < 0) {
                pos++;
                count--;
            }
            // fix position by rotating
            while (pos < 0) {
                pos += itemCount;
            }
            pos %= itemCount;
        } else {
            // Non-cyclic: the position is clamped to the first or last item, and count is set to
            // the items actually passed so the leftover offset stays consistent.
            if (pos < 0) {
                count = currentItem;
                pos = 0;
            } else if (pos >= itemCount) {
                count = currentItem - itemCount + 1;
                pos = itemCount - 1;
            } else if (pos > 0 && fixPos > 0) {
                pos--;
                count++;
            } else if (pos < itemCount - 1 && fixPos < 0) {
                pos++;
                count--;
            }

        }

        // Saved before setCurrentItem, because that call resets scrollOffset to 0.
        int offset = scrollOffset;
        if (pos != currentItem) {
            setCurrentItem(pos, false);
        } else {
            invalidate();
        }

        // update offset
        scrollOffset = offset - count * itemHeight;
        // Caps a leftover larger than the view height into the range from height up to twice the
        // height.
        if (scrollOffset > getHeight()) {
            scrollOffset = scrollOffset % getHeight() + getHeight();
        }
    }

    /**
     * Scroll the wheel
     *
     * @param time
     *            scrolling duration
     */
    @Override
    public void startScroll(int itemsToScroll, int time) {
        // Pixel distance to move itemsToScroll items, minus any offset already scrolled. With 2
        // items of 40px and offset 10, the distance is 70.
        int distance = itemsToScroll * getItemHeight() - scrollOffset;
        scroller.startScroll(distance, time);
    }

    /**
     * Gets the currently visible items range
     *
     * @return the range
     */
    private ItemsRange getItemsRange() {
        // Returns null until an item height is known. refreshItems treats this as "nothing to
        // build yet."
        if (getItemHeight() == 0) {
            return null;
        }
        int index = currentItem;
        int count = 1;

        // The range grows one item above and one below the current item until it covers the view.
        // With height 120 and items of 40, count becomes 3, from current-1 to current+1.
        while (count * getItemHeight() < getHeight()) {
            index--;
            count += 2;
        }

        if (scrollOffset != 0) {
            // A partly scrolled wheel shows one extra item, above the others when the offset is
            // positive.
            if (scrollOffset > 0) {
                index--;
            }
            count++;

            // process empty items above the first or below the second
            int offset = scrollOffset / getItemHeight();
            index -= offset;
            count += Math.abs(offset);
        }
        return new ItemsRange(index, count);
    }

    /**
     * Rebuilds items
     *
     * @return true if items are rebuilt
     */
    private boolean refreshItems() {
        // Returns true when the first index or child count changed, so ensureItems re-measures and
        // lays out only then.
        boolean dataChanged = false;
        ItemsRange range = getItemsRange();
        if (range == null) {// no item height yet
            return false;
        }

        if (itemsLayout != null) {
            // Children outside the range go back to the recycler. Its return value is the new
            // first index of what stays.
            int first = recycler.recycleItems(itemsLayout, firstItem, range);
            dataChanged = firstItem != first;
            firstItem = first;
        } else {
            createItemsLayout();
            dataChanged = true;
        }

        if (!dataChanged) {
            dataChanged = (firstItem != range.getFirst()) || (itemsLayout.getChildCount() != range.getCount());
        }

        // When the kept views start below the range, earlier items are prepended one by one,
        // stopping at the first that yields no view.
        if (firstItem > range.getFirst() && firstItem <= range.getLast()) {
            for (int i = firstItem - 1; i >= range.getFirst(); i--) {
                if (addItemView(i, true)) {
                    firstItem = i;
                } else {
                    break;
                }
            }
        } else {
            firstItem = range.getFirst();
        }

        int first = firstItem;
        // Appends views after the existing children until the range count is reached.
        for (int i = itemsLayout.getChildCount(); i < range.getCount(); i++) {
            // While nothing has been added yet, each failed index moves the first index forward,
            // so firstItem matches the first real child.
            if (!addItemView(firstItem + i, false) && itemsLayout.getChildCount() == 0) {
                first++;
            }
        }
        firstItem = first;

        return dataChanged;
    }

    /**
     * Rebuilds items if it is necessary. Layout if items are rebuit
     */
    private void ensureItems() {
        if (refreshItems()) {
            // Layout must follow measurement here because onDraw can rebuild items without a new
            // layout pass.
            measureItemsWidth(getWidth(), MeasureSpec.EXACTLY);
            layoutItems(getWidth(), getHeight());
        }
    }

    /**
     * Creates item layout if necessary
     */
    private void createItemsLayout() {
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * Prepares wheel items before measurement
     */
    private void prepareItems() {
        if (itemsLayout != null) {
            recycler.recycleItems(itemsLayout, firstItem, new ItemsRange());
        } else {
            createItemsLayout();
        }

        // Builds visibleItems/2 items on each side of the current one, inserted at position 0 from
        // the bottom up. With 3 visible and current 5, it adds 6, 5, 4, giving order 4, 5, 6 and
        // firstItem 4.
        int n = visibleItems / 2;
        for (int i = currentItem + n; i >= currentItem - n; i--) {
            if (addItemView(i, true)) {
                firstItem = i;
            }
        }
    }

    /**
     * Adds view for some item
     *
     * @param index
     *            the item index
     * @param first
     *            the flag indicates if view should be first
     * @return true if corresponding item exists and is added
     */
    private boolean addItemView(int index, boolean first) {
        View view = getItemView(index);
        if (view != null) {
            if (first) {
                itemsLayout.addView(view, 0);
            } else {
                itemsLayout.addView(view);
            }

            return true;
        }

        return false;
    }

    /**
     * Checks whether intem index is vaid
     *
     * @param index
     *            the item index
     * @return true if item index is not out of bounds or the wheel is cyclic
     */
    private boolean isItemAvailable(int index) {
        return (adapter != null) && (adapter.getCount() > 0)
                && (cyclic || index >= 0 && index < adapter.getCount());
    }

    /**
     * Returns view for specified item
     *
     * @param index
     *            the item index
     * @return item view or empty view if index is out of bounds
     */
    private View getItemView(int index) {
        if (adapter == null || adapter.getCount() == 0) {
            return null;
        }
        int count = adapter.getCount();
        // Out-of-range indexes on a non-cyclic wheel get an empty placeholder view so the layout
        // keeps its spacing.
        if (!isItemAvailable(index)) {
            return adapter.getEmptyItem(recycler.getEmptyItem(), itemsLayout);
        } else {
            // Negative indexes on a cyclic wheel are wrapped. With 5 items, -1 becomes 4 and 7
            // becomes 2.
            while (index < 0) {
                index = count + index;
            }
        }

        int itemIndex = index % count;
        return adapter.getItemView(itemIndex, recycler.getItem(), itemsLayout);
    }

    /**
     * Calculates desired height for layout
     *
     * @return the desired height for layout
     * @param layout
     */
    private int measureHeight(LinearLayout layout) {
        if (layout != null && layout.getChildAt(0) != null) {
            // Item height comes from the first child's measured height and is cached for later
            // scroll math.
            itemHeightCache = layout.getChildAt(0).getMeasuredHeight();
        }
        // The second term is always 0, so desired is item height times visible items, for example
        // 40 * 3 = 120.
        int desired = itemHeightCache * visibleItems - itemHeightCache * 0 / 50;

        return Math.max(desired, getSuggestedMinimumHeight());
    }

    /**
     * @return the item height
     */
    private int getItemHeight() {
        // Once cached, the height is reused even if children change. Before any child exists, it
        // falls back to an even split: 120 / 3 = 40. That is 0 before layout, and visibleItems
        // must not be 0.
        if (itemHeightCache != 0) {
            return itemHeightCache;
        }

        if (itemsLayout != null && itemsLayout.getChildAt(0) != null) {
            itemHeightCache = itemsLayout.getChildAt(0).getHeight();
            return itemHeightCache;
        }

        return getHeight() / visibleItems;
    }

    /**
     * Calculates control width and creates text layouts
     *
     * @param widthSize
     *            the input layout width
     * @param mode
     *            the layout mode
     * @return the calculated control width
     */
    private int measureItemsWidth(int widthSize, int mode) {
        int width = widthSize;

        // Do not include border to the each item.
        initShadows();
        itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Items are measured unconstrained first. The extra 20px is the margin that layoutItems
        // removes and drawItems splits as 10px per side.
        int desired = itemsLayout.getMeasuredWidth() + 20;

        if (mode != MeasureSpec.EXACTLY) {
            // Check against our minimum width
            int minWidth = Math.max(desired, getSuggestedMinimumWidth());
            // at most
            if (mode != MeasureSpec.AT_MOST || widthSize >= minWidth) {
                width = minWidth;
            }
        }

        // Second pass fixes every item to the final width minus the 20px margin.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width - 20, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Prepare content to determine ie the desired dimensions
        prepareItems();

        int width = measureItemsWidth(widthSize, widthMode);

        int height = 0;

        if (heightMode != MeasureSpec.EXACTLY) {
            height = measureHeight(itemsLayout);
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        } else {
            height = heightSize;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout items
        layoutItems(r - l, b - t);

    }

    private void layoutItems(int width, int height) {
        // Same 20px margin as measureItemsWidth. drawItems shifts right by 10 to center it.
        itemsLayout.layout(0, 0, width - 20, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (adapter != null && adapter.getCount() > 0) {
            // update.
            ensureItems();

            // Draw the view
            drawItems(canvas);

            drawCenterLines(canvas);
        }

        if (drawShadows) {
            drawShadows(canvas);
        }

    }

    /**
     * Draws shadows on top and bottom of control
     *
     * @param canvas
     *            the canvas for drawing
     */
    private void drawShadows(Canvas canvas) {
        // Each shadow covers one and a half items, for example 60px for 40px items.
        int height = (int) (1.5 * getItemHeight());
        topShadow.setBounds(0, 0, getWidth(), height);
        topShadow.draw(canvas);

        bottomShadow.setBounds(0, getHeight() - height, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }

    /**
     * Reused on every draw to avoid allocating in onDraw.
     */
    Camera camera = new Camera();

    Matrix matrix = new Matrix();

    /**
     * Draws items
     *
     * @param canvas
     *            the canvas for drawing
     */
    private void drawItems(Canvas canvas) {
        canvas.save();

        // Layout offset that centers the current item. With current 5, first 4, item 40 and view
        // 120: 40 + (40 - 120) / 2 = 0, so item 5 spans 40 to 80.
        int top = (currentItem - firstItem) * getItemHeight() + (getItemHeight() - getHeight())
                / 2;
        canvas.translate(10, -top + scrollOffset);

        camera.save();
        // Tilts 3 degrees about the X axis. The translates below make the tilt pivot on the view
        // center instead of the top-left corner.
        camera.rotate(-3, 0, 0);
        camera.getMatrix(matrix);
        matrix.preTranslate(-getWidth() / 2, -getHeight() / 2);
        matrix.postTranslate(getWidth() / 2, getHeight() / 2);
        canvas.concat(matrix);
        camera.restore();
        itemsLayout.draw(canvas);

        canvas.restore();
    }

    private void drawCenterLines(Canvas canvas) {
        int itemHeight = getHeight() / 2;
        // Lines sit 1.2 half-items from the center, just outside the center item. With items of 40
        // and view 120, they are at 36 and 84.
        int offset = (int) (this.getItemHeight() / 2 * 1.2);

        canvas.drawLine(0, itemHeight - offset, getWidth(), itemHeight - offset, linesPaint);
        canvas.drawLine(0, itemHeight + offset, getWidth(), itemHeight + offset, linesPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean haveEvent = true;
        // With no adapter or when disabled, touches are consumed but ignored.
        if (!isEnabled() || getViewAdapter() == null) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture while the wheel is
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (!isScrolling) {
                    // Scroll to center the clicked item
                    int y = (int) event.getY() - getHeight() / 2;
                    if (y > 0) {
                        y += getItemHeight() / 2;
                    } else {
                        y -= getItemHeight() / 2;
                    }

                    int item = y / getItemHeight();
                    if (item != 0) {
                        if (isItemAvailable(currentItem + item)) {
                            // Only notifies listeners. The wheel does not move to the tapped item
                            // here.
                            notifyItemSelected(item + currentItem);
                        }
                    }

                }
                break;
        }

        // Every event, including handled taps, is also passed to the scroller, and its result is
        // returned.
        haveEvent = scroller.onTouchEvent(event);

        return haveEvent;
    }

}
