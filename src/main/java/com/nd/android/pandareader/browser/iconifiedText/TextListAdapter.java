/*
 * Shows a list of FileItem names as plain TextViews, one per row, and marks the row at
 * selectedPosition with red text and a highlight background. It reads the raw name, so extensions
 * stay and no file check is made. The item list starts out null and must be set with setItems
 * before use.
 */
package com.nd.android.pandareader.browser.iconifiedText;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.util.ArrayList;

public final class TextListAdapter extends BaseAdapter{ 
	/** Remember our context so we can use it when constructing views. */
	private Context context;

	private ArrayList<FileItem> items = null;
	private int selectedPosition = -1;
	/**
	 * Given in dp here and turned into pixels once by the constructor; every row uses this height.
	 */
	private int itemHeight = 60;
	
	public TextListAdapter(Context context) {
		itemHeight = AppUtils.dpToPixels(itemHeight);
		this.context = context;
	}

	public final void setItems(ArrayList<FileItem> aItems) {
		items = aItems;
	}
	
	/** @return The number of items in the list */
	@Override
	public final int getCount() { 
		return items.size();
	}

	/**
	 * Pass -1, the initial value, to highlight no row; nothing is redrawn until the list
	 * refreshes.
	 */
	public final void setSelectedPosition(int pos){
		selectedPosition = pos;
	}
	
	/** @return The FileItem at the specified position */
	@Override
	public final Object getItem(int position) { 
		return items.get(position);
	}

	/** @return The id of the item at the specified position */
	@Override
	public final long getItemId(int position) { 
		return position;
	}

	/** @return The view at the specified position on the screen. */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) { 
		TextView textView = null;
		
		//当convertView为空，或已选条目被其它条目复用时，重构view
		if(convertView == null ||
				(convertView.getTag() != null && ((String)convertView.getTag()).equals("selected"))){
			// A view tagged as selected is never reused, so its highlight cannot carry over to
			// another position; a fresh TextView is built instead.
			textView = new TextView(context);
		}
		else{
			textView = (TextView)convertView;
		}
		
		if(position == selectedPosition){
			// The tag is compared with equals, so a new String works as the marker.
			textView.setTag(new String("selected"));
			textView.setBackgroundResource(R.drawable.list_height_selector);
			textView.setTextColor(ApplicationInit.appContext.getResources().getColor(R.color.uniform_red));
		}
		else{
			textView.setTag(null);
			textView.setBackgroundResource(R.drawable.list_selector);
			textView.setTextColor(ApplicationInit.appContext.getResources().getColorStateList(R.color.uniform_list_text_selector));
		}


        try{
    		String info = items.get(position).getName();
    		// Names containing /sdcard/ have their first 21 characters replaced by the book-store
    		// label.
    		if (info.contains("/sdcard/")){//搜索到目录名包含有/sdcard/则修改为书城
    			info = context.getString(R.string.common_label_bookStore) + info.substring(21);
    		}

            textView.setText(info);
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textView.setCompoundDrawablesWithIntrinsicBounds(items.get(position).getIcon(), null, null, null);
            textView.setCompoundDrawablePadding(10);
            textView.setPadding(10, 0, 10, 0);
            textView.setTextSize(17);
            textView.setMaxLines(2);
            textView.setGravity(Gravity.CENTER_VERTICAL);
        }
        catch (Exception e) { 
        	Logger.error(e);
        }


        // Row height is set on every call, so new and reused views match.
        textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, itemHeight));
		
		SkinManager.getInstance().styleListItemText(textView, 66, false);
      
		return textView; 
	} 
}
