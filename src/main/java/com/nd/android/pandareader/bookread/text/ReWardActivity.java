/*
 * Lets the user choose a preset coin amount or type one, add a comment, and send the reward.
 * onCreate reads either an action URL or a bookId and resType pair, shows a waiting indicator and
 * starts ReWardInfoThread. initRewardViews reads rewardInfo, so it may run only after rewardInfo
 * has been set. submitReward validates through buildRewardUrl, then either starts
 * ReWardSubmitThread for the bookId form or posts a multipart body asynchronously for the action
 * URL form. selectedIndex, coinViews, rewardView and the three handlers are state shared with the
 * listener, thread and handler classes built here.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.common.request.RequestType;
import com.nd.android.pandareader.sync.FormParam;
import com.nd.android.pandareader.sync.RequestBodyBuilder;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.StringUtils;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdActionData;
import com.nd.netprotocol.NdRewardInfoData;

import java.net.URLEncoder;
import java.util.ArrayList;

public class ReWardActivity extends BaseActivity{
	/**
	 * A non-empty value selects the action URL submit path, and bookId and resType are then not
	 * read from the intent.
	 */
	String actionUrl;
	private String bookId;
	private String title;
	/**
	 * Defaults to true; false makes the comment hint the message text instead of a rewardComment
	 * entry.
	 */
	Boolean rewardFlag;
	ArrayList<View> coinViews = new ArrayList<View>();
	/**
	 * Six amounts laid out three per row, giving two rows in initRewardViews.
	 */
	static final int[] coinOptions = {50, 100, 500, 1000, 3000, 5000};
	/**
	 * Index 4 preselects 3000 coins; initRewardViews also selects index 4 and uses comments[4] as
	 * the hint, so these must change together.
	 */
	int selectedIndex = 4;
	NdRewardInfoData rewardInfo = null;
	/**
	 * Reset to 0 each time buildRewardUrl rejects an amount.
	 */
	long coinAmount = 0;
	/**
	 * Stays -1 when the intent has no resType or an action URL is given, and is then sent as -1.
	 */
	private int resType = -1;
	String message;
	
	private boolean pyhMode = false;
	
	View rewardView;
	ActionRouter actionManager;
	RequestHandler request;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward);
        
        Intent intent = getIntent();
        this.actionUrl = intent.getStringExtra("ndAction_url");
        rewardFlag = intent.getBooleanExtra("reward", true);
        if (StringUtils.isEmpty(this.actionUrl)) {
        	this.bookId = intent.getStringExtra("bookId");
        	this.resType = intent.getIntExtra("resType", -1);
        }
        this.title = intent.getStringExtra("pyh_title");
        
        pyhMode = intent.getBooleanExtra("", false);
        message = getString(R.string.reward_message_comment);
        if (pyhMode) {
        	message = getString(R.string.reward_message_comment_pyh);
        }
        
		// Shows the waiting indicator only if one is not already showing.
		if(!isWaiting()){
			showWaiting(false, 1);
		}
        
        new ReWardInfoThread(this).start();
    }
	
	Handler replyHandler = new ReWardResultHandler(this);
    
    Handler errorHandler = new ReWardSubmitHandler(this);

    /**
     * Receives message 2, posted 200 ms after finishSpecify.
     */
    Handler finishHandler = new ReWardFinishHandler(this);

    /**
     * Wires the buttons and edit fields, fills the user panel from rewardInfo, builds the coin
     * grid and adjusts window flags, then makes the panel visible. Requires rewardInfo to be
     * non-null, and the rewardComment array to have at least five entries.
     */
    static void initRewardViews(ReWardActivity activity) {
    	String[] comments = activity.getResources().getStringArray(R.array.rewardComment);
    	activity.rewardView = activity.findViewById(R.id.reward_main);
    	activity.rewardView.findViewById(R.id.tv_back).setOnClickListener(new ReWardCloseClickListener(activity));
    	activity.rewardView.findViewById(R.id.tv_send).setOnClickListener(new RewardButtonListener(activity));
    	activity.rewardView.findViewById(R.id.btn_recharge).setOnClickListener(new SessionCheckClickListener(activity));
    	((EditText) activity.rewardView.findViewById(R.id.editText_coin))
    			.setOnFocusChangeListener(new HintFocusListener(activity, comments));
    	EditText contentEdit = (EditText) activity.rewardView.findViewById(R.id.editText_content);
    	if (!activity.rewardFlag) {
    		contentEdit.setHint(activity.message);
    	} else {
    		// comments[4] matches the preselected index 4.
    		contentEdit.setHint(comments[4]);
    	}
    	contentEdit.setOnFocusChangeListener(new EditTextFocusListener(activity, contentEdit));
    	contentEdit.setOnTouchListener(new ReWardScrollTouchListener(activity));
    	ImageView avatar = (ImageView) activity.rewardView.findViewById(R.id.img_user);
    	// The avatar is requested at the pixel size of the default avatar drawable.
    	ScreenSize avatarSize = BitmapUtils.getResourceSize(R.drawable.default_avatar);
    	AppUtils.loadImageAsync(activity.rewardInfo.imgUrl, avatar, avatarSize.width, avatarSize.height);
    	((TextView) activity.rewardView.findViewById(R.id.tv_userName)).setText(activity.rewardInfo.userName);
    	((TextView) activity.rewardView.findViewById(R.id.tv_balance)).setText(activity.rewardInfo.coin);
    	activity.rewardView.findViewById(R.id.panel_content).setOnClickListener(new ReWardFocusClickListener(activity, contentEdit, avatar));
    	boolean highDensity;
    	// densityDpi above 240 (the high-density bucket) removes the selector panel's right
    	// padding and is also passed to the text size listener.
    	if (activity.getResources().getDisplayMetrics().densityDpi > 240) {
    		highDensity = true;
    	} else {
    		highDensity = false;
    	}
    	int offset = AppUtils.dpToPixels(-5.0F);
    	// For six options this is 6 / 3 - 1 = 1, so every row is at most lastRow.
    	int lastRow = coinOptions.length / 3 - 1;
    	LinearLayout coinLayout = (LinearLayout) activity.rewardView.findViewById(R.id.layout_coin_item);
    	LinearLayout rowLayout = null;
    	for (int index = 0; index < coinOptions.length; index++) {
    		int column = index % 3;
    		int row = index / 3;
    		// three coin items per row
    		if (column == 0) {
    			rowLayout = new LinearLayout(activity);
    			coinLayout.addView(rowLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    		}
    		LinearLayout item = (LinearLayout) View.inflate(activity, R.layout.meta_hasten_exchange_item, null);
    		// column is always 0 to 2, so every item shows its right line; only column 0 shows a
    		// left line and only row 0 a top line.
    		item.findViewById(R.id.line_right).setVisibility(column <= 2 ? View.VISIBLE : View.GONE);
    		item.findViewById(R.id.line_bottom).setVisibility(row <= lastRow ? View.VISIBLE : View.GONE);
    		item.findViewById(R.id.line_left).setVisibility(column == 0 ? View.VISIBLE : View.GONE);
    		item.findViewById(R.id.line_top).setVisibility(row == 0 ? View.VISIBLE : View.GONE);
    		if (highDensity) {
    			View panel = item.findViewById(R.id.panel_selector);
    			panel.setPadding(panel.getPaddingLeft(), panel.getPaddingTop(), 0, panel.getPaddingBottom());
    		}
    		View selector = item.findViewById(R.id.selector);
    		// Selectors are added in index order, so a position in coinViews equals the matching
    		// coinOptions index; refreshCoinSelection depends on this.
    		activity.coinViews.add(selector);
    		if (index == 4) {
    			selector.setSelected(true);
    		}
    		SkinManager.getInstance().applySkin(selector, false);
    		// Both the selector and its item get a listener carrying the same index.
    		selector.setOnClickListener(new ReWardCoinOptionClickListener(activity, index, comments));
    		item.setOnClickListener(new ReWardCoinOptionAltClickListener(activity, index, comments));
    		TextView scale = (TextView) item.findViewById(R.id.scale);
    		scale.setText(String.valueOf(coinOptions[index]));
    		// The text size is adjusted from a global layout callback, once the scale text has
    		// been measured.
    		scale.getViewTreeObserver().addOnGlobalLayoutListener(new ReWardTextSizeLayoutListener(activity, scale, highDensity, offset));
    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    		params.weight = 1.0F;
    		rowLayout.addView(item, params);
    	}
    	activity.actionManager = ActionRouter.forActivity(activity);
    	WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
    	// Clears the fullscreen flag only when it is set, so the status bar shows while this
    	// screen is open.
    	if ((attributes.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
    		attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
    		activity.getWindow().setAttributes(attributes);
    	}
    	activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    	activity.rewardView.setVisibility(View.VISIBLE);
    }

    /**
     * Nothing is sent when buildRewardUrl returns null, which happens after it has already shown a
     * toast.
     */
    static void submitReward(ReWardActivity activity) {
    	String url = activity.buildRewardUrl();
    	if (!StringUtils.isEmpty(url)) {
    		if (!activity.isWaiting()) {
    			activity.showWaiting(false, 1, true);
    		}
    		// An empty actionUrl uses the bookId URL on a worker thread; otherwise the action URL
    		// is posted together with the multipart body.
    		if (StringUtils.isEmpty(activity.actionUrl)) {
    			new ReWardSubmitThread(activity, url).start();
    		} else {
    			byte[] body = activity.buildRewardBody();
    			activity.request = new RequestHandler();
    			activity.request.postAsync(RequestType.ACT, url, NdActionData.class, new ReWardActionCallback(activity), body);
    		}
    	}
    }
    
    /**
     * Takes the typed amount if any, else the preset, and returns null after a toast when it is
     * invalid. Examples: empty field with index 4 gives 3000; "15" is rejected as under 20; "0" or
     * "-5" gets the amount hint; "abc" or a value above Integer.MAX_VALUE throws and gets the
     * not-enough toast.
     */
    final String buildRewardUrl() {
    	String url = null;
        
        int coin = 0;
        boolean abandon = false;
        if(selectedIndex >= 0 && selectedIndex < coinOptions.length) {
        	coin = coinOptions[selectedIndex];
        }
        EditText numberText = (EditText) rewardView.findViewById(R.id.editText_coin);
        String tmpNum = numberText.getText().toString();
        if(!TextUtils.isEmpty(tmpNum)) {
        	try {
        		// Integer.valueOf does not trim, so " 100" throws and is rejected.
        		coin = Integer.valueOf(tmpNum);
        	} catch (Exception e) {
        		Logger.debug(e);
        		Toast toast = Toast.makeText(this, R.string.reward_coin_not_enough, Toast.LENGTH_SHORT);
        		toast.setGravity(Gravity.CENTER, 0, 0);
        		toast.show();
        		coinAmount = 0;
        		abandon = true;
        	}
        }
        // A failed parse has already shown its toast and reset coinAmount, so no further check
        // runs and url stays null.
        if(abandon) {
        } else if(coin <= 0) {
        	Toast toast = Toast.makeText(this, R.string.reward_coin_hint, Toast.LENGTH_SHORT);
    		toast.setGravity(Gravity.CENTER, 0, 0);
    		toast.show();
    		coinAmount = 0;
    	} else if(coin < 20) {
    		Toast toast = Toast.makeText(this, R.string.reward_min_hint, Toast.LENGTH_SHORT);
    		toast.setGravity(Gravity.CENTER, 0, 0);
    		toast.show();
    		coinAmount = 0;
    	} else {
    		EditText contentEdit = (EditText) rewardView.findViewById(R.id.editText_content);
    		String contentValue = contentEdit.getText().toString();
    		// A blank or whitespace-only comment is replaced by the field's hint, so a comment is
    		// always sent when a hint exists.
    		if(TextUtils.isEmpty(contentValue) || TextUtils.isEmpty(contentValue.trim())) {
    			if(!TextUtils.isEmpty(contentEdit.getHint())) {
    				contentValue = contentEdit.getHint().toString();
    			}
    		}
    		if(StringUtils.isEmpty(actionUrl)) {
	    		StringBuffer sb = new StringBuffer(UrlUtils.appendDefaultParams(ServerUrls.pandaCommentQt1004Url));
	    		sb.append("&resType="); sb.append(resType);
	    		sb.append("&resId="); sb.append(this.bookId);
	    		// The one-argument URLEncoder.encode uses the platform default charset.
	    		sb.append("&content=");sb.append(URLEncoder.encode(contentValue));
	    		sb.append("&resCoin="); sb.append(coin);
	    		sb.append("");sb.append(ApplicationInit.channelId);
	    		url = sb.toString();
    		} else {
	    		// In the action form the coin is appended to the given URL and the default
	    		// parameters are added after it; the comment goes in the body instead.
	    		StringBuffer append = new StringBuffer(this.actionUrl);
	    		append.append("&coin=");append.append(coin);
	    		append.append("");append.append(ApplicationInit.channelId);
	    		url = UrlUtils.appendDefaultParams(append.toString());
    		}
    	}
    	return url;
    }
    
    /**
     * Builds the multipart body for the action URL post, using the same blank-comment fallback to
     * the hint as buildRewardUrl.
     */
    final byte[] buildRewardBody() {
    	EditText contentEdit = (EditText) rewardView.findViewById(R.id.editText_content);
		String contentValue = contentEdit.getText().toString();
		if(TextUtils.isEmpty(contentValue) || TextUtils.isEmpty(contentValue.trim())) {
			if(!TextUtils.isEmpty(contentEdit.getHint())) {
				contentValue = contentEdit.getHint().toString();
			}
		}
		byte[] aBody = null;
		try {
			// Content and title are included only when a title was passed; without one, the body
			// is an empty multipart and the comment is not sent.
			if(!TextUtils.isEmpty(title)) {
				FormParam paramContent = new FormParam("content", URLEncoder.encode(contentValue));
				FormParam paramTitle = new FormParam("title", URLEncoder.encode(title));
				aBody = RequestBodyBuilder.buildMultipart(paramContent, paramTitle);
			} else {
				aBody = RequestBodyBuilder.buildMultipart();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return aBody;
    }

    /**
     * Marks only the selector at selectedIndex as selected; each stored view is itself the
     * selector, and a view's findViewById returns the view itself when its id matches.
     */
    static void refreshCoinSelection(ReWardActivity activity) {
    	if (activity.coinViews != null && activity.coinViews.size() > 0) {
    		int size = activity.coinViews.size();
    		for (int i = 0; i < size; i++) {
    			View view = activity.coinViews.get(i);
    			if (view != null) {
    				view.findViewById(R.id.selector).setSelected(i == activity.selectedIndex);
    			}
    		}
    	}
    }

	@Override
	protected boolean finishSpecify() {
		// The keyboard is hidden first, and message 2 is posted 200 ms later so it is not sent
		// while the keyboard is still closing.
		AppUtils.hideSoftInput(rewardView);
		finishHandler.sendEmptyMessageDelayed(2, 200);
		
		return true;
	}
}
