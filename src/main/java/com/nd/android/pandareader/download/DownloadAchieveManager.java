/*
 * Shows completed downloads in one list that switches between two modes: a per-type summary from
 * FolderStatAdapter while selectedType is -1, and an AchieveListAdapter filled from EzineDatabase
 * for bookType otherwise. onResume rebuilds or refreshes whichever mode is current. The back key
 * falls from a type list back to the summary before it finishes the activity, and an options item
 * clears every download of the selected type. Static helpers act on a passed-in manager: they show
 * dialogs kept in its fields and open a file by its extension as a book, a magazine or an APK
 * install.
 */
package com.nd.android.pandareader.download;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.ndb.MagazineDispatchActivity;
import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.pandareader.bookread.unzip.ChapterOpener;
import com.nd.android.pandareader.common.widget.dialog.CustomDialog;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.skin.SkinDrawables;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.util.ArrayList;

public class DownloadAchieveManager extends BaseActivity {


    /**
     * Type labels, read from the book_type string array in onCreate.
     */
    String[] bookTypeNames = null;
    ListView listView = null;

    private ReaderSettings settings = null;

    int sortOrder;
    int bookType;
    /**
     * Relative font folder, made of the localized font string plus a separator; deleteFont
     * resolves it to a storage path before appending file names.
     */
    String fontDirectory;

    int viewMode;

    /**
     * -1 means the summary list is shown; otherwise it is the index of the chosen type, and the
     * list adapter is then a AchieveListAdapter.
     */
    int selectedType = -1;

    /**
     * Rows last loaded in onResume for bookType and handed to the AchieveListAdapter.
     */
    ArrayList<DownloadData> downloadItems = null;


    /**
     * Case labels for onOptionsItemSelected; being final with constant initializers makes them
     * constant expressions, which a switch label requires.
     */
    private final int typeIndex0 = 0;
    private final int typeIndex1 = 1;
    private final int typeIndex2 = 2;
    private final int typeIndex3 = 3;
    private final int typeIndex4 = 4;
    private final int typeIndex5 = 5;

    private final int defaultTypeIndex = 0;


    /**
     * Clears the isbind flag on the given manager.
     */
    static void resetBindFlag(DownloadAchieveManager manager) {
        manager.isbind = false;
    }


    @Override
    public void onCreate(Bundle state) {

        super.onCreate(state);


        bookTypeNames = this.getResources().getStringArray(R.array.book_type);

        settings = ReaderSettings.getInstance();
        fontDirectory = getString(R.string.font) + File.separator;

        this.setContentView(R.layout.filebrowser_layout);


        listView = (ListView) findViewById(R.id.list);


        listView.setBackgroundColor(SkinDrawables.getColor("list_background"));

        listView.setOnItemClickListener(itemClickListener);

        listView.setOnItemLongClickListener(itemLongClickListener);

        listView.setDivider(this.getResources().getDrawable(R.drawable.dotted_line_repeat));

        // A cache color hint of 0 (transparent) keeps the list from painting a solid color behind
        // rows while scrolling over the skinned background.
        listView.setCacheColorHint(0);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // unbindService throws IllegalArgumentException for a connection that is not registered,
        // so any failure here is ignored and teardown still completes.
        try {
            getApplicationContext().unbindService(serviceConnection);
        } catch (Exception e) { // 忽略解除绑定时的异常

        }

    }

    /**
     * Builds the missing-file dialog only on first use and reuses it afterwards; confirm goes to
     * RetryDownloadClickListener and cancel to AchieveDialogDismissListener.
     */
    static void showFileNotExistDialog(DownloadAchieveManager manager) {
        if (manager.fileNotExistDialog == null) {
            manager.fileNotExistDialog = new DialogBuilder(manager).setDefaultTitle()
                    .setMessage(manager.getString(R.string.download_filenotexit_label))
                    .setPositiveButton(manager.getString(R.string.common_btn_confirm), new RetryDownloadClickListener(manager))
                    .setNegativeButton(manager.getString(R.string.cancel), new AchieveDialogDismissListener(manager)).create();
        }
        manager.fileNotExistDialog.show();
    }

    /**
     * Unlike the other two dialogs, this one is rebuilt on each call, from the magazineoperation
     * choices with nothing preselected (-1).
     */
    static void showFileOperationDialog(DownloadAchieveManager manager) {
        manager.fileOperationDialog = new DialogBuilder(manager).setTitle(R.string.fileoperationtitle)
                .setSingleChoiceItems(R.array.magazineoperation, -1, new AchieveDeleteCancelListener(manager)).create();
        manager.fileOperationDialog.show();
    }

    /**
     * Lazily built and cached like the missing-file dialog; confirm is handled by
     * AchieveDeleteConfirmListener.
     */
    static void showDeleteDialog(DownloadAchieveManager manager) {
        if (manager.deleteDialog == null) {
            manager.deleteDialog = new DialogBuilder(manager)
                    .setMessage(manager.getString(R.string.common_dialog_delMsg))
                    .setPositiveButton(manager.getString(R.string.common_btn_confirm), new AchieveDeleteConfirmListener(manager))
                    .setNegativeButton(manager.getString(R.string.cancel), new AchieveDialogNoopListener(manager)).create();
        }
        manager.deleteDialog.show();
    }

    /**
     * Removes at most one file: for fontName "Song" it tries <resolved font dir>Song.ttf, and only
     * when that is absent does it try Song.TTF.
     */
    static void deleteFont(DownloadAchieveManager manager, String fontName) {
        // 先删除小写扩展名的字体文件，不存在时再尝试大写扩展名
        String path = StorageUtils.resolvePath(manager.fontDirectory) + fontName + ".ttf";
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        } else {
            String upperPath = StorageUtils.resolvePath(manager.fontDirectory) + fontName + ".TTF";
            File upperFile = new File(upperPath);
            if (upperFile.exists()) {
                upperFile.delete();
            }
        }
    }

    /**
     * Suffix checks run in the order NDZ, NDB, APK; a TTF font matches none of these and gets no
     * action, while any other suffix shows a hint toast naming the file.
     */
    static void openFile(DownloadAchieveManager manager, File file) {
        // 按文件扩展名选择打开方式
        String absolutePath = file.getAbsolutePath();
        if (!TextUtils.isEmpty(absolutePath)) {
            if (AppUtils.endsWithResourceSuffix(absolutePath, R.array.fileEndingNDZ)) {
                manager.openBook(file);
            } else if (AppUtils.endsWithResourceSuffix(absolutePath, R.array.fileEndingNDB)) {
                manager.openMagazine(file);
            } else if (AppUtils.endsWithResourceSuffix(absolutePath, R.array.fileEndingAPK)) {
                AppUtils.installApk(manager, file.getAbsolutePath());
            } else if (!AppUtils.endsWithResourceSuffix(absolutePath, R.array.fileEndingTTF)) {
                Toast.makeText(manager, manager.getString(R.string.hint_type_other, file.getName()), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Opens the file in MagazineDispatchActivity with a file URI, the nd.android.file/ndb type and
     * a from extra that marks the file browser as caller.
     */
    final void openMagazine(File file) {

        Intent intent = new Intent(getBaseContext(), MagazineDispatchActivity.class);

        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "nd.android.file/ndb");
        intent.putExtra("from", "FileBrowser"); // 标记来源于文件浏览页面


        startActivity(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // In type mode the adapter is expected to already be an AchieveListAdapter, so the casts
        // below hold; the rows are reloaded from the database for bookType on each resume.
        if (selectedType == -1)
            listView.setAdapter(new FolderStatAdapter(this));
        else {
            downloadItems = EzineDatabase.getCompletedDownloads(bookType, this);
            ((AchieveListAdapter) listView.getAdapter()).setItems(downloadItems);
            ((AchieveListAdapter) listView.getAdapter()).notifyDataSetChanged();
        }

    }

    @Override
    public void onSkinChanged(boolean isSwitch) {
        super.onSkinChanged(isSwitch);


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = true;

        // Back is always consumed: from a type list it resets selectedType and reinstalls the
        // summary adapter, and from the summary it finishes the activity; other keys go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 后退
            if (selectedType != -1) { // 返回到目录统计状态
                selectedType = -1;

                listView.setAdapter(new FolderStatAdapter(this));

            } else { // 直接关闭
                this.finish();
            }

        } else
            result = super.onKeyDown(keyCode, event);

        return result;


    }

    /**
     * Builds the ChapterOpener arguments from reading history: with a saved record it passes the
     * chapter name, position and section offset from columns 8, 2 and 3 of the first row; without
     * one it passes only the path and a location of -2.
     */
    final void openBook(File file) {


        Bundle state = new Bundle(); // 章节打开

        FavoriteDatabase db = new FavoriteDatabase();

        db.openDatabase();
        Cursor cursor = null;

        try {

            cursor = db.queryHistory(file.getAbsolutePath());

            if (cursor != null && cursor.getCount() > 0) { // 有阅读记录，就从上次阅读的位置开始
                cursor.moveToFirst();

                state.putString("absolutePath", file.getAbsolutePath());
                state.putString("chapterName", cursor.getString(8));
                state.putLong("location", cursor.getLong(2));
                state.putInt("sectOffset", cursor.getInt(3));
            } else { // 无阅读记录
                state.putString("absolutePath", file.getAbsolutePath());
                state.putLong("location", -2);

            }


        } catch (Exception e) {

            // A query failure is only logged, and the chapter opener still starts with whatever
            // the bundle holds so far.
            Logger.error(e);

        } finally {
            // Cursor and database are closed on every path before the opener starts.
            FavoriteDatabase.closeCursor(cursor);
            db.close();

        }



        ChapterOpener.start(this, state);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The empty else binds to the inner if, so the outer else pairs with selectedType != -1:
        // in type mode item 1000 is added when the menu is empty, and in summary mode it is
        // removed.
        if (selectedType != -1)
            if (menu.size() == 0)
                menu.add(0, 1000, 0, getString(R.string.common_button_clear));
            else
                ;
        else
            menu.removeItem(1000);

        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Connection released in onDestroy.
     */
    BaseDownloadServiceConnection serviceConnection = null;


    /**
     * Both handlers are created with this activity during field initialization, before onCreate
     * attaches them to the list.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AchieveItemClickListener(this);

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AchieveItemLongClickListener(this);

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Item 1000 is the clear entry; each type index maps to one type code passed to
        // deleteDownloadsByType.
        if (item.getItemId() == 1000)
        {
            // An index outside 0..5 deletes nothing, yet the list below is still emptied.
            switch (selectedType)
            {
                case typeIndex0:
                    EzineDatabase.deleteDownloadsByType(this,5);
                    break;
                case typeIndex1:
                    EzineDatabase.deleteDownloadsByType(this,10);
                    break;
                case typeIndex2:
                    EzineDatabase.deleteDownloadsByType(this,7);
                    break;
                case typeIndex3:
                    EzineDatabase.deleteDownloadsByType(this,9);
                    break;
                case typeIndex4:
                    EzineDatabase.deleteDownloadsByType(this,12);
                    break;
                case typeIndex5:
                    EzineDatabase.deleteDownloadsByType(this,0);
                    break;
            }

            ((AchieveListAdapter) listView.getAdapter()).setItems(null);
            ((AchieveListAdapter) listView.getAdapter()).notifyDataSetChanged();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Dialog holders used by the static helpers; fileOperationDialog is replaced on each show, and
     * the other two are built once.
     */
    CustomDialog fileOperationDialog, deleteDialog, fileNotExistDialog;

}
