package com.nd.android.pandareader.zone.style.view.form;

import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

/**
 * Runs the owner's reward comment guide, anchored to the captured layout, for every message it
 * receives. The message's content is not read.
 */
final class RprcoHandler extends Handler
{
    final MockTabRprcoFormView owner;
    private final LinearLayout layout;

    RprcoHandler(MockTabRprcoFormView rprcoFormView, LinearLayout layout)
    {
        this.owner = rprcoFormView;
        this.layout = layout;
    }

    @Override
    public void handleMessage(Message message)
    {
        MockTabRprcoFormView.showRewardCommentGuide(this.owner, this.layout);
    }
}
