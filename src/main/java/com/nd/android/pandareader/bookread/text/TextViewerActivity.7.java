package com.nd.android.pandareader.bookread.text;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.nd.android.pandareader.bookread.chm.CHMIndex2Activity;
import com.nd.android.pandareader.bookread.epub.EpubInfoActivity;
import com.nd.android.pandareader.bookread.epub.EpubTocLoader;
import com.nd.android.pandareader.bookread.ndb.NdbType1Activity;
import com.nd.android.pandareader.bookread.unzip.NDZContents;
import com.nd.android.pandareader.bookread.unzip.NdzLauncher;
import com.nd.android.pandareader.bookread.text.textpanel.PendingJump;
import com.nd.android.pandareader.bookread.text.textpanel.StatePanelView;
import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.pandareader.bookread.umd.UMDContents;
import com.nd.android.pandareader.bookshelf.BookshelfCache;
import com.nd.android.pandareader.browser.filebrowser.FileBrowser;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.common.log.TimeLogger;
import com.nd.android.pandareader.common.widget.dialog.CustomDialog;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.common.widget.dialog.ProgressDialog;
import com.nd.android.pandareader.hint.HintBuilder;
import com.nd.android.pandareader.hint.HintController;
import com.nd.android.pandareader.hint.HintType;
import com.nd.android.pandareader.payment.PurchaseHintActivity;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.tts.ListenModeManager;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.ndbzone.NdbType1OnlineActivity;
import com.nd.android.pandareaderlib.log.Logger;

public class TextViewerActivity extends ViewerActivity {

    TextDraw textDraw = null;
    SplitService bookWriter;
    ReaderSettings settings;
    long byteOffset = 0;
    volatile boolean busy = false;
    Resources resources;
    public long lastTime;
    StatePanelView statePanel;
    ListenModeManager annotationStore = null;
    PendingJump pendingJump = null;
    private String bookTitle;
    View.OnClickListener viewClickListener = new ViewClickListener(this);

    @Override
    protected Dialog onCreateDialog(final int id) {
        CustomDialog dialog;
        switch (id) {
            // Both ids share one dialog. The id goes to the confirm listener so it can tell which
            // one was shown.
            case 457:
            case 458: {
                DialogBuilder ttsDlgBuilder = new DialogBuilder(this);
                ttsDlgBuilder.setTitle(com.nd.android.wscc.R.string.title_listen_dialog);
                ScrollView sv = new ScrollView(this);
                TextView tv = new TextView(this);
                tv.setTextColor(getResources().getColor(com.nd.android.wscc.R.color.common_black));
                tv.setTextSize(20);
                tv.setPadding(10, 10, 10, 10);
                tv.setText(getString(com.nd.android.wscc.R.string.hint_other_audio_palying));
                tv.setScrollContainer(true);
                sv.addView(tv);
                ttsDlgBuilder.setView(sv);
                ttsDlgBuilder.setPositiveButton(com.nd.android.wscc.R.string.common_btn_confirm, new DialogActionListener(this, id));
                ttsDlgBuilder.setNegativeButton(com.nd.android.wscc.R.string.cancel, new CancelDialogListener3(this));
                dialog = ttsDlgBuilder.create();
                break;
            }

            case 456: {
                DialogBuilder orientationDlgBuilder = new DialogBuilder(this);
                orientationDlgBuilder.setTitle(com.nd.android.wscc.R.string.screen_orientation);
                // Maps the stored orientation to an item index in the orientation list. From -1
                // upward the result stays in 0..2: -1 gives 0, 0 gives 1, 1 gives 2 and 2 wraps to
                // 0.
                final int defaultValue = (settings.getScreenOrientation() + 1) % 3;

                orientationDlgBuilder
                        .setItems(com.nd.android.wscc.R.array.orientation_option, defaultValue, new ScreenSwitchDialogListener(this));
                orientationDlgBuilder
                        .setNegativeButton(com.nd.android.wscc.R.string.cancel, new CancelDialogListener2(this));
                dialog = orientationDlgBuilder.create();
                break;
            }


            case 460: {
                DialogBuilder exitZoneDlgBuilder = new DialogBuilder(this);
                exitZoneDlgBuilder.setTitle(com.nd.android.wscc.R.string.hite_humoral)
                                  .setMessage(com.nd.android.wscc.R.string.hint_exit_textviewer)
                                  .setPositiveButton(com.nd.android.wscc.R.string.common_btn_confirm, new ZoneConfirmListener(this))
                                  .setNegativeButton(com.nd.android.wscc.R.string.cancel, new CancelDialogListener(this));

                dialog = exitZoneDlgBuilder.create();
                break;
            }

            case 461: {
                DialogBuilder bookTitleDlgBuilder = new DialogBuilder(this);
                bookTitleDlgBuilder.setTitle(com.nd.android.wscc.R.string.hite_humoral)
                            .setMessage(bookTitle)
                            .setPositiveButton(com.nd.android.wscc.R.string.common_btn_confirm, new BookTitleConfirmListener(this))
                            .setNegativeButton(com.nd.android.wscc.R.string.cancel, new CancelDialogListener4(this));

                dialog = bookTitleDlgBuilder.create();
                break;
            }

            // Any other id gets a loading dialog that the user cannot cancel.
            default: {
                ProgressDialog defaultDialog = new ProgressDialog(this);
                defaultDialog
                    .setMessage(resources.getString(com.nd.android.wscc.R.string.common_message_isLoading));
                defaultDialog.setIndeterminate(true);
                defaultDialog.setCancelable(false);
                dialog = defaultDialog;
                break;
            }
        }

        return dialog;
    }

    // Opens the contents screen that fits the type of the current book.
    static void openContents(TextViewerActivity activity) {
        if (activity.hasExtension(".txt")) {
            // When the book was opened from the file browser or a chapter list, finishing goes
            // back to that screen instead of starting a new one.
            if (activity.fromSource != null && activity.fromSource.equals("filebrowser")) {
                activity.finish();
            } else if (activity.fromSource != null && activity.fromSource.endsWith("chapteractivity")) {
                activity.finish();
            } else {
                // The folder is the path up to the last '/', so absolutePath must contain one.
                String folder = activity.absolutePath.substring(0, activity.absolutePath.lastIndexOf('/'));
                Intent intent = new Intent(activity, FileBrowser.class);
                Bundle bundle = new Bundle();
                bundle.putString("Path", folder);
                intent.putExtras(bundle);
                String bookId = parseBookId(activity.getIntent().getStringExtra("key_primeval_url"));
                intent.putExtra("filepath", activity.absolutePath);
                intent.putExtra("markBookId", bookId);
                intent.putExtra("chapterIndex", activity.chapterIndex);
                intent.putExtra("key_primeval_url", activity.getIntent().getStringExtra("key_primeval_url"));
                intent.putExtra("chapterName", activity.chapterName);
                // Page mode 0 reports single-page offsets and other modes report double-page
                // offsets. "read_location" holds the total offset and "_index" the offset within
                // the page.
                intent.putExtra("read_location", activity.settings.getPageMode() == 0 ? activity.textDraw.getTotalOffset() : activity.textDraw.getDoubleTotalOffset());
                intent.putExtra("percent", activity.statePanel.getPercent());
                intent.putExtra("_index", activity.settings.getPageMode() == 0 ? activity.textDraw.getOffset() : activity.textDraw.getDoubleOffset());
                activity.startActivity(intent);
                activity.finish();
            }
        } else if (activity.hasExtension(".zip")) {
            activity.finish();
        } else if (activity.hasExtension(".ndz")) {
            NDZContents.clear();
            Bundle bundle = new Bundle();
            String bookId = parseBookId(activity.getIntent().getStringExtra("key_primeval_url"));
            bundle.putString("filepath", activity.absolutePath);
            bundle.putString("markBookId", bookId);
            bundle.putInt("chapterIndex", activity.chapterIndex);
            bundle.putString("key_primeval_url", activity.getIntent().getStringExtra("key_primeval_url"));
            bundle.putString("chapterName", activity.chapterName);
            bundle.putLong("read_location", activity.settings.getPageMode() == 0 ? activity.textDraw.getTotalOffset() : activity.textDraw.getDoubleTotalOffset());
            bundle.putFloat("percent", activity.statePanel.getPercent());
            bundle.putInt("_index", activity.settings.getPageMode() == 0 ? activity.textDraw.getOffset() : activity.textDraw.getDoubleOffset());
            NdzLauncher.open(activity, activity.absolutePath);
        } else if (activity.hasExtension(".ndb")) {
            Bundle bundle = new Bundle();
            // Here only mode 1 takes double-page offsets. "read_location" below takes single-page
            // offsets only for mode 0.
            if (activity.settings.getPageMode() == 1) {
                bundle.putLong("totalOffset", activity.textDraw.getDoubleTotalOffset());
                bundle.putInt("offset", activity.textDraw.getDoubleOffset());
            } else {
                bundle.putLong("totalOffset", activity.textDraw.getTotalOffset());
                bundle.putInt("offset", activity.textDraw.getOffset());
            }
            Intent intent = new Intent(activity, NdbType1Activity.class);
            intent.putExtra("ndbtype1filepath", activity.absolutePath);
            intent.putExtras(bundle);
            String bookId = parseBookId(activity.getIntent().getStringExtra("key_primeval_url"));
            intent.putExtra("filepath", activity.absolutePath);
            intent.putExtra("markBookId", bookId);
            intent.putExtra("chapterIndex", activity.chapterIndex);
            intent.putExtra("key_primeval_url", activity.getIntent().getStringExtra("key_primeval_url"));
            intent.putExtra("chapterName", activity.chapterName);
            intent.putExtra("read_location", activity.settings.getPageMode() == 0 ? activity.textDraw.getTotalOffset() : activity.textDraw.getDoubleTotalOffset());
            intent.putExtra("percent", activity.statePanel.getPercent());
            intent.putExtra("_index", activity.settings.getPageMode() == 0 ? activity.textDraw.getOffset() : activity.textDraw.getDoubleOffset());
            activity.startActivity(intent);
        } else if (activity.hasExtension(".umd")) {
            Bundle bundle = new Bundle();
            if (activity.settings.getPageMode() == 1) {
                bundle.putLong("totalOffset", activity.textDraw.getDoubleTotalOffset());
                bundle.putInt("offset", activity.textDraw.getDoubleOffset());
            } else {
                bundle.putLong("totalOffset", activity.textDraw.getTotalOffset());
                bundle.putInt("offset", activity.textDraw.getOffset());
            }
            Intent intent = new Intent(activity, UMDContents.class);
            intent.putExtra("absolutePath", activity.absolutePath);
            intent.putExtras(bundle);
            String bookId = parseBookId(activity.getIntent().getStringExtra("key_primeval_url"));
            intent.putExtra("filepath", activity.absolutePath);
            intent.putExtra("markBookId", bookId);
            intent.putExtra("chapterIndex", activity.chapterIndex);
            intent.putExtra("key_primeval_url", activity.getIntent().getStringExtra("key_primeval_url"));
            intent.putExtra("chapterName", activity.chapterName);
            intent.putExtra("read_location", activity.settings.getPageMode() == 0 ? activity.textDraw.getTotalOffset() : activity.textDraw.getDoubleTotalOffset());
            intent.putExtra("percent", activity.statePanel.getPercent());
            intent.putExtra("_index", activity.settings.getPageMode() == 0 ? activity.textDraw.getOffset() : activity.textDraw.getDoubleOffset());
            activity.startActivity(intent);
        } else if (activity.hasExtension(".chm")) {
            Intent intent = new Intent(activity.getBaseContext(), CHMIndex2Activity.class);
            intent.putExtra("absolutePath", activity.absolutePath);
            intent.putExtra("chapterIndex", activity.tocIndex);
            intent.putExtra("key_end_content_list", 0);
            String bookId = parseBookId(activity.getIntent().getStringExtra("key_primeval_url"));
            intent.putExtra("filepath", activity.absolutePath);
            intent.putExtra("markBookId", bookId);
            intent.putExtra("chapterIndex", activity.chapterIndex);
            intent.putExtra("key_primeval_url", activity.getIntent().getStringExtra("key_primeval_url"));
            intent.putExtra("chapterName", activity.chapterName);
            intent.putExtra("read_location", activity.settings.getPageMode() == 0 ? activity.textDraw.getTotalOffset() : activity.textDraw.getDoubleTotalOffset());
            intent.putExtra("percent", activity.statePanel.getPercent());
            intent.putExtra("_index", activity.settings.getPageMode() == 0 ? activity.textDraw.getOffset() : activity.textDraw.getDoubleOffset());
            // The result comes back to onActivityResult with request code 10000. The EPUB contents
            // use 10010.
            activity.startActivityForResult(intent, 10000);
        } else if (activity.hasExtension(".epub")) {
            Intent intent = new Intent(activity, EpubInfoActivity.class);
            intent.putExtra("absolutePath", activity.absolutePath);
            intent.putExtra("chapterIndex", activity.tocIndex);
            intent.putExtra("code_request_info_content", 1);
            intent.putExtra("key_end_content_list", 0);
            String bookId = parseBookId(activity.getIntent().getStringExtra("key_primeval_url"));
            intent.putExtra("filepath", activity.absolutePath);
            intent.putExtra("markBookId", bookId);
            intent.putExtra("chapterIndex", activity.chapterIndex);
            intent.putExtra("key_primeval_url", activity.getIntent().getStringExtra("key_primeval_url"));
            intent.putExtra("chapterName", activity.chapterName);
            intent.putExtra("read_location", activity.settings.getPageMode() == 0 ? activity.textDraw.getTotalOffset() : activity.textDraw.getDoubleTotalOffset());
            intent.putExtra("percent", activity.statePanel.getPercent());
            intent.putExtra("_index", activity.settings.getPageMode() == 0 ? activity.textDraw.getOffset() : activity.textDraw.getDoubleOffset());
            activity.startActivityForResult(intent, 10010);
        }
    }

    /**
     * Writes the current reading position into the given object. Modes other than 1 use
     * single-page offsets.
     */
    static void fillReadPosition(TextViewerActivity activity, ReadPosition position) {
        switch (activity.settings.getPageMode()) {
            case 0:
                position.setTotalOffset(activity.textDraw.getTotalOffset());
                position.setOffset(activity.textDraw.getOffset());
                break;
            case 1:
                position.setTotalOffset(activity.textDraw.getDoubleTotalOffset());
                position.setOffset(activity.textDraw.getDoubleOffset());
                break;
            default:
                position.setTotalOffset(activity.textDraw.getTotalOffset());
                position.setOffset(activity.textDraw.getOffset());
                break;
        }
        position.setReadInfo(activity.textDraw.getReadInfo());
    }

    /**
     * Returns the play state when a listen manager exists, otherwise 3.
     */
    private int getLayoutMode() {
        if (annotationStore != null) {
            return annotationStore.getPlayState();
        }

        return 3;
    }

    // A tag on the view can skip the power hint once; the tag is cleared either way.
    static boolean checkPowerHint(TextViewerActivity activity, int viewId) {
        boolean hintShown = false;
        View view = activity.findViewById(viewId);
        boolean skipHint;
        if (view != null) {
            Object tag = view.getTag();
            skipHint = tag != null && tag instanceof PowerHintTag ? ((PowerHintTag) tag).skipHint : false;
            view.setTag(null);
        } else {
            skipHint = false;
        }
        if (!skipHint) {
            HintBuilder builder = new HintBuilder(activity);
            builder.setType(HintType.POWER);
            HintController controller = builder.build();
            if (controller.isNeeded()) {
                hintShown = true;
                controller.show(new PowerHintListener(activity, viewId));
            }
        }
        return hintShown;
    }

    static void goToPreviousChapter(TextViewerActivity activity, boolean atChapterEnd, boolean withholdTextScreen,
            boolean trimStorage) {
        int lastPosition = -1;
        int firstPosition = 0;
        // Waits before any branch reads the reader state.
        activity.waitUntilReady();
        if (activity.isNdb1Online) {
            Intent intent = new Intent(activity.getIntent());
            intent.putExtra("key_auto_scroll", false);
            intent.putExtra("key_jump_state", -1);
            // -1 is passed when the text screen is withheld, otherwise the first position 0.
            NdbType1OnlineActivity.openChapter(activity, intent, 3, withholdTextScreen ? -1 : firstPosition);
        } else if (activity.isReadOnlineUrl() && activity.getIntent().getExtras().getString("key_primeval_url") != null
                && (activity.getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline")
                || activity.getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))) {
            activity.openOnlinePreviousChapter(true, withholdTextScreen, trimStorage);
        } else if (activity.fromSource != null && activity.fromSource.equals("RARBrowser")) {
            // Position 0 or less is the first archive entry. Duration 0 is Toast.LENGTH_SHORT.
            if (activity.filePosition <= 0) {
                Toast.makeText(activity.getApplicationContext(),
                        activity.getString(com.nd.android.wscc.R.string.first_chapter), 0).show();
            } else if (activity.textDraw != null && activity.textDraw.isFlipMode() && withholdTextScreen) {
                activity.textDraw.startFlip(1);
            } else {
                // The position is decremented before the id and name lists are read, so both refer
                // to the previous entry.
                activity.filePosition--;
                if (activity.compressEntryIds != null) {
                    activity.chapterIndex = Integer.parseInt(activity.compressEntryIds.get(activity.filePosition));
                }
                activity.pendingChapterName = activity.chapterNameList.get(activity.filePosition);
                // The entry opens in a new screen and this one finishes so the two are not
                // stacked.
                activity.openRarEntry(false, !withholdTextScreen ? 0 : lastPosition, 0);
                activity.finish();
            }
        } else if (!activity.hasExtension(".umd") && !activity.hasExtension(".ndb")) {
            if (activity.hasPreviousChapter() && activity.textDraw != null && activity.textDraw.isFlipMode() && withholdTextScreen) {
                activity.textDraw.startFlip(1);
            } else {
                TimeLogger.appendLogLine(30);
                activity.clearReaderState();
                activity.clearReaderState();
                if (activity.bookWriter != null) {
                    try {
                        // A failure while stopping the splitter is only logged, so the chapter
                        // change still goes ahead.
                        activity.bookWriter.exitSplit();
                    } catch (Exception e) {
                        Logger.debug(e);
                    }
                }
                // -3 is passed when not at the chapter end, otherwise -1. If the chapter cannot be
                // opened, the draw mode is reset.
                if (!activity.gotoPreviousChapter(!atChapterEnd ? -3 : lastPosition)) {
                    activity.textDraw.resetMode();
                } else {
                    activity.overridePageTransition(com.nd.android.wscc.R.anim.in_from_left);
                }
            }
        } else {
            int currentOffset;
            if (activity.settings.getPageMode() == 1) {
                // The absolute position is the page's total offset plus the offset within it, for
                // example 1000 + 250 = 1250, narrowed to int before the lookup.
                currentOffset = (int) (activity.textDraw.getDoubleTotalOffset() + activity.textDraw.getDoubleOffset());
            } else {
                currentOffset = (int) (activity.textDraw.getTotalOffset() + activity.textDraw.getOffset());
            }
            int offset;
            if (activity.hasExtension(".umd")) {
                // Direction 1 asks for the previous chapter's offset. -1 means there is none.
                offset = UMDContents.getAdjacentOffset(currentOffset, 1);
            } else {
                // The NDB book is reloaded only when a different file is the current one.
                if (!NdbType1Activity.isCurrentBook(activity.absolutePath)) {
                    NdbType1Activity.loadBook(activity.absolutePath);
                }
                offset = NdbType1Activity.getAdjacentChapterOffset(currentOffset, 1);
            }
            if (offset == -1) {
                Toast.makeText(activity.getApplicationContext(), com.nd.android.wscc.R.string.first_chapter, 0).show();
            } else {
                // The waiting state is shown before the offset changes, so the page is redrawn
                // only after setOffset.
                activity.showWaiting(false, 0);
                if (activity.textDraw != null) {
                    activity.textDraw.setWaiting(true);
                }
                activity.textDraw.setOffset(offset, 0, true, false);
                activity.refreshPageView();
            }
        }
    }

    private void goToNextChapter(boolean holdScroll, boolean withholdTreeScreen, int playbook,
            boolean withholdTextScreen, boolean trimStorage) {
        // busy is volatile, so a flag set on another thread is seen here before scrolling is
        // turned off.
        if(busy)
            setScrollEnabled(false);
        waitUntilReady();

        // While a jump is pending, the values saved when the flip started replace the passed
        // arguments, so finishing the flip continues with the original settings.
        if (pendingJump != null) {
            holdScroll = pendingJump.isAutoScroll();
            withholdTreeScreen = pendingJump.isBookmark();
            playbook = pendingJump.getState();
        }

        final int animRight = com.nd.android.wscc.R.anim.in_from_right;

        if (isNdb1Online) {
            // When a purchase hint is due, the payment screen opens with request code 4101 instead
            // of the next chapter.
            if (this.purchaseHint) {
                Intent intent = new Intent(this, PurchaseHintActivity.class);

                intent.putExtra("code_from", "TextViewerActivity");
                intent.putExtra("code_des", destination);
                intent.putExtra("code_payment_entity", paymentEntity);
                intent.putExtra("code_destine_relative_directory", relativeDirectory);

                startActivityForResult(intent, 4101);
            } else {

                // A missing "isLast" extra counts as the last chapter, so the screen closes
                // instead of opening another.
                if (getIntent().getBooleanExtra("isLast", true)) {
                    finishWithCode(-1);
                } else {

                    Intent iNext = new Intent(getIntent());
                    iNext.putExtra("key_auto_scroll", holdScroll);
                    iNext.putExtra("key_auto_playbook", playbook);
                    iNext.putExtra("key_jump_state", -2);
                    NdbType1OnlineActivity.openChapter(this, iNext, 2, -2);
                }
            }
        } else if (isReadOnlineUrl()
                && getIntent().getExtras().getString("key_primeval_url") != null
                && (getIntent().getExtras().getString("key_primeval_url")
                               .contains("ndaction:readonline")
                || getIntent().getExtras().getString("key_primeval_url")
                              .contains("ndaction:listenonline"))) {
            openOnlineChapter(holdScroll, playbook, withholdTextScreen, trimStorage);
        } else if (fromSource != null && fromSource.equals("RARBrowser")) {
            // At the last archive entry there is no next file, so the screen closes with code -1.
            if (filePosition == chapterNameList.size() - 1) {
                finishWithCode(-1);
            } else if (!isLimitedReadMode(playbook) && textDraw != null && textDraw.isFlipMode() && withholdTextScreen) {
                // Saves the arguments before the flip starts. The flip comes back through this
                // method, and the block at the top then restores them.
                pendingJump = new PendingJump(null);
                pendingJump.setState(playbook);
                pendingJump.setAutoScroll(holdScroll);
                pendingJump.setBookmark(withholdTreeScreen);
                textDraw.startFlip(2);
            } else {
                // The position moves forward before the entry ids and the name list are read, so
                // both refer to the new entry. A non-numeric entry id makes parseInt throw.
                filePosition++;
                if (compressEntryIds != null) {
                    chapterIndex = Integer.parseInt(compressEntryIds.get(filePosition));
                }
                pendingChapterName = chapterNameList.get(filePosition);
                // -2 opens the next entry when the text screen is withheld. Otherwise 0 is passed.
                final int direction = (withholdTextScreen) ? -2 : 0;
                openRarEntry(holdScroll, direction, playbook);

                // In limited read mode this screen is kept and no transition runs. The next entry
                // opens behind it.
                if (!isLimitedReadMode(playbook)) {
                    finish();
                    overridePageTransition(animRight);
                }
            }

        } else if (!hasExtension(".ndb") && !hasExtension(".umd")) {
            TimeLogger.appendLogLine(31);
            String primevalUrl = getIntent().getStringExtra("key_primeval_url");

            // This check is case-insensitive and needs the scheme at the start. The check in the
            // outer branch is case-sensitive and matches anywhere in the URL. This path always
            // passes false for trimStorage.
            if (primevalUrl != null && (primevalUrl.toLowerCase().startsWith("ndaction:readonline")
                                                || primevalUrl.toLowerCase().startsWith("ndaction:listenonline"))) {
                openOnlineChapter(holdScroll, playbook, withholdTextScreen, false);
            } else if (!isLimitedReadMode(playbook) && hasNextChapter() && textDraw != null && textDraw.isFlipMode() && withholdTextScreen) {
                pendingJump = new PendingJump(null);
                pendingJump.setState(playbook);
                pendingJump.setAutoScroll(holdScroll);
                pendingJump.setBookmark(withholdTreeScreen);
                textDraw.startFlip(2);
            } else {
                clearReaderState();
                
                clearReaderState();
                if(bookWriter != null){
                    try{
                        bookWriter.exitSplit();
                    }catch(Exception e){
                        Logger.debug(e);
                    }
                }
                if (!gotoNextChapter(holdScroll, playbook)) {
                    textDraw.resetMode();
                } else {
                     overridePageTransition(animRight);
                }
            }
        } else {
            int currentOffset;
            if (settings.getPageMode() == 1) {
                // Same absolute position as when moving back: total offset plus in-page offset,
                // narrowed to int.
                currentOffset = (int) (textDraw.getDoubleTotalOffset() + textDraw.getDoubleOffset());
            } else {
                currentOffset = (int) (textDraw.getTotalOffset() + textDraw.getOffset());
            }

            int offset;
            if (hasExtension(".umd")) {
                // Direction 2 asks for the next chapter's offset. -1 means this is the last one
                // and the screen closes with code -1.
                offset = UMDContents.getAdjacentOffset(currentOffset, 2);
            } else {
                if (!NdbType1Activity.isCurrentBook(absolutePath)) {
                    NdbType1Activity.loadBook(absolutePath);
                }

                offset = NdbType1Activity.getAdjacentChapterOffset(currentOffset, 2);
            }

            if (offset == -1) {
                finishWithCode(-1);
            } else {
                showWaiting(false, 0);
                if(textDraw != null){
                    textDraw.setWaiting(true);
                }
                textDraw.setOffset(offset, 0, true, false);
                refreshPageView();
            }
        }
    }

    /**
     * True when the state is 1 or 2 and the app is not in front, or whenever the keyguard is
     * locked, whatever the state. For example, state 1 in the background gives true, and state 0
     * behind a locked screen also gives true.
     */
    public final boolean isLimitedReadMode(int state) {
        return ((state == 1
                         || state == 2)
                        && !ActivityStack.isAppOnTop())
                       || AppUtils.isKeyguardLocked(this);
    }

    @Override
    protected final boolean gotoNextChapter(boolean trimStorage, int mode) {
        if (isLimitedReadMode(mode)) {
            // With neither a file nor a name there is nothing to open, so it reports that and
            // falls through to return false.
            if (nextFile == null && nextFileName == null) {
                onNoChapterAvailable();
            } else {
                BookshelfCache.clearFileState(nextFile);
                recordHistory();

                if (hasExtension(".zip")) {
                    if (nextFileName == null) {
                        return false;
                    }

                    // The name is matched against the text, HTML and image suffix lists in turn. A
                    // name matching none of them opens nothing, yet the method still returns true.
                    if (AppUtils.endsWithResourceSuffix(nextFileName, com.nd.android.wscc.R.array.fileEndingText)) {
                        openTextChapter(absolutePath, nextFileName, trimStorage, 0, mode);
                    } else if (AppUtils.endsWithResourceSuffix(nextFileName, com.nd.android.wscc.R.array.fileEndingHTML)) {
                        openHtmlChapter(absolutePath, nextFileName, trimStorage, 0, mode);
                    } else if (AppUtils.endsWithResourceSuffix(nextFileName, com.nd.android.wscc.R.array.fileEndingImage)) {
                        openImageChapter(absolutePath, nextFileName);
                    }
                } else if (hasExtension(".epub")) {
                    // The table of contents is loaded the first time only and then reused for
                    // later chapters.
                    if (epubBook == null) {
                        epubBook = EpubTocLoader.loadToc(absolutePath);
                    }

                    openEpubChapter(epubBook.getChapterOffset(chapterIndex), trimStorage, -2, mode);
                } else if (hasExtension(".chm")) {
                    openChmChapter(chmNextIndex, trimStorage, -2, mode);
                } else if (hasExtension(".ndz")) {
                    openNdzChapter(nextFile, trimStorage, -2, mode);
                } else {
                    if (AppUtils.endsWithResourceSuffix(nextFile.getAbsolutePath(), com.nd.android.wscc.R.array.fileEndingText)) {
                        openTextChapter(nextFile.getAbsolutePath(), null, trimStorage, 0, mode);
                    } else if (AppUtils.endsWithResourceSuffix(nextFile.getAbsolutePath(), com.nd.android.wscc.R.array.fileEndingHTML)) {
                        openHtmlChapter(nextFile.getAbsolutePath(), null, trimStorage, 0, mode);
                    }
                }

                return true;
            }
        } else {
            return super.gotoNextChapter(trimStorage, mode);
        }

        return false;
    }

}
