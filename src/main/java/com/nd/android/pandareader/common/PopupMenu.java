/*
 * Builds a hidden menu panel over an activity's content, with one clickable row of text and icon
 * per label and a divider between rows, all created once in the constructor. show and hide only
 * change the panel's visibility. handleTouchOutside hides the panel when a touch lands outside the
 * item container's rectangle on screen. updateFirstItem, setItemPadding, show and hide depend on
 * the ready flag and the itemViews array filled during construction, so they do nothing useful
 * until the constructor has finished.
 */
package com.nd.android.pandareader.common;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.wscc.R;

/**
 * 悬浮菜单
 */
public final class PopupMenu {
    /** 对象是否准备就绪的标识 */
    private boolean ready = false;
    
    /** 菜单项的数量 */
    private int itemCount = 0;
    
    /** 菜单容器 */
    private View menuView;
    
    /** 各个菜单项 */
    private TextView[] itemViews;
    
    public PopupMenu(Activity activity, int[] labels, int[] icons, View.OnClickListener[] clickListeners) {
        // 判断参数合法性
        if (activity == null || labels.length != icons.length || icons.length != clickListeners.length) {
            ready = false;
        }
        
        // The row count comes from labels alone. buildItems then reads icons and clickListeners at
        // every index below it, so those arrays need at least as many entries.
        itemCount = labels.length;
        buildItems(activity, labels, icons, clickListeners);
    }
    
    private void buildItems(Activity activity, int[] labels, int[] icons, View.OnClickListener[] clickListeners) {
        // 通过XML文件生成悬浮菜单
        menuView = View.inflate(activity, R.layout.common_menu, null);
        LinearLayout.LayoutParams layParParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        layParParam.gravity = Gravity.TOP | Gravity.RIGHT;
        menuView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in_syn));
        // The view is set to GONE right after the fade-in starts, so nothing shows until show()
        // sets it VISIBLE and replays the animation.
        menuView.setVisibility(View.GONE);
        // addContentView puts the panel on top of the layout the activity already set instead of
        // replacing it.
        activity.addContentView(menuView, layParParam);
        
        // 初始化各个子项
        itemViews = new TextView[itemCount];
        
        // Rows go into this inner container, which is also the view whose bounds
        // handleTouchOutside tests.
        final LinearLayout containItems = (LinearLayout) menuView.findViewById(R.id.common_menu_contain);
        LinearLayout.LayoutParams itemsParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        itemsParam.weight = 1;
        // One params object serves every divider: a thin line with a small left margin, both sized
        // through AppUtils.applyDimension.
        LinearLayout.LayoutParams dividerParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1f));
        dividerParam.leftMargin = (int) AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_PX, 2f);
        for (int i = 0; i < itemCount; i++) {
            // Dividers go only between rows, so three labels give three rows and two dividers, and
            // a single label gives none.
            if (i != 0) { // 跳过第一个
                LinearLayout divider = new LinearLayout(activity);
                divider.setBackgroundResource(R.color.common_menu_divider);
                containItems.addView(divider, dividerParam);
            }
            
            TextView item = new TextView(activity);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setOnClickListener(clickListeners[i]);
            item.setBackgroundResource(R.drawable.common_menu_selector);
            item.setTextColor(activity.getResources().getColorStateList(R.color.common_menu_text_selector));
            item.setText(labels[i]);
            item.setCompoundDrawablesWithIntrinsicBounds(icons[i], 0, 0, 0);
            item.setCompoundDrawablePadding(AppUtils.dpToPixels(10));
            // The default padding is 10dp left and right and 7dp top and bottom; setItemPadding
            // can replace it for one row later.
            item.setPadding(AppUtils.dpToPixels(10), AppUtils.dpToPixels(7), AppUtils.dpToPixels(10), AppUtils.dpToPixels(7));
            // Skin styling runs after the text, icon and padding are set, and updateFirstItem
            // repeats the same call when it replaces row 0.
            SkinManager.getInstance().applyStyle(item, 66, false);
            containItems.addView(item, itemsParam);
            
            // itemViews[i] holds the row built for labels[i], and updateFirstItem and
            // setItemPadding rely on that index.
            itemViews[i] = item;
        }
        // ready becomes true only once every row exists.
        ready = true;
    }
    
    /**
     * 判断悬浮菜单是否处于显示状态
     * @return 悬浮菜单是否处于显示状态
     */
    public boolean isShowing() {
        return menuView.getVisibility() == View.VISIBLE;
    }
    
    /**
     * 更新首子项
     * @param icon 图标
     * @param label 标签
     * @param clickListener 点击回调
     */
    public void updateFirstItem(int icon, int label, View.OnClickListener clickListener) {
        // Row 0 is changed in place and keeps its position, background and text colours; the menu
        // needs at least one row.
        if (ready && menuView != null) {
            itemViews[0].setText(label);
            itemViews[0].setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            itemViews[0].setCompoundDrawablePadding(AppUtils.dpToPixels(10));
            itemViews[0].setOnClickListener(clickListener);
            SkinManager.getInstance().applyStyle(itemViews[0], 66, false);
        }
    }
    
    /**
     * 设置指定子项的内容缩进
     * @param index 指定项目索引
     * @param left 左边距
     * @param top 上边距
     * @param right 右边距
     * @param bottom 下边距
     */
    public void setItemPadding(int index, int left, int top, int right, int bottom) {
        if (ready && menuView != null) {
            // index must lie between 0 and getItemCount() - 1, and the values are raw pixels,
            // unlike the dp-based defaults.
            itemViews[index].setPadding(left, top, right, bottom);
        }
    }
    
    /**
     * 显示悬浮菜单
     * 
     */
    public void show(Activity activity) {
        if (ready && menuView != null) {
            // The fade-in restarts on each show; hide below has no animation.
            menuView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in_syn));
            menuView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 隐藏悬浮菜单
     * 
     */
    public void hide() {
        if (ready && menuView != null) {
            menuView.setVisibility(View.GONE);
        }
    }
    
    /**
     * 监听onTouchEvent事件（触摸点在菜单区域外时把悬浮菜单隐藏）
     * @param event 触摸事件
     * @return 是否隐藏了悬浮菜单
     */
    public boolean handleTouchOutside(MotionEvent event) {
        // Touches are tested only while the panel is visible; otherwise false lets the caller
        // handle the event as usual.
        if (ready && menuView != null && menuView.getVisibility() == View.VISIBLE) {
            boolean clicked = false;
            View containView = menuView.findViewById(R.id.common_menu_contain);
            int[] topLoc = new int[2];
            // topLoc receives the container's top-left corner in screen pixels, x at index 0 and y
            // at index 1.
            containView.getLocationOnScreen(topLoc);
            int left = topLoc[0];
            int right = topLoc[0] + containView.getWidth();
            float touchX = event.getRawX();
            float touchY = event.getRawY();
            // Both the menu bounds and the touch point are taken in screen coordinates, so the
            // test holds whatever view receives the event.
            if (touchX < left || touchX > right || touchY < topLoc[1] || touchY > containView.getHeight() + topLoc[1]) {
                hide();
                clicked = true;
            }
            return clicked;
        }
        return false;
    }
    
    /** 获取菜单项的数量 */
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Same as updateFirstItem.
     */
    public void updateOption(int icon, int label, View.OnClickListener clickListener) {
        updateFirstItem(icon, label, clickListener);
    }

    /**
     * Same as hide.
     */
    public void dismiss() {
        hide();
    }
}
