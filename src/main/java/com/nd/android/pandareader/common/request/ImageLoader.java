/*
 * Loads images by checking three sources in order: a memory cache of soft references, a disk
 * cache, then the network. Callers either submit a load and get a DrawableCallback on the
 * handler's thread, or bind a ViewHolder. Holders wanting the same image share one load. Both
 * paths key an image by an optional publicFlag plus the URL, turned into a memoized name that also
 * names the disk file.
 */
package com.nd.android.pandareader.common.request;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookshelf.BookFileHelper;
import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareader.common.priority.PriorityScheduler;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.drawable.FileBitmapDrawable;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.personal.adapter.ViewHolder;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.StringUtils;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.Future;

/**
 * Handler subclass: load tasks run on the scheduler's executor and post results back here, so
 * callbacks run on the thread whose looper this handler is bound to. The two caches, touched from
 * both worker threads and that thread, are guarded by this loader's lock; the pending holders are
 * touched on that thread only.
 */
public final class ImageLoader extends Handler {

    /**
     * Keyed by buildCacheKey. The garbage collector may clear soft references, so a lookup can
     * find an empty reference.
     */
    private HashMap<String, SoftReference<Drawable>> drawableCache = new HashMap<String, SoftReference<Drawable>>();
    /**
     * A key present here means a load is already in flight; ImageLoadCallback removes the key when
     * that load finishes.
     */
    HashMap<String, HashSet<ViewHolder>> pendingHolders = new HashMap<String, HashSet<ViewHolder>>();
    /**
     * Memoizes each flag-plus-URL string to its computed cache name.
     */
    private HashMap<String, String> keyCache = new HashMap<String, String>();
    /**
     * Every task this loader submits carries this id, so release can cancel them together in the
     * shared scheduler.
     */
    private final int poolId = PriorityScheduler.getInstance().nextId();

    private boolean released = false;

    /**
     * Cancels this loader's tasks in the scheduler; caches and waiting holders stay as they are.
     */
    public void release() {
        this.released = true;
        PriorityScheduler.getInstance().cancel(poolId);
    }

    /**
     * Drops completion messages not yet delivered, so their callbacks never run. Tasks already
     * running still finish and fill the caches.
     */
    public void cancelPending() {
        removeMessages(MSG_FETCH_DRAWABLE_COMPLETE);
    }

    /**
     * Every cached bitmap is recycled before the map is cleared, so drawables taken from this
     * cache must not be drawn afterwards.
     */
    public synchronized void clearCache() {
        if (drawableCache != null && !drawableCache.isEmpty()) {
            Set<Entry<String, SoftReference<Drawable>>> entrySet = drawableCache.entrySet();
            for (Entry<String, SoftReference<Drawable>> entry : entrySet) {
                if (entry != null && entry.getValue() != null) {
                    BitmapUtils.recycleDrawable(entry.getValue().get());
                }
            }
            drawableCache.clear();
        }
        if (keyCache != null) {
            keyCache.clear();
        }
    }

    /**
     * Loads still in flight complete, but their callback then finds no set and updates nothing.
     */
    public void clearPending() {
        if (pendingHolders != null && !pendingHolders.isEmpty()) {
            pendingHolders.clear();
        }
    }

    static final int MSG_FETCH_DRAWABLE_COMPLETE = 2220;
    /**
     * Dispatches only completion messages that carry a SettingManager with a callback, on this
     * handler's thread.
     */
    @Override
    public void handleMessage(Message msg) {
        if (MSG_FETCH_DRAWABLE_COMPLETE == msg.what && msg.obj != null && msg.obj instanceof SettingManager) {
            SettingManager data = (SettingManager) msg.obj;
            if (data.callback != null) {
                DrawableCallback cb = data.callback;
                int position = data.position;
                cb.onDrawableLoaded(data.drawable, data.url);
            }
        }
    }

    public Future<Drawable> submit(String imageUrl, int readTimeout, DrawableCallback callback) {
        return submit(-1, null, imageUrl, readTimeout, callback);
    }

    /**
     * Same as submit without a position, but queued at priority 2 instead of 1.
     */
    public Future<Drawable> submitPriority(String imageUrl, int readTimeout, DrawableCallback callback) {
        return submitTask(-1, null, imageUrl, readTimeout, 2, callback);
    }

    public Future<Drawable> submit(int position, String publicFlag, String imageUrl, int readTimeout, DrawableCallback callback) {
        return submitTask(position, publicFlag, imageUrl, readTimeout, 1, callback);
    }

    /**
     * readTimeout becomes the task's type and reaches loadDrawable, where a nonzero value is used
     * as a fallback drawable resource id.
     */
    private Future<Drawable> submitTask(int position, String publicFlag, String imageUrl, int readTimeout, int priority, DrawableCallback callback) {
        return PriorityScheduler.getInstance().getExecutor().submit(new LoadTask(this, poolId, priority, position, publicFlag, imageUrl, readTimeout, callback));
    }

    /**
     * Blocking; runs on worker threads. Checks the caches, then the disk file, then the network,
     * and stores any usable result in the memory cache. On failure, a nonzero readTimeout is
     * loaded as a drawable resource and returned; otherwise null is returned.
     */
    public Drawable loadDrawable(String publicFlag, String imageUrl, int readTimeout) {
        Drawable drawable = getCachedDrawable(publicFlag, imageUrl);
        if (BitmapUtils.isDrawableUnusable(drawable) && !TextUtils.isEmpty(imageUrl)) {
            String cachedPath = getCachePath(publicFlag, imageUrl);
            if (!StringUtils.isEmpty(cachedPath)) {
                File cachedFile = new File(cachedPath);
                if (cachedFile.exists() && cachedFile.length() > 0) {
                    drawable = new FileBitmapDrawable(cachedPath);
                } else {
                    drawable = null;
                }
            } else {
                drawable = null;
            }
            if (BitmapUtils.isDrawableUnusable(drawable)) {
                if (!StringUtils.isEmpty(cachedPath)) {
                    // deleteOnExit only marks the unusable cache file for removal when the VM
                    // exits.
                    new File(cachedPath).deleteOnExit();
                }
                // Download into a temporary file first, then move it into the cache
                String cachedTempPath = cachedPath + "." + System.currentTimeMillis() + ".tmp";
                // For cache path P the download goes to P.<current millis>.tmp and is renamed to P
                // only after it arrives with some content.
                File tempFile = new File(cachedTempPath);
                ResultMessage resultMsg = NetworkClients.getInstance().requestText(imageUrl, cachedTempPath);
                // Code 0 counts as success. Any other code or a null result falls back to
                // downloading the bitmap directly; that bitmap is kept in memory only and never
                // written to disk.
                if (resultMsg != null && resultMsg.getCode() == 0) {
                    if (tempFile.exists() && tempFile.length() > 0) {
                        try {
                            tempFile.renameTo(new File(cachedPath));
                            BitmapDrawable bitmapDrawable = new FileBitmapDrawable(cachedPath);
                            bitmapDrawable.setTargetDensity(ApplicationInit.appContext.getResources().getDisplayMetrics());
                            drawable = bitmapDrawable;
                        } catch (Throwable e) {
                            Logger.error(e);
                        }
                    }
                } else {
                    Bitmap bmp = AppUtils.downloadBitmap(imageUrl);
                    if (!BitmapUtils.isBitmapRecycled(bmp)) {
                        drawable = new FileBitmapDrawable(bmp);
                    }
                }
            }
            if (!BitmapUtils.isDrawableUnusable(drawable)) {
                synchronized (this) {
                    drawableCache.put(buildCacheKey(publicFlag, imageUrl), new SoftReference<>(drawable));
                }
            } else if (readTimeout != 0) {
                drawable = ApplicationInit.appContext.getResources().getDrawable(readTimeout);
            }
        }
        return drawable;
    }

    /**
     * Call this on the handler's thread, where ImageLoadCallback also runs, because pendingHolders
     * is unsynchronized. The first bind for a key either shows a cached drawable at once or
     * registers an empty set and submits one load. Later binds while that load runs just join the
     * set. Holders already showing an image, or lacking a view or URL, are ignored.
     */
    public void bindHolder(String publicFlag, final ViewHolder imageHolder) {
        if (null != imageHolder && pendingHolders != null && !imageHolder.isDrawableShowed
                && null != imageHolder.imageView && !TextUtils.isEmpty(imageHolder.imageUrl)) {
            // This local poolId holds the cache key for the flag and URL, not the loader's field.
            String poolId = buildCacheKey(publicFlag, imageHolder.imageUrl);
            if (!pendingHolders.containsKey(poolId)) {
                Drawable drawable = getCachedDrawable(publicFlag, imageHolder.imageUrl);
                if (BitmapUtils.isDrawableUnusable(drawable)) {
                    pendingHolders.put(poolId, new HashSet<>());
                    submit(imageHolder.position, publicFlag, imageHolder.imageUrl, 0, new ImageLoadCallback(this, publicFlag));
                } else {
                    applyDrawable(imageHolder, drawable);
                }
            }
            // After a submit this adds the first holder as well. After a cache hit no set exists,
            // so the holder is not tracked.
            HashSet<ViewHolder> hashSet = pendingHolders.get(poolId);
            if (null != hashSet) {
                hashSet.add(imageHolder);
            }
        }
    }

    static void applyDrawable(ViewHolder imageHolder, final Drawable drawable) {
        if (null != imageHolder && !BitmapUtils.isDrawableUnusable(drawable) && null != imageHolder.imageView) {
            // Type 1001 with a shape scales the bitmap to the shape's width and height and rounds
            // it, which requires a BitmapDrawable. Other holders get the drawable after mutate, so
            // state changes stay off the shared cached instance.
            if (imageHolder.imageType == 1001 && null != imageHolder.imageShape) {
                Bitmap bitmap = Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), imageHolder.imageShape.width, imageHolder.imageShape.height, true);
                Bitmap roundBitmap = BitmapUtils.toRoundedBitmap(bitmap);
                imageHolder.imageView.setImageBitmap(roundBitmap);
            } else {
                Drawable mutatedDrawable = drawable.mutate();
                imageHolder.imageView.setImageDrawable(mutatedDrawable);
            }
            // Marking the holder shown makes later binds skip it.
            imageHolder.isDrawableShowed = true;
        }
    }

    public void displayImage(AbsListView mAbsListView, int position, ImageView imgView, String imageUrl) {
        final ViewHolder imageHolder = new ViewHolder(mAbsListView, position, imgView, false, imageUrl);
        imageHolder.pullDrawableListener = null;
        bindHolder(null, imageHolder);
    }

    /**
     * Binds as type 1001, so the image is scaled to imageShape, rounded and cached under
     * publicFlag.
     */
    public void displayImage(AbsListView mAbsListView, int position, ImageView imgView, String publicFlag, String imageUrl, ScreenSize imageShape) {
        final ViewHolder imageHolder = new ViewHolder(mAbsListView, position, imgView, false, imageUrl, 1001, imageShape);
        imageHolder.pullDrawableListener = null;
        bindHolder(publicFlag, imageHolder);
    }

    /**
     * Resolves Images/<cache key> through StorageUtils; returns null for an empty URL.
     */
    private String getCachePath(String publicFlag, String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            String imageCacheKey = buildCacheKey(publicFlag, imageUrl);
            return StorageUtils.resolvePath(String.format("Images/%1$s", imageCacheKey));
        } else {
            return null;
        }
    }

    public String getCacheKey(String publicFlag, String imageUrl) {
        return buildCacheKey(publicFlag, imageUrl);
    }

    /**
     * Synchronized because worker threads and the handler thread share keyCache. Flag "a" with URL
     * "u" gives the input "a_u"; an empty flag gives just "u". The derived name is memoized, and
     * null is returned if deriving it throws.
     */
    private synchronized String buildCacheKey(String publicFlag, String imageUrl) {
        String cacheKey = null;
        try {
            String cacheTag = TextUtils.isEmpty(publicFlag) ? "" : publicFlag + "_";
            String keyCacheKey = cacheTag + imageUrl + "";
            if (keyCache != null) {
                cacheKey = keyCache.get(keyCacheKey);
            }
            if (TextUtils.isEmpty(cacheKey)) {
                cacheKey = BookFileHelper.toCacheName(keyCacheKey);
                if (keyCache != null) {
                    keyCache.put(keyCacheKey, cacheKey);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return cacheKey;
    }

    public Drawable getCachedDrawable(String imageUrl) {
        return getCachedDrawable(null, imageUrl);
    }

    /**
     * A memory hit is returned after mutate. On a miss, the disk file Images/<key> is read if it
     * exists and put into the memory cache. Null comes back for an empty URL or when neither cache
     * holds the image.
     */
    public Drawable getCachedDrawable(String publicFlag, String imageUrl) {
        Drawable drawable = null;
        if (!TextUtils.isEmpty(imageUrl)) {
            if (drawableCache != null) {
                String cacheKey = buildCacheKey(publicFlag, imageUrl);
                SoftReference<Drawable> softReference;
                synchronized (this) {
                    softReference = drawableCache.get(cacheKey);
                }
                Drawable oldDrawable = softReference != null ? softReference.get() : null;
                if (!BitmapUtils.isDrawableUnusable(oldDrawable)) {
                    drawable = oldDrawable.mutate();
                }
            }
            if (BitmapUtils.isDrawableUnusable(drawable)) {
                String cachedPath = getCachePath(publicFlag, imageUrl);
                if (new File(cachedPath).exists()) {
                    try {
                        BitmapDrawable bitmapDrawable = new FileBitmapDrawable(cachedPath);
                        bitmapDrawable.setTargetDensity(ApplicationInit.appContext.getResources().getDisplayMetrics());
                        drawable = bitmapDrawable.mutate();
                        if (drawableCache != null) {
                            synchronized (this) {
                                drawableCache.put(buildCacheKey(publicFlag, imageUrl), new SoftReference<>(drawable));
                            }
                        }
                    } catch (Throwable e) {
                        Logger.error(e);
                    }
                }
            }
        }

        return drawable;
    }

}
