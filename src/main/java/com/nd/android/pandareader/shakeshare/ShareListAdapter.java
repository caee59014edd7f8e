/*
 * Adapts a list of ShareItem objects to rows that show the share count, book name, distance and
 * time, an avatar and a cover. Pictures come from a soft-reference cache keyed by URL; otherwise a
 * default bitmap is shown and a SharedCoverThread is started with a SharedCoverHandler bound to
 * the view and its row. loadThumbnail resolves a URL through the cache, then a PNG file under
 * /temp, then an HTTP download that it scales, saves and caches. setItems must be called before
 * rows are drawn, and recycle releases the cached bitmaps and drops the cache.
 */
package com.nd.android.pandareader.shakeshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

import java.io.ByteArrayOutputStream;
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
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class ShareListAdapter extends BaseAdapter {
	private Context context = null;
	/**
	 * Chooses which hint text follows the share count in each row.
	 */
	private boolean othersShared = false;
	private ArrayList<ShareItem> items = null;
	/**
	 * Default pictures are held softly, and bindImage reloads them from resources when they are
	 * cleared or recycled.
	 */
	private Reference<Bitmap> defaultAvatarRef = null;
	private Reference<Bitmap> defaultCoverRef = null;
	/**
	 * Maps a picture URL to its bitmap; values are soft references that the collector may clear,
	 * and recycle sets the map to null.
	 */
	private HashMap<String, Reference<Bitmap>> bitmapCache;
	/**
	 * Sizes of the default avatar and cover bitmaps, read in the constructor; loadThumbnail scales
	 * downloaded pictures to them.
	 */
	private int avatarWidth;
	private int avatarHeight;
	private int coverWidth;
	private int coverHeight;

	public ShareListAdapter(Context context, boolean othersShared) {
		this.context = context;
		this.othersShared = othersShared;
		this.bitmapCache = new HashMap();
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.default_avatar);
		Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
		this.avatarWidth = bmp.getWidth();
		this.avatarHeight = bmp.getHeight();
		this.defaultAvatarRef = new SoftReference(bmp);
		drawable = context.getResources().getDrawable(R.drawable.default_cover);
		bmp = ((BitmapDrawable) drawable).getBitmap();
		this.coverWidth = bmp.getWidth();
		this.coverHeight = bmp.getHeight();
		this.defaultCoverRef = new SoftReference(bmp);
	}

	@Override
	public final int getCount() {
		// With no items set, the adapter reports one row.
		if (this.items == null)
			return 1;
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		// getItem and getItemId carry no data, and rows are addressed by position alone.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0L;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {

		// Rows read items directly by position, so setItems must have supplied a list.
		ShareItem item = this.items.get(position);

		View convertView = view;
		// A reused row view is rewritten field by field below, so no text or picture from its
		// previous row survives.
		if (convertView == null)
			convertView = View.inflate(this.context,
					R.layout.shakeshare_bookitem_layout, null);
		TextView tvHin = (TextView) convertView.findViewById(R.id.tv_sharehin);
		// For a share count of 5, the text is "5 " plus the others-shared hint, or "5" plus the in
		// hint with no space.
		if (tvHin != null)
			if (this.othersShared)
				tvHin.setText(new StringBuilder(String.valueOf(item
						.getShareCount())).append(" ")
						.append(this.context.getString(R.string.shakeshare_others_shared_hint))
						.toString());
			else
				tvHin.setText(new StringBuilder(String.valueOf(item
						.getShareCount()))
						.append(this.context
								.getString(R.string.shakeshare_in_hint))
						.toString());
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_bookname);
		if (tvName != null) {
			String name = item.getName();
			if (tvName != null) {
				if (TextUtils.isEmpty(name)) {
					tvName.setText("");
				} else {
					// Names without an extension are shown whole.
					int index = name.lastIndexOf('.');
					// Text before the last dot is the title, so "Dream.txt" shows as 《Dream》
					// unless MiscUtils.hasBookTitleMarks accepts the bare text, in which case that
					// text is shown unchanged.
					if (index != -1) {
						if (MiscUtils.hasBookTitleMarks(name.substring(0, index)))
							tvName.setText(name.substring(0, index));
						else
							tvName.setText("《" + name.substring(0, index) + "》");
					} else if (MiscUtils.hasBookTitleMarks(name))
						tvName.setText(name);
					else
						tvName.setText("《" + name + "》");
				}
			}
		}

		TextView tvDis = (TextView) convertView
				.findViewById(R.id.tv_distance_and_time);
		// Distance and time are joined by two spaces.
		if (tvDis != null)
			tvDis.setText(new StringBuilder(String.valueOf(item.getDistance()))
					.append("  ").append(item.getTime()).toString());
		Object tag = null;
		ImageView imgUser = (ImageView) convertView.findViewById(R.id.img_user);
		if (imgUser != null) {
			tag = imgUser.getTag();
			// Each ImageView keeps one BookTag that is created once and updated with the current
			// position on reuse, so the tag holds the row the view now shows.
			if ((tag != null) && ((tag instanceof BookTag)))
				((BookTag) tag).setPosition(position);
			else {
				BookTag mTag = new BookTag(position, null, "");
				mTag.setPosition(position);
				imgUser.setTag(mTag);
			}
			// The third argument of bindImage picks the avatar default (0) or the cover default
			// (any other value).
			bindImage(item.getAvatar(), imgUser, 0, position);
		}
		ImageView imgBook = (ImageView) convertView.findViewById(R.id.img_book);
		if (imgBook != null) {
			tag = imgBook.getTag();
			if ((tag != null) && ((tag instanceof BookTag)))
				((BookTag) tag).setPosition(position);
			else {
				BookTag mTag = new BookTag(position, null, "");
				mTag.setPosition(position);
				imgBook.setTag(mTag);
			}
			bindImage(item.getCover(), imgBook, 1, position);
		}
		// The skin is applied to the book name view.
		SkinManager.getInstance().applySkin(tvName, false);
		return convertView;
	}

	public final void setItems(ArrayList<ShareItem> items) {
		this.items = items;
	}

	/**
	 * Synchronized on the adapter, so concurrent calls run one at a time. A position of 0 scales
	 * the picture to the avatar size and rounds it, and any other value scales to the cover size.
	 * Returns null when the download or decoding fails.
	 */
	public final synchronized Bitmap loadThumbnail(String url, int position) {
		Bitmap bmp = null;
		// A cache hit needs a present key, a live soft referent and a bitmap that is not recycled;
		// otherwise the lookup falls through to disk.
		if ((this.bitmapCache != null)
				&& (this.bitmapCache.containsKey(url))
				&& (this.bitmapCache.get(url) != null)
				&& (this.bitmapCache.get(url).get() != null)
				&& (!BitmapUtils.isBitmapRecycled(((Bitmap) this.bitmapCache
						.get(url).get())))) {
			bmp = (Bitmap) this.bitmapCache.get(url).get();
			return bmp;
		}
		// The same /temp file name, keyed by BookFileHelper.toFileKey(url), is read here and
		// written after a download, so a later call finds the saved copy.
		String fileName = "/temp/"
				+ BookFileHelper.toFileKey(url) + "_new.png";
		String path = StorageUtils.resolveExistingPath(fileName);
		// A saved copy is decoded, cached and returned without any network access.
		if ((!TextUtils.isEmpty(path)) && (new File(path).exists())) {
			Drawable drawable = new BitmapDrawable(
					ApplicationInit.appContext.getResources(), path);
			bmp = ((BitmapDrawable) drawable).getBitmap();
			if ((bmp != null) && (this.bitmapCache != null))
				synchronized (this.bitmapCache) {
					this.bitmapCache.put(url, new SoftReference(bmp));
				}
			return bmp;
		}
		try {
			Logger.debug("image url:" + url);
			// openStream returns null on any failure, and this method then returns null.
			InputStream in = openStream(url);
			if (in == null)
				return bmp;
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] temp = new byte[1024];
			int n;
			try {
				// The whole response body is buffered in memory before decoding.
				while ((n = in.read(temp)) != -1) {
					buffer.write(temp, 0, n);
					buffer.flush();
				}
			} finally {
				in.close();
			}
			byte[] temp_data = buffer.toByteArray();
			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			// This pass only fills decodeOptions with the picture's size and allocates no pixels.
			decodeOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(temp_data, 0, temp_data.length,
					decodeOptions);
			decodeOptions.inJustDecodeBounds = false;
			// ARGB_4444 stores two bytes per pixel, half of ARGB_8888.
			decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
			try {
				bmp = BitmapFactory.decodeByteArray(temp_data, 0,
						temp_data.length, decodeOptions);
				Drawable drawable = new BitmapDrawable(
						ApplicationInit.appContext.getResources(), bmp);
				bmp = ((BitmapDrawable) drawable).getBitmap();
				if (bmp != null) {
					if (position == 0) {
						bmp = Bitmap.createScaledBitmap(bmp, this.avatarWidth,
								this.avatarHeight, true);
						bmp = BitmapUtils.toRoundedBitmap(bmp);
					} else {
						bmp = Bitmap.createScaledBitmap(bmp, this.coverWidth,
								this.coverHeight, true);
					}
					// The old file is deleted before the PNG is written. Errors while writing are
					// printed and do not stop the bitmap from being cached and returned.
					String savePath = StorageUtils.resolvePathWithSize(fileName,
							20971520L);
					if (!TextUtils.isEmpty(savePath)) {
						File imageFile = new File(savePath);
						if (imageFile.exists())
							imageFile.delete();
						try {
							imageFile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
						FileOutputStream fOut = null;
						try {
							fOut = new FileOutputStream(imageFile);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						if (fOut != null) {
							bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
							try {
								fOut.flush();
							} catch (IOException e) {
								e.printStackTrace();
							}
							try {
								fOut.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			} catch (OutOfMemoryError e) {
				Logger.error(e);
				bmp = null;
			}
			// An OutOfMemoryError during decoding leaves bmp null, so nothing is cached.
			if ((bmp != null) && (this.bitmapCache != null)) {
				synchronized (this.bitmapCache) {
					this.bitmapCache.put(url, new SoftReference(bmp));
				}
				Logger.debug("got a thumbnail bitmap: " + bmp.getWidth()
						+ ", " + bmp.getHeight());
			}
			return bmp;
		} catch (MalformedURLException e) {
			Logger.error(e);
		} catch (IOException e) {
			Logger.error(e);
		}
		return bmp;
	}

	private void bindImage(String name, ImageView v, int position,
			int lastPosition) {
		// Locks the same map that loadThumbnail locks when it adds entries.
		synchronized (this.bitmapCache) {
			if (this.bitmapCache.containsKey(name))
				if (!BitmapUtils.isBitmapRecycled((Bitmap) this.bitmapCache
						.get(name).get())) {
					v.setImageBitmap((Bitmap) this.bitmapCache.get(name).get());
					return;
				}
		}
		// A default picture is set first, so a reused view shows no stale image while a download
		// runs.
		if (position == 0) {
			if ((this.defaultAvatarRef != null)
					&& (!BitmapUtils
							.isBitmapRecycled(this.defaultAvatarRef.get())))
				v.setImageBitmap((Bitmap) this.defaultAvatarRef.get());
			else {
				Bitmap bitmap = ((BitmapDrawable) this.context.getResources()
						.getDrawable(R.drawable.default_avatar)).getBitmap();
				this.defaultAvatarRef = new SoftReference(bitmap);
				v.setImageBitmap(bitmap);
			}
		} else if ((this.defaultCoverRef != null)
				&& (!BitmapUtils.isBitmapRecycled(this.defaultCoverRef.get())))
			v.setImageBitmap((Bitmap) this.defaultCoverRef.get());
		else {
			Bitmap bitmap = ((BitmapDrawable) this.context.getResources()
					.getDrawable(R.drawable.default_cover)).getBitmap();
			this.defaultCoverRef = new SoftReference(bitmap);
			v.setImageBitmap(bitmap);
		}
		// A row given no picture address keeps the default picture.
		if (name == null)
			return;
		// The handler receives the view and the row position, and the thread receives the URL and
		// the picture kind.
		SharedCoverHandler mHandler = new SharedCoverHandler(this, v,
				lastPosition);

		new SharedCoverThread(this, name, position, mHandler).start();
	}

	/**
	 * Creates a new DefaultHttpClient for each call; any exception is logged and gives null. The
	 * caller closes the returned stream.
	 */
	private static InputStream openStream(String url) {
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			return entity.getContent();
		} catch (Exception e) {
			Logger.debug(e);
		}
		return null;
	}

	/**
	 * Drops the items, recycles each cached bitmap that is still live, then clears the map and
	 * sets it to null.
	 */
	public final void recycle() {
		this.items = null;
		if (this.bitmapCache != null) {
			Iterator iterator = this.bitmapCache.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry element = (Map.Entry) iterator.next();
				if (element != null) {
					Bitmap bmp = (Bitmap) ((Reference) element.getValue())
							.get();
					if ((bmp != null) && (!bmp.isRecycled()))
						bmp.recycle();
				}
			}
			this.bitmapCache.clear();
			this.bitmapCache = null;
		}
	}
}
