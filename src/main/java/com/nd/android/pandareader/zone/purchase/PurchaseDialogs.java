/*
 * Builds the purchase prompt dialog and the batch-buy dialog in code, each assembled from an
 * optional offer grid, an optional auto-buy toggle row and, in the batch dialog, three
 * purchase-type rows placed in a scroll view. Offer data and the auto-buy flag are taken from
 * SaleDataHolder when it already holds them. Otherwise a readByte request is started, the
 * still-empty layout is returned at once, and that layout goes to a request handler together with
 * the arguments fillSaleSection or applyAutoBuyState take. The auto-buy checkbox keeps its
 * starting state in a BooleanHolder tag, and submitAutoBuyState compares it with the current
 * selection so that only a change is reported. The dialogs' cancel, confirm, close and key
 * listeners all receive the auto-buy row, the request handler and the work's ID and type.
 */
package com.nd.android.pandareader.zone.purchase;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.common.widget.dialog.CustomDialog;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareader.zone.style.ZoneStyleManager;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdSaleData;
import com.nd.netprotocol.NdSaleData.SaleInfo;

import java.util.ArrayList;

/**
 * 购买review弹出框及部分批量购买弹出框的创建
 */
public final class PurchaseDialogs {
	
	/**
	 * Fixed view ID set on the auto-buy layout so createPurchaseDialog can look it up with
	 * findViewById inside the offer holder; findViewById returns the first match, so no other view
	 * in that tree may use this ID.
	 */
	private final static int AUTOBUY_ID = 19890713;		// 自动购买的ID 
	/**
	 * View ID of the checkbox inside an auto-buy row; submitAutoBuyState finds it by this ID and
	 * reads both its selection and its BooleanHolder tag.
	 */
	private final static int AUTOBUY_CHECKBOX_ID = 19890927;	// 自动购买的选择按钮ID
	/**
	 * Tiles per grid row; fillSaleSection fills the last row up to this count with invisible
	 * placeholders so every row has the same columns.
	 */
	private final static int SALE_COLUMN_NUMBER = 3;	// 每行的优惠图块数
	// 自动购买的状态
	private final static int AUTO_UNSELECTED = 0;
	private final static int AUTO_SELECTED = 1;
	/**
	 * Hides the auto-buy layout; applyAutoBuyState ignores any value other than these three and
	 * leaves the views unchanged.
	 */
	private final static int AUTO_NOT_SHOW = 2;
	/**
	 * 合并Url的ID和类型
	 * @param url
	 * @param id 作品ID 
	 * @param type	作品类型
	 * @return
	 */
	public static String buildUrl(String url, String id, int type) {
		// Appends the two parameters as given; for example buildUrl("", "42", 1) yields
		// "&id=42&restype=1", the form submitAutoBuyState uses as its parameter string.
		return (new StringBuilder(url))
				.append("&id=" + id)
				.append("&restype=" + type)
				.toString();
	}

	/**
	 * 创建并添加优惠数据
	 * @param context 上下文
	 * @param bgContainer 外层容器 -- 可为null
	 * @param slot 标题区域的内边距
	 * @param hmargin 标题文字的左右边距
	 * @param listSlot 优惠图块区域的内边距
	 * @param vpadding 底部提醒文字的左边距
	 * @param handler 请求数据接口
	 * @param itemListener 每个优惠数据项Item的OnClickListener点击事件监听接口
	 * @param showContainer {@link #bgContainer}的显示与否设置
	 * @param loading 加载转圈
	 * @return 优惠部分的View
	 */
	private static View createSaleSection(Activity context, LinearLayout bgContainer, 
			Rect slot, int hmargin, Rect listSlot, int vpadding, RequestHandler handler, 
			OnClickListener itemListener, boolean showContainer, CustomDialog loading) {
		// This layout is returned in every case; when no cached data exists it has no children
		// until the request handler given below adds them.
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// 布局空余位置的事件阻断
		linearLayout.setOnTouchListener(new SaleSectionTouchListener());
		// Cached offers are drawn synchronously, so a later dialog can show them without a new
		// request.
		if (SaleDataHolder.getInstance().hasSaleData()) {
			fillSaleSection(
					SaleDataHolder.getInstance().getSaleData(), context,
					bgContainer, slot, hmargin, listSlot, vpadding, 
						showContainer, loading, itemListener, linearLayout);
		} else {
			// The URL comes from the style configuration with its marks resolved; an empty result
			// or a missing handler means no request, an empty section, and bgContainer left as it
			// was (hidden in the purchase dialog).
			final String url = ZoneStyleManager.resolveMarks(ZoneStyleManager.buildAction("readbyte", "pandamulitywmlurl"));
			if (handler == null || TextUtils.isEmpty(url))	return linearLayout;
			// The handler receives the same arguments fillSaleSection takes, including the layout
			// already returned, so a response can be placed into the view the dialog already
			// shows.
			ActionRouter.readByte(url, 
					new SaleActionHandler(handler, context, 
							bgContainer, slot, hmargin, listSlot, vpadding, showContainer, loading, itemListener, linearLayout));
		}
		return linearLayout;
	}
	/**
	 * 添加优惠数据
	 * @param data 返回的数据
	 * @param context 上下文对象
	 * @param bgContainer 最外层容器
	 * @param slot 标题区域的内边距
	 * @param hmargin 标题文字的左右边距
	 * @param listSlot 优惠图块区域的内边距
	 * @param vpadding 底部提醒文字的左边距
	 * @param showContainer 是否显示最外层容器
	 * @param loading 加载转圈
	 * @param itemListener 优惠数据Item项的Click监听接口
	 * @param linearLayout 添加到的容器
	 */
	static void fillSaleSection(
			NdSaleData data, 
			Activity context, LinearLayout bgContainer, 
			Rect slot, int hmargin, Rect listSlot, int vpadding, 
			boolean showContainer, CustomDialog loading, 
			OnClickListener itemListener, LinearLayout linearLayout) {
		// dataList may be null or empty; then no tiles are built, but the container is still made
		// visible when asked and the loading dialog is still closed.
		ArrayList<SaleInfo> saleInfos = data.dataList;
		// 是否显示最外层
		if (showContainer && bgContainer != null)
			bgContainer.setVisibility(LinearLayout.VISIBLE);
		// 判断是否有数据返回
		if (context != null && linearLayout != null && slot != null && listSlot != null && saleInfos != null && !saleInfos.isEmpty() && itemListener != null) {
			// 创建优惠数字图块
			LinearLayout relativeLayout = new LinearLayout(context);
			// Inner column holding, in order, the title, the tile grid and the hint text, padded
			// by slot.
			relativeLayout.setOrientation(LinearLayout.VERTICAL);
			relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
			relativeLayout.setPadding(slot.left, slot.top,
					slot.right, slot.bottom);
			linearLayout.addView(relativeLayout,
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, 
							LinearLayout.LayoutParams.WRAP_CONTENT));

			// 优惠方式
			String[] chapterSale = context.getResources().getStringArray(R.array.chapter_sale);
			// 章节优惠方式的提醒
			TextView textView = new TextView(context);
			textView.setTextColor(
					context.getResources().getColor(
							R.color.uniform_black));
			textView.setTextSize(18);
			// chapter_sale must hold at least two strings: index 0 is this title, index 1 the hint
			// shown below the grid.
			textView.setText(chapterSale[0]);
			LinearLayout.LayoutParams linearParams = 
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			linearParams.gravity = Gravity.CENTER;
			linearParams.leftMargin = hmargin;
			linearParams.rightMargin = hmargin;
			relativeLayout.addView(textView, linearParams);

			LinearLayout gridLayout = new LinearLayout(context);
			gridLayout.setOrientation(LinearLayout.VERTICAL);
			gridLayout.setPadding(listSlot.left, listSlot.top, listSlot.right, listSlot.bottom);
			linearParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linearParams.gravity = Gravity.TOP;
			linearParams.topMargin = AppUtils.dpToPixels(13);	// 设置与上面提醒文字的上距离
			relativeLayout.addView(gridLayout, linearParams);

			// Row count is the ceiling of count divided by SALE_COLUMN_NUMBER; for example 7
			// offers give 7 % 3 = 1, so 7 / 3 + 1 = 3 rows, the last holding one real tile and two
			// placeholders, while 6 offers give exactly 2 rows.
			int saleInfoCount = saleInfos.size();
			int saleInfoRowCount = (saleInfoCount % SALE_COLUMN_NUMBER == 0) ? saleInfoCount / SALE_COLUMN_NUMBER
					: (saleInfoCount / SALE_COLUMN_NUMBER + 1);
			/*
			 * 每个图块 + 空隙的面积
			 * 空隙按权重平分剩余宽度
			 */
			LinearLayout.LayoutParams saleInfoLayoutParams = 
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams saleMargetParams = 
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The spacer params carry weight 1 and sit between tiles only, so the two spacers per
			// row share the width left over by the three fixed-size tiles equally and the outer
			// tiles touch the row edges.
			saleMargetParams.weight = 1;
			for (int saleRowIndex = 0; saleRowIndex < saleInfoRowCount; ++ saleRowIndex) {
				LinearLayout horLayout = new LinearLayout(context);
				horLayout.setOrientation(LinearLayout.HORIZONTAL);
				// 创建每一行的控制参数
				linearParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				linearParams.gravity = Gravity.TOP;
				linearParams.topMargin = (saleRowIndex == 0) ? 0 : AppUtils.dpToPixels(10);	// 设置与上面同栏控件的位置距离
				// 将行加入到总的表格列表中
				gridLayout.addView(horLayout, linearParams);
				for (int saleColumnIndex = 0; saleColumnIndex < SALE_COLUMN_NUMBER; ++ saleColumnIndex) {
					View view = null;
					// Row-major index; for example row 1, column 2 maps to 1 * 3 + 2 = 5.
					int saleInfoIndex = saleRowIndex * SALE_COLUMN_NUMBER + saleColumnIndex;
					if (saleInfoIndex < saleInfoCount) {
						SaleInfo saleInfo = saleInfos.get(saleInfoIndex);
						// A null entry is handled like a missing one and becomes a placeholder, so
						// the remaining tiles keep their columns.
						if (saleInfo != null) {
							view = createSaleItem(context, saleInfo);
							// The offer itself is stored as the tag, which is how the single
							// shared itemListener can tell which tile was tapped.
							view.setTag(saleInfo);
							view.setOnClickListener(itemListener);
						}
					}
					if (view == null) {
						// 占位的不可见图块
						view = createSaleItem(context, new SaleInfo(4, "", "0", "0", ""));
						view.setVisibility(View.INVISIBLE);
					}
					// 填充图块格
					horLayout.addView(view, saleInfoLayoutParams);
					// 设置空格间隙
					if (saleColumnIndex != SALE_COLUMN_NUMBER - 1) {
						// 填充空白格(同横向控制器参数)
						horLayout.addView(new LinearLayout(context), saleMargetParams);
					}
				}
			}

			// 提醒信息
			TextView smallTextView = new TextView(context);
			smallTextView.setIncludeFontPadding(false);
			smallTextView.setTextColor(context.getResources().getColor(R.color.uniform_light_gray));
			smallTextView.setTextSize(11);
			smallTextView.setText(chapterSale[1]);
			linearParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linearParams.gravity = Gravity.TOP | Gravity.LEFT;
			linearParams.topMargin = AppUtils.dpToPixels(9);
			linearParams.leftMargin = vpadding;
			relativeLayout.addView(smallTextView, linearParams);

			// 分割线
			linearParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout line = new LinearLayout(context);
			line.setBackgroundResource(R.drawable.line_rank_style_repeat);
			// The bottom separator shows only when showContainer is false, as in the batch dialog
			// where more rows follow; the purchase dialog passes true and hides it.
			line.setVisibility((showContainer)? View.GONE : View.VISIBLE);
			linearLayout.addView(line, linearParams);
		}
		// 关闭提示框
		if (loading != null && loading.isShowing()) {
			// Runs whether or not tiles were built, so a showing loading dialog is closed once
			// this method is reached.
			loading.dismissSafely();
		}
	}

	/**
	 * 隐藏外层容器并关闭提示框
	 * @param bgContainer 最外层容器
	 * @param loading 加载转圈
	 */
	static void hideSaleSection(LinearLayout bgContainer, CustomDialog loading) {
		// Hides the holder instead of leaving an empty frame; both arguments may be null and are
		// then skipped.
		if (bgContainer != null)
			bgContainer.setVisibility(View.GONE);
		if (loading != null && loading.isShowing()) {
			loading.dismissSafely();
		}
	}

	/**
	 * 创建优惠数据的Item项
	 * @param context 上下文对象
	 * @param saleInfo 对应Item项的优惠数据
	 * @return
	 */
	private static View createSaleItem(Activity context, SaleInfo saleInfo) {
		// A tile is a frame whose foreground selector is drawn over a fixed-size text circle, plus
		// an optional discount badge pinned at the top right.
		FrameLayout frameLayout = new FrameLayout(context);
		frameLayout.setForeground(context.getResources().getDrawable(R.drawable.btn_sale_selector));
		// 数据
		TextView textView = new TextView(context);
		textView.setBackgroundResource(R.drawable.bg_sale_item);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(context.getResources().getColor(R.color.uniform_white));
		textView.setTextSize(15);
		// 为整百位数字添加换行
		String name;	// 所有展示给用户的文字设置
		try {
			// A line break follows the value when the name contains it and the value is a whole
			// number of at least 100; for example name "Get 100 off" with value "100" becomes "Get
			// 100\n off", value "50" leaves the name as it is, and every occurrence of the value
			// in the name is replaced.
			if (!TextUtils.isEmpty(saleInfo.name) && 
					!TextUtils.isEmpty(saleInfo.value) && saleInfo.name.indexOf(saleInfo.value) != -1 && 
						TextUtils.isDigitsOnly(saleInfo.value) && Integer.parseInt(saleInfo.value) >= 100)
				name = saleInfo.name.replace(saleInfo.value, String.valueOf(saleInfo.value) + "\n");
			else name = saleInfo.name;
		} catch (Exception e) {
			// Reached, for example, when a digits-only value is too long for an int and parseInt
			// throws; the unmodified name is then used.
			Logger.error(e);
			name = saleInfo.name;
		}
		textView.setText(name);
		SkinManager.getInstance().apply(textView, 8, false);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// 展示的优惠圆尺寸
		layoutParams.width = AppUtils.dpToPixels(66);
		layoutParams.height = AppUtils.dpToPixels(61);
		frameLayout.addView(textView, layoutParams);

		// 存在打折信息时添加打折符号
		if (!saleInfo.discount.equals("0")) {
			final ImageView imageView = new ImageView(context);
			// 打折信息
			String text = saleInfo.discount;
			// 获取打折信息底部背景图
			Drawable sourceDrawable = 
					context.getResources().getDrawable(R.drawable.bg_sale_item_discount);
			Bitmap discountStrBitmap = null;
			if (null != sourceDrawable &&
					(sourceDrawable instanceof BitmapDrawable)) {
				// 图像副本
				discountStrBitmap = 
						((BitmapDrawable) sourceDrawable).getBitmap().copy(Config.ARGB_8888, true);
				int discountStrBmpWidth = discountStrBitmap.getWidth();
				int discountStrBmpHeight = discountStrBitmap.getHeight();
				// 画布
				Canvas disCountStrCan = new Canvas(discountStrBitmap);
				disCountStrCan.save();
				// Android rotates clockwise about the top-left origin, so the new x axis runs
				// along the diagonal from the top-left toward the bottom-right of the badge.
				disCountStrCan.rotate(45);
				// 文字大小设置
				float textSize = AppUtils.applyDimension(2, 11.0f);
				// 画笔
				Paint textPaint = new Paint();
				textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
				textPaint.setSubpixelText(true);
				textPaint.setAntiAlias(true);
				textPaint.setTextAlign(Align.CENTER);
				textPaint.setTextSize(textSize);
				textPaint.setColor(context.getResources().getColor(
						R.color.sale_discount));
				// 参数依次为: 文字, 旋转后的x坐标(对角线长度的一半), y坐标, 画笔
				disCountStrCan.drawText(text, (float) Math.sqrt((
						discountStrBmpWidth * discountStrBmpWidth * 1.0f + discountStrBmpHeight * discountStrBmpHeight * 1.0f)) / 2.0f, -AppUtils.dipToPixel(3), textPaint);
				disCountStrCan.rotate(-45);
				disCountStrCan.save(Canvas.ALL_SAVE_FLAG);
				disCountStrCan.restore();
			}
			// When the drawable is not a BitmapDrawable the bitmap stays null and the ImageView
			// shows nothing.
			imageView.setImageBitmap(discountStrBitmap);
			FrameLayout.LayoutParams imageLayoutParams =
					new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			imageLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
			frameLayout.addView(imageView, imageLayoutParams);
		}
		return frameLayout;
	}
	
	/**
	 * 创建自动购买的部分
	 * @param context 上下文
	 * @param bgContainer 外层容器 -- 可为null
	 * @param slot 内边距
	 * @param handler 请求接口
	 * @param entityId 作品的ID
	 * @param entityType 作品的类型
	 * @param isDefaultSelected 默认选中
	 * @param showContainer  设置是否显示容器(bgContainer)
	 */
	private static View createAutoBuySection(Activity context,
			LinearLayout bgContainer, Rect slot, RequestHandler handler, final String entityId,
			final int entityType, final boolean isDefaultSelected, final boolean showContainer) {
		LinearLayout autoLayout = new LinearLayout(context);
		// The ID lets createPurchaseDialog find this layout later; the 57 dp minimum height keeps
		// the row's space open while the flag is still being fetched.
		autoLayout.setId(AUTOBUY_ID);
		autoLayout.setOrientation(LinearLayout.VERTICAL);
		// 拦截从上面传递下来的方法
		autoLayout.setOnTouchListener(new ConsumeOverlayTouchListener());
		autoLayout.setMinimumHeight(AppUtils.dpToPixels(57));
		// A flag cached for this work ID and type is applied at once; otherwise it is requested
		// from the server.
		if (SaleDataHolder.getInstance().hasFlag(entityId, entityType)) {
			applyAutoBuyState(SaleDataHolder.getInstance().getFlag(entityId, entityType), autoLayout, context, bgContainer, slot, showContainer);
		} else {
			// 如果没有相应URL, 不占高度
			if (TextUtils.isEmpty(ZoneStyleManager.getUrl("pandamulitywmlautourl"))) {
				// Without a configured URL the section collapses to zero height instead of leaving
				// an empty 57 dp gap.
				autoLayout.setMinimumHeight(AppUtils.dpToPixels(0));
			}
			final String performUrl = ZoneStyleManager.resolveMarks(ZoneStyleManager.buildAction("readbyte", "pandamulitywmlautourl"));
			// No handler or no resolved URL: the empty layout is returned as it is and no state is
			// ever applied to it.
			if (handler == null || TextUtils.isEmpty(performUrl)) return autoLayout;
			// The handler receives this layout and every argument applyAutoBuyState needs, plus
			// isDefaultSelected.
			ActionRouter.readByte(performUrl, 
					new SaleCodeActionHandler(handler, entityId, entityType, 
							autoLayout, context, bgContainer, slot, isDefaultSelected, showContainer));
		}
		return autoLayout;
	}
	/**
	 * 根据状态更新{@link #createAutoBuySection}创建的布局
	 * @param state 状态设置<br>
	 * 0:未选中的自动购买<br>
	 * 1:选中的自动购买<br>
	 * 2:隐藏
	 * @param autoLayout <code>createAutoBuySection</code>中的成员
	 * @param context 上下文
	 * @param bgContainer 外层容器 -- 可为null
	 * @param slot 内边距
	 * @param showContainer  设置是否显示容器(bgContainer)
	 */
	static void applyAutoBuyState(int state, LinearLayout autoLayout, Activity context, LinearLayout bgContainer, Rect slot, boolean showContainer) {
		// Rows are appended, never replaced, so applying state 0 or 1 twice to the same layout
		// adds a second row.
		switch(state) {
		// 显示未选中的自动购买
		case AUTO_UNSELECTED:
			// 是否显示最外层
			if (showContainer && bgContainer != null)
				bgContainer.setVisibility(LinearLayout.VISIBLE);
			addAutoBuyRow(context, autoLayout, slot, false);
			break;
		case AUTO_SELECTED:
			// 是否显示最外层
			if (showContainer && bgContainer != null)
				bgContainer.setVisibility(LinearLayout.VISIBLE);
			addAutoBuyRow(context, autoLayout, slot, true);
			break;
		case AUTO_NOT_SHOW:
			// Setting the layout GONE also makes submitAutoBuyState skip it, because that method
			// returns early for any row that is not VISIBLE.
			if (autoLayout != null)	autoLayout.setVisibility(View.GONE);
			break;
		default :
			break;
		}
	}
	/**
	 * 添加一个自动购买的行
	 * 内部方法
	 * @param context 上下文对象
	 * @param linearLayout 添加到该容器中
	 * @param slot 内边距
	 * @param isChecked 初始选择状态
	 */
	private static void addAutoBuyRow(Activity context, LinearLayout linearLayout, Rect slot, boolean isChecked) {
		// 判断参数是否有效
		if (context == null || linearLayout == null || slot == null) return;
		// 设置总容器的参数
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 添加分割线
		View line = new LinearLayout(context);
		// The separator comes first, then the padded horizontal row, both appended to the caller's
		// layout.
		line.setBackgroundResource(R.drawable.line_rank_style_repeat);
		linearLayout.addView(line, linearParams);
		LinearLayout relativeLayout = new LinearLayout(context);
		relativeLayout.setOrientation(LinearLayout.HORIZONTAL);
		relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
		relativeLayout.setPadding(slot.left, slot.top, slot.right, slot.bottom);
		linearLayout.addView(relativeLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// 文字控制
		String[] chapterSale = context.getResources().getStringArray(R.array.chapter_autobuy);
		// 竖状文字层
		LinearLayout mergerLayout = new LinearLayout(context);
		mergerLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams mergerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 makes the text column take all the width the checkbox at the right end does not
		// use.
		mergerParams.weight = 1;
		relativeLayout.addView(mergerLayout, mergerParams);

		// 标题
		TextView textView = new TextView(context);
		textView.setIncludeFontPadding(false);
		textView.setTextColor(
				context.getResources().getColor(R.color.uniform_black));
		textView.setTextSize(17);
		// chapter_autobuy must hold at least two strings: the title at index 0 and the description
		// at index 1.
		textView.setText(chapterSale[0]);
		mergerLayout.addView(textView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// 描述文字提示
		TextView descText = new TextView(context);
		descText.setIncludeFontPadding(false);
		descText.setTextColor(
				context.getResources().getColor(R.color.uniform_light_gray));
		descText.setTextSize(11);
		descText.setText(chapterSale[1]);
		linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams.gravity = Gravity.TOP;
		linearParams.topMargin = AppUtils.dpToPixels(6);
		mergerLayout.addView(descText, linearParams);

		// 自动购买的显示 - 是否选中
		TextView selectedView = new TextView(context);
		selectedView.setId(AUTOBUY_CHECKBOX_ID);
		selectedView.setBackgroundResource(R.drawable.checkbox_2_selector);
		// Text size 0 leaves only the selector background visible, so this view acts as a bare
		// checkbox.
		selectedView.setTextSize(0);
		// The BooleanHolder tag below keeps the starting value; at submit time submitAutoBuyState
		// compares it with isSelected(), so only a changed state is sent.
		selectedView.setSelected(isChecked);
		// 记录初始选择状态
		selectedView.setTag(new BooleanHolder(isChecked));
		selectedView.setOnClickListener(new ToggleSelectedListener());
		SkinManager.getInstance().apply(selectedView, 8, false);
		relativeLayout.addView(selectedView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * 创建各部分控件的列表
	 * @param autoSub 优惠部分的View(可为null)
	 * @param typeSub 自动购买部分的View(可为null)
	 * @param showContainer 是否显示三类购买方式
	 * @param typeSubListener 购买方式项的Click监听接口
	 */
	private static ArrayList<View> buildSectionViews(
			Activity context, View autoSub, View typeSub, boolean showContainer, 
			OnClickListener typeSubListener) {
		// List order is display order: the view passed as autoSub (both callers pass the offer
		// section), then the three purchase-type rows when showContainer is true, then the view
		// passed as typeSub.
		ArrayList<View> principalViewInfos = new ArrayList<View>();
		if (autoSub != null)
			principalViewInfos.add(autoSub);
		// 是否显示三类
		if (showContainer) {
			int[] strs = {R.array.chapter_free, R.array.chapter_charge, R.array.chapter_residual};
			int strArr = strs.length;
			for (int strIndex = 0; strIndex < strArr; ++ strIndex) {
				int strId = strs[strIndex];
				// Position 0, 1 or 2, matching the free, charge and residual arrays, is stored as
				// the tag so the shared typeSubListener can tell which row was tapped.
				IntHolder typeHolder = new IntHolder(strIndex);
				// 购买方式
				String[] styles = context.getResources().getStringArray(strId);
				FrameLayout sizeFrameLayout = new FrameLayout(context);
				// 标题
				TextView textView = new TextView(context);
				textView.setIncludeFontPadding(false);
				textView.setGravity(Gravity.TOP | Gravity.LEFT);
				textView.setBackgroundResource(R.drawable.bg_style_item_selector);
				textView.setTextColor(
						context.getResources().getColorStateList(
								R.color.uniform_black_red_selector));
				textView.setTextSize(17);
				textView.setText(styles[0]);
				textView.setPadding(AppUtils.dpToPixels(15), AppUtils.dpToPixels(7), 0, AppUtils.dpToPixels(30));
				textView.setTag(typeHolder);
				textView.setOnClickListener(typeSubListener);
				SkinManager.getInstance().apply(textView, 2, false);
				FrameLayout.LayoutParams frameParams = 
						new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				// The title fills the 57 dp frame and supplies the pressed background; the
				// description and arrow are added later and drawn over it, and the title's 30 dp
				// bottom padding leaves room for the description.
				frameParams.height = AppUtils.dpToPixels(57);
				sizeFrameLayout.addView(textView, frameParams);

				// 描述文字提示
				TextView descText = new TextView(context);
				descText.setIncludeFontPadding(false);
				descText.setTextColor(context.getResources().getColor(R.color.uniform_light_gray));
				descText.setTextSize(11);
				descText.setText(styles[1]);
				descText.setPadding(AppUtils.dpToPixels(15), 0, AppUtils.dpToPixels(30), 0);
				frameParams = 
						new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				frameParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
				frameParams.bottomMargin = AppUtils.dpToPixels(8);
				sizeFrameLayout.addView(descText, frameParams);

				// 右侧箭头
				TextView moreRightTextView = new TextView(context);
				moreRightTextView.setBackgroundResource(R.drawable.right_more_selector);
				moreRightTextView.setTextSize(0);
				frameParams = 
						new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				frameParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
				frameParams.rightMargin = 
						AppUtils.dpToPixels(15);
				sizeFrameLayout.addView(moreRightTextView, 
						frameParams);
				// 添加链接
				principalViewInfos.add(sizeFrameLayout);
				// Separators go only between rows, so the three rows get two separators.
				if (strIndex != strArr - 1) {
					// 分割线
					View autoLine = new LinearLayout(context);
					autoLine.setBackgroundResource(R.drawable.line_rank_style_repeat);
					principalViewInfos.add(autoLine);
				}
			}
		}
		if (typeSub != null)
			principalViewInfos.add(typeSub);
		return principalViewInfos;
	}
	
	/**
	 * 填充控件
	 * @param scrollView 容纳的容器
	 * @param viewInfos 要填充的控件列表 -- 可为null
	 */
	private static void fillScrollView(
			Activity context, ScrollView scrollView, ArrayList<View> viewInfos) {
		// Content is one vertical column; null entries in the list are skipped, and a null or
		// empty list leaves the column empty.
		scrollView.setFadingEdgeLength(0);
		// 滚动条中的布局
		LinearLayout body = new LinearLayout(context);
		body.setOrientation(LinearLayout.VERTICAL);
		// A ScrollView accepts only one direct child, so this method may run just once for each
		// ScrollView.
		scrollView.addView(body,
				new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT));
		// 填充表格
		if (viewInfos != null && !viewInfos.isEmpty()) {
			LinearLayout.LayoutParams linearParams = 
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
			for (View view : viewInfos) {
				if (view != null)
					// 添加控件到布局中
					body.addView(view, linearParams);
			}
		}
	}
	
	/**
	 * 创建购买界面
	 * @param context 上下文对象
	 * @param message 提示文字
	 * @param loadCallback	自动购买勾选项的点击回调
	 * @param styleAdapter 确定按钮使用
	 * @param pushStack 取消按钮及返回键使用
	 * @param itemListener 优惠数据Item项的Click监听接口
	 * @param handler 请求接口
	 * @param entityId 作品的ID
	 * @param entityType 作品的类型
	 * @param defaultSelected 是否创建自动购买部分(需已登录)
	 * @param showSale 是否显示优惠
	 * @return
	 */
	public static CustomDialog createPurchaseDialog(Activity context, String message, 
			SelectionListener loadCallback, ClickCallback styleAdapter, Task pushStack,
			OnClickListener itemListener, RequestHandler handler, String entityId, 
			int entityType, boolean defaultSelected, boolean showSale) {
		// The dialog is created before most of its content; views added to layout later still
		// appear because layout itself is the content view.
		DialogBuilder builder = new DialogBuilder(context);
		LinearLayout layout = new LinearLayout(context);
		builder.setContentView(layout);

		final CustomDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
	    final boolean showContainer = true;
	    // While a batch purchase task is running, the offer and auto-buy parts are not built, so
	    // the holder stays empty and hidden.
	    final boolean isBatchTaskAlive = BatchPurchaseHelper.isTaskAlive();
	    View saleSection = null;
	    View autoSub = null;
	    // The holder starts GONE and becomes visible only when fillSaleSection or
	    // applyAutoBuyState with state 0 or 1 is given it, so a prompt with neither shows no empty
	    // frame.
	    LinearLayout saleSectionHoler = new LinearLayout(context);
		saleSectionHoler.setOrientation(LinearLayout.VERTICAL);
		saleSectionHoler.setVisibility(View.GONE);
		if (!isBatchTaskAlive) {	// 没有在批量购买的过程中
			LinearLayout line = new LinearLayout(context);
			line.setBackgroundResource(R.drawable.dotted_line_repeat);
			saleSectionHoler.addView(line, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT));
	
			// 中间竖状兼容层
			LinearLayout saleBgContainer = new LinearLayout(context);
			saleBgContainer.setOrientation(LinearLayout.VERTICAL);
			saleBgContainer.setPadding(AppUtils.dpToPixels(10), AppUtils.dpToPixels(10), 
					AppUtils.dpToPixels(10), 0);
			saleSectionHoler.addView(saleBgContainer, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// 优惠方式
			if (showSale) {
				// 创建优惠数据
				// No loading dialog here: the offers arrive into this prompt, which must stay open.
				saleSection = createSaleSection(context, saleSectionHoler, 
						new Rect(0, AppUtils.dpToPixels(6), 0, AppUtils.dpToPixels(8)), AppUtils.dpToPixels(16), 
						new Rect(AppUtils.dpToPixels(10), 0, AppUtils.dpToPixels(10), 0), AppUtils.dpToPixels(9), 
						handler, itemListener, showContainer, null);
			}
			
			// 自动购买布局
			if (defaultSelected && SessionManager.isLoggedIn()) {
				// 自动购买信息的创建
				autoSub = createAutoBuySection(context, saleSectionHoler, 
						new Rect(AppUtils.dpToPixels(9), AppUtils.dpToPixels(7), AppUtils.dpToPixels(18), AppUtils.dpToPixels(8)),
						handler, entityId, entityType, showSale, showContainer);
			}
			// 控件填充
			ArrayList<View> viewInfos = buildSectionViews(
					context, saleSection, autoSub, false, null);
			// 外层滚动条
			ScrollView scrollView = new ScrollView(context);
			// showContainer is false here, so only the offer and auto-buy views go into the scroll
			// view and no purchase-type rows are added; showSale was passed to
			// createAutoBuySection as isDefaultSelected.
			fillScrollView(context, scrollView, viewInfos);
			scrollView.setBackgroundResource(R.drawable.bg_sale);
			saleBgContainer.addView(scrollView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}		// 在批量购买过程中，不需要内容
		
		// 自动购买标识码行
		View autoBuyCodeRow = saleSectionHoler.findViewById(AUTOBUY_ID);
		layout.setOrientation(LinearLayout.VERTICAL);

		// 监听接口的创建
		OnClickListener autoListener = new ToggleListener(loadCallback);
		// autoBuyCodeRow is null during a batch task or when no auto-buy section was built; the
		// confirm and cancel listeners receive it either way, along with the handler and the
		// work's ID and type.
		OnClickListener positiveListener = new ActionClickListener(
				context, autoBuyCodeRow, handler, entityId, entityType, styleAdapter);
		OnClickListener cancelListener = new TaskClickListener(
				context, autoBuyCodeRow, handler, entityId, entityType, pushStack);

		LinearLayout vBody = new LinearLayout(context);
		vBody.setOrientation(LinearLayout.VERTICAL);
		// 标题
		TextView textView = new TextView(context);
		textView.setTextSize(15);
		textView.setTextColor(context.getResources().getColor(R.color.uniform_black));
		textView.setLineSpacing(AppUtils.dipToPixel(6), 1);
		textView.setText(message);
		LinearLayout.LayoutParams linearParams = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams.leftMargin = AppUtils.dpToPixels(15);
		linearParams.rightMargin = linearParams.leftMargin;
		linearParams.topMargin = AppUtils.dpToPixels(12.5f);
		linearParams.bottomMargin = AppUtils.dpToPixels(6);
		vBody.addView(textView, linearParams);
		
		
		// 自动更新
		TextView autoSaveCheck = new TextView(context);
		autoSaveCheck.setGravity(Gravity.CENTER_VERTICAL);
		autoSaveCheck.setCompoundDrawablesWithIntrinsicBounds(context.getResources()
				.getDrawable(R.drawable.checkbox_2_selector), null, null, null);
		autoSaveCheck.setTextColor(context.getResources().getColor(
				R.color.uniform_light_gray));
		autoSaveCheck.setTextSize(14);
		autoSaveCheck.setText(R.string.syn_check_autopay_and_predownload);
		// The auto-pay checkbox starts selected, and its clicks go to a ToggleListener wrapping
		// loadCallback.
		autoSaveCheck.setSelected(true);
		autoSaveCheck.setOnClickListener(autoListener);
		SkinManager.getInstance().apply(autoSaveCheck, 64, false);
		linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams.leftMargin = AppUtils.dpToPixels(15);
		vBody.addView(autoSaveCheck, linearParams);

		// 底部按钮
		LinearLayout buttonBar = new LinearLayout(context);
		buttonBar.setOrientation(LinearLayout.HORIZONTAL);
		// The bar adds 9 dp padding on each side and every button adds 4.5 dp margins, so the
		// outer button edges sit 13.5 dp in and the two buttons are 9 dp apart.
		int leftAndRightMargin = AppUtils.dpToPixels(9);
		int topAndBottomMargin = AppUtils.dpToPixels(15);
		buttonBar.setPadding(leftAndRightMargin, topAndBottomMargin,
				leftAndRightMargin, topAndBottomMargin);
		vBody.addView(buttonBar, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// 独立按钮左右边距离
		leftAndRightMargin = AppUtils.dpToPixels(4.5f);
		// 构建按钮控件
		LinearLayout.LayoutParams buttonParams = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
						LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.leftMargin = leftAndRightMargin;
		buttonParams.rightMargin = leftAndRightMargin;
		// Both buttons share these params with weight 1, so they split the bar's width equally.
		buttonParams.weight = 1;

		// 取消按钮
		Button cancel = new Button(context);
		cancel.setBackgroundResource(R.drawable.adg_btn_selector);
		cancel.setGravity(Gravity.CENTER);
		cancel.setEllipsize(TruncateAt.END);
		cancel.setSingleLine(true);
		cancel.setTextSize(17);
		cancel.setTextColor(context.getResources().getColor(R.color.common_black));
		cancel.setText(R.string.cancel);
		cancel.setOnClickListener(cancelListener);
		buttonBar.addView(cancel, buttonParams);

		// 确定按钮
		Button positive = new Button(context);
		positive.setBackgroundResource(R.drawable.adg_btn_default_selector);
		positive.setGravity(Gravity.CENTER);
		positive.setEllipsize(TruncateAt.END);
		positive.setSingleLine(true);
		positive.setTextSize(17);
		positive.setTextColor(context.getResources().getColor(R.color.white));
		positive.setText(R.string.common_btn_confirm);
		positive.setOnClickListener(positiveListener);
		SkinManager.getInstance().apply(positive, 8, false);
		buttonBar.addView(positive, buttonParams);

		// The message, checkbox and buttons come first, and the offer holder is added below them.
		layout.addView(vBody, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.addView(saleSectionHoler, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// 返回键
		TaskKeyListener keyListener = 
				new TaskKeyListener(context, autoBuyCodeRow, handler, entityId, entityType, pushStack);
		// Title and key listener are set on the builder after create(); the key listener receives
		// the same arguments as the cancel listener.
		builder.setTitle(R.string.hite_humoral);
		builder.setOnKeyListener(keyListener);
		// A finishing Activity skips show(), but the dialog is still returned to the caller.
		if (context != null && !context.isFinishing())
			dialog.show();
		return dialog;
	}
	
	/**
	 * 创建批量购买的页面
	 * @param context 上下文对象
	 * @param saleItemListener 优惠数据Item项的Click监听接口
	 * @param typeItemListener 购买方式项的Click监听接口
	 * @param handler 请求接口
	 * @param entityId 作品的ID
	 * @param entityType 作品的类型
	 * @param defaultSelected 是否创建自动购买部分(需已登录)
	 * @param showSale 是否显示优惠
	 * @return
	 */
	public static CustomDialog createBatchBuyDialog(Activity context, OnClickListener saleItemListener, 
			OnClickListener typeItemListener, RequestHandler handler, String entityId, 
			int entityType, boolean defaultSelected, boolean showSale) {
		DialogBuilder builder = new DialogBuilder(context);
		View saleSection = null;
		View autoSub = null;
		builder.setTitle(R.string.batch_buy);
		// 自动购买部分
		if (defaultSelected && SessionManager.isLoggedIn()) {
			// In this dialog the auto-buy section has no outer container, and isDefaultSelected
			// and showContainer are both false.
			autoSub = createAutoBuySection(context, null, 
					new Rect(AppUtils.dpToPixels(15), AppUtils.dpToPixels(7), AppUtils.dpToPixels(15), AppUtils.dpToPixels(8)), 
						handler, entityId, entityType, false, false);
		}
		// The close listener and key listener receive the auto-buy section itself rather than a
		// lookup by ID; it may be null when the user is not logged in or defaultSelected is false.
		DialogConfirmListener closeListener = new DialogConfirmListener(context, autoSub, handler, entityId, entityType);
		final DialogKeyListener keyListener = new DialogKeyListener(context, autoSub, handler, entityId, entityType);
		builder.setNegativeButton(R.string.close, closeListener);
		builder.setOnKeyListener(keyListener);
		final ScrollView scrollView = new ScrollView(context);
		// The scroll view is set as content before create() and filled afterwards.
		builder.setContentView(scrollView);
		final CustomDialog dialog = builder.create();
		// 优惠信息的创建
		if (showSale) {
			// No outer container here, so fillSaleSection changes no container visibility, and
			// showContainer false keeps the separator under the offers visible.
			saleSection = createSaleSection(context, null,
					new Rect(0, AppUtils.dpToPixels(6), 0, AppUtils.dpToPixels(8)), AppUtils.dpToPixels(5), 
					new Rect(AppUtils.dpToPixels(20), 0, AppUtils.dpToPixels(20), 0), AppUtils.dpToPixels(15), 
					handler, saleItemListener, false, null);
		}
		// showContainer true inserts the three purchase-type rows between the offer section and
		// the auto-buy section.
		ArrayList<View> viewInfos = buildSectionViews(
				context, saleSection, autoSub, true, typeItemListener);
		fillScrollView(context, scrollView, viewInfos);
		// Activity未结束时才显示
		if (context != null && !context.isFinishing())
			dialog.show();
		return dialog;
	}

	/**
	 * 自动购买的选择状态与初始状态不同时，提交新的状态
	 * @param context 上下文对象
	 * @param autoBuyRow 自动购买部分 -- 可为null
	 * @param handler 请求接口
	 * @param entityId 作品的ID
	 * @param entityType 作品的类型
	 */
	static void submitAutoBuyState(Activity context, View autoBuyRow, RequestHandler handler, String entityId, int entityType) {
		// Nothing is sent for a missing or hidden row, for example after state 2 set it GONE.
		if (autoBuyRow == null || autoBuyRow.getVisibility() != View.VISIBLE) return;
		View selectedView = autoBuyRow.findViewById(AUTOBUY_CHECKBOX_ID);
		// The layout exists before its flag arrives; until addAutoBuyRow has run it holds no
		// checkbox, and nothing is sent.
		if (selectedView == null) return;
		Object tag = selectedView.getTag();
		// 初始选择状态
		boolean initSelected = (tag != null && tag instanceof BooleanHolder) ? ((BooleanHolder) tag).value : false;
		boolean selected = selectedView.isSelected();
		// XOR is true only when the state changed; for example initial false with selected true
		// sends statetype=1, initial true with selected false sends statetype=0, and an unchanged
		// state sends nothing.
		if ((initSelected ^ selected) && handler != null) {
			String url = ZoneStyleManager.resolveMarks(ZoneStyleManager.buildAction("readuserdo", "pandamulitywmlautoactionurl"));
			if (!TextUtils.isEmpty(url)) {
				// An empty base makes buildUrl return "&id=<id>&restype=<type>", and statetype is
				// appended to that string before it is passed to readUserDo.
				String params = buildUrl("", entityId, entityType);
				int stateType = selected ? 1 : 0;
				ActionRouter.readUserDo(context, url,
						new StringBuilder(params).append("&statetype=" + stateType).toString(),
						null, new NoopActionListener());
			}
		}
	}
}
