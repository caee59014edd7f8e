/*
 * Dispatches UI control messages for the text viewer, mapping each msg.what code to an action on
 * the owning TextViewerActivity. The actions hide or show menus and panels, turn pages or
 * chapters, open an image viewer, and build the note popups. Messages are dropped while the
 * activity's isEnable is false, and while viewerState is 2 they only clear noting mode. The popups
 * built here register listeners that reach back through the activity field to read the selection,
 * close popups and redraw. Before a new note popup is created, any open notePopup, editNotePopup
 * or popupMenu is dismissed, so the new one replaces them.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.nd.android.pandareader.bookread.vipimage.VipImage;
import com.nd.android.pandareader.common.BrightnessRegulator;
import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareader.common.StatusBarUtil;
import com.nd.android.pandareader.common.db.SqlEscape;
import com.nd.android.pandareader.favorite.BookNoteEditListActivity;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.BookItem;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

final class ToolControlHandler extends Handler {
	ToolControlHandler(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Every message is ignored while the activity is disabled.
		if (!this.activity.isEnable) {
			return;
		}
		String absolutePath;
		Intent intent;
		Bundle bundle;
		// In this state no msg.what is handled; noting mode is simply turned off.
		if (this.activity.viewerState == 2) {
			this.activity.textDraw.setNoting(false);
		} else {
			// Scaled density is used below to turn font size into pixels for the note tip height.
			float tScale = this.activity.getResources().getDisplayMetrics().scaledDensity;
			switch (msg.what) {
			case 0:
			case 7:
			case 8:
			case 10:
			default:
				break;
			// The percentage is refreshed only when the status panel exists.
			case -6:
				if (this.activity.statePanel != null) {
					this.activity.refreshPercent();
				}
				break;

			// -5 and -1 take away the head and the end jump panel (the scroll past them, a tap while they show).
			case -5:
				this.activity.hideHeadJumpPanel();
				this.activity.textDraw.resetMode();
				break;

			case -4:
				if (this.activity.isTextPanelShowing()) {
					this.activity.hideSearchPanel();
				}
				break;

			case -3:
				if (this.activity.menuPanel.getVisibility() == View.VISIBLE) {
					this.activity.hideMenu(true);
				}
				break;

			// The brightness panel takes priority; the menu is hidden only if that panel is not
			// shown.
			case -2:
				if ((this.activity.pageMenu != null) && this.activity.pageMenu.isPanelShown()) {
					this.activity.pageMenu.hide();
				} else if (this.activity.menuPanel.getVisibility() == View.VISIBLE) {
					this.activity.hideMenu(true);
				}
				break;

			case -1:
				this.activity.hideEndJumpPanel();
				this.activity.textDraw.resetMode();
				break;

			// In scroll mode this scrolls instead of changing chapter. A chapter turn starts only
			// when no page turn or load is running; otherwise resetMode clears the pending touch
			// state.
			case 1: //'\001'
				if (this.activity.isScrollMode()) {
					this.activity.scrollPage(1);
					this.activity.textDraw.resetMode();
				} else if (!this.activity.textDraw.isTurning() && !this.activity.isLoading) {
					this.activity.goToNextChapter(this.activity.autoScroll, true, 0, true, false);
				} else {
					this.activity.textDraw.resetMode();
				}
				break;

			// Acts as a toggle: it closes the first open one of menu, search panel or brightness
			// panel, and opens the menu only when none is showing.
			case 2: //'\002'
				if (this.activity.menuPanel.getVisibility() == View.VISIBLE) {
					this.activity.hideMenu(true);
				} else if (this.activity.isTextPanelShowing()) {
					this.activity.hideSearchPanel();
				} else if ((this.activity.pageMenu != null) && this.activity.pageMenu.isPanelShown()) {
					this.activity.pageMenu.hide();
				} else if (this.activity.menuPanel.getVisibility() == View.VISIBLE) {
					this.activity.hideMenu(true);
				} else {
					this.activity.showMenu();
				}
				break;

			case 3: //'\003'
				if (this.activity.menuPanel.getVisibility() != View.VISIBLE) {
					this.activity.showMenu();
				}
				break;

			case 4: //'\004'
				if (!this.activity.isTextPanelShowing()) {
					this.activity.showSearchPanel();
				}
				break;

			// Mirrors case 1 for the backward direction, and also checks that textDraw is not null
			// before asking whether it is turning.
			case 5: //'\005'
				if (this.activity.isScrollMode()) {
					this.activity.scrollPage(5);
					this.activity.textDraw.resetMode();
				} else if ((this.activity.textDraw != null) && !this.activity.textDraw.isTurning() && !this.activity.isLoading) {
					TextViewerActivity.goToPreviousChapter(this.activity, true, true, false);
				} else {
					this.activity.textDraw.resetMode();
				}
				break;

			case 6: //'\006'
				this.activity.toggleListenPanel();
				break;

			case -8:
				this.activity.hideMenu(true);
				break;

			// Only a String payload is taken as the image path; it is passed with "from" set to
			// "TextViewer" and request code 1237.
			case 9: //'\t'
				if ((msg.obj != null) && (msg.obj instanceof String)) {
					absolutePath = (String) msg.obj;
					intent = new Intent(this.activity, VipImage.class);
					bundle = new Bundle();
					bundle.putString("absolutePath", absolutePath);
					bundle.putString("from", "TextViewer");
					intent.putExtras(bundle);
					this.activity.startActivityForResult(intent, 1237);
				}
				break;

            // Clearing popWndShowing together with the dismiss keeps textDraw's flag in step with
            // the popup.
            case 106:
            	if (this.activity.editNotePopup != null) {
            		this.activity.editNotePopup.dismiss();
                    this.activity.textDraw.setPopWndShowing(false);
            	}
            	break;
            	
			case 107: //'k'
				if (this.activity.popupMenu != null) {
					this.activity.popupMenu.dismiss();
                    this.activity.textDraw.setPopWndShowing(false);
				}
				break;

			case 108: //'l'
				if (this.activity.notePopup != null) {
					this.activity.notePopup.dismiss();
				}
				break;

			// Builds the add-note popup for a fresh selection. Its buttons get the selection
			// listeners, and the popup is placed above the selected line, flipped below it, or
			// centered.
			case 109: //'m'
				if (this.activity.notePopup != null) {
					this.activity.notePopup.dismiss();
				}
				if (this.activity.editNotePopup != null) {
					this.activity.editNotePopup.dismiss();
                    this.activity.textDraw.setPopWndShowing(false);
				}
				if (this.activity.popupMenu != null) {
					this.activity.popupMenu.dismiss();
                    this.activity.textDraw.setPopWndShowing(false);
				}
				Logger.info("MSG_OPEN_NOTE_ADD_WINDOW");
				LayoutInflater inflater = LayoutInflater.from(this.activity);
				View view = inflater.inflate(R.layout.add_note, null);
				this.activity.notePopup = new PopupWindow(view,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						TextViewerActivity.getNoteButtonHeight(this.activity));

				view.findViewById(R.id.btn_note).setOnClickListener(
						new ClearNotesClickListener(this));
				view.findViewById(R.id.btn_mark).setOnClickListener(
						new SelectionNoteShareClickListener(this));
				view.findViewById(R.id.btn_share).setOnClickListener(
						new ShareNoteTextClickListener(this));
				view.findViewById(R.id.btn_copy).setOnClickListener(
						new CopyNoteClickListener(this));
				view.findViewById(R.id.btn_cancel).setOnClickListener(
						new SearchNoteClickListener(this));
				
				// Note tip height is scaledDensity * (fontSize + 12) + 0.5, truncated. For
				// example, density 2 and font size 18 give 60.5, so 60 px.
				int noteTipHeight =  (new Float(tScale * (this.activity.settings.getFontSize() + 12) + 0.5F)).intValue();
				
				// Despite the name, this is a y value: the top of the line where the touch went
				// down.
				int popupX = (int)this.activity.textDraw.getLineTopY(this.activity.textDraw.getDownY());
				// Places the popup's top above that line by its own height plus 35 dp.
				// PopupWindow.getHeight returns the height given to the constructor.
				int popupY = popupX - this.activity.notePopup.getHeight() - AppUtils.dpToPixels(35.0F);
				
				// The status bar takes no room in full screen, so its height counts as zero there.
				int sBarHeight;
				if (ReaderSettings.getInstance().isFullScreen()) {
					sBarHeight = 0;
				}
				else {
					sBarHeight = StatusBarUtil.getStatusBarHeight(this.activity);
				}
				int popupXnow = 0;
				// If the popup would start above the status bar less 10 dp, it flips below the
				// selection. For example, with line top 100, popup height 120, 35 dp = 70 px and a
				// bar of 50 px with 10 dp = 20 px, popupY is -90, which is below 30, so it flips.
				// The new base is the line at the move point plus spacing, tip height and 15 dp,
				// with 60 dp more for popupY.
				if (popupY < (sBarHeight - AppUtils.dpToPixels(10.0F))) {
					popupXnow = (int)this.activity.textDraw.getLineTopY(this.activity.textDraw.getMoveY()) + AppUtils.dpToPixels((float) ReaderSettings.getInstance().getLineSpacing()) + noteTipHeight + AppUtils.dpToPixels(15.0F); 
					popupY =  popupXnow + AppUtils.dpToPixels(60.0F);
					view.findViewById(R.id.btn_note).setBackgroundResource(R.drawable.note_btn_selector_leftup);
				}				
				// showTop turns false when the popup's bottom, less one line spacing, would pass
				// the bottom of textDraw.
				boolean showTop = true;
				if (popupY + this.activity.notePopup.getHeight() 
						- AppUtils.dpToPixels((float) ReaderSettings.getInstance().getLineSpacing()) > this.activity.textDraw.getHeight())
				{
					showTop = false;
				}
				if (!showTop) {
					// In landscape the popup is pinned to the bottom of the screen height.
					if(ScreenSize.getCurrent().landscape )
					{
						popupY = (ScreenSize.getCurrent().height - this.activity.notePopup.getHeight());
					}
					
					// The popup is shown at popupY only when it lies below popupXnow - 15 dp and
					// still fits above the bottom of textDraw. Otherwise it is centered (17 is
					// Gravity.CENTER) and the note button switches to the leftdown background.
					if (popupY - ( popupXnow - AppUtils.dpToPixels(15.0F)) > 0 && this.activity.textDraw.getHeight()-popupY > this.activity.notePopup.getHeight()) 
					{
						this.activity.notePopup.showAtLocation(this.activity.textDraw.getRootView(), Gravity.TOP, 0, popupY);
					}
					else{
						this.activity.notePopup.showAtLocation(
								this.activity.textDraw.getRootView(), 17, 0, 0);
						view.findViewById(R.id.btn_note).setBackgroundResource(R.drawable.note_btn_selector_leftdown);
					}
				} else {
					// 48 is Gravity.TOP, the same gravity as the named constant above.
					this.activity.notePopup.showAtLocation(
							this.activity.textDraw.getRootView(), 48, 0, popupY);
				}
				break;

			// Builds the edit popup for an existing note. The placement rules match case 109, but
			// the line position comes from the current note bean instead of the touch points.
			case 110: //'n'
				if (this.activity.notePopup != null) {
					this.activity.notePopup.dismiss();
				}
				if (this.activity.editNotePopup != null) {
					this.activity.editNotePopup.dismiss();
                    this.activity.textDraw.setPopWndShowing(false);
				}
				if (this.activity.popupMenu != null) {
					this.activity.popupMenu.dismiss();
                    this.activity.textDraw.setPopWndShowing(false);
				}				
				inflater = LayoutInflater.from(this.activity);
				view = inflater.inflate(R.layout.edit_note, null);
				activity.editNotePopup = new PopupWindow(
						view,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						TextViewerActivity.getNoteButtonHeight(this.activity));
				
				view.findViewById(R.id.btn_color).setOnClickListener(
						new NoteColorClickListener(this));

				view.findViewById(R.id.btn_mark).setOnClickListener(
						new NoteTipsClickListener(this));

				view.findViewById(R.id.btn_share).setOnClickListener(
						new ShareNoteClickListener(this));
				view.findViewById(R.id.btn_copy).setOnClickListener(new CopySavedNoteClickListener(this));
				view.findViewById(R.id.btn_delete).setOnClickListener(new DeleteNoteClickListener(this));
				noteTipHeight = (new Float(tScale
						* (this.activity.settings.getFontSize() + 12) + 0.5F)).intValue();

				// Stays -1 unless the message carries a Float raw y.
				float rawY = -1.0F;
				if ((msg.obj != null) && (msg.obj instanceof Float))
					rawY = ((Float) msg.obj).floatValue();
				popupX = (int) this.activity.textDraw.locateOffset(this.activity.textDraw.getCurNoteBean(), rawY);

				popupY = popupX - this.activity.editNotePopup.getHeight()
						- AppUtils.dpToPixels(35.0F);
				
				sBarHeight = ReaderSettings.getInstance().isFullScreen() ? 0 : StatusBarUtil.getStatusBarHeight(this.activity);
				popupXnow = 0;
				if (popupY < (sBarHeight - AppUtils.dpToPixels(10.0F))) {
					// Unlike case 109, the flipped base adds only line spacing, not the tip height
					// and 15 dp.
					popupXnow = (int) this.activity.textDraw.locateNextOffset(this.activity.textDraw.getCurNoteBean()) + 
								AppUtils.dpToPixels((float) ReaderSettings.getInstance().getLineSpacing());
					popupY =  popupXnow + AppUtils.dpToPixels(60.0F);
					view.findViewById(R.id.btn_color).setBackgroundResource(R.drawable.note_btn_selector_leftup);
				}		

				showTop = true;										
				if (popupY + this.activity.editNotePopup.getHeight() 
						- AppUtils.dpToPixels((float) ReaderSettings.getInstance().getLineSpacing()) > this.activity.textDraw.getHeight())
				{
					showTop = false;
				}
				
				if (!showTop) {
					if(ScreenSize.getCurrent().landscape )
					{				
						popupY = (ScreenSize.getCurrent().height - this.activity.editNotePopup
                                        .getHeight());
					}
					
					if (popupY - ( popupXnow - AppUtils.dpToPixels(15.0F)) > 0 && this.activity.textDraw.getHeight()-popupY > this.activity.editNotePopup.getHeight()) 
					{
						this.activity.editNotePopup.showAtLocation(
								this.activity.textDraw.getRootView(), Gravity.TOP, 0, popupY);
					}
					else
					{
						view.findViewById(R.id.btn_color).setBackgroundResource(R.drawable.note_btn_selector_leftdown);
						this.activity.editNotePopup.showAtLocation(
								this.activity.textDraw.getRootView(), 17, 0,
								0);
					}
				} else {
					this.activity.editNotePopup.showAtLocation(
							this.activity.textDraw.getRootView(), 48, 0,
							popupY);
				}
                // Only this popup path marks the popup as showing after display; case 109 does
                // not.
                this.activity.textDraw.setPopWndShowing(true);
				break;

			// The payload is a comma-separated list of note ids. More than one id opens
			// BookNoteEditListActivity with request code 101, while a single id is loaded and
			// shown in the note tips popup.
			case 111: //'o'
				absolutePath = (String) msg.obj;
				if (absolutePath.split(",").length > 1) {
					intent = new Intent(this.activity,
							BookNoteEditListActivity.class);
					bundle = new Bundle();
					bundle.putString("booknoteids", absolutePath);
					intent.putExtras(bundle);
					activity.startActivityForResult(intent, 101);
				} else {
					// The BookItem is used as a carrier for note columns. The listeners read
					// status as the note id, created and updated time as the range, read count as
					// progress, and tag as the note text.
					BookItem setting = new BookItem();
					Cursor csr = null;

					FavoriteDatabase database = new FavoriteDatabase();
					try {
						database.openDatabase();
						csr = database.queryNotes(absolutePath, this.activity.novelId, this.activity.primevalUrl);
						if (csr != null) {
							// An empty cursor leaves the item at its defaults, and the popup is
							// still built and shown.
							if (csr.getCount() > 0) {
								csr.moveToFirst();
								setting.setStatus(csr.getInt(0));
								setting.setCoverUrl(csr.getString(1));
								setting.setPageCount(csr.getInt(8));
								setting.setFileSize(csr.getLong(6));
								setting.setLastModified(csr.getLong(3));
								setting.setFilePath(csr.getString(2));
								setting.setChapterCount(csr.getInt(4));
								setting.setAuthor(csr.getString(9));
								setting.setRank(csr.getInt(10));
								setting.setSummary(csr.getString(14));
								setting.setCreatedTime(csr.getLong(17));
								setting.setUpdatedTime(csr.getLong(18));
								setting.setReadCount(csr.getInt(19));
								setting.setTag(csr.getString(20));
							}
						}
					} catch (Exception e) {
						Logger.error(e);
					} finally {
						// The cursor is closed before the database in finally, so both are
						// released even when the query throws.
						if (csr != null) {
							csr.close();
						}
						database.close();
					}

					if (this.activity.notePopup != null) {
						this.activity.notePopup.dismiss();
					}
					if (this.activity.editNotePopup != null) {
						this.activity.editNotePopup.dismiss();
                        this.activity.textDraw.setPopWndShowing(false);
					}
					if (this.activity.popupMenu != null) {
						this.activity.popupMenu.dismiss();
                        this.activity.textDraw.setPopWndShowing(false);
					}
					inflater = LayoutInflater.from(this.activity);
					view = inflater.inflate(R.layout.layout_note_tips, null);
					int screenWidth;
					// In landscape the screen height is used as the width base. The popup width is
					// 75% of it, rounded; for example, 720 gives 540.5, which becomes 540.
					if(ScreenSize.getCurrent().landscape)
					{
						screenWidth = ScreenSize.getCurrent().height;
					}
					else
					{
						screenWidth = ScreenSize.getCurrent().width;
					}				
					this.activity.popupMenu = new PopupWindow(view, (int) (screenWidth * 0.75 + 0.5), ViewGroup.LayoutParams.WRAP_CONTENT);
					
					AutoTextView noteshareTV = (AutoTextView) view.findViewById(R.id.tv_note_share);
					// Long note text is cut to five lines in the preview.
					noteshareTV.setMaxLines(5);
					noteshareTV.setText(SqlEscape.unescape(setting.getTag()).trim());
					
					// All three listeners share the same BookItem loaded above.
					view.findViewById(R.id.btn_share_del).setOnClickListener(new NoteDeleteClickListener(this, setting));
					
					view.findViewById(R.id.btn_share_send).setOnClickListener(new NoteShareActionClickListener(this, setting));
				    
				    view.findViewById(R.id.tv_note_share).setOnClickListener(new SavedNoteShareClickListener(this, setting));
				    
					// The tips popup is always centered, and showNote marks the note view as open.
					this.activity.popupMenu.showAtLocation(activity.textDraw.getRootView(), 17, 0, 0);
					activity.textDraw.setPopWndShowing(true);
					activity.textDraw.setShowNote(true);
			}
				break;

			// A touch whose raw y lies above the top of the brightness panel closes it. Any
			// payload that is not a MotionEvent closes it directly.
			case 112:
				if (this.activity.pageMenu != null) {
					if ((msg.obj != null) && (msg.obj instanceof MotionEvent)) {
						float x, y;
						MotionEvent event = (MotionEvent) msg.obj;
						x = event.getRawX();
						y = event.getRawY();
						PointF pointF = new PointF(x, y);
						BrightnessRegulator panel = this.activity.pageMenu;
						// Touches above the regulator close it
						if (pointF.y < panel.getPanelTop()) {
							panel.hide();
						}
					}
					else
					{
						this.activity.pageMenu.hide();
					}
				}
				break;

			case 113: //'q'
				this.activity.showMenu();
				break;

			// Reading restarts with the retry count reset and a reload requested.
			case 115: //'s'
				this.activity.resetReading();
                this.activity.retryCount = 0;
                this.activity.needsReload = true;                
                break;
			}
		}
	}
	/**
	 * Owning activity whose fields and methods every case uses; the click listeners built here
	 * reach the activity through this field.
	 */
	final TextViewerActivity activity;
}
