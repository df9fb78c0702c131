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
    public void a(RecyclerView.o recycler,
                  RecyclerView.s state,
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
            super.a(recycler, state, widthSpec, heightSpec);
            return;
        }

        final boolean isVertical = h() == LinearLayoutManager.VERTICAL;

        // Must run before the loop: items that are skipped or not measured add whatever childSizes
        // holds.
        seedDefaultSize(widthSize, heightSize, isVertical);

        int width = 0;
        int height = 0;

        recycler.a();

        final int stateItemCount = state.e();

        final int adapterItemCount = H();

        // one path for and unlimited height or width
        for (int i = 0; i < adapterItemCount; i++) {
            if (isVertical) {
                if (!measureDisabled) {
                    // Positions at or beyond state.e() are not measured, and the last stored size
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

        // Adds C() + E() (the hPadding sum in measureChild), then clamps for AT_MOST. Example:
        // children 300 + 20 = 320 against AT_MOST 250 gives 250.
        if (!exceededWidthSpace) {
            width = width + (C() + E());

            if (hasWidthSize) {
                width = Math.min(width, widthSize);
            }
        } else {
            width = widthSize;
        }

        if (!exceededHeightSpace) {
            height = height + (D() + F());

            if (hasHeightSize) {
                height = Math.min(height, heightSize);
            }
        } else {
            height = heightSize;
        }

        g(width, height);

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
     * b() clears them.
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
    public void b(int orientation) {
        // The cache is cleared only when the argument differs from h(), so the next pass seeds
        // fresh values for the new axis.
        if (childSizes != null) {
            if (h() != orientation) {
                childSizes[0] = 0;
                childSizes[1] = 0;
            }
        }
        super.b(orientation);
    }

    private void measureChild(RecyclerView.o layoutState,
                              int i,
                              int widthSpec,
                              int heightSpec,
                              int[] result) {
        View child;
        try {
            // If the position cannot be fetched, result keeps its previous values, and the caller
            // counts those for this item.
            child = layoutState.c(i);
        } catch(IndexOutOfBoundsException e) {
            return;
        }

        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) (child.getLayoutParams());

        final int hPadding = C() + E();
        final int vPadding = D() + F();

        final int hMargin = p.leftMargin + p.rightMargin;
        final int vMargin = p.topMargin + p.bottomMargin;

        // set flag
        setIgnoreMargins(p);
        b(child, decorRect);

        final int hDecoration = n(child) + o(child);
        final int vDecoration = m(child) + l(child);

        final int childWidthSpec = a(widthSpec,
                hPadding + hMargin + hDecoration,
                p.width,
                f());

        final int childHeightSpec = a(heightSpec,
                vPadding + vMargin + vDecoration,
                p.height,
                g());

        child.measure(childWidthSpec, childHeightSpec);

        // Margins are added after measuring, so each entry is the full space the child takes in
        // the list.
        result[0] = f(child) + p.leftMargin + p.rightMargin;
        result[1] = g(child) + p.bottomMargin + p.topMargin;

        // set flag again
        setIgnoreMargins(p);
        // The view is handed back to the recycler after measuring, so the same view can be reused
        // by the next call.
        layoutState.a(child);
    }

    /**
     * Sets field "e" to true through reflection and caches the Field statically after the first
     * lookup.
     */
    private static void setIgnoreMargins(RecyclerView.LayoutParams layoutParams) {
        if (reflectionEnabled) {
            try {
                //noinspection JavaReflectionMemberAccess
                if (ignoreMarginField == null) {
                    //noinspection JavaReflectionMemberAccess
                    ignoreMarginField = RecyclerView.LayoutParams.class.getDeclaredField("e");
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
