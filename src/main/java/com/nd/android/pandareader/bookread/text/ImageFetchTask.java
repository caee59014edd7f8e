/*
 * Pool-side half of AsyncImageLoader.loadImage. It serves a bitmap from the loader's cache while
 * that bitmap is not recycled; otherwise it downloads and scales the image through
 * BookNetworkApi.fetchImage. A successful result is cached and posted as COMPLETE, and every other
 * outcome posts FAIL.
 */
package com.nd.android.pandareader.bookread.text;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.ScreenSize;

import java.lang.ref.WeakReference;

final class ImageFetchTask implements Runnable
{
    private final ScreenSize size;

    final AsyncImageLoader loader;
    private final String url;
    private final LoadCallback callback;

    ImageFetchTask(AsyncImageLoader loader, String url, LoadCallback callback, ScreenSize size)
    {
        this.loader = loader;
        this.url = url;
        this.callback = callback;
        this.size = size;
    }

    @Override
    public final void run()
    {
        // 优先使用缓存中未回收的图片
        if (!TextUtils.isEmpty(url) && loader.bitmapCache != null)
        {
            if (loader.bitmapCache.containsKey(url))
            {
                // A cache hit ignores size, so a later request for the same url at another size
                // gets the bitmap scaled for the first request.
                Bitmap bitmap = loader.bitmapCache.get(url).get();
                if (!BitmapUtils.isBitmapRecycled(bitmap))
                {
                    ResponseData result = new ResponseData();
                    result.setCode("0");
                    result.setData(bitmap);
                    loader.sendMessage(loader.obtainMessage(AsyncImageLoader.MESSAGE_LOAD_COMPLETE, new MessagePayload(result, callback)));
                    return;
                }
            }
        }
        ResponseData result = BookNetworkApi.fetchImage(url, size);
        if (result != null && "0".equals(result.getCode()))
        {
            Object bitmap = result.getData();
            // Only a decoded Bitmap is cached, and it is held weakly, so the garbage collector may
            // drop it and it will be fetched again.
            if (bitmap != null && bitmap instanceof Bitmap && loader.bitmapCache != null)
                loader.bitmapCache.put(url, new WeakReference<Bitmap>((Bitmap) bitmap));
            loader.sendMessage(loader.obtainMessage(AsyncImageLoader.MESSAGE_LOAD_COMPLETE, new MessagePayload(result, callback)));
        }
        else
        {
            loader.sendMessage(loader.obtainMessage(AsyncImageLoader.MESSAGE_LOAD_FAIL, new MessagePayload(null, callback)));
        }
    }
}
