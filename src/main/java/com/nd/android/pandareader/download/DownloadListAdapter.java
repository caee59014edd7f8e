/*
 * List adapter that draws each DownloadData from the list given to setItems as a freshly inflated
 * row with name, size, state icon and progress. The state icon is wired to
 * DownloadManager.buttonClickListener, and its view id is replaced by the row position so the
 * click handler can find the task by index.
 */
package com.nd.android.pandareader.download;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.pandareaderlib.log.StringUtils;
import com.nd.android.wscc.R;

import java.util.ArrayList;

final class DownloadListAdapter extends BaseAdapter {
	private ArrayList<DownloadData> items = null;
	final DownloadManager downloadManager;
	
	DownloadListAdapter(DownloadManager inner) {
		downloadManager = inner;
	}

	/**
	 * The byte argument is ignored; this constructor behaves exactly like the one-argument form.
	 */
	DownloadListAdapter(DownloadManager inner, byte marker) {
		this(inner);
	}

	public final void setItems(ArrayList<DownloadData> data) {
		items = data;
	}

	@Override
	public final int getCount() {
		// A null list, before setItems is called, counts as empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns the position itself, not the DownloadData.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		// A new row is inflated on every call; the recycled view argument is never reused.
		LinearLayout layoutItem = (LinearLayout)downloadManager.inflater.inflate(R.layout.downloadmanageritem, null);
		DownloadData item = items.get(position);
		
		((TextView)layoutItem.findViewById(R.id.name)).setText(item.getName());
		
		long iLong = StringUtils.parseIntSafe(item.getTotalSize());
		((TextView)layoutItem.findViewById(R.id.size)).setText(StringUtils.formatFileSize(iLong));
		
		// A total size of 0 replaces the formatted size with the unknown-size string.
		if (iLong==0) {
			((TextView)layoutItem.findViewById(R.id.size)).setText(downloadManager.getString(R.string.unknow));
		}
		
		ImageView imgView = (ImageView)layoutItem.findViewById(R.id.downloadstate);
		imgView.setId(position);
		imgView.setOnClickListener(downloadManager.buttonClickListener);
		
		// States other than 0, 1 and 3 keep the layout's default image.
		switch (item.getDownloadState()) {
		case 0:
			imgView.setImageResource(R.drawable.downloadstate);
			break;
		
		case 1:
			imgView.setImageResource(R.drawable.pausestate);
			break;
		
		case 3:
			imgView.setImageResource(R.drawable.waitstate);
			break;
		}
		
		((ProgressBar)layoutItem.findViewById(R.id.magazinedownprocess)).setProgress(item.getPercent());
		
		TextView txtView = (TextView)layoutItem.findViewById(R.id.progresstext);
		// A percent of 0 shows an empty label rather than "0%".
		if (item.getPercent() == 0) {
			txtView.setText("");
		} else {
			txtView.setText(String.valueOf(item.getPercent()) + "%");
		}
		
		return layoutItem;
	}
}
