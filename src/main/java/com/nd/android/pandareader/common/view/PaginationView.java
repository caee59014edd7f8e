/*
 * Displays a one-based page number for a zero-based index limited to the total.
 */
package com.nd.android.pandareader.common.view;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.nd.android.pandareader.util.AppUtils;

public class PaginationView extends FrameLayout
{
	private static final String TAG = AppUtils.getBracketedClassName(PaginationView.class);

    private TextView pageText;
    private int total;
    private int current;

	public void setPagination(int pageIndex)
    {
        // Clamps the index: with total 5, index 7 becomes 4 and shows "5", and index -2 shows "1".
        current = Math.max(pageIndex, 0);
        current = Math.min(current, total - 1);
		pageText.setText(String.valueOf(current + 1));
    }

	protected PaginationView()
	{
		super(null);
	}

}
