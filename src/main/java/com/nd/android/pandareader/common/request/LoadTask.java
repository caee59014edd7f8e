/*
 * Runs one blocking image load on a scheduler worker and hands the result back through the
 * loader's handler. call runs loadDrawable, then packs the position, drawable, flag, URL and
 * callback into a SettingManager message. handleMessage unpacks that message on the handler's
 * thread. call also returns the drawable as the Future's value.
 */
package com.nd.android.pandareader.common.request;

import android.graphics.drawable.Drawable;

import com.nd.android.pandareader.common.priority.PriorityCallable;

final class LoadTask extends PriorityCallable {
    final ImageLoader owner;
    private final int position;
    private final String key;
    private final String url;
    private final int type;
    private final DrawableCallback callback;

    LoadTask(ImageLoader owner, int poolId, int priority, int position, String key, String url, int type, DrawableCallback callback) {
        super(poolId, priority);
        this.owner = owner;
        this.position = position;
        this.key = key;
        this.url = url;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public Object call() {
        Drawable drawable = owner.loadDrawable(this.key, this.url, this.type);
        owner.obtainMessage(ImageLoader.MSG_FETCH_DRAWABLE_COMPLETE, new SettingManager(this.position, drawable, this.key, this.url, this.callback)).sendToTarget();
        return drawable;
    }

}
