/*
 * Drives the sign-in and recommendation screen. It inflates the layout, sizes a book grid from the
 * screen, loads pages of recommended books and builds the sign-in calendar. loadNextBooks sends a
 * request through bookLoader; SignDataListener stores the result in books and calls showBooks or
 * showLoadError. requestSign submits a SignDetailRunnable to the same loader. Package-private
 * fields are read and changed directly by the listener and handler classes. After onResume
 * releases the loader, loading and sign requests are skipped.
 */
package com.nd.android.pandareader.bookread.text;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareader.common.StatusBarUtil;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.page.PageController;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdDataHelper;

import java.util.ArrayList;

public class SignInPage extends PageController
{
	private LinearLayout container;
	Button replaceButton;
	private View rootView;
	private PageGridConfig gridConfig;
	private View emptyView;
	private ScrollView scrollView;
	private String requestKey;
	/**
	 * Counts pages loaded with items. The next request asks for pageIndex + 1.
	 */
	int pageIndex = 0;
	private ScreenSize defaultCover;
	private View.OnClickListener replaceListener = new ReplaceClickListener(this);
	/**
	 * Loads book lists and covers and runs sign runnables. It is null after onResume, which turns
	 * loadNextBooks, requestSign and the sign button into no-ops.
	 */
	AsyncImageLoader bookLoader;
	/**
	 * The current page of books from SignDataListener. Whether it is empty decides between the
	 * full error view and a toast in showLoadError.
	 */
	ArrayList<BookInfoItem> books;
	View recommendView, signTable, driver;
	LinearLayout signLayout;
	View loginPanel, logoutPanel;
	TextView signTextView;
	Button signButton;
	View signedPanel;
	/**
	 * The calendar item marked as today by showSignInfo, or null when today falls outside the
	 * shown window. SignHandler animates it.
	 */
	View todayView;
	/**
	 * The 1-based day treated as today: the signed-day count plus one.
	 */
	int signedDays;
	public SignInPage()
	{
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Stays null without an activity. showBooks then returns early, and loadNextBooks asks for
		// 0 cells.
		PageGridConfig config = null;
		super.onCreate(savedInstanceState);

		rootView = View.inflate(activity, R.layout.label_recommend, null);
		Activity context = activity;
		if(context != null)
		{
			DisplayMetrics displayMetrics = ApplicationInit.appContext.getResources().getDisplayMetrics();
			ScreenSize coverSize = BitmapUtils.getResourceSize(R.drawable.cover_background);
			int screenHeight = displayMetrics.heightPixels;
			// On this one model, 60 pixels are taken off the usable height.
			if(Build.MODEL.equals("Kindle Fire"))
			{
				screenHeight -= 60;
			}
			int statusBarHeight = StatusBarUtil.getStatusBarHeight(context);
			int coverHeight = coverSize.height;
			AppUtils.applyDimension(2, 12F);
			int itemSize;
			// Cell size: 130 units on screens over 960 pixels tall, otherwise 135.
			if(screenHeight > 960)
			{
				itemSize = (int)AppUtils.applyDimension(2, 130F);
			}
			else
			{
				itemSize = (int)AppUtils.applyDimension(2, 135F);
			}
			// Rows that fit are the height left after the status bar and 44 and 50 units, divided
			// by the cell size. At least one row is always kept.
			int rowCount = Math.max(1, (screenHeight - statusBarHeight - (int)AppUtils.applyDimension(1, 44F)
					- (int)AppUtils.applyDimension(1, 50F)) / itemSize);
			// Three columns split the width evenly, e.g. 720 / 3 = 240 pixels, with the remainder
			// dropped.
			int columnWidth = displayMetrics.widthPixels / 3;
			// Example: a 1280-pixel screen, a 50-pixel status bar, margins of 88 and 108 pixels
			// and 4 rows give (1280 - 50 - 88 - 108) / 4 = 258 pixels per row.
			int rowHeight = (screenHeight - statusBarHeight - (int)AppUtils.applyDimension(1, 44F)
					- (int)AppUtils.applyDimension(1, 54F)) / rowCount;
			config = new PageGridConfig(rowCount, columnWidth, itemSize, rowHeight);
		}
		gridConfig = config;
		// The favorite book ids are sent with every book-list request.
		this.requestKey = BookTextHelper.getFavoriteBookIds();
		// Passed to BookTextHelper.loadImage for each cover.
		defaultCover = BitmapUtils.getResourceSize(R.drawable.shelf_default_cover);
		bookLoader = AsyncImageLoader.create();

		emptyView = rootView.findViewById(R.id.none);
		// As a clickable view, the error panel consumes touches itself.
		emptyView.setClickable(true);
		emptyView.findViewById(R.id.reloadbtn).setOnClickListener(new RetryClickListener(this));
		emptyView.setVisibility(View.GONE);
		scrollView = (ScrollView)rootView.findViewById(R.id.scrollView);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setFadingEdgeLength(0);
		scrollView.setHorizontalFadingEdgeEnabled(false);
		scrollView.setFillViewport(true);
		scrollView.setVisibility(View.VISIBLE);

		container = (LinearLayout)rootView.findViewById(R.id.container);
		container.setOrientation(LinearLayout.VERTICAL);
		replaceButton = (Button)rootView.findViewById(R.id.replace);
		replaceButton.setOnClickListener(replaceListener);

		recommendView = rootView.findViewById(R.id.tabel_recommend);
		signTable = rootView.findViewById(R.id.tabel_sign);
		driver = rootView.findViewById(R.id.driver);
		signLayout = (LinearLayout)rootView.findViewById(R.id.layout_sign);
		loginPanel = rootView.findViewById(R.id.panel_login);
		signTextView = (TextView)rootView.findViewById(R.id.tv_sign);
		logoutPanel = rootView.findViewById(R.id.panel_logout);
		signButton = (Button)rootView.findViewById(R.id.btn_sign);
		SkinManager.getInstance().applyButtonSkin(signButton, false);
		signedPanel = rootView.findViewById(R.id.panel_signed);
		// Called last, after every view reference is set. It makes the first book request and,
		// when NdDataHelper.needSignIn() is true, the first sign query, and both of their results
		// use these views.
		onBackPressed();
	}

	@Override
	public void onActiveChanged(boolean active) 
	{
		super.onActiveChanged(active);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Each call requests the next page, so repeated calls step through pages as loads succeed.
		loadNextBooks();
		if(NdDataHelper.needSignIn())
		{
			// Shows the waiting state and is not a first sign.
			requestSign(true, false);
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The page's waiting state is hidden when it is destroyed.
		hideWaiting();
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		// Clears the books and releases the loader. With bookLoader null, loadNextBooks and
		// requestSign do nothing. SidebarActivity calls this from its onDestroy only.
		if(books != null)
		{
			books.clear();
		}
		if(bookLoader!= null)
		{
			bookLoader.release();
			bookLoader = null;
		}
		if(container != null)
		{
			// Removes the book cells. With books cleared too, a later showLoadError shows the full
			// error view.
			container.removeAllViews();
		}
	}
	
	//查询签到信息
	private void requestSign(boolean enableShowWaiting, boolean isFirstSign)
	{
		if(bookLoader != null)
		{
			// Flags go to SignDetailRunnable: (true, false) from onBackPressed, (false, true)
			// after a login result.
			bookLoader.submit(new SignDetailRunnable(this, enableShowWaiting, isFirstSign));
		}
	}

	static void postToUiThread(SignInPage page, Runnable runnable)
	{
		// With no activity or no runnable, the runnable is dropped and never runs.
		if(page.activity != null && runnable != null)
		{
			page.activity.runOnUiThread(runnable);
		}
	}

	/** Marks today's item signed with the sign animation; the tip shows when it ends. */
	final void updateTodayCoin(View view, String tip)
	{
		if (view != null && activity != null)
		{
			Animation animation = AnimationUtils.loadAnimation(activity, R.anim.sign_anim);
			animation.setAnimationListener(new SignAnimationListener(this, tip, view));
			View imageView = view.findViewById(R.id.imgv);
			if (imageView != null)
			{
				imageView.clearAnimation();
				imageView.startAnimation(animation);
			}
		}
		else if (!TextUtils.isEmpty(tip))
		{
			// With no view or activity to animate, the tip appears at once as a long toast. An
			// empty tip shows nothing.
			ToastHelper.showLong(tip);
		}
	}

	//显示签到信息
	static void showSignInfo(SignInPage page, ArrayList list, int days, boolean showAnimation, boolean signedToday, boolean loggedIn)
	{
		// Example: days = 3 makes day 4 today.
		page.signedDays = days + 1;
		// With a null or empty list, the calendar row keeps its old items, but the panels and
		// button below are still updated.
		if(page.signLayout != null && list != null && !list.isEmpty())
		{
			page.todayView = null;
			page.signLayout.removeAllViews();
			int size = list.size();
			int count;
			int start;
			// Logged in with more than five rewards, the five-day window follows days. With days
			// <= 1 it starts at day 1. With days + 3 > size it shows the last five, from size - 4.
			// Otherwise it starts at days - 1. For size 7 and days 3, the window is days 2 to 6.
			// For days 5, 5 + 3 = 8 > 7, so the window is days 3 to 7.
			if(size > 5 && loggedIn)
			{
				if(days - 1 <= 0)
				{
					count = 5;
					start = 1;
				}
				else if(days + 3 > size)
				{
					start = size - 4;
					count = 5;
				}
				else
				{
					count = 5;
					start = days - 1;
				}
			}
			else
			{
				// Logged out, or with five or fewer rewards, the window covers the first min(size,
				// 5) days from day 1.
				count = size > 5 ? 5 : size;
				start = 1;
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			params.weight = 1F;
			for(int i = 0; i < count; i++)
			{
				//0: 未到的天, 1: 当天, 2: 已过的天
				int state;
				// Each day is compared with signedDays: equal means today, lower means past. When
				// logged out, every day counts as not yet reached.
				if(loggedIn)
				{
					if(start + i == page.signedDays)
					{
						state = 1;
					}
					else if(start + i < page.signedDays)
					{
						state = 2;
					}
					else
					{
						state = 0;
					}
				}
				else
				{
					state = 0;
				}
				int day = start + i;
				// The list is 0-based and days are 1-based, hence the - 1. Each element must be a
				// String, or the cast throws.
				String reward = (String)list.get(start + i - 1);
				View view;
				if(page.activity != null)
				{
					view = View.inflate(page.activity, R.layout.style_sign_item, null);
					TextView dayView = (TextView)view.findViewById(R.id.day);
					if(dayView != null)
					{
						dayView.setText(page.activity.getString(R.string.comment_sign_day, Integer.valueOf(day)));
					}
					TextView rewardView = (TextView)view.findViewById(R.id.get);
					if(rewardView != null)
					{
						rewardView.setText(reward);
					}
					switch(state)
					{
					case 1:
					{
						// Today gets the sign image and becomes todayView. Unlike past days,
						// imgv_right is not made visible.
						ImageView imageView = (ImageView)view.findViewById(R.id.imgv);
						if(imageView != null)
						{
							imageView.setImageResource(R.drawable.comment_sign_font);
						}
						SkinManager.getInstance().applyImageSkin(imageView, false);
						page.todayView = view;
					}
						break;
					case 2:
					{
						ImageView imageView = (ImageView)view.findViewById(R.id.imgv);
						if(imageView != null)
						{
							imageView.setImageResource(R.drawable.comment_sign_font);
						}
						ImageView rightView = (ImageView)view.findViewById(R.id.imgv_right);
						if(rightView != null)
						{
							rightView.setVisibility(View.VISIBLE);
						}
						SkinManager.getInstance().applyImageSkin(imageView, false);
					}
						break;
					default:
						break;
					}
				}
				else
				{
					// Without an activity nothing is inflated, so the row stays empty.
					view = null;
				}
				if(view != null)
				{
					page.signLayout.addView(view, params);
				}
			}
		}
		if(page.loginPanel != null)
		{
			// loginPanel shows only when logged in, logoutPanel only when logged out.
			page.loginPanel.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
		}
		if(page.signTextView != null && page.activity != null)
		{
			// The counter shows days itself, one less than signedDays.
			page.signTextView.setText(page.activity.getString(R.string.comment_sign_accumulate, Integer.valueOf(days)));
		}
		if(page.logoutPanel != null)
		{
			page.logoutPanel.setVisibility(!loggedIn ? View.VISIBLE : View.GONE);
		}
		if(page.signButton != null)
		{
			// The button is hidden once today is signed.
			page.signButton.setVisibility(signedToday ? View.GONE : View.VISIBLE);
			page.signButton.setText(loggedIn ? R.string.comment_sign : R.string.comment_login);
			// Logged in, the button signs in through signListener. Otherwise it reads as login and
			// opens the login screen through loginListener.
			page.signButton.setOnClickListener(loggedIn ? page.signListener : page.loginListener);
		}
		if(page.signedPanel != null)
		{
			page.signedPanel.setVisibility(signedToday ? View.VISIBLE : View.GONE);
		}
		// Runs only when requested and when all three views exist. The table and the
		// recommendation view start one table height above their place and slide down over 700 ms,
		// the reverse of SignHandler's 9111002 slide.
		if(showAnimation && page.signTable != null && page.recommendView != null && page.driver != null)
		{
			page.signTable.measure(0, 0);
			int height = page.signTable.getMeasuredHeight();
			TranslateAnimation animation = new TranslateAnimation(0F, 0F, -height, 0F);
			animation.setDuration(700L);
			TranslateAnimation animation1 = new TranslateAnimation(0F, 0F, -height, 0F);
			animation1.setDuration(700L);
			page.signTable.setVisibility(View.VISIBLE);
			page.driver.setVisibility(View.VISIBLE);
			page.signTable.clearAnimation();
			page.signTable.startAnimation(animation);
			page.recommendView.clearAnimation();
			page.recommendView.startAnimation(animation1);
		}
		if(signedToday && page.handler != null)
		{
			// When today is already signed, message 9111001 plays the sign animation on todayView
			// one second later.
			page.handler.sendEmptyMessageDelayed(9111001, 1000L);
		}
	}
	
	//从服务器拉取书籍数据
	void loadNextBooks()
	{
		if(bookLoader != null)
		{
			// Asks for page pageIndex + 1, sending the grid's cell count (0 without a grid) and
			// requestKey. The result arrives in dataListener.
			String url = BookTextHelper.buildBookListUrl(pageIndex + 1, gridConfig!= null ? gridConfig.getCellCount() : 0, requestKey);
			bookLoader.loadData(url, this.dataListener);
		}
	}
	
	//更新书籍显示
	public final void showBooks()
	{
		// These views switch before the guard below, so the grid shows even when there is nothing
		// to draw.
		if(this.emptyView != null)
		{
			this.emptyView.setVisibility(View.GONE);
		}
		if(this.scrollView != null)
		{
			this.scrollView.setVisibility(View.VISIBLE);
		}
		if(replaceButton != null)
		{
			replaceButton.setVisibility(View.VISIBLE);
		}
		BookInfoItem item;
		View view;
		TextView textView;
		int newValue;
		ImageView imageView;
		Activity context = activity;
		LinearLayout parentView = container;
		PageGridConfig gridConfig2 = gridConfig;
		ArrayList<BookInfoItem> books2 = books;
		if(context == null || parentView == null || gridConfig2 == null || books2 == null || books2.isEmpty())
		{
			return;
		}
		// Each call rebuilds the grid, so the previous page's cells are removed.
		parentView.removeAllViews();
		int columns = gridConfig2.getColumns();
		int rows = gridConfig2.getRows();
		// Names get getPadding() minus 6 units of width and are shortened in the middle.
		int nameWidth = (gridConfig2.getPadding() - (int)AppUtils.applyDimension(1, 6F));
		int bookCount = books2.size();
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, gridConfig2.getPageSize(), 1F);
		layoutParams2.leftMargin = (int)AppUtils.applyDimension(1, 10F);
		layoutParams2.rightMargin = (int)AppUtils.applyDimension(1, 10F);
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1F);
		// Each outer pass adds one horizontal strip, getPageSize() tall with getRows() cells. Book
		// j = col * rows + i, so with 3 cells per strip the second strip holds books 3 to 5.
		for(int col = 0; col < columns; col++)
		{
			LinearLayout bookContainer = new LinearLayout(context);
			bookContainer.setOrientation(LinearLayout.HORIZONTAL);
			bookContainer.setGravity(Gravity.CENTER_VERTICAL);
			parentView.addView(bookContainer, layoutParams2);
			for(int i = 0; i < rows; i++)
			{
				int j  = col * rows + i;
				if(j < bookCount)
				{
					item = books2.get(j);
					view = View.inflate(context, R.layout.shelf_book_layout, null);
					view.setTag(item);
					view.setOnClickListener(bookClickListener);
					textView = (TextView)view.findViewById(R.id.book_name);
					textView.setSingleLine(true);
					textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
					textView.setText(item.bookName);
					newValue = nameWidth;
					ViewGroup.LayoutParams layoutParams3 = textView.getLayoutParams();
					layoutParams3.width = newValue;
					textView.setLayoutParams(layoutParams3);
					imageView = (ImageView)view.findViewById(R.id.shelf_cover);
					imageView.setImageResource(R.drawable.default_cover_guess);
					BookTextHelper.loadImage(imageView, bookLoader, item.imageUrl, defaultCover);
				}
				else
				{
					// Slots past the last book get an empty layout, so every strip holds the same
					// number of weighted cells.
					view = (View)new LinearLayout(context);
				}
				bookContainer.addView(view, layoutParams1);
			}
		}
	}
	
	//请求书籍失败提示
	public final void showLoadError()
	{
		// With no books on screen, the error view with its retry button replaces the grid and the
		// replace button is hidden. If books are already shown, they stay and only a short
		// network-error toast appears.
		if(books == null || books.isEmpty())
		{
			if(this.scrollView != null)
			{
				this.scrollView.setVisibility(View.GONE);
			}
			if(this.emptyView != null)
			{
				this.emptyView.setVisibility(View.VISIBLE);
			}
			if(replaceButton != null)
			{
				replaceButton.setVisibility(View.GONE);
			}
		}
		else
		{
			ToastHelper.showShort(R.string.network_error);
		}
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		boolean flag = false;
		switch(requestCode)
		{
		default:
			break;
		case 59768:
			// Sign data is requested again only if the login succeeded, without the waiting state
			// and with isFirstSign true.
			if(SessionManager.isLoggedIn())
			{
				requestSign(false, true);
			}
			break;
		case 100858687:
			// -1 is RESULT_OK. Only then is the result handled here and the pair checked by
			// BookItemClickListener set.
			if(resultCode == -1)
			{
				flag = true;
				AppUtils.applyIntPair(10086, 2000);
			}
			break;
		}
		// Results not handled above, including 59768, go on to PageController.
		if(!flag)
		{
			boolean flag2 = super.onActivityResult(requestCode, resultCode, data);
			flag = flag2;
		}
		return flag;
		
	}

	@Override
	 public View getContentView() 
	{
		// Returns null until onCreate has inflated the layout.
		return this.rootView;
	}
	
	/**
	 * These listeners and the handler are created with the instance, before onCreate, so they
	 * exist when onCreate and showSignInfo attach them.
	 */
	private LoadCallback dataListener = new SignDataListener(this);
	
	private View.OnClickListener bookClickListener = new BookItemClickListener(this);
	
	View.OnClickListener loginListener = new LoginClickListener(this);
	
	View.OnClickListener signListener = new SignClickListener(this);
	/**
	 * The no-argument Handler uses the looper of the thread that constructs the page.
	 */
	Handler handler = new SignHandler(this);
}
