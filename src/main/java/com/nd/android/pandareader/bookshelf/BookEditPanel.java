/*
 * Drives the bookshelf edit panel that opens over a shelf item, letting the user rename it, pick a
 * cover and toggle push options, or, for a folder, see the books inside it. showBookEdit fills the
 * shared views from the path and records the cover in effect as pendingIndex. The listener classes
 * in this package then read and write the panel's package-private fields (selectedIndex, bookName,
 * file, coverView, adapter) directly. hideBookEdit reports a changed cover through EditCallback
 * and clears file, coverView and adapter, so the panel must be shown again before those listeners
 * act. Cover slot 0 is the book's original cover, and slot i > 0 is built-in cover i - 1.
 */
package com.nd.android.pandareader.bookshelf;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.AdaptConfig;
import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookread.bookpack.BookPacker;
import com.nd.android.pandareader.bookread.bookpack.BookRecord;
import com.nd.android.pandareader.common.view.WordLimitWatcher;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.push.PushScheduler;
import com.nd.android.wscc.R;

import java.io.File;

/**
 * 书籍编辑侧面板
 */
public final class BookEditPanel {

    /**
     * <br>功能简述:构造函数
     */
    public BookEditPanel(BookShelfActivity mainActivity) {
        activity = mainActivity;
        // mainView is looked up once, so the activity's content must already contain
        // shelf_edit_main_view when the panel is built; otherwise mainView stays null.
        mainView = (ViewGroup) activity.findViewById(R.id.shelf_edit_main_view);
    }

    /**
     * hideBookEdit reports a cover change only when selectedIndex differs from this value.
     */
    private int              pendingIndex     = -1;                           //打开面板时的封面索引值
    /**
     * The folder list in showBookEdit is sized to twice this height.
     */
    private int              panelHeight      = 0;
    
    int                      columnCount      = 0;
    BookShelfActivity        activity;
    
    private ViewGroup        mainView;
    ViewGroup                coverContainer   = null;                         //封面容器
    ViewGroup                hintLayout;
    HorizontalScrollView     coverScroll;
    /**
     * Index into coverContainer's children; CoverSelectClickListener writes it and
     * ScrollToSelectedRunnable scrolls to it.
     */
    int                      selectedIndex    = -1;                           //选中封面的索引值
    /**
     * Attached to the blank area: it commits an open rename, or else hides the panel.
     */
    private View.OnTouchListener emptyTouchListener    = new PanelTouchListener(this);
    String                   bookName;                                        //当前编辑的文件名
    private View.OnClickListener mainClickListener     = new NoOpClickListener(this);
    private View.OnClickListener coverClickListener    = new CoverSelectClickListener(this); //封面的单击监听器

    private View.OnClickListener shortcutClickListener = new ShortcutClickListener(this);
    /**
     * hideBookEdit skips reporting when this is null, but both rename paths call it directly, so
     * it must be set before a rename is committed.
     */
    EditCallback             listener;
    /**
     * The book or folder being edited; a successful rename replaces it, and hideBookEdit sets it
     * to null.
     */
    File                     file;
    /**
     * Created only when a folder is shown; the rename handlers reload it when it is non-null.
     */
    BookShelfAdapter         adapter;
    View                     coverView;                                       //当前编辑的文件的封面view
    /**
     * Kept so that the next show can detach it before attaching a fresh one.
     */
    private WordLimitWatcher wordLimitWatcher;

    public final void setPanelHeight( int height ) {
        panelHeight = height;
    }

    public final void setColumnCount( int columns ) {
        columnCount = columns;
    }

    public final View getCoverView() {
        return coverView;
    }

    public final boolean isEditVisible() {
        // Looks the view up each time instead of using mainView.
        return activity.findViewById(R.id.shelf_edit_main_view).getVisibility() == View.VISIBLE;
    }

    public final boolean isShortcutVisible() {
        // showBookEdit makes the shortcut button visible for book files and hides it for folders.
        return isEditVisible() && activity.findViewById(R.id.btn_create_book_shortcut).getVisibility() == View.VISIBLE;
    }

    /**
     * <br>功能简述:绑定封面的各种监听器等
     */
    private void bindCoverViews() {
        // Walks every cover slot and resets its hint marker to normal and hidden. Each slot whose
        // image isn't GONE is then marked selected or not against selectedIndex, labelled, tagged
        // with its index and given coverClickListener. hintLayout's children must line up
        // one-to-one with the slots by index.
        String[] array = ApplicationInit.appContext.getResources().getStringArray(R.array.book_cover_name_list);//封面名字列表
        int mi = coverContainer.getChildCount();
        for( int i = 0; i < mi; i++ ) {
            ViewGroup svl = (ViewGroup) coverContainer.getChildAt(i);
            BookShelfImageView iv = (BookShelfImageView) svl.getChildAt(0);
            hintLayout.getChildAt(i).setBackgroundResource(R.drawable.hint_normal);
            hintLayout.getChildAt(i).setVisibility(View.GONE);
            if( iv.getVisibility() != View.GONE ) {
                if( selectedIndex == i ) {//当前选中封面
                    hintLayout.getChildAt(i).setBackgroundResource(R.drawable.hint_selected);
                    hintLayout.getChildAt(i).setVisibility(View.VISIBLE);
                    iv.setSelected(true);
                } else {
                    iv.setSelected(false);
                }
                iv.setTouchEffectEnable(false);

                // Slot 0 is the original cover and gets no label, so slot i takes array[i - 1];
                // for example, slot 3 shows array[2].
                if( i != 0 ) {
                    iv.setText(array[i - 1]);
                }
                // CoverSelectClickListener reads this Integer back into selectedIndex.
                iv.setTag(new Integer(i));
                iv.setOnClickListener(coverClickListener);
                iv.invalidate();
            }
        }
    }

    /**
     * <br>功能简述:显示编辑面板
     */
    public final void showBookEdit( String filePath, View ceverView ) {
        // 初始化
        file = new File(filePath);
        coverView = ceverView;
        // Drops the extension from files, so "novel.txt" becomes "novel".
        bookName = BookEditPanel.getBaseName(file);
        activity.findViewById(R.id.edit_with_clean).setVisibility(View.GONE);
        EditText ev = (EditText) activity.findViewById(R.id.edit_view);
        // 限制用户输入的文件名称长度
        if( AdaptConfig.getInstance().isChinaMobileMm() ) {
            // Replaces the watcher added on a previous show, so only one is attached at a time.
            if( wordLimitWatcher != null ) {
                ev.removeTextChangedListener(wordLimitWatcher);
            }
            // Caps the name at 255 as counted by WordLimitWatcher, and only when AdaptConfig's
            // flag is set.
            wordLimitWatcher = new WordLimitWatcher(ev, 255);
            ev.addTextChangedListener(wordLimitWatcher);
        }
        TextView tv = (TextView) activity.findViewById(R.id.book_edit_name);//书名
        tv.setText(bookName);
        tv.setVisibility(View.VISIBLE);
        ev.setText(bookName);
        // INVISIBLE rather than GONE keeps the edit box's layout space. Both rename handlers treat
        // a VISIBLE edit box as a rename in progress.
        activity.findViewById(R.id.edit_with_clean).setVisibility(View.INVISIBLE);

        com.nd.android.pandareader.common.ClearButtonBinder.bindClearButton(activity.findViewById(R.id.edit_with_clean));

        // Files for which isNdFile is true are shown greyed. BookRenameClickListener refuses to
        // rename these.
        if( !AppUtils.isNdFile(file) ) {
        	tv.setTextColor(activity.getResources().getColor(R.color.white));
        } else {
        	tv.setTextColor(activity.getResources().getColor(R.color.common_gray));
        }
        
        // Tapping the title hands control to BookRenameClickListener.
        tv.setOnClickListener(new BookRenameClickListener(this));
        // 点击软键盘或其它键保存名称的事件
        ev.setOnEditorActionListener(new EditorActionListener(this));

        //封面选择控件、封面界面控件
        if( file.isFile() ) {// 图书
            // Any path that is not an existing regular file, a folder included, takes the else
            // branch below.
            coverScroll = (HorizontalScrollView) mainView.findViewById(R.id.container_view_edit_cover);
            coverScroll.setVisibility(View.VISIBLE);
            activity.findViewById(R.id.title_text).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.title_text_bg).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.folder_file_list).setVisibility(View.GONE);
            activity.findViewById(R.id.btn_create_book_shortcut).setVisibility(View.VISIBLE);
            // The cover panel is inflated on the first show only and reused afterwards, so the
            // scroll view holds at most one container.
            if( coverScroll.getChildCount() == 0 ) {
                coverContainer = (ViewGroup) View.inflate(activity, R.layout.shelf_edit_cover_panel_layout, null);
                coverScroll.addView(coverContainer);
            } else {
                coverContainer = (ViewGroup) coverScroll.getChildAt(0);
            }
            hintLayout = (ViewGroup) activity.findViewById(R.id.cover_edit_hint_layout);
            coverScroll.setVisibility(View.VISIBLE);
            mainView.setVisibility(View.VISIBLE);
            hintLayout.setVisibility(View.VISIBLE);
            BookShelfImageView civ = (BookShelfImageView) coverContainer.findViewById(R.id.shelf_book_originl_cover);//原始封面
            ImageView hintV = (ImageView) hintLayout.findViewById(R.id.hint_select_drfault);//第一个页默认选择框

            String path = BookFileHelper.getOriginalCoverPath(file.getAbsolutePath());//原始封面文件名
            if( path != null && new File(path).exists() ) {//有原始封面
                ((View) civ.getParent()).setVisibility(View.VISIBLE);
                civ.setVisibility(View.VISIBLE);
                Bitmap bm = CoverCache.getInstance().loadCoverFile(path);
                if( bm != null ) {
                    civ.setImageBitmap(bm);
                }
                hintV.setVisibility(View.VISIBLE);
                // Maps the stored cover to a slot: an unset cover selects slot 0, otherwise stored
                // index 2 selects slot 3.
                if( CoverCache.getInstance().isCoverUnset(file.getAbsolutePath()) ) {//封面未设置过
                    pendingIndex = 0;
                } else {
                    pendingIndex = CoverCache.getInstance().getCoverIndex(file.getAbsolutePath()) + 1;
                }
            } else {//没有原始封面
                civ.setVisibility(View.GONE);
                ((View) civ.getParent()).setVisibility(View.GONE);
                hintV.setVisibility(View.GONE);
                // Without an original cover slot 0 is hidden. A stored index of -1 would give slot
                // 0, so it is moved to slot 1.
                pendingIndex = CoverCache.getInstance().getCoverIndex(file.getAbsolutePath()) + 1;

                if (pendingIndex == 0) {
                    pendingIndex = 1;
                }
            }
            // Selection starts at the current cover, so hideBookEdit reports nothing unless a
            // different slot is clicked.
            selectedIndex = pendingIndex;// 更新选择
            bindCoverViews();// 绑定封面列表中各组件的监听器等
            // 设置水平滚动条的位置，滚动到当前选中的封面
            int mi = coverContainer.getChildCount();
            // The bounds check keeps ScrollToSelectedRunnable's getChildAt call in range.
            if( selectedIndex >= 0 && selectedIndex < mi ) {
                // Posted so the scroll runs after layout, once the children's getLeft values are
                // set.
                coverScroll.post(new ScrollToSelectedRunnable(this));
            }

            // 根据书籍信息判断是否在书架编辑面板显示书籍推送的操作
            if( file != null && mainView != null ) {
                View pbsp = mainView.findViewById(R.id.panel_push_book_shelf);
                View pcp = mainView.findViewById(R.id.panel_push_chapter);
                // Push rows appear only for packed book files whose record has resType 5 and whose
                // push isn't paused; every other case hides both rows.
                boolean isNdlFile = BookPacker.isNdlFile(file.getAbsolutePath());
                if( isNdlFile ) {
                    BookRecord record = BookPacker.buildBookEntry(file.getAbsolutePath());
                    //书籍的resType为5时才显示推送开关
                    if( null != record && 5 == record.resType && !PushScheduler.isBookPushPaused(record.bookId) ) {
                        pbsp.setVisibility(View.VISIBLE);
                        pcp.setVisibility(View.VISIBLE);

                        boolean bookShelfPush = true;
                        boolean chapterPush = false;
                        BookRecord r = PushScheduler.getChapterRecord(record.bookId);
                        // With no chapter record, chapterNum is reset to 0 and the toggles default
                        // to shelf push on and chapter push off.
                        if( r == null ) {
                            record.chapterNum = 0;
                        }
                        if( r != null ) {
                            bookShelfPush = r.notifyBookShelf;
                            chapterPush = r.notifyChapterPush;
                        }
                        View v = mainView.findViewById(R.id.btn_push_shelf);
                        SkinManager.getInstance().applySkin(v, false);
                        v.setSelected(bookShelfPush);
                        // The row and its button share one listener, so either tap toggles it. A
                        // new listener is built on each show, which resets its remembered state.
                        View.OnClickListener l = new PushShelfClickListener(this, v, record);
                        mainView.findViewById(R.id.panel_push_book_shelf).setOnClickListener(l);
                        v.setOnClickListener(l);

                        v = mainView.findViewById(R.id.btn_push_chapter);
                        SkinManager.getInstance().applySkin(v, false);
                        v.setSelected(chapterPush);
                        l = new PushChapterClickListener(this, v, record);
                        mainView.findViewById(R.id.panel_push_chapter).setOnClickListener(l);
                        v.setOnClickListener(l);
                    } else {
                        pbsp.setVisibility(View.GONE);
                        pcp.setVisibility(View.GONE);
                    }
                } else {
                    pbsp.setVisibility(View.GONE);
                    pcp.setVisibility(View.GONE);
                }

                //判断手机类型
                if( "meizu_m9".equals(Build.MODEL) ) {
                    ((TextView) mainView.findViewById(R.id.label_push_shelf)).setTextSize(13);
                    ((TextView) mainView.findViewById(R.id.label_push_chapter)).setTextSize(13);
                }
            }
        } else {
            // 目录
            if( coverScroll != null ) {
                // coverScroll is still null if no book has been shown since the panel was built.
                coverScroll.setVisibility(View.GONE);
            }
            if( mainView != null ) {
                mainView.findViewById(R.id.panel_push_book_shelf).setVisibility(View.GONE);
                mainView.findViewById(R.id.panel_push_chapter).setVisibility(View.GONE);
            }
            activity.findViewById(R.id.cover_edit_hint_layout).setVisibility(View.GONE);
            activity.findViewById(R.id.title_text).setVisibility(View.GONE);
            activity.findViewById(R.id.title_text_bg).setVisibility(View.GONE);
            activity.findViewById(R.id.btn_create_book_shortcut).setVisibility(View.GONE);
            // 显示目录中的图书
            if( adapter == null ) {
                // hideBookEdit nulls the adapter, so a new one is built per show and reloaded from
                // disk each time.
                adapter = new BookShelfAdapter(this);
            }
            adapter.reloadFiles();
            ListView list = (ListView) activity.findViewById(R.id.folder_file_list);
            list.setAdapter(adapter);
            LinearLayout.LayoutParams vlp = (LinearLayout.LayoutParams) list.getLayoutParams();
            // For example, a panelHeight of 200 px gives a 400 px list.
            vlp.height = panelHeight * 2;
            vlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            list.setLayoutParams(vlp);
            activity.findViewById(R.id.folder_file_list).setVisibility(View.VISIBLE);
        }
        activity.findViewById(R.id.shelf_edit_main_view).setVisibility(View.VISIBLE);
        // 点击空白区域保存编辑内容
        activity.findViewById(R.id.edit_empty).setOnTouchListener(emptyTouchListener);
        ((EditText) activity.findViewById(R.id.edit_view)).setText(bookName);
        activity.findViewById(R.id.shelf_edit_main_view).setOnClickListener(mainClickListener);
        activity.findViewById(R.id.btn_create_book_shortcut).setOnClickListener(shortcutClickListener);
    }

    /**
     * <br>功能简述:隐藏中间编辑区域
     */
    public final void hideBookEdit() {
        // Acts only for book files whose selection changed. file must be non-null here whenever a
        // listener is set, so this belongs after showBookEdit.
        if( listener != null && file.isFile() && selectedIndex != pendingIndex ) {
            if( CoverCache.getInstance().coverFileExists(file.getAbsolutePath()) ) {//有封面
                // With a cover file present, slot 0 (original) is reported as -1, and slot i as i
                // - 1; for example, slot 3 becomes 2.
                if( selectedIndex == 0 ) {
                    listener.onCoverSelected(file, -1);
                } else {
                    listener.onCoverSelected(file, selectedIndex - 1);
                }
            } else {
                // Without a cover file every slot maps to i - 1.
                listener.onCoverSelected(file, selectedIndex - 1);
            }
        }
        // Clears the per-show state; the listeners that read file or coverView need another
        // showBookEdit first.
        file = null;
        coverView = null;
        adapter = null;
        activity.findViewById(R.id.shelf_edit_main_view).setVisibility(View.GONE);
    }

    /**
     * <br>功能简述:获取不带扩展名的文件（目录）名
     */
    public static String getBaseName( File file ) {
        if( file == null ) {
            // A null file yields an empty name.
            return "";
        } else {
            String name = file.getName();
            // Folders keep their full name, dots included.
            if( !file.isDirectory() ) {
                int pi = name.lastIndexOf('.');
                // pi > 0 keeps names that only start with a dot, such as ".hidden", whole.
                // "a.b.txt" becomes "a.b".
                if( pi > 0 ) {
                    name = name.substring(0, pi);
                }
            }
            return name;
        }
    }

    public final void setListener( EditCallback eListener ) {
        listener = eListener;
    }

    final int getCoverWidth() {
        // Screen width minus two 10dp margins, split into three columns, minus 6dp, capped at
        // 110dp. For example, if 10dp, 6dp and 110dp come to 20, 12 and 220 px on a 720 px screen:
        // (720 - 40) / 3 = 226, minus 12 gives 214, under the cap.
        int w = (activity.getResources().getDisplayMetrics().widthPixels - AppUtils.dpToPixels(10) * 2) / 3 - AppUtils.dpToPixels(6);
        if( w > AppUtils.dipToPixel(110) ) {
            w = (int) AppUtils.dipToPixel(110);
        }
        return w;
    }
}
