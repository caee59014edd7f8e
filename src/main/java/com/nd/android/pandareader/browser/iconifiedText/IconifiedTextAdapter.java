package com.nd.android.pandareader.browser.iconifiedText;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.wscc.R;

import java.util.ArrayList;
import java.util.List;

public final class IconifiedTextAdapter extends BaseAdapter{ 
	/** Remember our context so we can use it when constructing views. */
	private Context context;

	/**
	 * setItems replaces the list reference, so later addItem calls modify the caller's list.
	 */
	private List<IconifiedText> items = new ArrayList<IconifiedText>();
	int textSize = 17;
	int hintColor = Color.DKGRAY;
	int selectedPosition = -1;
	
	public IconifiedTextAdapter(Context context) {
		this.context = context;
	}

	public final void setSelectedPosition(int pos){
		selectedPosition = pos;
	}
	
	public final void addItem(IconifiedText it) { 
		items.add(it);
		this.notifyDataSetChanged();
	}

	public final void setItems(List<IconifiedText> items) { 
		this.items = items;
	}
	
	/** @return The number of items in the list */
	@Override
	public final int getCount() { 
		return items.size();
	}

	/** @return The IconifiedText at the specified position */
	@Override
	public final Object getItem(int position) { 
		return items.get(position);
	}

	/** @return The id of the IconifiedText at the specified position */
	@Override
	public final long getItemId(int position) { 
		return position;
	}

	/** @return The view at the specified position on the screen. */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) { 
		IconifiedTextView_list mtv = null;
		
		//当mtv为空，或已选条目被其它条目复用时，重构view
		if(convertView == null ||
				(convertView.getTag() != null && ((String)convertView.getTag()).equals("selected"))){
			// A new view takes text and icon from the item in its constructor; only recycled views
			// need them set again.
			mtv = new IconifiedTextView_list(context, items.get(position));

			mtv.setTextSize(textSize);
		}
		else{
			mtv = (IconifiedTextView_list)convertView;
			
			mtv.setText(items.get(position).getText());
            mtv.setIcon(items.get(position).getIcon());
            mtv.setTextSize(textSize);
		}
		
		if(position == selectedPosition){
			// Tag must be the exact string selected, matched by the recycle check above.
			mtv.setTag(new String("selected"));
			mtv.setBackgroundResource(R.drawable.list_height_selector);
			mtv.setColor(ApplicationInit.appContext.getResources().getColor(R.color.uniform_red));
		}
		else{
			mtv.setTag(null);
			mtv.setBackgroundResource(R.drawable.list_selector);
			mtv.setColor(ApplicationInit.appContext.getResources().getColorStateList(R.color.uniform_list_text_selector));
		}
		mtv.setPadding(10, 0, 10, 0);
		
		return mtv; 
	} 
}
