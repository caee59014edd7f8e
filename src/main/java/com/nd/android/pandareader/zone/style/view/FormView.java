/*
 * Holds one form's data object and renders it through subclass hooks. setData compares the new
 * data with the held data. It either calls onShow again or stores the data, clears the skin
 * holders and runs refresh, which calls onBind and then onShow. appendEntity, set, shoveEntity and
 * removeItems edit the held FormEntity's dataItemList in place and record a pending operation,
 * position and remove count. The pending operation and position are reset only after onShow, so
 * subclasses read them through countAppended and removeExtraViews while showing. Views registered
 * with addHolder are tinted again by setColorFilter when the skin changes.
 */
package com.nd.android.pandareader.zone.style.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorFilter;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nd.android.pandareader.common.view.PagerLayout;
import com.nd.android.pandareader.skin.ColorFilterTarget;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.zone.style.StyleHelper;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.FormEntity.StyleForm;
import com.nd.netprotocol.NdDataConst;

import java.util.ArrayList;

/**
 * <strong>一级样式基类</strong><br>
 * 1. 定义了一级样式都要支持的方法<br>
 * 2. 定义了一级样式数据的设置、追加、替换、移除<br>
 * 3. 定义了皮肤改变时需要刷新的子View(holders)<br>
 * <br>
 * 刷新流程：setData --> onBind --> onShow
 */
public abstract class FormView extends SuperStyleView implements ColorFilterTarget {
	
	/** 加载更多的相关参数  */
	protected int tabIndex;
	protected int curTabIndex;
	/**
	 * Set by the data-editing methods and read during onShow; refresh and the short setData path
	 * put it back to NONE after onShow returns.
	 */
	protected DataOperation pendingOp = DataOperation.NONE;
	protected EdgePosition pendingPos = EdgePosition.END;
	/**
	 * Number of head items asked for by the last removeItems call; refresh does not reset it, so
	 * removeExtraViews keeps using it until the next removeItems.
	 */
	protected int removeCount;
	
	/**
	 * Set through setStyleView; while it is null, isStyleEmpty is false and getStyleLayout returns
	 * null.
	 */
	StyleView styleView;

	public FormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FormView(Context context) {
		this(context, null);
	}
	
	/**
	 * 获取所在的Activity，上下文不是Activity时返回null
	 */
	public final Activity getActivity() {
		Activity activity = null;
		Context context = this.getContext();
		// A context that wraps an Activity but is not itself one, such as a plain ContextWrapper,
		// fails instanceof and yields null.
		if(context != null && context instanceof Activity) {
			activity = (Activity)context;
		}
		
		return activity;
	}
	
	public void setTabIndex(int index) {
		tabIndex = index;
	}
	
	public void setCurTabIndex(int index) {
		
		curTabIndex = index;
	}
	
	/**
	 * 定义了刷新机制：数据相同且已显示时只调用 onShow，否则保存数据并 refresh
	 * @param data
	 * @param extra
	 * @see #onBind(Object, Bundle)
	 * @see #getData() 
	 */
	public final <E> void setData(E data, Bundle extra) {
		// Data counts as the same when both are null, are one reference, or are equal by equals,
		// so a new but equal object takes the short path.
		boolean sameData = false;
		if (data == null && this.data == null) {
			sameData = true;
		} else if (this.data == data) {
			sameData = true;
		} else if (this.data != null && data != null && this.data.equals(data)) {
			sameData = true;
		}

		this.sameEntity = sameData;
		
		// The short path needs existing children and a nonzero height, so a view not yet laid out
		// does a full refresh even with the same data; a new style reported by isStyleEmpty also
		// forces a full refresh.
		if (this.sameEntity && !isStyleEmpty()
				&& getChildCount() > 0 && getHeight() > 0) {
			onShow(data, extra);
			requestLayout();
			pendingOp = DataOperation.NONE;
			pendingPos = EdgePosition.END;
		} else {
			this.data = data;
			this.args = extra;
			// Holders point at views built for the old data, so they are dropped before onBind
			// builds new ones.
			clearHolders();
			refresh();
		}
	}
	
	/**
	 * Result of the last setData comparison, kept for subclasses to read in onBind or onShow.
	 */
	protected boolean sameEntity;
	
	public final void refresh() {
		// While no data is held nothing runs, and the pending operation stays as the edit methods
		// left it.
		if (this.data != null) {
			if (this.holders == null)
				this.holders = new ArrayList<ViewPositionPair>();

			// 每次刷新都重新绑定
			this.bound = false;
			if (!this.bound) {
				onBind(this.data, this.args);
				this.bound = true;
			}
			
			onShow(this.data, this.args);
			// Reset after onShow so a later refresh is not treated as another append or shove.
			pendingOp = DataOperation.NONE;
			pendingPos = EdgePosition.END;
		}
	}
	/**
	 * 一级样式子结构，数据结构，可以是自定义格式
	 */
	private Object data;
	
	/** 页面刷新bundle */
	private Bundle args;


	protected <E> void onBind(E data, Bundle extra) {
	};

	/**
	 * 刷新或装载子样式数据
	 * @param data
	 * @see #onBind(Object, Bundle)
	 */
	public <E> void onShow(E data, Bundle extra) {
		
	}
	/**
	 * The view last passed to setContent; findViewAt hit-tests inside it.
	 */
	private View contentView;
	
	/** 设置内容View */
	protected final void setContent(View view, FrameLayout.LayoutParams params) {
		contentView = view;
		// Old children go first even when the new view is then rejected, so a null view or one
		// that already has a parent leaves this layout empty; nothing is added when params is
		// null.
		removeAllViews();
		if(view != null){
			if(view.getParent() != null){
				return;
			}
			if(params != null){
				/** 注意，特例，对于父容器实质为Framelayout之类与孩子直接添加层级等效，而不作为刷新管理层，需要做处理*/
				if((view instanceof FrameLayout) && !(view instanceof PagerLayout)) {
					FrameLayout fl = (FrameLayout)view;
					if (this != null && fl != null) {
						int count = fl.getChildCount();
						if (count > 0) {
							for (int i = 0; i < count; i++) {
								// Index 0 is read each time because removeView shifts the rest
								// down; afterwards the frame is empty and its children sit
								// directly in this view with their own layout params, while the
								// frame itself is not added.
								View child = fl.getChildAt(0);
								if (child != null) {
									ViewGroup.LayoutParams cp = child.getLayoutParams();
									fl.removeView(child);
									addView(child, cp);
								}
							}
						}
					}
				} else {
					addView(view, params);
				}
			}
		}
	}
	
	/**
	 * Views and skin positions to tint again in setColorFilter; filled by addHolder and emptied by
	 * clearHolders and by every full setData.
	 */
	private ArrayList<ViewPositionPair> holders = new ArrayList<ViewPositionPair>();
	
	private boolean bound;
	

	/**
	 * 追加一级样式子元素数据
	 * @param obj
	 * @param position 头部/尾部增加
	 */
	public final void appendEntity(FormEntity obj, EdgePosition position) {
		appendEntity(obj, position, false);
	}
	
	/**
	 * @param obj
	 * @param position
	 * @param needClone 是否clone非datalist字段
	 */
	public final void appendEntity(FormEntity obj, EdgePosition position, boolean needClone) {
		// The operation and position are recorded even when nothing is merged, for example when no
		// data is held yet.
		pendingOp = DataOperation.APPEND;
		pendingPos = position;
		
		if (obj == null || this.data == null) {
		} else if (obj instanceof FormEntity && this.data instanceof FormEntity) {
			FormEntity cur = (FormEntity) this.data;
			if (needClone) {
				// Copies obj's other fields onto the held entity before the lists are merged.
				obj.cloneFieldsTo(cur, false);
			}
			if (cur.dataItemList == null) {
				cur.dataItemList = new ArrayList<>();
			}
			if (obj.dataItemList != null && !obj.dataItemList.isEmpty()) {
				// FRIST puts obj's items in front in their own order: held [c,d] plus [a,b] gives
				// [a,b,c,d]; any other position appends them.
				if (position == EdgePosition.FRIST) {
					cur.dataItemList.addAll(0, obj.dataItemList);
				} else {
					cur.dataItemList.addAll(obj.dataItemList);
				}
			}
		}
	}
	
	public void set(FormEntity obj) {
		pendingOp = DataOperation.SET;
		if (obj == null || this.data == null) {
			// A null obj empties the held list but keeps the same list object.
			if (obj == null && this.data != null) {
				FormEntity cur = (FormEntity) this.data;
				if (cur.dataItemList != null) {
					cur.dataItemList.clear();
				}
			}
		} else if (obj instanceof FormEntity && this.data instanceof FormEntity) {
			// Replaces the items while keeping the held entity and its list reference: held
			// [a,b,c] set with [x] becomes [x].
			FormEntity cur = (FormEntity) this.data;
			if (cur.dataItemList == null) {
				cur.dataItemList = new ArrayList<>();
			} else {
				cur.dataItemList.clear();
			}
			if (obj.dataItemList != null && !obj.dataItemList.isEmpty()) {
				cur.dataItemList.addAll(obj.dataItemList);
			}
		}
	}
	
	public final void shoveEntity(FormEntity obj) {
		pendingOp = DataOperation.SHOVE;
		if (obj == null || this.data == null) {
			if (obj == null && this.data != null) {
				FormEntity cur = (FormEntity) this.data;
				if (cur.dataItemList != null) {
					cur.dataItemList.clear();
				}
			}
		} else if (obj instanceof FormEntity && this.data instanceof FormEntity) {
			// A null or empty incoming list leaves the held items unchanged.
			if (obj.dataItemList == null || obj.dataItemList.isEmpty()) {
				return;
			}
			FormEntity cur = (FormEntity) this.data;
			if (cur.dataItemList == null) {
				cur.dataItemList = new ArrayList<>();
			} else {
				// Drops as many head items as are coming in, so the list keeps its length when it
				// has enough: [a,b,c,d] shoved with [x,y] becomes [c,d,x,y], while [a] shoved with
				// [x,y] becomes [x,y].
				int size = obj.dataItemList.size();
				for (int i = 0; i < size; i++) {
					if (cur.dataItemList.isEmpty()) {
						break;
					} else {
						cur.dataItemList.remove(0);
					}
				}
			}
			cur.dataItemList.addAll(obj.dataItemList);
		}
	}
	
	/**
	 * 从头部移除数据
	 * 
	 * @param size
	 */
	public final void removeItems(int size) {
		pendingOp = DataOperation.REMOVE;
		// The count is stored before the checks, so a size of zero or less also reaches
		// removeExtraViews, which ignores such values.
		removeCount = size;
		if (this.data == null || size <= 0) {
		} else if (this.data instanceof FormEntity) {
			FormEntity cur = (FormEntity) this.data;
			if (cur.dataItemList == null) {
				cur.dataItemList = new ArrayList<>();
			} else {
				// Stops early when the list runs out: removing 5 from [a,b] leaves [].
				for (int i = 0; i < size; i++) {
					if (cur.dataItemList.isEmpty()) {
						break;
					} else {
						cur.dataItemList.remove(0);
					}
				}
			}
		}
	}
	
	public final Object getData() {
		return data;
	}
		
	public final void removeExtraViews(ViewGroup sideView) {
		if (sideView == null || removeCount <=0) {
			return;
		}
		
		// Removes from the head the same number of child views that removeItems took from the
		// data, capped at the child count: removeCount 5 with 3 children removes 3.
		int extraCount = Math.min(sideView.getChildCount(), removeCount);
		if (extraCount > 0) {
			for (int i = 0; i < extraCount; i++) {
				sideView.removeViewAt(0);
			}
		}
	}
	
	public void setChildViewDriver(ViewGroup sideView, int index, int childViewId, int visibility) {
		// Ids of zero or less are ignored, and an index out of range gives a null container, so
		// nothing changes.
		if (sideView == null || childViewId <= 0) {
			return;
		}
		
		View container = sideView.getChildAt(index);
		if (container != null) {
			View child = container.findViewById(childViewId);
			if (child != null) {
				child.setVisibility(visibility);
			}
		}
	}
	
	public static void removeSecondView(ViewGroup sideView) {
		if (sideView == null) {
			return;
		}
		
		int childCount = sideView.getChildCount();
		// Only index 1 is removed, and only when at least two children exist; the first child and
		// any later ones stay.
		if (childCount <= 0 || childCount <= 1) {
			// do nothing
		} else if (childCount > 1) {
		    sideView.removeViewAt(1);
		}
	}
	
	/**
	 * 统计追加(加载更多)的子View数量
	 * @param sideView
	 */
	public final int countAppended(ViewGroup sideView) {
		if (sideView == null) {
			return 0;
		}
		
		int count = 0;
		// Outside an append the result is 0; during an append it is the sideView's current total
		// child count.
		if (pendingOp == DataOperation.APPEND) {
			count = sideView.getChildCount();
		}
		
		return count;
	}

	/**
	 * 返回所在StyleView的StyleLayout，没有StyleView时返回null
	 */
	public final StyleLayout getStyleLayout() {
		if(styleView != null) return styleView.getStyleLayout();
		
		return null;
		
	}
	
	public final boolean hasMoreLayout(){
		StyleLayout sl = getStyleLayout();
		// True only when a StyleLayout is found and its hasNext flag is set.
		return sl != null && sl.hasNext;
	}
	
	public final void reloadLayout(){
		StyleLayout sl = getStyleLayout();
		if(sl != null) {
			sl.reload(true, true);
		}
	}
	
	
	@Override
	public View findViewAt(int x, int y) {		
		// Hit-testing looks inside the content view rather than among this layout's own children.
		return findTouchedChild(contentView, x, y);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		
		if(holders == null || holders.isEmpty()){
			return;
		}
		
		// Holders are read by index and a failed get is logged and skipped, so the loop goes on
		// over the rest; cf is not used because SkinManager picks the tint.
		for(int i = 0; i < holders.size(); i++){
			ViewPositionPair h = null;
			try {
				h = holders.get(i);
			} catch (Exception e) {
				Logger.debug("**** holder count changed ****");
			}
			if (h != null) {
				SkinManager.getInstance().applyTint(h.view, h.position, false);
			}
		}
	}
	
	public final void addHolder(View v, int field){
		if(holders != null){
			ViewPositionPair ch = new ViewPositionPair( v, field);
			holders.add(ch);
		}
		// The tint is applied at once, so a view added after a skin change already matches, and it
		// is applied even when the list is null and the pair is not stored.
		SkinManager.getInstance().applyTint(v, field, false);
	}
	
	public final void removeHolder(View v, int field) {
		if (holders != null) {
			// Removal relies on ViewPositionPair's equality between this new pair and the stored
			// one.
			holders.remove(new ViewPositionPair(v, field));
		}
	}

	@Override
	public void setOnStyleClickListener(OnStyleClickListener ls) {
		this.styleClickListener = ls;
	}
	
	@Override
	public final View bindStyleClick(View v, NdDataConst.FormStyle s, StyleForm f){
		return bindClickWithListener(v, s, f, null);
	}
	
	protected final View bindClickWithListener(View v, NdDataConst.FormStyle s, StyleForm f, View.OnClickListener xsListener) {
		if (v != null) {
			// Each call installs a new FormClickListener holding this form, the style, the form
			// data and the optional extra listener, replacing any earlier listener; a null view is
			// returned as is.
			v.setOnClickListener(new FormClickListener(this, f, s, v, xsListener));
		}
		return v;
	}
	
	public final boolean isStyleEmpty() {
		// True only when a StyleView is attached and reports a new style; setData then always does
		// a full refresh.
		return styleView != null && styleView.isNewStyle();
	}


	public final boolean isMockType(NdDataConst.MockType mock) {		
		// Looked up from the held data on each call, so the answer follows the latest setData.
		return StyleHelper.findMockType(data) == mock;
	}
	
	public final boolean isHeroAreaType(NdDataConst.HeroAreaType hero) {		
		return StyleHelper.findHeroAreaType(data) == hero;
	}
	
	@Override
	protected final boolean isLastIndex(int i, int total) {
		// For a total of 4 only index 3 is last; for a total of 0 no index matches.
		return i == total - 1;
	}
	
	public ExtendedStyleObserver styleLayoutMoreListener;
	public SimpleStyleObserver styleViewMoreListener;

	public final StyleView getStyleView() {
		return styleView;
	}

	public void setStyleView(StyleView styleView) {
		this.styleView = styleView;
	}
	
	public void setOnStyleLayoutMoreListener(ExtendedStyleObserver moreListener) {
		styleLayoutMoreListener = moreListener;
	}
	
	public void setOnStyleViewMoreListener(SimpleStyleObserver moreListener) {
		styleViewMoreListener = moreListener;
	}
	
	public void clearHolders(){
		if(holders!= null)
			holders.clear();
	}
	
	@Override
	public void onReset() {
		super.onReset();
	}

	public final int getIntArg(String key) {
		// Gives -1 both when no bundle was stored and when the key is absent, so these cases look
		// the same as a stored -1.
		return args != null ? args.getInt(key, -1) : -1;
	}


	/**
	 * <strong>子样式类型值</strong>
	 */
	public abstract Enum<?> getFormStyle();
	
	@Override
	public String toString() {
		return data != null ? data.toString() : super.toString();
	}
	
}
