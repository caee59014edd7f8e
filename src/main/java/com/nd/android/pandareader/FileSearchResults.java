/*
 * Shows the results of a file-name search under the storage root and opens a chosen hit with the
 * viewer that fits its extension. onCreate puts a return row first and, when a query extra is
 * present, starts a FileScanner. Its callbacks onFileFound and onScanFinished post messages 0 and
 * 1000 to the activity's handler, and addFileItem adds a row with an icon and updates the hit
 * count in the title. A list click stops the scan and dispatches by suffix to the file browser,
 * openFile, an image viewer, ChapterOpener or an NDB viewer. openFile and onActivityResult share
 * request code 989, which is used when a text file already has chapter history.
 */
package com.nd.android.pandareader;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.nd.android.pandareader.bookread.ndb.ComicActivity;
import com.nd.android.pandareader.bookread.ndb.NdbType1Activity;
import com.nd.android.pandareader.bookread.unzip.ChapterOpener;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.text.readfile.ChapterIdentify;
import com.nd.android.pandareader.bookread.vipimage.VipImage;
import com.nd.android.pandareader.browser.search.FileScanner;
import com.nd.android.pandareader.browser.search.ScanListener;
import com.nd.android.pandareader.browser.filebrowser.FileBrowser;
import com.nd.android.pandareader.browser.iconifiedText.FileItem;
import com.nd.android.pandareader.browser.iconifiedText.FileListAdapter;
import com.nd.android.pandareader.common.db.ChapterDatabase;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.HistoryItem;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.pandareaderlib.io.CharsetTextReader;
import com.nd.android.pandareaderlib.io.LittleEndianFileReader;
import com.nd.android.pandareaderlib.parser.ndb.NdbBook;
import com.nd.android.wscc.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * FileSearchResults
 * 搜索结果显示类，并提供查看文件等常用功能。
 */
public class FileSearchResults extends BaseListActivity implements ScanListener
{
    Resources resources;
    /**
     * Row 0 is the return entry added in onCreate; onListItemClick reads row names from this list
     * by position.
     */
    private ArrayList<FileItem> itemList = new ArrayList<FileItem>();
    /**
     * Stays null without a query extra, and then no scan runs.
     */
    private String searchQuery = null;
    private File rootDir = new File(StorageUtils.getStorageDir());
    /**
     * Null when no scan was started; onDestroy checks for this before stopping it.
     */
    private FileScanner searchTask = null;
    private FavoriteDatabase favoriteDb = new FavoriteDatabase();
    private ChapterDatabase historyDb = new ChapterDatabase();
    /**
     * Receives the scanner's callbacks as messages.
     */
    private Handler resultHandler = new FileSearchHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTheme(R.style.ListScrollBar);
        resources = getResources();
        settings = ReaderSettings.getInstance();
        FileListAdapter fla = new FileListAdapter(this, false);
        // The return row's name is the localized return label, and onListItemClick compares
        // against that label to finish the activity.
        FileItem item = new FileItem(getResources().getDrawable(R.drawable.uponelevel), resources.getString(R.string.common_button_return), null);
        itemList.add(item);
        fla.setItems(itemList);
        setListAdapter(fla);
        setSelection(0);
        ListView lv = getListView();
        // A zero cache color hint and a zero-height transparent divider let the rows sit directly
        // on the common background color.
        lv.setCacheColorHint(0);
        lv.setDivider(getResources().getDrawable(R.color.transparent));
        lv.setDividerHeight(0);
        lv.setBackgroundColor(getResources().getColor(R.color.common_background));
        // A missing "query" extra leaves searchQuery null for the check below.
        String query = getIntent().getStringExtra("query");
        searchQuery = query == null ? null : query.trim();

        // With no storage root nothing can be searched, so the activity reports the missing card
        // and closes.
        if (!rootDir.exists())
        {
            Toast.makeText(this, resources.getString(R.string.common_message_noSdcard), Toast.LENGTH_SHORT).show();
            finish();
        } else
        {
            // Without a query only the search-over message shows, and searchTask stays null.
            if (searchQuery == null)
            {
                Toast.makeText(this, resources.getString(R.string.fileSearchResults_label_searchOver), Toast.LENGTH_SHORT).show();

            } else
            {
                // The scan runs until it finishes, a list row is clicked or the activity is
                // destroyed.
                searchTask = new FileScanner(rootDir, searchQuery, this, this);
                searchTask.start();
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        if (searchTask != null)
        {
            searchTask.stop();
        }
        super.onDestroy();
    }

    /**
     * Adds one search hit to the adapter with an icon chosen by file-name suffix, then retitles
     * the screen with the hit count.
     */
    public final void addFileItem(String path)
    {
        File file = new File(path);
        Drawable icon = null;
        String absolutePath = file.getAbsolutePath();
        if (file.isDirectory())
        {
            icon = getResources().getDrawable(R.drawable.folder);
        } else
        {
            String fileName = file.getName();
            // Suffix lists are tried in the order image, web text, package, NDB, NDZ, and anything
            // else gets the text icon. The name is not lower-cased here, so these checks are
            // case-sensitive, unlike hasExtensionFromResource.
            if (endsWithAnyOf(fileName, getResources().getStringArray(R.array.fileEndingImage)))
            {
                icon = getResources().getDrawable(R.drawable.image);
            } else if (endsWithAnyOf(fileName, getResources().getStringArray(R.array.fileEndingWebText)))
            {
                icon = getResources().getDrawable(R.drawable.html);
            } else if (endsWithAnyOf(fileName, getResources().getStringArray(R.array.fileEndingPackage)))
            {
                icon = getResources().getDrawable(R.drawable.zip);
            } else if (endsWithAnyOf(fileName, getResources().getStringArray(R.array.fileEndingNDB)))
            {
                icon = getResources().getDrawable(R.drawable.ndb);
            } else if (endsWithAnyOf(fileName, getResources().getStringArray(R.array.fileEndingNDZ)))
            {
                icon = getResources().getDrawable(R.drawable.ndz);
            } else
            {
                icon = getResources().getDrawable(R.drawable.text);
            }
        }
        FileItem fi = new FileItem(icon, path, absolutePath);
        FileListAdapter fla = (FileListAdapter) getListAdapter();
        fla.addItem(fi);
        // The return row is not a hit, so one is subtracted: three adapter rows give a title
        // ending in 2.
        int resultCount = getListAdapter().getCount() - 1;
        setTitle(resources.getString(R.string.fileSearchResults_label_searchResult) + resultCount);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);
        // Any click stops the scan before navigating, including a click on the return row.
        searchTask.stop();
        // The return row is recognized by its name, not by its position.
        if (itemList.get(position).getName().equals(resources.getString(R.string.common_button_return)))
        {
            finish();
        } else
        {
            // The row name is used as the file path.
            File file = new File(itemList.get(position).getName());
            String path = file.getPath();
            // Zip archives are matched case-insensitively and opened in FileBrowser, with the path
            // passed as the Path extra.
            if (path.toLowerCase().endsWith(".zip"))
            {
                Intent intent = new Intent(this, FileBrowser.class);
                intent.putExtra("Path", path);
                startActivity(intent);
            } else if (hasExtensionFromResource(path, R.array.fileEndingText))
            {
                openFile(file.getAbsolutePath());
            } else if (hasExtensionFromResource(path, R.array.fileEndingHTML))
            {
                openFile(file.getAbsolutePath());
            } else if (path.toLowerCase().endsWith(".gif"))
            {
                String absolutePath = file.getAbsolutePath();
                // Files under the app's own external or internal directories are not recorded in
                // the reading history.
                if (!absolutePath.startsWith(StorageUtils.getExternalAppDir()) && !absolutePath.startsWith(StorageUtils.getInternalAppDir()))
                {
                    recordRecentFile(absolutePath, "");
                }
                Intent intent = new Intent(getBaseContext(), VipImage.class);
                Bundle b = new Bundle();
                b.putString("absolutePath", absolutePath);
                intent.putExtras(b);
                // onActivityResult ignores request 0 and acts only on 989.
                startActivityForResult(intent, 0);
            } else if (hasExtensionFromResource(path, R.array.fileEndingImage))
            {
                // Recorded with a null chapter name, where the GIF branch passes an empty one.
                recordRecentFile(file.getAbsolutePath(), null);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(file.getAbsolutePath())), "image/*");
                startActivityForResult(intent, 0);
            } else if (hasExtensionFromResource(path, R.array.fileEndingNDZ))
            {
                Bundle bundle = new Bundle();
                bundle.putString("absolutePath", file.getAbsolutePath());
                bundle.putLong("location", -1);
                ChapterOpener.start(this, bundle);
            } else if (hasExtensionFromResource(path, R.array.fileEndingNDB))
            {
                LittleEndianFileReader littleFileStream = LittleEndianFileReader.open(file.getAbsolutePath());
                try
                {
                    // The header's type code picks the viewer: 1 opens NdbType1Activity, 2 opens
                    // ComicActivity and 3 sends a generic view intent of type nd.android.file/ndb.
                    // Any other code shows the format error and starts nothing.
                    int bookTypeCode = NdbBook.readBookType(littleFileStream);
                    Intent intent = null;
                    switch (bookTypeCode)
                    {
                        case 1:
                            intent = new Intent(this, NdbType1Activity.class);
                            intent.putExtra("ndbtype1filepath", file.getAbsolutePath());
                            intent.putExtra("from", "FileBrowser");
                            break;
                        case 2:
                            intent = new Intent(getBaseContext(), ComicActivity.class);
                            intent.setData(Uri.fromFile(file));
                            break;
                        case 3:
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(file), "nd.android.file/ndb");
                            break;
                        default:
                            Toast.makeText(this, R.string.fileFormatError, Toast.LENGTH_SHORT).show();
                            return;
                    }
                    startActivity(intent);

                } catch (Exception e)
                {
                    // A failure while reading the type or starting the viewer gives the same
                    // format-error message.
                    Toast.makeText(this, R.string.fileFormatError, Toast.LENGTH_SHORT).show();
                }
            } else if (path.toLowerCase().endsWith(".chm"))
            {
                // .chm files also go through openFile; a click on a file whose suffix matches no
                // branch does nothing.
                openFile(file.getAbsolutePath());
            }
        }
    }
    
    /**
     * Returns true at the first case-sensitive suffix match; an empty array gives false.
     */
    private static boolean endsWithAnyOf(String fileName, String[] types)
    {
        boolean found = false;

        for (String type : types)
        {
            if (fileName.endsWith(type))
            {
                found = true;
                break;
            }
        }

        return found;
    }

    @Override
    public final void onScanFinished()
    {
        // Code 1000 tells the handler that the scan is over.
        resultHandler.sendEmptyMessage(1000);
    }

    @Override
    public final void onFileFound(String filePath)
    {
        // Code 0 carries the found path as the message object.
        Message message = resultHandler.obtainMessage(0, filePath);
        resultHandler.sendMessage(message);
    }
    
    /**
     * Lower-cases the name before comparing, so only lower-case suffixes in the array can match; a
     * null name gives false.
     */
    private boolean hasExtensionFromResource(String filename, int resId)
    {
        if(filename != null)
        {
            String[] types = getResources().getStringArray(resId);
            for (String type : types)
            {
                if (filename.toLowerCase().endsWith(type))
                {
                    return true;
                }
            }
        }

        return false;
    }
    
    /**
     * If chapter history exists for the file, chapter identification runs first with the detected
     * charset, and its result returns as request 989.
     */
    private void openFile(String filePath)
    {
        historyDb.open(this);
        Cursor historyCursor = historyDb.queryChapters(filePath, null);
        // On both paths the cursor and the chapter database are closed before any activity starts.
        if(historyCursor.getCount() > 0)
        {
            Intent intent = new Intent(this, ChapterIdentify.class);
            Bundle bundle = new Bundle();
            bundle.putString("absolutePath", filePath);
            int code = CharsetTextReader.detectFileCharset(filePath);
            bundle.putInt("code", code);
            intent.putExtras(bundle);
            historyCursor.close();
            historyDb.close();
            startActivityForResult(intent, 989);
            return;
        }
        historyCursor.close();
        historyDb.close();
        // Without chapter history the file opens straight in TextViewerActivity, resuming from the
        // saved reading position when the history table has a row for the file.
        Intent i = new Intent(this, TextViewerActivity.class);
        Bundle bd = new Bundle();
        bd.putString("from", "filebrowser");
        bd.putString("absolutePath", filePath);
        favoriteDb.openDatabase();
        Cursor c = favoriteDb.queryHistory(filePath);
        // A null cursor or an empty result leaves out the location and offset extras.
        if (c != null && c.getCount() > 0)
        {
            c.moveToFirst();
            // fixed column positions of the history table
            bd.putLong("location", c.getLong(2));
            bd.putInt("sectOffset", c.getInt(3));
            bd.putInt("actualOffset", c.getInt(15));
        }
        if (c != null)
        {
            c.close();
        }
        bd.putString("from", "filebrowser");
        favoriteDb.close();
        i.putExtras(bd);
        startActivity(i);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 989)
        {
            // Result 45 forwards the extras from ChapterIdentify unchanged. Result 82 also sets
            // from to filebrowser and adds autosplitstring=autosplit. Other results and other
            // request codes start nothing.
            if(resultCode == 45)
            {
                Bundle bundle = data.getExtras();
                Intent intent = new Intent(this, TextViewerActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }else if(resultCode == 82)
            {
                Bundle bundle = data.getExtras();
                bundle.putString("from", "filebrowser");
                bundle.putString("autosplitstring", "autosplit");
                Intent intent = new Intent(this, TextViewerActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }
    
    /**
     * Saves a history entry for the path marked 100 percent read at the current time, with the
     * given chapter name and a mark of -1.
     */
    private void recordRecentFile(String path, String fileName)
    {
        favoriteDb.openDatabase();
        HistoryItem hi = new HistoryItem();
        hi.setBookName(path);
        // If history already holds the path, that entry is marked deleted before the new one is
        // saved.
        if(!favoriteDb.isHistoryMissing(path)){
            favoriteDb.markHistoryDeleted(path);
        }
        hi.setMarkExcursion(-1L);
        hi.setContentSnap("");
        hi.setPercent(100);
        hi.setLastReadTimer(Calendar.getInstance().getTimeInMillis());
        hi.setSectOffset(0);
        hi.setChapterName(fileName);
        favoriteDb.saveBookmark(hi);
        favoriteDb.close();
    }
}
