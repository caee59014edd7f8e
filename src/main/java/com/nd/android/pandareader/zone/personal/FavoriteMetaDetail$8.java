package com.nd.android.pandareader.zone.personal;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.zone.personal.adapter.FavoriteAdapter$FavoriteViewHolder;

/**
 * Remembers the long-pressed row's holder and opens the action dialog for the current tab.
 */
class FavoriteMetaDetail$8 implements AdapterView.OnItemLongClickListener {
    final FavoriteMetaDetail this$0;

    FavoriteMetaDetail$8(final FavoriteMetaDetail this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = view.getTag();
        if (obj != null && obj instanceof FavoriteAdapter$FavoriteViewHolder) {
            // If the tag is not a holder, the previous holder stays, so the null checks below may
            // see an older row.
            this.this$0.holder = (FavoriteAdapter$FavoriteViewHolder)obj;
        }
        int tab;
        // Maps the tab index to its request flag: 2 gives 8, 3 gives 11, 4 gives 6, anything else
        // gives 5. This must match FavoriteMetaDetail$9.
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
        if (this.this$0.holder != null && this.this$0.holder.entry != null) {
            this.this$0.showDialog(view, tab);
        }
        // Always consumes the long press, so no click follows it.
        return true;
    }
}
