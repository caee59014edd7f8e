/*
 * Runs one POST through the owning RequestHandler on a worker thread, without reading or writing
 * any cache.
 */
package com.nd.android.pandareader.common.request;

import com.nd.android.pandareader.common.priority.PriorityCallable;

final class NetworkLoadTask extends PriorityCallable<Object> {
    
    private final RequestHandler owner;
    private final RequestType type;
    private final int requestCode;
    private final String url;
    private final Class clazz;
    private final PullResult pullResult;
    private final String dataFilePath;
    private final PullListener listener;
    private final byte[] body;

    NetworkLoadTask(RequestHandler handler, int id, RequestType type, String url, Class clazz,
            PullListener listener, byte[] body) {
        super(id, 1);
        this.owner = handler;
        this.type = type;
        // This fixed code is passed as the tag, the same value requestByUrl uses.
        this.requestCode = 7001;
        this.url = url;
        this.clazz = clazz;
        // With a null config and a null cache path, the listener gets a null config and
        // postWithCallback skips its cache write.
        this.pullResult = null;
        this.dataFilePath = null;
        this.listener = listener;
        this.body = body;
    }

    @Override
    public Object call() {
        return owner.postWithCallback(type, requestCode, url, clazz, pullResult, dataFilePath, listener, body);
    }
}
