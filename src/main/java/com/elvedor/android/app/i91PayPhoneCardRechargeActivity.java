/*
 * Runs the first step of a phone-card recharge. It shows a grid of payment channels loaded from
 * ConfigManager under the name that getChannelName returns, and preselects the index saved under
 * "phonecardtype". The activity itself is the adapter's data source, serving payChannels through
 * getCount, getData and getObject. The next button sends the chosen PayChannelItem to
 * i91PayPhoneCardRechargeStep2 with request code 1000. Once a returned result sets needQuitOrNot,
 * this activity finishes and passes the flag back to its own caller, either on that result or on
 * the back key.
 */
package com.elvedor.android.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.elvedor.android.ui.AdapterDataSource;
import com.elvedor.android.util.ActionLauncher;
import com.elvedor.android.util.ConfigManager;
import com.elvedor.android.util.PayChannelItem;
import com.elvedor.android.util.PayChannelList;
import com.elvedor.android.util.ResourceUtil;
import com.elvedor.android.util.ToastUtil;

public class i91PayPhoneCardRechargeActivity  extends BaseActivity  implements View.OnClickListener, AdapterDataSource  {
	private String lastPhoneNumber = "";
	private String rechargeTitle = "移动话费充值";
	Button nextButton;
	private GridView operatorsGridView;
	int selectedOperatorIndex = 0;
	private PayChannelItem selectedChannel = null;
	protected PayChannelList payChannels = null;
	protected ChoosePayTypeDataWrapper payTypeData = null;
	protected i91PayChooseOperatorAdapter operatorAdapter = null;

	private void initViews() {
		initTitleBar();
		setTitleText(getString(ResourceUtil.getResourceId(
				this.getApplication(), "string", "i91pay_phonecard_recharge_title")));

		nextButton = (Button) findViewById(ResourceUtil
				.getResourceId(getApplication(), "id",
						"next_btn"));
		operatorsGridView = (GridView)findViewById(ResourceUtil.getResourceId(this.getApplication(), "id", "operators_gridview"));

		operatorAdapter = new i91PayChooseOperatorAdapter(this, this,
				getApplication());
		operatorsGridView.setAdapter(operatorAdapter);
		// The saved index is kept even when the list is empty; it is only pushed to the adapter as
		// the initial selection when the adapter has at least one item.
		selectedOperatorIndex = ActionLauncher.readInt("phonecardtype");
		if (operatorAdapter.getCount() > 0) {
			operatorAdapter.setInitialSelectedItem(selectedOperatorIndex);
		}
	}

	private void bindListeners() {
		operatorsGridView.setOnItemClickListener(new PhoneCardTypeItemClickListener(this));
		nextButton.setOnClickListener(this);
	}

	protected String getChannelName() {
		return "手机充值卡";
	}

	/**
	 * Returns null when getChannelName returns null; ConfigManager's lookup result is passed
	 * through unchanged and may also be null.
	 */
	protected PayChannelList loadChannelInfo() {
		String channelListName = getChannelName();
		if (channelListName==null)
			return null;
		PayChannelList pcList = ConfigManager.getInstance().getChannelList(
				channelListName);
		return pcList;
	}

	@Override
	public int getCount() {
		// A missing list or a missing item collection counts as empty, so the grid gets a count of
		// 0.
		if (payChannels != null && payChannels.items != null)
			return payChannels.items.size();
		else
			return 0;
	}

	@Override
	public ChoosePayTypeDataWrapper getData(int position) {
		// One wrapper is reused for every position and only its Name is overwritten, so a
		// previously returned result changes on the next call.
		if (payTypeData == null)
			payTypeData = new ChoosePayTypeDataWrapper();
		PayChannelItem pci = payChannels.items.get(position);
		payTypeData.Name = pci.Name;
		return payTypeData;
	}
	@Override
	public Object getObject(int position) {
		return payChannels.items.get(position);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A true extra from the child latches needQuitOrNot; a false or missing extra leaves an
		// earlier true value in place.
		if (data != null) {
			boolean finishAll = data.getBooleanExtra("needQuitOrNot", false);
			if (finishAll)
				this.needQuitOrNot = finishAll;
		}
		// Pass the quit request on to the calling activity
		if (needQuitOrNot) {
			if (data == null) {
				data = new Intent();
			}
			data.putExtra("needQuitOrNot", true);
			// -1 is Activity.RESULT_OK; the intent is created above when the child returned none,
			// so the flag still reaches the caller.
			setResult(-1, data);
			finish();
		} else
			super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onClick(View v) {
		if (v == nextButton) {
			// The number is saved whenever it is non-empty, even if the selection checks below
			// then reject the click.
			if (lastPhoneNumber != null && lastPhoneNumber.length() > 0)
				ActionLauncher.savePreference("lastphonenumber", lastPhoneNumber);
			if (selectedOperatorIndex<0) {
				ToastUtil.show(getString( ResourceUtil.getResourceId(
						getApplication(), "string", "i91pay_channel_info_error")
				));
				return;
			}
			// A null item from the adapter is reported with the same error toast as a negative
			// index.
			selectedChannel = (PayChannelItem) this.operatorAdapter.getItem(selectedOperatorIndex);
			if (selectedChannel != null) {
				Intent intent = new Intent(this,i91PayPhoneCardRechargeStep2.class);
				intent.putExtra("PayChannelItem", selectedChannel);
				startActivityForResult(intent, 1000);
			}
			else {
				ToastUtil.show(getString( ResourceUtil.getResourceId(
						getApplication(), "string", "i91pay_channel_info_error")
				));
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceUtil.getResourceId(this.getApplication(),
				"layout", "i91pay_rechargecard_recharge_step1"));
		// The channels are loaded before initViews, so the data-source methods have a list to read
		// once the adapter is built.
		payChannels = loadChannelInfo();
		initViews();
		bindListeners();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// With needQuitOrNot set, back is consumed and the activity finishes with the flag in its
		// result, as onActivityResult does; otherwise default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && needQuitOrNot) {
			result = true;
			Intent resultData = new Intent();
			resultData.putExtra("needQuitOrNot", needQuitOrNot);
			setResult(-1, resultData);
			finish();
		} else
			result = super.onKeyDown(keyCode, event);

		return result;
	}

}
