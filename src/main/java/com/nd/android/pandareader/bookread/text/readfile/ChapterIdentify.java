/*
 * Lists a book's identified chapters in pages of 20 and returns the chosen one to the caller
 * through the activity result. onCreate reads the book path, chapter name and source from the
 * extras, then onContentLoaded shows the waiting view and starts ChapterLoadThread, which runs
 * loadChapters off the main thread and then asks RefreshHandler to call refreshPage. refreshPage
 * binds the SmartSplitChapter service while splitting is unfinished; ReaderConnection registers
 * ReaderCallback, whose events pass through ProgressHandler to update the progress bar and, on
 * completion, reload the chapters. The fields favorites, pageGroups, the paging indices and
 * splitter are shared with those helper classes, and pageGroups must be cleared before each reload
 * because loadChapters only appends to it.
 */
package com.nd.android.pandareader.bookread.text.readfile;

import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.bookread.text.SmartSplitChapter;
import com.nd.android.pandareader.bookread.text.SplitClient;
import com.nd.android.pandareader.bookread.text.SplitService;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.common.db.ChapterDatabase;
import com.nd.android.pandareader.common.content.ContentActivity;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.FavoriteItem;
import com.nd.android.pandareader.favorite.ndview.ChapterListAdapter;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.util.ArrayList;

/**
 * 章节识别
 */
public class ChapterIdentify extends ContentActivity
	{
	//基本信息
	private String bookPath;//书籍路径
	/**
	 * May be null; the "continue last" entry is only offered when it is null and the source is
	 * "FileBrowser", and it also filters the history and chapter queries.
	 */
	private String chapterName = null;//章节名
	private String fromSource;//来源
	private boolean cancelled = false;//是否取消
	//历史信息
	private ChapterListAdapter pageAdapter = new ChapterListAdapter(this);//页面内容
	/**
	 * Rebuilt by loadChapters: an optional resume entry first, then one item per chapter row;
	 * package-visible so ProgressHandler can clear it before reloading.
	 */
	ArrayList<FavoriteItem> favorites = null;//全部项目
	/**
	 * Slices of favorites holding at most pageSize items each; the 1-based page n is
	 * pageGroups.get(n - 1).
	 */
	ArrayList<ArrayList<FavoriteItem>> pageGroups = new ArrayList<ArrayList<FavoriteItem>>();//按页分组的项目
	/**
	 * The page the list shows; onListItemClick maps the clicked position through it, so every page
	 * change updates it together with the adapter.
	 */
	private ArrayList<FavoriteItem> currentPage = null;
	
	/**
	 * Opened and closed around each use, never held open between calls.
	 */
	private ChapterDatabase favoriteDb = new ChapterDatabase();//章节数据库
	//分页信息
	private int pageIndex = 1;//当前页面索引
	/**
	 * Set from the number of page groups and raised to 1 when there are none, so the page buttons
	 * always show at least one page.
	 */
	private int pageCount = 1;//页面总数
	private int pageSize = 20;//每页项目数
	/**
	 * Row scrolled to when refreshPage runs; the paging buttons and jumps scroll to row 0 instead.
	 */
	private int offsetInPage = 0;//当前页面位置
	/**
	 * savedPage and savedOffset mark the row highlighted as the last-read chapter; -1 means none,
	 * and the highlight is applied only while that page is shown.
	 */
	private int savedPage = -1;//上次阅读所在页面
	private int savedOffset = -1;//上次阅读所在位置
	
	/**
	 * 智能分割章节分割服务
	 */
	SplitService splitter = null;
	/**
	 * 刷新处理器
	 */
	Handler refreshHandler = new RefreshHandler(this);
	/**
	 * 进度处理处理器
	 */
	Handler progressHandler = new ProgressHandler(this);
	/**
	 * 分割进度回调
	 */
	SplitClient readCallback = new ReaderCallback(this);
	/**
	 * 分割服务连接
	 */
	ServiceConnection connection = new ReaderConnection(this);

	@Override
	public ViewerCategory getActivityType() {
		return ViewerCategory.text_chapter;
	}
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
		{
		//基类
		super.onCreate(savedInstanceState);
		//获取数据
		Bundle bundle = this.getIntent().getExtras();
		// bookPath and chapterName hold the same extras that bindSplitter reads again from the
		// intent, so both refer to the same book.
		bookPath = bundle.getString("absolutePath");
		chapterName = bundle.getString("chapterName");
		fromSource = bundle.getString("from");
		//刷新
		onContentLoaded();
		}

	
	/**
	 * 销毁活动
	 */
	@Override
	protected void onDestroy()
		{
		//基类
		super.onDestroy();
		
        //智能分割服务
        if( this.splitter != null ){
    		// splitter is non-null only while connected and not finished;
    		// ReaderCallback.onFinished unbinds itself and clears it, so this branch does not
    		// unbind a second time.
    		try{
    			//移除当前的客户端
    			Logger.debug( "manual unbind" );
    			unbindService( connection );
    		}catch( Exception ex ){
    			Logger.debug( ex );
    		}
        }
		}


	/**
	 * 刷新
	 */
	final void refreshPage(){
		// Runs on the main thread after loadChapters; with no pages the adapter is simply emptied.
		if( this.pageGroups.size() > 0 ){
			//获取当前页面
			this.currentPage = this.pageGroups.get( this.pageIndex - 1 );
			this.pageAdapter.setChapters( this.pageGroups.get( this.pageIndex - 1 ) );
		}else{
			this.pageAdapter.clearChapters();
		}
		//检查选择位置
		if( this.pageIndex == this.savedPage ){
			// Restores the last-read highlight only when the shown page is the one it was found
			// on.
			this.pageAdapter.setSelectedPosition( this.savedOffset );
		}else{
			this.pageAdapter.setSelectedPosition( -1 );
		}
		//状态
		int state = 0;
		// bindSplitter also starts the bind as a side effect; state becomes 2 while splitting is
		// pending, 1 for an empty list, otherwise 0.
		if( bindSplitter() ){
			state = 2;
		}else if( this.pageAdapter.getCount() == 0 ){
			state = 1;
		}
		this.showContentState( state );
		//判断页面个数
		if( this.pageCount > 1 ){
			this.floorLayout.setVisibility( View.VISIBLE );
		}else{
			this.floorLayout.setVisibility( View.GONE );
		}
		//重新加载
		this.listView.setAdapter( this.pageAdapter );
		this.listView.setSelection( this.offsetInPage );
		this.listView.requestFocus();
		//刷新页面显示
		this.updatePageButtons( this.pageIndex, this.pageCount );
		this.showTopTab( 0 );
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		
	}
	
	/**
	 * 修改皮肤改变
	 */
	@Override
	public void onSkinChanged( boolean clear ) {
		super.onSkinChanged( clear );
	}
	
	/**
	 * 加入项目
	 */
	final void loadChapters(){
		//初始化
		this.favorites = new ArrayList<FavoriteItem>();
		// Location threshold for finding the last-read chapter; it stays -1 when no history is
		// found, so the first item with a location of 0 or more matches.
		long lastPage = -1;
		//获取数据库
		Cursor cursor = null;
		FavoriteDatabase historyDatabase = new FavoriteDatabase();
		try{
			historyDatabase.openDatabase();
			//是否需要调出上次浏览历史
			try{
				cursor = historyDatabase.queryHistory( this.bookPath );
				int recordSize = cursor.getCount();
				// The resume entry is added only for a book opened from the file browser without a
				// chapter and with exactly one history record; its location (column 2) also
				// becomes the threshold.
				if( this.chapterName == null && this.fromSource != null && this.fromSource.equals( "FileBrowser" ) &&
					cursor != null && recordSize == 1 ){
					cursor.moveToFirst();
					FavoriteItem newItem = new FavoriteItem();
					newItem.setFileName( cursor.getString( 0 ) );
					newItem.setSummary( getString( R.string.continue_last ) );
					newItem.setLastRead( cursor.getLong( 2 ) );
					lastPage = cursor.getLong( 2 );
					newItem.setProgress( cursor.getInt( 3 ) );
					//加入页面数
					newItem.setPageCount( cursor.getInt( 7 ) );
					this.favorites.add( newItem );
				}
			}catch( Exception ex ){
				Logger.error( ex );
			}finally{
				FavoriteDatabase.closeCursor( cursor );
			}
			//获取阅读记录
			if( lastPage < 0 ){
				try{
					cursor = historyDatabase.queryHistoryByChapter( this.bookPath, this.chapterName );
					if( cursor != null && cursor.getCount() > 0 ){
						cursor.moveToFirst();
						lastPage = cursor.getLong( 2 );
					}
				}catch( Exception ex ){
					Logger.error( ex );
				}finally{
					FavoriteDatabase.closeCursor( cursor );
				}
			}
		}catch( Exception ex ){
			Logger.error( ex );
		}finally{
			try{
				historyDatabase.close();
			}catch( Exception ex ){
				Logger.debug( ex );
			}
		}
		//获取章节信息
		try{
			//打开章节数据库
			this.favoriteDb.open( this );
			try{
				//加入章节
				Cursor chapterCursor = this.favoriteDb.queryChapters( this.bookPath, this.chapterName );
				//逐条读取章节记录
				chapterCursor.moveToFirst(); 
				while( !chapterCursor.isAfterLast() ){
					FavoriteItem newItem = new FavoriteItem();
					newItem.setFileName( chapterCursor.getString( 0 ) );
					newItem.setChapterName( chapterCursor.getString( 4 ) );
					newItem.setSummary( chapterCursor.getString( 1 ) );
					newItem.setLastRead( chapterCursor.getLong( 2 ) );
					//加入页面数
					newItem.setPageCount( (int)chapterCursor.getInt( 5 ) );
					this.favorites.add( newItem );
					chapterCursor.moveToNext();
				}
				chapterCursor.close();
			}catch( Exception ex ){
				Logger.debug( ex );
			}finally{
				//关闭数据库
				this.favoriteDb.close();
			}
			//按页划分项目
			if( this.favorites != null ){
				// Splits favorites into pages and selects the item just before the first one whose
				// location exceeds lastPage, i.e. the chapter containing the last-read point.
				// Example with pageSize 20, locations 0, 100, 200 and lastPage 150: the match is
				// at s = 2 on page 1, so offset 2 is decremented to 1, the chapter starting at
				// 100.
				int itemCount = this.favorites.size();
				boolean foundPlayed = false;
				for( int i = 0 ; i < itemCount ; i += this.pageSize ){
					ArrayList<FavoriteItem> newPage = new ArrayList<FavoriteItem>();
					newPage.clear();
					// Strict comparison: a final page that ends exactly at itemCount (e.g. 40
					// items, i = 20) goes to the else branch, so the "not found" fallback still
					// runs for it.
					if( (i + this.pageSize) < itemCount ){
						for( int s = i ; s < (i + this.pageSize) ; s ++ ){
							//查找上次阅读的位置
							if( !foundPlayed ){
								if( this.favorites.get( s ).getLastRead() > lastPage ){
									//找到上次浏览的位置
									this.pageIndex = i / this.pageSize + 1;
									this.offsetInPage = s - i;
									// A match on the first item of a later page selects the last
									// item of the previous page. Example: s = 20 gives page 2 with
									// offset 0, which becomes page 1 with offset 19. A match at s
									// = 0 keeps offset 0 instead of going to -1.
									if( this.offsetInPage == 0 && this.pageIndex != 1 ){
										this.pageIndex --;
										this.offsetInPage = this.pageSize - 1;
									}else if( s == 0 ){
										this.offsetInPage = 0;
									}else{
										this.offsetInPage --;
									}
									this.savedPage = this.pageIndex;
									this.savedOffset = this.offsetInPage;
									foundPlayed = true;
								}
							}
							//加入新的项目
							newPage.add( this.favorites.get( s ) );
						}
					}else{
						for( int s = i ; s < itemCount ; s ++ ){
							//查找上次阅读的位置
							if( !foundPlayed ){
								if( this.favorites.get( s ).getLastRead() > lastPage ){
									//找到上次浏览的位置
									this.pageIndex = i / this.pageSize + 1;
									this.offsetInPage = s - i;
									if( this.offsetInPage == 0 && this.pageIndex != 1 ){
										this.pageIndex --;
										this.offsetInPage = this.pageSize - 1;
									}else if( s == 0 ){
										// As in the full-page branch, a first match on item 0
										// (a single short page) selects item 0.
										this.offsetInPage = 0;
									}else{
										this.offsetInPage --;
									}
									this.savedPage = this.pageIndex;
									this.savedOffset = this.offsetInPage;
									foundPlayed = true;
								}
							}
							//加入新的项目
							newPage.add( this.favorites.get( s ) );
						}
						//未找到时定位到最后一项
						if( !foundPlayed ){
							this.pageIndex = i / this.pageSize + 1;
							// When nothing was read past lastPage, select the final item. Example:
							// 45 items with page size 20 gives page 3, offset (45 - 1) % 20 = 4; 40
							// items (a full last page) give offset 19.
							this.offsetInPage = (itemCount - 1) % this.pageSize;
							this.savedPage = this.pageIndex;
							this.savedOffset = this.offsetInPage;
						}
					}
					// Every slice is added, including the short last one, so pageGroups.size()
					// equals ceil(itemCount / pageSize).
					this.pageGroups.add( newPage );
				}
			}
			//获取总页数信息
			this.pageCount = this.pageGroups.size();
			if( this.pageCount == 0 ) this.pageCount = 1;
		}catch( Exception ex ){
			Logger.debug( ex );
		}
	}
	
	@Override
	public void onPause()
		{
		//基类
		super.onPause();
		}
	
	@Override
	public boolean onPrepareOptionsMenu( Menu menu ){
		//删除选项
		menu.clear();
		//添加菜单
		boolean result = false;
		// Clear (id 0) and re-identify (id 1) are offered only while the content layout is
		// visible; onOptionsItemSelected handles these ids.
		if( this.contentLayout != null && this.contentLayout.getVisibility() == View.VISIBLE ){
			MenuItem item = menu.add( 0, 0, 0, this.getResources().getString( R.string.common_button_clear ) );
			item.setIcon( R.drawable.ic_menu_delete );
			item = menu.add( 0, 1, 0, this.getResources().getString( R.string.common_button_reset ) );
			item.setIcon( R.drawable.contentsearch);
			result = true;
		}
		return result || super.onPrepareOptionsMenu( menu );
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ){
		//选项事件
		boolean result = false;
		switch( item.getItemId() ){
		//清除章节
		case 0:
			//清除章节
			this.favoriteDb.open( this );
			try{
				//清除章节
				this.favoriteDb.deleteChapters( this.bookPath );
				//标记状态为未分割
				this.favoriteDb.deleteSplitStates( this.bookPath );
			}catch( Exception ex ){
				Logger.debug( ex );
			}finally{
				//关闭数据库
				this.favoriteDb.close();
			}
			//删除收藏记录
			this.favorites.clear();
			// Both lists are cleared before loading because loadChapters only appends to
			// pageGroups; here it runs on the calling thread, not on ChapterLoadThread.
			this.pageGroups.clear();
			this.loadChapters();
			//隐藏显示
			this.hideWaiting();
			//刷新
			this.refreshPage();
			//标记处理
			result = true;
			break;
		//重新识别
		case 1:
			//停止正在进行的分割
			if( this.splitter != null ){
				// Cancels a running split and waits 500 ms on this thread before the chapter rows
				// and split states are deleted.
				try {
					this.splitter.cancelSplit();
					//等待0.5秒以完成状态
					Thread.sleep( 500 );
				} catch (Exception e) {
					Logger.error( e );
				}
			}
			//清除章节
			this.favoriteDb.open( this );
			try{
				//清除章节
				this.favoriteDb.deleteChapters( this.bookPath );
				//标记状态为未分割
				this.favoriteDb.deleteSplitStates( this.bookPath );
			}catch( Exception ex ){
				Logger.debug( ex );
			}finally{
				//关闭数据库
				this.favoriteDb.close();
			}
			//删除收藏记录
			this.favorites.clear();
			this.pageGroups.clear();
			//更新
			this.pageAdapter.clearChapters();
			// Shows state 2 straight away, since the rebuilt list stays empty until the split
			// completes.
			this.showContentState( 2 );
			//重新进行智能分割
			this.bindSplitter();
			if( this.splitter != null ){
				try{
					this.splitter.startIdentify();
				}catch( Exception ex ){
					Logger.error( ex );
				}
			}
			//标记处理
			result = true;
			break;
		}
		return result || super.onOptionsItemSelected( item );
	}
	
	/**
	 * 绑定智能分割服务
	 * 
	 * 绑定智能分割服务，如果服务已经完成智能分割，返回false
	 */
	private boolean bindSplitter(){
		//获取数据库信息
		boolean result = true;
		// Binds when the stored split state is neither 2 nor 0, or when SmartSplitChapter reports
		// itself active; && binds tighter than ||, so an active service always triggers the bind.
		this.favoriteDb.open( this );
		try{
			//获取分割状态
			int splitState = this.favoriteDb.getSplitState( this.getIntent().getStringExtra( "absolutePath" ), this.getIntent().getStringExtra( "chapterName" ) );
			//是否分割完成
			if( splitState != 2 && splitState != 0 || SmartSplitChapter.isActive() ){
				final String bookName = this.getIntent().getStringExtra( "absolutePath" );
				Intent service = new Intent( this, SmartSplitChapter.class );
				Bundle bundle = new Bundle();
				bundle.putString( "absolutePath", bookName );
				bundle.putString( "chapterName", this.getIntent().getStringExtra( "chapterName" ) );
				// The code and request extras are forwarded to the service, defaulting to 0 when
				// absent.
				bundle.putInt( "code", this.getIntent().getIntExtra( "code", 0 ) );
				bundle.putInt( "request", this.getIntent().getIntExtra( "request", 0 ) );
				service.putExtras( bundle );
				//绑定服务获取进度
				bindService( service, this.connection, BIND_AUTO_CREATE );
			}else{
				result = false;
			}
		}catch( Exception ex ){
			Logger.error( ex );
			// On a failure no bind is started, so refreshPage picks its state from the item count
			// alone.
			result = false;
		}finally{
			this.favoriteDb.close();
		}
		return result;
	}

	/////////////////////////////////////////////////////////////
	//父类虚函数
	/////////////////////////////////////////////////////////////

	/**
	 * 初始化界面
	 */
	@Override
	protected final void initViews(){
		//父类
		super.initViews();
		
	}
	
	/**
	 * 刷新
	 */
	@Override
	protected final void onContentLoaded(){
		//父类
		super.onContentLoaded();
		
		//waiting
		this.showWaiting( false, 0 );
		//加载章节
		new ChapterLoadThread( this ).start();
	}

	/**
	 * 拦截后退键事件
	 */
	@Override
	protected final boolean shouldInterceptBack()
		{
		// When cancelled is set, the back key is intercepted regardless of the base class.
		return this.cancelled || super.shouldInterceptBack();
		}
	
	/**
	 * 后退事件已经点击
	 */
	@Override
	protected final void onBackClicked()
		{
		//父类
		super.onBackClicked();
		
		//关闭界面
		this.finish();
		}
	
	/**
	 * 上一页点击事件
	 * @param v 触发的视图
	 */
	@Override
	protected final void onPrePageClick( View v ){
		//父类
		super.onPrePageClick( v );
		
		//转至上一页
		if( this.pageIndex <= 1 ){
			// Paging wraps around: going back from page 1 shows the last page.
			this.pageIndex = this.pageCount;
			//获取当前页面
			this.currentPage = this.pageGroups.get( this.pageIndex - 1 );
			this.pageAdapter.setChapters( this.currentPage );
		}else{
			this.pageIndex --;
			//获取当前页面
			this.currentPage = this.pageGroups.get( this.pageIndex - 1 );
			this.pageAdapter.setChapters( this.currentPage );
		}
		//刷新页面显示
		this.updatePageButtons( this.pageIndex, this.pageCount );
		//检查选择位置
		if( this.pageIndex == this.savedPage ){
			this.pageAdapter.setSelectedPosition( this.savedOffset );
		}else{
			this.pageAdapter.setSelectedPosition( -1 );
		}
		this.listView.setSelection( 0 );
		this.listView.requestFocus();
	}
	
	/**
	 * 下一页点击事件
	 * @param v 触发的视图
	 */
	@Override
	protected final void onNextPageClick( View v ){
		//父类
		super.onNextPageClick( v );
		
		//转至下一页
		if( this.pageIndex >= this.pageCount ){
			// Going forward from the last page wraps to page 1.
			this.pageIndex = 1;
			//获取当前页面
			this.currentPage = this.pageGroups.get( this.pageIndex - 1 );
			this.pageAdapter.setChapters( this.currentPage );
		}else{
			this.pageIndex ++;
			//获取当前页面
			this.currentPage = this.pageGroups.get( this.pageIndex - 1 );
			this.pageAdapter.setChapters( this.currentPage );
		}
		//刷新页面显示
		this.updatePageButtons( this.pageIndex, this.pageCount );
		//检查选择位置
		if( this.pageIndex == this.savedPage ){
			this.pageAdapter.setSelectedPosition( this.savedOffset );
		}else{
			this.pageAdapter.setSelectedPosition( -1 );
		}
		this.listView.setSelection( 0 );
		this.listView.requestFocus();
	}
	
	/**
	 * 页面跳转
	 * @param received 接收到的数据
	 */
	@Override
	protected final void onJumpTo( String received ){
		//父类
		super.onJumpTo( received );
		
		//数据
		if( !received.equals( "" ) ){
			// The entered page is clamped: 0 or below becomes 1 and anything above pageCount
			// becomes pageCount, e.g. "7" with 3 pages shows page 3.
			int page = Integer.parseInt( received );
			//有效性
			if( page <= 0 ){
				page = 1;
			}else if( page > this.pageCount ){
				page = this.pageCount;
			}
			this.pageIndex = page;
			//获取当前页面
			this.currentPage = this.pageGroups.get( this.pageIndex - 1 );
			this.pageAdapter.setChapters( this.currentPage );
			//刷新页面显示
			this.updatePageButtons( this.pageIndex, this.pageCount );
			//检查选择位置
			if( this.pageIndex == this.savedPage ){
				this.pageAdapter.setSelectedPosition( this.savedOffset );
			}else{
				this.pageAdapter.setSelectedPosition( -1 );
			}
			this.listView.setSelection( 0 );
			this.listView.requestFocus();
		}
	}

	/**
	 * 列表项点击
	 */
	@Override
	protected final void onListItemClick( AdapterView<?> parent, View v, int position, long id ){
		//父类
		super.onListItemClick( parent, v, position, id );
		
		//设置选择
		this.pageAdapter.setSelectedPosition( position );
		// Redraws the highlight before the activity closes.
		this.pageAdapter.notifyDataSetChanged();
		//打开文件
		FavoriteItem chosenItem = this.currentPage.get( position );
		Intent intent = new Intent( this, TextViewerActivity.class );
		//编译参数
		Bundle bundle = new Bundle();
		bundle.putString( "absolutePath", chosenItem.getFileName() );
		bundle.putString( "chapterName", chosenItem.getChapterName() );
		// The stored location and progress let the viewer resume at that point; for the resume
		// entry these are the history record's values.
		bundle.putLong( "location", chosenItem.getLastRead() );
		bundle.putInt( "sectOffset", chosenItem.getProgress() );
		bundle.putString( "from", "FileBrowser" );
		intent.putExtras( bundle );
		// The caller receives the chosen chapter through this result intent and then the activity
		// closes.
		setResult( 45, intent );
		//关闭界面
		finish();
	}

	/**
	 * 列表项长按事件
	 */
	@Override
	protected final void onListItemLongClick(){
	}
	
	/**
	 * 初始话内容
	 */
	@Override
	protected final void refreshContent()
		{
		//导入基类
		super.refreshContent();
		
		}
	
	/**
	 * 加入添加书签的数据
	 * @return 结果
	 */
	@Override
	protected final Bundle getIntentExtras(){
		// Bookmark data always uses type 1 with the book, id, url and chapter taken from the
		// launching intent's extras.
		Bundle result = new Bundle();
		result.putInt( "type", 1 );
		result.putString( "bookName", this.getIntent().getStringExtra( "filepath" ) );
		result.putString( "bookID", this.getIntent().getStringExtra( "markBookId" ) );
		result.putString( "url", this.getIntent().getStringExtra( "key_primeval_url" ) );
		result.putInt( "chapterIndex", this.getIntent().getIntExtra( "chapterIndex", -1 ) );
		result.putString( "chapterName", this.getIntent().getStringExtra( "chapterName" ) );
		return result;
	}
	
	/**
	 * 加入备注的数据
	 * @return 结果
	 */
	@Override
	protected final Bundle getIntentNoteExtras(){
		Bundle result = new Bundle();
		String bookName = this.getIntent().getStringExtra( "filepath" );
		String bookID = this.getIntent().getStringExtra( "markBookId" );
		String url = this.getIntent().getStringExtra( "key_primeval_url" );
		int chapterIndex = this.getIntent().getIntExtra( "chapterIndex", -1 );
		String chapterName = this.getIntent().getStringExtra( "chapterName" );
		// Note data uses type 1 with the book details when the filepath extra is non-empty;
		// otherwise it uses type 0, with the booknoteids extra as bookName.
		if( !TextUtils.isEmpty( bookName ) ){
			result.putInt( "type", 1 );
			result.putString( "bookName", bookName );
			result.putString( "bookID", bookID );
			result.putString( "url", url );
			result.putInt( "chapterIndex", chapterIndex );
			result.putString( "chapterName", chapterName );
		}else{
			result.putInt( "type", 0 );
			result.putString( "bookName", this.getIntent().getStringExtra( "booknoteids" ) );
		}
		return result;
	}

	/**
	 * 选项已经选择
	 */
	@Override
	protected final void onTabSelected( int tab )
		{
		//父类
		super.onTabSelected( tab );
		//隐藏处理
        this.hideWaiting();
		}
	}
