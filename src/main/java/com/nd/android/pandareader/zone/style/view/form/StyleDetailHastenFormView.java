/*
 * Shows hasten items as rows, each with a length label, a progress bar, a message and a ticket
 * count. A whole FormEntity adds a caption bar, with an optional tab button, above the rows of all
 * its StyleForm11 items. A lone StyleForm11 gets only its rows. Within one StyleForm11 every bar
 * shares the same maximum, the sum of all tickets, and the label columns share widths measured
 * from the longest strings, so rows line up.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.ndaction.ReaduserdoDataListener;
import com.nd.android.pandareader.zone.style.view.FormView;
import com.nd.android.wscc.R;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.NdDataConst;

public class StyleDetailHastenFormView extends FormView{
	
	private LinearLayout container;
	
	/**
	 * Created once per view and handed this instance.
	 */
	ReaduserdoDataListener hastenListener = new HastenActionListener(this);

	public StyleDetailHastenFormView(Context context) {
		this(context, null);
	}
	
	public StyleDetailHastenFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Enum<?> getFormStyle() {
		return NdDataConst.FormStyle.DETAIL_HASTEN;
	}

	@Override
	public final <E> void onShow(E data, Bundle bundle) {
	}

	@Override
	public final <E> void onBind(E data, Bundle bundle) {
		super.onBind(data, bundle);
		
		View content = null;
		if(data != null && data instanceof FormEntity){
			FormEntity groupForm = (FormEntity)data;
			// The container is reset here, so the null check below always creates a fresh one and
			// earlier rows never carry over.
			container = null;
			if (container == null) {
				container = new LinearLayout(getContext());
				container.setOrientation(LinearLayout.VERTICAL);
			}
			
			LinearLayout actionContainer = container;
			
			//加标题栏
			View bar = View.inflate(getContext(), R.layout.layout_comment_caption, null);
			TextView captionView = (TextView)bar.findViewById(R.id.caption);
			captionView.setText(groupForm.caption);
			TextView tabView = (TextView)bar.findViewById(R.id.tabBtnCaption);
			// With no tab caption the tab button is hidden; otherwise it shows the caption with
			// the hasten icon on its left and a click listener bound to this group.
			if (!TextUtils.isEmpty(groupForm.tabButtonCaption)) {
				tabView.setText(groupForm.tabButtonCaption);
				
				Drawable drawable = getResources().getDrawable(R.drawable.caption_cuigeng);
				if(drawable != null){
					//设置图片图片大小
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); 
					 //设置图片在文本框的左边  
					tabView.setCompoundDrawables(drawable, null, null, null);
					tabView.setCompoundDrawablePadding(AppUtils.dpToPixels(1));
				}
				
				tabView.setOnClickListener(new HastenTabClickListener(this, groupForm));
			}else {
				tabView.setVisibility(View.GONE);
			}
			addHolder(tabView, 2);
			
			addChildView(actionContainer, bar);
			
			// Every item in the list is cast to StyleForm11, so a group of this style must contain
			// only StyleForm11 items or the cast throws.
			if(groupForm != null && groupForm.style == NdDataConst.FormStyle.DETAIL_HASTEN){
				if(groupForm.dataItemList != null && !groupForm.dataItemList.isEmpty()){
					int count = groupForm.dataItemList.size();
					
					for(int i = 0; i < count; i++){
						FormEntity.StyleForm11 form11 = (FormEntity.StyleForm11)groupForm.dataItemList.get(i);
						addHastenItems(form11);
					}
				}
			}
			
			content = container;
		}
		else if (data != null && data instanceof FormEntity.StyleForm11) {
			// A single StyleForm11 gets a new container with no caption bar.
			FormEntity.StyleForm11 form11 = (FormEntity.StyleForm11)data;
			container = new LinearLayout(getContext());
			container.setOrientation(LinearLayout.VERTICAL);
			addHastenItems(form11);
			content = container;
		}
		
		setContent(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * Two passes are needed: the first finds the shared values and the second builds rows that use
	 * them. A null or empty child list adds nothing.
	 */
	private void addHastenItems(FormEntity.StyleForm11 form11){
		if(form11 != null && form11.childList != null && !form11.childList.isEmpty()){
			int count = form11.childList.size();
			int maxTicket = 0;
			String maxLength = "";
			String maxHasten = "";
			for(int j = 0; j < count; j++){
				FormEntity.StyleForm11.HastenInfo hasten = form11.childList.get(j);
				// This is the total of all tickets, not a maximum. For tickets 3, 12 and 5 it
				// becomes 20, and each bar then shows 3/20, 12/20 and 5/20.
				maxTicket += hasten.ticket;
				// Empty length strings are skipped. If every one is empty, maxLength stays "" and
				// measures as width 0.
				if (!TextUtils.isEmpty(hasten.length)) {
					maxLength = (maxLength.length() < hasten.length.length() ? hasten.length : maxLength);
				}
				
				// The widest ticket is chosen by digit count, and the first one wins ties; for 3,
				// 12 and 5 it is "12".
				maxHasten = (maxHasten.length() < String.valueOf(hasten.ticket).length() ? String.valueOf(hasten.ticket) : maxHasten);
			}
			
			for(int m = 0; m < count; m++){
				FormEntity.StyleForm11.HastenInfo hasten = form11.childList.get(m);
				addChildView(container, addChildDetail(hasten, maxLength, maxTicket, maxHasten));
			}
		}
	}
	
	/**
	 * Returns null for a null hasten, and addChildView then skips it.
	 */
	private View addChildDetail(FormEntity.StyleForm11.HastenInfo hasten, String maxLength, int maxTicket, String maxHasten){
		View view = null;
		if(hasten != null){
			Paint paint = new Paint();
			// The paint's text size of 14 is in pixels, and it is used only to measure the longest
			// strings so every row gets the same column widths.
			paint.setTextSize(14);
			
			//计算文本宽度
			float maxLenWidth = paint.measureText(maxLength);
			
			float maxHastenWidth = paint.measureText(getContext().getString(R.string.hasten_ticket, maxHasten));
	
			view = View.inflate(getContext(), R.layout.layout_hasten_item, null);
			
			TextView length = (TextView)view.findViewById(R.id.hasten_length);
			length.setText(hasten.length);
			LinearLayout.LayoutParams lengthLayout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The label width is the measured text width plus 30, converted through dpToPixels, so
			// it is the same for every row of one StyleForm11.
			lengthLayout.width = AppUtils.dpToPixels(30 + maxLenWidth);
			length.setLayoutParams(lengthLayout);
			
			int mHastenNum = maxTicket;
			int mHastenProgress = hasten.ticket;
			ProgressBar bar = (ProgressBar)view.findViewById(R.id.hasten_bar);
			// The bar's maximum is the group's ticket total and its progress is this row's
			// tickets.
			bar.setMax(mHastenNum);
			bar.setProgress(mHastenProgress);
			addHolder(bar, 2048);
			TextView message = (TextView)view.findViewById(R.id.hasten_message);
			message.setText(hasten.message);
			
			TextView ticket = (TextView)view.findViewById(R.id.hasten_ticket);
			ticket.setText(getContext().getString(R.string.hasten_ticket, hasten.ticket));
			LinearLayout.LayoutParams ticketLayout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The ticket column width is built from the widest formatted ticket string plus 25, in
			// the same way as the length column.
			ticketLayout.width = AppUtils.dpToPixels(25 + maxHastenWidth);
			ticket.setLayoutParams(ticketLayout);
		}
		return view;
	}
	
	/**
	 * Null parents or children are ignored, and children are added full width with wrap-content
	 * height.
	 */
	private static void addChildView(LinearLayout parent, View child){
		if (parent != null && child != null) {
			parent.addView(child, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}
}
