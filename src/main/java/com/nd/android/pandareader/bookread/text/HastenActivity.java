/*
 * Shows a screen for spending tickets to urge a book, then sends the chosen amount to a server
 * action. onCreate reads the action URL, book id and resource type from the intent, shows a
 * waiting indicator and starts HastenUrgeInfoThread. showUrgeInfo then fills the views from
 * urgeInfo and builds a two-column grid of urge types. The grid's entries are stored as three
 * parallel arrays indexed by selectedIndex. sendHasten and updateSelection read those arrays and
 * views, so both depend on showUrgeInfo having run with a non-null urgeType.
 */
package com.nd.android.pandareader.bookread.text;

import com.nd.android.pandareader.common.request.RequestType;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.sync.RequestBodyBuilder;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.sync.FormParam;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdActionData;
import com.nd.netprotocol.RequestUrgeInfoNdData;

import java.util.ArrayList;

public class HastenActivity extends BaseActivity {
	View mainView;
	
	String actionUrl;
	String bookId;
	/**
	 * Parallel arrays: the same index holds one entry's title, code and minimum ticket count. They
	 * stay null unless showUrgeInfo finds a non-null urgeType.
	 */
	String[] urgeTypeTitles;
	String[] urgeTypeCodes;
	String[] urgeTypeCounts;

	/**
	 * Indexes the three arrays and itemViews; the default 0 matches the grid item that
	 * showUrgeInfo marks selected.
	 */
	int selectedIndex = 0;
	
	String resourceType;
	/**
	 * Holds each grid item's selector view in position order, so a list index equals the grid
	 * position.
	 */
	ArrayList<View> itemViews = new ArrayList<View>();
	
	long lastClickTime = 0L;
	RequestUrgeInfoNdData urgeInfo;
	Handler loadHandler = new HastenResultHandler(this);
	Handler sendHandler = new HastenErrorHandler(this);
	Handler resultHandler = new HastenFinishHandler(this);
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_hasten);
        Intent intent = getIntent();
		actionUrl = intent.getStringExtra("ndAction_url");
		bookId = intent.getStringExtra("bookId");
		resourceType = intent.getStringExtra("resType");
		findViewById(R.id.tv_back).setOnClickListener(new HastenCloseClickListener(this));
		// The guard keeps a second waiting indicator from being shown over one that is already up.
		if (!isWaiting()) {
			showWaiting(false, 1);
		}
		new HastenUrgeInfoThread(this).start();
    }

	/**
	 * Dereferences urgeInfo throughout, so it must be non-null before this runs.
	 */
	static void showUrgeInfo(HastenActivity activity) {
		activity.mainView = activity.findViewById(R.id.hasten_main);
		activity.mainView.findViewById(R.id.tv_send).setOnClickListener(new HastenDebounceClickListener(activity));
		activity.mainView.findViewById(R.id.btn_recharge).setOnClickListener(new HastenRechargeClickListener(activity));
		ImageView userImage = (ImageView) activity.mainView.findViewById(R.id.img_user);
		ScreenSize avatarSize = BitmapUtils.getResourceSize(R.drawable.default_avatar);
		AppUtils.loadImageAsync(activity.urgeInfo.userImgSrc, userImage, avatarSize.width, avatarSize.height);
		((TextView) activity.mainView.findViewById(R.id.tv_userName)).setText(activity.urgeInfo.userName);
		((TextView) activity.mainView.findViewById(R.id.tv_balance))
				.setText(activity.getString(R.string.over_hasten_ticket, activity.urgeInfo.ticketCount));
		EditText ticketInput = (EditText) activity.mainView.findViewById(R.id.hasten_ticket);
		ticketInput.setOnFocusChangeListener(new HastenFocusChangeListener(activity));
		ticketInput.setOnTouchListener(new HastenScrollTouchListener(activity));
		activity.mainView.findViewById(R.id.panel_content).setOnClickListener(new HastenFocusClickListener(activity, ticketInput, userImage));
		if (activity.urgeInfo.urgeType != null) {
			// entries are separated by '|', each entry is "title,code,count"
			String[] entries = activity.urgeInfo.urgeType.split("\\|");
			int length = entries.length;
			activity.urgeTypeTitles = new String[length];
			activity.urgeTypeCodes = new String[length];
			activity.urgeTypeCounts = new String[length];
			for (int index = 0; index < length; index++) {
				String[] parts = entries[index].split(",");
				activity.urgeTypeTitles[index] = parts[0];
				activity.urgeTypeCodes[index] = parts[1];
				activity.urgeTypeCounts[index] = parts[2];
			}
			((EditText) activity.mainView.findViewById(R.id.hasten_ticket)).setText(activity.urgeTypeCounts[activity.selectedIndex]);
			boolean highDensity;
			// 240 is the high-density bucket, so only displays above it take the padding change
			// below.
			if (activity.getResources().getDisplayMetrics().densityDpi > 240) {
				highDensity = true;
			} else {
				highDensity = false;
			}
			int scaleOffset = AppUtils.dpToPixels(-5.0F);
			// With length 4 this is 1, so rows 0 and 1 both show a bottom line.
			int lastRowIndex = length / 2 - 1;
			LinearLayout itemContainer = (LinearLayout) activity.mainView.findViewById(R.id.layout_coin_item);
			LinearLayout rowLayout = null;
			// items are laid out two per row
			for (int position = 0; position < length; position++) {
				int column = position % 2;
				int row = position / 2;
				// Each even position starts a new row; with an odd length the last row holds one
				// item, which takes the row's full weight.
				if (column == 0) {
					rowLayout = new LinearLayout(activity);
					itemContainer.addView(rowLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				LinearLayout itemLayout = (LinearLayout) View.inflate(activity, R.layout.meta_hasten_item_1, null);
				// Visibility 0 is VISIBLE and 8 is GONE. Column is only ever 0 or 1, so the right
				// line is always shown.
				itemLayout.findViewById(R.id.line_right).setVisibility(column <= 1 ? 0 : 8);
				itemLayout.findViewById(R.id.line_bottom).setVisibility(row <= lastRowIndex ? 0 : 8);
				// Left lines appear only in the first column and top lines only in the first row,
				// so neighbouring cells do not draw doubled borders.
				itemLayout.findViewById(R.id.line_left).setVisibility(column == 0 ? 0 : 8);
				itemLayout.findViewById(R.id.line_top).setVisibility(row == 0 ? 0 : 8);
				if (highDensity) {
					View selectorPanel = itemLayout.findViewById(R.id.panel_selector);
					// Only the right padding is dropped; the other sides keep their current
					// values.
					selectorPanel.setPadding(selectorPanel.getPaddingLeft(), selectorPanel.getPaddingTop(), 0, selectorPanel.getPaddingBottom());
				}
				View selector = itemLayout.findViewById(R.id.selector);
				SkinManager.getInstance().applySelectorSkin(selector, false);
				// Added in loop order, which keeps list index equal to the position passed to the
				// listeners below.
				activity.itemViews.add(selector);
				if (position == 0) {
					selector.setSelected(true);
				}
				// Both the selector and the whole item get a listener bound to the same position.
				selector.setOnClickListener(new HastenAmountClickListener(activity, ticketInput, position));
				itemLayout.setOnClickListener(new HastenPresetClickListener(activity, ticketInput, position));
				TextView scaleText = (TextView) itemLayout.findViewById(R.id.scale);
				scaleText.setText(activity.getString(R.string.hasten_urge_type, activity.urgeTypeTitles[position]));
				scaleText.getViewTreeObserver().addOnGlobalLayoutListener(new TextShrinkLayoutListener(activity, scaleText, highDensity, scaleOffset));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				params.weight = 1.0F;
				rowLayout.addView(itemLayout, params);
			}
		}
		((TextView) activity.mainView.findViewById(R.id.ticket_desc)).setText(activity.urgeInfo.ticketDesc);
		activity.mainView.setVisibility(View.VISIBLE);
	}

	/**
	 * Reads the arrays at selectedIndex, so it throws if showUrgeInfo never filled them.
	 */
	static void sendHasten(HastenActivity activity) {
		if (!activity.isWaiting()) {
			activity.showWaiting(false, 1, true);
		}
		String minCount = activity.urgeTypeCounts[activity.selectedIndex];
		String urgeCode = activity.urgeTypeCodes[activity.selectedIndex];
		String urgeTitle = activity.urgeTypeTitles[activity.selectedIndex];
		String ticketCount = ((EditText) activity.mainView.findViewById(R.id.hasten_ticket)).getText().toString();
		// Trimming is used only for the blank check; the untrimmed text is what gets parsed. So "
		// 5" passes here and then makes parseInt throw NumberFormatException.
		if (TextUtils.isEmpty(ticketCount) || TextUtils.isEmpty(ticketCount.trim())) {
			ticketCount = "0";
		}
		// Example: input 3 with minimum 5 shows the hint, hides the waiting indicator and sends
		// nothing. Blank input becomes 0 and fails any positive minimum.
		if (Integer.parseInt(ticketCount) < Integer.parseInt(minCount)) {
			TextView hintView = (TextView) activity.mainView.findViewById(R.id.send_hint);
			hintView.setText(activity.getString(R.string.send_hasten_hint, urgeTitle, minCount));
			hintView.setVisibility(View.VISIBLE);
			activity.hideWaiting();
		} else {
			byte[] postData = null;
			try {
				// The body is multipart form data with the typed count and the selected entry's
				// code.
				postData = RequestBodyBuilder.buildMultipart(new FormParam("ticketCount", ticketCount),
						new FormParam("urgeType", urgeCode));
			} catch (Exception e) {
				e.printStackTrace();
			}
			String url = UrlUtils.appendDefaultParams(activity.actionUrl);
			// The response is parsed as NdActionData and handed to HastenActionCallback.
			new RequestHandler()
					.postAsync(RequestType.ACT, url, NdActionData.class, new HastenActionCallback(activity), postData);
		}
	}

	/**
	 * Makes the selectors' selected state match selectedIndex and clears any minimum-count hint.
	 */
	static void updateSelection(HastenActivity activity) {
		if (activity.itemViews != null && activity.itemViews.size() > 0) {
			int size = activity.itemViews.size();
			for (int index = 0; index < size; index++) {
				View itemView = activity.itemViews.get(index);
				if (itemView != null) {
					// itemViews already holds the selector views. View.findViewById returns the
					// view itself when its id matches, so this finds the selector either way.
					itemView.findViewById(R.id.selector).setSelected(index == activity.selectedIndex);
				}
			}
		}
		// mainView is null until showUrgeInfo runs, so the hint is only touched after that.
		if (activity.mainView != null) {
			TextView hintView = (TextView) activity.mainView.findViewById(R.id.send_hint);
			hintView.setText(null);
			hintView.setVisibility(View.GONE);
		}
	}
}
