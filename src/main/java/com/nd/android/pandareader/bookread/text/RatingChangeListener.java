/*
 * Updates a TextView with the label matching the current rating whenever the rating bar changes.
 */
package com.nd.android.pandareader.bookread.text;

import android.widget.RatingBar;
import android.widget.TextView;

final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener
{
    final CommentActivity activity;
    private final TextView ratingText;
    private final String[] ratingLabels;

    RatingChangeListener(CommentActivity activity_, TextView ratingText_, String[] ratingLabels_)
    {
        this.activity = activity_;
        this.ratingText = ratingText_;
        this.ratingLabels = ratingLabels_;
    }

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
    {
        // The cast truncates, so 3.5 picks label 3; ratingLabels needs an entry for every whole
        // value from 0 up to the bar's maximum.
        int index = (int)rating;
        this.ratingText.setText(this.ratingLabels[index]);
    }
}
