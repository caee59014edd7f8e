/*
 * Adapts a list of FileItem objects to list rows in one of two layouts chosen at construction. In
 * check mode each row is a LinearLayout built in code, holding a text view and a check box, and is
 * reused through an ItemViewHolder stored as the row's tag. Otherwise rows are inflated from
 * file_list_item and their child views are looked up by id. Both layouts show the item's display
 * name and icon, and the plain layout also shows its description and a trailing arrow. The item
 * list starts out null, so setItems must be called before the adapter is used.
 */
package com.nd.android.pandareader.browser.iconifiedText;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.pandareader.shakeshare.ItemViewHolder;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.StringUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.util.ArrayList;

public final class FileListAdapter extends BaseAdapter{ 
	/** Remember our context so we can use it when constructing views. */
	private Context context;
	/**
	 * Chooses which of the two row layouts getView builds; only the constructor sets it.
	 */
	private boolean checkMode = false;
	
	private ArrayList<FileItem> items = null;

	public FileListAdapter(Context context,boolean checkMode) { 	
		this.context = context;
		this.checkMode = checkMode;
	}

	/**
	 * Appends to the list given to setItems and notifies observers so the list redraws.
	 */
	public final void addItem(FileItem it) { 
		this.items.add(it);
		this.notifyDataSetChanged();
	}

	/**
	 * Keeps a reference to the caller's list, so later changes to it show through this adapter;
	 * notifyDataSetChanged is not called here.
	 */
	public final void setItems(ArrayList<FileItem> aItems) {
		this.items = aItems;
	}
	
	/** @return The number of items in the list */
	@Override
	public final int getCount() { 
		return items.size();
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
		if(checkMode){
			ItemViewHolder holder;
			LinearLayout item;
			// A new row is built only when there is no view to recycle; a recycled row gets its
			// holder back from the tag.
			if(convertView == null){
				item =new LinearLayout(context);
				item.setGravity(Gravity.CENTER);

				TextView textView = new TextView(context);
				textView.setId(1);
				// Weight 1 lets the text take all the width the check box leaves.
				LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParam.weight = 1.0f;
				layoutParam.rightMargin = AppUtils.dpToPixels(5);
				item.addView(textView, layoutParam);

				CheckBox checkBox =new CheckBox(context);
				// The check box neither takes focus nor handles clicks, so touches reach the list
				// row.
				checkBox.setFocusable(false);
				checkBox.setClickable(false);
				checkBox.setFocusableInTouchMode(false);
				checkBox.setButtonDrawable(R.drawable.real_checkbox_2_selector);
				checkBox.setId(2);
				item.addView(checkBox);

				//构建自定义ViewHolder
				holder = new ItemViewHolder();
				holder.textView = textView;
				holder.checkBox = checkBox;
				item.setTag(holder);
			}else{
				item = (LinearLayout)convertView;
				holder = (ItemViewHolder)item.getTag();
			}

			//显示TextView
			TextView textView = holder.textView;
			try{
				String info = items.get(position).getDisplayName();
				if (info.contains("/sdcard/") && info.length() >= 21){//搜索到目录名包含有/sdcard/则修改为书城
					// Replaces the first 21 characters with the book-store label; a shorter name
					// is shown as it is.
					info = context.getString(R.string.common_label_bookStore) + info.substring(21);
				}

				textView.setText(info);
				textView.setEllipsize(TextUtils.TruncateAt.END);
				textView.setCompoundDrawablesWithIntrinsicBounds( items.get(position).getIcon(), null, null, null);
				textView.setCompoundDrawablePadding(AppUtils.dpToPixels(10));
				textView.setTextSize(20);
				textView.setSingleLine();
				textView.setEllipsize(TextUtils.TruncateAt.END);
				textView.setTextColor(context.getResources().getColor(R.color.common_black));
			}
			catch (Exception e) { 
				Logger.error(e);
			}


			//显示CheckBox
			CheckBox checkBox = holder.checkBox;
			// The check box shows only for paths that are not directories, and its state copies
			// the item's checked flag, because the adapter keeps no check state of its own.
			String filePath = items.get(position).getPath();
			File file = new File(filePath);
			if (file.isDirectory()){
				checkBox.setVisibility(View.GONE);
			}else{
				checkBox.setChecked(items.get(position).getChecked());
				checkBox.setVisibility(View.VISIBLE);
			}
			
			item.setBackgroundResource(R.drawable.list_selector);
			item.setPadding(AppUtils.dpToPixels(10), AppUtils.dpToPixels(8), AppUtils.dpToPixels(10), AppUtils.dpToPixels(8));
			// Skin styling runs after the text and check box are filled, so it applies on top of
			// the values set above.
			SkinManager.getInstance().styleFileName(holder.textView, file.isDirectory());
			SkinManager.getInstance().styleCheckBox(holder.checkBox, false);
			return item; 
		}else{
			 View v;
		
		        if (convertView == null) { 
		        v = View.inflate(context, R.layout.file_list_item, null); 
		        } else { v = convertView; } 
		 
		        try{
		        	// getDisplayName must run before isRegularFile below, since it is what sets
		        	// the regular-file flag.
		        	String info = items.get(position).getDisplayName();
		        	if (info.contains("/sdcard/") && info.length() >= 21){//搜索到目录名包含有/sdcard/则修改为书城
		        		info = context.getString(R.string.common_label_bookStore) + info.substring(21);
		        	}
		
			        // The first item with an empty path is the go-up entry and shows only the
			        // up_level text. For example, a name equal to the up-level label shows that
			        // label with the return arrow, while any other name shows just the name and
			        // hides the arrow.
			        if(position == 0 && StringUtils.isEmpty(items.get(position).getPath())){
			        	Boolean ret = info.equals(context.getString(R.string.menu_up_level));
			
			        	TextView tv = (TextView) v.findViewById(R.id.up_level);
			        	tv.setVisibility(View.VISIBLE);
			        	if(ret){
			        		tv.setText(R.string.menu_up_level);
			        	}else{
			        		tv.setText(info);
			        	}
			        	tv.setTextSize(20);
			
			        	v.findViewById(R.id.file_icon).setVisibility(View.GONE);
				        v.findViewById(R.id.discript).setVisibility(View.GONE);
				        v.findViewById(R.id.name).setVisibility(View.GONE);
				        
				        ImageView moreFileV = (ImageView)v.findViewById(R.id.more_file);
				        moreFileV.setImageResource(R.drawable.file_return);
            			SkinManager.getInstance().styleIcon(moreFileV, false);
				        
				        if(ret){
				        	((ImageView)v.findViewById(R.id.more_file)).setVisibility(View.VISIBLE);
				        }else{
				        	((ImageView)v.findViewById(R.id.more_file)).setVisibility(View.GONE);
				        }
			        }else{
				        ((TextView) v.findViewById(R.id.up_level)).setVisibility(View.GONE);
				
				        // Views hidden for a go-up row are made visible again, because a recycled
				        // view may last have shown that row.
				        v.findViewById(R.id.file_icon).setVisibility(View.VISIBLE);
				        v.findViewById(R.id.discript).setVisibility(View.VISIBLE);
				        v.findViewById(R.id.name).setVisibility(View.VISIBLE);
				        
				        TextView tv = (TextView) v.findViewById(R.id.name);
			            tv.setText(info);  
			            tv.setTextSize(20);
			            tv.setSingleLine();
			            tv.setEllipsize(TextUtils.TruncateAt.END);
				        
				        ImageView imageV = (ImageView) v.findViewById(R.id.file_icon);
	        			imageV.setImageDrawable(items.get(position).getIcon());
	        			
	        			File file = new File(items.get(position).getPath());
	            		SkinManager.getInstance().styleIcon(imageV, file.isDirectory());
				        
				        ImageView moreFileV = (ImageView)v.findViewById(R.id.more_file);
				        // The arrow image is set again because a go-up row may have left the
				        // return image on this view.
				        moreFileV.setImageResource(R.drawable.right_more_selector);
            			SkinManager.getInstance().styleIcon(moreFileV, false);
				        
				        tv = (TextView) v.findViewById(R.id.discript);
				        tv.setText(items.get(position).getDescription(context));
				        
				        // Regular files hide the trailing arrow; everything else keeps it.
				        if (items.get(position).isRegularFile()) {
							View moreFileView = v.findViewById(R.id.more_file);
							moreFileView.setVisibility(View.GONE);
						} else {
							View moreFileView = v.findViewById(R.id.more_file);
							moreFileView.setVisibility(View.VISIBLE);
						}
			        }
		       }
		        catch (Exception e) { Logger.error(e); }
		 
		        return v; 
		}
	} 
}
