/*
 * Drives a ListView that browses folders and lets the user check entries to share. bindListView
 * styles the list and opens the start folder. open moves currentDir, notifies the
 * FileSelectionCallback and starts a FileScanTask for directories. showFiles rebuilds the rows
 * from a file array, restores check marks from selectedPaths and reselects the entry that was open
 * before. handleItemClick opens folders, toggles files or climbs up, and uses itemClicking to drop
 * overlapping clicks. bindListView must run before open, showFiles or clearSelection, since each
 * of them uses listView.
 */
package com.nd.android.pandareader.shakeshare;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.nd.android.pandareader.browser.filebrowser.FileOpener;
import com.nd.android.pandareader.browser.iconifiedText.FileItem;
import com.nd.android.pandareader.browser.iconifiedText.FileListAdapter;
import com.nd.android.pandareader.bookshelf.BookshelfCache;
import com.nd.android.pandareader.common.Wait;
import com.nd.android.pandareader.common.log.TimeLogger;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class FileSelectionBrowser
{
    /**
     * Rows currently shown, in list order; in search mode index 0 is the result-count title row.
     */
    ArrayList<FileItem> items = new ArrayList<FileItem>();
    /**
     * Scratch lists that showFiles empties and refills on each listing before merging them into
     * items.
     */
    ArrayList<FileItem> fileEntries = new ArrayList<FileItem>();
    ArrayList<FileItem> folderEntries = new ArrayList<FileItem>();
    /**
     * Folder being shown; in search mode open leaves it unchanged.
     */
    File currentDir;
    /**
     * Folder shown before the last directory open; showFiles passes it to the FileOpener populate
     * helpers and reselects the name they return.
     */
    File previousDir = null;
    /**
     * Row last clicked or chosen by showFiles; -1 until the first listing or click.
     */
    int selectedPosition = -1;
    boolean loading = false;
    /**
     * Set while a click is handled so a second click is ignored; cleared at the end of open or
     * after a file toggle.
     */
    boolean itemClicking = false;
    String filter = null;
    boolean searchMode;
    Activity activity;
    FileOpener fileManager;
    private boolean locked = false;
    FileSelectionCallback listener = null;
    private String fontPath = null;
    private int textSize = -1;
    long timestamp = Long.MAX_VALUE;
    /**
     * Size cap of 100 MiB, that is 104,857,600 bytes; currentSize is reset to 0 by clearSelection.
     */
    long sizeLimit = 100 * 1024 * 1024;
    long currentSize = 0;
    ListView listView;
    /**
     * Set true when open starts a directory scan and cleared only by finishWaiting.
     */
    private boolean waiting = false;
    /**
     * Keys are the selected paths, which getSelectedPaths returns and showFiles uses to re-check
     * folders; the values are not read here.
     */
    HashMap<String, String> selectedPaths = new HashMap<String, String>();

    public FileSelectionBrowser(Activity activity)
    {
        this.activity = activity;
        fileManager = FileOpener.create(activity);
        fontPath = File.separator + activity.getString(R.string.font);
        textSize = ReaderSettings.getInstance().getTextSize();
    }

    /** A listing is still being read: the click is refused with a hint. */
    void showLoadingHint()
    {
        Toast.makeText(activity, R.string.shakeshare_loading_hint, Toast.LENGTH_SHORT).show();
    }

    void resetLoading()
    {
        loading = false;
    }

    public final void setListener(FileSelectionCallback callback)
    {
        listener = callback;
    }

    private AdapterView.OnItemClickListener itemClickListener = new FileSelectClickListener(this);
    
    Handler handler = new FileScanHandler(this);
    
    public final void bindListView(ListView listView, File dir)
    {
        this.listView = listView;
        // Transparent divider, selector and cache hint, plus a zero divider height, remove the
        // list's default separators and highlight.
        listView.setDivider(activity.getResources().getDrawable(R.color.transparent));
        listView.setSelector(activity.getResources().getDrawable(R.color.transparent));
        listView.setCacheColorHint(activity.getResources().getColor(R.color.transparent));
        listView.setDividerHeight(0);
        listView.setOnItemLongClickListener(null);
        listView.setOnItemClickListener(itemClickListener);
        listView.setSelection(0);
        
        // currentDir is set before open, so opening a directory here records this same folder as
        // previousDir.
        currentDir = dir;

        open(dir);
        // A listener must be set before this call to receive these start-up notifications; for a
        // folder, open has already sent onPathChanged once.
        if (listener != null)
        {
            listener.onPathChanged(currentDir.getAbsolutePath());
        }
        if (listener != null)
        {
            listener.onDirectoryChanged(currentDir);
        }
    }

    void handleItemClick(int position)
    {
        // Ignores clicks while another one is being handled, and in search mode ignores row 0, the
        // title row added by showFiles.
        if (!itemClicking && (!searchMode || position != 0) && !itemClicking)
        {
            itemClicking = true;
            String name = items.get(position).getName();
            // A row named with the menu_up_level string acts as the parent-folder entry.
            if (name.equals(activity.getString(R.string.menu_up_level)))
            {
                navigateUp();
            }
            else
            {
                File file;
                // Search results can come from many folders, so their full path is taken from the
                // item; otherwise the name is joined to currentDir with '/'.
                if (searchMode)
                {
                    file = new File(items.get(position).getPath());
                }
                else
                {
                    file = new File(currentDir.getAbsolutePath() + '/' + name);
                }
                if (file.exists())
                {
                    selectedPosition = position;
                    // Folders are opened, and open resets itemClicking; files only have their
                    // check mark flipped, and selectedPaths is not changed here.
                    if (file.isDirectory())
                    {
                        open(file);
                        return;
                    }
                    items.get(position).setChecked(!items.get(position).getChecked());
                    itemClicking = false;
                    return;
                }
                if (position > 0)
                {
                    Toast.makeText(activity, activity.getString(R.string.file_not_exist), Toast.LENGTH_LONG).show();
                }
            }
            // The directory and toggle paths return early; the toggle clears itemClicking itself and
            // the directory path inside open.
            itemClicking = false;
        }
    }

    public final void open(File file)
    {
        if (file == null || (!file.exists()))
        {
            Toast.makeText(activity, R.string.file_not_exist, Toast.LENGTH_LONG).show();
            return;
        }

        String lowerPath = file.getName().toLowerCase();

        // Names starting with readme in any case log event 27, whether the target is a file or a
        // folder.
        if (lowerPath.startsWith("readme"))
        {
            TimeLogger.appendLogLine(27);
        }
        if (file.isDirectory())
        {
            listView.setSelection(-1);

            // previousDir takes the folder being left so showFiles can hand it to the populate
            // helpers and reselect the name they return.
            previousDir = currentDir;
            // In search mode the current folder is kept; only a normal browse moves into the
            // opened folder.
            if (searchMode)
            {
                currentDir = currentDir;
            }
            else
            {
                currentDir = file;
            }

            if (listener != null)
            {
                listener.onPathChanged(currentDir.getAbsolutePath());
            }

            // The lowercased path is compared with the download folder and the txt folder under
            // both the external app folder and the internal data path; a match logs event 25 or
            // 26.
            String fullPath = file.getAbsolutePath().toLowerCase();
            if ((fullPath.equals((new StringBuilder()).append(StorageUtils.exDir).append(StorageUtils.getAppDirName()).toString().toLowerCase() + "/download")) || (fullPath
                    .equals((new StringBuilder()).append(StorageUtils.inDir).append(StorageUtils.getDataPath())
                            .toString().toLowerCase()
                            + "/download")))
            {
                TimeLogger.appendLogLine(25);
            }
            else if ((fullPath.equals((new StringBuilder()).append(StorageUtils.exDir).append(StorageUtils.getAppDirName()).toString().toLowerCase()
                    + "txt")) || (fullPath.equals((new StringBuilder()).append(StorageUtils.inDir).append(StorageUtils.getDataPath())
                    .toString().toLowerCase()
                    + "txt")))
            {
                TimeLogger.appendLogLine(26);
            }
            // waiting stays true until finishWaiting is called; isWaiting reports it.
            waiting = true;

            // The listing comes from a FileScanTask for this folder run through
            // Wait.startWaitThen, not from this method.
            Wait.startWaitThen(activity, new FileScanTask(this, file));

            BookshelfCache.clearFileState(file);
        }
        else
        {
            // Non-folders go to FileOpener.openFile; handleItemClick never takes this path, since
            // it toggles files instead.
            fileManager.openFile(file);
        }
        itemClicking = false;
    }

    public final void navigateUp()
    {
        // Nothing happens at the filesystem root, where getParent is null.
        if (currentDir.getParent() != null)
        {
            // At a selectable top-level folder navigation stops; if the storage dir is the
            // external app folder, the path is saved as last_accessPath in the setting preferences
            // unless it lies under the internal data path, compared case-insensitively.
            if (FileOpener.isSelectableFolder(currentDir))
            {
                if (StorageUtils.getStorageDir().equals(StorageUtils.exDir + StorageUtils.getAppDirName()))
                {
                    String absolutePath = currentDir.getAbsolutePath();
                    if (!absolutePath.toLowerCase().startsWith((StorageUtils.inDir + StorageUtils.getDataPath()).toLowerCase()))
                    {
                        activity.getSharedPreferences("setting", 0).edit().putString("last_accessPath", absolutePath).commit();
                    }
                    System.gc();
                }
            }
            else
            {
                open(currentDir.getParentFile());
            }
        }
    }

    /**
     * Rebuilds the list, folders placed by mergeLists, and restores the selection near the entry
     * that was previously open.
     */
    void showFiles(File[] files)
    {
        // Falls back to row 0 when the previously open entry is not found.
        int position = 0;
        fileEntries.clear();
        folderEntries.clear();
        items.clear();
        // Search mode puts a title row first with the hit count, for example title_hint_result
        // formatted with 12 for 12 files; normal mode reports the directory change to the listener
        // instead.
        if (searchMode)
        {
            int length = files.length;
            String title = activity.getString(R.string.title_hint_result, Integer.valueOf(length), "");
            FileItem titleItem = new FileItem(null, title, null);
            items.add(titleItem);
        }
        else if (listener != null)
        {
            listener.onDirectoryChanged(currentDir);
        }
        ArrayList<File> folderList = new ArrayList<File>();
        ArrayList<File> fileList = new ArrayList<File>();
        // Files and folders are sorted relative to the storage root in search mode, or to
        // currentDir otherwise.
        FileOpener.sortFiles(searchMode ? new File(StorageUtils.getStorageDir()) : currentDir, files, fileList, folderList);
        String fileName = FileOpener.populateFileIcons(fileList, fileEntries, previousDir);
        String folderName = FileOpener.populateFolderIcons(folderList, folderEntries, previousDir);
        // Only folder entries are re-checked from selectedPaths here.
        if (folderEntries != null && selectedPaths != null)
        {
            // Restore the check marks of entries that are already selected
            for (int index = 0; index < folderEntries.size(); index++)
            {
                if (selectedPaths.containsKey(folderEntries.get(index).getPath()))
                {
                    folderEntries.get(index).setChecked(true);
                }
            }
        }
        FileOpener.mergeLists(items, fileEntries, folderEntries);
        // The name returned for files wins over the one for folders; if both are empty,
        // indexOfName is given null.
        String previousName = !TextUtils.isEmpty(fileName) ? fileName : !TextUtils.isEmpty(folderName) ? folderName : null;
        int previousPosition = FileOpener.indexOfName(items, previousName);
        // A fresh adapter is set on every listing.
        FileListAdapter adapter = new FileListAdapter(activity, true);
        adapter.setItems(items);
        listView.setAdapter(adapter);
        if (previousPosition != -1)
        {
            position = previousPosition;
        }
        selectedPosition = position;
        listView.setSelection(position);
    }

    public final ArrayList<String> getSelectedPaths()
    {
        // Returns null, not an empty list, when nothing is selected; otherwise the keys in HashMap
        // order, which is unspecified.
        ArrayList<String> arrayList = null;
        if (selectedPaths.size() > 0)
        {
            arrayList = new ArrayList<String>();
            Iterator<Map.Entry<String, String>> iterator = selectedPaths.entrySet().iterator();
            while (iterator.hasNext())
            {
                Map.Entry<String, String> entry = iterator.next();
                arrayList.add(entry.getKey());
            }
        }

        return arrayList;
    }

    public final void setTimestamp(long value)
    {
        timestamp = value;
    }

    public final void clearSelection()
    {
        selectedPaths.clear();
        currentSize = 0;
        // Unchecks every shown row, then tells the adapter to redraw, so listView must already
        // have the adapter that showFiles sets.
        Iterator<FileItem> iterator = items.iterator();
        while (iterator.hasNext())
        {
            FileItem fileItem = iterator.next();
            fileItem.setChecked(false);
        }

        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();

        // FileSelectionListener then rewrites the selected-count label from getSelectedCount, now
        // 0.
        if (listener != null)
        {
            listener.onSelectionChanged();
        }
    }

    public final int getSelectedCount()
    {
        return selectedPaths.size();
    }

    public final boolean isWaiting()
    {
        return waiting;
    }

    /**
     * Clears waiting and always returns false.
     */
    public final boolean finishWaiting()
    {
        waiting = false;
        return false;
    }
}
