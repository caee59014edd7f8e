package com.nd.android.pandareader.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nd.android.pandareader.zone.style.view.FormView;
import com.nd.android.pandareader.zone.style.view.StyleView;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.NdDataConst;

/**
 * 点评赞一个
 */
public class StyleCommentApproveFormView extends FormView{
	
	/**
	 * The container is created once and reused across binds. It is left empty, so this form only
	 * contributes spacing and hides the driver.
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
		if(data != null && data instanceof FormEntity){
			if (container == null) {
				container = new LinearLayout(getContext());
				container.setOrientation(LinearLayout.VERTICAL);
			}
			
			//隐藏驱动
			StyleView styleView = getStyleView();
			if (styleView != null) {
				// The style view's driver is hidden whenever this form is bound.
				styleView.setDriverVisibility(View.GONE);
			}
			
			content = container;
		}
		// Here -1, -2 are MATCH_PARENT width and WRAP_CONTENT height.
		setContent(content, new FrameLayout.LayoutParams(-1, -2));
	}

}
