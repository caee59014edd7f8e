/*
 * A FrameLayout that builds a horizontal row of tab buttons from TabItem entries. It can place
 * divider images between tabs and show a thumb image that slides under the selected tab. setTabs
 * builds the row as a LinearLayout and resets the hidden-tab and excluded-tab state. The per-index
 * setters then restyle, resize, pad or hide single tabs, and hiding a tab recomputes the thumb
 * width. Selection goes through setSelectedTabIndex, which either clicks the tab or runs a
 * TabClickListener directly. The static helpers refreshTabSelection, moveThumbTo and
 * resetThumbPosition work on a group's package-visible fields, where indicatorTab and
 * indicatorOffset record where the thumb sits.
 */
package com.nd.android.pandareader.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.android.pandareader.skin.ColorFilterTarget;
import com.nd.android.pandareader.skin.SkinManager;

import java.util.HashSet;

/**
 * 该控件用于模拟TabHost，支持如下属性：
 * <br/>
 * 1. 横向显示顶部导航tab \n
 * 2. 指定分隔tab的空间，目前支持指定分隔View的资源id和宽度 (若不指定，则忽略) \n
 * 3. 指定是否播放音效（默认：播放）\n
 * 4. 指定背景缩略图，当选中tab项时，会移动到指定的tab下面，同时会随着tab项的改变而发生偏移动画 \n
 * 5. 指定某一tab是否显示，默认显示 \n
 */
public class TabGroup extends FrameLayout implements ColorFilterTarget {
    /**
     * indicatorOffset is the thumb's current x offset in pixels from the group's left edge and is
     * the start point of the next slide. tabWidth is the thumb width and also the fallback spacing
     * used when a tab's screen x is unknown.
     */
    int indicatorOffset, tabWidth;
    /**
     * The index the thumb sits under, or -1 for none, so the first moveThumbTo to any tab, tab 0
     * included, animates.
     */
    int indicatorTab = -1;
    /**
     * Runs parallel to tabItems and has a null slot wherever the item was null. getTabCount counts
     * these slots, not only the real views.
     */
    View[] tabViews;
    TabChangeListener tabChangeListener;
    TabReselectListener clickAgainListener;
    /**
     * Starts at 0 from init, and refreshTabSelection marks only the tab at this index as selected.
     */
    int currentTab;
    /**
     * When false, the next moveThumbTo runs with zero duration. moveThumbTo then sets it back to
     * true, so a no-animation request covers only one move.
     */
    boolean animateSelection;
    long animationStartTime;
    boolean animationPending;
    private LinearLayout tabContainer;
    ImageView thumbView;
    /**
     * Divider i sits right after tab i, so a row of n tabs has n-1 dividers. They are created GONE
     * and stay hidden until setTabDividerResource gives them an image.
     */
    private ImageView[] dividerViews;
    private TabItem[] tabItems;
    /**
     * Holds tab indices the thumb never moves to. Each setTabs recreates it empty, so exclusions
     * have to be added after that call.
     */
    private HashSet<Integer> excludedTabs;

    
	Handler handler = new TabGroupHandler(this);
	/**
	 * Counts non-null tab views that are not VISIBLE. It is subtracted from the item count when
	 * tabWidth is sized.
	 */
	private int hiddenTabCount;
	/**
	 * Read only when setTabs builds the row, so it must be set before setTabs to take effect.
	 */
	private int topMargin = 0;
	/**
	 * When positive, it fixes the divider height. Like topMargin, it only affects rows built after
	 * setPyhTabHeight is called.
	 */
	private int tabHeight = 0;

	public TabGroup(Context context) {
        super(context);
        init();
    }

    public TabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabGroup(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	init();
	}

    public void setTopMargin(int px)
    {
    	this.topMargin = px;
    }
    
    
	/**
     * 显示tab标签栏，此为主入口
     */
    public void setTabs(TabItem ... tabs)
    {
        // Removes the previous row so that repeated calls replace the tabs rather than stack them.
        if (tabContainer != null && indexOfChild(tabContainer) != -1) {
	        removeView(tabContainer);
        }
        tabItems = tabs;
        hiddenTabCount = 0;

        // Recomputed before tabViews is rebuilt, using the new item count with no tabs
        // hidden.
        updateThumbWidth();

        LinearLayout layout = new LinearLayout(getContext());
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.topMargin = topMargin;
        addView(layout, lp);

        // For an empty array no tab views are built, but an empty row is still added and becomes
        // tabContainer.
        if (tabItems != null && tabItems.length > 0)
        {
        	tabViews = new View[tabItems.length];

        	if (tabItems.length > 1)
            	dividerViews = new ImageView[tabItems.length - 1];

        	LinearLayout.LayoutParams dividerlp = 
        			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        	if (tabHeight > 0)
        		dividerlp.height = tabHeight;
        	
        	for (int i = 0; i < tabItems.length; i++)
        	{
        		// A null item leaves a null slot in tabViews. Unless it is the last item, it also
        		// leaves no divider at that position.
        		if (tabItems[i] == null)
        			continue;
        		
        		// Items without layout parameters get fresh defaults, centred vertically with
        		// weight 1, which must exist before createTabView reads their text size and style.
        		if (tabItems[i].layoutParams == null)
        			tabItems[i].layoutParams = createDefaultParams();
        		
        		tabViews[i] = createTabView(i);
        		// Click listeners are attached here only if a change listener already exists.
        		// Otherwise setOnTabChangeListener attaches them later.
        		if (tabChangeListener != null)
        			tabViews[i].setOnClickListener(new TabClickListener(this, true));
        		layout.addView(tabViews[i], tabItems[i].layoutParams);

        		// Each divider is added right after its own tab, so tabs and dividers alternate in
        		// the row and the row ends with the last tab.
        		if (i < tabItems.length - 1)
        		{
            		dividerViews[i] = new ImageView(getContext());
            		dividerViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
            		dividerViews[i].setVisibility(GONE);
            		layout.addView(dividerViews[i], dividerlp);
        		}
        	}
        }
        
        tabContainer = layout;
        
        // Earlier exclusions are discarded, and the new set starts empty, sized to the tab count.
        if (excludedTabs != null)
        {
        	excludedTabs.clear();
        	excludedTabs = null;
        }
        excludedTabs = new HashSet<Integer>(tabs.length);
	}

    // 无标题时创建图片按钮，否则创建带文字和图标的按钮
    private View createTabView(int index)
    {
    	if (tabItems == null || index < 0 || index >= tabItems.length)
    		return null;
    	
    	View view;
    	if (TextUtils.isEmpty(tabItems[index].title))
    	{
    		ImageButton ibtn = new ImageButton(getContext(), null, 0);
    		view = ibtn;
    		ibtn.setScaleType(ImageView.ScaleType.CENTER);
    		ibtn.setImageResource(tabItems[index].iconResId);
    	}
    	else
    	{
    		Button btn = new Button(getContext(), null, 0);
    		view = btn;
    		btn.setGravity(Gravity.CENTER);
    		btn.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2.0F, getResources().getDisplayMetrics()), 1.0F);
    		// Size and style come from the item's layoutParams, which setTabs fills in before
    		// calling this method.
    		btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabItems[index].layoutParams.textSize);
    		applyTextStyle(btn, tabItems[index].layoutParams.style);
    		btn.setText(tabItems[index].title);
    		applyCompoundDrawable(btn, tabItems[index].layoutParams.position, tabItems[index].iconResId);
    	}
    	// The view id is the tab index, so ids run from 0 to n-1.
    	view.setId(index);
    	return view;
    }
    
    public final void addExcludedTabs(int ... tabIndices)
    {
    	// Has no effect before the first setTabs, because the set is only created there. Duplicate
    	// indices collapse in the set.
    	if (tabIndices == null || tabIndices.length <= 0 || excludedTabs == null)
    		return;
    	
    	for (int i = 0; i < tabIndices.length; i++)
    		excludedTabs.add(tabIndices[i]);
    }
    
    public void setTabVisibility(int tabIndex, int visibility)
    {
    	if (getTabCount() <= 0 || tabIndex < 0 || tabViews.length <= tabIndex || tabViews[tabIndex] == null)
    		return;
    	
    	tabViews[tabIndex].setVisibility(visibility);
    	// Hiding a tab also hides the divider that follows it. The last tab has no divider of its
    	// own.
    	if (tabIndex < tabViews.length - 1 && dividerViews[tabIndex] != null)
    		dividerViews[tabIndex].setVisibility(visibility);
    	
    	// The hidden count is rebuilt from every view rather than adjusted, so repeating a call
    	// cannot make it drift. Example: with 5 items, 2 of them hidden, and a shorter screen side
    	// of 720 pixels, tabWidth becomes 720 / 3 = 240.
    	hiddenTabCount = 0;
    	for (View view : tabViews)
    		if (view != null && view.getVisibility() != VISIBLE)
    			hiddenTabCount++;
    	
    	updateThumbWidth();
    }
    
    public void setTabCompoundDrawable(int tabIndex, TabPlacement pos, int resid)
    {
    	if (getTabCount() <= 0 || tabIndex < 0 || tabViews.length <= tabIndex || resid <= 0)
    		return;
    	
    	// A text tab gets the icon on the requested side. An icon-only tab ignores pos, swaps its
    	// image and has the skin filter reapplied.
    	if (tabViews[tabIndex] instanceof Button)
    	{
    		Button btn = (Button) tabViews[tabIndex];
    		applyCompoundDrawable(btn, pos, resid);
    	}
    	else if (tabViews[tabIndex] instanceof ImageButton)
    	{
    		ImageButton ibtn = (ImageButton) tabViews[tabIndex];
    		ibtn.setImageResource(resid);
    		SkinManager.getInstance().applyFilterToImage(tabViews[tabIndex], false);
    	}
    }
    
    public void setTabTextSize(int tabIndex, int textsize)
    {
    	if (textsize <= 0 || getTabCount() <= 0 || tabIndex < 0 || tabViews.length <= tabIndex)
    		return;
    	
    	// Also stores the size in the item's layoutParams, so a later setTabs with the same items
    	// keeps it. Icon-only tabs and null slots are skipped.
    	if (tabViews[tabIndex] instanceof Button)
    	{
    		((Button) tabViews[tabIndex]).setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
        	if (tabItems[tabIndex].layoutParams != null)
        		tabItems[tabIndex].layoutParams.textSize = textsize;
    	}
    }
    
    public void setTabTextSize(int textsize)
    {
    	if (textsize <= 0 || getTabCount() <= 0)
    		return;
    	
    	// Each index goes through the per-tab checks, so non-Button tabs and null slots are
    	// skipped there.
    	for (int i = 0; i < tabViews.length; i++)
    		setTabTextSize(i, textsize);
    }
    
    public void setTabTextStyle(int tabIndex, TextStyle style)
    {
    	if (style == null || getTabCount() <= 0 || tabIndex < 0 || tabViews.length <= tabIndex || tabViews[tabIndex] == null)
    		return;
    	
    	// The style is stored in the item's params as well. Only text tabs change.
    	if (tabViews[tabIndex] instanceof Button)
    	{
    		applyTextStyle((Button) tabViews[tabIndex], style);
        	if (tabItems[tabIndex].layoutParams != null)
        		tabItems[tabIndex].layoutParams.style = style;
    	}
    }
    
    public void setTabTextStyle(TextStyle style)
    {
    	if (style == null || getTabCount() <= 0)
    		return;
    	
    	for (int i = 0; i < tabViews.length; i++)
    		setTabTextStyle(i, style);
    }
    
    public void setTabTitleColorStateListResource(int tabIndex, int colorId)
    {
    	// The colour resource is resolved on every call. Icon-only tabs ignore the colours.
    	setTabTitleColorStateList(tabIndex, getResources().getColorStateList(colorId));
    }
    
    public void setTabTitleColorStateList(int tabIndex, ColorStateList list)
    {
    	if (list == null || getTabCount() <= 0 || tabIndex < 0 || tabIndex >= tabViews.length || tabViews[tabIndex] == null)
    		return;
    	
    	if (tabViews[tabIndex] instanceof Button)
    		((Button) tabViews[tabIndex]).setTextColor(list);
    }
    
    public void setTabTitleColorStateList(ColorStateList list)
    {
    	if (list == null || getTabCount() <= 0)
    		return;
    	
    	// Applies the same list to each text tab, and other tabs are skipped by the per-index
    	// checks.
    	for (int i = 0; i < tabViews.length; i++)
    		setTabTitleColorStateList(i, list);
    }
    
    public void setTabTitleColorStateListResource(int colorId)
    {
    	setTabTitleColorStateList(getResources().getColorStateList(colorId));
    }
    
    public void setTabBackgroundResource(int tabIndex, int resid)
    {
    	if (getTabCount() <= 0 || tabIndex < 0 || tabViews.length <= tabIndex || tabViews[tabIndex] == null)
    		return;
    	
    	tabViews[tabIndex].setBackgroundResource(resid);
    }
    
    public void setTabBackgroundResource(int resid)
    {
    	if (getTabCount() <= 0)
    		return;
    	
    	for (int i = 0; i < tabViews.length; i++)
    		setTabBackgroundResource(i, resid);
    }
    
    @Override
    public void setSoundEffectsEnabled(boolean soundEffectsEnabled) {
    	super.setSoundEffectsEnabled(soundEffectsEnabled);
    	// Passes the setting to the tabs that exist now. Tabs built by a later setTabs start with
    	// the platform default instead.
    	if (tabViews != null && tabViews.length > 0)
    	{
    		for (int i = 0; i < tabViews.length; i++)
    		{
    			if (tabViews[i] != null)
    				tabViews[i].setSoundEffectsEnabled(soundEffectsEnabled);
    		}
    	}
    }
    
    public void setPyhTabHeight(int tabHeight)
    {
    	this.tabHeight = tabHeight;
    }
    
    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        return super.invalidateChildInParent(location, dirty);
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    // resid为0时移除缩略图
    public void setThumbDrawableResource(int resid)
    {
    	if (resid == 0)
    	{
    		if (thumbView != null && indexOfChild(thumbView) != -1)
    			removeView(thumbView);
    		thumbView = null;
    	}
    	else
    	{
    		// The thumb is created only once, invisible and tabWidth wide. An animated
    		// setSelectedTabIndex makes it visible.
    		if (thumbView == null)
    		{
    			ImageView view = new ImageView(getContext());
    			view.setScaleType(ImageView.ScaleType.FIT_XY);
    			view.setVisibility(INVISIBLE);
    			LayoutParams lp = new LayoutParams(tabWidth, LayoutParams.MATCH_PARENT);
    			lp.gravity = Gravity.CENTER_VERTICAL;
    			addView(view, lp);
    			thumbView = view;
    		}
    		thumbView.setImageDrawable(resid != 0 ? getResources().getDrawable(resid) : null);
    		// Raising the tab row puts it last in the FrameLayout's drawing order, so the thumb is
    		// drawn behind the tabs.
    		if (tabContainer != null)
    			tabContainer.bringToFront();
    	}
    }

    @Override
    public void setColorFilter(ColorFilter cf)
    {
    	// Only whether cf is null matters: null removes the skin filter, and any other value
    	// applies it. The filter object itself is never used.
    	final boolean remove = (cf == null);
    	if (tabViews != null && tabViews.length > 0)
    	{
    		for (View view : tabViews)
    		{
    			if (view == null)
    				continue;
    			
    			// Icon-only tabs are ImageButtons and therefore ImageViews, so they take this
    			// branch. Text tabs receive both the button filter and the view filter.
    			if (view instanceof ImageView)
    				SkinManager.getInstance().applyFilterToImage(view, remove);
    			else if (view instanceof Button)
    			{
    				SkinManager.getInstance().applyFilterToButton(view, remove);
    				SkinManager.getInstance().applyFilterToView(view, remove);
    			}
    		}
    	}

        if (thumbView != null)
        {
			SkinManager.getInstance().applyFilterToDrawable(thumbView.getDrawable(), remove);
        	thumbView.invalidate();
        }
    }
    
	public void setTabDividerResource(int resid)
    {
    	// A positive resid shows every divider with that image, and zero or a negative value hides
    	// them all. Nothing happens before setTabs creates the dividers.
    	if (dividerViews != null && dividerViews.length > 0)
    	{
    		for (ImageView view : dividerViews)
    		{
    			if (view == null)
    				continue;
    			
    			if (resid > 0)
    			{
        			view.setImageResource(resid);
        			view.setVisibility(VISIBLE);
    			}
    			else
    				view.setVisibility(GONE);
    		}
    	}
    }
    
	public void setTabDividerResource(int resid, int width)
    {
    	if (dividerViews != null && dividerViews.length > 0)
    	{
    		for (ImageView view : dividerViews)
    		{
    			if (view == null)
    				continue;
    			
    			// Both values must be positive, or the dividers are hidden. The width is written
    			// straight into the existing layout params.
    			if (resid > 0 && width > 0)
    			{
    				view.getLayoutParams().width = width;
    				view.setImageResource(resid);
        			view.setVisibility(VISIBLE);
    			}
    			else
    				view.setVisibility(GONE);
    		}
    	}
    }
    
    public void setTabParams(int tabIndex, int width, int height, int weight)
    {
    	if (getTabCount() <= 0 || tabIndex < 0 || tabViews.length <= tabIndex || tabViews[tabIndex] == null)
    		return;
    	
    	// Casts to TabLayoutParams, the type setTabs passes when it adds each tab. The int weight
    	// is stored as a float weight.
    	TabLayoutParams params = (TabLayoutParams) tabViews[tabIndex].getLayoutParams();
    	params.width = width;
    	params.height = height;
    	params.weight = weight;
    	
    	requestLayout();
    	invalidate();
    }
    
    public void setTabParams(int width, int height, int weight)
    {
    	if (getTabCount() <= 0)
    		return;
    	
    	for (int i = 0; i < tabViews.length; i++)
    		setTabParams(i, width, height, weight);
    }
    
    public void setTabPadding(int left, int top, int right, int bottom)
    {
    	if (getTabCount() <= 0)
    		return;
    	
    	for (int i = 0; i < tabViews.length; i++)
    		setTabPadding(i, left, top, right, bottom);
    }
    
    public void setTabPadding(int tabIndex, int left, int top, int right, int bottom)
    {
    	if (getTabCount() <= 0 || tabIndex < 0 || tabViews.length <= tabIndex || tabViews[tabIndex] == null)
    		return;

    	// A value of -1 keeps that side's current padding. Example: setTabPadding(2, -1, 8, -1, 0)
    	// changes only the top of tab 2 to 8 and the bottom to 0.
    	tabViews[tabIndex].setPadding(
    			left == -1 ? tabViews[tabIndex].getPaddingLeft() : left, 
    			top == -1 ? tabViews[tabIndex].getPaddingTop() : top, 
				right == -1 ? tabViews[tabIndex].getPaddingRight() : right, 
				bottom == -1 ? tabViews[tabIndex].getPaddingBottom() : bottom);
    }
    
    final int getTabCount()
    {
    	// Counts array slots, including the null ones left by null items.
    	return (tabViews != null) ? tabViews.length : 0;
    }
    
    public final View getTab(int index)
    {
    	return getTabCount() <= 0 || index < 0 || tabViews.length <= index ? null : tabViews[index];
    }


	public void setTabCompoundPadding(int padding)
    {
    	if (getTabCount() <= 0)
    		return;
    	
    	for (View view : tabViews)
    	{
    		if (view != null && view instanceof Button)
    			((Button) view).setCompoundDrawablePadding(padding);
    	}
    }

    /**
     * 设置选中index为index的tab项
     */
    public void setSelectedTabIndex(int index)
    {
    	setSelectedTabIndex(index, true);
    }
    
    public void setSelectedTabIndex(int index, boolean animation)
    {
    	// This overload always performs a real click.
    	setSelectedTabIndex(index, true, animation);
    }
    
    public void setSelectedTabIndex(int index, boolean performClick, boolean animation)
    {
    	if (getTabCount() <= 0 || index < 0 || tabViews.length <= index || tabViews[index] == null)
    		return;
    	
    	// Stored for moveThumbTo, which reads the flag and then sets it back to true.
    	animateSelection = animation;
    	
    	// An animated selection reveals a thumb that was created invisible. A non-animated one
    	// leaves its visibility as it is.
    	if (animateSelection && thumbView != null)
    	{
	    	if (thumbView.getVisibility() != VISIBLE)
	    		thumbView.setVisibility(VISIBLE);
    	}
    	
        // performClick only does something through the tab's own listener, which exists only once
        // a change listener is set. With performClick false, a new TabClickListener built with
        // false handles the click directly.
        if (performClick)
            tabViews[index].performClick();
        else
        	new TabClickListener(this, false).onClick(tabViews[index]);
    }
    
    /**
     * 用于获取当前选中的tab index
     */
    public final int getCurrentTab()
    {
    	return currentTab;
    }
    
    /**
     * 设置tab变化监听器
     */
    public void setOnTabChangeListener(TabChangeListener listener)
    {
    	tabChangeListener = listener;
    	
    	if (getTabCount() <= 0)
    		return;
    	
    	// Replaces the click listener on every existing tab. Passing null removes them, so the
    	// tabs stop reacting to clicks.
    	for (View view : tabViews)
    	{
    		if (view != null)
    			view.setOnClickListener(listener != null ? new TabClickListener(this, true) : null);
    	}
    }

    /**
     * 设置选中tab再次被点击的监听器
     */
    public void setClickAgainListener(TabReselectListener listener)
    {
    	clickAgainListener = listener;
    }

	private void init() 
	{
        animateSelection = true;
        currentTab = 0;
		// Sized before any items exist, so the width assumes 4 tabs.
		tabWidth = computeTabWidth();
	}
	
	void updateThumbWidth()
	{
        tabWidth = computeTabWidth();
        if (thumbView != null)
        {
			// Only the params field changes, so requestLayout is needed for the new width to take
			// effect.
			thumbView.getLayoutParams().width = tabWidth;
        	thumbView.requestLayout();
        }
	}
	
	private static void applyTextStyle(Button btn, TextStyle style)
	{
		if (btn == null || style == null)
			return;
		
		// NORMAL and any unlisted style give a normal typeface, and a null style leaves the
		// typeface unchanged.
		switch (style)
		{
			case BOLD:
			{
		    	btn.setTypeface(null, Typeface.BOLD);
				break;
			}
			case ITALIC:
			{
		    	btn.setTypeface(null, Typeface.ITALIC);
				break;
			}
			case BOLD_ITALIC:
			{
		    	btn.setTypeface(null, Typeface.BOLD_ITALIC);
				break;
			}
			case NORMAL:
			default:
			{
		    	btn.setTypeface(null, Typeface.NORMAL);
				break;
			}
		}
	}
	
	private static void applyCompoundDrawable(Button btn, TabPlacement pos, int resid)
	{
		if (resid <= 0 || btn == null)
			return;
		
		// A null position means TOP. All four sides are set at once, so any drawable on the other
		// sides is cleared.
		if (pos == null)
			pos = TabPlacement.TOP;
		
		switch (pos)
		{
			case LEFT: 
			{
				btn.setCompoundDrawablesWithIntrinsicBounds(resid, 0, 0, 0);
				break;
			}
			case RIGHT: 
			{
				btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, resid, 0);
				break;
			}
			case BOTTOM: 
			{
				btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, resid);
				break;
			}
			case TOP: 
			default:
			{
				btn.setCompoundDrawablesWithIntrinsicBounds(0, resid, 0, 0);
				break;
			}
		}
		// The skin filter is reapplied so a newly set drawable matches the current skin.
		SkinManager.getInstance().applyFilterToButton(btn, false);
	}

    static void refreshTabSelection(TabGroup group)
    {
    	if (group.getTabCount() <= 0)
    		return;
    	
    	// Marks only the tab at currentTab as selected, so selector backgrounds and colours follow
    	// it.
    	for (int i = 0; i < group.tabViews.length; i++)
    	{
    		if (group.tabViews[i] != null)
    			group.tabViews[i].setSelected(i == group.currentTab);
    	}
    }

    // 将缩略图从当前位置移动到指定tab下面
    static void moveThumbTo(TabGroup group, int tabIndex)
    {
    	// Skips the move when the target is already indicated, when there is no thumb, or when the
    	// tab is excluded.
    	if (tabIndex == group.indicatorTab || !group.hasThumb() || group.isTabExcluded(tabIndex))
    		return;
    	
    	int[] location = new int[2];
    	// Out-of-range indices leave location at 0, which forces the width-based fallback below.
    	if (group.tabViews != null && tabIndex >= 0 && tabIndex < group.tabViews.length)
    		group.tabViews[tabIndex].getLocationOnScreen(location);
    	int[] groupLocation = new int[2];
    	group.getLocationOnScreen(groupLocation);
    	
    	int toX;
    	// Uses the tab's real offset from the group when it is known. Tab 0, or a tab reporting
    	// screen x 0, falls back to tabWidth times the index. Example: with the group at x 0, a
    	// tab 2 at x 480 gives 480, and an unplaced tab 2 with tabWidth 240 also gives 480.
    	if (tabIndex != 0 && location[0] != 0)
    		toX = location[0] - groupLocation[0];
    	else
    		toX = group.tabWidth * tabIndex;
    	
    	TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, group.indicatorOffset,
    			Animation.ABSOLUTE, toX, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
    	// fillAfter keeps the thumb drawn at the end point, because the view itself is never
    	// moved.
    	animation.setFillAfter(true);
    	animation.setDuration(group.animateSelection ? 200 : 0);
    	animation.setAnimationListener(new TabSwitchAnimationListener(group, tabIndex));
    	group.thumbView.startAnimation(animation);
    	// Recorded after the animation starts, so the next move begins from here.
    	group.indicatorTab = tabIndex;
    	group.indicatorOffset = toX;
    	group.animateSelection = true;
    }

    // 不播放动画，将缩略图放回当前指示的tab下面
    static void resetThumbPosition(TabGroup group)
    {
    	if (!group.hasThumb() || group.isTabExcluded(group.indicatorTab))
    		return;
    	
    	int[] location = new int[2];
    	if (group.tabViews != null && group.indicatorTab >= 0 && group.indicatorTab < group.tabViews.length)
    		group.tabViews[group.indicatorTab].getLocationOnScreen(location);
    	int[] groupLocation = new int[2];
    	group.getLocationOnScreen(groupLocation);
    	
    	// Same target rule as moveThumbTo, applied to the recorded tab. indicatorOffset is not
    	// updated, and with zero duration the thumb simply jumps.
    	int toX = group.indicatorTab != 0 && location[0] != 0 ? location[0] - groupLocation[0] : group.indicatorTab * group.tabWidth;
    	TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, group.indicatorOffset,
    			Animation.ABSOLUTE, toX, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
    	animation.setFillAfter(true);
    	animation.setDuration(0L);
    	group.thumbView.startAnimation(animation);
    }

    static int toTabIndex(int index)
    {
    	return index;
    }

    private int computeTabWidth() 
    {
    	int minScreenDim;
    	DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Uses the shorter screen side, so the width is the same in portrait and landscape.
        // Example: a 1080x1920 screen with 4 visible tabs gives 1080 / 4 = 270.
        if (metrics.widthPixels < metrics.heightPixels)
        	minScreenDim = metrics.widthPixels;
        else
        	minScreenDim = metrics.heightPixels;
        
        // With no items it assumes 4 tabs. If every tab is hidden, the current width is kept.
        int count = (tabItems == null ? 4 : tabItems.length) - hiddenTabCount;
        if (count <= 0)
        	return tabWidth;
        return minScreenDim / count; 
	}
	
    static TabLayoutParams createDefaultParams()
    {
        TabLayoutParams layoutParams = new TabLayoutParams((byte) 0);

        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // Weight 1 on each default tab gives every such tab an equal share of spare row width.
        layoutParams.weight = 1.0F;
        
        return layoutParams;
    }
    
    /**
     * tabIndex从0开始
     */
    final boolean isTabExcluded(int index)
    {
    	// Returns false before the first setTabs, when no set exists yet.
    	return excludedTabs != null ? excludedTabs.contains(index) : false;
    }
    
    final boolean hasThumb()
    {
    	return thumbView != null;
    }

    static boolean isHtc802()
    {
    	String model = Build.MODEL;
    	// A missing or empty model string gives false.
    	return !TextUtils.isEmpty(model) && model.startsWith("HTC 802");
    }
    
    public final void resetSelection()
    {
    	// Clears the recorded thumb tab, so the next moveThumbTo animates even to the same index.
    	// indicatorOffset is kept as the start point.
    	this.indicatorTab = -1;
    }

    public final View getTabView(int index)
    {
    	// Same result as getTab: null for out-of-range indices and for null slots.
    	return tabViews != null && index >= 0 && index < tabViews.length ? tabViews[index] : null;
    }
}
