/*
 * Pool-side half of AsyncImageLoader.loadData: fetches and parses the book list for url, then
 * posts COMPLETE with the ResponseData when its code is "0", or FAIL with no result otherwise, for
 * the loader to deliver to the callback.
 */
package com.nd.android.pandareader.bookread.text;

final class DataFetchTask implements Runnable
{
    final AsyncImageLoader loader;
    private final String url;
    private final LoadCallback callback;

    DataFetchTask(AsyncImageLoader loader, String url, LoadCallback callback)
    {
        this.loader = loader;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        ResponseData result = BookNetworkApi.fetchBookList(url);
        if (result != null && "0".equals(result.getCode()))
            loader.sendMessage(loader.obtainMessage(AsyncImageLoader.MESSAGE_LOAD_COMPLETE, new MessagePayload(result, callback)));
        else
            loader.sendMessage(loader.obtainMessage(AsyncImageLoader.MESSAGE_LOAD_FAIL, new MessagePayload(null, callback)));
    }
}
