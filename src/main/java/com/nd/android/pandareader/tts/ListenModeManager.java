/*
 * Runs the reader's listen mode: it owns two speech players, picks one from the stored play mode,
 * and drives the host activity's listen panel, settings panel, play button, black-screen overlay
 * and exit dialog. The constructor loads PlayerPrefs, builds the players and creates every UI
 * listener with a back-reference to this object. bindListenControls must then run to inflate the
 * panel and attach those listeners. startListen fills a TextPaginator from TextDraw and starts the
 * current player, while stopPlayback, pauseListen and stopReading unwind that state. The shared
 * flags listenClosed, settingVisible and blackScreen decide how touch and back events are routed.
 */
package com.nd.android.pandareader.tts;

import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iflytek.cloud.speech.SynthesizerPlayerListener;
import com.nd.android.pandareader.AdaptConfig;
import com.nd.android.pandareader.AnalyticsHelper;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ReaderActivity;
import com.nd.android.pandareader.bookread.EyestrainManager;
import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.pandareader.common.BrightnessRegulator;
import com.nd.android.pandareader.common.view.SpanUtils;
import com.nd.android.pandareader.common.widget.dialog.CustomDialog;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.text.DecimalFormat;

public final class ListenModeManager {
   /**
    * Mirrors the layout_black overlay: set by lockScreen, cleared by unlockScreen, and re-read
    * from the view in the constructor and in bindListenControls.
    */
   boolean blackScreen = false;
   /**
    * Always one of primaryPlayer or secondaryPlayer, chosen by the low byte of the stored play
    * mode; the listener classes read it directly.
    */
   SpeechPlayer currentPlayer;
   public Handler uiHandler;
   BaseActivity activity;
   PlayerControl panel;
   SpeechPlayer primaryPlayer;
   /**
    * Created after initPlayers in the constructor, so that first initPlayers call finds it null
    * and skips the retry reset; release drops it again.
    */
   RetryCounter pageSwitcher;
   /**
    * Set by bindListenControls and hideListenPanel; updateListenView clears it only after all of
    * its view updates succeed.
    */
   private boolean listenClosed;
   /**
    * Built lazily by handleBack and then reused; startListen also checks whether it is showing.
    */
   CustomDialog confirmDialog = null;
   TextDraw textDraw;
   /**
    * Set by requestPlayerSetup while the primary player is being prepared; resumeListen consumes
    * it.
    */
   boolean pendingModeClick;
   /**
    * Reading position as a fraction, scaled by 1000 for the seek bar and by 100 for the percent
    * label.
    */
   private float progress;
   private SpeechPlayer secondaryPlayer;
   SynthesizerPlayerListener synthListener;
   /**
    * Set when handleTouch consumes a tap above the bottom bar; callers poll it with isTapped and
    * reset it with clearTap.
    */
   private boolean listenTapped;
   private PlayerCallback playerCallback;
   private View.OnClickListener settingClickListener;
   private SeekBar.OnSeekBarChangeListener progressSeekListener;
   private SeekBar.OnSeekBarChangeListener volumeSeekListener;
   private View.OnClickListener blackModeClickListener;
   private RadioGroup.OnCheckedChangeListener radioCheckListener;
   private View.OnClickListener quitClickListener;
   private View.OnTouchListener settingTouchListener;
   private View.OnTouchListener blackModeTouchListener;
   private View.OnTouchListener quitTouchListener;
   private View.OnTouchListener modeTouchListener;
   private View.OnClickListener modeClickListener;
   private View.OnClickListener playClickListener;
   /**
    * While true, the touch highlight listeners do nothing and hideListenPanel keeps the panel
    * open; hideSettingView clears it.
    */
   boolean settingVisible;

   public ListenModeManager(BaseActivity activity, TextDraw textDraw, PlayerControl panel) {
      this.settingVisible = false;
      this.progress = 0.0F;
      this.blackScreen = false;
      this.secondaryPlayer = null;
      this.primaryPlayer = null;
      this.listenClosed = false;
      this.pendingModeClick = false;
      this.confirmDialog = null;
      this.listenTapped = false;
      // Each listener keeps this instance and reaches into its package-private fields, so all of
      // them exist before any view is bound.
      this.playerCallback = new ListenPlayerCallback(this);
      this.settingClickListener = new SettingsButtonListener(this);
      this.progressSeekListener = new PercentSeekListener(this);
      this.volumeSeekListener = new ProgressSeekListener(this);
      this.blackModeClickListener = new PlayClickListener(this);
      this.radioCheckListener = new VoiceTypeListener(this);
      this.quitClickListener = new ControlClickListener(this);
      this.settingTouchListener = new ReadSettingTouchListener(this);
      this.blackModeTouchListener = new BlackScreenTouchListener(this);
      this.quitTouchListener = new EndButtonTouchListener(this);
      this.modeTouchListener = new ReadModeTouchListener(this);
      this.modeClickListener = new ReadModeClickListener(this);
      this.playClickListener = new PlayButtonClickListener(this);
      this.uiHandler = new ListenUiHandler(this);
      this.synthListener = new TtsPlayerListener(this);
      this.activity = activity;
      this.textDraw = textDraw;
      this.panel = panel;
      // Preferences must be loaded before initPlayers, which reads the player type and play mode
      // from them.
      PlayerPrefs.initPreferences(activity);
      this.initPlayers();
      boolean blackVisible = activity.findViewById(R.id.layout_black).getVisibility() == View.VISIBLE;
      this.blackScreen = blackVisible;
      this.pageSwitcher = new RetryCounter(this);
   }

   final void markSettingVisible() {
      this.settingVisible = true;
   }

   /**
    * Resets the listen state to closed. On the first call it inflates the listen panel from its
    * ViewStub; later calls find LinearLayoutListener already present and skip the inflation. It
    * then attaches the touch and click listeners, hides the listen and settings panels, and shows
    * the top bar, the bar above the bottom and the bottom frame.
    */
   public final void bindListenControls() {
      boolean blackVisible = this.activity.findViewById(R.id.layout_black).getVisibility() == View.VISIBLE;
      this.blackScreen = blackVisible;
      this.progress = 0.0F;
      this.settingVisible = false;
      this.listenClosed = true;
      this.pendingModeClick = false;
      if(this.activity.findViewById(R.id.LinearLayoutListener) == null) {
         ((ViewStub)this.activity.findViewById(R.id.stub_listen_setting)).setVisibility(View.VISIBLE);
      }

   // If the panel view is still absent, for example because the stub did not inflate, no listener
   // is attached at all.
   if(this.activity != null && this.activity.findViewById(R.id.LinearLayoutListener) != null) {
         if(AdaptConfig.getInstance().isChangeToWlan()) {
            TextView guideView = (TextView)this.activity.findViewById(R.id.tv_read_local_guid4);
            if(guideView != null) {
               guideView.setText(R.string.read_local_guid4_wlan);
            }
         }

         // The touch listeners only swap pressed images and return false, so the click listeners
         // set below still receive the tap.
         this.activity.findViewById(R.id.LinearLayoutReadMode).setOnTouchListener(this.modeTouchListener);
         this.activity.findViewById(R.id.LinearLayoutReadBlackMode).setOnTouchListener(this.blackModeTouchListener);
         this.activity.findViewById(R.id.LinearLayoutReadSetting).setOnTouchListener(this.settingTouchListener);
         this.activity.findViewById(R.id.LinearLayoutReadQuit).setOnTouchListener(this.quitTouchListener);
         this.activity.findViewById(R.id.LinearLayoutReadMode).setOnClickListener(this.modeClickListener);
         this.activity.findViewById(R.id.LinearLayoutReadBlackMode).setOnClickListener(this.blackModeClickListener);
         this.activity.findViewById(R.id.LinearLayoutReadPlay).setOnClickListener(this.playClickListener);
         this.activity.findViewById(R.id.LinearLayoutReadSetting).setOnClickListener(this.settingClickListener);
         this.activity.findViewById(R.id.LinearLayoutReadQuit).setOnClickListener(this.quitClickListener);
         // Both panels start hidden; updateListenView reveals the listen panel later.
         this.activity.findViewById(R.id.LinearLayoutListener).setVisibility(View.GONE);
         this.activity.findViewById(R.id.LinearLayoutSetting).setVisibility(View.GONE);
         this.activity.findViewById(R.id.LinearLayouttop).setVisibility(View.VISIBLE);
         this.activity.findViewById(R.id.LinearLayout0099).setVisibility(View.VISIBLE);
         this.activity.findViewById(R.id.FrameLayoutBottom).setVisibility(View.VISIBLE);
         ((SeekBar)this.activity.findViewById(R.id.listen_progress_seekBar)).setOnSeekBarChangeListener(this.progressSeekListener);
         ((SeekBar)this.activity.findViewById(R.id.listen_volume_seekBar)).setOnSeekBarChangeListener(this.volumeSeekListener);
         SeekBar seekBar = (SeekBar)this.activity.findViewById(R.id.listen_progress_seekBar);
         SeekBar.OnSeekBarChangeListener seekListener = this.progressSeekListener;
         SpanUtils.bindSeekBarTouch(seekBar);
         seekBar = (SeekBar)this.activity.findViewById(R.id.listen_volume_seekBar);
         seekListener = this.volumeSeekListener;
         SpanUtils.bindSeekBarTouch(seekBar);
         ((RadioGroup)this.activity.findViewById(R.id.radioGroup1)).setOnCheckedChangeListener(this.radioCheckListener);
      }
   }

    public final boolean isBlackScreen() {
      return this.blackScreen;
   }

    /**
     * Expects a fraction: 0.25 later shows as 250 on the seek bar and "25.0%" on the label. The
     * views change only on the next updateListenView.
     */
    public final void setProgress(float percent) {
      this.progress = percent;
   }

    /**
     * Each player is built only once, so a change of player type takes effect only after release
     * has cleared them. Unlike initPlayers, this resets both players' play state and logs an
     * analytics event when the secondary player is chosen.
     */
    public final void startPlayers() {
      if(this.primaryPlayer == null) {
         // Player type 0 selects TtsPlayer; any other value selects XunFeiPlayer.
         this.primaryPlayer = PlayerPrefs.getPlayerType() == 0?new TtsPlayer(this.activity):new XunFeiPlayer(this.activity);
         this.primaryPlayer.setCallback(this.playerCallback);
      }

      this.primaryPlayer.resetPlayState();
      if(this.secondaryPlayer == null) {
         this.secondaryPlayer = new OnlineTtsPlayer(this.activity);
         this.secondaryPlayer.setCallback(this.playerCallback);
      }

      this.secondaryPlayer.resetPlayState();
      // Only the low byte of the stored mode is compared: 1 selects the primary player, and any
      // other value, such as 0, selects the secondary one.
      if((PlayerPrefs.getPlayMode() & 255) == 1) {
         this.currentPlayer = this.primaryPlayer;
      } else {
         this.currentPlayer = this.secondaryPlayer;
         AnalyticsHelper.logEvent(this.activity, 20018, "文本阅读_在线朗读");
      }
   }

    /**
     * Creates and selects players like startPlayers, without resetting play state or logging, and
     * resets pageSwitcher's retry count once it exists. ReadModeClickListener calls it after
     * changing the mode so that currentPlayer follows the new mode.
     */
    final void initPlayers() {
      if(this.primaryPlayer == null) {
         this.primaryPlayer = PlayerPrefs.getPlayerType() == 0?new TtsPlayer(this.activity):new XunFeiPlayer(this.activity);
         this.primaryPlayer.setCallback(this.playerCallback);
      }

      if(this.secondaryPlayer == null) {
         this.secondaryPlayer = new OnlineTtsPlayer(this.activity);
         this.secondaryPlayer.setCallback(this.playerCallback);
      }

      if((PlayerPrefs.getPlayMode() & 255) == 1) {
         this.currentPlayer = this.primaryPlayer;
      } else {
         this.currentPlayer = this.secondaryPlayer;
      }

      if(this.pageSwitcher != null) {
         this.pageSwitcher.resetRetry();
      }

   }

    /**
     * True whenever listenClosed is false, which includes the time after construction and before
     * bindListenControls first runs.
     */
    public final boolean isListenOpen() {
      boolean open;
      if(!this.listenClosed) {
         open = true;
      } else {
         open = false;
      }

      return open;
   }

    /**
     * Fills the listen panel with the stored progress, play state and mode image, shows it and
     * marks it open. Any exception, such as a failed cast or a missing view, is logged and
     * swallowed, and listenClosed stays unchanged.
     */
    public final void updateListenView() {
      try {
         if(this.listenClosed) {
            this.activity.findViewById(R.id.LinearLayoutListener).setVisibility(View.VISIBLE);
         }

         // "###0.0" always prints one decimal place, so a progress of 0.4567 shows as "45.7%"
         // while the seek bar, scaled to 1000, gets 457.
         DecimalFormat df = new DecimalFormat("###0.0");
         ((SeekBar)this.activity.findViewById(R.id.listen_progress_seekBar)).setProgress(Math.round(this.progress * 1000.0F));
         ((TextView)this.activity.findViewById(R.id.TextViewPercent)).setText(df.format(this.progress * 100.0F) + "%");
         // A null currentPlayer throws here and ends in the catch block, so the panel is then not
         // shown.
         this.updatePlayButton(this.currentPlayer.getPlayState());
         this.hideSettingView();
         // Mode 1 shows the online image and label, and any other mode shows the local ones;
         // ReadModeTouchListener uses the same mapping for its pressed images.
         if((PlayerPrefs.getPlayMode() & 255) == 1) {
            ((ImageView)this.activity.findViewById(R.id.ImageView001)).setBackgroundResource(R.drawable.read_online);
            ((TextView)this.activity.findViewById(R.id.read_mode_txt)).setText(R.string.read_online_label);
         } else {
            ((ImageView)this.activity.findViewById(R.id.ImageView001)).setBackgroundResource(R.drawable.read_local);
            ((TextView)this.activity.findViewById(R.id.read_mode_txt)).setText(R.string.read_local_label);
         }

         SkinManager.getInstance().applySkin((ImageView)this.activity.findViewById(R.id.ImageView001), false);
         this.activity.findViewById(R.id.LinearLayoutListener).setVisibility(View.VISIBLE);
         this.listenClosed = false;
      } catch (Exception ex) {
         Logger.debug("$$$ try catch NullPointerException.");
         return;
      }
   }

    /**
     * If a mode switch was waiting on the primary player, the flag is cleared and the switch is
     * replayed by clicking the mode button, but only if that player is now available; otherwise
     * the pending switch is dropped. With no pending switch, it refreshes the play button from the
     * player's state.
     */
    public final void resumeListen() {
      if(this.pendingModeClick) {
         this.pendingModeClick = false;
         if(this.primaryPlayer != null && this.primaryPlayer.isAvailable() && this.activity != null) {
            View modeView = this.activity.findViewById(R.id.LinearLayoutReadMode);
            if(modeView != null) {
               modeView.performClick();
            }
         }
      } else if(this.currentPlayer != null) {
         int state = this.currentPlayer.getPlayState();
         this.updatePlayButton(state);
      }

   }

    /**
     * Acts only on ACTION_UP and returns true when it consumed the event. A black screen is
     * unlocked first. Otherwise an open settings panel is closed when the tap falls outside its
     * vertical span. Failing that, with the listen panel open, a tap above the bottom bar calls
     * seekPrevious and sets listenTapped.
     */
    public final boolean handleTouch(MotionEvent event) {
      boolean consumed = true;
      boolean notConsumed = false;
      int action = event.getAction();
      boolean result;
      if(action == MotionEvent.ACTION_UP) {
         if(this.blackScreen) {
            this.unlockScreen();
            result = consumed;
         } else {
            if(this.currentPlayer != null && this.settingVisible) {
               View settingView = this.activity.findViewById(R.id.LinearLayoutSetting);
               int[] location = new int[2];
               settingView.getLocationOnScreen(location);
               if(settingView.getVisibility() == View.VISIBLE) {
                  // A tap inside the settings panel is left to the panel itself
                  if(!(event.getY() < (float)location[1])) {
                     float y = event.getY();
                     int top = location[1];
                     // With the panel's top at 800 and a height of 400, a tap at y 1000 returns
                     // false here, while y 700 or y 1300 reaches hideSettingView.
                     if(!(y > (float)(top + settingView.getHeight()))) {
                        consumed = notConsumed;
                        return consumed;
                     }
                  }

                  this.hideSettingView();
                  result = consumed;
                  return result;
               }
            } else if(!this.listenClosed && this.activity.findViewById(R.id.LinearLayoutBottom) != null && this.currentPlayer != null) {
               int[] barLocation = new int[2];
               this.activity.findViewById(R.id.LinearLayout0099).getLocationOnScreen(barLocation);
               // The event's y is compared with the bar's top edge from getLocationOnScreen, and
               // anything above that edge counts as a tap on the page.
               if(event.getY() < (float)barLocation[1]) {
                  this.panel.seekPrevious();
                  this.listenTapped = consumed;
                  result = consumed;
                  return result;
               }
            }

            result = notConsumed;
         }
      } else {
         result = notConsumed;
      }

      return result;
   }

   final public boolean isTapped() {
      return listenTapped;
   }

   final public void clearTap() {
	   listenTapped = false;
   }

    /**
     * Returns true when it handled the key. An open listen panel is closed for any key code.
     * Otherwise, for BACK while the play state is not 3, a visible listener view is hidden, or
     * else the exit confirmation is shown. Other keys, and state 3, return false.
     */
    public final boolean handleBack(int keyCode) {
      boolean handled = true;
      boolean result;
      if(!this.listenClosed) {
         this.hideListenPanel();
         result = true;
      } else {
         // The labeled block lets the visible-panel case skip the dialog while handled still stays
         // true.
         backKey: {
            if(this.getPlayState() != 3 && keyCode == KeyEvent.KEYCODE_BACK) {
               if(this.activity.findViewById(R.id.LinearLayoutListener) != null && this.activity.findViewById(R.id.LinearLayoutListener).getVisibility() == View.VISIBLE) {
                  this.hideListenPanel();
                  break backKey;
               }

               // Built on first use and cached, so its buttons keep the listeners created here for
               // the life of this object.
               if(this.confirmDialog == null) {
                  DialogBuilder confirm = new DialogBuilder(this.activity);
                  confirm.setTitle(R.color.transparent);
                  confirm.setTitle(R.string.title_listen_dialog);
                  ScrollView scrollView = new ScrollView(this.activity);
                  TextView textView = new TextView(this.activity);
                  textView.setTextColor(this.activity.getResources().getColor(R.color.common_black));
                  textView.setTextSize(20.0F);
                  textView.setPadding(10, 10, 10, 10);
                  textView.setText(this.activity.getString(R.string.confirm_exit_listenmode));
                  textView.setScrollContainer(true);
                  scrollView.addView(textView);
                  confirm.setView(scrollView);
                  confirm.setPositiveButton(R.string.common_btn_confirm, new ResetPlaybackClickListener(this));
                  confirm.setNegativeButton(R.string.cancel, new CancelDialogListener(this));
                  this.confirmDialog = confirm.create();
               }

               this.confirmDialog.show();
            } else {
               handled = false;
            }
         }

         result = handled;
      }

      return result;
   }

   // Selects the radio button that matches the current player's voice
   final void checkVoiceRadio() {
      // Types outside 0 to 3 leave the radio group's current selection unchanged.
      switch(this.currentPlayer.getType()) {
      case 0:
         ((RadioGroup)this.activity.findViewById(R.id.radioGroup1)).check(R.id.RadioButtonGirl);
         break;
      case 1:
         ((RadioGroup)this.activity.findViewById(R.id.radioGroup1)).check(R.id.RadioButtonBoy);
         break;
      case 2:
         ((RadioGroup)this.activity.findViewById(R.id.radioGroup1)).check(R.id.RadioButtonGD);
         break;
      case 3:
         ((RadioGroup)this.activity.findViewById(R.id.radioGroup1)).check(R.id.RadioButtonSC);
         break;
      default:
         break;
      }
   }

   /**
    * Returns true only when the settings view was visible and has now been hidden. It also clears
    * settingVisible, replaces the bottom frame's foreground with a transparent ColorDrawable,
    * removes the bottom layout's background and shows the top bar again.
    */
   private boolean hideSettingView() {
      boolean hidden = false;
      View bottomView;
      if(this.activity.findViewById(R.id.LinearLayoutSetting).getVisibility() == View.VISIBLE) {
         hidden = true;
         this.settingVisible = false;
         ((FrameLayout)this.activity.findViewById(R.id.FrameLayoutBottom)).setForeground(new ColorDrawable(0));
         this.activity.findViewById(R.id.LinearLayoutSetting).setVisibility(View.GONE);
         this.activity.findViewById(R.id.LinearLayouttop).setVisibility(View.VISIBLE);
         bottomView = this.activity.findViewById(R.id.LinearLayoutBottom);
         bottomView.setBackgroundResource(0);
      }

      return hidden;
   }

    /**
     * Leaves play-book mode first. A player in state 0 only has the listen panel hidden; any other
     * state is first stopped through stopPlayback(true, true), which also restarts the eyestrain
     * timer. Both paths end with seekPrevious and pause on the panel and a reset of the player's
     * state, and both need a non-null currentPlayer.
     */
    public final void stopReading() {
      this.textDraw.setPlayBookMode(false);
      if(this.currentPlayer.getPlayState() == 0) {
         if(this.activity != null && this.activity.findViewById(R.id.LinearLayoutListener) != null && this.activity.findViewById(R.id.LinearLayoutListener).getVisibility() == View.VISIBLE) {
            this.hideListenPanel();
         }

         this.panel.seekPrevious();
         this.panel.pause();
         this.currentPlayer.resetPlayState();
      } else {
         if(this.currentPlayer.getPlayState() != 0) {
            this.stopPlayback(true, true);
            if(this.activity != null && this.activity.findViewById(R.id.LinearLayoutListener) != null && this.activity.findViewById(R.id.LinearLayoutListener).getVisibility() == View.VISIBLE) {
               this.hideListenPanel();
            }
         }

         this.panel.seekPrevious();
         this.panel.pause();
         this.currentPlayer.resetPlayState();
      }

   }

    /**
     * Does nothing while settingVisible is true. Otherwise it marks the panel closed, clears
     * FLAG_FORCE_NOT_FULLSCREEN (2048) on the window, hides the listener view if one exists and
     * tells TextDraw that the listen settings are no longer shown.
     */
    public final void hideListenPanel() {
      PlayerControl control = this.panel;
      if(!this.settingVisible) {
         this.listenClosed = true;
         this.activity.getWindow().clearFlags(2048);
         View listenerView = this.activity.findViewById(R.id.LinearLayoutListener);
         if(listenerView != null) {
            listenerView.setVisibility(View.GONE);
         }

         if(this.textDraw != null) {
            this.textDraw.setListenSettingShow(false);
         }
      }

   }

   /**
    * Used by the play and mode click listeners when the primary player is not available; unlike
    * the cached exit dialog, a new dialog is built on every call.
    */
   final void showLocalGuideDialog() {
      DialogBuilder guide = new DialogBuilder(this.activity);
      guide.setMessage(R.string.read_local_guid3);
      guide.setTitle(R.string.hite_humoral);
      guide.setPositiveButton(R.string.common_btn_confirm, new ClearClickListener(this));
      guide.setNegativeButton(R.string.cancel, new CloseClickListener(this));
      guide.show();
   }

   /**
    * Sets the button to its start label first. While the activity shows its waiting indicator,
    * playback is stopped outright with stopPlayback(false, true), which keeps play-book mode;
    * otherwise the current player is paused.
    */
   final void pauseListen() {
      this.updatePlayButton(2);
      if(this.activity.isWaiting()) {
         this.stopPlayback(false, true);
      } else if(this.currentPlayer != null) {
         this.currentPlayer.pause();
      }
   }

    /**
     * States 0 and 2 show the start image and label, and state 1 shows the stop image with the
     * pause label; any other value only reapplies the skin. Nothing happens when the read_play
     * view is absent.
     */
    final void updatePlayButton(int state) {
      ImageView playView = (ImageView)this.activity.findViewById(R.id.read_play);
      if(playView != null) {
         switch(state) {
         case 0:
            playView.setBackgroundResource(R.drawable.read_start);
            ((TextView)this.activity.findViewById(R.id.read_play_txt)).setText(R.string.label_start);
            break;
         case 1:
            playView.setBackgroundResource(R.drawable.read_stop);
            ((TextView)this.activity.findViewById(R.id.read_play_txt)).setText(R.string.label_pause);
            break;
         case 2:
            playView.setBackgroundResource(R.drawable.read_start);
            ((TextView)this.activity.findViewById(R.id.read_play_txt)).setText(R.string.label_start);
            break;
         default:
            break;
         }

         SkinManager.getInstance().applySkin(playView, false);
      }

   }

    /**
     * Returns true only if the black screen was on. It re-adds flag 2048, hides the overlay and
     * lets BrightnessRegulator set the brightness again in place of lockScreen's 0.04.
     */
    public final boolean unlockScreen() {
      boolean unlocked = false;
      if(this.blackScreen) {
         this.blackScreen = false;
         this.activity.getWindow().addFlags(2048);
         View blackView = this.activity.findViewById(R.id.layout_black);
         blackView.setVisibility(View.GONE);
         BrightnessRegulator.applyBrightness(this.activity);
         boolean done = true;
         unlocked = done;
      }

      return unlocked;
   }

    /**
     * Clears flag 2048, adds FLAG_KEEP_SCREEN_ON (128) so the display stays on, dims the window
     * brightness to 0.04 on the 0 to 1 scale, and then shows the black overlay.
     */
    public final void lockScreen() {
      this.blackScreen = true;
      this.activity.getWindow().clearFlags(2048);
      // The attributes are edited on the fetched object and take effect only when passed back
      // through setAttributes.
      android.view.WindowManager.LayoutParams attributes = this.activity.getWindow().getAttributes();
      int flags = attributes.flags;
      attributes.flags = flags | 128;
      attributes.screenBrightness = 0.04F;
      this.activity.getWindow().setAttributes(attributes);
      this.activity.findViewById(R.id.layout_black).setVisibility(View.VISIBLE);
   }

    /**
     * With no current player the state reads as 0, the same value an idle player reports.
     */
    public final int getPlayState() {
      return this.currentPlayer != null?this.currentPlayer.getPlayState():0;
   }

    public final void startPlayback() {
      if(this.currentPlayer != null) {
         this.currentPlayer.pause();
      }
   }

    /**
     * Shows the pause label (state 1) before calling resume on the current player.
     */
    public final void pausePlayback() {
      if(this.currentPlayer != null) {
         this.updatePlayButton(1);
         this.currentPlayer.resume();
      }
   }

    /**
     * Releases both players and detaches their listener and text source, then clears the
     * references so that the next initPlayers or startPlayers builds new players from the current
     * preferences. Clearing pageSwitcher also makes initPlayers skip its retry reset.
     */
    public final void release() {
      if(this.secondaryPlayer != null) {
         this.secondaryPlayer.release();
         this.secondaryPlayer.setPlayerListener((SynthesizerPlayerListener)null);
         this.secondaryPlayer.setTextSource((TextPaginator)null);
         this.secondaryPlayer = null;
      }

      if(this.primaryPlayer != null) {
         this.primaryPlayer.release();
         this.primaryPlayer.setPlayerListener((SynthesizerPlayerListener)null);
         this.primaryPlayer.setTextSource((TextPaginator)null);
         this.primaryPlayer = null;
      }

      if(this.pageSwitcher != null) {
         this.pageSwitcher = null;
      }

   }

    /**
     * Hides the waiting indicator. With a player it turns power save off, stops the player, resets
     * and redraws the text layout and pauses the panel. resetMode also leaves play-book mode, and
     * resumeTimer restarts the eyestrain timer; the play button always returns to state 0.
     */
    public final void stopPlayback(boolean resetMode, boolean resumeTimer) {
      this.activity.hideWaiting();
      if(this.textDraw != null) {
         this.textDraw.setWaiting(false);
      }

      if(this.currentPlayer != null) {
         // setFullscreen only toggles power save, and only on a ReaderActivity.
         this.setFullscreen(false);
         this.currentPlayer.stop();
         this.textDraw.resetTextLayout();
         if(resetMode) {
            this.textDraw.setPlayBookMode(false);
         }

         this.textDraw.invalidate();
         this.panel.pause();
      }

      if(resumeTimer) {
         EyestrainManager.startTimer();
         EyestrainManager.setSuspended(false);
      }

      this.updatePlayButton(0);
   }
   /**
    * Returns true when playback was started or the page is empty, and false when it was blocked.
    * checkMusic rechecks other audio after 200 ms and gives up with seekNext if it is still
    * active; force skips the paginator fill check. A started read shows the waiting indicator,
    * turns on play-book mode and power save, starts the player and suspends the eyestrain timer.
    */
   public final boolean startListen(final boolean checkMusic, boolean force) {
      boolean started = false;
      if(checkMusic) {
         AudioManager audioManager = (AudioManager)this.activity.getSystemService("audio");
         // Give other audio a moment to stop before refusing to start
         if(audioManager.isMusicActive() && this.currentPlayer.getPlayState() != 1 && this.currentPlayer.getPlayState() != 2) {
            try {
               // The sleep blocks the calling thread for 200 ms; an interrupt is only logged, and
               // the second check still runs.
               Thread.sleep(200L);
            } catch (InterruptedException ex) {
               Logger.error(ex);
            }

            if(audioManager.isMusicActive()) {
               this.panel.seekNext();
               return started;
            }
         }
      }

      // An empty page counts as started without touching the player. The panel is muted when no
      // exit dialog exists, and otherwise only while that dialog is not showing.
      if(this.textDraw != null && this.textDraw.isEmpty()) {
         if(this.confirmDialog != null) {
            PlayerControl control = this.panel;
            boolean dialogShowing = this.confirmDialog.isShowing();
            control.setMuted(!dialogShowing);
         } else {
            this.panel.setMuted(true);
         }

         started = true;
         return started;
      }

      // The paginator and synthesizer listener are attached only the first time; later calls reuse
      // and refill the existing paginator.
      TextPaginator textSource = this.currentPlayer.getTextSource();
      if(textSource == null) {
         textSource = new TextPaginator();
         textSource.reset();
         this.currentPlayer.setTextSource(textSource);
         this.currentPlayer.setPlayerListener(this.synthListener);
         this.panel.resume();
      }

      if(this.textDraw != null) {
         // Without force, a false fill result returns false. At the bottom of the text, play-book
         // mode ends. Otherwise the timer is suspended and the button shows state 1 even though
         // the player was not started.
         if(!force && !this.textDraw.fillPaginator(textSource)) {
            if(this.textDraw.isAtBottom()) {
               this.textDraw.setPlayBookMode(false);
               return started;
            }

            EyestrainManager.cancelTimer();
            EyestrainManager.setSuspended(true);
            this.updatePlayButton(1);
            return started;
         }

         // The indicator stays up until stopPlayback or a mode click hides it.
         if(!this.activity.isWaiting()) {
            this.activity.showWaiting(false, 0);
            if(this.textDraw != null) {
               this.textDraw.setWaiting(true);
            }
         }

         this.setFullscreen(true);
         this.textDraw.setPlayBookMode(true);
         this.currentPlayer.start();
         this.panel.resume();
      }

      // Also reached with a null textDraw, where true is returned without the player having been
      // started.
      EyestrainManager.cancelTimer();
      EyestrainManager.setSuspended(true);
      this.updatePlayButton(1);
      started = true;
      return started;
   }

   /**
    * Formats the seek bar and label like updateListenView but reads the percent from TextDraw
    * instead of the stored progress: 0.123 gives 123 and "12.3%". Any exception is logged.
    */
   final void refreshProgress() {
      try {
         if(this.activity != null) {
            SeekBar seekBar = (SeekBar)this.activity.findViewById(R.id.listen_progress_seekBar);
            if(seekBar != null) {
               seekBar.setProgress(Math.round(this.textDraw.getReadPercent() * 1000.0F));
            }

            TextView percentView = (TextView)this.activity.findViewById(R.id.TextViewPercent);
            if(percentView != null) {
               DecimalFormat df = new DecimalFormat("###0.0");
               percentView.setText(df.format(this.textDraw.getReadPercent() * 100.0F) + "%");
            }
         }
      } catch (Exception ex) {
         Logger.error(ex);
      }
   }

   // Remembers to switch mode once the primary player becomes available
   final void requestPlayerSetup() {
      // Nothing is recorded when the primary player is already available or missing, so
      // resumeListen then finds no pending switch.
      if(this.primaryPlayer != null && !this.primaryPlayer.isAvailable()) {
         this.pendingModeClick = true;
         this.primaryPlayer.prepare();
      }
   }

   /**
    * Only a ReaderActivity is affected: its power-save setting follows enabled, and any other
    * activity is left alone.
    */
   private void setFullscreen(boolean enabled) {
      if(this.activity != null && this.activity instanceof ReaderActivity) {
         BaseActivity current = this.activity;
         ((ReaderActivity)current).setPowerSaveEnabled(enabled);
      }

   }
}
