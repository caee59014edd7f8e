/*
 * Lists book notes for a reader screen. It loads them from FavoriteDatabase either by an id string
 * or by a book's name, id and URL, sorts them, and shows them through a BookNoteAdapter, falling
 * back to an empty-state pane. The arguments bundle, set in onCreate or updateArguments, decides
 * what every refresh loads, and each database call here opens its own FavoriteDatabase and closes
 * it in a finally block. Tapping a note reaches onNoteClicked, which either hands the position
 * back to a text chapter reader or closes an existing reader and calls openItem, which picks a
 * viewer by tag, isbn or file suffix. Options menu ids 996 to 999 and the dialogs from
 * showOperationDialog drive check mode, deletion and note editing, and deletions done directly in
 * this class are followed by refresh.
 */
package com.nd.android.pandareader.favorite;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.ndb.MagazineDispatchActivity;
import com.nd.android.pandareader.bookread.ndb.NdbType1Activity;
import com.nd.android.pandareader.bookread.unzip.ChapterOpener;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookshelf.BookshelfCache;
import com.nd.android.pandareader.browser.sort.FileNameComparator;
import com.nd.android.pandareader.browser.compressfile.CompressFile;
import com.nd.android.pandareader.browser.compressfile.CompressFileFactory;
import com.nd.android.pandareader.browser.iconifiedText.FileItem;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.db.SqlEscape;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.favorite.model.BookItem;
import com.nd.android.pandareader.favorite.ndview.BookNoteAdapter;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.util.FileOpener;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.ndbzone.NdbType1OnlineActivity;
import com.nd.android.pandareader.zone.novelzone.ChapterDownloadManager;
import com.nd.android.pandareader.zone.novelzone.ROChapterActivity;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.pandareaderlib.parser.book.CoverExtractor;
import com.nd.android.pandareaderlib.parser.ndb.NdbBook;
import com.nd.android.pandareaderlib.parser.ndb.ResourceTag;
import com.nd.android.wscc.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 书摘列表
 */
public class BookNoteFragment extends BookMarkBaseActivity {

    // 书摘列表
    private ArrayList<BookItem> noteItems;

    /**
     * Found in onCreate before refresh runs; refresh attaches the adapter only when this is
     * already set.
     */
    private ListView listView;
    /**
     * Looked up in the host activity's window rather than in contentView, then blanked and hidden
     * in onCreate.
     */
    private TextView rightView;
    // 适配器
    private BookNoteAdapter adapter;
    /**
     * Root inflated once in onCreate and returned by getContentView; every view field except
     * rightView is found inside it.
     */
    private View contentView;

    // 是否进入管理状态
    private boolean editing;

    /**
     * Read from the "editMode" argument on each refresh and reset to false when there are no
     * arguments; unlike editing, it is never passed to the adapter here.
     */
    boolean editMode;

    /**
     * Decides what refresh loads: "type" 0 loads by the "ids" string, and type 1 loads by
     * bookName, bookID and url. Replaced by onCreate and updateArguments.
     */
    private Bundle arguments;

    /**
     * The two panes that toggleEmptyView switches between; after a refresh exactly one of them is
     * visible.
     */
    private View hasLayout;
    private View noneLayout;
    private ImageView noneImage;
    private TextView noneText;
    private TextView noneDetail;

    /**
     * Built at field initialisation with this fragment, before onCreate runs, and attached to the
     * list in onCreate.
     */
    private AdapterView.OnItemClickListener itemClickListener = new BookNoteItemClickListener(this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new NoteLongClickListener(this);

    /**
     * Inflates the layout, hides the host's right_view button, shows the empty pane and styles the
     * list before the first refresh; the bundle given here becomes the arguments that refresh
     * reads.
     */
    @Override
    protected final void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        this.arguments = arguments;

        // 获取视图
        contentView = View.inflate(activity, R.layout.label_nddata, null);

        // Both flags start false, so a fresh view never opens in check mode.
        editing = false;
        editMode = false;

        rightView = (TextView) activity.findViewById(R.id.right_view);
        rightView.setBackgroundResource(R.drawable.shelf_menu_selector);
        rightView.setText("");
        rightView.setVisibility(View.GONE);

        noneLayout = contentView.findViewById(R.id.layout_none);
        // The empty pane is shown first; the refresh at the end switches to the list pane only if
        // the adapter has rows.
        noneLayout.setVisibility(View.VISIBLE);
        noneImage = (ImageView) contentView.findViewById(R.id.image);
        noneImage.setImageResource(R.drawable.booknote_none);
        noneText = (TextView) contentView.findViewById(R.id.text);
        noneText.setText(R.string.booknote_none);
        noneDetail = (TextView) contentView.findViewById(R.id.detail);
        noneDetail.setText(R.string.booknote_detail);
        noneDetail.setVisibility(View.VISIBLE);

        hasLayout = contentView.findViewById(R.id.layout_has);
        hasLayout.setVisibility(View.GONE);

        // Selector, divider and cache hint are all made transparent and the divider height is
        // zeroed, so rows draw without list chrome.
        listView = (ListView) contentView.findViewById(R.id.listView);
        listView.setDrawSelectorOnTop(false);
        listView.setScrollingCacheEnabled(false);
        listView.setSelector(activity.getResources().getDrawable(R.color.transparent));
        listView.setDivider(activity.getResources().getDrawable(R.color.transparent));
        listView.setDividerHeight(0);
        listView.setSelector(R.color.transparent);
        listView.setCacheColorHint(activity.getResources().getColor(R.color.transparent));
        listView.setFadingEdgeLength(0);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);

        // Runs last so listView already exists when refresh attaches the adapter.
        refresh();
    }

    // 点击书摘：在txt章节页中直接返回定位结果，否则关闭已有阅读页后按格式打开
    void onNoteClicked(BookItem mItem) {
        // A null item is ignored before any state changes, so neither the bookshelf cache nor the
        // activity stack is touched.
        if (mItem == null)
            return;

        // Inside a text_chapter host the bookshelf cache step runs before the suffix check, so it
        // happens even when the path is not a .txt file.
        if (((BaseActivity) activity).getActivityType().equals(ViewerCategory.text_chapter)) {
            String extra = mItem.getPublisher();
            // The bookshelf entry is updated when the note has an extra and only touched
            // otherwise, so the stored extra is never replaced by an empty value here.
            if (!TextUtils.isEmpty(extra)) {
                BookshelfCache.refreshByTitle(mItem.getCoverUrl(), extra);
            } else {
                BookshelfCache.clearState(mItem.getCoverUrl());
            }

            Bundle bundle = new Bundle();
            String path = mItem.getCoverUrl();
            // The suffix is everything from the last dot, lowercased: "/sd/Book.TXT" gives ".txt".
            // A path with no dot gives lastIndexOf -1, clamped to 0, so the whole path is
            // compared.
            if (path.substring(Math.max(0, path.lastIndexOf('.'))).toLowerCase().equals(".txt")) {
                Intent intent = new Intent(activity, TextViewerActivity.class);
                bundle.putString("absolutePath", mItem.getCoverUrl());
                bundle.putLong("location", mItem.getLastModified());
                bundle.putInt("sectOffset", mItem.getChapterCount());
                bundle.putInt("actualOffset", (int) mItem.getCreatedTime());
                intent.putExtras(bundle);
                ChapterDownloadManager.clearInstance();
                // Result code 45 sends the path and offsets back to the caller in the intent and
                // finishes this host; the return skips the stack cleanup and openItem below.
                activity.setResult(45, intent);
                activity.finish();
                return;
            }
        }

        // Unless the host is a ROChapterActivity or NdbType1OnlineActivity, a reader matched by
        // ActivityTypeFilter is finished first; ActivityStack.init is called before every lookup.
        if (!(activity instanceof ROChapterActivity) && !(activity instanceof NdbType1OnlineActivity)) {
            ActivityStack.init();
            BaseActivity readerActivity = ActivityStack.findActivity(new ActivityTypeFilter(this));
            if (readerActivity != null) {
                readerActivity.finish();
            }
        }

        // Runs even for missing files or unknown suffixes, in which case nothing starts, yet the
        // host may still be finished just below.
        openItem(mItem);

        // The host finishes after opening unless its activity type is ndbtype1, ndz_chapter,
        // ro_chapter or ndbtype1_online, in which case it keeps running.
        if (activity != null
                && !((BaseActivity) activity).getActivityType().equals(ViewerCategory.ndbtype1)
                && !((BaseActivity) activity).getActivityType().equals(ViewerCategory.ndz_chapter)
                && !((BaseActivity) activity).getActivityType().equals(ViewerCategory.ro_chapter)
                && !((BaseActivity) activity).getActivityType().equals(ViewerCategory.ndbtype1_online)) {
            activity.finish();
        }
    }

    // 根据书签项打开各格式文件
    void openItem(BookItem mItem) {

        // Checks run in a fixed order: a valid, non-extended resource tag with a payload wins,
        // then a non-empty isbn, and only then is the path treated as a local file chosen by
        // suffix.
        if (mItem == null)
            return;

        // 呼起定位到某个位置的格式
        ResourceTag mTag = new ResourceTag(mItem.getCoverUrl());

        String tStr;
        // The tag is built from the cover URL and passed on in its toString form rather than as
        // the raw path.
        if (mTag.isValid() && !mTag.isExtended() && mTag.getPayload() != null) { // 杂志
            Intent intent = new Intent(activity, MagazineDispatchActivity.class);
            intent.putExtra("absolutePath", mTag.toString());
            activity.startActivity(intent);
        } else if (mItem.getIsbn() != null && !mItem.getIsbn().equals("")) {
            // This route skips the file existence check and the suffix dispatch entirely.
            ActionRouter.forActivity(activity).handleFavoriteNote(mItem);
        } else {
            File tFile = new File(mItem.getCoverUrl());
            // A missing file shows a toast and returns before any intent is built.
            if (!tFile.exists()) {
                ToastHelper.showShort(R.string.common_message_fileNotExist);
                return;
            }

            Bundle bundle = new Bundle();
            tStr = mItem.getCoverUrl();
            Intent intent;

            // 根据文件后缀名 打开相应的阅读页

            tStr = tStr.substring(Math.max(0, tStr.lastIndexOf('.'))).toLowerCase();
            // The suffix is taken as in onNoteClicked. "/sd/my.dir/book" gives ".dir/book", which
            // matches no branch, so nothing opens. Common extras map last modified to location,
            // chapter count to sectOffset and created time to actualOffset.
            if (tStr.equals(".txt")) {

                intent = new Intent(activity, TextViewerActivity.class);
                bundle.putString("absolutePath", mItem.getCoverUrl());
                bundle.putLong("location", mItem.getLastModified());
                bundle.putInt("sectOffset", mItem.getChapterCount());
                // The cast keeps only the low 32 bits of the long, so values within int range pass
                // unchanged.
                bundle.putInt("actualOffset", (int) mItem.getCreatedTime());

                intent.putExtras(bundle);
                ChapterDownloadManager.clearInstance();
                // Started for result with request code 0 after clearing the ChapterDownloadManager
                // instance; most other branches use plain startActivity.
                activity.startActivityForResult(intent, 0);
            } else if (tStr.equals(".zip")) {

                // The viewer gets three parallel views of the archive: all entry names sorted, the
                // sorted display paths of the kept entries, and each kept entry's index into
                // getImageNames.
                CompressFile mCompressFile = CompressFileFactory.createCompressFile(mItem.getCoverUrl());

                // 文件列表
                ArrayList<FileItem> list = new ArrayList<FileItem>();
                // 文件路径列表
                ArrayList<String> filePathList = new ArrayList<String>();
                ArrayList<String> compressEntryIdList = new ArrayList<String>();

                // 获取ZIP文件的内容列表
                ArrayList<String> fileList = mCompressFile.listEntries();
                // 获取规约化为小文件的列表
                ArrayList<String> fileArrayList = mCompressFile.getImageNames();

                // Either list coming back null ends the method without a toast.
                if (fileList == null || fileArrayList == null) {
                    return;
                }

                // 对文件列表按照递增的顺序进行排序
                Collections.sort(fileList, new FileNameComparator(activity));
                // 将文件列表中的每一项转换为相应的类
                for (int i = 0; i < fileArrayList.size(); ++i) {

                    // Each name from getImageNames is kept only if its suffix is in the image,
                    // text or HTML resource arrays, checked in that order, which also picks its
                    // icon.
                    String fileName = fileArrayList.get(i);
                    Drawable drawable = null;

                    if (AppUtils.endsWithResourceSuffix(fileName, R.array.fileEndingImage)) {
                        // 图片类文件
                        drawable = activity.getResources().getDrawable(R.drawable.image);

                    } else if (AppUtils.endsWithResourceSuffix(fileName, R.array.fileEndingText)) {
                        // 文本文件
                        drawable = activity.getResources().getDrawable(R.drawable.text);

                    } else if (AppUtils.endsWithResourceSuffix(fileName, R.array.fileEndingHTML)) {
                        // 网页文件
                        drawable = activity.getResources().getDrawable(R.drawable.html);
                    }
                    // Names matching none of the three arrays get no drawable and are left out of
                    // list, so they never reach filePathList.
                    if (drawable != null) {
                        FileItem fileItem = new FileItem(drawable, fileName, fileName);
                        // The mark records i, the position in getImageNames before sorting, and it
                        // travels with the item through the sort below.
                        fileItem.setMark(i);
                        list.add(fileItem);
                    }

                }

                // 对各项文件进行排序
                Collections.sort(list, new FileNameComparator(activity));

                // 当前选中的文件
                int filePosition = -1;

                // After sorting, filePosition becomes the sorted index of the entry whose mark
                // equals rank. Example: if b.txt and a.jpg match the arrays and c.bin does not,
                // b.txt gets mark 0 and a.jpg mark 1. With rank 1, filePosition is wherever a.jpg
                // lands.
                for (int i = 0; i < list.size(); ++i) {
                    filePathList.add(list.get(i).getPath());

                    // 获得选中文件在ZIP目录文件列表中的位置
                    int entryId = list.get(i).getMark();
                    compressEntryIdList.add(Integer.toString(entryId));

                    // 为输出的位置
                    if (entryId == mItem.getRank()) {
                        // Marks are distinct indices, so at most one entry matches; with no match
                        // filePosition stays -1.
                        filePosition = i;
                    }

                }

                // Rank is sent as chapterIndex and the author field as chapterName, and the
                // archive path is sent twice, as absolutePath and as compressFileAbsolutePath.
                intent = new Intent(activity, TextViewerActivity.class);
                bundle.putString("chapterName", mItem.getAuthor());
                bundle.putString("absolutePath", mItem.getCoverUrl());
                bundle.putLong("location", mItem.getLastModified());
                bundle.putInt("sectOffset", mItem.getChapterCount());
                bundle.putInt("actualOffset", (int) mItem.getCreatedTime());
                bundle.putInt("chapterIndex", mItem.getRank());
                bundle.putString("from", "RARBrowser");
                bundle.putStringArrayList("filePathList", filePathList);
                bundle.putStringArrayList("fileList", fileList);
                bundle.putStringArrayList("compressEntryIdList", compressEntryIdList);
                bundle.putInt("filePosition", filePosition);
                bundle.putString("compressFileAbsolutePath", mItem.getCoverUrl());

                intent.putExtras(bundle);
                activity.startActivity(intent);

            } else if (tStr.equals(".rar")) {

                // RAR archives go to FileOpener.openHistory with the whole item and an
                // EmptyTaskListener bound to this fragment.
                FileOpener.openHistory(activity, mItem, new EmptyTaskListener(this));

            } else if (tStr.equals(".ndz")) { // ndz

                // For ndz no intent is built here; ChapterOpener.start receives the host activity
                // and the bundle.
                bundle.putString("absolutePath", mItem.getCoverUrl());
                bundle.putString("chapterName", mItem.getAuthor());
                bundle.putLong("location", mItem.getLastModified());
                bundle.putInt("sectOffset", mItem.getChapterCount());
                bundle.putInt("actualOffset", (int) mItem.getCreatedTime());
                ChapterOpener.start(activity, bundle);

            } else if (tStr.equals(".html") || tStr.equals(".htm")) {

                intent = new Intent(activity, TextViewerActivity.class);
                bundle.putString("absolutePath", mItem.getCoverUrl());
                bundle.putLong("location", mItem.getLastModified());
                bundle.putInt("sectOffset", mItem.getChapterCount());
                bundle.putInt("actualOffset", (int) mItem.getCreatedTime());

                intent.putExtras(bundle);
                activity.startActivity(intent);
            } else if (tStr.equals(".chm")) {

                intent = new Intent(activity, TextViewerActivity.class);
                bundle.putString("absolutePath", mItem.getCoverUrl());
                bundle.putLong("location", mItem.getLastModified());
                bundle.putInt("sectOffset", mItem.getChapterCount());
                bundle.putInt("chapterIndex", mItem.getRank());
                bundle.putInt("actualOffset", (int) mItem.getCreatedTime());

                intent.putExtras(bundle);
                activity.startActivity(intent);

            } else if (tStr.endsWith(".umd")) {

                // The umd reader starts only when loadCover returns 1; any other result leaves the
                // screen unchanged with no message.
                CoverExtractor ndeCoverExtractor = new CoverExtractor(mItem.getCoverUrl());
                int ret = ndeCoverExtractor.loadCover();
                switch (ret) {
                    case 1:
                        intent = new Intent(activity, TextViewerActivity.class);
                        bundle.putString("chapterName", mItem.getAuthor());
                        bundle.putString("absolutePath", mItem.getCoverUrl());
                        bundle.putLong("location", mItem.getLastModified());
                        bundle.putInt("sectOffset", mItem.getChapterCount());
                        bundle.putInt("actualOffset", (int) mItem.getCreatedTime());

                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                        break;
                    default:
                        break;
                }
            } else if (tStr.equals(".ndb")) {

                // A null book, or one that is not ready, shows can_not_open_ndb and stops;
                // otherwise getBookType decides the viewer.
                NdbBook ndbSectFactory = NdbBook.open(mItem.getCoverUrl());

                if (ndbSectFactory == null || !ndbSectFactory.isReady()) {
                    ToastHelper.showShort(R.string.can_not_open_ndb);
                    return;
                }

                // Type 1 goes to the text viewer with extras set on the intent directly and "from"
                // set to chapterlist; every other type goes to MagazineDispatchActivity.
                if (ndbSectFactory.getBookType() == 1) {
                    intent = new Intent(activity, TextViewerActivity.class);
                    intent.putExtra("absolutePath", mItem.getCoverUrl());
                    intent.putExtra("location", mItem.getLastModified());
                    intent.putExtra("sectOffset", mItem.getChapterCount());
                    intent.putExtra("actualOffset", (int) mItem.getCreatedTime());
                    intent.putExtra("from", "chapterlist");
                    // Inside an NdbType1Activity host the viewer is started for result with
                    // request code 1100, so its result returns to that host; other hosts just
                    // start it.
                    if (activity instanceof NdbType1Activity) {
                        activity.startActivityForResult(intent, 1100);
                    } else {
                        activity.startActivity(intent);
                    }

                } else {
                    intent = new Intent(activity, MagazineDispatchActivity.class);
                    intent.putExtra("absolutePath", mItem.getCoverUrl());
                    intent.putExtra("location", mItem.getLastModified());
                    intent.putExtra("sectOffset", mItem.getChapterCount());
                    intent.putExtra("actualOffset", (int) mItem.getCreatedTime());
                    activity.startActivity(intent);
                }

            } else if (tStr.endsWith(".epub")) {

                // Like chm, epub also sends rank as chapterIndex; a suffix that matches no branch
                // opens nothing.
                intent = new Intent(activity, TextViewerActivity.class);
                bundle.putString("absolutePath", mItem.getCoverUrl());
                bundle.putLong("location", mItem.getLastModified());
                bundle.putInt("sectOffset", mItem.getChapterCount());
                bundle.putInt("chapterIndex", mItem.getRank());
                bundle.putInt("actualOffset", (int) mItem.getCreatedTime());

                intent.putExtras(bundle);
                activity.startActivity(intent);
            }

        }

    }

    /**
     * These lifecycle overrides only delegate to the base class, and being final they cannot be
     * overridden further.
     */
    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem mItem) {

        // ret marks the four handled ids so they return true; any other id goes to the base class.
        boolean ret = false;

        switch (mItem.getItemId()) {
            // Done leaves check mode and reloads through refresh, which also rebinds the adapter's
            // rows.
            case 996: // 完成
                ret = true;
                editing = false;
                if (adapter != null) {
                    adapter.setCheckMode(editing);
                }
                refresh();
                break;

            case 997: // 编辑

                ret = true;
                // Edit only switches the adapter into check mode and redraws; no reload happens.
                editing = true;
                if (adapter != null) {
                    adapter.setCheckMode(editing);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 998: // 删除

                // Selected notes' status values are joined with commas in list order and passed to
                // markNotesDeletedByIds in one call. For example, selected notes with status 5 and
                // 9 give "5,9".
                ret = true;
                if (noteItems != null && !noteItems.isEmpty()) {
                    String deviceId = "";
                    BookItem note;
                    for (int i = 0, j = noteItems.size(); i < j; i++) {
                        note = noteItems.get(i);
                        if (note.getSelected()) {
                            if (deviceId.equals("")) {
                                deviceId = String.valueOf(noteItems.get(i).getStatus());
                            } else {
                                deviceId = deviceId + "," + String.valueOf(noteItems.get(i).getStatus());
                            }
                        }
                    }

                    // With nothing selected the string stays empty, so the database is never
                    // opened and no refresh runs.
                    if (!TextUtils.isEmpty(deviceId)) {
                        FavoriteDatabase db = null;
                        try {
                            db = new FavoriteDatabase();
                            db.openDatabase();
                            db.markNotesDeletedByIds(deviceId);
                        } catch (Exception e) {
                            Logger.e(e);
                        } finally {
                            if (db != null && db.isOpen()) {
                                db.close();
                            }
                            // refresh runs in finally, so the list reloads even when the update
                            // throws.
                            refresh();
                        }
                    }
                }

                break;


            case 999: // 删除所有

                ret = true;
                // Delete-all only asks for confirmation; flag 1 builds the dialog whose confirm
                // button runs ClearDialogListener.
                this.showOperationDialog(1, null);
                break;

            default:
                break;
        }

        if (ret) {
            return true;
        }

        return super.onOptionsItemSelected(mItem);
    }

    /**
     * 根据长按标记 显示不同的对话框
     */
    public final void showOperationDialog(final int longClickFlag,
                                          final BookItem mItem) {

        // longClickFlag picks the dialog: 0 confirms one deletion, 1 confirms clearing all, 2
        // shows the history_operation menu, 3 the note text editor, and 4 the history_operation_2
        // menu. Other values show nothing.
        DialogBuilder builder;
        EditText mEditText;
        switch (longClickFlag) {
            case 0: // 单个删除
                // Confirm hands mItem to DeleteNoteDialogListener; cancel uses
                // DismissOnlyListener.
                builder = new DialogBuilder(activity);
                builder.setTitle(R.string.bookMark_message_isDelTheBookNote);
                builder.setPositiveButton(R.string.common_btn_confirm,
                        new DeleteNoteDialogListener(this, mItem));
                builder.setNegativeButton(R.string.cancel, new DismissOnlyListener(this));
                builder.show();
                break;
            case 1: // 删除全部

                builder = new DialogBuilder(activity);
                builder.setTitle(R.string.bookMark_message_isDelAllBookNote);
                builder.setPositiveButton(R.string.common_btn_confirm,
                        new ClearDialogListener(this));
                builder.setNegativeButton(R.string.cancel, new DismissDialogListener(this));
                builder.show();
                break;

            case 2: // 操作对话框
                // Unlike the other cases this calls create() before show(), and its cancel button
                // uses ReloadDialogListener.
                builder = new DialogBuilder(activity);
                builder.setTitle(R.string.fileoperationtitle);
                builder.setItems(R.array.history_operation,
                        new NoteOptionsDialogListener(this, mItem));
                builder.setNegativeButton(R.string.cancel, new ReloadDialogListener(this));
                builder.create().show();
                break;
            case 3:

                // The editor is not shown when mItem is null.
                if (mItem != null) {

                    mEditText = new EditText(activity);
                    mEditText.setLines(3);
                    mEditText.setGravity(Gravity.TOP);
                    mEditText.setHint(activity.getString(R.string.hint_booknote));

                    // The field takes at most 250 characters; LengthFilter cuts longer input.
                    InputFilter inputFilter = new InputFilter.LengthFilter(250);
                    mEditText.setFilters(new InputFilter[]{inputFilter});
                    // The stored tag passes through SqlEscape.unescape and is trimmed before
                    // editing. SaveNoteDialogListener gets both the item and this EditText, so it
                    // can read the new text.
                    mEditText.setText(SqlEscape.unescape(mItem.getTag()).trim());
                    com.nd.android.pandareader.skin.SkinManager.getInstance().applySkin(mEditText, false);

                    builder = new DialogBuilder(activity).setTitle(R.string.note_mark);
                    builder.setView(mEditText);
                    builder.setPositiveButton(R.string.common_btn_confirm, new SaveNoteDialogListener(this, mItem, mEditText));
                    builder.setNegativeButton(R.string.cancel, new CancelDialogListener(this));
                    builder.show();
                }
                break;
            case 4: // 阅读

                // Same menu pattern as flag 2 but with history_operation_2,
                // BookNoteOptionsListener and DialogDismissListener, shown without create().
                builder = new DialogBuilder(activity);
                builder.setTitle(R.string.fileoperationtitle);
                builder.setItems(R.array.history_operation_2, new BookNoteOptionsListener(this, mItem));
                builder.setNegativeButton(R.string.cancel, new DialogDismissListener(this));
                builder.show();
                break;
            default:
                break;
        }
    }


    public final void addItem(BookItem mItem) {

        // Deletes the note row keyed by the item's status value through deleteNote; a null item
        // skips the delete, and refresh runs in finally either way.
        FavoriteDatabase db = null;
        try {
            db = new FavoriteDatabase();
            db.openDatabase();
            if (mItem != null) {
                db.deleteNote(mItem.getStatus());
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
            refresh();
        }
    }

    public final void insertFromArguments() {
        // Only type 1 arguments act: the bookName, bookID and url values go to markNotesDeleted.
        // Type 0, other types or null arguments change nothing, though refresh still runs in
        // finally.
        FavoriteDatabase favoriteDb = null;
        try {
            favoriteDb = new FavoriteDatabase();
            favoriteDb.openDatabase();
            if (arguments != null) {
                int type = arguments.getInt("type", 0);
                switch (type) {
                    case 1:
                        String bookName = arguments.getString("bookName");
                        String bookID = arguments.getString("bookID");
                        String bookURL = arguments.getString("url");
                        int chapterIndex = arguments.getInt("chapterIndex", -1);
                        String chapterName = arguments.getString("chapterName");
                        favoriteDb.markNotesDeleted(bookName, bookID, bookURL);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (favoriteDb != null && favoriteDb.isOpen()) {
                favoriteDb.close();
            }
            refresh();
        }
    }

    @Override
    public final void refresh() {
        // The previous list is cleared and dropped first, so a failed or empty query leaves
        // noteItems null.
        super.refresh();

        // 释放书摘列表
        if (noteItems != null) {
            noteItems.clear();
            noteItems = null;
        }

        if (arguments != null) {

            // 从数据库中，取出所有的书摘
            int type = arguments.getInt("type", 0);

            // editMode is re-read on every refresh, so a bundle replaced through updateArguments
            // takes effect here.
            editMode = arguments.getBoolean("editMode", false);

            // Type 0 loads by the ids string and type 1 by book; any other type leaves noteItems
            // null and the view empty.
            switch (type) {
                case 0:
                    noteItems = queryByIds(arguments.getString("ids"));
                    break;
                case 1:
                    String bookName = arguments.getString("bookName");
                    String bookID = arguments.getString("bookID");
                    String bookURL = arguments.getString("url");
                    int chapterIndex = arguments.getInt("chapterIndex", -1);
                    String chapterName = arguments.getString("chapterName");

                    noteItems = queryByBook(bookName, bookID, bookURL);

                    break;
                default:
                    break;
            }

            // 生成数据适配器，显示至列表框中
            if (adapter == null) {
                // The adapter is created once, on the first refresh that has arguments; later
                // refreshes only swap its notes and notify. setAdapter is skipped while listView
                // is still null.
                adapter = new BookNoteAdapter(activity);
                adapter.setListener(new ListRefreshListener(this));
                adapter.setNotes(noteItems);
                if (listView != null) {
                    listView.setAdapter(adapter);
                }
            } else {
                adapter.setNotes(noteItems);
                adapter.notifyDataSetChanged();
            }

            // State 1 shows the empty pane and state 2 the list; an adapter count of 0 counts as
            // empty.
            int state = 1;

            if (adapter != null && adapter.getCount() > 0) {
                state = 2;
            }

            toggleEmptyView(state);
        } else {
            // Without arguments nothing is queried and the empty pane is forced.
            editMode = false;
            toggleEmptyView(1);
        }
    }

    private void toggleEmptyView(int state) {
        // State 1 shows noneLayout and hides hasLayout, and state 2 does the reverse; any other
        // value changes nothing. The null checks allow calls before onCreate has found the views.
        switch (state) {
            case 1: // 为空

                if (noneLayout != null) {
                    noneLayout.setVisibility(View.VISIBLE);
                }
                if (hasLayout != null) {
                    hasLayout.setVisibility(View.GONE);
                }

                break;
            case 2: // 非空
                if (noneLayout != null) {
                    noneLayout.setVisibility(View.GONE);
                }
                if (hasLayout != null) {
                    hasLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:

                break;
        }
    }

    private ArrayList<BookItem> queryByIds(String ids) {

        // Reads matching rows from last to first into BookItems, then sorts them. Returns null
        // when the cursor is null or empty; on an exception it returns whatever was built so far,
        // also sorted. Cursor and database are closed in finally.
        FavoriteDatabase favoriteDb = null;
        Cursor mCursor = null;
        ArrayList<BookItem> totalNotes = null;

        try {
            favoriteDb = new FavoriteDatabase();
            favoriteDb.openDatabase();

            mCursor = favoriteDb.queryNotesByIds(ids);

            if (mCursor != null) {
                if (mCursor.getCount() > 0) {

                    int size = mCursor.getCount();
                    mCursor.moveToLast();

                    BookItem mItem;
                    totalNotes = new ArrayList<BookItem>();

                    for (int i = 0; i < size; i++) {
                        mItem = new BookItem();
                        String absolutePath = mCursor.getString(1);

                        // resolvePath may return null, in which case the raw path stored in column
                        // 1 is kept.
                        absolutePath = StorageUtils.resolvePath(absolutePath);
                        if (absolutePath == null) {
                            absolutePath = mCursor.getString(1);
                        }

                        // Column map shared with queryByBook: 0 status (the id used for deletion),
                        // 12 publisher, 8 page count, 6 file size, 3 last modified, 2 file path, 4
                        // chapter count, 9 author, 10 rank, 14 summary, 17 created time, 18
                        // updated time, 19 read count, 20 tag, 15 isbn.
                        mItem.setStatus(mCursor.getInt(0));
                        mItem.setPublisher(mCursor.getString(12));
                        mItem.setCoverUrl(absolutePath);
                        mItem.setPageCount(mCursor.getInt(8));
                        mItem.setFileSize(mCursor.getLong(6));
                        mItem.setLastModified(mCursor.getLong(3));
                        mItem.setFilePath(mCursor.getString(2));
                        mItem.setChapterCount(mCursor.getInt(4));
                        mItem.setAuthor(mCursor.getString(9));
                        mItem.setRank(mCursor.getInt(10));
                        mItem.setSummary(mCursor.getString(14));
                        mItem.setCreatedTime(mCursor.getLong(17));
                        mItem.setUpdatedTime(mCursor.getLong(18));
                        mItem.setReadCount(mCursor.getInt(19));
                        mItem.setTag(mCursor.getString(20));
                        mItem.setIsbn(mCursor.getString(15));

                        totalNotes.add(mItem);
                        // Walking backward from the last row reverses cursor order;
                        // Collections.sort is stable, so notes that compare equal keep this
                        // reversed order.
                        mCursor.moveToPrevious();
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
            if (favoriteDb != null && favoriteDb.isOpen()) {
                favoriteDb.close();
            }
        }

        sortList(totalNotes);
        return totalNotes;
    }

    private ArrayList<BookItem> queryByBook(String bookName, String bookID, String bookURL) {
        // Same reading, sorting and cleanup as queryByIds, except for how the cover URL is chosen.
        FavoriteDatabase favoriteDb = null;
        Cursor mCursor = null;
        ArrayList<BookItem> totalNotes = null;

        try {
            favoriteDb = new FavoriteDatabase();
            favoriteDb.openDatabase();
            mCursor = favoriteDb.queryNotes(bookName, bookID, bookURL);

            if (mCursor != null) {
                if (mCursor.getCount() > 0) {

                    int size = mCursor.getCount();
                    mCursor.moveToLast();
                    BookItem mItem;

                    totalNotes = new ArrayList<BookItem>();

                    for (int i = 0; i < size; i++) {
                        mItem = new BookItem();
                        String absolutePath;
                        // With no URL, the path stored in column 1 is resolved as in queryByIds.
                        // With a URL, every row gets the same value: bookName, or the name
                        // AppUtils derives from the URL when bookName is empty. These items then
                        // carry a name rather than a file path into openItem.
                        if (bookURL == null || bookURL.equals("")) {
                            absolutePath = mCursor.getString(1);
                            absolutePath = StorageUtils.resolvePath(absolutePath);
                            if (absolutePath == null) {
                                absolutePath = mCursor.getString(1);
                            }
                        } else {
                            if (TextUtils.isEmpty(bookName)) {
                                absolutePath = AppUtils.getBookNameFromUrl(bookURL);
                            } else {
                                absolutePath = bookName;
                            }
                        }

                        mItem.setStatus(mCursor.getInt(0));
                        mItem.setPublisher(mCursor.getString(12));
                        mItem.setCoverUrl(absolutePath);
                        mItem.setPageCount(mCursor.getInt(8));
                        mItem.setFileSize(mCursor.getLong(6));
                        mItem.setLastModified(mCursor.getLong(3));
                        mItem.setFilePath(mCursor.getString(2));
                        mItem.setChapterCount(mCursor.getInt(4));
                        mItem.setAuthor(mCursor.getString(9));
                        mItem.setRank(mCursor.getInt(10));
                        mItem.setSummary(mCursor.getString(14));
                        mItem.setCreatedTime(mCursor.getLong(17));
                        mItem.setUpdatedTime(mCursor.getLong(18));
                        mItem.setReadCount(mCursor.getInt(19));
                        mItem.setTag(mCursor.getString(20));
                        mItem.setIsbn(mCursor.getString(15));

                        totalNotes.add(mItem);
                        mCursor.moveToPrevious();
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
            if (favoriteDb != null && favoriteDb.isOpen()) {
                favoriteDb.close();
            }
        }

        sortList(totalNotes);
        return totalNotes;
    }

    /**
     * 对list进行排序
     */
    private void sortList(ArrayList<BookItem> totalNotes) {
        // A new SimpleDateFormat is made on each call and handed to DateNoteComparator together
        // with this fragment.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DateNoteComparator comparator = new DateNoteComparator(this, format);

        // A null list, as returned by an empty or failed query, is left unsorted.
        if (totalNotes != null) {
            Collections.sort(totalNotes, comparator);
        }
    }

    @Override
    public final View getContentView() {
        // Returns the view inflated in onCreate, or null before onCreate has run.
        return contentView;
    }

    @Override
    public final void updateArguments(Bundle arguments) {
        // Only stores the bundle; the new arguments take effect on the next refresh, which this
        // method does not call.
        super.updateArguments(arguments);
        this.arguments = arguments;
    }

}
