/*
 * List adapter for the channel choice screen. Each row shows a channel's icon, title, source and
 * an optional count, plus a selector that mirrors the channel's visible flag. Rows are recycled,
 * so each bind resets every field. Each row also gets a ChannelSelectListener that toggles the
 * flag and refreshes the activity's edit button.
 */
package com.nd.android.pandareader.zone;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.zone.edit.ChannelInfo;
import com.nd.android.wscc.R;

import java.util.ArrayList;

final class ChannelAdapter extends BaseAdapter
{
	final PyhChannelActivity activity;
	/**
	 * A list shared with the activity; a null list counts as empty instead of failing.
	 */
	private ArrayList<ChannelInfo> channels;
	
	public ChannelAdapter(PyhChannelActivity pyhchannelactivity, ArrayList arraylist)
    {
        activity = pyhchannelactivity;
        channels = arraylist;
    }

	@Override
	public final int getCount()
	{
		return channels != null ? channels.size() : 0;
	}

	@Override
	public final Object getItem(int i)
	{
		return channels != null ? channels.get(i) : null;
	}

	@Override
	public final long getItemId(int i)
	{
		// The position itself serves as the id, so ids change when the list is reordered.
		return i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup)
	{
		// A recycled view is reused as it is; a fresh row is inflated only when the view is null.
		if(view == null)
			view = View.inflate(activity, com.nd.android.wscc.R.layout.pyh_channel_item, null);
		if(channels != null && i < channels.size())
		{
			ChannelInfo channelinfo = channels.get(i);
			if(channelinfo != null)
			{
				ImageView imageview = (ImageView)view.findViewById(com.nd.android.wscc.R.id.icon);
				if(imageview != null)
				{
					// The description is both the tag and the image source given to
					// channelRecorder. The drawable is cleared first so that a recycled row does
					// not keep the previous channel's picture while the new one loads.
					imageview.setTag(channelinfo.getDescription());
					imageview.setImageDrawable(null);
					if(!TextUtils.isEmpty(channelinfo.getDescription()))
						activity.channelRecorder.loadImage(imageview, channelinfo.getDescription());
				}
				((TextView)view.findViewById(com.nd.android.wscc.R.id.title)).setText(channelinfo.getCode());
				((TextView)view.findViewById(com.nd.android.wscc.R.id.source)).setText(channelinfo.getIcon());
				TextView textview;
				// Only a non-empty banner is shown; count and divide are hidden otherwise,
				// so a recycled row does not keep them visible.
				if(!TextUtils.isEmpty(channelinfo.getBanner()))
				{
					textview = (TextView)view.findViewById(com.nd.android.wscc.R.id.count);
					textview.setText(channelinfo.getBanner());
					textview.setVisibility(View.VISIBLE);
					view.findViewById(com.nd.android.wscc.R.id.divide).setVisibility(View.VISIBLE);
				}
				else
				{
					textview = (TextView)view.findViewById(com.nd.android.wscc.R.id.count);
					textview.setText(null);
					textview.setVisibility(View.GONE);
					view.findViewById(com.nd.android.wscc.R.id.divide).setVisibility(View.GONE);
				}
				// The selector's selected state is taken from isVisible, and the skin is applied
				// after that state is set.
				View view1 = view.findViewById(com.nd.android.wscc.R.id.selector);
				view1.setSelected(channelinfo.isVisible());
				// A new listener on each bind captures this row's channel and selector, so a
				// recycled view never toggles the channel it showed before.
				view.setOnClickListener(new ChannelSelectListener(this, channelinfo, view1));
				SkinManager.getInstance().applySelectorSkin(view1, false);
			}
		}
		return view;
	}

}
