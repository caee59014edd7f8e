/*
 * Screen for giving month tickets to a book. onCreate reads the action URL, book id and resType
 * from the intent, shows a waiting indicator and starts TicketInfoLoader. setupMainView then fills
 * the page from ticketInfo, which must already be set, and builds one selectable option per
 * ticketDesc entry. The options share selectedIndex, itemViews, ticketNames and ticketHints with
 * sendTicket, which posts the chosen option and message, and with refreshSelection, which redraws
 * the selection.
 */
package com.nd.android.pandareader.bookread.text;

import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.sync.FormParam;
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
import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareader.common.request.RequestType;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdActionData;
import com.nd.netprotocol.RequestMonthTicketInfoNdData;

import java.net.URLEncoder;
import java.util.ArrayList;

public class TicketActivity extends BaseActivity {
	View ticketMainView;
	String actionUrl;
	String bookId;
	String resType;

	int[] amounts;
	String[] ticketNames;
	String[] ticketHints;
	RequestMonthTicketInfoNdData ticketInfo;
	/**
	 * Starts at 0 to match the first option, which setupMainView marks selected.
	 */
	int selectedIndex = 0;
	/**
	 * Holds selector views in option order, so entry i matches ticketNames[i] and ticketHints[i].
	 */
	ArrayList<View> itemViews = new ArrayList<View>();
	Handler layoutHandler;
	Handler messageHandler;
	long lastClickTime = 0;
	Handler resultHandler;

	public TicketActivity() {
		layoutHandler = new TicketResultHandler(this);
		messageHandler = new TicketNetErrorHandler(this);
		resultHandler = new TicketFinishHandler(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_ticket);
		amounts = new int[2];

		View titlebar = this.findViewById(R.id.titlebar);

		if (titlebar != null) {
			titlebar.getViewTreeObserver().addOnGlobalLayoutListener(new TicketLocationListener(this, titlebar));
		}

		Intent sourceIntent = getIntent();
		actionUrl = sourceIntent.getStringExtra("ndAction_url");
		bookId = sourceIntent.getStringExtra("bookId");
		// Any of these extras may be missing; setupMainView compares resType in a null-safe way.
		resType = sourceIntent.getStringExtra("resType");

		View backView = this.findViewById(R.id.tv_back);
		backView.setOnClickListener(new TicketCloseClickListener(this));

		// The check avoids showing a second waiting indicator over one already shown.
		if (!this.isWaiting()) {
			this.showWaiting(false, 1);
		}

		// The loader starts after the indicator is up. setupMainView reads ticketInfo, so it has
		// to follow the loader's result.
		TicketInfoLoader loader = new TicketInfoLoader(this);
		loader.start();
	}

	// 判断屏幕坐标是否位于标题栏顶部之上
	static boolean isAboveTitleBar(TicketActivity activity, int[] location) {
		// Compares screen y positions. With the title bar's top at y 75 and a point at y 40, 75 >
		// 40 gives true. A null or short location array, or no title bar, gives false.
		boolean above = false;

		if ((location != null) && (location.length >= 2)) {
			View titlebar = activity.findViewById(R.id.titlebar);
			if (titlebar != null) {
				int[] titleLocation = new int[2];
				titlebar.getLocationOnScreen(titleLocation);
				if (titleLocation.length >= 2) {
					above = titleLocation[1] > location[1];
				}
			}
		}

		return above;
	}

	// 填充月票主界面
	static void setupMainView(TicketActivity activity) {
		// Must run after ticketInfo is set, since every label below reads from it.
		activity.ticketMainView = activity.findViewById(R.id.ticket_main);
		activity.ticketMainView.findViewById(R.id.tv_send).setOnClickListener(new TicketRefreshClickListener(activity));
		activity.ticketMainView.findViewById(R.id.btn_recharge).setOnClickListener(new TicketRechargeClickListener(activity));

		ImageView avatarView = (ImageView) activity.ticketMainView.findViewById(R.id.img_user);
		ScreenSize avatarSize = BitmapUtils.getResourceSize(R.drawable.default_avatar);
		AppUtils.loadImageAsync(activity.ticketInfo.userImgSrc, avatarView, avatarSize.width, avatarSize.height);

		((TextView) activity.ticketMainView.findViewById(R.id.tv_userName)).setText(activity.ticketInfo.username);
		((TextView) activity.ticketMainView.findViewById(R.id.tv_balance))
				.setText(activity.getString(R.string.over_hasten_ticket, activity.ticketInfo.ticketCount));
		((TextView) activity.ticketMainView.findViewById(R.id.ticket_title))
				.setText(activity.getString(R.string.ticket_title, activity.ticketInfo.resname));
		// A resType of "6" labels the name as publisher. Any other or missing resType labels it as
		// author.
		if ((activity.resType != null) && activity.resType.equals(String.valueOf(6))) {
			((TextView) activity.ticketMainView.findViewById(R.id.ticket_author))
					.setText(activity.getString(R.string.ticket_publisher, activity.ticketInfo.author));
		}
		else {
			((TextView) activity.ticketMainView.findViewById(R.id.ticket_author))
					.setText(activity.getString(R.string.ticket_author, activity.ticketInfo.author));
		}
		((TextView) activity.ticketMainView.findViewById(R.id.ticket_currentCount)).setText(activity.ticketInfo.currentCount);
		((TextView) activity.ticketMainView.findViewById(R.id.ticket_monthRank)).setText(activity.ticketInfo.monthRank);
		((TextView) activity.ticketMainView.findViewById(R.id.ticket_monthLeave)).setText(activity.ticketInfo.monthLeave);

		EditText contentEdit = (EditText) activity.ticketMainView.findViewById(R.id.ticket_content);
		contentEdit.setOnFocusChangeListener(new TicketFocusChangeListener(activity));
		contentEdit.setOnTouchListener(new TicketTouchListener(activity));
		activity.ticketMainView.findViewById(R.id.panel_content)
				.setOnClickListener(new TicketFocusClickListener(activity, contentEdit, avatarView));

		// Options are built only when ticketDesc is present; otherwise this method leaves the
		// option arrays unset.
		if (activity.ticketInfo.ticketDesc != null) {
			// 每项格式为 "数量#提示"，项之间以 "|" 分隔
			String[] items = activity.ticketInfo.ticketDesc.split("\\|");
			int length = items.length;
			activity.ticketNames = new String[length];
			activity.ticketHints = new String[length];
			for (int i = 0; i < length; i++) {
				// Example: "10#Vote now|20" gives names 10 and 20, with the hint "Vote now" and an
				// empty hint, since the second entry has no #.
				String[] pair = items[i].split("#");
				activity.ticketNames[i] = pair[0];
				activity.ticketHints[i] = pair.length > 1 ? pair[1] : "";
			}

			boolean highDensity;
			// Above 240 dpi (DisplayMetrics.DENSITY_HIGH), the option panel loses its right
			// padding, and highDensity is passed to each label's fit listener.
			if (activity.getResources().getDisplayMetrics().densityDpi > 240) {
				highDensity = true;
			}
			else {
				highDensity = false;
			}
			// A negative margin of 5 dp, handed to each label's fit listener.
			int shrinkMargin = AppUtils.dpToPixels(-5.0F);
			// This is the last row index that gets a bottom line. Five options make rows 0 to 2
			// and lastRow 1, so the lone option in row 2 has none. Four options make rows 0 and 1,
			// and both get one.
			int lastRow = length / 2 - 1;
			LinearLayout container = (LinearLayout) activity.ticketMainView.findViewById(R.id.layout_coin_item);
			LinearLayout row = null;
			// 每行两项
			for (int index = 0; index < length; index++) {
				int column = index % 2;
				int rowIndex = index / 2;
				// A new row starts at every even index, which gives two options per row. With an
				// odd count, the last row holds one weighted option that takes the full width.
				if (column == 0) {
					row = new LinearLayout(activity);
					container.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				LinearLayout item = (LinearLayout) View.inflate(activity, R.layout.meta_hasten_item_1, null);
				item.findViewById(R.id.line_right).setVisibility(column <= 1 ? View.VISIBLE : View.GONE);
				item.findViewById(R.id.line_bottom).setVisibility(rowIndex <= lastRow ? View.VISIBLE : View.GONE);
				// Left and top lines appear only on the first column and the first row, so
				// neighbouring cells share one border instead of drawing two.
				item.findViewById(R.id.line_left).setVisibility(column == 0 ? View.VISIBLE : View.GONE);
				item.findViewById(R.id.line_top).setVisibility(rowIndex == 0 ? View.VISIBLE : View.GONE);
				if (highDensity) {
					View panel = item.findViewById(R.id.panel_selector);
					panel.setPadding(panel.getPaddingLeft(), panel.getPaddingTop(), 0, panel.getPaddingBottom());
				}
				View selector = item.findViewById(R.id.selector);
				activity.itemViews.add(selector);
				// The first option starts selected and its hint is shown, matching selectedIndex
				// 0.
				if (index == 0) {
					selector.setSelected(true);
					contentEdit.setHint(activity.ticketHints[0]);
				}
				SkinManager.getInstance().applySelectorSkin(selector, false);
				// Both the selector and the whole item respond to clicks with the same index and
				// input.
				selector.setOnClickListener(new TicketOptionClickListener(activity, index, contentEdit));
				item.setOnClickListener(new TicketOptionClickListenerAlt(activity, index, contentEdit));
				TextView scaleView = (TextView) item.findViewById(R.id.scale);
				scaleView.setText(activity.getString(R.string.ticket_urge_type, activity.ticketNames[index]));
				scaleView.getViewTreeObserver().addOnGlobalLayoutListener(
						new TicketTextFitListener(activity, scaleView, highDensity, shrinkMargin));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				params.weight = 1.0F;
				row.addView(item, params);
			}
		}

		activity.ticketMainView.setVisibility(View.VISIBLE);
	}

	// 提交月票，留言为空时使用提示文字
	static void sendTicket(TicketActivity activity) {
		if (!activity.isWaiting()) {
			activity.showWaiting(false, 1, true);
		}

		EditText contentEdit = (EditText) activity.ticketMainView.findViewById(R.id.ticket_content);
		String content = contentEdit.getText().toString();
		// Typed text with any non-blank character is sent as is. Otherwise a non-empty hint
		// replaces it, and failing that the raw text goes. Example: typed "  " with hint "Nice"
		// sends "Nice".
		String message = (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim()))
				|| TextUtils.isEmpty(contentEdit.getHint()) ? content : contentEdit.getHint().toString();

		byte[] postData = null;
		try {
			// The message is URL-encoded before it goes into the multipart body. ticketCount is
			// the selected option's name text, such as "10".
			postData = RequestBodyBuilder.buildMultipart(new FormParam("content", URLEncoder.encode(message)),
					new FormParam("ticketCount", activity.ticketNames[activity.selectedIndex]));
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// Default parameters are appended to the action URL, and TicketActionCallback receives the
		// parsed NdActionData.
		String requestUrl = UrlUtils.appendDefaultParams(activity.actionUrl);
		new RequestHandler().postAsync(RequestType.ACT, requestUrl, NdActionData.class, new TicketActionCallback(activity), postData);
	}

	// 刷新选中状态
	static void refreshSelection(TicketActivity activity) {
		if ((activity.itemViews != null) && (activity.itemViews.size() > 0)) {
			int size = activity.itemViews.size();
			for (int i = 0; i < size; i++) {
				View view = activity.itemViews.get(i);
				if (view != null) {
					// View.findViewById also matches the view itself, so this finds each stored
					// selector. Only the one at selectedIndex ends up selected.
					view.findViewById(R.id.selector).setSelected(i == activity.selectedIndex);
				}
			}
		}
	}

}
