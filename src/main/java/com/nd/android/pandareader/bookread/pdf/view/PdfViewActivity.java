/*
 * Hosts the PDF reading screen and holds static helpers that open a PDF, either launching this
 * screen or first offering a plug-in download or install dialog. onCreate works out the file path
 * and a 0-based start page from the saved state, the intent or the stored reading history, then
 * creates a PdfParser. It then either asks for a password or builds the reader through
 * setupReader. The top and bottom menu overlays are shown and hidden by showMenu and hideMenu, and
 * their state is refreshed through onPageChanged. Bookmarks and the reading history are keyed by
 * the file path and a 1-based page number. onPause writes the history, and onDestroy releases the
 * parser, the static outline cache and the screen-off receiver.
 */
package com.nd.android.pandareader.bookread.pdf.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.android.pandareader.OpenFileActivity;
import com.nd.android.pandareader.SuperViewerActivity;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.bookread.pdf.OutlineData;
import com.nd.android.pandareader.bookread.pdf.OutlineItem;
import com.nd.android.pandareader.bookread.pdf.PdfParser;
import com.nd.android.pandareader.bookshelf.BookshelfCache;
import com.nd.android.pandareader.common.ResourceUtil;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.ViewSlideCallback;
import com.nd.android.pandareader.common.ViewSlideController;
import com.nd.android.pandareader.common.view.SpanUtils;
import com.nd.android.pandareader.common.widget.dialog.CustomDialog;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.download.DownloadDialogActivity;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.HistoryItem;
import com.nd.android.pandareader.plugin.PlugInUtils;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.skin.BookmarkContentPanel;
import com.nd.android.pandareader.skin.PercentSeekBarPanel;
import com.nd.android.pandareader.skin.SensorController;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareaderlib.log.BitmapPool;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdDataHelper;
import com.nd.netprotocol.NdPlugInData;
import com.nd.android.pandareader.util.AppUtils;

public class PdfViewActivity extends SuperViewerActivity {

	public static String ORIENTATION_KEY="pl_orientation";
	PdfParser pdfParser;
    int pageCount;
    String filePath;
    private String bookName;
    ReaderView readerView;
    int sectionIndex;
    volatile int pendingPage;
    public static String SAVE_STATE_KEY = "is_save_instance_state";
    private DialogBuilder dialogBuilder;
    
    private final int defaultMode = 3;
    ReadMode readMode = ReadMode.DEFAULT;
    boolean menuVisible;
    private boolean initialized;
    EditText passwordEdit;
    
    private FrameLayout rootLayout;
    View bookmarkPanel;
    private View jumpPanel;
    EditText jumpEdit;
    private TextView jumpCount;
    SeekBar seekBar;
    private TextView percentText;
    private Button backButton;
    private Button forwardButton;
    private boolean receiverRegistered;
    
	@Override
	public ViewerCategory getActivityType() {
		return ViewerCategory.pdf_viewer;
	}

	ViewSlideController screenHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		dialogBuilder = new DialogBuilder(this);
		this.isNeedSkinSwitch = false;
		if(null==savedInstanceState){
			// Intent extras carry a 1-based page, so 1 is subtracted: sectOffset 5 gives index 4,
			// and a missing extra gives index 0.
			filePath = getIntent().getStringExtra("absolutePath");
			sectionIndex = getIntent().getIntExtra("sectOffset", 1)-1;
			SharedPreferences preferences = getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE);
			boolean flag=preferences.getBoolean(SAVE_STATE_KEY, false);
			// When the persisted flag is set, the start page comes from the history entry instead
			// of the intent, and the flag is cleared so it applies to one launch only.
			if (flag){
				sectionIndex = getSavedPageIndex(filePath)-1;
				setSaveInstanceStateFlag(false);
			}
		}else{
			filePath = savedInstanceState.getString("absolutePath");
			sectionIndex = savedInstanceState.getInt("sectOffset", 1)-1;
		}
        // Derives the display name: "/sdcard/books/a.pdf" has length 19, so nameEnd is 15, name is
        // "/sdcard/books/a", slashIndex is 13 and bookName is "a".
        int slashIndex=filePath.lastIndexOf('/');
        int nameEnd=(filePath.lastIndexOf(".pdf" ) != -1 ? (filePath.length() - 4) : -1);
        String name=(nameEnd == -1 ? filePath : filePath.substring(0, nameEnd));
        bookName=(slashIndex != -1 ? name.substring(slashIndex + 1) : name);
        // The outline cache is static, and prepareOutline loads it only while its items are null,
        // so it must be emptied before another book is opened.
        OutlineData.clear();
        try {
            pdfParser = PdfParser.createPdfParser(filePath);
        } catch (Exception e) {
        	Logger.debug (e);
        }
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.hide_anim);
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.show_anim);
        hideAnimation.setDuration(200);
        showAnimation.setDuration(200);
        BitmapPool.getInstance().recycleUnused();
        // A parser that failed to be created (an exception was logged above) ends the screen with
        // a parse-error toast.
        if (null==pdfParser){
            ToastHelper.showParseError(new Object[]{bookName});
            finish();
        }else{
            // Encrypted files defer setupReader until the password dialog is answered, and the
            // saved state is handed on to that dialog's confirm listener.
            if (pdfParser.needsPassword()){
                showPasswordDialog(savedInstanceState);
            }else{
                pageCount=pdfParser.countPages();
                // A negative page count is treated as unparsable, and the return skips the screen
                // helper and the receiver setup below.
                if (pageCount<0){
                    ToastHelper.showFormatted(R.string.parse_error, new Object[]{bookName});
					finishBySuper();
                    return;
                }
                setupReader();
            }
        }
        
        try {
			screenHelper = ViewSlideController.create(this);
			screenHelper.setCallback(helperListener);
			screenHelper.setViews(new View[]{bookmarkPanel});
		} catch (Throwable e) {
			Logger.error (e);
		}
        screen_set = ReaderSettings.getInstance().getScreenOrientation();
		setScreen(screen_set);
		// The flag ensures the screen-off receiver is registered once, and onDestroy uses it to
		// decide whether to unregister.
		if (!receiverRegistered){
			receiverRegistered=true;
			try {
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_SCREEN_OFF);
				registerReceiver(screenOffReceiver, filter);
			} catch (Throwable e) {
				Logger.debug(e);
			}
		}
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// A menu left open before the activity was paused gets a delayed hide message, handled by
		// the handler.
		if(menuVisible){
			handler.sendEmptyMessageDelayed(HIDE_MENU_AFTER_RESUME, 100);
		}
		// Makes the window's fullscreen flag match the reader setting, changing the attributes
		// only when they differ.
		if (ReaderSettings.getInstance().isFullScreen()){
			boolean full=((getWindow().getAttributes().flags&WindowManager.LayoutParams.FLAG_FULLSCREEN)==WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (!full){
				WindowManager.LayoutParams attrs=getWindow().getAttributes();
				attrs.flags|=WindowManager.LayoutParams.FLAG_FULLSCREEN;
				getWindow().setAttributes(attrs);
			}
		}else{
			boolean full=((getWindow().getAttributes().flags&WindowManager.LayoutParams.FLAG_FULLSCREEN)==WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (full){
				WindowManager.LayoutParams attrs=getWindow().getAttributes();
				attrs.flags&=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().setAttributes(attrs);
			}
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
		// Orientation setting 2 is applied on every resume whatever the current orientation,
		// because both branches do the same thing. Any other setting is applied only when it
		// differs from screen_set.
		if (2 == settingContent.getScreenOrientation()){
			int ori = getResources().getConfiguration().orientation;
			if ((Configuration.ORIENTATION_PORTRAIT==ori && 1==screen_set)|| (Configuration.ORIENTATION_LANDSCAPE==ori && 0==screen_set)){
				screen_set = 2;
				setScreen(2);
			}else{
				screen_set = 2;
				setScreen(2);
			}
		}else if(screen_set != settingContent.getScreenOrientation()){
			setScreen(settingContent.getScreenOrientation());
		}
	}
	
	@Override
	public void onSkinChanged (boolean changed){
		super.onSkinChanged(changed);
		// The top bar views exist only after setupReader, so skin changes before that point are
		// ignored.
		if (initialized){
			findViewById(R.id.topBar).setBackgroundResource(R.drawable.topbar_bg);  
			ImageView ib = (ImageView) findViewById(R.id.top_back);
			Drawable bgDrawable = ib.getDrawable();
			ib.setImageResource(R.drawable.btn_topbar_back_selector);
			if(bgDrawable!=null){
				SkinManager.getInstance().applyDrawable(bgDrawable, false);
			}
			findViewById(R.id.txt_bookmark).setBackgroundResource(ResourceUtil.getThemeResourceId("drawable", "menu_top_btn_bg_selector", 0, true));
			findViewById(R.id.txt_content).setBackgroundResource(ResourceUtil.getThemeResourceId("drawable", "menu_top_btn_bg_selector", 0, true));
			((ImageView)findViewById(R.id.txt_bookmark)).setImageResource(ResourceUtil.getThemeResourceId("drawable", "menu_top_bookmark_selector", 0, true));
			((ImageView)findViewById(R.id.txt_content)).setImageResource(ResourceUtil.getThemeResourceId("drawable", "menu_top_content_selector", 0, true));
			
		}

	}
	
	@Override
	public boolean isNeedExcuteFlingExit() {
		return false;
	}
	
	private OnReaderListener readerListener = new ReaderListener (this);

	/**
	 * The password EditText is kept in the package-visible field passwordEdit, and its input is
	 * masked by the transformation method.
	 */
	public final void showPasswordDialog(final Bundle savedInstanceState){
		passwordEdit=new EditText(this);
		passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
		CustomDialog dialog = dialogBuilder.create();
		dialog.setTitle(R.string.session_label_enterPassword);
		dialog.setView(passwordEdit);
		dialog.setButton(CustomDialog.BUTTON1, getString(R.string.common_btn_confirm), new PasswordConfirmListener(PdfViewActivity.this,savedInstanceState));
		dialog.setButton(CustomDialog.BUTTON2, getString(R.string.cancel), new PasswordCancelListener(PdfViewActivity.this));		
		dialog.show();
	}

	/**
	 * Builds the reader screen. The black FrameLayout becomes the content view, and the top menu
	 * and bottom jump layouts are added on top of it with addContentView. The PdfReaderView is
	 * then placed inside the root, so it sits beneath both overlays.
	 */
	final void setupReader(){

		rootLayout = new FrameLayout(this);
		rootLayout.setBackgroundColor(Color.BLACK);
		setContentView(rootLayout);

		FrameLayout.LayoutParams menuLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		menuLayoutParams.gravity=Gravity.TOP;
		addContentView(View.inflate(this, R.layout.menu_top, null), menuLayoutParams);
		FrameLayout.LayoutParams jumpLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		jumpLayoutParams.gravity=Gravity.BOTTOM;
		addContentView(View.inflate(this, R.layout.jump_layout, null), jumpLayoutParams);

		((TextView)findViewById(R.id.name_label)).setText(bookName);

		readerView=new PdfReaderView(this,this);
		rootLayout.addView(readerView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
		readerView.setBackgroundColor(Color.BLACK);
		readerView.setAdapter(new PdfPageAdapter(this, pdfParser));
		// Opens at the 0-based start page worked out in onCreate.
		readerView.setDisplayedViewIndex(sectionIndex);
		readerView.setOnReaderListener(readerListener);
		
		bookmarkPanel=findViewById(R.id.bookmark_ayout);
		bookmarkPanel.setOnClickListener(clickListener);
		bookmarkPanel.setVisibility(View.GONE);
		
		jumpPanel=findViewById(R.id.jump_panel);
		jumpPanel.setOnClickListener(clickListener);
		jumpPanel.setVisibility(View.GONE);
		
		backButton=(Button)findViewById(R.id.button_backwark);
		forwardButton=(Button)findViewById(R.id.button_forware);
		seekBar = (SeekBar)findViewById(R.id.seek);
		percentText=(TextView)findViewById(R.id.tv_percent);

		seekBar.setOnSeekBarChangeListener(seekListener);
		SpanUtils.bindSeekBarTouch(seekBar);
		// The seek bar range stays 0 until showMenu sets it from pageCount.
		seekBar.setMax(0);
		seekBar.setProgress(0);
		
		// Marks the views as built, which enables onSkinChanged.
		initialized=true;
	}
		
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	super.onActivityResult(requestCode, resultCode, intent);
    	// A result from request 5300 carries a page index that is applied as it is. Without the
    	// extra, the current page is kept.
    	if (requestCode == 5300
				&& resultCode == Activity.RESULT_OK && intent != null) {
			int page = intent.getIntExtra("sectOffset", getPageIndex());
			sectionIndex=page;
			readerView.setDisplayedViewIndex(page);
		}
	}

    /**
     * Dialog id for the page-jump dialog built in onCreateDialog and refreshed in onPrepareDialog.
     */
    static final int MENU_JUMP = 2100;
    private static final int HIDE_MENU_AFTER_RESUME = 3123;

    Handler handler=new MessageHandler(this);

	private SeekBar.OnSeekBarChangeListener seekListener = new SeekListener (this);

	private Animation showAnimation;
	private Animation hideAnimation;
	/**
	 * Opening the menu attaches the click listeners that hideMenu removes, so taps on hidden
	 * controls do nothing. It also refreshes the page label, the bookmark icon and the navigation
	 * buttons.
	 */
	final void showMenu(){
		menuVisible=true;
    	if(jumpPanel != null && jumpPanel.getVisibility() != View.VISIBLE){
    		jumpPanel.setVisibility(View.VISIBLE);
    		jumpPanel.startAnimation(showAnimation);
    	}
    	findViewById(R.id.txt_bookmark).setOnClickListener(clickListener);  
		findViewById(R.id.txt_content).setOnClickListener(clickListener);  
		findViewById(R.id.top_back).setOnClickListener(clickListener);
		if(percentText!=null){
			percentText.setOnClickListener(clickListener);
		}
		if(forwardButton!=null){
			forwardButton.setOnClickListener(clickListener);
		}
		if(backButton!=null){
			backButton.setOnClickListener(clickListener);
		}
    	int pageIndex=getPageIndex();
		onPageChanged(pageIndex);
    	if(seekBar!=null){
    		// The seek bar spans page indices, so with 10 pages the range is 0 to 9.
    		seekBar.setMax(pageCount-1);
			seekBar.setProgress(pageIndex);
			seekBar.requestFocus();
    	}
		if(screenHelper != null){
			screenHelper.show(settingContent.isFullScreen());
		}
		// Sensor listening runs only while the menu is open, and hideMenu stops it.
		SensorController.getInstance().startListening(this);
		if (jumpPanel != null){
			jumpPanel.requestFocus();
		}
		SkinManager.getInstance().applyPanel(BookmarkContentPanel.class, findViewById(R.id.topBar));
		SkinManager.getInstance().applyPanel(PercentSeekBarPanel.class, jumpPanel);
	}

	private View.OnClickListener clickListener = new ClickHandler(this);
	/**
	 * Reverses showMenu: hides the jump panel, detaches the listeners, collapses the screen helper
	 * and stops the sensor.
	 */
	final void hideMenu(){
		menuVisible=false;
		if(jumpPanel != null && jumpPanel.getVisibility() == View.VISIBLE){
    		jumpPanel.setVisibility(View.GONE);
    		jumpPanel.startAnimation(hideAnimation);
    	}
	    	
    	findViewById(R.id.txt_bookmark).setOnClickListener(null);  
		findViewById(R.id.txt_content).setOnClickListener(null);  
		findViewById(R.id.top_back).setOnClickListener(null);
		if(percentText!=null){
			percentText.setOnClickListener(null);
		}
		if(forwardButton!=null){
			forwardButton.setOnClickListener(null);
		}
		if(backButton!=null){
			backButton.setOnClickListener(null);
		}
		if(screenHelper != null){
			screenHelper.hide(settingContent.isFullScreen());
		}
		SensorController.getInstance().stopListening();
	}
	
	/**
	 * Each button is disabled when the navigator cannot move that way, and it is marked selected
	 * in exactly the opposite case.
	 */
	final void updateNavButtons(){
		if(pageNavigator==null || forwardButton==null || backButton==null){
			return;
		}
		boolean nextEnable=pageNavigator.canGoForward();
		forwardButton.setEnabled(nextEnable);
		forwardButton.setSelected(!nextEnable);
		boolean lastEnable=pageNavigator.canGoBack();
		backButton.setEnabled(lastEnable);
		backButton.setSelected(!lastEnable);
	}
	
    /**
     * Central refresh after a page change: it updates the page label, the bookmark icon state and
     * the back and forward availability.
     */
    final void onPageChanged(int pageNum){
    	updatePercent(pageNum);
		if(isBookmarked()){
			setBookmarkSelected();
		}else{
			setBookmarkUnselected();
		}
		updateNavButtons();
    }
    
    final void updatePercent(int pageNum){
		if(pdfParser!=null){
			// Shows the page as 1-based over the total: index 0 of 12 pages reads "1/12".
			percentText.setText(String.format("%1$d/%2$d", pageNum+1,pageCount));
		}
    }
    
    PageNavigator pageNavigator=new PageNavigator();

    private TextWatcher jumpTextWatcher = new JumpTextWatcher(this);
	/**
	 * Loads and trims the outline from the parser only when the cache has no items, so a book is
	 * read once between clears. The current page is always recorded as the outline position.
	 */
	final void prepareOutline(){
    	OutlineData outline = OutlineData.get();
    	if(outline.items == null && pdfParser != null){
    		OutlineItem[] pdfOutline=pdfParser.getOutline();
    		if(pdfOutline!=null){
    			outline.items=pdfOutline;
    			OutlineData.toTrim();
    		}
    	}
    	OutlineData.get().position=getPageIndex();
    }

	final void setBookmarkSelected() {
		ImageButton ib = (ImageButton) findViewById(R.id.txt_bookmark);
		ib.setImageResource(R.drawable.btn_txt_bookmark_select);
		SkinManager.getInstance().refreshView(findViewById(R.id.txt_bookmark), false);
	}
	
	private void setBookmarkUnselected() {
		ImageButton ib = (ImageButton) findViewById(R.id.txt_bookmark);
		ib.setImageResource(R.drawable.dn_day_menu_top_bookmark_selector);
		SkinManager.getInstance().refreshView(findViewById(R.id.txt_bookmark), false);
	}
	
	/**
	 * Deletes the bookmark for the current 1-based page. Success gives a toast and resets the
	 * icon, and true is returned only then.
	 */
	protected final boolean removeBookmark(){
		if (isBookmarked()){
			int page=this.getPageIndex() + 1;
			boolean ret = this.delectBookMark(this.filePath, page, this.getBookmarkTitle(), 0L, page, 0);
			if (ret){
				ToastHelper.postResource(R.string.textBrowser_label_deleteSuccess,0);
				setBookmarkUnselected();
				return true;
			}
		}
		return false;
	}

	/**
	 * A page counts as bookmarked when an entry exists for this path with offset 0 and the 1-based
	 * page number.
	 */
	private boolean isBookmarked(){
		return this.hasBookMark(this.filePath, 0L, this.getPageIndex() + 1);
	}

	/**
	 * Stores the bookmark with a read fraction of (index + 1) / pageCount: index 4 of 10 pages
	 * gives 0.5. A result of 1 marks the icon selected, -1 is logged, and any other value changes
	 * nothing.
	 */
	static void addPageBookmark(PdfViewActivity activity){
		int page=activity.getPageIndex() + 1;
		int result = activity.addBookmark(activity.filePath, activity.getBookmarkTitle(), 0L,
				activity.pdfParser == null ? 0.0f : (activity.getPageIndex() + 1.0f) / activity.pageCount, page, page);
		if (result == 1){
			activity.setBookmarkSelected();
		}else if (result == -1){
			Logger.debugLocation();
		}
	}
	
	 final String getBookmarkTitle(){
		String name=bookName;
    	// The outline must be loaded before its title for the current page can be looked up.
    	prepareOutline();
		name=OutlineData.getOutlineTitle(getPageIndex());
		// without an outline title the bookmark is named "bookName[page/pageCount]"
		if(TextUtils.isEmpty(name)){
			// Without a parser or a reader view, the bare book name is the title.
			if(pdfParser!=null && readerView!=null){
				name =String.format("%1$s[%2$d/%3$d]", bookName, getPageIndex()+1, pageCount);
            }else{
            	name=bookName;
            }
        }
		return name;
	}
	 
    /**
     * Before the reader view exists, the page index is 0.
     */
    final int getPageIndex(){
    	return readerView==null?0:readerView.getCurrentIndex();
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	// Built once when the dialog is first shown. onPrepareDialog then refreshes its contents
    	// each time it opens.
    	if (id==MENU_JUMP){
    		View jumpDialogLayout = View.inflate(this, R.layout.panel_pdf_jump, null);
    		jumpEdit = (EditText) jumpDialogLayout.findViewById(R.id.jump_edit);
    		// The text watcher reacts to each edit of the page number, and the input type
    		// restricts entry to digits.
    		jumpEdit.addTextChangedListener(jumpTextWatcher);
            jumpEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
    		jumpCount = (TextView) jumpDialogLayout.findViewById(R.id.jump_count);
    		SkinManager.getInstance().applyTextView(jumpEdit, false);
    		SkinManager.getInstance().applyTextView(jumpCount, false);
    		DialogBuilder dialogBuilder = new DialogBuilder(this);  
          	dialogBuilder.setTitle(R.string.jump);
    		dialogBuilder.setView(jumpDialogLayout);  
    		dialogBuilder.setPositiveButton(R.string.common_btn_confirm, new JumpConfirmListener(PdfViewActivity.this));  
    		dialogBuilder.setNegativeButton(R.string.cancel, new JumpCancelListener(PdfViewActivity.this));  
    		CustomDialog jumpDialog = dialogBuilder.create();
			jumpDialog.setOnDismissListener(new JumpDismissListener(PdfViewActivity.this));
			jumpDialog.setOnCancelListener(new JumpCancelDialogListener(PdfViewActivity.this));
    		return jumpDialog;
    	}
		return super.onCreateDialog(id);
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
    	super.onPrepareDialog(id, dialog);
    	if (id==MENU_JUMP){
    		if(jumpEdit!=null){
    			// Prefills the current page 1-based and puts the caret after it, so typing
    			// replaces it from the end.
    			jumpEdit.setText(Integer.toString(getPageIndex()+1));  
    			if(jumpEdit.getText() instanceof Spannable){  
    				Spannable spanText = jumpEdit.getText();  
    				Selection.setSelection(spanText, jumpEdit.getText().toString().length());  
    			}
    		}
            if(jumpCount!=null){
    		// Shows the total as "/N" next to the edit field, for example "/12".
    		jumpCount.setText(String.format("/%1$d", pageCount));	
            }
    		// The soft keyboard is hidden after 100 ms so that it does not pop up over the freshly
    		// shown dialog.
    		AppUtils.hideSoftInputDelayed(jumpEdit, 100L);
    	}
    }
    
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean isOK = false;
		// Back closes an open menu instead of reaching the superclass. Menu toggles the overlays
		// and always reports the key as handled.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(menuVisible){
				hideMenu();
			}else{
				isOK = super.onKeyDown(keyCode, msg);
			}
		}else if(keyCode==KeyEvent.KEYCODE_MENU){
		  if(menuVisible){
	    		hideMenu();
	    	}else{
	        	showMenu();
	        }
			isOK = true;
		}else{
			isOK = super.onKeyDown(keyCode, msg);
		}
		return isOK;
	}

	

	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
    	outState.putString("absolutePath", filePath);
    	// Saved 1-based, matching the minus 1 that onCreate applies when restoring.
    	outState.putInt("sectOffset", getPageIndex()+1);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Receives the ACTION_SCREEN_OFF broadcast registered in onCreate.
	 */
	private BroadcastReceiver screenOffReceiver=new ScreenOffReceiver(this);

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (readerView!=null){
			// The reader view is reset so that pages are laid out again for the new configuration.
			readerView.resetView();
		}
	}
	
	
	@Override
	public void finish() {
		super.finish();
		// Shuts down the render executor once the activity finishes.
		RenderExecutor.shutdownExecutor();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (screenHelper != null){
			screenHelper.hide(settingContent.isFullScreen());
		}
		// Reading history is replaced on every pause once the reader is set up: the old entry for
		// the path is removed and a new one added with the 1-based page.
		if (readerView == null){
			return;
		}
		int pageNum =getPageIndex() + 1;
		FavoriteDatabase db = null;
		try {
			db = new FavoriteDatabase();
			db.openDatabase();
			db.deleteHistory(filePath);
			HistoryItem entity = new HistoryItem();
			entity.setBookName(filePath);
			entity.setMarkExcursion(0L);
			entity.setChapterName(getBookmarkTitle());
			// The percent is truncated: page 3 of 12 gives (int)(300 / 12) = 25.
			entity.setPercent((int)(pageNum * 100.0f/pageCount));
			entity.setLastReadTimer(System.currentTimeMillis());
			// the page as the chapter index (rowId, which the last-read tab opens at) and as the page
			// offset (chapterIndex, which the file browser opens at)
			entity.setRowId(pageNum);
			entity.setChapterIndex(pageNum);
			// The sectOffset is what getSavedPageIndex reads back when a later launch restores
			// from history.
			entity.setSectOffset(pageNum);
			db.replaceHistory(entity);
		} catch (Exception e) {
			Logger.error(e);
		}finally{
			db.close();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
    	if (receiverRegistered){
    		receiverRegistered=false;
    		try {
    			unregisterReceiver(screenOffReceiver);
			} catch (Throwable e) {
				Logger.debug(e);
			}
    	}
		// Clears the static outline, so a later book starts with an empty cache. The parser is
		// then released and nulled.
		OutlineData.clear();
		if (pdfParser != null){
			pdfParser.onDestroy();
			pdfParser = null;
		}
		if (readerView!=null){
			readerView.resetView();
		}
	}
	
	/**
	 * Returns the 1-based page stored for the path, or 0 when there is no entry or the database
	 * access fails. The caller subtracts 1.
	 */
	private static int getSavedPageIndex(String absolutePath){
		FavoriteDatabase db = null;
		int page = 0;
		try {
			db = new FavoriteDatabase();
			db.openDatabase();
			HistoryItem entity = db.getHistoryByPath(absolutePath);
			if (entity!=null){
				page = entity.getSectOffset();
			}
		} catch (Exception e) {
			Logger.error(e);
		}finally{
			if (db!=null){
				db.close();
			}
		}
		return page;
	}
	
	private ViewSlideCallback helperListener=new HelperListener(this);

	/**
	 * Persists the flag that makes the next onCreate restore its page from history, and commit
	 * writes it synchronously.
	 */
	public final void setSaveInstanceStateFlag(boolean val){
		SharedPreferences preferences = getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(SAVE_STATE_KEY, val);
		editor.commit();
	}

	/**
	 * Turns off user dragging on the seek bar, and showProgress turns it back on.
	 */
	public final void hideProgress() {
		SpanUtils.setUserSeekable(seekBar, false);
	}

	public final void showProgress() {
		SpanUtils.setUserSeekable(seekBar, true);
	}
	
	/**
	 * Ignores a null context or an empty path. The page is passed as the 1-based sectOffset extra,
	 * and the bookshelf cache state for the path is cleared after the start.
	 */
	public static void launch(Context context, String filePath, int page){
        if (context!=null && !TextUtils.isEmpty(filePath)){
        	Intent intent = new Intent(context, PdfViewActivity.class);
			intent.putExtra("from", "filebrowser");
			intent.putExtra("absolutePath", filePath);
			intent.putExtra("sectOffset", page);
			context.startActivity(intent);
			BookshelfCache.clearState(filePath);
        }
	}

	/**
	 * Returns null unless the context is an Activity. The size shown in the message is a fixed
	 * default string, replaced by the first entry's size when data for plug-in 1 exists.
	 */
	public static Dialog createPluginDownloadDialog(Context c, String filePath, int p){
			Dialog d=null;
    	    if (c!=null && c instanceof Activity){
    	        String fileSize="3.14M";
    	        if(NdDataHelper.hasSingleData(1)){
    				NdPlugInData data=NdDataHelper.getPlugInDataOnly(1);
    				if(data!=null)
    					fileSize=((NdPlugInData.PlugInData) data.getDataList().get(0)).getSize();
    			}
    			DialogBuilder db = new DialogBuilder(c);
    			db.setTitle(R.string.hite_humoral);
    			db.setMessage(c.getString(R.string.hint_pdf_plugin,fileSize));
    			db.setPositiveButton(R.string.common_btn_confirm,new PluginDownloadListener(c, filePath, p));
    			db.setNegativeButton(R.string.cancel, new PluginCancelListener(c));
    			d=db.create();
    	    }
    	    return d;
	}
	
	/**
	 * Returns null for non-Activity contexts. The yes and no buttons are wrapped in listeners that
	 * receive the caller's listener and the context.
	 */
	public static Dialog createInstallDialog(Context c, DialogInterface.OnClickListener l){
		Dialog d=null;
	    if (c!=null && c instanceof Activity){
			d=new DialogBuilder(c)
			.setTitle(R.string.hite_humoral)
			.setMessage(R.string.hint_install_pdf)
			.setPositiveButton(R.string.label_yes, new InstallYesListener(l, c))
			.setNegativeButton(R.string.label_no, new InstallNoListener(c))
			.create();
	    }
		return d;
	}
	
	/**
	 * Routes on the status of the "pdfparser" plug-in. Status 2 opens the file directly, 0 offers
	 * the download dialog and 1 the install dialog, and any other status is logged.
	 */
	public static void openPdf(Context c, String filePath, int p){
		// Dialogs are skipped for a null context or a DownloadDialogActivity, and a toast is shown
		// instead.
		boolean showDialog=(c==null || c instanceof DownloadDialogActivity)?false:true;
		int state=PlugInUtils.getPluginStatus(1, "pdfparser");
		if (state == 2){
		    PdfViewActivity.launch(c, filePath, p);
		}else if (state==0){
			if(showDialog){
		    	Dialog dialog=PdfViewActivity.createPluginDownloadDialog(c, filePath, p);
		    	if(dialog!=null){
		    		dialog.show();
		    		// After a dialog is shown, the method returns early unless the caller is an
		    		// OpenFileActivity, which falls through and is finished below.
		    		if(!(c!=null && c instanceof OpenFileActivity))
		    			return;
		    	}
			}else{
				ToastHelper.showFormatted(R.string.hint_pdf_plugin, new Object[]{"3.14M"});
			}
		}else if(state==1){
			if(showDialog){
		    	Dialog dialog=PdfViewActivity.createInstallDialog(c,new PluginInstallCallback(c, filePath, p));
		    	if(dialog!=null){
		    		dialog.show();
		    		if(!(c!=null && c instanceof OpenFileActivity))
		    			return;
		    	}
			}else{
				ToastHelper.showFormatted(R.string.hint_pdf_plugin_none, new Object[0]);
			}
		}else{
			Logger.error("** E.R.R.O.R **");
		}
		// An OpenFileActivity caller is always finished once routing completes, whether the file
		// was opened or a dialog or toast was shown.
		if(c!=null && c instanceof OpenFileActivity){
			((OpenFileActivity) c).finish();
		}
	}
}
