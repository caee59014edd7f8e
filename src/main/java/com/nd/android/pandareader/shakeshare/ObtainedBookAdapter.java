/*
 * List adapter for books shared by other users: each row shows the name wrapped in title marks,
 * the sharer, distance and time, and a cover. getView shows a cached cover or the default one,
 * then starts an ObtainedCoverThread that calls loadThumbnail. loadThumbnail tries the memory map,
 * then a PNG on storage, then an HTTP download that it scales, saves and caches. The result
 * reaches the row through an ObtainedCoverHandler, which checks the position stored in the
 * ImageView's BookTag. setBooks must run before the list queries the adapter.
 */
package com.nd.android.pandareader.shakeshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookshelf.BookFileHelper;
import com.nd.android.pandareader.bookshelf.BookTag;
import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.MiscUtils;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class ObtainedBookAdapter extends BaseAdapter {

	private Context context = null;
	/**
	 * Size of the bundled default cover, read in the constructor; covers loaded with any size mode
	 * other than 0 are scaled to it.
	 */
	private int defaultWidth, defaultHeight;
	/**
	 * Target size for size mode 0.
	 */
	private int thumbWidth, thumbHeight;
	/**
	 * Held softly so the default cover can be released under memory pressure; getView rebuilds it
	 * when that happens.
	 */
	private Reference<Bitmap> defaultCover = null;
	/**
	 * Null until setBooks; getCount and getView dereference it.
	 */
	private ArrayList<ShareItem> books = null;
	/**
	 * Maps a cover URL to a softly held bitmap; loader threads write it and getView reads it, and
	 * every access to its contents is under its own lock.
	 */
	private HashMap<String, SoftReference<Bitmap>> thumbCache;


	/**
	 * Reads the default cover once to record its dimensions, which fix the scale target for size
	 * mode 1 and for a rebuilt default cover.
	 */
	public ObtainedBookAdapter(Context context) {
		this.context = context;
		thumbCache = new HashMap<String, SoftReference<Bitmap>>();

		BitmapDrawable bd = ((BitmapDrawable) context.getResources()
				.getDrawable(R.drawable.default_cover));
		Bitmap b = bd.getBitmap();
		defaultWidth = b.getWidth();
		defaultHeight = b.getHeight();
		
		defaultCover = new SoftReference<Bitmap>(b);
	}

	@Override
	public int getCount() {
		// Throws if setBooks has not supplied a list yet.
		return books.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Positions past the current list return no view rather than throwing.
		if (position >= books.size()) {
			return null;
		}

		
		ShareItem item = books.get(position);

		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.shakeshare_bookitem_obtained, null);
		}
		
		//设置书名，并加间隔号
		TextView nameView = (TextView) convertView
				.findViewById(R.id.tv_bookname);
		if (nameView != null) {
			String fileName = item.getFileName();
			if (nameView != null) {
				if (TextUtils.isEmpty(fileName)) {
					nameView.setText("");
				} else {
					// A name with no dot is shown whole.
					int lastPointIndex = fileName.lastIndexOf('.');
					
					if (lastPointIndex != -1) {
						fileName = fileName.substring(0, lastPointIndex);
					}
					
					// Names already carrying book title marks are shown as they are; others are
					// wrapped in 《 》, e.g. "abc.txt" shows as 《abc》.
					if(MiscUtils.hasBookTitleMarks(fileName)){
						nameView.setText(fileName);
					} else {
						nameView.setText("\u300a" + fileName+"\u300b");
					}
				}
			}
		}
		
		//分享者
		TextView useView = (TextView) convertView.findViewById(R.id.tv_shareduser);
		if(useView != null) {			
			useView.setText(item.getSharedUser());
		}
		
		//距离和时间
		TextView timeAndDistanceView = (TextView) convertView.findViewById(R.id.tv_distance_and_time);
		if(timeAndDistanceView != null) {
			// The three values are joined with bars, e.g. A, B and C show as A|B|C.
			timeAndDistanceView.setText(item.getDistance() + "|" + item.getShareDate() + "|" + item.getShareTime());
		}
		
		ImageView coverImage = (ImageView) convertView
				.findViewById(R.id.img_book);
		if (coverImage != null) {
			// The BookTag records the position the view last showed, so a cover that arrives after
			// the view was recycled for another row is dropped by the handler.
			Object tag = coverImage.getTag();
			if (tag == null || !(tag instanceof BookTag)) {
				BookTag bookTag = new BookTag(position, null, "");
				bookTag.setPosition(position);
				coverImage.setTag(bookTag);
			} else {
				((BookTag) tag).setPosition(position);
			}

			// May be null; a HashMap allows a null key, and no load is started for it below.
			String imageUrl = item.getCoverUrl();
			
			Bitmap cached = null;
			// The lock pairs with the writes done by loader threads; the soft reference may
			// already be cleared, leaving cached null.
			synchronized (thumbCache) {
				if ( thumbCache.containsKey(imageUrl) ) {
					cached = thumbCache.get(imageUrl).get();
				}
			}
			// A missing or recycled entry shows a default cover now and requests the real one.
			if ( cached != null && !BitmapUtils.isBitmapRecycled( cached ) ) {
				coverImage.setImageBitmap(cached);
			} else {
				if(defaultCover != null && !BitmapUtils.isBitmapRecycled( defaultCover.get() ) ){
					coverImage.setImageBitmap(defaultCover.get());
				} else {
					// The soft default was released or recycled, so it is read again from
					// resources, scaled to the recorded size and held softly anew.
					Bitmap dcover = ((BitmapDrawable) context.getResources()
							.getDrawable(R.drawable.default_cover)).getBitmap();
					Bitmap newb = null;
					newb = Bitmap.createScaledBitmap(dcover, defaultWidth, defaultHeight, true);
					defaultCover = new SoftReference<Bitmap>(newb);
					coverImage.setImageBitmap(newb);
					
				}
				// Created here on the UI thread, so the handler delivers the cover on that
				// thread's looper.
				ObtainedCoverHandler coverHandler = new ObtainedCoverHandler(this, coverImage,
						position);
				ObtainedCoverThread coverThread = new ObtainedCoverThread(this, imageUrl, coverHandler);
				// One thread per bind without a usable cache entry, so scrolling can start several
				// loads for the same URL; a book given no cover address keeps the default cover.
				if (imageUrl != null) {
					coverThread.start();
				}
			}

			
		}

		// Applied on every bind so a recycled row follows the current skin.
		SkinManager.getInstance().applyTextSkin(nameView, false); 

		return convertView;
	}

	public void setBooks(ArrayList<ShareItem> list) {
		// Swapping the list does not notify observers; the caller must call notifyDataSetChanged
		// for the list to redraw.
		books = list;
	}

	/**
	 * Called from worker threads while getView reads the same HashMap on the UI thread, so both
	 * use it under its lock. Checks memory, then the on-disk PNG, then the network; returns null
	 * when nothing could be loaded.
	 */
	public Bitmap loadThumbnail(String url, int sizeMode) {
		Bitmap bitmap = null;
		
		//判断是否缓存过，因为list view会滑过头
		synchronized (thumbCache) {
			// A live, unrecycled memory entry is returned at once without touching storage.
			if ( thumbCache.containsKey(url) && !BitmapUtils.isBitmapRecycled( thumbCache.get(url).get() ) ) {
				bitmap = thumbCache.get(url).get();
				return bitmap;
			}
		}
		
		
		// The disk name is derived from the URL, so each URL maps to one PNG under the temp
		// folder.
		String bookName ="/temp/"+ BookFileHelper.getCacheName(url) + "_new.png" ;
	
		String cachePath = StorageUtils.getReadPath(bookName);
		// An empty read path, as when storage is missing, falls through to the network.
		if (!TextUtils.isEmpty(cachePath) && new File(cachePath).exists()) {
			// The file holds the scaled copy saved below, so it is used without rescaling.
			bitmap = new BitmapDrawable(ApplicationInit.appContext.getResources(), cachePath).getBitmap();
			if ( bitmap != null && thumbCache != null ) {
				synchronized (thumbCache) {
					thumbCache.put(url, new SoftReference<Bitmap>(bitmap));
				}
			}
		} else {
			try {
				Logger.debug("image url:" + url);

				// A null stream means the request failed; nothing is cached and the caller sends
				// no message.
				InputStream is = openUrlStream(url);
				if (is == null) {
					return null;
				}

				// ARGB_4444 takes two bytes per pixel, half of ARGB_8888, and the purgeable
				// options let older platforms reclaim the pixel memory.
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = false;
				opts.inPurgeable = true;
				opts.inInputShareable = true;
				opts.inPreferredConfig = Bitmap.Config.ARGB_4444;

				try {
					bitmap = BitmapFactory.decodeStream(is, null, opts);
					is.close();
					
					if (bitmap != null) {
						Bitmap newb = null;
						// Size mode 0 scales to the thumb size; any other value, such as the 1
						// that ObtainedCoverThread passes, scales to the default cover's size.
						if (sizeMode == 0) {
							newb = Bitmap.createScaledBitmap(bitmap, thumbWidth,
									thumbHeight, true);
						} else {
							newb = Bitmap.createScaledBitmap(bitmap, defaultWidth,
									defaultHeight, true);
						}

						if (newb == null) {
							newb = bitmap;
						}
						else if (newb != bitmap) {
							// The full-size decode is freed once the scaled copy exists, so only
							// the scaled bitmap is cached and saved; a cover already at that size
							// comes back as the decode itself and is kept.
							bitmap.recycle();
							bitmap = newb;
						}
						FileOutputStream os = null;
						// An empty write path skips saving; the scaled bitmap is still cached in
						// memory below.
						String sFile = StorageUtils.getWritePath(bookName, 20 * 1024 * 1024);
						if (!TextUtils.isEmpty(sFile)) {
							
							File file = new File(sFile);
							// The old file is removed and recreated so the PNG fully replaces it;
							// if creating or opening fails the error is printed, os stays null and
							// nothing is written.
							if (file.exists()) {
								file.delete();
							}
							
							try {
								file.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
							
							try {
								os = new FileOutputStream(file);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
							if (os != null) {
								// PNG is lossless, so the quality argument has no effect; newb is
								// the same bitmap that gets cached.
								newb.compress(Bitmap.CompressFormat.PNG, 100, os);
								try {
									os.flush();
								} catch (IOException e) {
									e.printStackTrace();
								}
								try {
									os.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				} catch (OutOfMemoryError e) {
					// Running out of memory while decoding or scaling gives a null result, so
					// nothing is cached for this URL and a later bind tries again.
					Logger.error(e);
					bitmap = null;
				}
				if ( bitmap != null && thumbCache != null ) {
					synchronized (thumbCache) {
						thumbCache.put(url, new SoftReference<Bitmap>(bitmap));
					}
					Logger.debug("got a thumbnail bitmap: " + bitmap.getWidth()
							+ ", " + bitmap.getHeight());
				}
			} catch (MalformedURLException e) {
				Logger.error(e);
				bitmap = null;
			} catch (IOException e) {
				Logger.error(e);
				bitmap = null;
			}

		}
		return bitmap;
	}

	/**
	 * Any exception while building or running the request is logged and yields null; the entity of
	 * any response is returned whatever its status code, and a body that is not an image decodes
	 * to null.
	 */
	private static InputStream openUrlStream(String url) {
		InputStream is = null;

		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(url);
			HttpResponse response = client.execute(request);
			is = response.getEntity().getContent();
		} catch (Exception e) {
			Logger.debug(e);
		}

		return is;
	}
}
