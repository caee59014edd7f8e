/*
 * Lays children out left to right and wraps to a new row when the next child would pass the
 * available width. onMeasure measures each child and stores its left and top in its
 * GroupLayoutParams (position and offset). onLayout only places children at those stored values,
 * so it relies on a measure pass having run first. Both spacings default to 15 dp.
 */
package com.nd.android.pandareader.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup {
	private int horizontalSpacing = 0;
	private int verticalSpacing = 0;

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Adding 0.5 before the int cast rounds to the nearest pixel; at density 2, 15 dp gives
		// 30.5, which is stored as 30.
		this.horizontalSpacing = (int) (TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 15,
				getResources().getDisplayMetrics()) + 0.5f);
		this.verticalSpacing = (int) (TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 15,
				getResources().getDisplayMetrics()) + 0.5f);
	}

	/**
	 * Takes pixels, not dp; it applies from the next measure pass.
	 */
	public void setHorizontalSpacing(int spacing) {
		this.horizontalSpacing = spacing;
	}

	public void setVerticalSpacing(int spacing) {
		this.verticalSpacing = spacing;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// True unless the parent leaves the width unconstrained; with an UNSPECIFIED width nothing
		// ever wraps.
		boolean widthMode = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;

		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		int paddingRight = getPaddingRight();
		int paddingBottom = getPaddingBottom();
		int childCount = getChildCount();
		// row is the running x offset in the current row and col the y offset of that row, both
		// before padding.
		int row = 0;
		int col = 0;
		int maxHeight = 0;
		boolean newline = false;
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);

			// Wraps when the previous child forced a break or this child would cross the right
			// padding. For example, with width 300, no padding, spacing 30 and three children 100
			// wide, the third sees 260+100 > 300 and starts a new row at x 0.
			newline = !widthMode ? false : (newline || (paddingLeft + row + child
					.getMeasuredWidth() + paddingRight > widthSize));
			if (newline) {
				row = 0;
			}
			if (newline) {
				// The row step adds verticalSpacing, and the step between children in a row uses
				// horizontalSpacing.
				col += maxHeight + this.verticalSpacing;
			}
			// maxHeight restarts with each row, so after the loop it is the tallest child of the
			// last row.
			maxHeight = newline ? 0 : maxHeight;

			GroupLayoutParams lp = (GroupLayoutParams) child.getLayoutParams();
			lp.position = row + paddingLeft;
			lp.offset = col + paddingTop;

			// A child whose isDecor is true pushes the next child onto a new row, except in
			// unspecified width mode.
			newline = lp.isDecor;
			row += child.getMeasuredWidth() + this.horizontalSpacing;
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}

		final int viewWidth = resolveSize(widthSize, widthMeasureSpec);
		// The height is the last row's top plus its tallest child plus vertical padding, resolved
		// against the parent's constraint.
		final int viewHeight = resolveSize(col + maxHeight + paddingTop
				+ paddingBottom, heightMeasureSpec);
		setMeasuredDimension(viewWidth, viewHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			GroupLayoutParams lp = (GroupLayoutParams) childView
					.getLayoutParams();
			// Uses the offsets stored by onMeasure and ignores l, t, r and b.
			childView.layout(lp.position, lp.offset, lp.position
					+ childView.getMeasuredWidth(),
					lp.offset + childView.getMeasuredHeight());
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new GroupLayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(
			ViewGroup.LayoutParams lp) {
		return new GroupLayoutParams(lp.width, lp.height);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams lp) {
		// Other types fail this check, so ViewGroup converts them through generateLayoutParams
		// when a child is added, which keeps the casts in onMeasure and onLayout valid.
		return lp instanceof GroupLayoutParams;
	}
}
