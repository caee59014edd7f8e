package com.nd.android.pandareader.bookread.text;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.nd.android.pandareader.bookread.ndb.chapter.loader.ChapterLoader;
import com.nd.android.pandareader.bookread.text.textpanel.StateBannerView;
import com.nd.android.pandareader.bookread.text.textpanel.StatePanelView;
import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.tts.PlayerControl;
import com.nd.android.pandareaderlib.util.LogUtil;
import com.nd.android.pandareaderlib.util.TextUtil;
import com.nd.android.wscc.R;

import java.io.File;

/**
 * This activity shows the head (previous) and end (next) jump panels for chapter-mode, online,
 * local-file and archive books.
 */
public class TextViewerActivity extends ViewerActivity {

    ReaderSettings settings;
    TextDraw textDraw = null;
    StateBannerView stateBanner;
    StatePanelView statePanel;
    /**
     * This is volatile because the flag is read across threads. When it is set, a forward jump
     * request reloads the page instead of showing the end panel.
     */
    volatile boolean busy = false;

    View menuPanel = null;
    View toolPanel = null;

    /**
     * 跳转目标文件
     */
    File bookFile = null;
    private View headJumpPanel = null;
    private View endJumpPanel = null;

    String bookUrl = null;
    /**
     * This is true from the start of a jump request until resetJumpState runs. While it is true,
     * showJumpPanel ignores new requests.
     */
    boolean isPendingJump = false; // 是否正在等待跳页返回
    boolean isMenuShowing = false;
    Resources resources;
    PlayerControl bookmarkListener = new ReaderMenuListener(this);

    /**
     * 显示跳转页：direction 为 1 时显示尾部跳转页（下一篇），否则显示头部跳转页（上一篇）
     */
    static void showJumpPanel(TextViewerActivity activity, int direction) {
        // Any exception is logged and swallowed. Panels and labels already changed before the
        // failure stay as they are.
        try {
            int loadChapter = 0;
            // Open tool and menu panels are closed first, even when the jump request is then
            // ignored.
            if (activity.toolPanel.getVisibility() == View.VISIBLE) {
                activity.hideToolPanel(true);
            }
            if (activity.menuPanel.getVisibility() == View.VISIBLE) {
                activity.hideMenu();
            }
            // Requests are ignored while a page turn is running or a jump is already pending, so
            // repeated triggers do not stack panels or loads.
            if (!activity.isPageTurning() && !activity.isPendingJump) {
                // When busy and moving forward, the page is reloaded instead of showing the panel,
                // and isPendingJump stays false.
                if (activity.busy && direction == 1) {
                    activity.setScrolling(false);
                    activity.reloadPage(true, false, 0, true, false);
                } else {
                    // The pending flag is set before any panel work. resetJumpState clears it
                    // again.
                    activity.isPendingJump = true;
                    if (activity.isChapterMode) {
                        Intent intent = activity.getIntent();
                        if (direction == 1) {
                            String chapterName = intent.getStringExtra("next_chapter");
                            if (TextUtil.isEmpty(chapterName)) {
                                // "isLast" defaults to true, so a missing extra is shown as having
                                // no next chapter.
                                if (intent.getBooleanExtra("isLast", true)) {
                                    chapterName = activity.getString(R.string.common_label_none);
                                } else {
                                    // isMenuShowing is reused here as a direction flag for the
                                    // adjacent-chapter load below: true means load the next
                                    // chapter.
                                    activity.isMenuShowing = true;
                                    // A single space is a placeholder title while the adjacent
                                    // chapter's information is requested. It also sets loadChapter
                                    // so the loader runs.
                                    chapterName = " ";
                                    loadChapter = 1;
                                }
                            }
                            ((TextView) activity.findViewById(R.id.jumpgoal_end)).setText(chapterName);
                            if (activity.hideJumpLabel) {
                                ((TextView) activity.findViewById(R.id.jumplabel_end)).setVisibility(View.GONE);
                            } else {
                                ((TextView) activity.findViewById(R.id.jumplabel_end)).setVisibility(View.VISIBLE);
                            }
                            // The end panel path clears the pending state here instead of calling
                            // a show method.
                            activity.resetJumpState();
                        } else {
                            String chapterName = intent.getStringExtra("previous_chapter");
                            if (TextUtil.isEmpty(chapterName)) {
                                // A missing chapterIndex defaults to 0 and is treated as the first
                                // chapter, which has no previous chapter.
                                if (intent.getIntExtra("chapterIndex", 0) == 0) {
                                    chapterName = activity.getString(R.string.common_label_none);
                                } else {
                                    // false makes the loader below step back to the previous
                                    // chapter.
                                    activity.isMenuShowing = false;
                                    chapterName = " ";
                                    loadChapter = 1;
                                }
                            }
                            ((TextView) activity.findViewById(R.id.jumpgoal_head)).setText(chapterName);
                            // The head panel is shown directly, and the text header is enabled
                            // right after.
                            activity.showHeadJumpPanel();
                            activity.showTextDrawHeader();
                        }
                        // 章节名未知时，加载相邻章节的信息
                        if (loadChapter != 0) {
                            // The target is derived from the intent's chapterIndex, not from
                            // currentChapter.
                            int targetIndex = activity.getIntent().getIntExtra("chapterIndex", 0);
                            ChapterLoader loader = new ChapterJumpLoader(activity);
                            // This reads the flag set just above. For example, chapterIndex 5
                            // loads chapter 6 when it is true and chapter 4 when it is false.
                            if (activity.isMenuShowing) {
                                targetIndex++;
                                loader.setChapterIndex(targetIndex);
                            } else {
                                targetIndex--;
                                loader.setChapterIndex(targetIndex);
                            }
                            loader.setBookId(activity.bookId);
                            loader.setUrl(activity.getIntent().getStringExtra("key_primeval_url"));
                            // The loader reports to loadHandler with message code 0.
                            loader.start(activity.loadHandler, 0);
                        }
                    } else if (!activity.hasExtension(".zip") && !activity.hasExtension(".rar")) {
                        if (direction == 1) {
                            if (activity.isOnlineBook()) {
                                // For online books, progress is forced to 100% only on the last
                                // chapter. With 30 chapters, that is when currentChapter is 29 or
                                // more.
                                if (activity.chapterListPage != null
                                        && activity.currentChapter >= activity.chapterListPage.getTotalCount() - 1) {
                                    if (activity.statePanel != null) {
                                        activity.statePanel.setPercent(1.0F);
                                    }
                                    if (activity.stateBanner != null) {
                                        activity.stateBanner.setPercent(1.0F);
                                    }
                                }
                            } else {
                                // Local files always show 100% when the end panel is reached.
                                if (activity.statePanel != null) {
                                    activity.statePanel.setPercent(1.0F);
                                }
                                if (activity.stateBanner != null) {
                                    activity.stateBanner.setPercent(1.0F);
                                }
                            }
                            LogUtil.debug("show Jump_end");
                            // di_end2 is hidden only for ndb and ndz books. Every other type,
                            // including txt, shows it.
                            if (!activity.hasExtension(".txt")
                                    && (activity.hasExtension(".ndb") || activity.hasExtension(".ndz"))) {
                                activity.findViewById(R.id.di_end2).setVisibility(View.GONE);
                            } else {
                                activity.findViewById(R.id.di_end2).setVisibility(View.VISIBLE);
                            }
                            // When opened from RARBrowser, the target name is hidden and only the
                            // generic next-article and return labels are shown.
                            if (activity.fromActivity != null && activity.fromActivity.equals("RARBrowser")) {
                                activity.findViewById(R.id.jumpgoal_end).setVisibility(View.GONE);
                                ((TextView) activity.findViewById(R.id.jumplabel_end)).setTextSize(20.0F);
                                ((TextView) activity.findViewById(R.id.jumplabel_end))
                                        .setText(activity.resources.getString(R.string.next_article));
                                ((TextView) activity.findViewById(R.id.jumpother_end))
                                        .setText(activity.resources.getString(R.string.common_button_return));
                            } else if (activity.isOnlineBook()
                                    && activity.getIntent().getExtras().getString("key_primeval_url") != null
                                    && (activity.getIntent().getExtras().getString("key_primeval_url")
                                    .contains("ndaction:readonline") || activity.getIntent().getExtras()
                                    .getString("key_primeval_url").contains("ndaction:listenonline"))) {
                                String name = getChapterName(activity.chapterSource, activity.currentChapter + 1);
                                if (name != null && !name.equals("")) {
                                    ((TextView) activity.findViewById(R.id.jumpgoal_end)).setText(name);
                                } else if (activity.isChapterListReady()) {
                                    // 章节列表每页 20 条
                                    int page = (activity.currentChapter + 1) / 20 + 1;
                                    if (activity.chapterListPage != null) {
                                        if (activity.chapterListPage.getPageIndex() != page) {
                                            activity.loadChapterList(-2, false, true, activity.isSilentLoad(), false);
                                        }
                                    } else {
                                        activity.loadChapterList(-2, false, true, activity.isSilentLoad(), false);
                                    }
                                    if (activity.currentChapter + 1 > activity.chapterListPage.getTotalCount() - 1) {
                                        ((TextView) activity.findViewById(R.id.jumpgoal_end))
                                                .setText(R.string.common_label_none);
                                    } else if (activity.chapterTitles != null && !activity.chapterTitles.isEmpty()) {
                                        // This is the offset within the loaded page. Index 45
                                        // gives 45 % 20 = 5, the sixth title of page 3.
                                        int position = (activity.currentChapter + 1) % 20;
                                        // An offset past the titles of the loaded page shows
                                        // "none" instead of indexing out of range.
                                        if (position <= activity.chapterTitles.size() - 1) {
                                            ((TextView) activity.findViewById(R.id.jumpgoal_end))
                                                    .setText(activity.chapterTitles.get(position));
                                        } else {
                                            ((TextView) activity.findViewById(R.id.jumpgoal_end))
                                                    .setText(R.string.common_label_none);
                                        }
                                    } else {
                                        ((TextView) activity.findViewById(R.id.jumpgoal_end)).setText("");
                                    }
                                } else {
                                    ((TextView) activity.findViewById(R.id.jumpgoal_end)).setText("");
                                }
                                ((TextView) activity.findViewById(R.id.jumplabel_end)).setTextSize(20.0F);
                                ((TextView) activity.findViewById(R.id.jumplabel_end))
                                        .setText(activity.resources.getString(R.string.next_article));
                                ((TextView) activity.findViewById(R.id.jumpother_end))
                                        .setText(activity.resources.getString(R.string.common_button_return));
                            } else {
                                activity.findViewById(R.id.jumplabel_end).setVisibility(View.VISIBLE);
                                // bookFile records the file a confirmed forward jump will open.
                                activity.bookFile = activity.nextFile;
                                ((TextView) activity.findViewById(R.id.jumpother_end))
                                        .setText(activity.resources.getString(R.string.common_button_return));
                                ((TextView) activity.findViewById(R.id.jumplabel_end))
                                        .setText(activity.resources.getString(R.string.next_article));
                                // A "nextName" extra in the intent takes precedence over any name
                                // derived from nextFile.
                                if (activity.getIntent().getStringExtra("nextName") != null) {
                                    ((TextView) activity.findViewById(R.id.jumpgoal_end))
                                            .setText(activity.getIntent().getStringExtra("nextName"));
                                } else if (activity.nextFile != null) {
                                    // For ndz, the extension is dropped from the file name, so
                                    // "book.ndz" is shown as "book".
                                    if (activity.hasExtension(".ndz")) {
                                        ((TextView) activity.findViewById(R.id.jumpgoal_end))
                                                .setText(activity.nextFile.getName()
                                                .substring(0, activity.nextFile.getName().lastIndexOf('.')));
                                    } else if (activity.hasExtension(".chm")) {
                                        String name = activity.chmFile.getChapter(activity.nextChmIndex).getTitle();
                                        ((TextView) activity.findViewById(R.id.jumpgoal_end)).setText(name);
                                    } else if (activity.hasExtension(".epub")) {
                                        int nextIndex = activity.epubBook.getNextIndex(activity.currentChapter);
                                        String name = activity.epubBook.getChapter(nextIndex).getTitle();
                                        ((TextView) activity.findViewById(R.id.jumpgoal_end)).setText(name);
                                    } else {
                                        ((TextView) activity.findViewById(R.id.jumpgoal_end))
                                                .setText(activity.nextFile.getName());
                                    }
                                } else {
                                    ((TextView) activity.findViewById(R.id.jumpgoal_end))
                                            .setText(R.string.common_label_none);
                                }
                            }
                            activity.resetJumpState();
                        } else {
                            LogUtil.debug("show Jump_pre");
                            // bookFile records the file a confirmed backward jump will open.
                            activity.bookFile = activity.previousFile;
                            ((TextView) activity.findViewById(R.id.jumpother_head))
                                    .setText(activity.resources.getString(R.string.common_button_return));
                            ((TextView) activity.findViewById(R.id.jumplabel_head))
                                    .setText(activity.resources.getString(R.string.pre_article));
                            ((TextView) activity.findViewById(R.id.jumplabel_head)).setTextSize(20.0F);
                            // A "preName" extra in the intent takes precedence over any name
                            // derived from previousFile.
                            if (activity.getIntent().getStringExtra("preName") != null) {
                                ((TextView) activity.findViewById(R.id.jumpgoal_head))
                                        .setText(activity.getIntent().getStringExtra("preName"));
                            } else if (activity.previousFile != null) {
                                if (activity.hasExtension(".ndz")) {
                                    ((TextView) activity.findViewById(R.id.jumpgoal_head))
                                            .setText(activity.previousFile.getName()
                                            .substring(0, activity.previousFile.getName().lastIndexOf('.')));
                                } else if (activity.hasExtension(".chm")) {
                                    String name = activity.chmFile.getChapter(activity.previousChmIndex).getTitle();
                                    ((TextView) activity.findViewById(R.id.jumpgoal_head)).setText(name);
                                } else if (activity.hasExtension(".epub")) {
                                    int previousIndex = activity.epubBook.getPreviousIndex(activity.currentChapter);
                                    String name = activity.epubBook.getChapter(previousIndex).getTitle();
                                    ((TextView) activity.findViewById(R.id.jumpgoal_head)).setText(name);
                                } else {
                                    ((TextView) activity.findViewById(R.id.jumpgoal_head))
                                            .setText(activity.previousFile.getName());
                                }
                            } else {
                                ((TextView) activity.findViewById(R.id.jumpgoal_head))
                                        .setText(R.string.common_label_none);
                            }
                            // For online read or listen URLs, the chapter name from the chapter
                            // source or list replaces the file-based label set above.
                            if (activity.isOnlineBook()
                                    && activity.getIntent().getExtras().getString("key_primeval_url") != null
                                    && (activity.getIntent().getExtras().getString("key_primeval_url")
                                    .contains("ndaction:readonline") || activity.getIntent().getExtras()
                                    .getString("key_primeval_url").contains("ndaction:listenonline"))) {
                                String name = getChapterName(activity.chapterSource, activity.currentChapter - 1);
                                if (name != null && !name.equals("")) {
                                    ((TextView) activity.findViewById(R.id.jumpgoal_head)).setText(name);
                                } else if (activity.isChapterListReady()) {
                                    // There is no chapter before index 0, so the label reads
                                    // "none".
                                    if (activity.currentChapter - 1 < 0) {
                                        ((TextView) activity.findViewById(R.id.jumpgoal_head))
                                                .setText(R.string.common_label_none);
                                    } else {
                                        // 章节列表每页 20 条
                                        int page = (activity.currentChapter - 1) / 20 + 1;
                                        if (activity.chapterListPage != null) {
                                            if (activity.chapterListPage.getPageIndex() != page) {
                                                activity.loadChapterList(-1, false, true, activity.isSilentLoad(), false);
                                            }
                                        } else {
                                            activity.loadChapterList(-1, false, true, activity.isSilentLoad(), false);
                                        }
                                        if (activity.chapterTitles != null && !activity.chapterTitles.isEmpty()) {
                                            int position = (activity.currentChapter - 1) % 20;
                                            if (position <= activity.chapterTitles.size() - 1) {
                                                ((TextView) activity.findViewById(R.id.jumpgoal_head))
                                                        .setText(activity.chapterTitles.get(position));
                                            } else {
                                                ((TextView) activity.findViewById(R.id.jumpgoal_head))
                                                        .setText(R.string.common_label_none);
                                            }
                                        } else {
                                            ((TextView) activity.findViewById(R.id.jumpgoal_head)).setText("");
                                        }
                                    }
                                } else {
                                    ((TextView) activity.findViewById(R.id.jumpgoal_head)).setText("");
                                }
                            }
                            // When opened from RARBrowser, the target name of the head panel is
                            // hidden.
                            if (activity.fromActivity != null && activity.fromActivity.equals("RARBrowser")) {
                                ((TextView) activity.findViewById(R.id.jumpgoal_head)).setVisibility(View.GONE);
                            }
                            activity.showHeadJumpPanel();
                            activity.showTextDrawHeader();
                        }
                    } else if (direction == 1) {
                        // In the archive branch, reaching the end always shows 100% progress.
                        activity.statePanel.setPercent(1.0F);
                        // A next entry exists only while fileIndex + 1 is inside the list.
                        // Otherwise bookUrl is null and the label shows "none".
                        if (activity.fileIndex + 1 < activity.fileList.size()) {
                            String path = activity.fileList.get(activity.fileIndex + 1);
                            // Both Windows and Unix separators are handled. "a\\b\\c.txt" gives
                            // "c.txt". A path with neither separator gives lastIndexOf -1 + 1 = 0,
                            // which keeps the whole path.
                            if (path.contains("\\")) {
                                activity.bookUrl = path.substring(path.lastIndexOf("\\") + 1);
                            } else {
                                activity.bookUrl = path.substring(path.lastIndexOf("/") + 1);
                            }
                        } else {
                            // No following entry: the label falls back to "none".
                            activity.bookUrl = null;
                        }
                        ((TextView) activity.findViewById(R.id.jumpother_end))
                                .setText(activity.resources.getString(R.string.back_to_lib));
                        ((TextView) activity.findViewById(R.id.jumplabel_end))
                                .setText(activity.resources.getString(R.string.next_article));
                        if (activity.bookUrl != null) {
                            ((TextView) activity.findViewById(R.id.jumpgoal_end)).setText(activity.bookUrl);
                        } else {
                            ((TextView) activity.findViewById(R.id.jumpgoal_end))
                                    .setText(R.string.common_label_none);
                        }
                        activity.resetJumpState();
                    } else {
                        // Index 0 or below has no previous file in the list.
                        if (activity.fileIndex <= 0) {
                            activity.bookUrl = null;
                        } else {
                            String path = activity.fileList.get(activity.fileIndex - 1);
                            if (path.contains("\\")) {
                                activity.bookUrl = path.substring(path.lastIndexOf("\\") + 1);
                            } else {
                                activity.bookUrl = path.substring(path.lastIndexOf("/") + 1);
                            }
                        }
                        ((TextView) activity.findViewById(R.id.jumpother_head))
                                .setText(activity.resources.getString(R.string.back_to_lib));
                        ((TextView) activity.findViewById(R.id.jumplabel_head))
                                .setText(activity.resources.getString(R.string.pre_article));
                        if (activity.bookUrl != null) {
                            ((TextView) activity.findViewById(R.id.jumpgoal_head)).setText(activity.bookUrl);
                        } else {
                            ((TextView) activity.findViewById(R.id.jumpgoal_head))
                                    .setText(R.string.common_label_none);
                        }
                        activity.showHeadJumpPanel();
                        activity.showTextDrawHeader();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error(e);
        }
    }

    final void showTextDrawHeader() {
        textDraw.setHEshow(true);
    }

    /**
     * 显示头部跳转页
     */
    final void showHeadJumpPanel() {
        // Nothing happens if the panel is already visible, so the slide animations are not
        // replayed.
        if (headJumpPanel.getVisibility() != View.VISIBLE) {
            headJumpPanel.setVisibility(View.VISIBLE);
            findViewById(R.id.jumpother_head).setEnabled(true);
            findViewById(R.id.jumpi_head).setEnabled(true);

            Animation show_jump_anim_head = AnimationUtils.loadAnimation(
                TextViewerActivity.this, R.anim.show_jump_top_anim);
            // The offset is 70 dp in pixels. At density 2.0 that is 140 px.
            float f = 70 * ReaderSettings.getScreenDensity();
            // This only moves vertically, from 0 down by f.
            TranslateAnimation shows = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, f);
            shows.setDuration(300);
            // fillAfter keeps the text and state panel drawn at the shifted position after the
            // animation ends. Without it they would snap back over the head panel.
            shows.setFillAfter(true);
            // One animation instance drives both views, so they move together.
            statePanel.startAnimation(shows);
            textDraw.startAnimation(shows);

            headJumpPanel.startAnimation(show_jump_anim_head);
        }
    }

    /**
     * 隐藏头部跳转页
     */
    final void hideHeadJumpPanel() {
        // Unlike the show path, this tolerates a null panel.
        if (headJumpPanel != null
                && headJumpPanel.getVisibility() == View.VISIBLE) {
            Animation hide_jump_anim_head = AnimationUtils.loadAnimation(
                TextViewerActivity.this, R.anim.hide_jump_top_anim);
            float f = 70 * ReaderSettings.getScreenDensity();
            // This reverses the show animation, sliding from f back up to 0.
            TranslateAnimation hides = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, f, Animation.ABSOLUTE, 0);
            hides.setDuration(300);
            hides.setFillAfter(true);

            // The panel is set to GONE before the hide animation starts on it.
            headJumpPanel.setVisibility(View.GONE);
            // The buttons are disabled with the panel so hidden controls cannot be triggered.
            findViewById(R.id.jumpother_head).setEnabled(false);
            findViewById(R.id.jumpi_head).setEnabled(false);
            headJumpPanel.startAnimation(hide_jump_anim_head);
            textDraw.startAnimation(hides);
            statePanel.startAnimation(hides);
            // HeadJumpHideListener is attached to the shared text and state-panel animation, not
            // to the panel's own animation.
            hides.setAnimationListener(new HeadJumpHideListener(this));
        }
    }

    /**
     * Clearing isPendingJump lets showJumpPanel accept the next request.
     */
    final void resetJumpState() {
        isPendingJump = false;
        applyJumpState(-1);
    }

    /**
     * 隐藏尾部跳转页
     */
    final void hideEndJumpPanel() {
        if (endJumpPanel.getVisibility() == View.VISIBLE) {
            Animation hide_jump_anim_end = AnimationUtils.loadAnimation(
                TextViewerActivity.this, R.anim.hide_jump_bottom_anim);
            Animation hides_end = AnimationUtils.loadAnimation(
                TextViewerActivity.this, R.anim.hide_jump_bottom_text_anim);
            // fillAfter keeps the text and state panel at the animation's end state.
            hides_end.setFillAfter(true);

            // The panel is set to GONE before its hide animation starts, and its buttons are
            // disabled right after.
            endJumpPanel.setVisibility(View.GONE);
            findViewById(R.id.jumpother_end).setEnabled(false);
            findViewById(R.id.jumpi_end).setEnabled(false);
            endJumpPanel.startAnimation(hide_jump_anim_end);
            textDraw.startAnimation(hides_end);
            statePanel.startAnimation(hides_end);
            // EndJumpHideListener receives events from the animation shared by the text and state
            // panel.
            hides_end.setAnimationListener(new EndJumpHideListener(this));
        }

    }

}
