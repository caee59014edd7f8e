/*
 * Handler for magazine page-loader messages that copies loaded index data into the magazine
 * activity and turns load results into page navigation or toasts. Code 10000 fills the page types
 * and count, then opens either the catalog page or the current page. Code 10002 renders one loaded
 * page, 10001 and 10003 show failure toasts, and any other code goes to the loader's own handling.
 */
package com.nd.android.pandareader.zone.ndbzone;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.nd.android.pandareader.bookread.ndb.magazinedownload.MagazinePageLoader;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.io.IOException;

final class MagazineMessageHandler extends MagazinePageLoader {
    final MagazineOnlineActivity activity;

    MagazineMessageHandler(MagazineOnlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        Context ctx = activity.getApplicationContext();
        switch (message.what) {
            case 10000:
                activity.pageTypes = getPageAttribs();
                // The count is the larger of the reported count and the attribute array length,
                // e.g. 12 reported with 15 attributes gives 15.
                activity.pageCount = Math.max(getPageCount(), activity.pageTypes.length);

                // With the showdir extra, a catalog index below 0 falls through to the current
                // page.
                if (activity.getIntent().getBooleanExtra("showdir", false)) {
                    int index = activity.findCatalogIndex();
                    if (index >= 0) {
                        activity.goToPage(index);
                        break;
                    }
                }
                activity.goToPage(activity.currentPage);
                break;

            case 10002:
                // For 10002 the message object must be the Integer page number; any other type
                // throws ClassCastException before the try block.
                int page = (Integer) message.obj;
                try {
                    activity.onPageLoaded(page);
                } catch (IOException e) {
                    Toast.makeText(ctx, R.string.file_not_exist, Toast.LENGTH_SHORT).show();
                    Logger.error(e);
                } catch (Exception e) {
                    Toast.makeText(ctx, R.string.common_message_isLoading, Toast.LENGTH_SHORT).show();
                    Logger.error(e);
                }
                break;

            case 10003:
                Toast.makeText(ctx, R.string.network_slow, Toast.LENGTH_SHORT).show();
                break;

            case 10001:
                Toast.makeText(ctx, R.string.toast_msg_download_index_fail, Toast.LENGTH_SHORT).show();
                break;

            default:
                super.handleMessage(message);
                break;
        }
    }
}
