/*
 * Base list screen that links list activities to the power-saving mode and the skin sensor. In
 * power-saving mode each resume binds ModeSetService, registers a battery receiver and posts
 * MSG_START to the screen-light handler. The next pause unbinds and unregisters them and, unless
 * another activity is being launched, resets and restores SavePower. The static launchingActivity
 * flag is set by startActivity, startActivityForResult, finish and the back key, and is cleared on
 * resume, so a pause caused by navigation keeps the saving state.
 */
package com.nd.android.pandareader;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.setting.power.SavePower;
import com.nd.android.pandareader.setting.settingservice.ModeClient;
import com.nd.android.pandareader.setting.settingservice.ModeService;
import com.nd.android.pandareader.setting.settingservice.ModeSetService;
import com.nd.android.pandareader.skin.SensorController;
import com.nd.android.pandareader.skin.SkinChangeListener;
import com.nd.android.pandareader.skin.SkinDrawables;
import com.nd.android.pandareaderlib.log.FieldReleaser;
import com.nd.android.pandareaderlib.log.Logger;

public class BaseListActivity extends ListActivity implements SkinChangeListener{

    
    protected ReaderSettings settings;
    
    /**
     * Static, so every BaseListActivity instance shares it.
     */
    protected static boolean launchingActivity = false; // 判断是否将要启动另外一个Activity
    protected ModeService settingService = null;
    protected  boolean keepRunning = false;
    protected boolean serviceBound = false;
    protected boolean skipModeBind = false;
    protected int currentMode = 0;
    private BroadcastReceiver screenReceiver = new LowPowerReceiver(this);
    protected Handler handler = new ScreenLightHandler(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toast handler and skin state are set up before any subclass code runs.
        ToastHelper.initHandler();
        SkinDrawables.resetSkin();
    }
    
    private ServiceConnection  serviceConnection = new ListServiceConnection(this);
    
    @Override
    protected void onResume() {
        super.onResume();
        launchingActivity = false;

        // Settings are fetched once per instance and kept for later resumes.
        if (settings == null) {
            settings = ReaderSettings.getInstance();
        }
        if(settings.getPowerSaveMode() == SavePower.MODE_POWER_SAVING)
        {
            // The flag is set after the skip check, so onPause unbinds only what was bound.
            if(skipModeBind){
                // Returning here also skips starting the SensorController, while onPause still
                // stops it.
                return;
            }
            serviceBound = true;
            Intent it;
            // When embedded in a parent activity the intent is built from the parent, but the
            // binding itself is made from this activity.
            if(getParent() != null){
                it = new Intent(getParent(), ModeSetService.class);
            }else{
                it = new Intent(this, ModeSetService.class);
            }
                handler.sendEmptyMessage(SavePower.MSG_START);
                Logger.info("startService");
            this.bindService(it, serviceConnection, BIND_AUTO_CREATE);
            // The receiver is registered in the same branch as the bind, so serviceBound tells
            // onPause to undo both.
            this.registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        
        SensorController.getInstance().startListening(this);
        Logger.error("Register ChangeSkinListener success!");
    }

    @Override
    public void onSkinChanged(boolean isNightSkin) {
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skin drawables are recycled and fields cleared only after the base class has finished
        // destroying.
        SkinDrawables.recycle(this);
        FieldReleaser.clearFields(this);
    }

    @Override
    public void startActivity(Intent intent) {        
        // Marks the pause that follows as navigation, so onPause leaves power saving in place.
        launchingActivity = true;
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        launchingActivity = true;
        super.startActivityForResult(intent, requestCode);
    }
    
    
    @Override
    protected void onPause() {
        
        super.onPause();
        
        // Unbinding and unregistering run whenever serviceBound is true, and then reset it.
        boolean wasBound = serviceBound;
        if(serviceBound){
            this.unbindService(serviceConnection);
            this.unregisterReceiver(screenReceiver);
            serviceBound = false;
        }
        if (wasBound && !launchingActivity) {
            SavePower.reset();
            SavePower.restore(this);
        }
        SensorController.getInstance().stopListening();
        Logger.error("Unregister ChangeSkinListener success!");  
    }

      @Override
      public void finish() {
          // With keepRunning true the flag is left as it is, so the pause that follows restores
          // SavePower unless the flag was already set.
          if(!keepRunning)
          {
              launchingActivity = true;
          }
          super.finish();
      }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is treated like finish: it counts as navigation unless keepRunning is set.
        if(keyCode == KeyEvent.KEYCODE_BACK && !keepRunning)
            launchingActivity = true;
        return super.onKeyDown(keyCode, event);
    }

    
    ModeClient settingCallback = new SettingCallbackStub(this);

}
