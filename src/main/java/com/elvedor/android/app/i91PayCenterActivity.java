/*
 * Pay center screen: shows the user's account header and a grid of the usable channels from one
 * configured channel group, and opens the screen or dialog for the chosen channel. onCreate reads
 * the requested payType, filters and sorts payTypes, builds the header and grid, and jumps
 * straight to a matching channel when one was requested. The activity is the grid's
 * AdapterDataSource, and PayCenterOnItemClickListener writes selectedPayType before calling
 * startPayTypeActivity. Each resume re-sorts the channels, reloads the last used channel and
 * installs the order callback. A zero global result code after a child screen closes the center
 * and notifies the pay callback.
 */
package com.elvedor.android.app;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvedor.android.open.i91pay;
import com.elvedor.android.protocol.SessionEntity;
import com.elvedor.android.protocol.listener.OrderCallback;
import com.elvedor.android.protocol.listener.UserInfoCallback;
import com.elvedor.android.protocol.account.RequestSender;
import com.elvedor.android.protocol.account.ResponseHandler;
import com.elvedor.android.ui.AdapterDataSource;
import com.elvedor.android.ui.PayWebsiteDialog;
import com.elvedor.android.util.ActionLauncher;
import com.elvedor.android.util.ConfigManager;
import com.elvedor.android.util.DeviceInfo;
import com.elvedor.android.util.DrawableSizeHelper;
import com.elvedor.android.util.PayChannelItem;
import com.elvedor.android.util.PayChannelList;
import com.elvedor.android.util.ResourceUtil;
import com.elvedor.android.util.SizeValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class i91PayCenterActivity extends BaseActivity implements AdapterDataSource {
	
	TextView pandaCoinView = null;
	TextView giftCoinView = null;
	private ImageView vipView;
	private ImageView avatarView;
	private RelativeLayout accountLayout = null;
	View panelNameView; 
	TextView passportIdView;
	private List unusedItems = null;
	int vipWidth = 0;
	int layoutWidth;
	
	private GridView payTypeGrid = null;
	i91PayGridPayTypeAdapter payTypeAdapter = null;
	
	/**
	 * Channel pay type requested by the launching intent; the default of -1 means no channel is
	 * opened automatically.
	 */
	private int payType = -1; 
	private boolean needQuitOrNot = false;
	
	Handler mainHandler = new Handler();
	
	private ArrayList payTypes = new ArrayList();
	/**
	 * Current channel: set to the first sorted channel by sortAndSelectDefault, replaced by
	 * selectPayTypeFromServer or a grid tap, and read by startPayTypeActivity.
	 */
	PayChannelList selectedPayType = null;
	/**
	 * Name of the last channel paid with, read from the lastpayid preference; getData flags the
	 * cell whose name equals it.
	 */
	private String lastPayId = null;
	
	/**
	 * One wrapper is reused by every getData call, so each call overwrites the previous result;
	 * callers must read its fields before asking for another position.
	 */
	private ChoosePayTypeDataWrapper payTypeData = null;
	
	protected void resetRechargeFlag() {
		rechargeFlag = false;
		UserInfo.getInstance().RechargeFlag = false;
	}
	
	Runnable refreshTask = new RefreshRunnable(this);
	private OrderCallback orderListener = new PayTypeCallbackListener(this);
	SessionEntity protocolManager = null;
	private UserInfoCallback userInfoListener = new UserInfoCallbackListener(this);
	PayCenterRefreshHandler refreshHandler = new PayCenterRefreshHandler(this);
	Handler updateHandler = new UpdateHandler(this);
	SizeValue avatarSize;
	
	/*
	 * (non-Javadoc)
	 * @see com.elvedor.android.app.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(ResourceUtil.getResourceId(getApplication(), "layout", "i91pay_pay_center"));
		
		this.resetRechargeFlag();
		
		readPayType();
		
		refreshPayTypes();
		
		initPayCenter();
		
		initAccountInfo();
		
		initGridView();
		
		// Only a non-negative payType triggers the automatic jump; if nothing in payTypes matches,
		// nothing is launched and the grid stays on screen.
		if (payType >= 0) { selectPayTypeFromServer(); }
		
	}
	
	private void initAccountInfo() {
		
		avatarSize = DrawableSizeHelper.getDrawableSize(ResourceUtil.getResourceId(getApplication(), "drawable", "default_big_avatar"));
		// Shrinks both sides of the default avatar size by dipToPx(5.0F) pixels; for example, if
		// that returns 10, an 80 by 80 drawable gives 70 by 70.
		avatarSize.height -= ActionLauncher.dipToPx(5.0F);
		avatarSize.width -= ActionLauncher.dipToPx(5.0F);
		
		View view = getLayoutInflater().from(this).inflate(ResourceUtil.getResourceId(getApplication(), "layout", "i91pay_account_basic_info"), null);
		
		i91PayOrderInfo orderInfo = PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo();
		passportIdView = (TextView)(view.findViewById(ResourceUtil.getResourceId(getApplication(), "id", "account_basicinfo_passportid")));
		passportIdView.setText(orderInfo.NickName);
		
		TextView pandaView = (TextView)view.findViewById(ResourceUtil.getResourceId(getApplication(), "id", "account_basicinfo_panda_coin"));
		pandaView.setText(String.valueOf(orderInfo.PandaCoins));
		pandaCoinView = pandaView;
		
		TextView giftView = (TextView)view.findViewById(ResourceUtil.getResourceId(getApplication(), "id", "account_basicinfo_gift_coin"));
		giftView.setText(String.valueOf(orderInfo.GiftCoins));
		giftCoinView = giftView;
		
		panelNameView = view.findViewById(ResourceUtil.getResourceId(getApplication(), "id", "panel_name"));
		ViewTreeObserver vto = panelNameView.getViewTreeObserver(); 
		vto.addOnGlobalLayoutListener(new AvatarLayoutListener(this));  
		
		avatarView = (ImageView)view.findViewById(ResourceUtil.getResourceId(getApplication(), "id", "account_basicinfo_avatar"));
		if (orderInfo.UserHeadImgBitmap != null) {
			avatarView.setImageBitmap(orderInfo.UserHeadImgBitmap);
		}
		vipView = (ImageView)(view.findViewById(ResourceUtil.getResourceId(getApplication(), "id", "account_basicinfo_vip")));
		if (orderInfo.UserVipLevelBitmap != null) {
			vipView.setImageBitmap(orderInfo.UserVipLevelBitmap);
		}
		
		accountLayout = (RelativeLayout)findViewById(ResourceUtil.getResourceId(getApplication(), "id", "account_layout"));
		accountLayout.addView(view);
		// The view was inflated without a parent, and addView gave it RelativeLayout params, which
		// is why the cast holds. The header is then stretched to the full display width in pixels.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
		params.width = getResources().getDisplayMetrics().widthPixels;
		view.setLayoutParams(params);
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Re-sorting on every resume also resets selectedPayType to the first channel, dropping
		// any earlier tap or automatic selection.
		sortAndSelectDefault();
		
		// Picks up a lastpayid written by a pay screen, such as the account-balance screen, so the
		// grid flags the channel just used.
		refreshLastPayId();
		
		ResponseHandler.getInstance().getHandler().setOrderCallback(orderListener);
		
		// Each resume assigns a new random CooperatorOrderSerial for the next order.
		PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo().CooperatorOrderSerial = "xmks" + UUID.randomUUID().toString();
	}
	
	final void refreshLastPayId() {
		lastPayId = ActionLauncher.getPreference("lastpayid");
		if (payTypeAdapter != null) payTypeAdapter.notifyDataSetChanged();
	}
	
	private void readPayType() {
		Intent intent = getIntent();
		payType = intent.getIntExtra("payType", -1);
	}
	
	private void reloadPayTypes() {
		refreshPayTypes();
	}
	
	private void initPayCenter() {
		
		TextView ttv = (TextView)findViewById(ResourceUtil.getResourceId(getApplication(), "id", "title_textview"));
		ttv.setText(getString(ResourceUtil.getResourceId(getApplication(), "string", "i91pay_recharge_title")));
		
		initTitleBar();
		 
		refreshPayTypes();
		
		String url = PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo().RequestUserInfoUrl;
		// User info is requested only for a non-empty URL, and userInfoListener is installed
		// before the request goes out.
		if(!TextUtils.isEmpty(url)) {
			ResponseHandler.getInstance().getHandler().setUserInfoCallback(userInfoListener);
			RequestSender.getInstance().sendRawRequest(this, url);
		} 
	}
	
	private void refreshPayTypes() {
		filterPayTypes();
		sortAndSelectDefault();
	}
	
	/**
	 * Rebuilds payTypes from the channel list of one named config group, dropping channels the
	 * device or account cannot use.
	 */
	private void filterPayTypes() {
		payTypes.clear();
		ArrayList list = ConfigManager.getInstance().getPayChannelGroup("熊猫币").channels;
		for (int i=0; i<list.size(); i++) {
			PayChannelList pc = (PayChannelList)list.get(i);
			// when DeviceInfo reports -1, SMS recharge and Unicom quick pay are hidden
			if (DeviceInfo.getCarrierType() == -1 && (TextUtils.equals(pc.name, "话费充值") || TextUtils.equals(pc.name, "联通快捷支付"))) { continue; }
			
			if (TextUtils.equals(pc.name, "91豆")) {
				// The account-balance channel appears only when the pay password status is not 0
				// and the balance is at least 1.0; a balance of 0.5, for instance, hides it.
				if (UserInfo.getInstance().mPayPasswordStatus == 0 || UserInfo.getInstance().mAccountTotalMoney < 1.0) { continue; }
			}
			payTypes.add(pc); 
		}
	}
	
	/**
	 * Sorts ascending by sortOrder and selects the lowest; sortOrders 3, 1 and 2 end as 1, 2, 3,
	 * with the sortOrder 1 channel selected. payTypes must hold at least one channel, since get(0)
	 * throws on an empty list.
	 */
	private void sortAndSelectDefault() {
		Collections.sort(payTypes, new PayChannelSortComparator(this));
		selectedPayType = (PayChannelList)payTypes.get(0);
	}
	
	private void initGridView() {
		payTypeGrid = (GridView)(findViewById(ResourceUtil.getResourceId(getApplication(), "id", "paycenter_gridview")));
		payTypeAdapter = new i91PayGridPayTypeAdapter(this, this, this.getApplication());
		payTypeGrid.setAdapter(payTypeAdapter);
		payTypeGrid.setOnItemClickListener(new PayCenterOnItemClickListener(this));
		payTypeGrid.scrollTo(0, 0);
	}
 
	private void reserved() {}
	
	private void showWebsiteRechargeDialog() {
		View layout = View.inflate(this, ResourceUtil.getResourceId(getApplication(), "layout", "i91pay_website_recharge"), null);
		Dialog dialog = new PayWebsiteDialog(this, layout);
		
		Button btn = (Button)layout.findViewById(ResourceUtil.getResourceId(getApplication(), "id", "ok"));
		btn.setOnClickListener(new WebsiteRechargeClickListener(this, dialog));

		dialog.show();
	}
	
	/**
	 * Walks payTypes in sorted order and opens the first channel whose configured PayType equals
	 * the requested payType; channels with no config item are skipped.
	 */
	private void selectPayTypeFromServer() {
		for (int i=0; i<payTypes.size(); i++) {
			PayChannelItem pci = ConfigManager.getInstance().getPayChannelItem(((PayChannelList)payTypes.get(i)).name);
			if (pci != null && pci.PayType == payType) {
				selectedPayType = (PayChannelList)payTypes.get(i);
				startPayTypeActivity();
				break;
			}
		}
	}
	
	/**
	 * Maps the selected channel's name to its screen by exact string match. The website channel
	 * opens a dialog and returns, and a name with no match launches nothing. Child screens get
	 * request code 1000 and the needQuitOrNot flag.
	 */
	final void startPayTypeActivity() {
		
		Class targetClass = null;
		
		if (TextUtils.equals("手机充值卡", selectedPayType.name)) { targetClass = i91PayPhoneCardRechargeActivity.class; } // 充值卡
		else if (TextUtils.equals("财付通", selectedPayType.name)) { targetClass = i91PayChooseMoneyOneClickActivtiy.class; } // 财付通支付
		else if (TextUtils.equals("支付宝", selectedPayType.name)) { targetClass = i91PayChooseMoneyAlipayActivtiy.class; } // 支付宝支付
		else if (TextUtils.equals("话费充值", selectedPayType.name)) { targetClass = i91PaySmsRechargeActivity.class; } // 短信充值
		else if (TextUtils.equals("储蓄卡", selectedPayType.name)) { targetClass = i91PayChooseMoneyCreditActivtiy.class; } //  借记卡
		else if (TextUtils.equals("信用卡", selectedPayType.name)) { targetClass = i91PayChooseMoneyVisaActivtiy.class; } // VISA 卡
		else if (TextUtils.equals("91网站", selectedPayType.name)) { showWebsiteRechargeDialog(); return; } // 91网站
		else if (TextUtils.equals("91豆", selectedPayType.name)) { targetClass = i91PayChooseMoneyBeanActivtiy.class; } // 91账户支付
		else if (TextUtils.equals("联通快捷支付", selectedPayType.name)) { targetClass = i91PayChooseMoneyUnicomQuickActivity.class; } // 联通快捷卡
		

		if (targetClass != null) {
			Intent it = new Intent(this, targetClass);
			it.putExtra("needQuitOrNot", needQuitOrNot);
			startActivityForResult(it,1000);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The decision uses the global result code from i91pay, not resultCode or requestCode. A
		// code of 0 closes the center and then reports to the pay callback; any other code keeps
		// the center open.
		int code = i91pay.getResultCode();
		if(code == 0) {
			finish();
			notifyPayCallback();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public int getCount() { return payTypes.size(); }

	@Override
	public ChoosePayTypeDataWrapper getData(int position) {
		if (payTypeData == null) { payTypeData = new ChoosePayTypeDataWrapper(); }
		
		payTypeData.Name = ((PayChannelList)payTypes.get(position)).name;
		payTypeData.ResKey = ((PayChannelList)payTypes.get(position)).resKey;
		payTypeData.KeyFlag = TextUtils.equals(((PayChannelList)payTypes.get(position)).name, lastPayId);
		return payTypeData;
	}

	@Override
	public Object getObject(int position) { return payTypes.get(position); }

	/**
	 * Applies avatar and VIP bitmaps that arrived after the header was built. Only a VIP bitmap
	 * records vipWidth and posts message 1000 to updateHandler. Any exception is printed and
	 * otherwise ignored.
	 */
	final void refreshAvatarAndVip() {
		
		try {
			
			i91PayOrderInfo info = PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo();
			if (info.UserHeadImgBitmap != null) {
				avatarView.setImageBitmap(info.UserHeadImgBitmap);
			}
			if (info.UserVipLevelBitmap != null) {
				vipView.setImageBitmap(info.UserVipLevelBitmap);
				vipWidth = info.UserVipLevelBitmap.getWidth();
				if (updateHandler != null) {
					updateHandler.sendEmptyMessage(1000);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void notifyPayCallback() {
		i91pay.IPayCallback listener = i91pay.getCallback();
		if(listener != null) {
			listener.onPayCallback(i91pay.getResultCode(), i91pay.getErrorMsg());
		}
	}
}
