/*
 * Shows a book's chapter titles as a paged list of 20 per page and opens a viewer at the chosen
 * chapter. onCreate parses the file, copies its chapter offsets and list into static fields, then
 * calls onContentLoaded. onContentLoaded either forwards a file-browser launch of a text book
 * straight to the text viewer or starts PageRefreshThread. That thread's message to offsetHandler
 * ends in showIndex, which finds the page holding the current chapter and fills the list. Because
 * the offsets are static, getAdjacentOffset and getChapterName answer for whichever instance ran
 * onCreate last.
 */
package com.nd.android.pandareader.bookread.umd;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.ndb.ComicActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.browser.iconifiedText.IconifiedText;
import com.nd.android.pandareader.browser.iconifiedText.IconifiedTextAdapter;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.common.content.ContentActivity;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.HistoryItem;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.parser.book.BookFileUtils;
import com.nd.android.pandareaderlib.parser.book.ChapterList;
import com.nd.android.pandareaderlib.parser.book.CoverExtractor;
import com.nd.android.pandareaderlib.parser.book.TextBookParser;
import com.nd.android.wscc.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UMDContents extends ContentActivity
{
    private final String coversDir = "/covers/";
    private int fileType = 0;
    private TextBookParser bookInfo = new TextBookParser();
    private String filePath = null;
    private boolean noChapters = false;
    /**
     * Chapter start offsets in ascending order, shared by all instances and the static lookups.
     */
    static private int[] chapterOffsets;
    private int lastIndex = -1;
    private View anchorView = null;
    /**
     * getChapterName indexes this list with a position found in chapterOffsets, so the two must
     * line up.
     */
    private static ChapterList chapterList;
    private boolean finishWithResult = false;
    private String bookTitle = null;
    private String fromSource = null;
    private boolean initialized = false;   
    private boolean redirected;
    
    public static int chapterResultCode = BaseActivity.RESULT_FIRST_USER + 2;
    
    private IconifiedTextAdapter chapterAdapter = null;
    private int chapterCount = 0;
    /**
     * currentPage is 1-based. showIndex sets totalPages to the page holding the current chapter,
     * not to the page count, and selectedIndex to that chapter's row on it.
     */
    private int currentPage = 1;
    private int selectedIndex = -1;
    private int totalPages = -1;
    /**
     * Created during construction on the main thread, so it binds to the main looper, and posts
     * from PageRefreshThread run there.
     */
    Handler offsetHandler = new PageJumpHandler(this);
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);        
        setTheme(R.style.ListScrollBar);
        
        Bundle bundle = getIntent().getExtras();
        // A missing extras bundle or absolutePath throws here, before anything is parsed.
        this.filePath = new String(bundle.getString("absolutePath"));
        this.fromSource = bundle.getString("from");

        try {

            CoverExtractor ce = new CoverExtractor(this.filePath);
            ce.loadCover();
            // The title is the name between the last slash and the last dot, e.g.
            // /sdcard/a/book.umd gives book. A name without a dot throws; the exception is only
            // logged, and detectType is skipped, leaving fileType 0.
            int temp =this.filePath.lastIndexOf("/");
            this.bookTitle = this.filePath.substring(temp + 1,this.filePath.lastIndexOf("."));
            // fileType 1 routes to TextViewerActivity and 2 to ComicActivity in redirectIfNeeded
            // and onListItemClick; any other value opens no viewer.
            this.fileType     = BookFileUtils.detectType(this.filePath, this.bookInfo);
            
        } catch (Exception e) {
            Logger.error(e);
        } 
        // These statics must be set before onContentLoaded, because findChapterIndex and
        // fillChapterList read them; a book that failed to parse has no offsets, an empty array.
        UMDContents.chapterOffsets = this.bookInfo.pageOffsets != null ? this.bookInfo.pageOffsets : new int[0];
        UMDContents.chapterList= bookInfo.getChapters();
        
        onContentLoaded();
    }
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Acts only on launches from the file browser. A text book opens TextViewerActivity at the
     * position saved in reading history (all zeros when none), and this list waits for its result
     * under request 1001. A comic book opens ComicActivity and this list finishes. Only the text
     * case returns true, so after a comic launch onContentLoaded still starts the refresh thread.
     */
    private boolean redirectIfNeeded() {
        boolean redirected = false;
        
        if (this.fromSource != null && this.fromSource.equals("FileBrowser"))
        {
            long startOffset = 0;
            int  sectOffset  = 0;
            int  actualOffset= 0; 
            
            if (fileType == 1) {
                FavoriteDatabase fdb = new FavoriteDatabase();
                fdb.openDatabase();
                // History is looked up by file path, and the database is closed before the viewer
                // starts.
                HistoryItem hi = fdb.getHistoryByPath(filePath);
                if (hi != null) {
                    startOffset   = hi.getMarkExcursion();
                    sectOffset    = hi.getSectOffset();
                    actualOffset  = hi.getChapterIndex();
                }
                fdb.close();
                
                Intent intent = new Intent(this, TextViewerActivity.class);
                intent.putExtra("from", "FileBrowser");
                intent.putExtra("absolutePath", this.filePath);
                intent.putExtra("location", startOffset);
                intent.putExtra("sectOffset", sectOffset);
                intent.putExtra("actualOffset", actualOffset);
                startActivityForResult(intent, 1001);
                redirected = true;
            } 
            else if (this.fileType == 2)
            {
                final Intent newIntent = new Intent();
                Intent comicIntent = new Intent(getBaseContext(), ComicActivity.class);
                Uri comicPath = Uri.fromFile(new File(this.filePath));
                comicIntent.setData(comicPath);
                this.startActivity(comicIntent);
                this.finish();
            }
        }
        
        return redirected;
    }    
    
    /**
     * Returns the start offset of the chapter before (direction 1) or after (direction 2) the one
     * holding offset. The result is -1 at either end, for an empty table, or for any other
     * direction. The direction also serves as findChapterIndex's pageIndex. For example, with
     * offsets {0,100,250}, offset 120 and direction 2, the position 122 lands in chapter 1 and the
     * result is 250.
     */
    public static int getAdjacentOffset(long offset, int direction)
    {
        int prevOffset = -1;
        final int index = UMDContents.findChapterIndex(offset, direction);
        if (index != -1) {
            switch (direction)
            {
            case 1: {
                if (index > 0)
                    prevOffset = UMDContents.chapterOffsets[index - 1];
                break;
            }
            case 2: {
                if (index < UMDContents.chapterOffsets.length) {
                    if (index + 1 < UMDContents.chapterOffsets.length)
                        prevOffset = UMDContents.chapterOffsets[index + 1];
                }
                break;
            }
            }
        }
        return prevOffset;
    }
    
    /**
     * Gives the title of the chapter containing offset. It returns an empty string when the offset
     * table is empty, when the index is past the end of chapterList, or when the lookup throws.
     */
    public static String getChapterName(long offset) {
        String name = "";
        final int index = UMDContents.findChapterIndex(offset, 0);
        if (index != -1)
            try {
                if (index < UMDContents.chapterList.size())
                    name = UMDContents.chapterList.get(index).getTitle();
            } catch (Exception ex) {
                Logger.error(ex);
            }
        return name;
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onSkinChanged(boolean isNight) {
        super.onSkinChanged(isNight);
    }
    
    /**
     * Converts an absolute chapter index into a page and a row, e.g. 45 gives page 45/20+1 = 3 and
     * row 5; fillChapterList reads both. An index of -1 from an empty table gives page 1 and row
     * -1.
     */
    final void showIndex(int absIndex) {
        
        this.totalPages = absIndex / 20 + 1;
        this.currentPage = this.totalPages;
        this.selectedIndex = absIndex % 20;

        updatePageLabel(this.currentPage);
        
        this.fillChapterList();
        if (this.currentPage == this.totalPages) {
            this.listView.setSelection(this.selectedIndex);
            this.listView.requestFocus();
        }
        
        this.showTopTab(0);
        this.showContentState(0);
        
        // The page bar is needed only when the chapters fill more than one page of 20.
        if (this.bookInfo.getChapterCount() > 20) {
            this.floorLayout.setVisibility(View.VISIBLE);
        }
        else {
            this.floorLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * The page count is the chapter count divided by 20, rounded up, e.g. 40 chapters give 2 pages
     * and 41 give 3. jumpText is rewritten as pageNo/total only when the count divides evenly.
     */
    private void updatePageLabel(int pageNo) {
        if (this.bookInfo.getChapters().size() % 20 == 0) {
            updatePageButtons(pageNo, this.bookInfo.getChapters().size() / 20);
            this.jumpText.setText(new StringBuilder(String.valueOf(pageNo)).append("/")
                    .append(this.bookInfo.getChapters().size() / 20).toString());
            
        } else {
            updatePageButtons(pageNo, this.bookInfo.getChapters().size() / 20 + 1);
        }
    }
    
    /**
     * Lists up to 20 titles starting at chapter (currentPage-1)*20 and stops at the end of
     * chapterList, e.g. 45 chapters on page 3 show list positions 40 to 44. An empty list gives
     * one no_chapter row and sets noChapters, which makes onListItemClick open at location 0.
     */
    private void fillChapterList() {
        this.chapterCount = UMDContents.chapterList.size();
        List<IconifiedText> items = new ArrayList<IconifiedText> ();
        int chapterIndex = (this.currentPage - 1) * 20;
        if (!UMDContents.chapterList.isEmpty()) {
            for (int i = 0; i < 20; i++) {
                chapterIndex++;
                if (chapterIndex > this.chapterCount)
                    break;
                IconifiedText it = new IconifiedText(UMDContents.chapterList.get(chapterIndex - 1).getTitle(), null);
                items.add(it);
            } 
        }
        else {
            this.noChapters = true;
            items.add(new IconifiedText(getString(R.string.no_chapter), null));
        }
        
        this.chapterAdapter = new IconifiedTextAdapter(this);
        this.chapterAdapter.setItems(items);
        this.listView.setAdapter(this.chapterAdapter);
        
        // The highlight applies only on the page that showIndex computed for the current chapter.
        if (this.currentPage == this.totalPages) {
            this.chapterAdapter.setSelectedPosition(this.selectedIndex);
        }
    } 
    
    /**
     * Finds the index of the last chapter whose start offset is at or below offset+pageIndex.
     * Offsets must be in ascending order. If the value is below the first offset, the result is 0;
     * an empty offset array gives -1.
     */
    static int findChapterIndex(long offset, int pageIndex) {
        int index = -1;
        long totalOffset = offset + pageIndex;
        final int lastChapter = UMDContents.chapterOffsets.length - 1;
        for (int i = 0; i < UMDContents.chapterOffsets.length; i++) {
            // The first offset at or above the position ends the search: an exact hit gives that
            // chapter, otherwise the one before it. For example, with offsets {0,100,250}, 100
            // gives 1 and 99 gives 0.
            if (totalOffset <= UMDContents.chapterOffsets[i]) {
                if (totalOffset != UMDContents.chapterOffsets[i] && i != 0) {
                    index = i - 1;
                } else {
                    index = i;
                }
                break;
            }
            // A position beyond every start offset lies in the last chapter, e.g. 300 gives 2.
            if (i == lastChapter && totalOffset >= UMDContents.chapterOffsets[lastChapter]) {
                index = lastChapter;
                break;
            }
        }
        // Only reached with an empty offset array, where lastChapter is -1 and there is no chapter.
        if (index == -1 && pageIndex == 1 && lastChapter >= 0 && totalOffset >= UMDContents.chapterOffsets[lastChapter]) {
            index = lastChapter;
        }
        return index;
    }
        
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1000 carries the viewer's reading position, which is mapped to a chapter and
        // shown. Any other result for request 1001, such as RESULT_CANCELED, closes this list.
        if (requestCode == 1001) {
            if (resultCode == 1000) {
                long offset = data.getLongExtra("totalOffset", 0);
                final int pageIndex = data.getIntExtra("offset", 0);
                final int chapterIndex = UMDContents.findChapterIndex(offset, pageIndex);
                this.showIndex(chapterIndex);
            }
            else {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected final void initViews() {
        super.initViews();
    }

    @Override
    protected final void onContentLoaded() {
        super.onContentLoaded();
        
        // Unless a text book was redirected, PageRefreshThread posts to offsetHandler, so
        // showIndex runs on the main thread with the intent's position.
        this.redirected = redirectIfNeeded();
        if (!this.redirected) {
            final PageRefreshThread thread = new PageRefreshThread(this);
            thread.start();
        }
    }

    @Override
    protected final boolean shouldInterceptBack() {
        return super.shouldInterceptBack();
    }

    @Override
    protected final void onBackClicked() {
        super.onBackClicked();
        this.finish();
    }

    /**
     * Wraps around: going back from page 1 moves to the last page, size/20 rounded up, or page 1
     * when there are no chapters.
     */
    @Override
    protected final void onPrePageClick(View anchorView) {
        super.onPrePageClick(anchorView);
        if (this.currentPage > 1) {
            --this.currentPage;
            updatePageLabel(this.currentPage);
            
            this.fillChapterList();
        }
        else {
            this.currentPage = Math.max(1, (this.bookInfo.getChapters().size() + 19) / 20);
            updatePageLabel(this.currentPage);
            this.fillChapterList();
        } 
    }

    @Override
    protected final void onNextPageClick(View anchorView) {
        super.onNextPageClick(anchorView);
        // Counts the chapters covered through the current page; when that reaches the total, the
        // list wraps to page 1. For example, 40 chapters on page 2 give 40, which is not below 40,
        // so the list goes back to page 1.
        final int next = this.currentPage * 20;
        if (next < this.bookInfo.getChapters().size()) {
            ++this.currentPage;
            updatePageLabel(this.currentPage);
            
            this.fillChapterList();
        }
        else {
            this.currentPage = 1;
            updatePageLabel(this.currentPage);
            
            this.fillChapterList();
        } 
    }

    @Override
    protected final void onJumpTo(String pageString) {
        super.onJumpTo(pageString);
        if (!pageString.equals("")) {
            int pageIndex = this.currentPage; 
            
                try
                {
                    // Non-numeric or overflowing text falls back to size/20+1, which the clamps
                    // below bring to the last page.
                    pageIndex = Integer.parseInt(pageString);
                }
                catch (NumberFormatException e)
                {
                    pageIndex = this.bookInfo.getChapters().size() / 20 + 1;
                    Logger.debug(e);
                }
            
            
            // check whether the index is available.
            if (pageIndex <= 0) {
                pageIndex = 1;
            }
            else if (pageIndex >= this.bookInfo.getChapters().size() / 20 + 1) {
                if (this.bookInfo.getChapters().size() % 20 == 0)
                    pageIndex = this.bookInfo.getChapters().size() / 20;
                else
                    pageIndex = this.bookInfo.getChapters().size() / 20 + 1;
            }
            
            if (pageIndex <= 0) {
                pageIndex = 1;
            }
            
            if (pageIndex >= this.bookInfo.getChapters().size() / 20 + 1) {
                if (this.bookInfo.getChapters().size() % 20 == 0)
                    pageIndex = this.bookInfo.getChapters().size() / 20;
                else
                    pageIndex = this.bookInfo.getChapters().size() / 20 + 1;
            }
           
            // The list is refilled only when the page actually changes.
            if (pageIndex != this.currentPage) {
                this.currentPage = pageIndex;
                updatePageLabel(this.currentPage);
            
                this.fillChapterList();
            }
        }        
    }

    /**
     * For a text book, closes any open text reader found through ActivityStack, opens
     * TextViewerActivity at the picked chapter's offset and finishes this list. For a comic book,
     * opens ComicActivity under request 1001 and keeps the list open.
     */
    @Override
    protected final void onListItemClick(AdapterView<?> parent, View v, int position, long id) {
        super.onListItemClick(parent, v, position, id);
        this.chapterAdapter.setSelectedPosition(position);
        this.chapterAdapter.notifyDataSetChanged();
        if (this.fileType == 1) {
                
            if (this.finishWithResult) {
                setResult(UMDContents.chapterResultCode);
            }
            else {
                //关闭已打开的文本阅读界面
                ActivityStack.getInstance();
                BaseActivity activity = ActivityStack.getActivityMatching(new TextViewActivityFilter(this));
                if(null != activity)
                {
                    activity.finish();
                }
                
                Intent intent = new Intent(this,TextViewerActivity.class);
                Bundle bd = new Bundle();
                if (this.noChapters) {
                    bd.putLong("location", 0);
                } else {
                    // position is the row on the current page, so the absolute chapter is
                    // (currentPage-1)*20 + position, e.g. row 3 on page 2 is chapter 23.
                    bd.putLong("location", this.bookInfo.getPageOffset((this.currentPage - 1) * 20 + position));
                }
                bd.putInt("sectOffset", 0);
                bd.putString("absolutePath", this.filePath);
                intent.putExtras(bd);
                this.startActivityForResult(intent, 1001);
            }
            this.finish();
        }
        
        if (this.fileType == 2)
        {
            final Intent newIntent = new Intent();
            Intent comicIntent = new Intent(getBaseContext(), ComicActivity.class);
            Uri comicPath = Uri.fromFile(new File(this.filePath));
            comicIntent.setData(comicPath);
            this.startActivityForResult(comicIntent, 1001);
        }
    }

    @Override
    protected final void onListItemLongClick() {
    }

    @Override
    protected final void refreshContent() {
        super.refreshContent();
    }

    /**
     * Copies book and chapter identifiers from the launching intent into a new bundle for
     * ContentActivity; chapterIndex defaults to -1 when absent.
     */
    @Override
    protected final Bundle getIntentExtras() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putString("bookName", getIntent().getStringExtra("filepath"));
        bundle.putString("bookID", getIntent().getStringExtra("markBookId"));
        bundle.putString("url", getIntent().getStringExtra("key_primeval_url"));
        bundle.putInt("chapterIndex", getIntent().getIntExtra("chapterIndex", -1));
        bundle.putString("chapterName", getIntent().getStringExtra("chapterName"));
        return bundle;
    }

    /**
     * Works like getIntentExtras, but when the filepath extra is empty or missing it returns type
     * 0, with the booknoteids extra as bookName and no chapter details.
     */
    @Override
    protected final Bundle getIntentNoteExtras() {
        Bundle bundle = new Bundle();
        String location = getIntent().getStringExtra("filepath");
        String bookId = getIntent().getStringExtra("markBookId");
        String primevalUrl = getIntent().getStringExtra("key_primeval_url");
        int chapterId = getIntent().getIntExtra("chapterIndex", -1);
        String chapterName = getIntent().getStringExtra("chapterName");
        if(!TextUtils.isEmpty(location)) {
            bundle.putInt("type", 1);
            bundle.putString("bookName", location);
            bundle.putString("bookID", bookId);
            bundle.putString("url", primevalUrl);
            bundle.putInt("chapterIndex", chapterId);
            bundle.putString("chapterName", chapterName);
        } else {
            bundle.putInt("type", 0);
            bundle.putString("bookName", getIntent().getStringExtra("booknoteids"));
        }
        return bundle;
    }
}
