/*
 * Supplies the ViewPager's pages from a list of views that is built lazily, where a null slot
 * means no page exists yet. instantiateItem fills a slot through PyhActivity.createPageView, then
 * skins and pads the view. destroyItem releases the page's StyleLayoutManager and writes null back
 * into both lists, so indexes stay aligned with the tabs.
 */
package com.nd.android.pandareader.zone;

import android.view.View;
import android.view.ViewGroup;

import com.nd.android.pandareader.zone.edit.ChannelInfo;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.wscc.R;

import java.util.List;

import android.support.v4.view.PagerAdapter;

/*
 * ViewPager的适配器
 */
public final class PyhPagerAdapter extends PagerAdapter {
	final PyhActivity activity;
	
	private List<View> views;
	
	public PyhPagerAdapter(PyhActivity activity, List views) {
		this.activity = activity;
		this.views = views;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		if (container == null || views == null || views.size() <= position){
			return ;
		}
        View view = views.get(position);
        if(view == null){
        	return ;
        }
        container.removeView(view);
        if (activity.pageHolders != null && activity.pageHolders.size() > position) {
        	final StyleLayoutManager pageHolder = activity.pageHolders.get(position);
        	if (pageHolder != null) {
		        pageHolder.release();
        	}
        	// Remove-then-add at the same index replaces the entry with null without shrinking the
        	// list, so later positions do not shift.
        	activity.pageHolders.remove(position);
        	activity.pageHolders.add(position, null);
        }
        views.remove(position);
        views.add(position, null);
	}

	@Override
	public final int getCount() {
		// Null slots are counted too, so the page count stays equal to the number of views first
		// supplied.
		return views.size();
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
        View v = views.get(position);
        if (v == null) {
            ChannelInfo pageItem = activity.tabItems.get(position);
            views.remove(position);
            // The last argument is true only while the container has no children.
            v = activity.createPageView(pageItem, position, container.getChildCount() > 0 ? false : true);
            SkinManager.getInstance().applySkin(v);
            views.add(position, v);

            if (v != null) {
                // Top padding is the style offset, plus tab height minus title offset when a title
                // bar shows, plus the tab offset: for example 10 + (48 - 8) + 4 = 54 px.
                int newTop = (int)activity.getResources().getDimension(R.dimen.pyh_style_top);
                if (!activity.noTitleBar) {
                    newTop += (activity.tabHeight - (int)activity.getResources().getDimension(R.dimen.pyh_title_style_top));
                }
                newTop += (int)activity.getResources().getDimension(R.dimen.pyh_tab_top);
                v.setPadding(v.getLeft(), newTop, v.getRight(), v.getBottom());
                
	    		// Raising the tab group keeps it drawn above the newly added page.
	    		if (activity.rootView != null && activity.tabGroup != null) {
	    			activity.rootView.bringChildToFront(activity.tabGroup);
	    		}
            }
        }
        
        container.addView(v);
        return v;
	}	
}
