package com.nd.android.pandareader.bookshelf;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Only the final text matters. Every edit is copied to searchKeyword, which new pages use to fill
 * their search box.
 */
final class BookSelectSearchTextWatcher implements TextWatcher {
    final ShelfPagerAdapter adapter;

    BookSelectSearchTextWatcher(ShelfPagerAdapter shelfPagerAdapter) {
        this.adapter = shelfPagerAdapter;
    }


    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        //搜索框输入变更
        this.adapter.activity.searchKeyword = s.toString();
    }
}
