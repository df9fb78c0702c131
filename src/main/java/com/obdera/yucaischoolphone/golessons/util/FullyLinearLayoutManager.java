package com.obdera.yucaischoolphone.golessons.util;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Linear Layout manager that fully expands it's children, so {@link RecyclerView} can be
 * displayed inside a {@link ScrollView} instead of limiting space use
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    /**
     * Null unless built from a RecyclerView; the over-scroll adjustment at the end of measuring
     * runs only when this is set.
     */
    private final RecyclerView recyclerView;
    private final int[] childSizes = new int[2];
    private boolean measureDisabled;
    /**
     * Assumed extent of a child before any child has been measured; see seedDefaultSize.
     */
    private int defaultSize = 100;
    private int overScrollMode = View.OVER_SCROLL_ALWAYS;
    /**
     * Static, so one failed field lookup turns reflection off for every instance for the rest of
     * the process.
     */
    private static boolean reflectionEnabled = true;
    private static Field ignoreMarginField = null;
    private final Rect decorRect = new Rect();

    public FullyLinearLayoutManager(Context context) {
        super(context);
        recyclerView = null;
    }

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        recyclerView = null;
    }

    /**
     * Constructor that receives {@link RecyclerView} instance and adjust {@link RecyclerView}'s
     * overScroll behaviour ({@link ViewCompat#setOverScrollMode(View, int)}). If its over-scroll mode
     * is OVER_SCROLL_IF_CONTENT_SCROLLS, overScroll is disabled while the content does not fill it
     * and enabled otherwise.
     *
     * @param recyclerView to help with overScroll behaviour adjustment.
     */
    public FullyLinearLayoutManager(RecyclerView recyclerView) {
        super(recyclerView.getContext());
        this.recyclerView = recyclerView;
        overScrollMode = ViewCompat.getOverScrollMode(recyclerView);
    }

    public FullyLinearLayoutManager(RecyclerView recyclerView, int orientation, boolean reverseLayout) {
        super(recyclerView.getContext(), orientation, reverseLayout);
        this.recyclerView = recyclerView;
        overScrollMode = ViewCompat.getOverScrollMode(recyclerView);
    }

    public static int getUnspecifiedSpec() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    /**
     * If neither spec is EXACTLY, children are measured one by one so the size can wrap its
     * content.
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler,
                  RecyclerView.State state,
                  int widthSpec,
                  int heightSpec) {

        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        boolean hasWidthSize = widthMode != View.MeasureSpec.UNSPECIFIED;
        boolean hasHeightSize = heightMode != View.MeasureSpec.UNSPECIFIED;
        boolean exceededWidthSpace = widthMode == View.MeasureSpec.EXACTLY;
        boolean exceededHeightSpace = heightMode == View.MeasureSpec.EXACTLY;

        int unspecifiedSpec = getUnspecifiedSpec();

        // With both dimensions fixed nothing depends on the children, so the superclass result is
        // used unchanged.
        if (exceededWidthSpace && exceededHeightSpace) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }

        final boolean isVertical = getOrientation() == LinearLayoutManager.VERTICAL;

        // Must run before the loop: items that are skipped or not measured add whatever childSizes
        // holds.
        seedDefaultSize(widthSize, heightSize, isVertical);

        int width = 0;
        int height = 0;

        recycler.clear();

        final int stateItemCount = state.getItemCount();

        final int adapterItemCount = getItemCount();

        // one path for and unlimited height or width
        for (int i = 0; i < adapterItemCount; i++) {
            if (isVertical) {
                if (!measureDisabled) {
                    // Positions at or beyond state.getItemCount() are not measured, and the last stored size
                    // is counted for them.
                    if (i < stateItemCount) {
                        measureChild(recycler, i, widthSize, unspecifiedSpec, childSizes);
                    } else {
                        // usually only with first added and not laid out children
                        onItemSkipped(i);
                    }
                }

                height += childSizes[1];

                if (i == 0) {
                    width = childSizes[0];
                }

                // Stops once the available height is filled. With UNSPECIFIED there is no limit,
                // so every item is measured.
                if (hasHeightSize && height >= heightSize) {
                    break;
                }
            } else {  // horizontal

                if (!measureDisabled) {
                    if (i < stateItemCount) {
                        measureChild(recycler, i, unspecifiedSpec, heightSize, childSizes);
                    } else {
                        // usually only with first added and not laid out children
                        onItemSkipped(i);
                    }
                }

                width += childSizes[0];

                if (i == 0) {
                    height = childSizes[1];
                }

                if (hasWidthSize && width >= widthSize) {
                    break;
                }
            }
        }

        // Adds getPaddingLeft() + getPaddingRight() (the hPadding sum in measureChild), then clamps for AT_MOST. Example:
        // children 300 + 20 = 320 against AT_MOST 250 gives 250.
        if (!exceededWidthSpace) {
            width = width + (getPaddingLeft() + getPaddingRight());

            if (hasWidthSize) {
                width = Math.min(width, widthSize);
            }
        } else {
            width = widthSize;
        }

        if (!exceededHeightSpace) {
            height = height + (getPaddingTop() + getPaddingBottom());

            if (hasHeightSize) {
                height = Math.min(height, heightSize);
            }
        } else {
            height = heightSize;
        }

        setMeasuredDimension(width, height);

        // Only for the IF_CONTENT_SCROLLS mode read at construction. Example: height 400 against
        // an available 800 does not fill, so over-scroll is set to NEVER.
        if (recyclerView != null && overScrollMode == RecyclerView.OVER_SCROLL_IF_CONTENT_SCROLLS) {
            final boolean notEnoughHeight = isVertical && (!hasHeightSize || height < heightSize);
            final boolean notEnoughWidth = !isVertical && (!hasWidthSize || width < widthSize);
            final boolean doesntFillScreen = notEnoughHeight || notEnoughWidth;
            ViewCompat.setOverScrollMode(recyclerView, doesntFillScreen
                    ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_ALWAYS);
        }
    }

    private void onItemSkipped(int position) {}

    /**
     * Seeds only while both cached values are 0, which holds before the first measurement or after
     * setOrientation() clears them.
     */
    private void seedDefaultSize(int widthSize,
                                 int heightSize,
                                 boolean isVertical) {
        if (childSizes[0] == 0 && childSizes[1] == 0) {
            if (isVertical) {
                childSizes[0] = widthSize;
                childSizes[1] = defaultSize;
            } else {
                childSizes[0] = defaultSize;
                childSizes[1] = heightSize;
            }
        }
    }

    @Override
    public void setOrientation(int orientation) {
        // The cache is cleared only when the argument differs from getOrientation(), so the next pass seeds
        // fresh values for the new axis.
        if (childSizes != null) {
            if (getOrientation() != orientation) {
                childSizes[0] = 0;
                childSizes[1] = 0;
            }
        }
        super.setOrientation(orientation);
    }

    private void measureChild(RecyclerView.Recycler layoutState,
                              int i,
                              int widthSpec,
                              int heightSpec,
                              int[] result) {
        View child;
        try {
            // If the position cannot be fetched, result keeps its previous values, and the caller
            // counts those for this item.
            child = layoutState.getViewForPosition(i);
        } catch(IndexOutOfBoundsException e) {
            return;
        }

        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) (child.getLayoutParams());

        final int hPadding = getPaddingLeft() + getPaddingRight();
        final int vPadding = getPaddingTop() + getPaddingBottom();

        final int hMargin = p.leftMargin + p.rightMargin;
        final int vMargin = p.topMargin + p.bottomMargin;

        // set flag
        setIgnoreMargins(p);
        calculateItemDecorationsForChild(child, decorRect);

        final int hDecoration = getLeftDecorationWidth(child) + getRightDecorationWidth(child);
        final int vDecoration = getTopDecorationHeight(child) + getBottomDecorationHeight(child);

        final int childWidthSpec = getChildMeasureSpec(widthSpec,
                hPadding + hMargin + hDecoration,
                p.width,
                canScrollHorizontally());

        final int childHeightSpec = getChildMeasureSpec(heightSpec,
                vPadding + vMargin + vDecoration,
                p.height,
                canScrollVertically());

        child.measure(childWidthSpec, childHeightSpec);

        // Margins are added after measuring, so each entry is the full space the child takes in
        // the list.
        result[0] = getDecoratedMeasuredWidth(child) + p.leftMargin + p.rightMargin;
        result[1] = getDecoratedMeasuredHeight(child) + p.bottomMargin + p.topMargin;

        // set flag again
        setIgnoreMargins(p);
        // The view is handed back to the recycler after measuring, so the same view can be reused
        // by the next call.
        layoutState.recycleView(child);
    }

    /**
     * Sets field "mInsetsDirty" to true through reflection and caches the Field statically after the first
     * lookup.
     */
    private static void setIgnoreMargins(RecyclerView.LayoutParams layoutParams) {
        if (reflectionEnabled) {
            try {
                //noinspection JavaReflectionMemberAccess
                if (ignoreMarginField == null) {
                    //noinspection JavaReflectionMemberAccess
                    ignoreMarginField = RecyclerView.LayoutParams.class.getDeclaredField("mInsetsDirty");
                    ignoreMarginField.setAccessible(true);
                }

                ignoreMarginField.set(layoutParams, true);
            } catch(NoSuchFieldException | IllegalAccessException e) {
                // Any lookup or access failure switches reflection off for good; measuring still
                // goes on without the flag.
                disableReflection();
            }
        }
    }

    private static void disableReflection() {
        reflectionEnabled = false;
    }
}
