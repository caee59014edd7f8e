/*
 * Checks only the local cache on a worker thread. It loads and parses the cache file through the
 * owning RequestHandler and decides from the data type whether the file is still fresh. It then
 * posts a success message with the data or a failure message with null, and returns the same
 * outcome. It makes no network request.
 */
package com.nd.android.pandareader.common.request;

import com.nd.android.pandareader.common.priority.PriorityCallable;
import com.nd.netprotocol.SuperByteNdData;

final class CacheCheckTask extends PriorityCallable<Object> {
    
    private final RequestHandler owner;
    private final RequestType type;
    private final Class clazz;
    private final String filePathName;
    private final boolean ignoreCache;
    private final int tag;
    private final PullResult pullResult;
    private final PullListener listener;

    CacheCheckTask(RequestHandler handler, int id, RequestType type, Class clazz, String filePathName, boolean ignoreCache,
            int tag, PullListener listener) {
        // The second value is 2 here, where the network-backed tasks pass 1.
        super(id, 2);
        this.owner = handler;
        this.type = type;
        this.clazz = clazz;
        this.filePathName = filePathName;
        this.ignoreCache = ignoreCache;
        this.tag = tag;
        // This task never sets a config, so its listeners always receive a null config.
        this.pullResult = null;
        this.listener = listener;
    }

    @Override
    public Object call() {
        Object cacheData = owner.loadFromFile(type, clazz, filePathName); // 读取缓存
        long expiredTime = 0;
        boolean expired = false;
        if (cacheData != null) {
            // 计算缓存有效期
            if (type == RequestType.ACT) {
                SuperByteNdData baseData = (SuperByteNdData) cacheData;
                // The ACT lifetime is the server's nextUpdateTimeSpan in seconds; for example, 300
                // becomes 300000 ms. Zero or less gives 0, which isExpired counts as expired.
                expiredTime = baseData.nextUpdateTimeSpan > 0 ? baseData.nextUpdateTimeSpan * 1000 : 0;
            } else if (type == RequestType.QT) {
                // QT uses a fixed 600000 ms (10 minutes). Any other type, such as DOM, keeps 0 and
                // is always expired.
                expiredTime = 10 * 60 * 1000;
            }
            
            expired = owner.isExpired(filePathName, expiredTime);

            // 过期，并且没忽略缓存
            if ((expired) && (!ignoreCache)) {
                // obtainMessage(what, obj) leaves arg1 at 0, so handleMessage reports the request
                // type's ordinal as the error code.
                owner.obtainMessage(2102, new ResultHolder(type, tag, null, pullResult, listener)).sendToTarget();
            } else {
                owner.obtainMessage(2101, new ResultHolder(type, tag, cacheData, pullResult, listener)).sendToTarget();
            }
        } else {
            // 缓存读取失败
            owner.obtainMessage(2102, new ResultHolder(type, tag, null, pullResult, listener)).sendToTarget();
        }
        
        // 过期了并且没忽略缓存，直接返回null
        if (!expired || ignoreCache) {
            // Cached data is returned exactly when the success message was posted.
            return cacheData;
        } else {
            return null;
        }
    }

}
