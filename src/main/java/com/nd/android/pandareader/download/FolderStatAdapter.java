/*
 * Fills the folder list with one row per entry of manager.bookTypeNames. Each row shows a folder
 * icon and a label holding the number of completed downloads of one type, counted from
 * EzineDatabase each time the row is bound.
 */
package com.nd.android.pandareader.download;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.wscc.R;

/**文件夹状态适配器**/
final class FolderStatAdapter extends BaseAdapter {
	final DownloadAchieveManager manager;

	FolderStatAdapter(DownloadAchieveManager manager) {
		super();
		this.manager = manager;
	}

	FolderStatAdapter(DownloadAchieveManager manager, byte unused) {
		this(manager);
	}

	@Override
	public int getCount() {
		// The row count comes from bookTypeNames, not from the switch below: positions 0 to 4 have
		// fixed types, and every position from 5 upward gets the default label.
		return this.manager.bookTypeNames.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TextView textView;
		// Recycled rows are reused as TextViews, and all styling is set again below, so a reused
		// row keeps nothing from its previous position.
		if (convertView == null) {
			textView = new TextView(this.manager);
		} else {
			textView = (TextView) convertView;
		}

		try {
			String folderName;
			// Position picks the type passed to countCompletedDownloads as 0→5, 1→10, 2→7, 3→9,
			// 4→12 and any other→0; for example, position 2 formats label_magazine_num with the
			// count for type 7.
			switch (position) {
			case 0:
				folderName = this.manager.getString(R.string.label_novel_num,
						Integer.valueOf(EzineDatabase.countCompletedDownloads(5, this.manager)));
				break;
			case 1:
				folderName = this.manager.getString(R.string.label_cartoon_num,
						Integer.valueOf(EzineDatabase.countCompletedDownloads(10, this.manager)));
				break;
			case 2:
				folderName = this.manager.getString(R.string.label_magazine_num,
						Integer.valueOf(EzineDatabase.countCompletedDownloads(7, this.manager)));
				break;
			case 3:
				folderName = this.manager.getString(R.string.label_book_num,
						Integer.valueOf(EzineDatabase.countCompletedDownloads(9, this.manager)));
				break;
			case 4:
				folderName = this.manager.getString(R.string.label_font_num,
						Integer.valueOf(EzineDatabase.countCompletedDownloads(12, this.manager)));
				break;
			default:
				folderName = this.manager.getString(R.string.label_other, Integer.valueOf(EzineDatabase.countCompletedDownloads(0, this.manager)));
				break;
			}

			textView.setText(folderName);
			textView.setCompoundDrawablesWithIntrinsicBounds(this.manager.getResources().getDrawable(R.drawable.folder), null, null, null);
			textView.setCompoundDrawablePadding(10);

			textView.setPadding(10, 10, 0, 10);
			textView.setTextSize(20);
			textView.setTextColor(Color.BLACK);
			textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			textView.setSingleLine();

		} catch (Exception e) {
		}

		return textView;

	}
}
