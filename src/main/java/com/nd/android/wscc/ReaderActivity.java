/*
 * Keeps the screen-off timeout under the reader's control while this screen is in front. onResume
 * saves the system timeout once, then applies either a fixed value chosen by ScreenTimeoutHelper's
 * mode or the saved value, and refreshes the keep-awake controller. onPause writes the saved value
 * back and clears the flag, so the next onResume reads the system setting again. The AtomicBoolean
 * pairs each save with exactly one restore.
 */
package com.nd.android.wscc;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.nd.android.wscc.setting.power.KeepAwakeController;
import com.nd.android.wscc.setting.power.ScreenTimeoutHelper;
import com.nd.android.wscclib.log.ErrorReporter;

import java.util.concurrent.atomic.AtomicBoolean;

public class ReaderActivity extends SuperViewerActivity {

    /**
     * True between a successful save in onResume and the restore in onPause. It is null before
     * onCreate, hence the null checks.
     */
    private AtomicBoolean timeoutSaved;
    /**
     * The system SCREEN_OFF_TIMEOUT in milliseconds. It is only meaningful while timeoutSaved is
     * true.
     */
    private int savedScreenTimeout;
    private KeepAwakeController powerHelper;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timeoutSaved = new AtomicBoolean(false);
        powerHelper = new KeepAwakeController(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The false-to-true swap reads the system value only on the first resume after a
            // pause. This keeps the reader's own override from being saved as the user's setting.
            if (timeoutSaved != null && timeoutSaved.compareAndSet(false, true)) {
                savedScreenTimeout = Settings.System.getInt(((Context) this).getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            }
        } catch (Exception e) {
            if (timeoutSaved != null) {
                // If the read fails, the flag goes back to false so nothing is applied or restored
                // from an unset value.
                timeoutSaved.compareAndSet(true, false);
            }
            ErrorReporter.e(e);
        }
        if (timeoutSaved != null && timeoutSaved.get()) {
            final int timeout = ScreenTimeoutHelper.getTimeoutMode();
            int setTimeout = savedScreenTimeout;
            if (this != null) {
                // Mode 1 gives 300000 ms (5 minutes) and mode 2 gives 900000 ms (15 minutes). Any
                // other mode reapplies the saved system value.
                switch (timeout) {
                    case 1:
                        setTimeout = 300000;
                        break;
                    case 2:
                        setTimeout = 900000;
                        break;
                }
                ScreenTimeoutHelper.setScreenTimeout(this, setTimeout);
            }
        }
        if (powerHelper != null) {
            powerHelper.refresh();
        }
    }


    /**
     * 监听皮肤变化
     */
    @Override
    public void onSkinChanged(boolean showWintip) {
        super.onSkinChanged(showWintip);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Restores only if onResume saved a value, and clears the flag so the restore runs once.
        if (timeoutSaved != null && timeoutSaved.compareAndSet(true, false)) {
            ScreenTimeoutHelper.setScreenTimeout(this, savedScreenTimeout);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does nothing if called before onCreate has created the controller.
     */
    public final void setKeepAwake(boolean awake) {
        if (powerHelper != null) {
            powerHelper.setKeepAwake(awake);
        }
    }

}
