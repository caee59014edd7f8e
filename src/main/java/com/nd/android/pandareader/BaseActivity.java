/*
 * Base activity for the reader's screens, tying each screen's lifecycle to process-wide state held
 * in statics and singletons. onCreate and onResume add the screen to the activity stack. They also
 * keep one screen on/off receiver shared across instances and attach a phone-state listener, and
 * onResume calls savePreferences when the app is re-entered. onPause and finish undo this work,
 * and when the app is judged to be left, resetPreferences suspends sync and schedules a repeating
 * notification alarm. Touches feed a swipe detector that can finish the screen, and while
 * isInteruptOperation is set, key and touch events are swallowed. Helpers show a loading
 * indicator, read and write the bookmark database, set orientation and show a download-complete
 * dialog.
 */
package com.nd.android.pandareader;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.pandareader.bookread.EyestrainManager;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookshelf.BookShelfActivity;
import com.nd.android.pandareader.bookshelf.synchro.SynchroManager;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.common.BundleCallbackRegistry;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.g.QaConfig;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.favorite.BookMarkAddDiaActivity;
import com.nd.android.pandareader.favorite.BookmarkDatabase;
import com.nd.android.pandareader.favorite.model.FavoriteItem;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.RepeatNotificationCanceller;
import com.nd.android.pandareader.setting.ModeSet;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.setting.power.SavePower;
import com.nd.android.pandareader.setting.settingservice.ModeClient;
import com.nd.android.pandareader.setting.settingservice.ModeSetService;
import com.nd.android.pandareader.setting.settingservice.ModeService;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.util.LoadingIndicator;
import com.nd.android.pandareader.util.SwipeGestureDetector;
import com.nd.android.pandareader.util.SwipeListener;
import com.nd.android.pandareader.skin.SensorController;
import com.nd.android.pandareader.skin.SkinChangeListener;
import com.nd.android.pandareader.skin.SkinDrawables;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.zone.AdUpdater;
import com.nd.android.pandareader.zone.BookStoreActivity;
import com.nd.android.pandareaderlib.log.FieldReleaser;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.parser.ndb.Callback;
import com.nd.android.wscc.R;

/**
 * Implements SkinChangeListener so onSkinChanged records the current skin name in mSkinName, which
 * onResume later compares to detect a skin switch made while this screen was away.
 */
public class BaseActivity extends Activity implements SkinChangeListener {

    /**
     * Return codes of the two database-writing addBookmark overloads. NONE is the starting value
     * and is also returned when a bookmark already exists at that position, SUCCESS when the
     * insert succeeds, and FAIL when it fails or throws.
     */
    public static final int ADD_BOOKMARK_NONE = 0;
    public static final int ADD_BOOKMARK_SUCCESS = 1;
    public static final int ADD_BOOKMARK_FAIL = -1;

    /**
     * Values of mIsFromOtherApplication: savePreferences sets FROM_APP and resetPreferences sets
     * FROM_OTHER. It starts at FROM_NONE, so the first onResume in the process sees a value other
     * than FROM_APP and calls savePreferences.
     */
    public static final int FROM_APP = 0;
    public static final int FROM_OTHER = 1;
    public static final int FROM_NONE = -1;

    public static final int DIALOG_DOWNLOAD_END = 44410;

    /**
     * Minimum gap in milliseconds between two presses that canClickBack() accepts.
     */
    private final long click_interval_time = 300;

    /**
     * Static, so one value is shared by all screens: it records whether the app was last entered
     * (FROM_APP) or left (FROM_OTHER), letting resetPreferences run once per departure and
     * onResume call savePreferences on return.
     */
    static int mIsFromOtherApplication = FROM_NONE;

    /**
     * Reads the public isEnable flag, which is true from onResume until onPause.
     */
    public boolean isEnable() {
        return isEnable;
    }

    /**
     * 子类返回自身的界面类型
     */
    public ViewerCategory getActivityType() {
        return ViewerCategory.other;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reset here and again in each onResume; only resetPreferences sets it, when the app is
        // left during a call.
        isPhoneCallIn = false;
        super.onCreate(savedInstanceState);
        // Runs before the rest of the subclass's onCreate, so views built afterwards use the fixed
        // font scale.
        requestDefaultScaledDensity();
        // The detector reports to callBack, a FlingExitListener for this activity;
        // dispatchTouchEvent feeds it touches unless interrupted or disabled.
        flingExitDetector = new SwipeGestureDetector(this, callBack);
        isCreated = true;
        if (getActivityType() == ViewerCategory.view_image) {
            ReaderSettings.prepareViewImage();
        }
        settingContent = ReaderSettings.getInstance();
        // On recreation, the settings saved by onSaveInstanceState under systemSet are passed to
        // SavePower.restoreSystemSet; on a fresh start SavePower.getSystemSet() is called instead.
        if (savedInstanceState != null) {
            ModeSet ms = savedInstanceState.getParcelable("systemSet");
            SavePower.restoreSystemSet(ms);
        } else {
            SavePower.getSystemSet();
        }
        // Registers the shared screen on/off receiver only if no instance holds it yet; see
        // registScreenChangeReceiver.
        registScreenChangeReceiver();

        // For these reading screen types only one reader is kept: another instance matched by
        // TextViewModeFilter is finished, so the new reader replaces it. Example: opening a comic
        // while a text reader is open finishes the text reader if the filter matches it.
        if (ViewerCategory.text_view.equals(this.getActivityType())
                || ViewerCategory.magazine.equals(this.getActivityType())
                || ViewerCategory.magazine_online.equals(this.getActivityType())
                || ViewerCategory.comic.equals(this.getActivityType())
                || ViewerCategory.cartoon_online.equals(this.getActivityType())) {

            // 检测阅读界面中是否存在
            ActivityStack instance = ActivityStack.getInstance();
            BaseActivity findActivity = instance.findActivity(new TextViewModeFilter(this));
            if (findActivity != null && findActivity != this) {
                // 如果有，则关闭已存在的阅读器。
                findActivity.finish();
            }
        }
        // Clears the text reader's pending auto-scroll bundle when a text reader is on the stack
        // and this screen is of another type.
        resetTextTempState();
        // 活动进入动画
        enterAnimation();
    }

    protected final void requestScreenOn(boolean isOn) {

        // The null checks skip the flag change when no window is available yet.
        if (isOn) {
            // keep the screen on
            Window w = getWindow();
            if (w != null) {
                w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } else {
            // turn back
            Window w = getWindow();
            if (w != null) {
                w.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /**
     * Copies the configuration, sets fontScale to 1 and writes it back to the shared Resources, so
     * sp-sized text ignores the system font scale. Example: with a system scale of 1.3, 18sp text
     * stays 18sp instead of 23.4sp.
     */
    protected final void requestDefaultScaledDensity() {
        Resources res = getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.fontScale = 1;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * Set to false only by disableFlingExit and never set back, so once disabled,
     * dispatchTouchEvent stops feeding the swipe detector for the rest of this instance's life.
     */
    private boolean isFilingExitEnable = true;

    public void disableFlingExit() {
        isFilingExitEnable = false;
    }

    /**
     * 子类需要禁止滑动退出，则重写此方法
     */
    public boolean isNeedExcuteFlingExit() {
        return true;
    }

    private SwipeGestureDetector flingExitDetector;
    /**
     * Posts the delayed finish used when the window resizes for the keyboard.
     */
    private Handler mHandler = new Handler();
    private SwipeListener callBack = new FlingExitListener(this);

    /**
     * Runs when a swipe-to-exit is reported. If the subclass allows it and finishSpecify() does
     * not handle the exit, the keyboard is hidden and the screen finished. In adjust-resize mode
     * the finish is posted 150 ms later through FinishActivityTask, so the keyboard is hidden
     * first. The return value says whether the gesture counted as an exit.
     */
    public boolean onFlingExitExcute() {
        boolean isFlinged = isNeedExcuteFlingExit();
        if (isFlinged) {
            if (!this.finishSpecify()) {
                if (AppUtils.isAdjustResize(this)) {
                    AppUtils.hideKeyboard(this);
                    if (null != mHandler) {
                        mHandler.postDelayed(new FinishActivityTask(this), 150);
                    }
                } else {
                    AppUtils.hideKeyboard(this);
                    // Passes true, which finish(boolean) forwards to
                    // ActivityNavigator.setGroupFlag when this screen sits inside the group
                    // parent.
                    finish(true);
                }
            }
        }

        return isFlinged;
    }

    /**
     * 针对不同的Activity需要个性化处理Exit的不同操作,如与硬件以及Activity关闭相关的操作
     */
    protected boolean finishSpecify() {

        return false;

    }

    protected String skin;
    protected String mSkinName;
    protected int screen_set;
    protected ModeService mc = null;
    public boolean isEnable = false;
    /**
     * True only from onResume binding ModeSetService and registering the battery receiver until
     * onPause undoes both; onPause reads it before clearing it.
     */
    public boolean isbind = false;
    protected int batteryRemain = 0;
    public ReaderSettings settingContent;
    /**
     * Static, so one CallStateListener serves every screen; onResume, resumeOrgSet or
     * resetPreferences creates it lazily, whichever runs first.
     */
    protected static CallStateListener phoneListeren;
    /**
     * Together with sScreenReceiverHolder this keeps one screen on/off receiver registered for the
     * app, owned by one instance. Android requires unregistering through the same context that
     * registered it, so the owner must do it.
     */
    private static boolean mIsRegistScreenChangeReiver = false;
    private static BaseActivity sScreenReceiverHolder = null;
    /**
     * When false, onResume and onPause skip starting and stopping the SensorController.
     */
    protected boolean isNeedSkinSwitch = true;
    protected boolean isCreated = false;
    /**
     * onResume calls savePreferences when this is the bookshelf and this count equals 1; this
     * class never changes it.
     */
    protected int mainCreateCount = 0;
    protected boolean isPhoneCallIn;
    /**
     * When true, onDestroy skips FieldReleaser.clearFields; setScreen sets it to true for values
     * 0, 1 and 2 and to false otherwise.
     */
    public boolean keepProperties = false;

    @Override
    protected void onResume() {
        super.onResume();
        isEnable = true;
        // Adds this screen to the shared stack read by supposeExitPandaReader, resumeOrgSet and
        // the reader filters.
        ActivityStack.getInstance().add(this);
        // Moves ownership of the shared receiver to the resumed screen: the registration made
        // through another instance's context is removed and made again here.
        if (sScreenReceiverHolder != this) {
            unregistScreenChangeReceiver();
            registScreenChangeReceiver();
        }
        if (null == phoneListeren) {
            phoneListeren = new CallStateListener();
        }
        // The listener's call state is reset before it is attached with LISTEN_CALL_STATE.
        phoneListeren.resetCallState();
        isPhoneCallIn = false;
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListeren,
                PhoneStateListener.LISTEN_CALL_STATE);
        // Because && binds tighter than ||, this reads (bookshelf and mainCreateCount == 1) or not
        // entered from within the app. Example: after resetPreferences sets FROM_OTHER, the next
        // resumed screen of any type calls savePreferences, which sets FROM_APP, so later resumes
        // skip it.
        if (isMainActivity() && mainCreateCount == 1 || mIsFromOtherApplication != FROM_APP) {
            savePreferences();
        }
        RepeatNotificationCanceller.cancelRepeatNotification();
        if (getActivityType() == ViewerCategory.view_image) {
            ReaderSettings.prepareViewImage();
        }
        // Re-fetched if null before getPowerState is read below.
        if (settingContent == null) {
            settingContent = ReaderSettings.getInstance();
        }
        Logger.debug("$$  *** is battery low: " + (settingContent.getPowerState() == SavePower.BATTERY_LOW));
        if (settingContent.getPowerState() == SavePower.BATTERY_LOW) {
            SavePower.getInstance().applyMode(this, SavePower.getInstance().getCurrentMode());
            // In power-saving mode (the setting's state), when the power mode is not fixed, only
            // SuperViewerActivity binds the mode service and listens to battery changes. isbind records this so
            // onPause can undo it.
            if (!ReaderSettings.getInstance().isPowerModeFixed() && this instanceof SuperViewerActivity) {
                isbind = true;
                Intent intent = new Intent(this, ModeSetService.class);
                registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                bindService(intent, conn, Context.BIND_AUTO_CREATE);
            }
        }
        // Starts the shared eye-strain timer once; resetPreferences cancels it when the app is
        // left.
        if (!EyestrainManager.timerActive) {
            EyestrainManager.startTimer();
        }
        // mSkinName holds the skin recorded at the last onSkinChanged; if SkinManager reports a
        // difference, the skin is applied again now.
        if (isSkinChanged()) {
            onSkinChanged(false);
        }
        // Only a top-level screen with skin switching enabled listens to the sensor; onPause stops
        // it under the same condition, so starts and stops stay paired.
        if (!isChildActivity() && isNeedSkinSwitch && (getParent() == null)) {
            SensorController.getInstance().startListening(this);
        }
    }

    @Override
    public void onSkinChanged(boolean isNightMode) {
        notifySkinChanged();
        SkinManager.getInstance().notifyListeners(this);
    }

    public boolean isSkinChanged() {
        return SkinManager.hasChanged(mSkinName);
    }

    public void notifySkinChanged() {
        mSkinName = SkinDrawables.getCurrentSkin();
    }

    private static long lastClickTime = 0;

    public boolean canClickBack() {
        return canClickBack(click_interval_time);
    }

    /**
     * Rejects a press arriving within the interval. lastClickTime is static and updated on every
     * call, accepted or not, so the gap is measured across all screens. Example, 300 ms: presses
     * at 1000 and 1200 make the second return false, and one at 1450 also returns false, since it
     * is measured from 1200.
     */
    public boolean canClickBack(long intervalTime) {
        long time = System.currentTimeMillis();
        boolean canClickBack = (time - lastClickTime) > intervalTime;
        lastClickTime = time;
        return canClickBack;
    }

    public boolean isInPandareaderActivityGroup() {
        return isInPandareaderActivityGroup(getParent());
    }

    /**
     * The instanceof test already fails for null; true only when the parent is the app's activity
     * group class.
     */
    public boolean isInPandareaderActivityGroup(Activity parentActivity) {
        return parentActivity != null && parentActivity instanceof Pandareader;
    }

    /**
     * While true, dispatchKeyEvent and dispatchTouchEvent consume every event.
     * showWaiting(cancelable, message, isForeground) sets it, and hideWaiting clears it only when
     * the indicator was showing.
     */
    protected boolean isInteruptOperation = false;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the current system settings so onCreate can hand them to
        // SavePower.restoreSystemSet after recreation.
        ModeSet ms = SavePower.getSystemSet();
        outState.putParcelable("systemSet", ms);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    /**
     * Static, so all screens share one stored brightness value; it is 30 until
     * setSystemScreenLight writes it.
     */
    private static int systemScreenLight = 30;

    public int getSystemScreenLight() {
        return systemScreenLight;
    }

    public void setSystemScreenLight(int systemScreenLight) {
        BaseActivity.systemScreenLight = systemScreenLight;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    protected Handler slHandler = new SavePowerHandler(this);

    /**
     * The same instance is passed to bindService in onResume and unbindService in onPause, as
     * Android requires.
     */
    public ServiceConnection conn = new ActivityServiceConnection(this);

    ModeClient client = new PowerSaveCallback(this);

    /**
     * Called from onPause, at once below KitKat or through a 500 ms delayed message from KitKat
     * on. resetPreferences runs unless the stack is empty, the keyguard is unlocked and no call is
     * active. If the mode service was bound and screens remain on the stack, the power state is
     * reset.
     */
    final void resumeOrgSet(boolean isBind) {
        if (null == phoneListeren) {
            phoneListeren = new CallStateListener();
        }
        // The empty branch means resetPreferences is skipped only when all three conditions hold.
        if ((ActivityStack.isEmpty() && !AppUtils
                .isKeyguardLockedNow())
                && !phoneListeren.isInCall()) {

        } else {
            resetPreferences();
        }
        if (isBind) {
            if (!ActivityStack.isEmpty()) {
                SavePower.getInstance();
                SavePower.resetPowerState(this);
            }
        }
    }

    @Override
    protected void onPause() {
        isEnable = false;
        super.onPause();

        // The bookshelf keeps its indicator across a pause; other screens hide it, which also
        // clears isInteruptOperation if it was showing.
        if (getActivityType() != ViewerCategory.bookshelf) {
            hideWaiting();
        }

        // From KitKat on, the message carries isbind as it was before the reset just below, so the
        // deferred resumeOrgSet still knows the service had been bound.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            resumeOrgSet(isbind);
        } else {
            ResumeHandler hlr = new ResumeHandler(this);
            ResumeMessage msgVo = new ResumeMessage(this, isbind);
            Message msg = hlr.obtainMessage(0, msgVo);
            hlr.sendMessageDelayed(msg, 500);
        }
        // Undoes onResume's bind and receiver registration; isbind is cleared first, so a later
        // onPause does not unbind again.
        if (isbind) {
            isbind = false;
            unbindService(conn);
            unregisterReceiver(mBatInfoReceiver);
        }
        // Screens started with CODE_ON_CALLBACK pop the registered bundle callback when paused.
        if (getIntent().getBooleanExtra("CODE_ON_CALLBACK", false)) {
            BundleCallbackRegistry.getInstance().popCallback((Bundle) null);
        }

        if (!isChildActivity() && isNeedSkinSwitch && (getParent() == null)) {
            SensorController.getInstance().stopListening();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ReaderSettings.getInstance();
        ReaderSettings.release();
        // Screens leave the stack only here, not in onPause, so paused screens still count in
        // supposeExitPandaReader and resumeOrgSet.
        ActivityStack.getInstance().remove(this);
        // Only the owning instance unregisters the shared screen receiver; otherwise the owner
        // keeps it.
        if (sScreenReceiverHolder == this) {
            unregistScreenChangeReceiver();
        }

        if (!keepProperties) {
            FieldReleaser.clearFields(this);
        }
        SkinDrawables.recycle(this);
    }

    /**
     * Inside the group parent, when ActivityNavigator allows going back and this is not the book
     * store, the group handles navigation through setGroupFlag and this activity does not finish.
     * Otherwise, if this looks like the last app screen, ads stop, resetPreferences runs and the
     * screen receiver is unregistered before finishing.
     */
    public void finish(boolean fromDialog) {
        if (getParent() != null
                && (getParent() instanceof Pandareader)
                && ActivityNavigator.isBackAllowed(this)
                && !(this instanceof BookStoreActivity)) {
            ActivityNavigator.setGroupFlag(this, fromDialog);
        } else {

            if (this.supposeExitPandaReader()) {
                AdUpdater.stop();
                this.resetPreferences();
                unregistScreenChangeReceiver();
            }
            super.finish();
            // overridePendingTransition must come right after finish() to apply to this exit.
            exitAnimation();
        }
        Logger.debug("$$  finish activity: " + this.getClass().getSimpleName());
    }

    @Override
    public void finish() {
        finish(false);
    }

    /**
     * Bypasses finish(boolean): no group navigation, exit cleanup or exit animation.
     */
    public void finishBySuper() {
        super.finish();
    }

    /**
     * 进入动画
     */
    protected void enterAnimation() {
        overridePendingTransition(R.anim.in_from_right, R.anim.hold);
    }

    /**
     * 退出动画
     */
    protected void exitAnimation() {
        overridePendingTransition(R.anim.hold, R.anim.out_to_right);
    }

    /**
     * Battery Listener
     */
    private BroadcastReceiver mBatInfoReceiver = new BatteryLowReceiver(this);

    public void startBatteryListener() {
        try {
            registerReceiver(mBatInfoReceiver, new IntentFilter(
                    Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created lazily by getWaiting on first use and kept for the activity's life, so every
     * showWaiting overload reuses one indicator.
     */
    private LoadingIndicator waiting;

    public LoadingIndicator getWaiting() {
        if (null == waiting) {
            waiting = new LoadingIndicator(this);
        }
        return waiting;
    }

    /**
     * Does nothing when the indicator is already showing, so a second call cannot change the
     * message or modality.
     */
    public void showWaiting(int message) {
        if (!this.getWaiting().isShowing()) {
            this.getWaiting().showIndicator(message);
        }
    }

    /**
     * Calls runWithIndicator without checking whether the indicator is showing.
     */
    public void showWaiting(Runnable task) {
        this.getWaiting().runWithIndicator(task);
    }

    public void showWaiting(boolean cancelable, int message) {
        if (!this.getWaiting().isShowing()) {
            this.getWaiting().setModal(cancelable).showIndicator(message);
        }
    }

    public void showWaiting(boolean cancelable, boolean noMask, int message) {
        if (!this.getWaiting().isShowing()) {
            this.getWaiting().setModal(cancelable).setFullScreen(noMask)
                    .showIndicator(message);
        }
    }

    /**
     * isForeground is stored even when the indicator is already showing; while it is true, all key
     * and touch events are consumed until hideWaiting dismisses the indicator.
     */
    public void showWaiting(boolean cancelable, int message, boolean isForeground) {
        isInteruptOperation = isForeground;
        if (!this.getWaiting().isShowing()) {
            this.getWaiting().setModal(cancelable).showIndicator(message);
        }
    }

    /**
     * Sets a label and shows with message 0 without checking isShowing.
     */
    public void showWaiting(int labelRes, boolean cancelable) {
        getWaiting().setLabel(labelRes).setModal(cancelable).showIndicator(0);
    }

    /**
     * isInteruptOperation is cleared only when an indicator was actually showing.
     */
    public void hideWaiting() {
        if (this.getWaiting().isShowing()) {
            this.getWaiting().dismiss();
            isInteruptOperation = false;
        }
    }

    public boolean isWaiting() {
        return this.getWaiting().isShowing();
    }

    /**
     * Runs on re-entry from onResume. It marks the app as entered, so the next departure can run
     * resetPreferences; sync at stage 3 is finished, with errors only logged, and the shelf UI is
     * refreshed either way.
     */
    public void savePreferences() {
        Logger.info("$$ **** savePreferences ****");
        isCreated = false;
        mIsFromOtherApplication = FROM_APP;

        try {
            if (SynchroManager.getSyncStage() == 3) {
                SynchroManager.finishSync(true);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        SynchroManager.refreshShelfUi();
    }

    public void resetPreferences() {
        Logger.info("$$ **** resetPreferences ****");

        // Returns early until savePreferences sets FROM_APP again, so several pausing screens do
        // this work only once per departure.
        if (mIsFromOtherApplication == BaseActivity.FROM_OTHER) {
            return;
        }
        mIsFromOtherApplication = FROM_OTHER;
        if (null == phoneListeren) {
            phoneListeren = new CallStateListener();
        }
        // Records on this instance that the app was left during a call.
        if (phoneListeren.isInCall()) {
            this.isPhoneCallIn = true;
        }
        EyestrainManager.cancelTimer();

        // Sync at stage 2 is suspended; otherwise, with auto-sync on and a positive until-time,
        // that time is saved. restartSync(false) runs in both cases.
        if (SynchroManager.getSyncStage() == 2) {
            SynchroManager.suspendSync();
        } else {
            if (SynchroManager.loadSettings().isAutoSync() && SynchroManager.getUntilTime() > 0) {
                SynchroManager.saveUntilTime();
            }
        }
        SynchroManager.restartSync(false);

        // 启动重复通知
        if (!AdaptConfig.getInstance().isNoSysPush()) {
            // 默认间隔 3 天
            long interval = 259200000L;

            // The loaded config's value replaces the default; the same interval is both the first
            // delay and the repeat period.
            if (QaConfig.getInstance().isConfigLoaded()) {
                interval = QaConfig.getInstance().getNotificationInterval();
            }

            Intent intent = new Intent("com.nd.android.pandareader.RepeatNotificationReceiver.RepeatNotification");
            intent.putExtra("notification_flag", 1);
            // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each call,
            // so setRepeating replaces the earlier alarm rather than adding another.
            PendingIntent sender = PendingIntent.getBroadcast(ApplicationInit.appContext, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) ApplicationInit.appContext
                    .getSystemService(Context.ALARM_SERVICE);
            am.setRepeating(AlarmManager.RTC_WAKEUP, System
                            .currentTimeMillis()
                            + interval,
                    interval, sender);
        }

    }

    /**
     * 添加书签
     */
    protected void addBookmark(String summary, int position) {
        // position becomes the request code, so onActivityResult receives it back with the
        // dialog's result.
        Intent ntApp = new Intent(getBaseContext(),
                BookMarkAddDiaActivity.class);
        final Bundle extras = new Bundle();
        extras.putString("defaultSummary", summary);
        ntApp.putExtras(extras);
        startActivityForResult(ntApp, position);
    }

    /**
     * 书签编辑对话框，确认后添加书签
     */
    protected void showAddBookmarkView(String summary,
                                       final String defaultBookMarkName, final long offset, final float progress,
                                       final int fileType) {
        showAddBookmarkView(summary, defaultBookMarkName, offset, progress, fileType, null);
    }

    /**
     * 书签编辑对话框，确认后添加书签并执行 callback
     */
    protected void showAddBookmarkView(String summary,
                                       final String defaultBookMarkName, final long offset, final float progress,
                                       final int fileType, final Callback<Integer> callback) {
        DialogBuilder builder = new DialogBuilder(this);
        builder.setTitle(R.string.add_book_mark);

        LinearLayout dialogAddBookMarkLayout = new LinearLayout(this);
        dialogAddBookMarkLayout.setOrientation(LinearLayout.VERTICAL);
        dialogAddBookMarkLayout.setGravity(Gravity.CENTER);
        dialogAddBookMarkLayout.setPadding(AppUtils.dpToPixels(5), AppUtils.dpToPixels(10), AppUtils.dpToPixels(5), AppUtils.dpToPixels(10));

        final EditText editBookMarkName = new EditText(this);
        editBookMarkName.setBackgroundResource(R.drawable.search_word);
        // 输入框字体颜色与大小
        editBookMarkName.setTextColor(getResources().getColor(R.color.common_red));
        editBookMarkName.setTextSize(18);
        // 输入框字体居中
        editBookMarkName.setGravity(Gravity.CENTER);
        editBookMarkName.setMaxLines(3);

        SkinManager.getInstance().applyTo(editBookMarkName, false);

        dialogAddBookMarkLayout.addView(editBookMarkName);
        builder.setView(dialogAddBookMarkLayout);
        // The listener gets the edit box itself, so the name is read when confirm is pressed, not
        // when the dialog is built.
        builder.setPositiveButton(R.string.common_btn_confirm, new BookmarkDialogListener(this, editBookMarkName, summary, offset, progress, fileType, callback));
        builder.setNegativeButton(R.string.cancel, new DismissDialogListener(this));

        builder.show();
        // The default name is filled in after show(), with the cursor at its end, and the skin is
        // applied again afterwards.
        if (!TextUtils.isEmpty(defaultBookMarkName)) {
            editBookMarkName.setText(defaultBookMarkName);
            editBookMarkName.setSelection(defaultBookMarkName.length());
        }

        SkinManager.getInstance().applyTo(editBookMarkName, false);
    }

    /**
     * Builds a FavoriteItem, storing progress as an int percent (e.g. 0.456 becomes 45 after the
     * cast). An occupied file and index from isSectOffsetFree returns NONE with a toast. The
     * database is closed in finally on every path.
     */
    protected int addBookmark(String summary, String value, long offset,
                              float progress, int parIndex) {
        int isAddSuccess = BaseActivity.ADD_BOOKMARK_NONE;
        BookmarkDatabase dataBase = new BookmarkDatabase();
        try {
            dataBase.openDatabase();
            FavoriteItem favoriteItem = new FavoriteItem();
            favoriteItem.setLastRead(offset);
            favoriteItem.setSummary(value);
            favoriteItem.setPageCount((int) (progress * 100));
            favoriteItem.setTimestamp(System.currentTimeMillis());
            favoriteItem.setProgress(parIndex);
            favoriteItem.setFileType(parIndex);
            favoriteItem.setFileName(summary);
            if (!dataBase.isSectOffsetFree(summary, parIndex)) {
                ToastHelper.show(R.string.textBrowser_label_bookMarkExistAlready, Toast.LENGTH_SHORT);
            } else if (dataBase.addBookmark(favoriteItem)) {
                ToastHelper.show(R.string.textBrowser_label_addSuccess, Toast.LENGTH_SHORT);
                isAddSuccess = ADD_BOOKMARK_SUCCESS;
            } else {
                ToastHelper.show(R.string.textBrowser_label_addFail, Toast.LENGTH_SHORT);
                isAddSuccess = BaseActivity.ADD_BOOKMARK_FAIL;
            }

        } catch (Exception e) {
            Logger.error(e);
            isAddSuccess = BaseActivity.ADD_BOOKMARK_FAIL;
        } finally {
            dataBase.close();
        }
        return isAddSuccess;
    }

    /**
     * Same steps as the five-argument overload, plus the state stored on the item.
     */
    public int addBookmark(String summary, String value, long offset, float progress, int parIndex, int state) {
        int isAddSuccess = BaseActivity.ADD_BOOKMARK_NONE;
        BookmarkDatabase dataBase = new BookmarkDatabase();
        try {
            dataBase.openDatabase();
            FavoriteItem favoriteItem = new FavoriteItem();
            favoriteItem.setLastRead(offset);
            favoriteItem.setSummary(value);
            favoriteItem.setPageCount((int) (progress * 100));
            favoriteItem.setTimestamp(System.currentTimeMillis());
            favoriteItem.setProgress(parIndex);
            favoriteItem.setFileType(parIndex);
            favoriteItem.setState(state);
            favoriteItem.setFileName(summary);
            if (!dataBase.isSectOffsetFree(summary, parIndex)) {
                ToastHelper.show(R.string.textBrowser_label_bookMarkExistAlready, Toast.LENGTH_SHORT);
            } else if (dataBase.addBookmark(favoriteItem)) {
                ToastHelper.show(R.string.textBrowser_label_addSuccess, Toast.LENGTH_SHORT);
                isAddSuccess = ADD_BOOKMARK_SUCCESS;
            } else {
                ToastHelper.show(R.string.textBrowser_label_addFail, Toast.LENGTH_SHORT);
                isAddSuccess = BaseActivity.ADD_BOOKMARK_FAIL;
            }

        } catch (Exception e) {
            Logger.error(e);
            isAddSuccess = BaseActivity.ADD_BOOKMARK_FAIL;
        } finally {
            dataBase.close();
        }
        return isAddSuccess;
    }

    // 查看书签是否存在
    protected boolean hasBookMark(String strTitle, long nOffset, int type) {
        BookmarkDatabase dataBase = new BookmarkDatabase();
        boolean hasBookmark = false;
        try {
            dataBase.openDatabase();
            hasBookmark = dataBase.hasBookmark(strTitle, nOffset, type);
        } catch (Exception e) {
            Logger.error(e);

        } finally {
            dataBase.close();
        }
        return hasBookmark;
    }

    /**
     * Returns markChapterDeleted's result; finally closes the database after that value is
     * computed, and any exception yields false.
     */
    protected boolean delectBookMark(String summary, int parIndex, String value, long offset,
                                     int progress, int batteryRemain) {
        BookmarkDatabase dataBase = new BookmarkDatabase();
        try {
            dataBase.openDatabase();

            return dataBase.markChapterDeleted(summary, parIndex, value,
                    offset, progress, batteryRemain);

        } catch (Exception e) {
            Logger.error(e);
        } finally {
            dataBase.close();
        }
        return false;
    }

    /**
     * 设置横竖屏
     */
    protected boolean setScreen(int i, boolean isSaveSetting) {
        keepProperties = false;
        final int ori = this.getResources().getConfiguration().orientation;
        switch (i) {
            case 0:

                this.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                keepProperties = true;

                break;
            case 1:

                this.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                keepProperties = true;

                break;
            case 2:
                this.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                keepProperties = true;
                break;

            default:
                break;
        }
        this.screen_set = i;

        if (isSaveSetting) {
            ReaderSettings.getInstance().setScreenOrientation(i);

        }

        return false;
    }

    /**
     * Same mapping as setScreen(int, boolean), but always saves the value to the settings.
     */
    public boolean setScreen(int i) {
        keepProperties = false;
        final int ori = this.getResources().getConfiguration().orientation;
        switch (i) {
            case 0:

                this.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                keepProperties = true;
                break;
            case 1:

                this.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                keepProperties = true;
                break;
            case 2:
                this.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                keepProperties = true;
                break;

            default:
                break;
        }
        this.screen_set = i;

        ReaderSettings.getInstance().setScreenOrientation(i);

        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Returning true consumes the event before any view or onKeyDown sees it, which is how a
        // foreground wait blocks the back key.
        return isInteruptOperation ? true : super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean isFling = false;
        // Touches reach the swipe detector only when not interrupted and fling exit is enabled. If
        // the detector claims a touch, views never receive it. During a foreground wait isFling
        // stays false, but the event is still consumed.
        if (!this.isInteruptOperation && isFilingExitEnable) {
            isFling = flingExitDetector.handleTouch(ev);
        }
        return this.isInteruptOperation || isFling ? true : super.dispatchTouchEvent(ev);
    }

    /**
     * 当前退出是否应视为退出整个应用
     */
    public boolean supposeExitPandaReader() {
        // True only when at most one screen is on the stack, NonSystemActivityFilter matches none
        // and this is not the bookshelf, so leaving the bookshelf never counts as the final exit
        // here.
        if (ActivityStack.getInstance().size() <= 1
                && !ActivityStack.getInstance().hasActivity(new NonSystemActivityFilter(this))
                && !this.isMainActivity()) {
            return true;
        } else {
            return false;
        }

    }

    public boolean isMainActivity() {
        return this instanceof BookShelfActivity;
    }

    public boolean isChildActivity() {
        return getParent() != null;
    }

    public Activity getParentOrSelfActivity() {
        return isChildActivity() ? getParent() : this;
    }


    /**
     * Unregisters through the holder's context, not this one, because the receiver belongs to the
     * instance that registered it; failures are logged and both flags are cleared either way.
     */
    public void unregistScreenChangeReceiver() {
        if (mIsRegistScreenChangeReiver) {
            try {
                sScreenReceiverHolder.unregisterReceiver(sScreenReceiverHolder.screenChangeReceiver);
            } catch (Throwable e) {
                Logger.debug(e);
            }
            mIsRegistScreenChangeReiver = false;
            sScreenReceiverHolder = null;
        }
    }

    public void registScreenChangeReceiver() {
        // The flags are set before registering, so even if registerReceiver throws, the holder
        // counts as registered until unregistScreenChangeReceiver clears it.
        if (!mIsRegistScreenChangeReiver) {
            mIsRegistScreenChangeReiver = true;
            sScreenReceiverHolder = this;
            try {
                IntentFilter s_intentFilter = new IntentFilter();
                s_intentFilter.addAction(Intent.ACTION_SCREEN_ON);
                s_intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                registerReceiver(screenChangeReceiver, s_intentFilter);
            } catch (Throwable e) {
                Logger.debug(e);
            }
        }
    }

    /**
     * Each instance has its own receiver object, but only the holder's is registered at any time.
     */
    private final BroadcastReceiver screenChangeReceiver = new ScreenChangeReceiver(this);

    private void resetTextTempState() {
        // The reader's pending state (TextViewerActivity.autoScrollBundle) is cleared when a
        // text-view activity is on the stack and this activity is a different type.
        if (ActivityStack.getInstance().findActivity(new TextViewActivityFilter(this)) != null && !(this instanceof TextViewerActivity)) {
            TextViewerActivity.autoScrollBundle = null;
        }
    }

    /**
     * With data, shows a scrollable dialog built from the download's name and type, whose buttons
     * open the file or refresh the shelf; with null, only a short toast with the title string
     * appears.
     */
    public void onDownloadComplete(final DownloadData downloadNotification) {
        if (null != downloadNotification) {

            DialogBuilder downloadDlg = new DialogBuilder(this);

            downloadDlg.setTitle(R.string.title_download_end);

            ScrollView ds = new ScrollView(this);

            TextView tv = new TextView(this);
            tv.setTextColor(getResources().getColor(R.color.common_black));
            tv.setTextSize(20);
            tv.setPadding(10, 10, 10, 10);
            tv.setText(NetworkClients.buildDownloadMessage(
                    downloadNotification.getName(),
                    downloadNotification.getDownloadType()));
            tv.setScrollContainer(true);

            ds.addView(tv);

            downloadDlg.setView(ds);
            downloadDlg.setPositiveButton(R.string.btn_yes_download_end,
                    new OpenFileClickListener(this, downloadNotification));
            downloadDlg.setNegativeButton(R.string.btn_no_download_end,
                    new BookShelfRefreshListener(this));

            downloadDlg.show();

        } else {

            ToastHelper.showShort(R.string.title_download_end);

        }
    }
}
