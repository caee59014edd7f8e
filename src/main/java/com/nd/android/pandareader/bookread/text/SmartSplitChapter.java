/*
 * Runs as a bound service that splits a book file into chapters in the background, reports
 * progress to a bound client and stores the split state in a database. The static activeSplitter
 * is the running ChapterIdentifier, shared across service instances: onBind routes its progress to
 * completeHandler, onUnbind detaches it and drops the client callback, and onDestroy cancels it.
 * onBind also reads the path, chapter name, code and request code, and picks the path to split.
 * startSplit runs a SplitWorker thread, whose progress and completion reach the client through
 * updateProgress and notifyComplete, while queryState and updateSplitState open and close the
 * chapter database around each access.
 */
package com.nd.android.pandareader.bookread.text;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;

import com.nd.android.pandareader.common.db.ChapterDatabase;
import com.nd.android.pandareader.common.db.SqlEscape;
import com.nd.android.pandareaderlib.io.TextRandomAccessFile;
import com.nd.android.pandareaderlib.chapter.ChapterIdentifier;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

public class SmartSplitChapter extends Service {    
    /**
     * Set to true by stopActive and not reset anywhere in this class.
     */
    static boolean stopped = false;
	/**
	 * Static, so a split started by one service instance can be checked or cancelled by isActive
	 * and stopActive without an instance.
	 */
	static ChapterIdentifier activeSplitter = null;

	SplitClient progressCallback;
	ChapterDatabase dbHelper = new ChapterDatabase();	
	String absolutePath;
	String chapterName;
	int code;
	String splitPath;
	int requestCode = 0; 
	
	public static boolean isActive(){
		return activeSplitter != null;
	}
	
	/**
	 * Does nothing when nothing is running; otherwise it cancels the splitter, detaches its
	 * handler and clears the reference, so isActive returns false afterwards.
	 */
	public static void stopActive(){
		if(activeSplitter != null){
			stopped = true;
			activeSplitter.setCancelled(true);
			activeSplitter.setProgressHandler(null);
			activeSplitter = null;
		} 
	}
	
	/**
	 * Filled in onBind with the first character of each chapter_ch resource entry; that array may
	 * hold at most five non-empty entries, or the loop throws.
	 */
	private char[] chapterChars = new char[5];
	 
	
	TextRandomAccessFile chapterSource = null;
	
    boolean finished = false;
    int progress = 0;
    
    
    Handler progressHandler = new SmartSplitIdleHandler(this);
      
    Handler completeHandler = new SmartSplitMessageHandler(this);     
 
    SplitServiceStub binder = new SplitServiceImpl(this); 

    void markFinished() {
        this.finished = true;
    }

    void resetProgress() {
        this.progress = 0;
    }
    
	@Override
	public IBinder onBind(Intent intent) {
		if(activeSplitter != null){
			// A split already in progress reports to this instance's completeHandler from now on.
			activeSplitter.setProgressHandler(completeHandler);
		}
     	
		String[] chapters = this.getResources().getStringArray(R.array.chapter_ch);
		
		for(int i=0;i<chapters.length;i++){
			chapterChars[i] = chapters[i].charAt(0);
		}
		
		// Requires intent extras carrying absolutePath; a null path would throw at the toLowerCase
		// check below.
		this.absolutePath = intent.getExtras().getString("absolutePath");//绝对路径
		this.chapterName = intent.getExtras().getString("chapterName");
		
		// A .txt file is split in place; any other path, zip or not, maps to a file under /temp/
		// named after chapterName, resolved by StorageUtils.
		if(!absolutePath.toLowerCase().endsWith(".txt")){//可能是小说格式，也可能是压缩格式
			if(absolutePath.toLowerCase().endsWith(".zip")){
				this.splitPath = StorageUtils.resolvePath("/temp/" + chapterName);
			}
			else if(absolutePath.toLowerCase().endsWith("")){
				this.splitPath = StorageUtils.resolvePath("/temp/" + chapterName);
			}
		}
		else{
			splitPath  = absolutePath;
		}
		
        		
        // code and request are 0 when missing; requestCode is passed back to the client in
        // notifyComplete.
        code = intent.getExtras().getInt("code");
        requestCode = intent.getExtras().getInt("request");
        Logger.debug("$$  **** SmartSplitChapter onBind ****");
		return binder;
	}
    
	
	
	/**
	 * 当解绑时， 清除注册的回调函数类
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		if(activeSplitter != null){
			// Detaching both the splitter's handler and the client callback stops progress from
			// reaching a client that has unbound.
			activeSplitter.setProgressHandler(null);
		}
		
		this.progressCallback = null;
		
    	Logger.debug("$$  ---- SmartSplitChapter onUnbind ----");
    	return super.onUnbind(intent);
	}



	@Override
    public void onCreate() { 
        super.onCreate();
        Logger.info("$$  **** SmartSplitChapter onCreate ****");
    }
	
	
	@Override
    public void onDestroy() { 
        super.onDestroy();
        
        Logger.info("$$  ---- SmartSplitChapter onDestroy ----");
        
		// Destroying the service cancels any running split through the static state.
		stopActive();
    }
    
	@Override
    public void onStart(Intent intent, int startId) {
        Logger.info("$$  **** SmartSplitChapter onstart ****");
	}

	// Progress is capped at 100.
	void updateProgress(int value) {
		if (value > 100) {
			value = 100;
		}
		this.progress = value;
		// A failing callback is logged and not thrown, so it does not reach the caller of
		// updateProgress.
		try {
			if (this.progressCallback != null) {
				this.progressCallback.onProgress(value);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	void notifyComplete() {
		try {
			if (this.progressCallback != null) {
				// The client is given the request code received at bind time.
				this.progressCallback.onFinished(this.requestCode);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	void startSplit() {
		// Each call starts a separate worker thread.
		new SplitWorker(this).start();
	}

	// A missing record or a failed query is reported as state 0.
	final int queryState(){
		int state = -1;

		dbHelper.open(this);		
        
		try{		
			// Path and chapter name are escaped with SqlEscape and placed directly into the SQL,
			// and column index 3 of the first matching row is read as the state.
			Cursor cursor = dbHelper.database.rawQuery("select * from chaptersplitstate"
					+ " where AbsoluteFileName"
					+ "='" + SqlEscape.escape(absolutePath) + "' and " 
					+ "ChapterName"
					+ "='" + SqlEscape.escape(this.chapterName) + "';", null);

			if(cursor != null){
				if(cursor.moveToFirst()){
					state = cursor.getInt(3);
				}
				cursor.close();
			}
		}catch(Exception e){
			Logger.error(e);
		}finally{
			// The database is closed in finally, even when the query fails.
			dbHelper.close();
		}
		
		if(state == -1){
			state = 0;
		}

		return state;
	}

	/**
	 * The stopped parameter hides the static field; true writes state 1 with the given count,
	 * false writes state 2 with count 0.
	 */
	void updateSplitState(boolean stopped, int count) {
		dbHelper.open(this);
		try {
			if (stopped) {
				dbHelper.updateSplitState(absolutePath, chapterName, 1, count);
			} else {
				dbHelper.updateSplitState(absolutePath, chapterName, 2, 0);
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			dbHelper.close();
		}
		Logger.debug("$$  .... upDateChapterSplitState ....");
	}

	void sendProgressMessage() {
		// Posts an empty message 0 to progressHandler.
		progressHandler.sendEmptyMessage(0);
	}
	
	@Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Logger.info("$$ .... SmartSplitChapter onRebind ....");
    }

	
	
}
