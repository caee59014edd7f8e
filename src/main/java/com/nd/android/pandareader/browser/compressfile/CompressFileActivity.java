/*
 * Shows the readable entries of a rar or zip archive as a paged chapter list of 20 items per page,
 * and opens the chosen entry in a viewer. onCreate gets an archive reader from the factory and
 * builds chapterItems from the image-name list, keeping only names with known suffixes.
 * onContentLoaded then restores the last-read entry from history and draws the page. Picking an
 * item, pressing back, or a next/previous result from a viewer sets currentIndex and starts a
 * worker thread, which extracts the entry into extractedFilePath and chapterName. MessageHandler
 * then launches the matching viewer, and chapterItems, filePathList and entryIdList stay parallel
 * in the same sorted order.
 */
package com.nd.android.pandareader.browser.compressfile;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.bookread.picture.ViewImage;
import com.nd.android.pandareader.browser.sort.FileNameComparator;
import com.nd.android.pandareader.browser.iconifiedText.FileItem;
import com.nd.android.pandareader.browser.iconifiedText.TextListAdapter;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.content.ContentActivity;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.HistoryItem;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 压缩文件（rar，zip）
 */
public class CompressFileActivity extends ContentActivity
{
    //压缩包内的文件
    CompressFile compressFile = null;
    
    //压缩文件路径
    String compressFilePath = null;
    
    //压缩包内的章节列表
    ArrayList<FileItem> chapterItems = new ArrayList<FileItem>();
    
    //当前解压缩的文件路径
    String extractedFilePath = null;
    
    //当前解压缩的文件名称
    String chapterName;
    
    //当前索引
    int currentIndex = -1;
    
    /**
     * Full entry listing from listEntries, sorted by name and handed unchanged to viewers as
     * "fileList".
     */
    public ArrayList<String> fileNames = null;
    
    /**
     * Names of chapterItems in sorted order, parallel to entryIdList.
     */
    public ArrayList<String> filePathList = new ArrayList<String>();
    
    /**
     * Each chapter's mark (its position in the image-name list) as a decimal string, parallel to
     * filePathList.
     */
    public ArrayList<String> entryIdList = new ArrayList<String>();
    
    /**
     * Recreated on every refreshPageList call, so it holds only the current page's items.
     */
    private TextListAdapter adapter = null;
    
    /**当前页数*/
    private int pageNo = 1;
    
    /**总页数-总记录数/每页显示*/
    private int pageCount = 0;
    
    /**
     * Built with Handler's no-argument constructor during activity construction, so it binds to
     * that thread's looper. Worker threads send to it, and it reads the fields they set.
     */
    Handler handler = new MessageHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        compressFilePath = getIntent().getStringExtra("compressfilepath");
        
        // Copies the archive path under "filepath" because getIntentExtras and getIntentNoteExtras
        // read that key.
        getIntent().putExtra("filepath", compressFilePath);
        
        //判断压缩文件类型并创建相应的压缩文件处理类
        if (compressFilePath != null)
        {
            compressFile = CompressFileFactory.createCompressFile(compressFilePath);
        }
        
        // compressFile stays null when the path is missing, the file does not exist or its header
        // matches neither signature, which leaves the list empty.
        if (null != compressFile)
        {
            fileNames = compressFile.listEntries();
            
            ArrayList<String> filenameArrayList = compressFile.getImageNames();
            if ((fileNames != null) && (filenameArrayList != null))//表明文件已经列出来了
            {
                Collections.sort(fileNames, new FileNameComparator(this));

                String fileName = null;
                // A name becomes an item only if its suffix matches one of the seven groups below;
                // other names are dropped. The mark stores the name's position i in the image-name
                // list before chapterItems is sorted, so it still identifies the entry after
                // reordering.
                for (int i = 0; i < filenameArrayList.size(); i++)
                {
                    fileName = filenameArrayList.get(i);

                    Drawable drawable = null;
                    if (AppUtils.endsWithResourceSuffix(fileName, R.array.fileEndingPNG))
                    {
                        drawable = getResources().getDrawable(R.drawable.png);
                    }
                    else if (AppUtils.endsWithResourceSuffix(fileName, R.array.fileEndingGIF))
                    {
                        drawable = getResources().getDrawable(R.drawable.gif);
                    }
                    else if (AppUtils.endsWithResourceSuffix(fileName, R.array.fileEndingJPG))
                    {
                        drawable = getResources().getDrawable(R.drawable.jpg);
                    }
                    else if (AppUtils.endsWithResourceSuffix(fileName, R.array.fileEndingBMP))
                    {
                        drawable = getResources().getDrawable(R.drawable.bmp);
                    }
                    else if (AppUtils.endsWithResourceSuffix(fileName, R.array.fileEndingText))
                    {
                        drawable = getResources().getDrawable(R.drawable.text);
                    }
                    else if (AppUtils.endsWithResourceSuffix(fileName, R.array.fileEndingHTML))
                    {
                        drawable = getResources().getDrawable(R.drawable.html);
                    }
                    else if (AppUtils.endsWithResourceSuffix(fileName, R.array.fileEndingPDF))
                    {
                        drawable = getResources().getDrawable(R.drawable.pdf);
                    }

                    if (drawable != null)
                    {
                        FileItem item = new FileItem(drawable, fileName, fileName);
                        item.setMark(i);
                        chapterItems.add(item);
                    }
                }
                
                Collections.sort(chapterItems, new FileNameComparator(this));
                // With twenty items per page, 45 items give 44 / 20 + 1 = 3 pages, and an empty
                // list still gives -1 / 20 + 1 = 1.
                pageCount = (chapterItems.size() - 1) / 20 + 1; //总共多少页
                
                //当前索引所在的页
                pageNo = currentIndex / 20 + 1;
            }
        }
        
        // Also runs when no reader was created, in which case both lists stay empty.
        for (int i = 0; i < chapterItems.size(); i++)
        {
            String chapterName = chapterItems.get(i).getName();
            filePathList.add(chapterName);
            int id = chapterItems.get(i).getMark();
            entryIdList.add(Integer.toString(id));
        }
        
        onContentLoaded();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSkinChanged(boolean changed)
    {
        super.onSkinChanged(changed);
    }
    
    /**
     * 刷新章节列表
     */
    private void refreshPageList(boolean selected)
    {
        // Copies at most 20 items starting at (pageNo - 1) * 20; on page 3 of 45 items that is
        // indices 40 to 44.
        adapter = new TextListAdapter(this);
        ArrayList<FileItem> chapters = new ArrayList<FileItem>();

        int start = (pageNo - 1) * 20;
        for (int i = 0, j = start; j < chapterItems.size(); j++, i++)
        {
            chapters.add(chapterItems.get(j));
            if (i + 1 >= 20)
            {
                break;
            }
        }

        adapter.setItems(chapters);
        listView.setAdapter(adapter);
        
        // The current item is highlighted only when it lies on the shown page; index 23 is on page
        // 2 at position 3. With no current item, -1 / 20 + 1 is 1 and -1 % 20 is -1, so page 1
        // passes position -1.
        if (pageNo == (currentIndex / 20 + 1))
        {
            int position = currentIndex % 20;
            adapter.setSelectedPosition(position);

            // Only the initial load scrolls to and focuses the item; page flips pass false, so the
            // list is not pulled back to the current item.
            if (selected)
            {
                listView.setSelection(position);
                listView.requestFocus();
            }
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Viewers started with request code 1000 report 1001 for the next entry, 1002 for the
        // previous entry and 1003 to reopen the current entry in ViewImage. currentIndex is moved
        // here before the worker thread reads it.
        if (resultCode == 1001)
        {
            // At the last item only a toast is shown, and currentIndex is left unchanged.
            if (currentIndex == chapterItems.size() - 1)
            {
                ToastHelper.showShort(R.string.last_chapter);
            }
            else
            {
                currentIndex += 1;
                showWaiting(true, 0);
                new NextChapterThread(this).start();
            }

        }
        else if (resultCode == 1002)
        {
            if (currentIndex <= 0)
            {
                ToastHelper.showShort(R.string.first_chapter);
            }
            else
            {
                currentIndex -= 1;
                showWaiting(true, 0);
                new PreviousChapterThread(this).start();
            }

        }
        else if (resultCode == 1003)
        {
            // Unlike the other two codes, this extracts on the calling thread and bypasses
            // MessageHandler, passing the lists straight to ViewImage.
            chapterName = chapterItems.get(currentIndex).getName();
            extractedFilePath = compressFile.extractEntry(chapterName, false);
            
            Intent intent = new Intent(CompressFileActivity.this, ViewImage.class);
            intent.putExtra("filepath", extractedFilePath);
            intent.putExtra("from", "compressFile");
            intent.putExtra("compressFileAbsolutePath", compressFilePath);
            intent.putExtra("filePathList", filePathList);
            intent.putExtra("filePosition", currentIndex);
            intent.putExtra("fileList", fileNames);
            intent.putExtra("compressEntryIdList", entryIdList);
            startActivityForResult(intent, 1000);
        }
    }
    
    /**
     * 刷新底部tab（页号/页数、上下翻页按钮）
     */
    private void updatePageNavigation(int pageNo)
    {
        // The bottom bar with the page buttons is shown only when there is more than one page.
        if (pageCount > 1)
        {
            floorLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            floorLayout.setVisibility(View.GONE);
        }

        updatePageButtons(pageNo, pageCount);
    }
    
    private void openChapter(int chapterIndex)
    {
        // The worker thread extracts the entry at chapterIndex, and MessageHandler hides this
        // waiting indicator when it handles the resulting message.
        showWaiting(true, 0);
        new PageLoadThread(this, chapterIndex).start();
    }
    
    //重写方法
    @Override
    protected final void initViews()
    {
        super.initViews();
    }
    
    /**
     * 已加载页面
     */
    @Override
    protected final void onContentLoaded()
    {
        super.onContentLoaded();
        
        // onCreate calls this after the lists are built, so pageCount and chapterItems are already
        // final here.
        updatePageNavigation(pageNo);
        
        FavoriteDatabase database = new FavoriteDatabase();
        try
        {
            database.openDatabase();
            // Restores the last-read entry. For type 2 (zip) the history row id is matched against
            // each item's mark; otherwise the saved chapter name is matched against the item
            // names. With no match, currentIndex stays -1.
            HistoryItem historyItem = database.getHistoryByPath(compressFilePath);
            if ((historyItem != null) && (fileNames != null))
            {
                if (2 == compressFile.getType()) //zip压缩包
                {
                    int compressEntryId = historyItem.getRowId();
                    int temp = chapterItems.size();
                    for (int i = 0; i < temp; i++)
                    {
                        int entryId = chapterItems.get(i).getMark();
                        if (entryId == compressEntryId)
                        {
                            currentIndex = i;
                            break;
                        }
                    }

                }
                else //rar压缩包
                {
                    int temp = chapterItems.size();
                    for (int i = 0; i < temp; i++)
                    {
                        String historyChapterName = historyItem.getChapterName();
                        if ((chapterItems.get(i).getName()).equals(historyChapterName))
                        {
                            currentIndex = i;
                            break;
                        }
                    }
                }
            }
            // Recomputed after the lookup so the list opens on the page holding the restored item;
            // for example, index 45 gives page 3.
            pageNo = currentIndex / 20 + 1;
            updatePageNavigation(pageNo);
            refreshPageList(true);
        }
        catch (Exception e)
        {
            // Any failure in the lookup or the drawing is only logged, which also skips
            // refreshPageList; the database is closed either way.
            Logger.debug(e);
        }
        finally
        {
            database.close();
            database = null;
        }
        
        showTopTab(0);
        
        if (pageCount > 1)
        {
            floorLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            floorLayout.setVisibility(View.GONE);
        }

        //显示内容
        if ((null == chapterItems) || (chapterItems.size() == 0))
        {
            showContentState(1);
        }
        else
        {
            showContentState(0);
        }
        
    }
    
    @Override
    protected final boolean shouldInterceptBack()
    { 
        // Back reopens the current entry if one is selected and otherwise closes the list;
        // returning true marks back as handled in both cases.
        if (currentIndex >= 0)
        {
            openChapter(currentIndex);
        }
        else
        {
            finish();
        }

        return true;
    }
    
    @Override
    protected final void onBackClicked()
    {
        super.onBackClicked();
        // Same rule as shouldInterceptBack, applied after the base handling.
        if (currentIndex >= 0)
        {
            openChapter(currentIndex);
        }
        else
        {
            finish();
        }
    }
    
    @Override
    protected final void onPrePageClick(View view)
    {
        super.onPrePageClick(view);
        // Pages wrap, so from page 1 this goes to the last page.
        if (pageNo > 1)
        {
            pageNo--;
            updatePageNavigation(pageNo);
            refreshPageList(false);
        }
        else
        {
            pageNo = pageCount;
            updatePageNavigation(pageNo);
            refreshPageList(false);
        }
    }
    
    @Override
    protected final void onNextPageClick(View view)
    {
        super.onNextPageClick(view);
        // From the last page this wraps to page 1.
        if (pageNo < pageCount)
        {
            pageNo++;
            updatePageNavigation(pageNo);
            refreshPageList(false);
        }
        else
        {
            pageNo = 1;
            updatePageNavigation(pageNo);
            refreshPageList(false);
        }
    }
    
    @Override
    protected final void onJumpTo(String toPage)
    {
        super.onJumpTo(toPage);
        // Empty input is ignored.
        if (!toPage.equals(""))
        {
            // 目标页数
            int targetPage = pageNo;
            
            try
            {
                targetPage = Integer.parseInt(toPage);
            }
            catch (NumberFormatException e)
            {
                // Non-numeric input jumps to the last page.
                targetPage = pageCount;
                Logger.debug(e);
            }

            // Clamped to 1..pageCount: with 3 pages, 0 becomes 1 and 99 becomes 3.
            if (targetPage <= 0)
            {
                targetPage = 1;
            }
            else if (targetPage >= pageCount)
            {
                targetPage = pageCount;
            }

            if (targetPage <= 0)
            {
                targetPage = 1;
            }
            else if (targetPage >= pageCount)
            {
                targetPage = pageCount;
            }

            // The list is rebuilt only when the page actually changes.
            if (targetPage != pageNo)
            {
                pageNo = targetPage;
                updatePageNavigation(pageNo);
                refreshPageList(false);
            }
        }
    }
    
    @Override
    protected final void onListItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        super.onListItemClick(parent, view, position, id);
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
        // Converts the on-page position to a list index: position 3 on page 2 gives 23.
        currentIndex = (pageNo - 1) * 20 + position;
        openChapter(currentIndex);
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
    protected final void onTabSelected(int checkedId)
    {
        super.onTabSelected(checkedId);
    }
    
    @Override
    protected final Bundle getIntentExtras()
    {
        // Type 1 with the archive path under bookName, taken from the "filepath" extra that
        // onCreate set; chapterIndex defaults to -1 when absent.
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putString("bookName", getIntent().getStringExtra("filepath")); //File Path
        bundle.putString("bookID", getIntent().getStringExtra("markBookId"));
        bundle.putString("url", getIntent().getStringExtra("key_primeval_url"));
        bundle.putInt("chapterIndex", getIntent().getIntExtra("chapterIndex", -1));
        bundle.putString("chapterName", getIntent().getStringExtra("chapterName"));
        return bundle;
    }
    
    @Override
    protected final Bundle getIntentNoteExtras()
    {
        Bundle extras = new Bundle();
        String filePath = getIntent().getStringExtra("filepath");
        String bookId = getIntent().getStringExtra("markBookId");
        String primevalUrl = getIntent().getStringExtra("key_primeval_url");
        int chapterIndex = getIntent().getIntExtra("chapterIndex", -1);
        String chapterName = getIntent().getStringExtra("chapterName");
        // With no file path, the bundle falls back to type 0 keyed by the "booknoteids" extra.
        if (!TextUtils.isEmpty(filePath))
        {
            extras.putInt("type", 1);
            extras.putString("bookName", filePath);
            extras.putString("bookID", bookId);
            extras.putString("url", primevalUrl);
            extras.putInt("chapterIndex", chapterIndex);
            extras.putString("chapterName", chapterName);
        }
        else
        {
            extras.putInt("type", 0);
            extras.putString("bookName", getIntent().getStringExtra("booknoteids"));
        }
        return extras;
    }
}
