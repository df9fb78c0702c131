/*
 * Lays out a list of image URLs or local paths as a grid of square, centre-cropped thumbnails
 * loaded through Universal Image Loader. setList stores the list and, once a width is known,
 * derives the item size and layout params. rebuildRows then creates one horizontal row per grid
 * line. onMeasure records the first width it sees and reruns setList, so a list set before layout
 * still appears. measuredWidth is static: once any instance records it, this class does not
 * measure again. Taps and long presses report the image's list position.
 */
package com.obdera.yucaischoolphone.faq.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdera.frame.util.AppUtil2;
import com.obdera.yucaischoolphone.R;

import java.util.List;

public class MultiImageView extends LinearLayout {

	/**
	 * 单个图片大小
	 */
	private int itemSize = 0;

	/**
	 * 图片间隔
	 */
	private int spacing = AppUtil2.dip2px(getContext(), 3.0F);

    /**
     * 列数
     */
    private int columns = 3;

    /**
     * 测量后宽
     */
    public static int measuredWidth = 0;

    /**
     * 测量后高
     */
    public static int measuredHeight = 0;

    /**
     * 最大图片高度
     */
    private int maxImageHeight;

    /**
     * 图片定义
     */
    private LayoutParams thumbParams;

	/**
	 * 第一个图片定义
	 */
	private LayoutParams leadParams;

	/**
	 * 其他图片定义
	 */
	private LayoutParams gapParams;

    /**
     * 行定义
     */
    private LayoutParams rowParams;

    /**
     * 回调监听
     */
    private OnItemClickListener clickListener;
    /**
     * Optional. When it is null, long presses return false and are not consumed.
     */
    private OnItemLongClickListener longClickListener;

	/**
	 * 图片信息
	 */
	private List<String> images;

	/**
	 * 初始图片显示参数
	 */
	private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.faq_loading)
			.cacheInMemory().cacheOnDisc().resetViewBeforeLoading()
			.bitmapConfig(Bitmap.Config.RGB_565).build();

    public MultiImageView(Context context) {
		super(context);
	}

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置缩略图自定义点击事件监听
     *
     * @param listener 点击监听
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    /**
     * 设置图片自定义长按事件监听
     *
     * @param listener 长按监听
     */
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    /**
     * 使用集合图片数据并计算显示方式
     *
     * @param list 链接或本地路径
     */
	public void setList(List<String> list) throws IllegalArgumentException {
        // This can run before the first measure. measuredWidth is then 0, and rebuildRows adds
        // only a placeholder until onMeasure calls setList again.
        images = list;
        // Example: width 1080 px, spacing 9 px gives (1080 - 18) / 3 = 354 px per square item, and
        // a max image height of 360.
        if(measuredWidth > 0) {
            itemSize = (measuredWidth - spacing*2) / 3;
            // maxImageHeight is read only by the non-thumbnail branch of createImageView.
            maxImageHeight = measuredWidth * 1 / 3;
            // Layout params are rebuilt on every call with a known width, so a new list uses the
            // current itemSize.
            updateLayoutParams();
        }
        rebuildRows();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The block runs only while the shared width is 0. A later measure with a different width
        // does not recompute item sizes.
        if(measuredWidth == 0) {
            int width = resolveWidth(widthMeasureSpec);
            if (width > 0) {
                measuredWidth = width;
                if(images != null && images.size() > 0) {
                    // Rows are built here during measurement, before super.onMeasure measures the
                    // new children.
                    setList(images);
                }
            }
            measuredHeight = resolveHeight(heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // 解析高
    private int resolveHeight(int heightSpec) {
        int result = 0;

        int heightMode = MeasureSpec.getMode(heightSpec);
        int heightSize = MeasureSpec.getSize(heightSpec);

        switch (heightMode) {
        case MeasureSpec.AT_MOST:
            result = Math.min(0, heightSize);
            break;
        case MeasureSpec.EXACTLY:
            result = heightSize;
            break;
        }

        return result;
    }

    // 解析宽
    private int resolveWidth(int widthSpec) {
        // UNSPECIFIED mode yields 0, which onMeasure treats as no width yet.
        int result = 0;

        int widthMode = MeasureSpec.getMode(widthSpec);
        int widthSize = MeasureSpec.getSize(widthSpec);

        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                result = widthSize;
                break;
            case MeasureSpec.EXACTLY:
                result = widthSize;
                break;
        }

        return result;
    }

    // 更新布局属性
    private void updateLayoutParams() {
        // thumbParams and leadParams are the same square with no margin. gapParams adds spacing as
        // a left margin, so images after the first in a row are separated.
        thumbParams = new LayoutParams(itemSize, itemSize);
		leadParams = new LayoutParams(itemSize, itemSize);
        gapParams = new LayoutParams(itemSize, itemSize);
        gapParams.setMargins(spacing, 0, 0, 0);
        rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

	// 显示图片, 用于显示缩略图
	private void rebuildRows() {
		setOrientation(VERTICAL);
		// Every call clears and rebuilds the whole grid.
		removeAllViews();

		if(measuredWidth == 0) {
			// Adds an empty placeholder view while no width has been measured.
			addView(new View(getContext()));
			return;
		}

		if (images == null || images.size() == 0) {
			return;
		}

		int length = images.size();
        // Four images form a 2x2 grid. Any other count uses 3 columns.
        if(length == 4) {
            columns = 2;
        } else {
            columns = 3;
        }

		// Ceiling division: 7 images in 3 columns gives 7 / 3 + 1 = 3 rows.
		int rowLen = length / columns + (length % columns > 0 ? 1 : 0);
        // 行
		for (int row = 0; row < rowLen; row++) {
			LinearLayout rowLayout = new LinearLayout(getContext());
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setLayoutParams(rowParams);
			if (row != 0) {
				rowLayout.setPadding(0, spacing, 0, 0);
			}
			// Only the last row can be short. With 7 images it holds 7 % 3 = 1, and every other
			// row holds 3. When the count divides evenly, the last row is full.
			int colLen = length % columns == 0 ? columns : length % columns;
			if (row != rowLen - 1) {
				colLen = columns;
			}
			addView(rowLayout);

            // 列
			int rowOffset = row * columns;
			for (int i = 0; i < colLen; i++) {
				// With 3 columns, row 2 column 0 maps to list index 6.
				int position = i + rowOffset;
				rowLayout.addView(createImageView(position, true));
			}
		}
	}

	/**
	 * 创建图片缩略图
	 *
	 * @param position 位置
	 * @return 图片实例
	 */
	private ImageView createImageView(int position, boolean isThumb) {
		String url = images.get(position);

		final ImageView imageView = new ColorFilterImageView(getContext());
		if (isThumb) {
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The first image of each row (position % columns == 0) gets no left margin. The rest
			// get gapParams.
			imageView.setLayoutParams(position % columns == 0 ? leadParams
					: gapParams);
		} else {
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setMaxHeight(maxImageHeight);
			imageView.setLayoutParams(thumbParams);
		}

		// The view id is the URL's hash, so duplicate URLs give views with the same id.
		imageView.setId(url.hashCode());
		imageView.setOnClickListener(new PositionClickListener(position));
		imageView.setOnLongClickListener(new PositionLongClickListener(position));

        // Loads asynchronously with caching in memory and on disk. A failed load shows
        // faq_loading.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, displayOptions);
		return imageView;
	}

    /**
     * 位置监听器
     */
    private class PositionClickListener implements OnClickListener {

        private int position;

        public PositionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The click is ignored when no listener is set.
            if (clickListener != null) {
                clickListener.onItemClick(view, position);
            }
        }
    }

    /**
     * 位置长按监听器
     */
    private class PositionLongClickListener implements OnLongClickListener {

        private int position;

        public PositionLongClickListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onLongClick(View view) {
            boolean flag = false;
            // Returns true only when a listener handled the long press. Without a listener, the
            // normal click can still fire on release.
            if (longClickListener != null) {
                longClickListener.onItemLongClick(view, position);
                flag = true;
            }
            return flag;
        }
    }

    /**
     * 缩略图点击回调
     */
    public interface OnItemClickListener {
        /**
         * position is the index into the list passed to setList.
         */
        public void onItemClick(View view, int position);
    }

    /**
     * 缩略图长按回调
     */
    public interface OnItemLongClickListener {
        public void onItemLongClick(View view, int position);
    }

}
