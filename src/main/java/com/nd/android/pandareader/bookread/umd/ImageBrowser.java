/*
 * Activity that pages through the image files of one directory. onCreate takes that directory from
 * the UMD path extra, or from the absolutePath of a chosen image, lists the files ImageFileFilter
 * accepts, sorts their names and builds full paths. A Gallery's selection drives onItemSelected,
 * which loads the matching file into the ImageSwitcher; makeView supplies the switcher's image
 * views. currentPosition holds the shown index for onItemSelected and onPause, and the Back key
 * finishes the activity.
 */
package com.nd.android.pandareader.bookread.umd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.wscc.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Acts as its own gallery selection listener and as the factory that creates the switcher's child
 * views.
 */
public class ImageBrowser extends BaseActivity implements AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {
	
	Gallery gallery;
	ImageSwitcher imageSwitcher;	
	
	float touchDownX = 0f;//记录按下时x坐标
	float touchDownY = 0f;//记录按下时y坐标
	
	Bundle extras;
	
	/**
	 * Full paths in the same sorted order as fileNames, each being dirPath plus a name.
	 */
	String filePaths[];
	String umdPath;
	int lastPageIndex = 0;
	String dirPath;
	File dir;
	/**
	 * Entries as listFiles returns them, in no guaranteed order; fileNames holds their names
	 * sorted.
	 */
	File files[];
	/**
	 * onItemSelected maps a gallery position to a file through this sorted list.
	 */
	ArrayList<String> fileNames = new ArrayList<String>();
	
	//记录当前的位置
	int currentPosition = 0;
	
	View currentView = null;
	int selectedIndex = -1;
	
	//图片动画
	Animation slideInLeft = null;
	Animation slideOutRight = null;
	
	Animation slideInRight = null;
	Animation slideOutLeft = null;
	
	private boolean pendingSave = false;
	
	private String bookMarkLabel;
	private String rotateLabel;
	private String contentsLabel;
	private String exitLabel;
	private String addSuccessLabel;
	private String backLabel;
	
	@Override
	public ViewerCategory getActivityType() {
		return ViewerCategory.image_browser;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		extras = getIntent().getExtras();
		//初始化目录
		//初始文件位置
		int position = 0;
		//初始文件名
		String initFileName = null;
		if(extras.getBoolean("isUmd")){
			//Umd来的
			umdPath = extras.getString("UMDPath");
			// Everything up to and including the last slash becomes dirPath, so /sdcard/a/b.umd
			// gives /sdcard/a/.
			int lastDirIdx = umdPath.lastIndexOf("/");
			dirPath = umdPath.substring(0, lastDirIdx + 1);
		}else{
			String absolutePath = extras.getString("absolutePath");
			int lastDirIdx = absolutePath.lastIndexOf("/");
			// For /sdcard/pics/x.jpg this gives initFileName x.jpg and dirPath /sdcard/pics/.
			initFileName = absolutePath.substring(lastDirIdx + 1, absolutePath.length());
			dirPath = absolutePath.substring(0, lastDirIdx + 1);
		}
		
		dir = new File(dirPath);
		// A directory created here holds no files yet, so the gallery starts empty.
		if(!dir.exists()) dir.mkdir();
		
		files = dir.listFiles(new ImageFileFilter(this));
		for(int i = 0; i < files.length; i++) {
			fileNames.add(files[i].getName());
		}
		// String order is case-sensitive, so names starting with uppercase letters sort before
		// lowercase ones.
		Collections.sort(fileNames);
		
		filePaths = new String[fileNames.size()];
		extras.getBoolean("isUmd");
		for(int i = 0; i < filePaths.length; i++) {
			// If the initial file is not found, position stays 0.
			if(extras.getBoolean("isUmd") == false && fileNames.get(i).equals(initFileName))
				position = i;
			// dirPath already ends with a slash, so names are appended directly.
			filePaths[i] = new String(dirPath + fileNames.get(i));
		}
		
		//初始化主页面
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Comes after the no-title request, which Android requires to be made before the content
		// view is set.
		setContentView(R.layout.image_browser);
		
		imageSwitcher = (ImageSwitcher)findViewById(R.id.image_browser_switcher);
		// The factory must be set before any image is shown, because the switcher builds its views
		// through makeView.
		imageSwitcher.setFactory(this);
		
		slideInLeft = AnimationUtils.loadAnimation(ImageBrowser.this, R.anim.slide_in_left);
		slideOutRight = AnimationUtils.loadAnimation(ImageBrowser.this, R.anim.slide_out_right);
		slideInRight = AnimationUtils.loadAnimation(ImageBrowser.this, R.anim.slide_in_right);
		slideOutLeft = AnimationUtils.loadAnimation(ImageBrowser.this, R.anim.slide_out_left);
		
		imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
		// touchListener is a field initializer, so it already exists when onCreate runs.
		imageSwitcher.setOnTouchListener(touchListener);
		
		gallery = (Gallery)findViewById(R.id.image_browser_gallery);
		gallery.setAdapter(new ImageAdapter(this, this));
		gallery.setOnItemSelectedListener(this);
		gallery.setSelection(position);
		// Set directly so the start index is known without waiting for the selection callback.
		currentPosition = position;
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		
		// Labels are reloaded from string resources on each resume.
		SharedPreferences lang = getSharedPreferences("language", MODE_PRIVATE);
		String languageName = lang.getString("language", getString(R.string.chinese));
		bookMarkLabel = getString(R.string.add_book_mark);
		rotateLabel = getString(R.string.circumrotate);
		contentsLabel = getString(R.string.contents);
		exitLabel = getString(R.string.exit);
		addSuccessLabel = getString(R.string.add_success);
		backLabel = getString(R.string.exit);
	}
	
	@Override
	public void onSkinChanged(boolean skin) {
		super.onSkinChanged(skin);
	}
	
	//处理手势事件
	View.OnTouchListener touchListener = new GalleryTouchListener(this);
	
	//处理页面切换的动画
	AdapterView.OnItemSelectedListener itemSelectedListener = new GalleryItemSelectedListener(this);
	
	/**
	 * Shows the selected image in the ImageSwitcher and remembers its position.
	 */
	public void onItemSelected(AdapterView parent, View v, int position, long id) {
		//处理页面切换效果
		imageSwitcher.setImageDrawable(Drawable.createFromPath(dirPath + fileNames.get(position)));
		// onPause reads files at this same index.
		currentPosition = position;
		
		// Fade animations are reapplied on every selection.
		imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(
				this, android.R.anim.fade_in));
		imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(
				this, android.R.anim.fade_out));
	}

	public void onNothingSelected(AdapterView parent) {
		
	}
	
	public View makeView() {
		ImageView i = new ImageView(this);
		// Black fills whatever area the image leaves uncovered; FIT_CENTER scales it whole while
		// keeping its aspect ratio.
		i.setBackgroundColor(0xFF000000);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams
				(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		return i;
	}
	
	//文件名是否以任一后缀（或其大写形式）结尾
	static boolean endsWithAny(String name, String[] suffixes) {
		// Matches each suffix only as given or fully uppercased: with .jpg, a.jpg and a.JPG match
		// but a.Jpg does not; an empty suffix array returns false.
		boolean matched = false;
		for (String suffix : suffixes) {
			if (name.endsWith(suffix) || name.endsWith(suffix.toUpperCase())) {
				matched = true;
				break;
			}
		}
		return matched;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean handled = false;
		// The superclass runs for every key, but its result is discarded; only Back is reported as
		// handled.
		super.onKeyDown(keyCode, event);
		
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			
			if(extras.getBoolean("isUmd")){
				// Eight characters is exactly the length of nd_temp/, so this tests whether the
				// images sit in that temporary folder.
				String extrasPath = dirPath.substring(dirPath.length() - 8, dirPath.length());
				if(extrasPath.equals("nd_temp/")){
					extrasPath = dirPath.substring(0, dirPath.length() - 1);
					File extrasPathFile = new File(extrasPath);
					if(extrasPathFile.exists())
					{
					}
				}
			}
			// Back finishes the activity whatever the UMD check found.
			finish();
			handled = true;
		}
		return handled;
	}
	
	public boolean onCreateOptionsMenu(Menu menu){ 
		// Adds a single item with id Menu.FIRST; onMenuItemSelected passes every selection to the
		// superclass.
		menu.add(0, Menu.FIRST, 1, R.string.common_button_returnToDir).setIcon(R.drawable.text_content);
		return super.onCreateOptionsMenu(menu);
	}
	
	public boolean onMenuItemSelected(int featureId, MenuItem item) { 
		return super.onMenuItemSelected(featureId, item); 
	} 
	
	public void onPause() {
		
		super.onPause();
		
		// The length test keeps an empty directory from indexing into files.
		if(extras.getBoolean("isUmd") && files.length != 0){
			String file = files[currentPosition].getName();
			file.substring(4, file.length() - 4);
			boolean isUmd = extras.getBoolean("isUmd");
		}
		
		if(pendingSave) {
			pendingSave = false;
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
	}
}
