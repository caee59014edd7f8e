package com.nd.android.pandareader.zone.personal;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.zone.personal.adapter.FavoriteAdapter$FavoriteViewHolder;

/**
 * Opens the tapped favorite's actionUrl. Rows with no view holder or no entry are ignored.
 */
class FavoriteMetaDetail$7 implements AdapterView.OnItemClickListener {
    final FavoriteMetaDetail this$0;

    FavoriteMetaDetail$7(final FavoriteMetaDetail this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = view.getTag();
        if (obj != null && obj instanceof FavoriteAdapter$FavoriteViewHolder) {
            FavoriteAdapter$FavoriteViewHolder holder = (FavoriteAdapter$FavoriteViewHolder)obj;
            if (holder != null && holder.entry != null) {
                FavoriteMetaDetail.metaAction(this.this$0.activity, holder.entry.actionUrl, true);
            }
        }
    }
}
