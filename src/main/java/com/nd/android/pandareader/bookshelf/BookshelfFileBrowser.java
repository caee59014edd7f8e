/*
 * Lists a directory as rows of a ListView and acts on taps and long presses on those rows. Opening
 * a folder goes through openFile, which runs a FileListLoader via activity.showWaiting.
 * showFileList and displayFiles each rebuild the shared entries list, sort it into folders and
 * files, and bind it to a fresh adapter, so row indices match indices into entries. A long press
 * stores its row in longPressPosition; showItemOperations then picks a menu resource, and
 * performOperation runs transfer, rename, new folder, delete or info on that same row. In search
 * mode, row 0 is a result-count title and paths come from each entry rather than from currentDir.
 */
package com.nd.android.pandareader.bookshelf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.nd.android.pandareader.AdaptConfig;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.browser.filebrowser.FileBrowser;
import com.nd.android.pandareader.browser.filebrowser.FileOpener;
import com.nd.android.pandareader.browser.iconifiedText.FileItem;
import com.nd.android.pandareader.browser.iconifiedText.FileListAdapter;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.log.TimeLogger;
import com.nd.android.pandareader.common.view.WordLimitWatcher;
import com.nd.android.pandareader.common.widget.dialog.CustomDialog;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.download.IDownloadService;
import com.nd.android.pandareader.util.input.InputHelper;
import com.nd.android.pandareaderlib.log.StringUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件显示浏览器
 */
public class BookshelfFileBrowser
{
	/**
     * 当前文件列表
     */
    File[] currentFiles;

    /**
     * 文件列表项
     */
    ArrayList<FileItem> entries = new ArrayList<FileItem>();

    /**
     * 文件列表中的view
     */
    ListView listView;
    
    /**
     * 当前目录
     */
    File currentDir;
    
    /**
     * 操作菜单
     */
    CustomDialog operationDialog = null;

    /**
     * 上一次的目录
     */
    File previousDir = null;
    
    /**
     * 上一个打开的文件位置
     */
    int selectedPosition = -1;
    
    /**
     * Index into entries of the row last long-pressed, written by FileLongClickListener and read
     * by showItemOperations and performOperation; the menus check it against entries.size() before
     * using it in most branches.
     */
    int longPressPosition = 0;

    /**
     * 是否长点击了文件列表的item
     */
    boolean longPressed = false;
    
    /**
     * Hosting activity, used for resources, toasts, shared preferences and for running loaders
     * through showWaiting.
     */
    BaseActivity activity;

    /**
     * 全文检索模式
     */
    boolean searchMode;
    
    IDownloadService downloadCallback;

    List<Object> items;

    FileOpener fileManager;
    
    private boolean initialized = false; 
    
    /**
     * 当前关键字
     */
    String keyword = null;
    
    /**
     * Once set, the next showFileList call skips pathListener.onRefresh() and clears
     * it again.
     */
    private boolean skipRefresh = false;
    
    /**
     * 文件列表选择路径之后的监听器
     */
    ShelfListener pathListener = null;
    
    /**
     * Receives the message sent by notifyFilesChanged.
     */
    Handler handler = new FileListHandler(this);
    
    /**
     * 应用文件夹名
     */
    String appFolderName = "91PandaReader";
    
    /**
     * @param act 所属Activity
     */
    public BookshelfFileBrowser(BaseActivity act)
    {
        activity = act;
        // The opener is created once per browser and handles every non-directory file passed to
        // openFile.
        fileManager = FileOpener.create(activity);
    }
    
    /**
     * previousDir is only set once openFile has opened a directory, so before that no selection is
     * restored.
     */
    public final void restoreSelection() {
        if (previousDir != null) {
            listView.setSelection(selectedPosition);
        }
    }

    /**
     * Only a FileListAdapter is notified, and the instanceof test also rejects a null adapter;
     * with no list view bound yet, nothing happens.
     */
    public final void refreshAdapter() {
        if (listView != null) {
            final ListAdapter adapt = listView.getAdapter();
            if (adapt != null && adapt instanceof FileListAdapter) {
                ((FileListAdapter) adapt).notifyDataSetChanged();
            }
        }
    }
    
    public static void noOp() {
    }
    
    public final void setDownloadCallback(IDownloadService callback) {
        downloadCallback = callback;
    }
    
    public final void skipNextRefresh() {
        skipRefresh = true;
    }
    /**
     * 设置全文检索模式
     * @param flag 
     */
    public final void setSearchMode(boolean flag) {
        searchMode = flag;
    }
    
    /**
     * 设置当前关键字
     * @param keyword
     */
    public final void setKeyword(String keyword) {
        this.keyword = keyword;
    }
    
    /**
     * 设置文件列表选择路径之后的监听器
     * @param pathListener 
     */
    public final void setPathListener(ShelfListener pathListener) {
        this.pathListener = pathListener;
    }
    
    /**
     * 获取当前目录
     * @return
     */
    public final File getCurrentDir() {
        return currentDir;
    }
    
    /**
     * 目录是否有效
     * @return
     */
    public final boolean isCurrentDirValid() {
        // Delegates to FileOpener; goToParentDir uses the same test to decide whether to stay or
        // open the parent.
        return FileOpener.isSelectableFolder(currentDir);
    }
    
    /**
     * 显示指定路径的文件列表
     * @param view 
     * @param file 文件
     */
    public final void showDirectory(ListView view, File file)
    {
    	// Every visual setting and both listeners are applied again on each call, so any ListView
    	// passed in ends up configured the same way.
    	this.listView = view;
        listView.setSelection(-1);
        listView.setDrawSelectorOnTop(false);
        listView.setScrollingCacheEnabled(false);
        listView.setSelector(activity.getResources().getDrawable(
                R.color.transparent));
        listView.setDivider(activity.getResources().getDrawable(
                R.color.transparent));
        listView.setDividerHeight(0);
        listView.setFadingEdgeLength(0);
        listView.setFooterDividersEnabled(true);
        listView.setOnItemLongClickListener(longClickListener);
        listView.setOnItemClickListener(clickListener);
        listView.setFastScrollEnabled(true);
        
        // currentDir is set before openFile, so for a directory openFile records this same
        // directory as previousDir.
        this.currentDir = file;
        this.openFile(file);
        
        // Listeners hear the new path and a refresh right after the load is started, not after it
        // finishes, because openFile only queues the directory load.
        if (pathListener != null) {
            pathListener.onPathChanged(currentDir.getAbsolutePath());
        }
        
        if (pathListener != null) {
            pathListener.onRefresh();
        }
    }
    
    /**
     * 文件列表点击监听器
     */
    private AdapterView.OnItemClickListener clickListener = new FileListItemClickListener(this); 
    
    /**
     * 文件列表长点击监听器
     */
    private AdapterView.OnItemLongClickListener longClickListener = new FileLongClickListener(this);
    
    /**
     * 显示文件列表
     * @param fileList
     */
    public final void showFileList(ListView fileList, File file, File[] files) {
    	// Unlike displayFiles, this builds the list from the files handed in, selects nothing, and
    	// honours a pending skipNextRefresh.
    	this.currentDir = file;
        if (pathListener != null) {
            pathListener.onPathChanged(this.currentDir.getAbsolutePath());
        }

        this.listView = fileList;
        ArrayList<FileItem> folders = new ArrayList<FileItem>();
        ArrayList<FileItem> files2 = new ArrayList<FileItem>();
        // entries is the list the new adapter is given, so it is cleared and refilled here rather
        // than replaced.
        entries.clear();
        FileListAdapter tempAdapter = new FileListAdapter(activity, false);
        // onRefresh is suppressed once after skipNextRefresh().
        if (!skipRefresh) {
            if (pathListener != null) {
                pathListener.onRefresh();
            }
        }
        // The skip applies to one call only, so it is cleared whether or not a refresh was
        // suppressed.
        skipRefresh = false;

        ArrayList<File> mediaFiles = new ArrayList<File>();
        ArrayList<File> folderFiles = new ArrayList<File>();
        // Files are split into media files and folders, each list is turned into FileItems (with
        // previousDir passed along), and mergeLists joins them into entries.
        FileOpener.sortFiles(file, files, mediaFiles, folderFiles);
        FileOpener.populateFolderIcons(folderFiles, folders, previousDir);
        FileOpener.populateFileIcons(mediaFiles, files2, previousDir);
        FileOpener.mergeLists(entries, files2, folders);

        // Binding a new adapter each time keeps row positions equal to indices into entries.
        tempAdapter.setItems(entries);
        
        fileList.setDrawSelectorOnTop(false);
        fileList.setScrollingCacheEnabled(false);
        fileList.setSelector(activity.getResources().getDrawable(
                R.color.transparent));
        fileList.setDivider(activity.getResources().getDrawable(
                R.color.transparent));
        fileList.setDividerHeight(0);
        fileList.setFadingEdgeLength(0);
        fileList.setFooterDividersEnabled(true);
        fileList.setOnItemLongClickListener(longClickListener);
        fileList.setOnItemClickListener(clickListener);
        fileList.setAdapter(tempAdapter);
        fileList.setSelection(-1);
        
        // These temporary lists are cleared once their items have been merged into entries.
        folders.clear();
        files2.clear();
    }
    
    /**
     * 点击文件列表中的项：返回上一级或打开对应文件
     */
    static void openItem(BookshelfFileBrowser browser, int position) {
        // Ignored while busy, and in search mode also for row 0, which displayFiles fills with the
        // result-count title.
        if (!browser.busy && (!browser.searchMode || position != 0)) {
            browser.busy = true;
            String name = browser.entries.get(position).getName();
            // A row whose name matches the up-level label goes to the parent instead of opening a
            // file.
            if (name.equals(browser.activity.getString(R.string.menu_up_level))) {
                browser.goToParentDir();
            } else {
                File file;
                // In search mode the entry carries its own path; otherwise the path is rebuilt
                // from currentDir plus the row name, e.g. /sdcard/books + "/" + "a.txt".
                if (browser.searchMode) {
                    file = new File(browser.entries.get(position).getPath());
                } else {
                    file = new File(browser.currentDir.getAbsolutePath() + '/' + name);
                }
                if (file.exists()) {
                    browser.selectedPosition = position;
                    // openFile clears busy itself, so this early return leaves no stale flag.
                    browser.openFile(file);
                    return;
                }
                // A missing file at row 0 gets no toast.
                if (position > 0) {
                    Toast.makeText(browser.activity, browser.activity.getString(R.string.file_not_exist), Toast.LENGTH_LONG).show();
                }
            }
            // Reached when going up or when the file is missing, so the next tap is accepted.
            browser.busy = false;
        }
    }
    
    /**
     * Opens a folder by starting an asynchronous listing, or passes a file to the opener; busy is
     * cleared on every path, including a null or missing file.
     */
    public final void openFile(File file) {
        if (file != null && file.exists()) {
            String path = file.getName().toLowerCase();
            
            // Names starting with readme, compared in lower case, add a fixed log entry.
            if (path.startsWith("readme"))  {
                TimeLogger.appendLogLine(27);
            }
            
            if (file.isDirectory()) { // 打开文件夹 
                // In search mode currentDir stays put, so search results keep their base directory
                // while previousDir still moves.
                previousDir = currentDir;
                currentDir = (searchMode ? currentDir : file);
                if (pathListener != null) {
                    pathListener.onPathChanged(currentDir.getAbsolutePath());
                }
                // These comparisons use the lower-cased full path.
                String fullPath = file.getAbsolutePath().toLowerCase();
                // The download and txt folders under the external app dir or the internal data
                // path, compared in lower case, each add their own log entry.
                if (fullPath.equals((StorageUtils.externalDir + StorageUtils.getAppDirName()).toLowerCase() + "/download") || fullPath.equals((StorageUtils.internalDir + StorageUtils.getDataPath()).toLowerCase() + "/download")) {
                    TimeLogger.appendLogLine(25);
                } else if (fullPath.equals((StorageUtils.externalDir + StorageUtils.getAppDirName()).toLowerCase() + "txt") || fullPath.equals((StorageUtils.internalDir + StorageUtils.getDataPath()).toLowerCase() + "txt")) {
                    TimeLogger.appendLogLine(26);
                }
                // The listing is built off this call by FileListLoader; the method returns before
                // the list changes.
                activity.showWaiting(new FileListLoader(this, file));
                
                // Cached state for the folder is dropped so the new listing starts fresh.
                BookshelfCache.clearFileState(file);
            } else { 
                fileManager.openFile(file);
                // Only when storage is the external app dir is currentDir saved as
                // last_accessPath, and never when it lies under the internal data path.
                if (StorageUtils.getStorageDir().equals((StorageUtils.externalDir + StorageUtils.getAppDirName()))) {
                    String tempPath = currentDir.getAbsolutePath();
                    if (!tempPath.toLowerCase().startsWith((StorageUtils.internalDir + StorageUtils.getDataPath()).toLowerCase())) {
                        activity.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putString("last_accessPath",tempPath).commit();
                    }
                }
            }
            // Cleared after either branch so openItem can accept the next tap.
            busy = false;
        } else {
            Toast.makeText(activity, R.string.file_not_exist, Toast.LENGTH_LONG).show();
            busy = false;
        }
    }

    /**
     * 刷新当前文件数据
     */
    public final void notifyFilesChanged() {
        if (handler != null) {
        	// Posts currentFiles as the message object, so the handler works on that array later,
        	// not at the time of the call.
        	handler.sendMessage(handler.obtainMessage(7040, currentFiles));
        }
    }

    /**
     * Returns the parent it moved to or recorded, or null at the file-system root.
     */
    public final File goToParentDir() {
        File file = null;
        // getParent is tested first, so a root directory gives null and the method returns null
        // without opening anything.
        file = (currentDir.getParent() != null) ? currentDir.getParentFile() : null;
        if (file != null) {
            // For a selectable folder the view is not changed here; only last_accessPath is saved,
            // under the same storage conditions as in openFile.
            if (FileOpener.isSelectableFolder(currentDir)) {
                if (StorageUtils.getStorageDir().equals((StorageUtils.externalDir + StorageUtils.getAppDirName()))) {
                    String tempPath = currentDir.getAbsolutePath(); 
                    if (!tempPath.toLowerCase().startsWith((StorageUtils.internalDir + StorageUtils.getDataPath()).toLowerCase())) {
                        activity.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putString("last_accessPath",tempPath).commit();
                    }
                    System.gc();
                }
            } else {
                // For other folders the parent is opened; outside search mode openFile moves
                // currentDir to it at once.
                openFile(currentDir.getParentFile());
            }
            // If openFile already moved currentDir to the parent, that parent is returned as is.
            file = currentDir.equals(file) ? file : currentDir.getParentFile();
        } else {
            file = null;
        }
        
        return file;
    }
    
    /**
     * Set by openItem and cleared by openFile or at the end of openItem; it keeps rapid taps from
     * opening two items at once.
     */
    boolean busy = false;
    
    /**
     * 根据长按的项显示对应的操作菜单
     */
    static void showItemOperations(BookshelfFileBrowser browser) {
        int idArray;
        // An out-of-range longPressPosition shows an operation-error toast instead of a menu.
        if (browser.longPressPosition >= 0 && browser.longPressPosition < browser.entries.size()) {
            FileItem fileItem = browser.entries.get(browser.longPressPosition);
            String name = fileItem.getName();
            // These named entries directly under the default root path get the fileoperations_2
            // menu, whatever their type.
            boolean isRecStorageFolders = (browser.currentDir.getAbsolutePath().endsWith(FileBrowser.defaultRootPath) && (name.equals("Images") || name
                    .equals("RSS") || name.equals("TXT")
                    || name.equals("covers") || name.equals("download") || name
                    .toLowerCase().startsWith("readme")));
            if (isRecStorageFolders) {
                idArray = R.array.fileoperations_2;
            } else {
                String path = fileItem.getPath();
                // An entry without a path, such as the search title row, gets no menu.
                if (StringUtils.isEmpty(path)) {
                    return;
                }
                File dir = new File(path);
                // Inside storage, matched on the storage dir without its first four characters
                // plus a slash, files get the fileoperations_1 menu (or its whole-search form) and
                // folders get fileoperations_3.
                if (path.indexOf(StorageUtils.getStorageDir().substring(4) + "/") != -1) {
                    if (!dir.isDirectory()) {
                        browser.showOperationMenu(browser.searchMode ? R.array.fileoperations_1_wholesearch : R.array.fileoperations_1);
                        return;
                    }
                    idArray = R.array.fileoperations_3;
                } else {
                    if (dir.isDirectory()) {
                        // Outside storage, the folder named appFolderName still gets
                        // fileoperations_3; other folders and files get the not-in-library menus.
                        idArray = name.equals(browser.appFolderName) ? R.array.fileoperations_3 : R.array.fileoperations_not_lib_folder;
                    } else {
                        idArray = browser.searchMode ? R.array.fileoperations_not_lib_file_wholesearch : R.array.fileoperations_not_lib_file;
                    }
                }
            }
            browser.showOperationMenu(idArray);
        } else {
            Toast.makeText(browser.activity, browser.activity.getString(R.string.operation_error), Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * 按菜单类型调整选中的选项序号
     */
    static int toOperationIndex(int arrayId, int which) {
        // Shifts a tapped row index for menus whose shown rows skip some operations; e.g.
        // fileoperations_1 maps 0 to 1, fileoperations_1_wholesearch maps 0 to 1, 1 to 3 and 2 to
        // 4, and not_lib_file_wholesearch maps 2 to 3 while leaving 0 and 1 alone.
        switch (arrayId) {
            case R.array.fileoperations_1:
                which++;
                break;
            case R.array.fileoperations_1_wholesearch:
                // which + 1 > 1 holds for any which ≥ 1, so only row 0 takes the +1 path below.
                if (which + 1 > 1) {
                    which += 2;
                    break;
                }
                which++;
                break;
            case R.array.fileoperations_3:
                which++;
                break;
            case R.array.fileoperations_not_lib_file_wholesearch:
                if (which > 1) {
                    which++;
                }
                break;
            default:
                break;
        }
        return which;
    }
    
    /**
     * 点击列表中项的操作
     * @param id
     */
    private void showOperationMenu(int id) {
        // The menu listener is given the array id along with the browser, so the tapped row index
        // can be read against that menu.
        operationDialog = new DialogBuilder(activity)
        .setTitle(R.string.fileoperationtitle)
        .setItems(id, new OperationMenuClickListener(this, id)).setNegativeButton(R.string.cancel, cancelListener).create();
    	operationDialog.show();
        // The dismiss listener is attached after show(); a dismiss that happened before this line
        // would not reach it.
        operationDialog
                .setOnDismissListener(new DismissResetListener(this));
    }
    
    /**
     * 取消监听器
     */
    private DialogInterface.OnClickListener cancelListener = new DismissClickListener(this);
    
    static void startTransfer(BookshelfFileBrowser browser, File src, File tar) {
        browser.transferFile(src, tar);
    }
    
    /**
     * 将文件或文件夹转移到目标位置
     * @param src
     * @param tar
     */
    private void transferFile(File src, File tar) {
        // Both files must be non-null; the work itself runs through ImportRunnable under the
        // activity's waiting display.
        if (src != null && tar != null) {
            activity.showWaiting(new ImportRunnable(this, src, tar));
        }
    }
    
    /**
     * 执行操作菜单中选中的操作
     */
    static void performOperation(BookshelfFileBrowser browser, int which) {
        // which selects the action: 0 transfer into storage, 1 rename, 2 new folder, 3 delete, 4
        // show info.
        if (which == 0) {
            if (browser.longPressPosition >= 0 && browser.longPressPosition < browser.entries.size()) {
                String name = browser.entries.get(browser.longPressPosition).getName();
                // The target is always storage dir + "/" + the row name; the source is the entry
                // path in search mode, else currentDir + "/" + name.
                String targetPath = StorageUtils.getStorageDir() + "/" + name;
                String sourcePath = browser.searchMode ? browser.entries.get(browser.longPressPosition).getPath()
                        : browser.currentDir + "/" + name;
                File src = new File(sourcePath);
                File tar = new File(targetPath);
                // An existing target first asks before overwriting; only on confirm does
                // ConfirmClickListener continue.
                if (tar.exists()) {
                    DialogBuilder builder = new DialogBuilder(browser.activity);
                    builder.setTitle(R.string.fileexit_isoverride);
                    builder.setPositiveButton(R.string.common_btn_confirm, new ConfirmClickListener(browser, src, tar));
                    builder.setNegativeButton(R.string.cancel, new DismissDialogListener(browser));
                    builder.show();
                } else {
                    browser.transferFile(src, tar);
                }
            } else {
                ToastHelper.showLong(R.string.operation_error);
            }
        } else if (which == 1) {
            String name = browser.entries.get(browser.longPressPosition).getName();
            // Names ending .ndl or .ndb, checked in lower case, cannot be renamed and only get a
            // hint toast.
            if (!name.toLowerCase().endsWith(".ndl") && !name.toLowerCase().endsWith(".ndb")) {
                LinearLayout linearLayout = (LinearLayout) View.inflate(browser.activity,
                        R.layout.filerenameview, null);
                EditText editText = (EditText) linearLayout.findViewById(R.id.newfilename);
                // On that config a watcher limits the new name to 255 characters.
                if (AdaptConfig.getInstance().isChinaMobileMm()) {
                    editText.addTextChangedListener(new WordLimitWatcher(editText, 255));
                }
                InputHelper.getInstance().setup(editText, false);
                Dialog dialog = new DialogBuilder(browser.activity).setTitle(R.string.filerenamelabel)
                        .setView(linearLayout).setPositiveButton(R.string.common_btn_confirm, new RenameClickListener(browser, editText))
                        .setNegativeButton(R.string.cancel, new CancelClickListener(browser, editText)).create();
                dialog.show();
                // The dialog is already showing here; if the row index is out of range it is
                // dismissed again with an error toast.
                if (browser.longPressPosition >= 0 && browser.longPressPosition < browser.entries.size()) {
                    String path = browser.currentDir + "/" + name;
                    // For a file the dot-suffix is hidden, e.g. "story.txt" is shown as "story"
                    // with the cursor at the end; folders and names without a dot are shown whole.
                    int dotIndex = name.lastIndexOf(".");
                    // 文件只显示不带扩展名的部分
                    String shownName = (!new File(path).isDirectory() && dotIndex >= 0) ? name.substring(0, dotIndex) : name;
                    EditText nameEdit = (EditText) dialog.findViewById(R.id.newfilename);
                    nameEdit.setText(shownName);
                    Selection.setSelection(nameEdit.getText(), nameEdit.getText().length());
                } else {
                    dialog.dismiss();
                    Toast.makeText(browser.activity, R.string.operation_error, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(browser.activity, R.string.hint_rename_bookonline, Toast.LENGTH_LONG).show();
            }
        } else if (which == 2) {
            // A new folder needs a real currentDir, so it is refused in search mode.
            if (browser.searchMode) {
                Toast.makeText(browser.activity, R.string.operate_invalid, Toast.LENGTH_SHORT).show();
            } else {
                browser.createFolderDialog().show();
            }
        } else if (which == 3) {
            String path;
            // Delete takes its path the same way transfer does; the confirm text comes from
            // BookFileHelper and the deletion runs only in FileDeleteConfirmListener.
            if (browser.searchMode) {
                path = browser.entries.get(browser.longPressPosition).getPath();
            } else {
                String name = browser.entries.get(browser.longPressPosition).getName();
                path = browser.currentDir + "/" + name;
            }
            File file = new File(path);
            String message = BookFileHelper.getDeleteMessage(file, browser.activity);
            new DialogBuilder(browser.activity).setTitle(R.string.delete_hint).setMessage(message)
                    .setPositiveButton(R.string.common_btn_confirm, new FileDeleteConfirmListener(browser, file))
                    .setNegativeButton(R.string.cancel, new DismissClickListener(browser)).create().show();
        } else if (which == 4) {
            // Info always uses the entry's stored path, in both modes.
            String path = browser.entries.get(browser.longPressPosition).getPath();
            File file = new File(path);
            BookFileHelper.showFileInfo(browser.activity, file);
        }
    }
    
    /**
     * 创建新建文件夹对话框
     * @return
     */
    final Dialog createFolderDialog() {
        // Builds but does not show the dialog; the caller shows it, and
        // CreateFolderConfirmListener does the checks and creation against currentDir.
        LinearLayout linearLayout = (LinearLayout) View.inflate(activity,
                R.layout.createfolderview, null);
        
        EditText editText = (EditText) linearLayout
                .findViewById(R.id.newfoldername);
        if (AdaptConfig.getInstance().isChinaMobileMm()) {
            editText.addTextChangedListener(new WordLimitWatcher(editText, 255));
        }
        return new DialogBuilder(activity).setTitle(R.string.createfolderlabel)
            .setView(linearLayout).setPositiveButton(R.string.common_btn_confirm, new CreateFolderConfirmListener(this, editText))
            .setNegativeButton(R.string.cancel, new CreateFolderCancelListener(this, editText)).create();
    }
    
    /**
     * 用给定的文件刷新文件列表并定位到上次的位置
     */
    static void displayFiles(BookshelfFileBrowser browser, File[] files) {
        // Rebuilds entries from a finished listing and scrolls back to the entry for previousDir
        // when one is found.
        ArrayList<FileItem> folders = new ArrayList<FileItem>();
        ArrayList<FileItem> files2 = new ArrayList<FileItem>();
        browser.entries.clear();
        // In search mode a title row with the result count is put first, so every real entry sits
        // one index later; outside search the path listener is refreshed instead.
        if (browser.searchMode) {
            int length = files.length;
            String title = browser.activity.getString(R.string.title_hint_result, Integer.valueOf(length), "");
            FileItem titleItem = new FileItem(null, title, null);
            browser.entries.add(titleItem);
        } else if (browser.pathListener != null) {
            browser.pathListener.onRefresh();
        }
        long startTime = System.currentTimeMillis();
        ArrayList<File> mediaFiles = new ArrayList<File>();
        ArrayList<File> folderFiles = new ArrayList<File>();
        // Search results are sorted relative to the storage dir, since currentDir does not follow
        // them.
        FileOpener.sortFiles(browser.searchMode ? new File(StorageUtils.getStorageDir())
                : browser.currentDir, files, mediaFiles, folderFiles);
        String selectedName = FileOpener.populateFolderIcons(folderFiles, folders, browser.previousDir);
        String selectedFileName = FileOpener.populateFileIcons(mediaFiles, files2, browser.previousDir);
        FileOpener.mergeLists(browser.entries, files2, folders);
        // A folder match wins; otherwise a file match is used; an empty name becomes null.
        if (TextUtils.isEmpty(selectedName)) {
            if (!TextUtils.isEmpty(selectedFileName)) {
                selectedName = selectedFileName;
            } else {
                selectedName = null;
            }
        }
        // E.g. after going from /a/b up to /a, previousDir is /a/b, and if the helpers return its
        // name the "b" row is found; if nothing matches, the -1 result falls back to row 0.
        int position = FileOpener.indexOfName(browser.entries, selectedName);
        int folderCount = folders.size();
        int fileCount = files2.size();
        Logger.debug(": sort= " + (System.currentTimeMillis() - startTime) + "ms, [D="
                + folderCount + ", F=" + fileCount + "].");
        FileListAdapter tempAdapter = new FileListAdapter(browser.activity, false);
        tempAdapter.setItems(browser.entries);
        browser.listView.setAdapter(tempAdapter);
        if (position == -1) {
            position = 0;
        }
        browser.selectedPosition = position;
        browser.listView.setSelection(position);
        // The per-kind lists are cleared after merging; entries keeps the items for the adapter.
        folders.clear();
        files2.clear();
    }

    public final void setItems(List<Object> items) {
        this.items = items;
    }
}
