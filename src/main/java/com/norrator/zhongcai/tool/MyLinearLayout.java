/*
 * A ViewGroup that flows its children left to right and wraps to a new row when the next child,
 * margins included, would pass the available width. onMeasure sums the row heights and takes the
 * widest row unless the parent fixes the size. onLayout repeats the same wrapping against the
 * measured width to place each child. Its generate methods always return MarginLayoutParams, so
 * both passes can cast them.
 */
package com.norrator.zhongcai.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MyLinearLayout extends ViewGroup {

	public MyLinearLayout(Context context) {
		super(context);
	}

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLinearLayout(Context context, AttributeSet attrs, int defAttr) {
		super(context, attrs, defAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

		int width = 0;
		int height = 0;

		int lineWidth = 0;
		int lineHeight = 0;

		int cCount = getChildCount();

		for (int i = 0; i < cCount; i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			LayoutParams cParam = child.getLayoutParams();
			MarginLayoutParams mParam = (MarginLayoutParams) cParam ;
			int cWidth = child.getMeasuredWidth() + mParam.leftMargin
					+ mParam.rightMargin;
			int cHeight = child.getMeasuredHeight() + mParam.topMargin
					+ mParam.bottomMargin;
			// Example with available width 300 and children 120×40, 120×50 and 120×30: the first
			// two fit (240 wide, height 50), and the third would make 360. Row one therefore
			// closes at width 240 and height 50, and the last step adds 30, giving 240 × 80.
			if (lineWidth + cWidth > sizeWidth) {
				width = Math.max(lineWidth, width);
				lineWidth = cWidth;
				height += lineHeight;
				lineHeight = cHeight;
			} else {
				lineWidth += cWidth;
				lineHeight = Math.max(lineHeight, cHeight);
			}
			// The last row is never closed by a wrap, so its height and width are added here.
			if (i == cCount - 1) {
				height += lineHeight;
				width = Math.max(width, lineWidth);
			}
		}
		// An exact size from the parent wins; otherwise the content size is used.
		setMeasuredDimension(
				(modeWidth == MeasureSpec.EXACTLY) ? sizeWidth : width,
				(modeHeight == MeasureSpec.EXACTLY) ? sizeHeight : height);
	}


	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Default params fill the parent in both directions, with zero margins.
		return new MarginLayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
	}
	
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
 
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

	// Plain LayoutParams handed to addView are turned into MarginLayoutParams too.
	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected void onLayout(boolean ischange, int l, int t, int r, int b) {
		int cCount = getChildCount();
		// width is the x position for the next child in the current row, and height is the y
		// position of the current row's top.
		int width = 0;
		int height = 0;
		int lineWidth = 0;
		int lineHeight = 0;
		for (int i = 0; i < cCount; i++) {
			View child = getChildAt(i);
			MarginLayoutParams cParams = (MarginLayoutParams) child
					.getLayoutParams();
			int cWidth = child.getMeasuredWidth() + cParams.rightMargin
					+ cParams.leftMargin;
			int cHeight = child.getMeasuredHeight() + cParams.topMargin
					+ cParams.bottomMargin;
			// Same rule as onMeasure, so with the sizes above the third child starts a new row at
			// left 0, top 50.
			if ((lineWidth + cWidth) > getMeasuredWidth()) {
				height += lineHeight;
				lineWidth = cWidth;
				lineHeight = cHeight;
				width = 0;
			} else {
				lineWidth += cWidth;
				lineHeight = Math.max(lineHeight, cHeight);
			}
			int left = width + cParams.leftMargin;
			int top = height + cParams.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top
					+ child.getMeasuredHeight());

			width = cWidth + width;
		}
	}

}
