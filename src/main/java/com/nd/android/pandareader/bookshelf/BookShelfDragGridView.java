/*
 * Lets a grid cell be dragged as a floating bitmap copy drawn in its own window above all content.
 * startDrag removes any earlier floating view, hides sourceView when set, and adds an ImageView
 * through the WindowManager at the touch point. onTouchEvent removes the copy on ACTION_UP or
 * ACTION_CANCEL, and onDetachedFromWindow removes it when the grid leaves its window. The setters
 * only store listeners and flags. A touch while folderOpenningState is set and closeFolderListener
 * is present clears folderOpenningState.
 */
package com.nd.android.pandareader.bookshelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

public class BookShelfDragGridView extends GridView {

	private View sourceView;

	private WindowManager windowManager;
	/**
	 * Non-null only between startDrag and removal, so it marks whether a floating window is
	 * attached.
	 */
	private ImageView dragView;
	private Rect tempRect = new Rect();
	/**
	 * Rebuilt on each startDrag and used when the floating window is added.
	 */
	private WindowManager.LayoutParams dragLayoutParams;

	int lastX;
	int lastY;
	private int touchOffsetX;
	private int touchOffsetY;
	private int viewLeft;
	private int viewTop;

	private ShelfAnchorMarker closeFolderListener;
	private ShelfSelectionMarker folderItemChecker;
	private ShelfStateMarker ignoreSubViewsListener;
	private ShelfDisplayMarker switchDataListener;
	private ShelfPlaceholderMarker createFolderListener;
	private ShelfGestureMarker openFolderListener;
	private ShelfLayoutMarker moveOutFileListener;
	private ShelfAnimationMarker refreshListener;

	private boolean editState = false;
	private boolean folderOpenningState = false;

	private float scale = 1.3F;

	Bitmap dragBitmap;
	private long pressTime = 0;
	private boolean isDragging = false;

	private Runnable longPressRunnable = new DragStartRunnable(this);

	public BookShelfDragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_UP && refreshListener != null) {
			ShelfAnimationMarker listener = refreshListener;
		}
		return super.onInterceptTouchEvent(e);
	}

	/**
	 * 开始拖动
	 */
	public final void startDrag(Bitmap bm, int x, int y) {
		isDragging = false;
		// A second startDrag without a release replaces the earlier floating view instead of
		// stacking windows.
		if (dragView != null) {
			windowManager.removeView(dragView);
			dragView = null;
		}

		isDragging = true;

		// Hides the real cell so only the floating copy is seen, when sourceView has been set.
		if (sourceView != null) {
			sourceView.setVisibility(View.INVISIBLE);
		}

		dragLayoutParams = new WindowManager.LayoutParams();
		// LEFT and TOP make x and y offsets from the top-left corner.
		dragLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		// The position is the touch point minus the finger's offset inside the cell plus the
		// grid's origin; e.g. x 200, touchOffsetX 40 and viewLeft 10 give 170.
		dragLayoutParams.x = x - touchOffsetX + viewLeft;
		dragLayoutParams.y = y - touchOffsetY + viewTop;
		dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// NOT_TOUCHABLE lets touches pass through the floating copy to the windows beneath it, and
		// NOT_FOCUSABLE keeps it from taking key focus.
		dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		// TRANSLUCENT keeps transparent pixels in the bitmap transparent.
		dragLayoutParams.format = PixelFormat.TRANSLUCENT;
		// Zero means the window appears and disappears without an animation.
		dragLayoutParams.windowAnimations = 0;
		ImageView iv = new ImageView(getContext());
		iv.setImageBitmap(bm);
		// "window" is the value of Context.WINDOW_SERVICE.
		windowManager = (WindowManager) getContext().getSystemService(
				"window");
		windowManager.addView(iv, dragLayoutParams);
		dragView = iv;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
				&& dragView != null) {
			// The floating copy is removed before the event reaches the GridView handling in
			// super.
			removeDragView();
		}

		if (ev.getAction() == MotionEvent.ACTION_UP && refreshListener != null) {
			ShelfAnimationMarker listener = refreshListener;
		}

		if (folderOpenningState && closeFolderListener != null) {
			ShelfAnchorMarker listener = closeFolderListener;
			folderOpenningState = false;
		}

		return super.onTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes the separate window so it does not stay on screen after the grid is gone.
		removeDragView();
		super.onDetachedFromWindow();
	}

	private void removeDragView() {
		if (dragView != null) {
			// dragView is non-null only after startDrag has stored windowManager, so a manager
			// exists whenever this runs.
			windowManager.removeView(dragView);
			dragView = null;
		}
		// Cleared even when no floating view existed.
		isDragging = false;
	}

	public void setSwitchDataListener(ShelfDisplayMarker dataLoadStateListener) {
		this.switchDataListener = dataLoadStateListener;
	}

	public void setCreateFolderListener(ShelfPlaceholderMarker listener) {
		this.createFolderListener = listener;
	}

	public void setCloseFolderListener(ShelfAnchorMarker closeFolderListener) {
		this.closeFolderListener = closeFolderListener;
	}

	public void setOpenFolderListener(ShelfGestureMarker openFolderListener) {
		this.openFolderListener = openFolderListener;
	}

	public void setIsFolderItem(ShelfSelectionMarker checker) {
		this.folderItemChecker = checker;
	}

	public void setIgnoreSubViewsListener(ShelfStateMarker ignoreSubViewsListener) {
		this.ignoreSubViewsListener = ignoreSubViewsListener;
	}

	public void setEditState(boolean editState) {
		this.editState = editState;
	}

	public void setFolderOpenningState(boolean folderOpenningState) {
		this.folderOpenningState = folderOpenningState;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setMoveOutFileListener(ShelfLayoutMarker moveOutFileListener) {
		this.moveOutFileListener = moveOutFileListener;
	}

	public void setRefreshListener(ShelfAnimationMarker refreshListener) {
		this.refreshListener = refreshListener;
	}
}
