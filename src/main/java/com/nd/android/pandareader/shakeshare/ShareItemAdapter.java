/*
 * Builds the share list from one header row, then upload rows, then share history rows, mapping
 * each list position to its item by subtracting the header and the upload count. Upload rows show
 * progress, sizes, a file type icon, and continue and cancel buttons whose listeners call the
 * upload item's UploadActionListener. History rows show name, sharer and time and carry their
 * ShareHistoryItem as the view tag. The adapter reports a single view type, so getView checks each
 * recycled view for an id from the expected layout and inflates a new one when it is missing.
 */
package com.nd.android.pandareader.shakeshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.pandareader.bookshelf.BookFileHelper;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareaderlib.log.MiscUtils;
import com.nd.android.wscc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ShareItemAdapter extends BaseAdapter {
	/**
	 * clearCache recycles what this map holds and then drops it, so after that call the adapter
	 * has no map and a second call does nothing.
	 */
	private HashMap<String, Bitmap> bitmapCache;
	private Context context = null;
	private ArrayList<ShareHistoryItem> books = null;
	private ArrayList<UploadItem> uploads = null;
	/**
	 * Built once and returned for position 0 on every bind.
	 */
	private LinearLayout headerLayout = null;
	public ShareItemAdapter(Context context) {
		this.context = context;
		
		this.bitmapCache = new HashMap<String, Bitmap>();
	}

	@Override
	public int getCount() {
		int ret = 0;
		// With neither list set, only the header row exists.
		if(books == null && uploads == null)
			ret = 1;
		else {
			// E.g. 2 uploads and 3 history items give 2 + 3 + 1 = 6 rows.
			ret = (books==null?0:books.size()) + 
					(uploads==null?0:uploads.size())	+ 1;
		}
		return ret;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(position == 0) {
			if(headerLayout == null) {
				// The header blocks focus for its children and holds one empty text view of zero
				// height.
				headerLayout = new LinearLayout(this.context);
				headerLayout.setDescendantFocusability(
						ViewGroup.FOCUS_BLOCK_DESCENDANTS);

				TextView textView = new TextView(this.context);  
				textView.setText("");  
				
				headerLayout.setTag(null);	
				headerLayout.addView(textView,new LinearLayout.LayoutParams( android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0));
			}
			convertView = headerLayout;
		} else if(uploads != null && position <= uploads.size()) {
			// A recycled view without the progress bar came from another layout, so a fresh upload
			// row is inflated.
			if(convertView == null || convertView.findViewById(R.id.progressBar) == null)
				convertView = View.inflate(context, R.layout.shakeshare_bookitem_upload, null);
			final UploadItem upload = uploads.get(position - 1);
			ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
			progressBar.setProgress(upload.getProgress());
			SkinManager.getInstance().applyProgressSkin(progressBar, false);
			TextView fileNameView = (TextView)convertView.findViewById(R.id.tv_bookName);
			if(fileNameView != null) 
				setBookName(fileNameView, upload.getFileName());
			TextView fileSizeView = (TextView)convertView.findViewById(R.id.tv_filesize);
			if(fileSizeView != null) {
				setFileSize(fileSizeView, upload.getFileSize());
			}
			SkinManager.getInstance().applyTextSkin(fileSizeView, false);
			TextView tv_uploadSize = (TextView)convertView.findViewById(R.id.tv_uploadSize);
			// At 1000 the full size text is copied; otherwise uploaded bytes are estimated, e.g.
			// 2,000,000 bytes at 250 are formatted from 500,000.
			if(tv_uploadSize != null) {
				// progress runs from 0 to 1000
				if(upload.getProgress() == 1000)
					tv_uploadSize.setText(fileSizeView.getText());
				else
					setFileSize(tv_uploadSize, (long) (upload.getFileSize() * upload.getProgress() * 0.001));
			}
			ImageView iconView = (ImageView)convertView.findViewById(R.id.img_booktype);
			if(iconView != null) {
				// The type is the text after the last dot, e.g. "a.txt" gives "txt"; with no dot
				// the index is -1, so the whole name becomes the type.
				int nPos = upload.getFileName().lastIndexOf('.');
				setFileTypeIcon(iconView, upload.getFileName().substring(nPos+1, 
						upload.getFileName().length()));
			}
			SkinManager.getInstance().applyIconSkin(iconView, false);
			Button cancelButton = (Button)convertView.findViewById(R.id.btn_cancel);
			// New listeners on every bind tie the buttons to the current upload and position,
			// replacing those of the row this view showed before.
			cancelButton.setOnClickListener(new CancelUploadListener(this, upload, position));
			Button continueButton = (Button)convertView.findViewById(R.id.btn_continue);
			continueButton.setOnClickListener(new ContinueUploadListener(this, upload, position));
			// Continue is offered only for resumable uploads.
			if(upload.isResumable()) {
				continueButton.setVisibility(View.VISIBLE);
			}
			else {
				continueButton.setVisibility(View.GONE);
			}
			// Upload rows clear the tag, while history rows keep their item there.
			convertView.setTag(null);
		} else {			
			// The history index skips the header and all uploads, e.g. with 2 uploads position 4
			// maps to index 1.
			int pos = position - 1;
			if(uploads != null) 
				pos -= uploads.size();
			final ShareHistoryItem item = books.get(pos);
			// A recycled view without this id came from another layout and is replaced.
			if(convertView == null || convertView.findViewById(R.id.tv_bookname) == null)
				convertView = View.inflate(context, R.layout.shakeshare_bookitem_shareout, null);

			TextView nameView = (TextView)convertView.findViewById(R.id.tv_bookname);
			if(nameView != null) 
				setBookName(nameView, item.getFileName());
				
			TextView shareInfoView = (TextView)convertView.findViewById(R.id.tv_share_info);
			if(shareInfoView != null) {
				String shareUser = item.getShareUser();
				String shareTime = item.getShareTime();
				if(shareInfoView != null) {
					if(TextUtils.isEmpty(shareUser)) {
						shareUser = "";
					}
					if(TextUtils.isEmpty(shareTime)) {
						shareTime = "";
					}

					// E.g. user U and time T give "U  <label>  |  T"; missing values become empty
					// strings.
					String shareInfo = shareUser + "  " + context.getString(R.string.shakeshare_upload_label) + "  |  " + shareTime;
					shareInfoView.setText(shareInfo);
				}
			}
				
			ImageView iconView = (ImageView)convertView.findViewById(R.id.img_booktype);
			if(iconView != null) {
				setFileTypeIcon(iconView, item.getFileType());
			}
			convertView.setTag(item);
			SkinManager.getInstance().applyIconSkin(iconView, false);
		}
		return convertView;
	}

	public void setBooks(ArrayList<ShareHistoryItem> list) {
		books = list;
	}
	
	public void setUploads(ArrayList<UploadItem> uploads) {
		this.uploads = uploads;
	}
	
	/**
	 * An empty or null name clears the text; a name without a dot is shown whole.
	 */
	private static void setBookName(TextView nameView, String fileName) {
		if (nameView != null) {
			if (TextUtils.isEmpty(fileName)) {
				nameView.setText("");
				return;
			}
				
			int lastPointIndex = fileName.lastIndexOf('.');
				
			if (lastPointIndex != -1) {
				fileName = fileName.substring(0, lastPointIndex);
			}
					
			// Names with title marks are kept; others are wrapped in 《 》, e.g. "abc.txt" shows as
			// 《abc》.
			if(MiscUtils.hasBookTitleMarks(fileName)){
				nameView.setText(fileName);
			} else {
				nameView.setText("\u300a" + fileName+"\u300b");
			}
		}
	}
	
	private static void setFileSize(TextView sizeView, long fileSize) {
		if(sizeView != null) {
			// Formatting is left to BookFileHelper.formatFileSize.
			sizeView.setText(BookFileHelper.formatFileSize(fileSize));
		}
	}
	
	/**
	 * An empty or null type sets the text icon.
	 */
	private void setFileTypeIcon(ImageView iconView, String fileType) {
		if(iconView != null) {
			if(TextUtils.isEmpty(fileType)) {
				iconView.setImageResource(R.drawable.text);
				return;
			} 
			
			// The type is compared as a file ending, e.g. "PNG" becomes ".PNG"; checks run in
			// order and the first match picks the icon, while zip, rar, chm and epub are compared
			// directly, ignoring case.
			String ending = '.' + fileType;
	
			// Bitmap
			if (hasFileEnding(ending, R.array.fileEndingPNG)) {
				iconView.setImageResource(R.drawable.png);
			}
			else if (hasFileEnding(ending, R.array.fileEndingGIF)) {
				iconView.setImageResource(R.drawable.gif);
			}
			else if (hasFileEnding(ending, R.array.fileEndingJPG)) {
				iconView.setImageResource(R.drawable.jpg);
			}
			else if (hasFileEnding(ending, R.array.fileEndingBMP)) {
				iconView.setImageResource(R.drawable.bmp);
			} // Compressed
			else if (fileType.equalsIgnoreCase("zip")) {
				iconView.setImageResource(R.drawable.zip);
			}
			else if (fileType.equalsIgnoreCase("rar")) {
				iconView.setImageResource(R.drawable.rar);
			} // Text
			else if (hasFileEnding(ending, R.array.fileEndingText)) {
				iconView.setImageResource(R.drawable.text);
			}
			// Special
			else if (hasFileEnding(ending, R.array.fileEndingNDZ)) {
				iconView.setImageResource(R.drawable.ndz);
			}
			else if (hasFileEnding(ending, R.array.fileEndingNDB)) {
				iconView.setImageResource(R.drawable.ndb);
			}
			else if (hasFileEnding(ending, R.array.fileEndingCBR)) {
				iconView.setImageResource(R.drawable.cbr);
			}
			else if (hasFileEnding(ending, R.array.fileEndingCBZ)) {
				iconView.setImageResource(R.drawable.cbz);
			}
			else if (hasFileEnding(ending, R.array.fileEndingHTML)) {
				iconView.setImageResource(R.drawable.html);
			}
			else if (fileType.equalsIgnoreCase("chm")) {
				iconView.setImageResource(R.drawable.chm);
			}
			else if (fileType.equalsIgnoreCase("epub")) {
				iconView.setImageResource(R.drawable.epub);
			}
			else if (hasFileEnding(ending, R.array.fileEndingUMD)) {
				iconView.setImageResource(R.drawable.umd);
			}
			else if (ending.equalsIgnoreCase(".ndl")) {
				iconView.setImageResource(R.drawable.ndl);
			}
			else if (ending.equalsIgnoreCase(".pdf")) {
				iconView.setImageResource(R.drawable.pdf);
			}
			else {
				// Unknown types fall back to the text icon.
				iconView.setImageResource(R.drawable.text);
			}
		}
		
	}
	
	/**
	 * Only the path is lowercased, so an ending in the array matches only if it is written in
	 * lower case; the array is read from resources on every call.
	 */
	private boolean hasFileEnding(final String sFilePath,
			final int stringArray) {
		if (sFilePath != null) {
			for (String ending : this.context.getResources().getStringArray(
					stringArray)) {
				if (sFilePath.toLowerCase().endsWith(ending)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Recycles each bitmap not yet recycled, then clears and nulls the map, so no bitmap taken
	 * from it may be drawn afterwards.
	 */
	public void clearCache() {
		if (this.bitmapCache != null) {
			Set<Map.Entry<String, Bitmap>> cache = this.bitmapCache.entrySet();
			Iterator<Map.Entry<String, Bitmap>> itr = cache.iterator();
			while (itr.hasNext()) {
				Map.Entry<String, Bitmap> entry = itr.next();
				if (entry != null) {
					Bitmap bitmap = entry.getValue();
					if (bitmap != null) {
						if (!bitmap.isRecycled()) {
							bitmap.recycle();
						}
					}
				}	
			}
			this.bitmapCache.clear();
			this.bitmapCache = null;
		}
	}
}
