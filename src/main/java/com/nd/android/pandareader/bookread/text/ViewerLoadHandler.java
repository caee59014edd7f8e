/*
 * Handles load messages for ViewerActivity. Message 1 checks that the content is in place and
 * closes the viewer with a parse-error toast if not. Message 2 resolves the content path again on
 * a ReloadThread. Any other code is passed to handleCustomMessage with the message's object and
 * bundle.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.io.File;

final class ViewerLoadHandler extends Handler
{
    final ViewerActivity viewerActivity;

    private ViewerLoadHandler(ViewerActivity viewerActivity)
    {
        this.viewerActivity = viewerActivity;
    }

    /**
     * The byte argument is ignored; both constructors produce the same handler.
     */
    ViewerLoadHandler(ViewerActivity viewerActivity, byte flag)
    {
        this(viewerActivity);
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what) {
        case 1:
            try {
                if (viewerActivity.isChapterPaged()) {
                        viewerActivity.hideWaiting();
                } else {
                    // When pages are not chapter-based, an empty realPath or a missing file ends
                    // the viewer; when the file exists, nothing happens here and hideWaiting is
                    // not called.
                    if (( TextUtils.isEmpty(viewerActivity.realPath))
                            || (!new File(viewerActivity.realPath).exists())) {
                        viewerActivity.hideWaiting();
                        Object[] args = new Object[1];
                        args[0] = viewerActivity.absolutePath;
                        // This message shows absolutePath, whereas the exception branch below
                        // shows realPath.
                        String summary = String.format(viewerActivity.getString(R.string.parse_error), args);
                        Toast.makeText(viewerActivity, summary, Toast.LENGTH_LONG).show();
                        viewerActivity.finish();
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
                viewerActivity.hideWaiting();
                Object[] args = new Object[1];
                args[0] = viewerActivity.realPath;
                String summary = String.format(viewerActivity.getString(R.string.parse_error), args);
                Toast.makeText(viewerActivity, summary, Toast.LENGTH_LONG).show();
                viewerActivity.finish();
            }
            break;
        case 2: 
            // resolveContentPath runs off the handler's thread, so it does not block message
            // handling.
            new ReloadThread(this).start();
            break;
        default:
            // 其他消息交给ViewerActivity处理
            viewerActivity.handleCustomMessage(msg.what, msg.obj, msg.getData());
            break;
        }
    }
}
