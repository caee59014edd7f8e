/*
 * Drives drag-and-drop of book views on a shelf paged by a ViewPager, and out of an open folder
 * view. handleTouch takes each touch event: a down arms a delayed message on longPressHandler, a
 * still tap on the shelf passes the book to controller.addItemView, and while dragView is set each
 * move repositions it inside the AbsoluteLayout container and may turn the page, highlight a merge
 * target or shift neighbours into a hovered slot. bookViews and bookPositions cache the visible
 * grid as flat row-major arrays; initBookViews builds them on first use, and reset or a committed
 * swap drops them. On release endDrag commits a swap, treats a quick still release as a tap, or
 * animates the view home, while animationLock defers release during shift animations.
 * setController and setContainer must be called before touches arrive, since nearly every path
 * dereferences them.
 */
package com.nd.android.pandareader.bookshelf;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.StatusBarUtil;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.io.File;

import android.support.v4.view.ViewPager;

public final class BookShelfDragController
{
	/**
	 * Floating layer that lifted views are moved into; liftView casts the re-added view's params
	 * to AbsoluteLayout.LayoutParams, so it should be an AbsoluteLayout.
	 */
	ViewGroup container;
	/**
	 * View currently following the finger; handleTouch treats null as "no drag in progress".
	 */
	View dragView;
	/**
	 * Slot the dragged view was taken from; endDrag re-adds the view here when it cannot be placed
	 * by index.
	 */
	View dragOrigin;
	/**
	 * Book views of the visible grid in row-major order, with null for hidden slots.
	 */
	View[] bookViews;
	/**
	 * Screen positions parallel to bookViews, taken by getViewPosition when the cache is built;
	 * null where the slot is hidden.
	 */
	Point[] bookPositions;
	/**
	 * -1 when nothing is dragged; pickFolderBook stores 10001, which endDrag checks so it never
	 * places that view by grid index.
	 */
	int dragBookIndex = -1;
	/**
	 * Page the dragged book belongs to; compared with getCurrentPage to detect that the pager
	 * moved during the drag.
	 */
	int dragPageIndex;
	/**
	 * Screen position the dragged view animates back to when the drag ends without a swap.
	 */
	int[] dragPosition;
	
	/**
	 * Grid index of the book currently highlighted as a merge target, or -1.
	 */
	int targetBookIndex = -1;
	/**
	 * While false, handleTouch swallows every event; handlePageState and setPageIdle restore it.
	 */
	boolean pageIdle = true;
	/**
	 * True while a swapBooks shift animation runs; moves are ignored and release is retried until
	 * it clears.
	 */
	Boolean animationLock = false;
	/**
	 * In folder mode, set once the drop-out animation has started so it is not restarted on later
	 * moves; endDrag then returns the view and asks the controller to refresh.
	 */
	Boolean pageFlipping = false;
	/**
	 * Finger offset inside the dragged view, kept so the grab point stays under the finger.
	 */
	int touchOffsetX = 0;
	int touchOffsetY = 0;
	
	private ViewPager pager;
	ShelfController controller;
	/**
	 * Previous move position, used with lastTouchTime to estimate finger speed.
	 */
	float[] lastTouchPos;
	/**
	 * Position of the last ACTION_DOWN, used for the movement slop tests.
	 */
	private float[] downPos;	
	/**
	 * Limits the same-name toast to once until cleared.
	 */
	boolean nameConflictShown = false;	
	boolean longPressed = false;
	/**
	 * 0 none, 1 press began on the shelf, 2 press began with the folder open; only 1 allows a tap
	 * to reach addItemView.
	 */
	private int pressMode = 0;
	/**
	 * Reaches 2 once the finger moves past the slop; endDrag and the tap path treat values below 2
	 * as a still press.
	 */
	int moveState;
	long lastTouchTime;
	/**
	 * Start of the 500 ms window before page turning, targeting or shifting may fire; reset on
	 * drag start and on drag-out.
	 */
	long lastMoveTime;
	
	public BookShelfDragController(ViewPager pager)
	{
		this.pager = pager;		
		this.downPos = new float[2];
	}
	
	Handler longPressHandler = new ShelfTouchHandler(this);
	Handler delayHandler = new ShelfScrollHandler(this);
	Handler pageIdleHandler = new ShelfPageIdleHandler(this);
	private Handler dragRetryHandler = new ShelfLayoutHandler(this);
	
	static void resetMoveState(BookShelfDragController dragController)
	{
		dragController.moveState = 0;
	}
	
	static void setPageIdle(BookShelfDragController dragController)
	{
		dragController.pageIdle = true;
	}
	
	static void clearNameConflictShown(BookShelfDragController dragController)
	{
		dragController.nameConflictShown = false;
	}
	
	static void clearLongPressed(BookShelfDragController dragController)
	{
		dragController.longPressed = false;
	}
	
	/**
	 * Returns false for events handled inside an active drag and true otherwise.
	 */
	public final boolean handleTouch(MotionEvent event)
	{
		if (!pageIdle)
		{

			return true;
		}
		
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// A down arriving while a drag is still registered is swallowed and blocks touch until
			// pageIdle is set back to true.
			if (dragBookIndex != -1)
			{
				pageIdle = false;
				this.pageIdleHandler.sendMessageDelayed(pageIdleHandler.obtainMessage(0), 100);
				return true;
			}
			
			// The event is copied with MotionEvent.obtain because the framework recycles the
			// original after dispatch, and the delayed message needs it 200 ms later.
			if (AppUtils.checkIntPair(event.hashCode(), 500))
			{
				this.downPos[0] = event.getX();
				downPos[1] = event.getY();
				longPressed = true;
				this.pressMode = isFolderVisible()?2:1;
				Message lpMsg = this.longPressHandler.obtainMessage(0, MotionEvent.obtain(event));
				longPressHandler.sendMessageDelayed(lpMsg, 200L);
			}
		}
		else if (this.dragView == null)
		{
			if (event.getAction() == MotionEvent.ACTION_MOVE)
			{
				// Moving more than 2 dp from the down point cancels the pending long press and
				// marks the gesture as a move.
				if (distance(downPos[0], downPos[1], event.getX(), event.getY()) > AppUtils.dipToPixel(2.0f))
				{
					if (this.longPressed)
					{
						this.longPressed = false;
					}
					moveState = 2;
				}
			}
			else
			{
				// Any other action such as up or cancel also cancels the long press.
				if (this.longPressed)
				{
					this.longPressed = false;
				}
				if (event.getAction() == MotionEvent.ACTION_UP)
				{	
					// A tap opens nothing unless the press began on the shelf and never passed the
					// slop.
					if (pressMode == 1 && this.moveState < 2)
					{
						int index = this.findBookIndexAt(event);
						if (index != -1)
						{
							View bookView = this.bookViews[index];
							if (bookView != null)
							{
								controller.addItemView(bookView);
							}
							
						}
					}
					this.pressMode = 0;
					moveState = 0;
				}				
			}
		}
		else
		{
			if (event.getAction() == MotionEvent.ACTION_MOVE)
			{
				BookTag tag;
				File file;
				String path;
				// With the folder open, moves can only carry the book out of the folder; shelf
				// reordering runs in the other branch.
				if (isFolderVisible())
				{
					synchronized (pageFlipping)
					{
						this.moveDragView(event);						
						
						if (!pageFlipping && isFolderVisible())
						{
							// Drop-out fires once the dragged view's vertical centre rises above
							// the top of edit_panel.
							if (dragView.getTop() + dragView.getHeight() / 2 < this.getViewPosition(controller.getDraggedView().findViewById(R.id.edit_panel))[1])
							{
								tag = (BookTag)dragView.findViewById(R.id.shelf_cover).getTag();
								file = tag.getFile();								
								// Target path is the file's name in the grandparent directory,
								// e.g. /a/b/folder/x.txt gives /a/b/x.txt; an existing file there
								// blocks the move.
								path = file.getParentFile().getParent() + "/" + file.getName();
									
								if (new File(path).exists())
								{
									if (!this.nameConflictShown)
									{
										Toast.makeText(ApplicationInit.appContext, R.string.move_out_file_failed_for_same_name, Toast.LENGTH_SHORT).show();
										this.nameConflictShown = true;
									}
								}
								else
								{
									// Set before the animation starts so repeated moves inside
									// this lock start it only once.
									pageFlipping = true;
									AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
									alphaAnimation.setDuration(500);
									alphaAnimation.setFillAfter(true);
									alphaAnimation.setAnimationListener(new ShelfDropAnimationListener(this));
									((View)this.controller.getDraggedView().getParent()).startAnimation(alphaAnimation);
								}
							}
						}						
					}
				}
				else
				{
					synchronized (animationLock)
					{
						// While a shift animation runs, moves are dropped so the grid is not
						// changed mid-animation.
						if (this.dragView != null && !animationLock)
						{
							this.moveDragView(event);
							
							boolean handled = false;
							// Page turns, targeting and shifting only run once 500 ms have passed
							// since the drag began or the last drag-out.
							if (System.currentTimeMillis() - lastMoveTime > 500)
							{
								// hovering slowly at an edge of the shelf turns the page
								boolean fastMove = distance(lastTouchPos[0], lastTouchPos[1], event.getX(), event.getY()) * 1000
										/ (System.currentTimeMillis() - lastTouchTime) < 45 && AppUtils.checkIntPair(10001, 500);
								int pageStep = 0; //0: 不滚动  -1：向前翻  1：向后翻
								if (fastMove)
								{
									int left = this.getViewPosition(dragView)[0];
									
	                                // Back one page when over 40% of the view is past the left
	                                // edge, e.g. width 100 and left -41; forward when its centre
	                                // passes the table's right edge and a later page exists.
	                                if(left<0&&Math.abs(left)>dragView.getWidth()*4/10&&getCurrentPage()>0)
	                                    pageStep = -1;
	                                else if(left+dragView.getWidth()/2>controller.getTableLayout().getWidth()&&pager.getCurrentItem()<pager.getAdapter().getCount()-1)
	                                    pageStep = 1;
								}
								
								if (pageStep != 0)
								{
									if (pageStep==1)
										this.pager.setCurrentItem(pager.getCurrentItem()+ 1, true);
									else if (pageStep == -1)
									    this.pager.setCurrentItem(pager.getCurrentItem() -1, true);
									handled = true;
								}
								else if (isSlowMove(event, 80) && targetBookIndex == -1)
								{
									targetBookIndex = findTargetBook();
									if (targetBookIndex != -1)
									{
										try
										{
											View view = this.bookViews[targetBookIndex];
											// Hides both delete badges and enlarges the target's
											// background by 10%; resetCoverEffect undoes these
											// changes.
											view.findViewById(R.id.shelf_delete).setVisibility(View.INVISIBLE);
											dragView.findViewById(R.id.shelf_delete).setVisibility(View.INVISIBLE);
											ImageView imageView = (ImageView)view.findViewById(R.id.book_cover_bg);
											ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
													Animation.RELATIVE_TO_SELF, 0.5f);
											scaleAnimation.setDuration(100);
											scaleAnimation.setFillAfter(true);
											imageView.startAnimation(scaleAnimation);

											dragView.clearAnimation();
											BookShelfImageView bsiv = (BookShelfImageView)dragView.findViewById(R.id.shelf_cover);
											bsiv.setEffect(true);
											bsiv.invalidate();
										}
										catch (Exception e)
										{
											Logger.debug(e);
										}
										handled = true;
									}
									else if (this.isSlowMove(event, 25))
									{
										int slot = findNearestSlot();
										if (slot != -1)
										{
											// adjustDragPage runs first so a book carried from
											// another page is re-indexed into the current page
											// before the shift.
											this.swapBooks(adjustDragPage(this.dragBookIndex), slot);
											handled = true;
										}
									}
								}
							}
							if (!handled)
							{
								boolean dragOut = false;
								//拖出判定
								if (targetBookIndex != -1)
								{
									int[] position = this.getViewPosition(dragView);
									// The highlight is dropped once the dragged view is more than
									// 30% of its width away from the target's slot position.
									dragOut = distance(this.bookPositions[targetBookIndex].x, this.bookPositions[targetBookIndex].y, position[0], position[1]) > 3f * dragView
											.getWidth() / 10;		
								}
								if (dragOut)
								{
									//拖动超过一定范围，判定为拖出
									lastMoveTime = System.currentTimeMillis();
									try
									{
										View target = this.bookViews[targetBookIndex];
										targetBookIndex = -1;
										ImageView BgCover = (ImageView)target.findViewById(R.id.book_cover_bg);
										ScaleAnimation scaleAnimation = new ScaleAnimation(1.1f, 1f, 1.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
												Animation.RELATIVE_TO_SELF, 0.5f);
										scaleAnimation.setDuration(100);
										scaleAnimation.setFillAfter(false);
										// Shrinks the target back with no fill, while the dragged
										// view is scaled to 1.2 with fill to keep its lifted size.
										scaleAnimation.setAnimationListener(new ShelfDeleteAnimationListener(this, target, BgCover));
										
										ScaleAnimation sa = new ScaleAnimation(0.9f, 1.2f, 0.9f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
										sa.setDuration(100);
										sa.setFillAfter(true);
										dragView.startAnimation(sa);
										BgCover.startAnimation(scaleAnimation);
									}
									catch (Exception e)
									{
										Logger.debug(e);
									}
									targetBookIndex = -1;
								}
							}
										
						}				
					}					
				}	
				
				// Recorded on every drag move so isSlowMove and the edge test measure speed since
				// the previous event.
				this.lastTouchPos[0] = event.getX();
				lastTouchPos[1] = event.getY();
				if (distance(this.downPos[0], downPos[1], lastTouchPos[0], lastTouchPos[1]) > AppUtils.dipToPixel(3.0f))
				{
					moveState = 2;
				}
				this.lastTouchTime = System.currentTimeMillis();
			}
			else

			{
				// Release or cancel: if a shift animation is running, retry after 201 ms, just
				// past its 200 ms duration; otherwise finish now.
				synchronized (this.animationLock)
				{
				    if(this.animationLock){
				    	dragRetryHandler.sendMessageDelayed(this.dragRetryHandler.obtainMessage(0), 201);
				    }
				    else
				    {
				    	this.endDrag();		
				    }				    
				}
				
			}
			
			return false;
		}
		return true;
	}
	
	public final int getCurrentPage()
	{
		// In edit mode the pager has an extra first item, so shelf page numbers are the pager
		// index minus one.
		return controller.isEditMode()?this.pager.getCurrentItem() - 1: this.pager.getCurrentItem();
	}
	
	public final boolean isNotDragging()
	{
		return dragBookIndex == -1;
	}
	
	/**
	 * Re-parents the view into container at the same screen position and size so it can float
	 * above the grid; calling layout directly places it before the next layout pass.
	 */
	private void liftView(View view)
	{
		int[] oldPos = this.getViewPosition(view);
		int width = view.getWidth();
		int height = view.getHeight();
		((ViewGroup)view.getParent()).removeView(view);
		container.addView(view);
		AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams)view.getLayoutParams();
		layoutParams.x = oldPos[0];
		layoutParams.y = oldPos[1];
		layoutParams.width = width;
		layoutParams.height = height;
		view.layout(oldPos[0], oldPos[1], oldPos[0] + layoutParams.width, oldPos[1] + layoutParams.height);
		view.setLayoutParams(layoutParams);
		view.invalidate();
	}
	
	/**
	 * Same re-parenting as liftView but at a given position instead of the measured one.
	 */
	static void liftViewTo(BookShelfDragController dragController, View view, int[] position)
	{
		int width = view.getWidth();
		int height = view.getHeight();
		((ViewGroup)view.getParent()).removeView(view);
		dragController.container.addView(view);
		AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams)view.getLayoutParams();
		layoutParams.x = position[0];
		layoutParams.y = position[1];
		layoutParams.width = width;
		layoutParams.height = height;
		view.layout(position[0], position[1], position[0] + layoutParams.width, position[1] + layoutParams.height);
		view.setLayoutParams(layoutParams);
		view.invalidate();
	}
	
	static void placeBookInSlot(BookShelfDragController dragController, int index)
	{
		dragController.placeInSlot(index);
	}
	
	/**
	 * Walks rows then columns counting a flat index to find the slot for index and moves
	 * bookViews[index] from container into it; does nothing if the index is past the grid or the
	 * view is null.
	 */
	private void placeInSlot(int index)
	{
		BookShelfTableLayout tableLayout = controller.getTableLayout();
		int rowCount = tableLayout.getChildCount();
		ViewGroup row, slot;
		int index2 = 0;
		View dragView = this.bookViews[index];
		for (int i = 0; i < rowCount; i++)
		{
			row = (ViewGroup) tableLayout.getChildAt(i);
			int columnCount = row.getChildCount();
			for (int j = 0; j < columnCount; j++)
			{
				if (index2 == index && dragView != null)
				{
					dragView.clearAnimation();
					slot = (ViewGroup) row.getChildAt(j);
					slot.setVisibility(View.GONE);
					container.removeView(dragView);
					slot.addView(dragView);
					slot.setVisibility(View.VISIBLE);
					return;
				}
				index2++;
			}
		}
	}
	
	static int findBookIndex(BookShelfDragController dragController, MotionEvent event)
	{
		return dragController.findBookIndexAt(event);
	}
	
	/**
	 * Builds the cache on demand, then hit-tests each cover inset by 20 dp on top and left and 15
	 * dp on right and bottom; returns -1 when no cover contains the touch.
	 */
	private int findBookIndexAt(MotionEvent event)
	{
		if (this.bookViews == null)
		{
			initBookViews();
		}
		if (this.bookViews != null)
		{
			int length = this.bookViews.length;
			for (int i = 0; i < length; i++)
			{
				if (bookViews[i] != null)
				{
					View cover = bookViews[i].findViewById(R.id.shelf_cover);
					int[] pt = this.getViewPosition(cover);
					if (event.getX() > pt[0] + AppUtils.dpToPixels(20.0f) && event.getX() < pt[0] + cover.getWidth() - AppUtils.dpToPixels(15.0f) && event.getY() > pt[1] + AppUtils.dpToPixels(20.0f)
							&& event.getY() < pt[1] + cover.getHeight() - AppUtils.dpToPixels(15.0f))
					{
						return i;
					}
				}
			}
		}
		return -1;
	}
	
	/**
	 * Moves each entry one step toward from, e.g. from 1 to 3 copies 2 into 1 and 3 into 2 and
	 * re-slots them, then stores dragView at 3 and retargets dragPosition and dragOrigin there so
	 * bounce-back lands in the new slot.
	 */
	static void shiftBooks(BookShelfDragController dragController, int from, int to)
	{
		if (from != to)
		{
			if (from < to)
			{
				for (; from < to; from++)
				{
					dragController.bookViews[from] = dragController.bookViews[from + 1];
					dragController.placeInSlot(from);
				}
			}
			else
			{
				for (; from > to; from--)
				{
					dragController.bookViews[from] = dragController.bookViews[from - 1];
					dragController.placeInSlot(from);
				}
			}
			dragController.bookViews[to] = dragController.dragView;
			dragController.dragBookIndex = to;
			dragController.dragPosition[0] = dragController.bookPositions[dragController.dragBookIndex].x;
			dragController.dragPosition[1] = dragController.bookPositions[dragController.dragBookIndex].y;
			BookShelfTableLayout tableLayout = dragController.controller.getTableLayout();
			int rowCount = tableLayout.getChildCount();
			int index = 0;
			View slot = null;
			search:
			for (int i = 0; i < rowCount; i++)
			{
				ViewGroup row = (ViewGroup) tableLayout.getChildAt(i);
				int columnCount = row.getChildCount();
				for (int j = 0; j < columnCount; j++)
				{
					if (index == to)
					{
						slot = row.getChildAt(j);
						break search;
					}
					index++;
				}
			}
			dragController.dragOrigin = slot;
			Logger.error("dragBookIndex " + dragController.dragBookIndex);
		}
	}
	
	/**
	 * Uses controller.getItemWidth() as the slot count per page; a book carried to an earlier page
	 * goes to its last slot, to a later page to slot 0.
	 */
	private int adjustDragPage(int index)
	{
		if (dragBookIndex == -1)
		{
			return 0;
		}
		int posInPage = -1;
		if (this.dragPageIndex > this.getCurrentPage())
		{
			posInPage = controller.getItemWidth() - 1;
		}
		else if (this.dragPageIndex < this.getCurrentPage())
		{
			posInPage = 0;
		}
		if (posInPage != -1)
		{
			// With 9 per page, a book at index 4 of page 2 carried to page 1 moves in the model
			// from 22 to 17.
			int newIndex = controller.getItemWidth() * this.getCurrentPage() + posInPage;
			controller.moveItem(controller.getItemWidth() * dragPageIndex + dragBookIndex, newIndex);
			
			//与上一拖动书籍交换位置
			View newDragOrigin = bookViews[posInPage];
			// The book currently in that slot moves into the dragged book's old slot, and its old
			// parent becomes the new dragOrigin.
			View newParent = (View)newDragOrigin.getParent();
			((ViewGroup)newDragOrigin.getParent()).removeView(newDragOrigin);
			((ViewGroup)dragOrigin).addView(newDragOrigin);
			dragPageIndex = this.getCurrentPage();
			bookViews[posInPage] = dragView;
			dragBookIndex = posInPage;
			dragOrigin = newParent;
			return dragBookIndex;
		}
		// Returns the index unchanged when the page did not change, and 0 when nothing is dragged.
		return index;
	}
	
	/**
	 * Lifts each book between the two indices and slides it one slot toward from; invalid or equal
	 * indices do nothing.
	 */
	private void swapBooks(int from, int to)
	{
		if (bookViews != null && from >= 0 && from < bookViews.length && to >= 0 && to < bookViews.length && from != to)
		{
			AnimationSet animationSet = new AnimationSet(true);;
			// The listener goes on only the first animation, so its end is the single point where
			// the shift is completed and animationLock released.
			ShelfSwapAnimationListener listener = new ShelfSwapAnimationListener(this, to, from);
			Animation animation;
			if (from < to)
			{
				for (int i = from; i < to; i++)
				{
					liftView(bookViews[i + 1]);
					animation = this.buildSlotAnimation(i + 1, i);
					bookViews[i + 1].setAnimation(animation);
					animationSet.addAnimation(animation);
					if (i == from)
					{
						animationLock = true;
						animation.setAnimationListener(listener);
					}
				}
				
			}
			else
			{
				for (int i = to; i < from; i++)
				{
					liftView(bookViews[i]);
					animation = this.buildSlotAnimation(i, i + 1);
					bookViews[i].setAnimation(animation);
					animationSet.addAnimation(animation);
					if (i == to)
					{
						animationLock = true;
						animation.setAnimationListener(listener);
					}
				}
			}
			// Keeps the dragged view drawn above the books just lifted into the same container.
			dragView.bringToFront();
			animationSet.start();
		}
	}
	
	private Animation buildSlotAnimation(int from, int to)
	{
		return createTranslateAnimation(new int[]{bookPositions[from].x, bookPositions[from].y}, new int[]{bookPositions[to].x, bookPositions[to].y});
	}
	
	private static Animation createTranslateAnimation(int[] from, int[] to)
	{
		// Deltas are relative to the view's current place; with no fill after, the view reappears
		// where its layout puts it once the 200 ms animation ends.
		Animation translateAnimation = new TranslateAnimation(0f, to[0] - from[0], 0f, to[1] - from[1]);
		translateAnimation.setDuration(200);
		translateAnimation.setFillAfter(false);
		return translateAnimation;
	}
	
	/**
	 * Returns screen coordinates below the status bar; x is wrapped into one page width because
	 * pager pages off-screen report x beyond it, e.g. width 720 and x 1500 gives 60.
	 */
	final int[] getViewPosition(View view)
	{
		int[] pos = new int[2];
		try
		{
			
			if (view != null)
			{
				view.getLocationOnScreen(pos);
				int width = this.controller.getTableLayout().getWidth();
				// The dragged view is not wrapped so a negative or too-large x can trigger a page
				// turn.
				if (view != dragView)
				{
					while (width > 0 && (pos[0] < 0 || pos[0] > width))
					{
						if (pos[0] < 0)
						{
							pos[0] += width;
						}
						else
						{
							pos[0] -= width;
						}
					}
				}
				pos[1] -= StatusBarUtil.getCachedStatusBarHeight();
			}
		}
		catch (Throwable e)
		{
		    // On failure the array is returned with whatever was filled, zeros if nothing.
		    Logger.error(e);	
		    Logger.error("$$  **** getViewPositon error ****");
		}
		return pos;
	}
	
	static void startDrag(BookShelfDragController dragController, MotionEvent event)
	{
		dragController.lastMoveTime = System.currentTimeMillis();
		dragController.targetBookIndex = -1;
		// Measured before liftView so the grab offsets are relative to the view's place in its
		// slot.
		dragController.dragPosition = dragController.getViewPosition(dragController.dragView);
		if (dragController.bookViews == null)
		{
			dragController.initBookViews();
		}
		dragController.lastTouchPos = new float[]{event.getX(), event.getY()};
		dragController.touchOffsetX = (int) (event.getX() - dragController.dragPosition[0]);
		dragController.touchOffsetY = (int) (event.getY() - dragController.dragPosition[1]);
		dragController.liftView(dragController.dragView);
		startScaleAnimation(dragController.dragView, 100);
	}
	
	final void initBookViews()
	{
		BookShelfTableLayout tableLayout;
		ViewGroup row, slot;
		tableLayout = this.controller.getTableLayout();
		if (tableLayout != null)
		{
			int rowCount = tableLayout.getChildCount();
			int columnCount;
			// Arrays are sized from the first row's column count times the row count, and only
			// allocated when null.
			for (int i = 0, index3 = 0; i < rowCount; i++)
			{
				row = (ViewGroup) tableLayout.getChildAt(i);
				columnCount = row.getChildCount();
				if (bookViews == null)
				{
					bookViews = new View[rowCount * columnCount];
				}
				if (bookPositions == null)
				{
					bookPositions = new Point[rowCount * columnCount];
				}
				for (int j = 0; j < columnCount; j++)
				{
					slot = (ViewGroup) row.getChildAt(j);
					if (slot.getVisibility() != View.VISIBLE)
					{
						bookViews[index3] = null;
						bookPositions[index3] = null;
					}
					else
					{
						bookViews[index3] = slot.findViewById(R.id.shelf_book_view);
						int[] position = this.getViewPosition(bookViews[index3]);
						bookPositions[index3] = new Point(position[0], position[1]);
					}
					index3++;
				}
			}
		}
	}
	
	/**
	 * A 1 ms duration with fill after makes the 1.2 enlargement appear at once.
	 */
	static void scaleUpImmediately(View view)
	{
		startScaleAnimation(view, 1);
	}
	
	private static void startScaleAnimation(View view, int duration)
	{
		ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(duration);
		scaleAnimation.setFillAfter(true);
		view.startAnimation(scaleAnimation);
	}
	
	/**
	 * Undoes the target highlight and lift scaling; views that are not visible are left as they
	 * are.
	 */
	static void resetCoverEffect(View bookView)
	{
		if (bookView.getVisibility() == View.VISIBLE)
		{
			bookView.findViewById(R.id.shelf_delete).setVisibility(View.VISIBLE);
			BookShelfImageView cover = (BookShelfImageView)bookView.findViewById(R.id.shelf_cover);
			cover.setEffect(false);
			cover.invalidate();
			((ImageView)bookView.findViewById(R.id.book_cover_bg)).clearAnimation();
			bookView.clearAnimation();
		}
	}
	
	final void endDrag()
	{
		synchronized (animationLock)
		{			
			if (dragView != null && dragBookIndex != -1)
			{
				((View)dragView.getParent()).invalidate();
				// A highlighted target the controller accepts commits a swap; otherwise the target
				// is just forgotten.
				if (targetBookIndex != -1)
				{
					//交换后放回原位置退出
					if (controller.canSwap(dragBookIndex, targetBookIndex))
					{
						// A folder drag (10001) or one whose page changed cannot be placed by
						// index, so the view goes back to dragOrigin.
						if (dragBookIndex != 10001 && this.getCurrentPage() == this.dragPageIndex)
						{
							placeInSlot(dragBookIndex);
						}
						else
						{
							resetCoverEffect(dragView);
							container.removeView(dragView);
							((ViewGroup)this.dragOrigin).addView(dragView);
						}
						BookShelfImageView cover = (BookShelfImageView) dragView.findViewById(R.id.shelf_cover);
						cover.setEffect(false);
						cover.invalidate();
						((View) dragView.getParent()).setVisibility(View.INVISIBLE);
						
						bookViews[targetBookIndex].findViewById(R.id.book_cover_bg).clearAnimation();
						this.controller.swapPosition(dragBookIndex, targetBookIndex);
						
						dragView = null;
						dragBookIndex = -1;
						targetBookIndex = -1;
						// The cache is dropped because swapPosition changes what the slots show.
						bookViews = null;
						return;
					}
					else
					{
						targetBookIndex = -1;
					}
				}
				
				// A still shelf release within 150 ms of the last move on an unlocked cover counts
				// as a tap and goes to addItemView.
				if (moveState < 2 && System.currentTimeMillis() - lastTouchTime < 150L && !this.isFolderVisible() && !isCoverLocked(dragView))
				{
					resetCoverEffect(dragView);
					container.removeView(dragView);
					((ViewGroup)this.dragOrigin).addView(dragView);
					controller.addItemView(dragView);
					dragView = null;
					dragBookIndex = -1;
					targetBookIndex = -1;
					return;
				}
				
				if (this.pageFlipping)
				{
					resetCoverEffect(dragView);
					container.removeView(dragView);
					((ViewGroup)this.dragOrigin).addView(dragView);
					dragView = null;
					dragBookIndex = -1;
					targetBookIndex = -1;
					this.controller.notifyDataChanged();
					return;
				}
				
				int[] startPosition = this.getViewPosition(dragView);
				// When the page changed, the view slides off the side where its page lies: to the
				// table's right edge for a later page, minus its width for an earlier one.
				if (this.getCurrentPage() != this.dragPageIndex)
				{
					if (this.dragPageIndex > this.getCurrentPage())
					{
						this.dragPosition[0] = controller.getTableLayout().getWidth();
					}
					else
					{
						this.dragPosition[0] = -1 * dragView.getWidth();
					}
				}
				Animation bounceBackAnimation = createTranslateAnimation(startPosition, this.dragPosition);
				bounceBackAnimation.setAnimationListener(new ShelfMoveAnimationListener(this));
				dragView.startAnimation(bounceBackAnimation);

			}
			
			targetBookIndex = -1;
		}
	}
	
	private void moveDragView(MotionEvent event)
	{
		// layout is called directly so the view follows the finger without waiting for a layout
		// pass.
		int x = (int) event.getX() - touchOffsetX;
		int y = (int) event.getY() - touchOffsetY;
		AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) dragView.getLayoutParams();
		layoutParams.x = x;
		layoutParams.y = y;
		dragView.setLayoutParams(layoutParams);
		dragView.layout(x, y, x + dragView.getWidth(), y + dragView.getHeight());
		((View) dragView.getParent()).invalidate();
	}
	
	/**
	 * Finger speed in px/s since the previous move, e.g. 4 px in 100 ms is 40: slow for 80, not
	 * for 25.
	 */
	private boolean isSlowMove(MotionEvent event, int maxSpeed)
	{
		return distance(lastTouchPos[0], lastTouchPos[1], event.getX(), event.getY()) * 1000 / (System.currentTimeMillis() - lastTouchTime) < maxSpeed;
	}
	
	/**
	 * First slot within half the view's width; the book's own slot counts only after the page
	 * changed.
	 */
	private int findNearestSlot()
	{
		int[] position = this.getViewPosition(dragView);
		for (int i = 0; i < bookViews.length; i++)
		{
			if ((i != dragBookIndex || dragPageIndex != this.getCurrentPage()) && bookPositions[i] != null
					&& distance(bookPositions[i].x, bookPositions[i].y, position[0], position[1]) < dragView.getWidth() / 2.0f)
			{
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * No target when the dragged cover is locked; otherwise the first unlocked book within 20% of
	 * the view's width, but a folder may only target another folder and a mismatch ends the search
	 * with -1.
	 */
	private int findTargetBook()
	{
		BookShelfImageView shelfCover = (BookShelfImageView) dragView.findViewById(R.id.shelf_cover);
		if (isCoverLocked(dragView))
		{
		    return -1;
		}
		else
		{
			Object tag = shelfCover.getTag();
			boolean priorValid = tag != null && tag instanceof BookTag && ((BookTag)tag).hasExtra();
			if (!priorValid)
			{
				int[] position = this.getViewPosition(dragView);
				for (int i = 0; i < bookViews.length; i++)
				{
					if (i != dragBookIndex && bookPositions[i] != null && distance(bookPositions[i].x, bookPositions[i].y, position[0], position[1]) < dragView.getWidth() * 2.0f
							/ 10.0f && !isCoverLocked(this.bookViews[i]))
					{
						if (!shelfCover.isFolder() || ((BookShelfImageView)bookViews[i].findViewById(R.id.shelf_cover)).isFolder())
						{
						    return i;
						}
						else
						{
							return -1;
						}						
					}
				}
				return -1;				
			}
			else
			{
				return -1;
			}
		}
	}
	
	/**
	 * Locked means the cover's tag is a BookTag whose hasExtra is true.
	 */
	private static boolean isCoverLocked(View view)
	{
		BookShelfImageView bookShelfImageView = (BookShelfImageView)view.findViewById(R.id.shelf_cover);
		Object tag = bookShelfImageView.getTag();
		return tag != null && tag instanceof BookTag && ((BookTag)tag).hasExtra();		
	}
	
	private static float distance(int x1, int y1, int x2, int y2)
	{
		return (float) Math.sqrt(Math.abs(x1 - x2) * Math.abs(x1 - x2) + Math.abs(y1 - y2) * Math.abs(y1 - y2));
	}
	
	private static float distance(float x1, float y1, float x2, float y2)
	{
		return (float) Math.sqrt(Math.abs(x1 - x2) * Math.abs(x1 - x2) + Math.abs(y1 - y2) * Math.abs(y1 - y2));
	}
	
	/**
	 * Returns to the no-drag state; the grid cache is rebuilt on next use.
	 */
	public final void reset()
	{
		this.bookViews = null;
		this.bookPositions = null;
		this.dragView = null;
		this.dragBookIndex = -1;
		this.targetBookIndex = -1;
		this.pageIdle = true;
		this.animationLock = false;
		this.moveState = 0;
	}
	
	/**
	 * Refreshes the cached book views once the pager settles;
	 * touches are ignored while it is being dragged.
	 */
	public final void handlePageState(int state)
	{
		try
		{
			// State 0 is the pager's idle state and 1 its dragging state.
			if (state == 0)
			{
				this.pageIdle = true;
				Logger.error("onPageChanged");
				this.initBookViews();
				// Moves a book carried across pages into the new page; with no drag it returns 0
				// and changes nothing.
				adjustDragPage(0);
			}
			else if (state == 1)
			{
				this.pageIdle = false;
			}
		}
		catch (Exception ex)
		{
			Logger.error(ex);
		}
	}	

	public final void setContainer(ViewGroup container)
	{
		this.container = container;
	}
	
	static boolean pickFolderBook(BookShelfDragController dragController, MotionEvent event)
	{
		// Cleared so this drag may start its own drop-out animation.
		dragController.pageFlipping = false;
		ListView fileList = (ListView) dragController.controller.getDraggedView().findViewById(R.id.folder_file_list);
		int rowCount = fileList.getChildCount();
		for (int i = 0; i < rowCount; i++)
		{
			ViewGroup row = (ViewGroup) fileList.getChildAt(i);
			if (row != null)
			{
				int columnCount = row.getChildCount();
				for (int j = 0; j < columnCount; j++)
				{
					View slot = row.getChildAt(j);
					View bookView = slot.findViewById(R.id.shelf_book_view);
					View cover = slot.findViewById(R.id.shelf_cover);
					if (bookView.getVisibility() == View.VISIBLE)
					{
						int[] pos = dragController.getViewPosition(slot);
						if (event.getX() > pos[0] && event.getX() < pos[0] + cover.getWidth() && event.getY() > pos[1]
								&& event.getY() < pos[1] + cover.getHeight())
						{
							// a touch near the top-left corner of the cover does not start a drag
							if (event.getY() - pos[1] < AppUtils.dpToPixels(50.0f) && event.getX() - pos[0] < AppUtils.dpToPixels(50.0f))
							{
								return false;
							}
							// The 10001 marker tells endDrag the view belongs to the folder, not
							// the shelf grid.
							dragController.dragBookIndex = 10001;
							dragController.dragView = bookView;
							dragController.dragOrigin = slot;
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	final boolean isFolderVisible()
	{
		// Folder mode is whenever the controller's dragged view is visible, so it can change
		// during one gesture.
		return this.controller.getDraggedView().getVisibility() == View.VISIBLE;
	}
	
	public final void setController(ShelfController controller)
	{
		this.controller = controller;
	}
}
