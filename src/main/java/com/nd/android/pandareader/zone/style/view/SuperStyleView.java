/*
 * Base frame layout for zone style views. It holds the collaborators its owner sets (style
 * builder, data and image loaders, bitmap cache, click and state listeners) and a state Bundle
 * shared with helper listeners. The put and clear helpers write into that bundle and then notify
 * the item state listener. It also hit-tests children against a reused Rect and binds form clicks
 * through StyleClickListener, while subclasses override findViewAt and the empty hooks.
 */
package com.nd.android.pandareader.zone.style.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nd.android.pandareader.common.request.ImageLoader;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.zone.style.BitmapCache;
import com.nd.android.pandareader.zone.style.ZoneStyleManager;
import com.nd.netprotocol.FormEntity.StyleForm;
import com.nd.netprotocol.NdDataConst.FormStyle;

import java.io.Serializable;

public class SuperStyleView extends FrameLayout {
	
	public SuperStyleView(Context context) {
		this(context, null);
	}
	
	public SuperStyleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Scratch rect for hitTestView; each call overwrites it.
	 */
	private Rect hitRect = new Rect();
	public ZoneStyleManager styleViewBuilder;
	public RequestHandler dataPuller;
	public BitmapCache styleDrawableObserver;
	public ImageLoader drawablePuller;
	public OnStyleClickListener styleClickListener;
	public ItemStateListener itemStateListener;
	
	/**
	 * State shared with the click and tab listeners; attachBundle can swap in an outside bundle,
	 * after which both sides hold the same object.
	 */
	public Bundle bundle = new Bundle();
	public int modelCode = 0;
	
	//是否提供子元素所在父控件中只有一个数据
	public boolean onlyOne;
	/**
	 * Read only through getArgumentSerializable, which returns null while it is unset.
	 */
	protected Bundle arguments;
	public boolean hasNext;
	
	//设置子Item/Item是否提供单一View展示
	public void setOnlyOne(boolean singleData) {
		onlyOne = singleData;
	}
	
	public void setModelCode(int code) {
		modelCode = code;
	}
	
	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}
	
	private String stateKey;
	public final String getStateKey() {
		return stateKey;
	}
	
	public void setStateKey(String key) {
		stateKey = key;
	}
	
	private boolean recycled;
	public final boolean isRecycled() {
		return recycled;
	}
	
	public void setRecycledFlag() {
		recycled = false;
	}
	
	public void setArguments(Bundle args) {
		arguments = args;
	}
	
	public final Serializable getArgumentSerializable(String key) {
		return arguments != null ? arguments.getSerializable(key) : null;
	}
	
	/**
	 * A non-null argument replaces the current bundle, and a null one keeps it. An empty bundle is
	 * created only if none exists, so the result is never null.
	 */
	public final Bundle attachBundle(Bundle bnd) {
		if (bnd != null) {
			bundle = bnd;
		}
		
		if (bundle == null) {
			bundle = new Bundle();
		}
		
		return bundle;
	}
	
	/**
	 * Returns def when the bundle is null or lacks the key.
	 */
	public final int getIntValue(String key, int def) {
		int result = def;
		
		if (bundle != null) {
			result = bundle.getInt(key, def);
		}
		
		return result;
	}
	
	/**
	 * The listener is notified even when the bundle is null and nothing was written.
	 */
	public final void putIntValue(String key, int value) {
		if (bundle != null) {
			bundle.putInt(key, value);
		}
		
		if (itemStateListener != null) {
			itemStateListener.onItemStateChanged(bundle);
		}
	}
	
	public final boolean getBooleanValue(String key, boolean def) {
		boolean result = def;
		
		if (bundle != null) {
			result = bundle.getBoolean(key, def);
		}
		
		return result;
	}
	
	/**
	 * Stores false rather than removing the key, so getBooleanValue then returns false instead of
	 * its default.
	 */
	public final void clearBooleanValue(String key) {
		if (bundle != null) {
			bundle.putBoolean(key, false);
		}
		
		if (itemStateListener != null) {
			itemStateListener.onItemStateChanged(bundle);
		}
	}
	
	/**
	 * Unlike the int and boolean helpers, this writes nothing and notifies no one when the bundle
	 * is null.
	 */
	public final void putSerializableValue(String key, Serializable value) {
		if (bundle != null) {
			bundle.containsKey(key);
			
			bundle.putSerializable(key, value);
			
			if (itemStateListener != null) {
				itemStateListener.onItemStateChanged(bundle);
			}
		}
	}
	
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	return super.onInterceptTouchEvent(ev);
    }
    
    /**
     * Default finds nothing; subclasses return the view at a point.
     */
    protected View findViewAt(int x, int y) {
		return null;
	}

	/**
	 * Returns the top-most visible child hit by the point, checking from the last child down. A
	 * visible parent that is not a group is returned itself without testing the point, and a
	 * hidden or null parent gives null.
	 */
	protected final View findTouchedChild(View parent, int x, int y) {
		View result = null;
		
		if (parent != null && parent.getVisibility() == View.VISIBLE) {
			if (parent instanceof ViewGroup) {
				ViewGroup root = (ViewGroup) parent;
				
				for (int i = root.getChildCount() - 1 ; i >= 0 ; --i) {
					View v = root.getChildAt(i);
					
					if (hitTestView(v, x, y)) {
						result = v;
						
						break;
					}
				}
			} else {
				result = parent;
			}
		}
		
		return result;
	}
	
	/**
	 * x and y must be in v's parent coordinates, because getHitRect reports the rect there.
	 */
	protected final boolean hitTestView(View v, int x, int y) {
		if (v != null && v.getVisibility() == View.VISIBLE) {
			v.getHitRect(hitRect);
			
			return hitRect.contains(x, y);
		}
		
		return false;
	}
	
	/**
	 * Empty by default; subclasses apply the filter to their own drawables.
	 */
	public void setColorFilter(ColorFilter filter) {
        
    }
	
	/**
	 * Replaces any earlier click listener on the view; a null view is returned unchanged.
	 */
	protected View bindStyleClick(View view, FormStyle type, StyleForm styleForm) {
		if (view != null) {
			view.setOnClickListener(new StyleClickListener(this, styleForm, type, view));
		}
		
		return view;
	}
	
	/**
	 * True only for the final slot of total items, e.g. index 4 of 5; a total of 0 matches no
	 * non-negative index.
	 */
	protected boolean isLastIndex(int index, int total) {
		return index == total - 1;
	}
	
    /**
     * Empty lifecycle hooks for subclasses.
     */
    public void onShown() {
		
	}
    
    public void onHidden() {
		
	}
	
	public void onReset() {
		
	}
	
	public void setStyleViewBuilder(ZoneStyleManager builder) {
		styleViewBuilder = builder;
	}
	
	public void setDataPullover(RequestHandler pullover) {
		dataPuller = pullover;
	}
	
	public void setStyleDrawableObserver(BitmapCache collector) {
		styleDrawableObserver = collector;
	}
	
	public void setDrawablePullover(ImageLoader puller) {
		drawablePuller = puller;
	}
	
	public void setOnStyleClickListener(OnStyleClickListener listener) {
		styleClickListener = listener;
	}
	
	public void setOnItemStateChangedListener(ItemStateListener listener) {
		itemStateListener = listener;
	}
	
	@Override
	public void setVisibility(int visibility) {
		// Setting the current visibility again does nothing.
		if (getVisibility() != visibility) {
			super.setVisibility(visibility);
		}
	}
}
