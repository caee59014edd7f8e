package com.nd.android.pandareader.zone.personal;

import android.content.DialogInterface;

/**
 * Confirms removal of all favorites for the current tab. The tab index maps to flags exactly as in
 * FavoriteMetaDetail$8.
 */
class FavoriteMetaDetail$9 implements DialogInterface.OnClickListener {
    final FavoriteMetaDetail this$0;

    FavoriteMetaDetail$9(final FavoriteMetaDetail this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        int tab = 0;
        switch (this.this$0.tab) {
            case 2:
                tab = 8;
                break;
            case 3:
                tab = 11;
                break;
            case 4:
                tab = 6;
                break;
            default:
                tab = 5;
                break;
        }
        // The flag and the listener both get the same tab value, which lets the listener match the
        // response to its request.
        MetaDetailHelper.removeAllFavorite(this.this$0.mMetaDetailPullover, tab, new FavoriteMetaDetail$FavoriteFlag(this.this$0, tab), new  FavoriteMetaDetail$9$1(this,tab));
    }
}
