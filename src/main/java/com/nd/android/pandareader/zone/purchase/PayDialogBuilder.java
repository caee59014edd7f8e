/*
 * Builds the dialog shown for a ResultMessage that offers payment options. The dialog holds a
 * message, a Close button and a scrollable body with a description, a three-column grid of pay
 * items and an optional hint line. Each grid cell gets a PayItemClickListener bound to the created
 * dialog and the caller's CompletionCallback, and each icon loads asynchronously through
 * BitmapLoadCallback. The class is reached through a lazily created shared instance and keeps no
 * other state.
 */
package com.nd.android.pandareader.zone.purchase;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.android.pandareader.common.PayItem;
import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.common.request.ImageLoader;
import com.nd.android.pandareader.common.widget.dialog.CustomDialog;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

import java.util.ArrayList;

/**
 * 支付对话框构建者
 * 
 * @note 创建对话框，绑定数据
 */
public final class PayDialogBuilder {
	/**
	 * Created on the first getInstance call; the builder holds no per-dialog state, so one
	 * instance serves every dialog.
	 */
	private static PayDialogBuilder instance;

	public static PayDialogBuilder getInstance() {
		if (instance == null) {
			instance = new PayDialogBuilder();
		}
		return instance;
	}

	/**
	 * 根据结果消息，构建服务端通知的对话框
	 * 
	 * @param activity
	 *            创建对话框的活动
	 * @param imageLoader
	 *            payitem图标加载器
	 * @param msg
	 *            结果消息
	 * @param positiveListener
	 *            关闭按钮点击
	 * @param callback
	 *            支付完成回调
	 * @param showDialog
	 *            是否显示
	 * @return 已构建的对话框
	 */
	public DialogBuilder showPayDialog(Activity activity, ImageLoader imageLoader, ResultMessage msg, DialogInterface.OnClickListener positiveListener, CompletionCallback callback, boolean showDialog) {
		DialogBuilder builder = new DialogBuilder(activity);
		// A null message returns a builder with nothing set and shows no dialog.
		if (msg != null) {
			builder.setMessage(msg.getField2());
			builder.setPositiveButton(R.string.close, positiveListener);

			ScrollView scrollView = new ScrollView(activity);
			scrollView.setFadingEdgeLength(0);
			builder.setView(scrollView);

			// The dialog is created before the content so each PayItemClickListener can receive it
			// for dismissal; with showDialog false, the listeners get null.
			CustomDialog dlg = null;
			if (showDialog) {
				dlg = builder.create();
			}
			LinearLayout layout = new LinearLayout(activity);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setOnTouchListener(new ConsumeTouchListener());
			buildDialogContent(activity, layout, imageLoader, msg, dlg, callback);
			// If create already displayed the dialog, it is hidden with dismissQuietly and shown
			// again below, once the scroll view holds its content.
			if (dlg != null && dlg.isShowing()) {
				dlg.dismissQuietly();
			}

			scrollView.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// The dialog is not shown on a finishing activity or when showDialog was false.
			if (activity != null && !activity.isFinishing() && dlg != null) {
				dlg.show();
			}
		}
		return builder;
	}

	/**
	 * Fills sl with a padded vertical column: the getField3 description, then the pay-item grid,
	 * then the getField4 hint when it is not empty. Nothing is added when activity, sl or msg is
	 * null.
	 */
	private void buildDialogContent(Activity activity, LinearLayout sl, ImageLoader imageLoader, ResultMessage msg, CustomDialog dlg, CompletionCallback callback) {
		if (activity == null || sl == null || msg == null) {
			return;
		}
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		int pad = AppUtils.dpToPixels(6);
		layout.setPadding(pad, pad, pad, pad);
		sl.addView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView desc = new TextView(activity);
		desc.setTextColor(activity.getResources().getColor(R.color.uniform_black));
		desc.setTextSize(15);
		desc.setLineSpacing(AppUtils.dipToPixel(6), 1);
		desc.setText(msg.getField3());
		LinearLayout.LayoutParams desc_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		desc_params.gravity = Gravity.CENTER_VERTICAL;
		desc_params.leftMargin = desc_params.rightMargin = AppUtils.dpToPixels(9);
		layout.addView(desc, desc_params);

		LinearLayout payLayout = new LinearLayout(activity);
		payLayout.setOrientation(LinearLayout.VERTICAL);
		payLayout.setPadding(AppUtils.dpToPixels(10), 0, AppUtils.dpToPixels(10), 0);
		LinearLayout.LayoutParams table_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		table_params.gravity = Gravity.TOP;
		table_params.topMargin = AppUtils.dpToPixels(10);
		layout.addView(payLayout, table_params);

		ArrayList<PayItem> items = msg.getPayItems();
		if (items != null && !items.isEmpty()) {
			int n = items.size();
			// The row count is the item count divided by 3, rounded up. For example, 7 items give
			// 3 rows, and the last row holds one real cell and two placeholders.
			int row = n % 3 == 0 ? n / 3 : (n / 3 + 1);
			LinearLayout.LayoutParams item_layout_param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams space_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Weight 1 on the spacer views makes them share the leftover row width, so the three
			// cells spread evenly.
			space_params.weight = 1;
			for (int i = 0; i < row; i++) {
				LinearLayout lineLayout = new LinearLayout(activity);
				lineLayout.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams line_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				line_params.gravity = Gravity.TOP;
				// Every row except the first gets a 15 dp gap above it.
				line_params.topMargin = (i == 0) ? 0 : AppUtils.dpToPixels(15);
				payLayout.addView(lineLayout, line_params);

				for (int j = 0; j < 3; j++) {
					// Items fill rows left to right; for example, row 1 and column 2 give index 5.
					int index = i * 3 + j;
					View item = null;
					if (index < n) {
						PayItem payItem = items.get(index);
						// A null entry in the list becomes an invisible placeholder, the same as a
						// missing one.
						if (payItem != null) {
							item = buildPayItemView(activity, payItem, imageLoader);
							item.setTag(payItem);
							item.setOnClickListener(new PayItemClickListener(activity, dlg, payItem.getActionType(), payItem.getVisitCode(), callback));
						}
					}
					// Placeholders are made INVISIBLE rather than GONE, so they keep their width
					// and a short last row lines up with full rows.
					if (item == null) {
						item = buildPayItemView(activity, null, imageLoader);
						item.setVisibility(View.INVISIBLE);
					}
					lineLayout.addView(item, item_layout_param);
					// Spacers go only between cells: cell, spacer, cell, spacer, cell.
					if (j != 2) {
						lineLayout.addView(new LinearLayout(activity), space_params);
					}
				}
			}
		}

		// The hint line with its leading icon is added only when getField4 has text.
		if (!TextUtils.isEmpty(msg.getField4())) {
			TextView hintView = new TextView(activity);
			hintView.setGravity(Gravity.CENTER_VERTICAL);
			hintView.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.chapter_caption), null, null, null);
			hintView.setCompoundDrawablePadding(AppUtils.dpToPixels(3));
			hintView.setTextColor(activity.getResources().getColor(R.color.uniform_light_gray));
			hintView.setTextSize(11);
			hintView.setText(msg.getField4());
			LinearLayout.LayoutParams hint_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			hint_params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			hint_params.topMargin = AppUtils.dpToPixels(9);
			hint_params.leftMargin = AppUtils.dpToPixels(10);
			layout.addView(hintView, hint_params);
		}
	}

	/**
	 * Builds one grid cell: a 62 dp icon frame with a foreground drawable, a top-right badge when
	 * isLast, and a single-line name 70 dp wide that ends in an ellipsis. With a null payItem, the
	 * cell shows only the default background and no text, which is how placeholders are made.
	 */
	private View buildPayItemView(Activity activity, PayItem payItem, ImageLoader imageLoader) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setGravity(Gravity.CENTER);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layout_param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		FrameLayout frameLayout = new FrameLayout(activity);
		// The foreground drawable is painted over both the icon and the badge.
		frameLayout.setForeground(activity.getResources().getDrawable(R.drawable.btn_recharge_guide_selector));
		layout.addView(frameLayout, layout_param);

		FrameLayout.LayoutParams image_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		int side = AppUtils.dpToPixels(62);
		image_params.gravity = Gravity.CENTER;
		image_params.width = side;
		image_params.height = side;
		ImageView itemLogo = new ImageView(activity);
		// The default image stays if no loader is given or the loaded drawable is null; otherwise
		// BitmapLoadCallback replaces it.
		itemLogo.setImageResource(R.drawable.recharge_default_bg);
		if (payItem != null) {
			String logoUrl = payItem.getImageUrl();
			if (imageLoader != null) {
				imageLoader.submit(0, null, logoUrl, 0, new BitmapLoadCallback(itemLogo));
			}
		}
		itemLogo.setScaleType(ScaleType.FIT_XY);
		frameLayout.addView(itemLogo, image_params);

		if (payItem != null && payItem.isLast()) {
			ImageView newImageView = new ImageView(activity);
			newImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.recharge_last));
			FrameLayout.LayoutParams new_image_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			// The badge is pinned to the top-right corner of the icon frame.
			new_image_params.gravity = Gravity.TOP | Gravity.RIGHT;
			frameLayout.addView(newImageView, new_image_params);
		}

		TextView nameText = new TextView(activity);
		nameText.setWidth(AppUtils.dpToPixels(70));
		nameText.setGravity(Gravity.CENTER);
		if (payItem != null) {
			nameText.setText(payItem.getName());
		}
		nameText.setTextColor(activity.getResources().getColor(R.color.uniform_black));
		nameText.setTextSize(13);
		nameText.setEllipsize(TruncateAt.END);
		nameText.setSingleLine(true);
		LinearLayout.LayoutParams title_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		title_params.gravity = Gravity.CENTER_HORIZONTAL;
		title_params.topMargin = AppUtils.dpToPixels(5);
		layout.addView(nameText, title_params);

		return layout;
	}
}
