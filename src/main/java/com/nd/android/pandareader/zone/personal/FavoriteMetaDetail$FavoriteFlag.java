package com.nd.android.pandareader.zone.personal;

import com.nd.android.pandareader.common.request.PullResult;

/**
 * Tags a request with the tab flag (5, 6, 8 or 11), which is how callbacks route results.
 */
class FavoriteMetaDetail$FavoriteFlag extends PullResult {
    final FavoriteMetaDetail this$0;

    public FavoriteMetaDetail$FavoriteFlag(final FavoriteMetaDetail this$0, int tag) {
        super(tag);
        this.this$0 = this$0;
    }
}
