/*
 * Lists, for a comment-approve group, the title of each user who approved, one plain text row per
 * user, in a vertical list. Each bind refills the same container, hides the style view's driver,
 * and sets the list as content. When data is not a FormEntity, the content is set to null.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.pandareader.zone.style.view.FormView;
import com.nd.android.pandareader.zone.style.view.StyleView;
import com.nd.android.wscc.R;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.NdDataConst;

/**
 * 点评赞一个
 */
public class StyleCommentApproveFormView extends FormView{
	
	/**
	 * The container is created once and reused across binds; each bind fills it with one row a
	 * user who approved.
	 */
	private LinearLayout container;

	public StyleCommentApproveFormView(Context context) {
		this(context, null);
	}
	
	public StyleCommentApproveFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Enum<?> getFormStyle() {
		return NdDataConst.FormStyle.COMMENT_APPROVE;
	}

	@Override
	public final <E> void onShow(E data, Bundle bundle) {
	}

	@Override
	public final <E> void onBind(E data, Bundle bundle) {
		super.onBind(data, bundle);
		View content = null;
		// Data of any other type skips list building, and null content is passed to setContent.
		if(data != null && data instanceof FormEntity){
			if (container == null) {
				container = new LinearLayout(getContext());
				container.setOrientation(LinearLayout.VERTICAL);
			}
			// The reused container keeps rows from earlier binds, so it is emptied first; without
			// this, rows would pile up on every rebind.
			container.removeAllViews();
			// one row for each user who approved an item (a negative item count leaves the list null)
			if (((FormEntity) data).dataItemList != null) {
				for (FormEntity.StyleForm item : ((FormEntity) data).dataItemList) {
					// Items that are not StyleForm16, or that have no user list, add no rows.
					if (item instanceof FormEntity.StyleForm16 && ((FormEntity.StyleForm16) item).userItems != null) {
						for (FormEntity.StyleForm16.ApproveUser user : ((FormEntity.StyleForm16) item).userItems) {
							TextView row = new TextView(getContext());
							row.setText(user.title);
							row.setTextColor(getResources().getColor(R.color.common_black));
							container.addView(row);
						}
					}
				}
			}
			
			//隐藏驱动
			StyleView styleView = getStyleView();
			// The driver is hidden only when a StyleView owns this form; the call is skipped
			// otherwise.
			if (styleView != null) {
				styleView.setDriverVisibility(View.GONE);
			}
			
			content = container;
		}
		setContent(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	}

}
