/*
 * Shows an EPUB book's table of contents twenty top-level chapters per page, and lets the user
 * page, jump, expand entries and pick a chapter. onCreate reads the book path and current chapter
 * index from the intent and starts an EpubInfoLoadThread. loadList and the paging code depend on
 * bookInfo, totalCount and chapterOffsets, which this class reads but never fills. Page buttons
 * wrap around at both ends. A chosen chapter goes back to the caller, or straight to
 * TextViewerActivity when the launch came from outside.
 */
package com.nd.android.pandareader.bookread.epub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.common.content.ContentActivity;
import com.nd.android.pandareaderlib.log.Logger;

import java.util.ArrayList;

//=============================================================================
// 显示EPUB书籍书目
//=============================================================================
public class EpubInfoActivity extends ContentActivity
{
	EpubBookInfo bookInfo = null;
	/**
	 * One-based page number; each page covers 20 top-level chapters.
	 */
	int currentPage = 1;
	/**
	 * Count of top-level chapters; the paging math divides it by 20.
	 */
	int totalCount = 0;
	private EpubChapterListAdapter adapter = null;
	String bookPath = null;
	/**
	 * Absolute index of the chapter being read, -1 when the intent gives none; it is used to
	 * preselect that chapter's row.
	 */
	int selectedChapter = -1;
	
	/**
	 * Absolute index of each page's first chapter, indexed by page number minus one.
	 */
	ArrayList<Integer> chapterOffsets = new ArrayList<Integer>();
	Handler handler = new EpubInfoLoadHandler(this);

	@Override
	public ViewerCategory getActivityType()
	{
		return ViewerCategory.epub_info;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		bookPath = intent.getStringExtra("absolutePath"); 
		selectedChapter = intent.getIntExtra("chapterIndex", -1); 
		onContentLoaded();
	}
	
	@Override
	public void onDestroy()
	{
	    super.onDestroy();
	}
	
	@Override
	public void onSkinChanged(boolean animation)
	{
		super.onSkinChanged(animation);
	}
	
	private void loadList(boolean shouldSetSelection){
		this.adapter = new EpubChapterListAdapter(this);
		// 检索当前页所要的目录
		int start = (currentPage - 1) * 20;
		if (currentPage >1 ) {
			int max = bookInfo.getChapters().size() ;
			int rank = 0 ;
			for (int i = 0; i < max; i++) {
				EpubChapter e = (EpubChapter) bookInfo.getChapters().get(i);
				if(e.getDepth() == 1){
					if(rank ==start){
						start = i;
						break;
					}
					else{
						rank++; 
					}		
				}
			}
		}
		// Row of the selected chapter within this page, or -1 when it is not on the page.
		int prePosition = -1;
		int rank = 0;
		int next = start;
		// 当前页的20个顶层目录及其子目录
		for (int i = 0; i < 20; i++) {
			next++;
			if (next > bookInfo.getChapters().size())
				break;
			EpubChapter e = (EpubChapter) bookInfo.getChapters().get(next - 1);
			Logger.debug(e.getDepth());
			// Entries deeper than 1 undo the increment, so up to 20 top-level entries are taken,
			// with their children in between.
			if(e.getDepth() >1){
				i--;
			}else{
				e.setVisible(false);
				rank++;
			}
			this.adapter.addChapter(e);
			// 设置当前阅读章节
			if (next - 1 == selectedChapter)
				prePosition = next - 1 - start;
		}
		//补全可折叠子目录
		for (int j = next; j < bookInfo.getChapters().size(); j++) {
			EpubChapter e = (EpubChapter) bookInfo.getChapters().get(j);
			// Stops at the first top-level entry after the page.
			if(e.getDepth() >1){
				this.adapter.addChapter(e);
				if (j == selectedChapter)
					prePosition = j - start;
			}
			else
				break;
			
		}
		adapter.setVisibleCount(rank);
		// selectChapter's return value becomes the scroll target.
		int scrollPosition = adapter.selectChapter(prePosition);
		
		listView.setAdapter(adapter);
		if (shouldSetSelection) {
			listView.setSelection(scrollPosition);
			listView.requestFocus();
		}
	}
	
	final void refreshChapterList()
	{
		loadList(true);
	}

	final void setButtonState()
	{
		showTopTab(0);
	}

	final void setPageInfo()
	{
		// Passes 0 when there are chapters and 1 when there are none.
		showContentState(totalCount > 0 ? 0 : 1);
	}

	final void loadPage(int pageNumber)
	{
		// The page count is totalCount / 20 rounded up: 45 chapters give 3 pages and 40 give 2.
		if (totalCount  % 20 == 0) 
			this.updatePageButtons(pageNumber, totalCount  / 20);
		else
			this.updatePageButtons(pageNumber, totalCount  / 20 + 1);
	}
	
	@Override
	protected final void initViews()
	{
		super.initViews();
	}
	
	@Override
	protected final void onContentLoaded()
	{
		super.onContentLoaded();
		new EpubInfoLoadThread(this).start();
	}
	
	@Override
	protected final boolean shouldInterceptBack()
	{
		// Returns the result code passed in as key_end_content_list, defaulting to 0, with no
		// data.
		setResult(getIntent().getIntExtra("key_end_content_list", 0));
		finish();
		return true;
	}
	
	@Override
	protected final void onBackClicked()
	{
		super.onBackClicked();
		setResult(getIntent().getIntExtra("key_end_content_list", 0));
		finish();
	}
	
	@Override
	protected final void onPrePageClick(View v)
	{
		super.onPrePageClick(v);
		
		// Going back from page 1 wraps to the last page: with 45 chapters, 45 / 20 is 2 and the
		// remainder makes it 3.
		if (currentPage > 1) {
			--currentPage;
		} else {
			currentPage = totalCount / 20;
			if (totalCount  % 20 != 0) {
				++currentPage;
			}
		}
		
		loadPage(currentPage);
		loadList(false);
		
	}
	
	@Override
	protected final void onNextPageClick(View v)
	{
		super.onNextPageClick(v);
		// Going past the last page wraps to page 1: on page 3 of 45 chapters, 60 is not below 45.
		if (currentPage * 20< totalCount ) {
			currentPage++;
			loadPage(currentPage);
			loadList(false);
		} else {
			currentPage = 1;
			loadPage(currentPage);
			loadList(false);
		}
	}
	
	@Override
	protected final void onJumpTo(String strNumberPage) {
		super.onJumpTo(strNumberPage);
		// Integer.parseInt throws on text that is not a number.
		if (!strNumberPage.equals("")){ 
			int num = Integer.parseInt(strNumberPage);
			if (num <= 0) {
				num = 1;
			}
			
			
			// Clamps to the last page: with 40 chapters, 5 becomes 2; with 45, it becomes 3.
			if (num >= totalCount / 20 + 1) {
				if (totalCount  % 20 == 0) {
					num = totalCount / 20;
				} else {
					num = totalCount / 20 + 1;
				}
			}
			// Choosing the current page reloads nothing.
			if (num != currentPage) {
				currentPage = num;
				loadPage(currentPage);
				loadList(false);
			}
		}
		

	}
	
	@Override
	protected final void onListItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		super.onListItemClick(parent, v, position, id);
		
		// The adapter selects by the row's chapter index within the current page.
		adapter.selectChapter(adapter.getChapterIndex(position));
		adapter.notifyDataSetChanged();

		// When togglePosition reports true, the click ends there and no chapter is opened.
		if (adapter.togglePosition(position)) {
			return ;
		}
		
		// The absolute chapter index is this page's first chapter index plus the row's chapter
		// index within the page.
		int selection = chapterOffsets.get(currentPage - 1) + adapter.getChapterIndex(position);
		Intent intent;
		Intent i = getIntent();
		if(i.getBooleanExtra("isFromExternal", false))
		{
			//如果是来自其他APK,确保整个应用程序的一致性
			intent = new Intent(this, TextViewerActivity.class);
			intent.putExtra("chapterIndex", selection);
			intent.putExtra("absolutePath", bookPath);
			intent.putExtra("from", "filebrowser");
			intent.putExtra("sectOffset", 0);
			startActivity(intent);
		}
		else
		{
			intent = new Intent(); 
			intent.putExtra("chapterIndex", selection);
			intent.putExtra("absolutePath", bookPath);  
			// Otherwise the caller receives the chosen chapter and book path as the result.
			setResult(Activity.RESULT_OK, intent); 
		}
		finish();//结束当前的activity
	}
	
	@Override
	protected final void onListItemLongClick()
	{
		// 目录不响应长按
	}
	
	@Override
	protected final void onScrollStateChange(AbsListView view, int scrollState)
	{
	    super.onScrollStateChange(view, scrollState);
	}
	
	@Override
	protected final void refreshContent()
	{
		super.refreshContent();
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected final Bundle getIntentExtras()
	{
		// Copies the intent's book and chapter extras into a bundle, always with type 1.
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		bundle.putString("bookName", getIntent().getStringExtra("filepath"));
		bundle.putString("bookID", getIntent().getStringExtra("markBookId"));
		bundle.putString("url", getIntent().getStringExtra("key_primeval_url"));				
		bundle.putInt("chapterIndex", getIntent().getIntExtra("chapterIndex", -1));
		bundle.putString("chapterName", getIntent().getStringExtra("chapterName"));
		return bundle;
	}
	
	@Override
	protected final Bundle getIntentNoteExtras()
	{
		Bundle bundle = new Bundle();
		String filePath = getIntent().getStringExtra("filepath");
		String markBookId = getIntent().getStringExtra("markBookId");
		String primevalUrl = getIntent().getStringExtra("key_primeval_url");
		int chapterIndex = getIntent().getIntExtra("chapterIndex", -1);
		String chapterName = getIntent().getStringExtra("chapterName");
		// With a file path, the bundle describes the book and chapter with type 1; otherwise it
		// uses type 0 and passes the booknoteids extra as bookName.
		if(!TextUtils.isEmpty(filePath))
		{
			bundle.putInt("type", 1);
			bundle.putString("bookName", filePath);
			bundle.putString("bookID", markBookId);
			bundle.putString("url", primevalUrl);				
			bundle.putInt("chapterIndex", chapterIndex);
			bundle.putString("chapterName", chapterName);
		}
		else
		{
			bundle.putInt("type", 0);
			bundle.putString("bookName", getIntent().getStringExtra("booknoteids"));
		}
		return bundle;
	}

	
}
