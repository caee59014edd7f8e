/*
 * Serves a request cache-first on a worker thread. Unless ignoreCache is set, a cache file with a
 * nonzero lifetime is posted to the listener first. When the file is missing, stale, bypassed or
 * has no lifetime, the task goes on to a blocking network request that posts its own message. A
 * listener can therefore get onPulled twice, first with cached data and then with fresh data.
 */
package com.nd.android.pandareader.common.request;

import com.nd.android.pandareader.common.priority.PriorityCallable;
import com.nd.netprotocol.SuperByteNdData;

import java.io.File;

final class CachedLoadTask extends PriorityCallable<Object> {
    
    private final RequestHandler owner;
    private final RequestType type;
    private final Class clazz;
    private final String filePathName;
    private final boolean ignoreCache;
    private final int tag;
    private final PullResult pullResult;
    private final PullListener listener;
    private final String dataFilePath;

    CachedLoadTask(RequestHandler handler, int id, RequestType type, Class clazz, String filePathName, boolean ignoreCache,
            int tag, PullResult pullResult, PullListener listener, String dataFilePath) {
        super(id, 1);
        this.owner = handler;
        this.type = type;
        this.clazz = clazz;
        this.filePathName = filePathName;
        this.ignoreCache = ignoreCache;
        this.tag = tag;
        this.pullResult = pullResult;
        this.listener = listener;
        this.dataFilePath = dataFilePath;
    }

    @Override
    public Object call() {
        // Starting as expired sends a missing or unparsable cache straight to the network.
        boolean expired = true;
        final Object cacheData = owner.loadFromFile(type, clazz, filePathName); // 读取缓存
        long expiredTime = 0;

        if (cacheData != null) {
            // 计算缓存有效期
            if (type == RequestType.ACT) {
                SuperByteNdData baseData = (SuperByteNdData) cacheData;
                expiredTime = baseData.nextUpdateTimeSpan > 0 ? baseData.nextUpdateTimeSpan * 1000 : 0;
            } else if (type == RequestType.QT) {
                expiredTime = 10 * 60 * 1000;
            }

            expired = ignoreCache || owner.isExpired(filePathName, expiredTime);

            // 未忽略缓存且设有有效期，则先把缓存数据通知前端
            if (!ignoreCache && expiredTime != 0) {
                // Cached data is posted even when stale: a QT file 20 minutes old is delivered
                // first and then refreshed from the network.
                owner.obtainMessage(2101,
                        new ResultHolder(type, tag, cacheData, pullResult, listener)).sendToTarget();
            }

            // 删除缓存文件
            if (ignoreCache || expiredTime == 0) {
                // The file is removed before any network call, and requestWithCallback may write
                // it again on success.
                new File(filePathName).delete();
            }
        }

        // 请求网络数据
        if (expired) {
            // dataFilePath carries the URL and filePathName the cache path, as requestAsync passed
            // them.
            return owner.requestWithCallback(type, tag, dataFilePath, clazz, pullResult, filePathName, listener);
        }

        return cacheData;
    }
}
