/*
 * Lists an NDB book's chapters in pages of 20 and opens TextViewerActivity at a chapter's start
 * offset. onContentLoaded opens the file named by the ndbtype1filepath extra and requires it to be
 * ready and to match the device. It then stores the chapter offsets, the chapter list and the path
 * in static fields that the static lookup helpers read. A launch from the file browser goes
 * straight to the viewer at the saved history position and finishes. Any other launch starts a
 * loader thread. The viewer reports back under request 1100: result 1002 reopens the page of the
 * returned chapter, and any other result closes the list.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.bookread.ndb.ui.DialogUtils;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.browser.iconifiedText.IconifiedText;
import com.nd.android.pandareader.browser.iconifiedText.IconifiedTextAdapter;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.common.content.ContentActivity;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.HistoryItem;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.parser.ndb.NdbBook;
import com.nd.android.pandareaderlib.parser.ndb.layer.LabeledValue;
import com.nd.android.pandareaderlib.parser.ndb.layer.RecycleList;
import com.nd.android.pandareaderlib.parser.ndb.layer.TextStyle;
import com.nd.android.wscc.R;

import java.util.ArrayList;
import java.util.List;

public class NdbType1Activity extends ContentActivity
{
  /**
   * Set when the book has no chapters. The list then shows a single placeholder row, and clicks
   * open nothing.
   */
  private boolean emptyChapters = false;
  /**
   * Row within the highlighted page, from 0 to 19, set by showPageForOffset.
   */
  private int selectedIndex = -1;
  
  /**
   * Static cache of the last book opened. It lets the static helpers work without an instance, and
   * isCurrentBook counts it as loaded only when all three fields are set.
   */
  private static String ndbFilePath = null;
  private static int[] chapterOffsets = null;
  private static RecycleList chapterList = null;
  
  private NdbBook ndbFile = null;
  
  /**
   * Book content. getBounds gives the chapter start offsets and getStyle gives the chapter entries
   * whose text is the chapter name.
   */
  private TextStyle ndbBook;
  /**
   * The from extra. Only the value FileBrowser triggers the direct jump, but any non-null value
   * makes list clicks send from=FileBrowser.
   */
  private String fromSource = null;
  private boolean isRedirected;

  private IconifiedTextAdapter chapterAdapter = null;
  
  private int chapterCount = 0;
  /**
   * One-based page currently listed.
   */
  private int currentPage = 1;
  /**
   * Holds the page that contains the selected chapter, not the number of pages. The highlight is
   * applied only while currentPage equals it.
   */
  private int pageCount = -1;

  Handler chapterHandler = new NdbType1InitHandler(this);
  
  /**
   * Receives message 0 300 ms after each list rebuild.
   */
  private Handler scrollHandler = new NdbType1NoOpHandler(this);
    
  @Override
  public ViewerCategory getActivityType()
  {
    return ViewerCategory.ndbtype1;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    onContentLoaded();
  }
  
  /**
   * Acts only when launched with from=FileBrowser. It reads the saved position for the cached path
   * from history, or uses zeros if there is none. It opens the viewer there under request 1100,
   * finishes this activity and returns true.
   */
  private boolean openFromFileBrowser()
  {
    boolean flag = false;
    if (fromSource == null || !fromSource.equals("FileBrowser"))
      return false;
    
    int sectOffset = 0;
    long markExcursion = 0l;
    int actualOffset = 0;
    {
      FavoriteDatabase localFavoriteDatabase = new FavoriteDatabase();
      localFavoriteDatabase.openDatabase();      
      HistoryItem historyItem = localFavoriteDatabase.getHistoryByPath(ndbFilePath);
      
      if (historyItem != null)
      {
        markExcursion = historyItem.getMarkExcursion();
        sectOffset = historyItem.getSectOffset();
        actualOffset = historyItem.getChapterIndex();
      }
      
      localFavoriteDatabase.close();
    }
    
    Intent localIntent = new Intent(this, TextViewerActivity.class);
    localIntent.putExtra("from", "FileBrowser");
    localIntent.putExtra("absolutePath", ndbFilePath);
    localIntent.putExtra("location", markExcursion);
    localIntent.putExtra("sectOffset", sectOffset);
    localIntent.putExtra("actualOffset", actualOffset);
    startActivityForResult(localIntent, 1100);
    finish();
    
    flag = true;

    return flag;
  }

  final static public boolean isCurrentBook(String bookFilePath) 
  {
    // Lets loadBook skip reopening a file that is already cached.
    return (ndbFilePath != null && ndbFilePath.length() != 0 && ndbFilePath.equals(bookFilePath) && chapterOffsets != null && chapterList != null); 
  }
  
  final static public void loadBook(String bookFilePath)
  {
    // If opening fails, the previous cache is kept unchanged.
    if (!isCurrentBook(bookFilePath))
    {
      NdbBook book = NdbBook.open(bookFilePath);
      if (book != null)
      {
        TextStyle localTextStyle = book.getBookContent();
        chapterOffsets = localTextStyle.getBounds();
        chapterList = localTextStyle.getStyle();
        ndbFilePath = bookFilePath;
      }
    }
  }  
  
  /**
   * Type 1 gives the previous chapter's start offset and type 2 the next one's. The result is -1
   * when no book is cached, at the first or last chapter, or for any other type. For example, with
   * offsets {0,100,250} and totalOffset 120, the index is 1, so type 1 gives 0 and type 2 gives
   * 250.
   */
  public static int getAdjacentChapterOffset(long totalOffset, int type)
  {
    int offset = -1;
    if (isCurrentBook(ndbFilePath))
    {
      int chapterIndex = findChapterIndex(totalOffset, 0);
      if (chapterIndex != -1)
      {
        switch (type)
        {
        case 1: 
        {
          if (chapterIndex > 0)
            offset = chapterOffsets[(chapterIndex - 1)];
          break;
        }
        case 2:
        {
          if (chapterIndex < -1 + chapterOffsets.length)
            offset = chapterOffsets[(chapterIndex + 1)];
          break;
        }
       default:
       {
         break;
       }
        }
      }
    }
    return offset;
  }
  
  /**
   * Returns an empty string when the offset maps to no chapter, when the index is past the list,
   * or when the lookup throws.
   */
  public static String getChapterName(long totalOffset)
  {
    String str = "";
    int index = findChapterIndex(totalOffset, 0);
    if ((index != -1))
    {
      try
      {
        if (index < chapterList.size())
        {
          LabeledValue localLabeledValue = (LabeledValue)chapterList.get(index);
          str = localLabeledValue.getText();
        }
      }
      catch (Exception localException)
      {
        str = "";
        Logger.error(localException);
      }      
    }
    return str;
  }  

  public void onResume()
  {
    super.onResume();
  }
  
  public void onSkinChanged(boolean hasChanged)
  {    
    super.onSkinChanged(hasChanged);
  }
  
  /**
   * The argument is a chapter index. For example, 45 makes page 3 (1+45/20) current and highlights
   * and focuses row 5 (45%20). Finishes if no book content was loaded.
   */
  final void showPageForOffset(int index)
  {
    if (ndbBook == null)
    {
      finish();
      return;
    }
    
    pageCount = 1 + index / 20;
    currentPage = pageCount;
    selectedIndex = (index % 20);
    updatePager(currentPage);
    
    refreshChapterList();
    
    if (currentPage == pageCount)
    {
      listView.setSelection(selectedIndex);
      listView.requestFocus();
    }
    
    showTopTab(0);
    showContentState(0);
  }
  
  /**
   * Builds rows for currentPage only. index is incremented before use, so it is one-based and
   * get(index-1) reads chapters (page-1)*20 up to page*20-1. For example, with 45 chapters page 3
   * lists chapters 40 to 44 and then stops.
   */
  private void refreshChapterList()
  {
    RecycleList chapters = ndbBook.getStyle();
    chapterCount = chapters.size();
    
    List<IconifiedText> items = new ArrayList<IconifiedText>();
    int index = (currentPage - 1) * 20;
    if (chapters.isEmpty())
    {
      emptyChapters = true;
      items.add(new IconifiedText(getString(R.string.no_chapter), null));
    }
    else
    {
      for (int i = 0; i < 20; i++)
      {
        index++;
        if (index > chapterCount)
          break;
        
        LabeledValue chapter = (LabeledValue) chapters.get(index - 1);
        items.add(new IconifiedText(chapter.getText(), null));
      }
    }
    
    // A fresh adapter is created each time, so a highlight never carries over from another page.
    chapterAdapter = new IconifiedTextAdapter(this);
    chapterAdapter.setItems(items);
    listView.setAdapter(chapterAdapter);
    
    if (currentPage == pageCount)
      chapterAdapter.setSelectedPosition(selectedIndex);
    
    scrollHandler.sendEmptyMessageDelayed(0, 300);
  }
  
  /**
   * Returns the index of the last chapter whose start is at or below totalOffset+offset, with
   * chapterOffsets in ascending order. An exact match returns that index, a value before the first
   * start gives -1 and a value past all starts gives the last index. For example, with
   * {0,100,250}: 100 gives 1, 99 gives 0 and 300 gives 2.
   */
  static int findChapterIndex(long totalOffset, int offset)
  {
    long value = totalOffset + offset;
    for (int i = 0; i < chapterOffsets.length; i++)
    {
      if (value > chapterOffsets[i])
        continue;
      
      if (value != chapterOffsets[i])
        i--;
      return i;
    }
    
    return chapterOffsets.length - 1;
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if (requestCode == 1100)
    {
      // Result 1002 carries the viewer's position, and the list reopens on that chapter's page.
      // Any other result from request 1100 closes the list.
      if (resultCode == 1002)
      {
        showPageForOffset(findChapterIndex(
          data.getLongExtra("totalOffset", 0l), 
          data.getIntExtra("offset", 0)));
      }
      else
        finish();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }
  
  private void updatePager(int currentPage)
  {
    // Hides the pager for 20 or fewer chapters. Otherwise the page total is the ceiling of
    // size/20, so 40 gives 2 and 41 gives 3.
    if (ndbBook.getStyle().size() <= 20)
      this.floorLayout.setVisibility(View.GONE);
    else
    {
      if (ndbBook.getStyle().size() % 20 == 0)
      {
        this.floorLayout.setVisibility(View.VISIBLE);
        updatePageButtons(currentPage, ndbBook.getStyle().size() / 20);
      }
      else
      {
        this.floorLayout.setVisibility(View.VISIBLE);
        updatePageButtons(currentPage, 1 + ndbBook.getStyle().size() / 20);
      }
    }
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
    
    // Becomes true only when the file opened, is ready and matches this device. In that case the
    // static cache is replaced by this book.
    boolean flag = false;
    fromSource = getIntent().getStringExtra("from");
    String bookFilePath = getIntent().getStringExtra("ndbtype1filepath");

    ndbFile = NdbBook.open(bookFilePath);
    if (ndbFile != null && ndbFile.isReady())
    {
      if (!ndbFile.isDeviceMatch(this))
      {
        DialogUtils.showExitDialog(this, getString(R.string.ndb_not_authorized));
      }
      else
      {
        ndbBook = ndbFile.getBookContent();
        chapterOffsets = ndbBook.getBounds();
        chapterList = ndbBook.getStyle();
        ndbFilePath = bookFilePath;
        
        flag = true;
      }
    }
    else
    {
      finish();
      DialogUtils.showTitledExitDialog(this, getString(R.string.can_not_open_ndb), bookFilePath);
    }
    
    if (flag)
    {
      // A file-browser launch redirects and finishes here. Otherwise a background thread loads the
      // list.
      isRedirected = openFromFileBrowser();
      if (!isRedirected)
      {
        Thread t = new NdbType1LoadThread(this);
        t.start();
      }
    }
  }
  
  @Override
  protected final boolean shouldInterceptBack()
  {
    return super.shouldInterceptBack();
  } 
  
  @Override
  protected final void onBackClicked()
  {
    super.onBackClicked();
    finish();
  }
  
  @Override
  protected final void onPrePageClick(View view)
  {
    super.onPrePageClick(view);
    // Wraps from page 1 to the last page, the ceiling of size/20, so 45 chapters give page 3.
    if (this.currentPage > 1)
    {
      this.currentPage -= 1;
    }
    else
    {
      if (this.ndbBook.getStyle().size() % 20 == 0)
      {
        this.currentPage = (this.ndbBook.getStyle().size() / 20);
      }
      else
      {
        this.currentPage = (1 + this.ndbBook.getStyle().size() / 20);
      }
    }    
    updatePager(this.currentPage);
    refreshChapterList();
  }
  
  @Override
  protected final void onNextPageClick(View view)
  {
    super.onNextPageClick(view);
    // Advances while chapters remain beyond this page and otherwise wraps to 1. For example, with
    // 40 chapters on page 2, 2*20 < 40 fails, so the list goes back to page 1.
    if (this.currentPage * 20 < this.ndbBook.getStyle().size())
    {
      this.currentPage += 1;
      updatePager(this.currentPage);
      refreshChapterList();
    }
    else
    {
      this.currentPage = 1;
      updatePager(this.currentPage);
      refreshChapterList();
    }
  }
  
  @Override
  protected final void onJumpTo(String text)
  {
    super.onJumpTo(text);
    
    // Empty input does nothing.
    if (!text.equals(""))
    {
      int maxPage = 1 + this.ndbBook.getStyle().size() / 20;
      int k = this.currentPage;
      int page;
      // Text that does not parse falls back to maxPage, which the clamp below turns into the last
      // page.
      try
      {
        page = Integer.parseInt(text);
      }
      catch (NumberFormatException localNumberFormatException)
      {
        page = maxPage;
        Logger.debug(localNumberFormatException);
      }
      
      // Clamps the page to the range 1 to pageCount. When the size is an exact multiple of 20,
      // maxPage is one more than the real page count, which is why the second clamp is there.
      if (page <= 0)
        page = 1;
      else if (page >= maxPage)
        if (this.ndbBook.getStyle().size() % 20 == 0)
          page = this.ndbBook.getStyle().size() / 20;
        else
          page = 1 + this.ndbBook.getStyle().size() / 20;
        
      if (page <= 0)
        page = 1;
      
      if (page >= 1 + this.ndbBook.getStyle().size() / 20)
      {
        if (this.ndbBook.getStyle().size() % 20 == 0)
          page = this.ndbBook.getStyle().size() / 20;
        else
          page = 1 + this.ndbBook.getStyle().size() / 20;
      }
      
      // The list is rebuilt only when the page actually changes.
      if (page != this.currentPage)
      {
        this.currentPage = page;
        updatePager(this.currentPage);
        refreshChapterList();
      }
    }
  }
  
  @Override
  protected final void onListItemClick(AdapterView<?> l, View v, int position, long id)
  {
    super.onListItemClick(l, v, position, id);
    // Highlights the clicked row even when it is the placeholder.
    chapterAdapter.setSelectedPosition(position);
    chapterAdapter.notifyDataSetChanged();
    if (!emptyChapters)
    {
      ActivityStack.getInstance();
      // Closes an activity found on the stack by the filter, unless it is the shelf.
      BaseActivity activity = ActivityStack.getActivityMatching(new NdbType1ActivityFilter(this));
      if (AppUtils.isNotShelfActivity(activity))
      {
        activity.finish();
      }
      
      // Chapter index from page and row, for example page 2 and position 3 give 23. Its start
      // offset becomes the viewer's location.
      int index = (currentPage * 20 - 20 + position);
      long offset = ndbBook.getBounds()[index];

      Intent localIntent = new Intent(this, TextViewerActivity.class);
      localIntent.putExtra("absolutePath", ndbFilePath);
      localIntent.putExtra("location", offset);
      localIntent.putExtra("sectOffset", 0);
      
      // Any non-null source, not just FileBrowser, is sent on as FileBrowser. A missing source
      // becomes chapterlist.
      if (this.fromSource != null)
        localIntent.putExtra("from", "FileBrowser");
      else
        localIntent.putExtra("from", "chapterlist");

      startActivityForResult(localIntent, 1100);
    }
  }
  
  @Override
  protected final void onListItemLongClick()
  {    
    
  }  

  @Override
  protected final void refreshContent()
  {
    super.refreshContent();
  }

  @Override
  protected final Bundle getIntentExtras()
  {
    // Always type 1, with book fields copied from this activity's own intent. chapterIndex
    // defaults to -1.
    Bundle localBundle = new Bundle();   
    localBundle.putInt("type", 1);
    localBundle.putString("bookName", getIntent().getStringExtra("filepath"));
    localBundle.putString("bookID", getIntent().getStringExtra("markBookId"));
    localBundle.putString("url", getIntent().getStringExtra("key_primeval_url"));
    localBundle.putInt("chapterIndex", getIntent().getIntExtra("chapterIndex", -1));
    localBundle.putString("chapterName", getIntent().getStringExtra("chapterName"));
    return localBundle;
  }
  
  @Override
  protected final Bundle getIntentNoteExtras()
  {
    Bundle localBundle = new Bundle();
    String filePath = getIntent().getStringExtra("filepath");
    String bookId = getIntent().getStringExtra("markBookId");
    String url = getIntent().getStringExtra("key_primeval_url");
    int chapterIndex = getIntent().getIntExtra("chapterIndex", -1);
    String chapterName = getIntent().getStringExtra("chapterName");
    
    // With a filepath extra, the bundle holds the same fields as getIntentExtras under type 1.
    // Without one, it holds type 0 with bookName taken from booknoteids.
    if (!TextUtils.isEmpty(filePath))
    {
      localBundle.putInt("type", 1);
      localBundle.putString("bookName", filePath);
      localBundle.putString("bookID", bookId);
      localBundle.putString("url", url);
      localBundle.putInt("chapterIndex", chapterIndex);
      localBundle.putString("chapterName", chapterName);
    }
    else
    {
      localBundle.putInt("type", 0);
      localBundle.putString("bookName", getIntent().getStringExtra("booknoteids"));
    }
    
    return localBundle;
  }
}
