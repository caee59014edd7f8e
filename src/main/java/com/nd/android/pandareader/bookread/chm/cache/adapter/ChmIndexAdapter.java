/*
 * Base list adapter for CHM index entries: subclasses supply getCount and getItemAt, and this
 * class turns each entry into a TextView row. The row's text is the entry name. The row at
 * selectedIndex gets the highlighted background and red text, and other rows get the normal
 * selector colors. Changing the selection invalidates the list so its rows are redrawn.
 */
package com.nd.android.pandareader.bookread.chm.cache.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareaderlib.parser.chm.CHMIndex;
import com.nd.android.wscc.R;

public abstract class ChmIndexAdapter extends BaseAdapter {
	/**
	 * Defaults to 0, so the first row is highlighted until a selection is set.
	 */
	protected int selectedIndex;
	private static String[] imageFileEndings = new String[] { ".png", ".bmp", ".gif", ".jpg", ".jpeg" };
	private static String[] textFileEndings = new String[] { "txt" };
	private static String[] htmlFileEndings = new String[] { "html", "htm" };
	/**
	 * Row height in pixels, passed to each new row's layout params; it is 60 unless changed.
	 */
	public int itemHeight;
	
	public ChmIndexAdapter(){
		this.itemHeight = 60;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public abstract CHMIndex getItemAt(int position);
	
	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}
	
	public void setSelectedIndex(int position) {
		this.selectedIndex = position ;
	    this.notifyDataSetInvalidated() ;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		CHMIndex index = getItemAt(position);
		// An entry the subclass cannot supply produces no row view.
		if (index == null) {
			return null;
		}
		
		String name = (index == null)?null:index.getName();		
		String url = (index == null)?null:index.getLocal();		
		TextView item = null;
		
		if (cv == null || 
				(cv instanceof TextView && (cv.getTag() != null && ((String)cv.getTag()).equals("selected"))) || 
				!(cv instanceof TextView)) {
			item = new TextView(parent.getContext());
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams( AbsListView.LayoutParams.FILL_PARENT, this.itemHeight);
			item.setLayoutParams(lp);
		}else {
			item = (TextView) cv;
		}
		
		if (this.selectedIndex == position) {
			String mString = new String("selected");
			item.setTag(mString);
			item.setBackgroundResource(R.drawable.list_height_selector) ;
		}else  {
			item.setTag(null);
			item.setBackgroundResource(R.drawable.list_selector) ;
		}
		item.setTextSize(17.0f);
		item.setText(name);
		// The tag ends as the entry's local path, replacing the marker set just above.
		item.setTag(url);
		if (this.selectedIndex == position) {
			int color = ApplicationInit.appContext.getResources().getColor(R.color.uniform_red) ;
			item.setTextColor(color);
		}else 
			item.setTextColor(ApplicationInit.appContext.getResources().getColorStateList(R.color.uniform_list_text_selector));
		item.setGravity(Gravity.CENTER_VERTICAL);							
		item.setMaxLines(2) ;
		item.setEllipsize(TextUtils.TruncateAt.END) ;
		item.setPadding(10, 0, 10, 0) ;
		SkinManager.getInstance().applySkin(item, false) ;
		
		
		return item;
	}
	
	public final int getSelectedIndex(){
		return this.selectedIndex;
	}
}
