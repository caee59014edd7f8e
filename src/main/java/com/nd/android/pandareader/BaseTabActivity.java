/*
 * Tab host variant of the power-saving base. Here serviceBound is public and static, so across all
 * BaseTabActivity instances only one binds ModeSetService at a time, and boundHere records which
 * instance did so that only that one unbinds. The battery receiver is tracked per instance.
 * skipModeBind is checked before the power mode and returns early, which also skips starting the
 * sensor. On pause, SavePower is restored on the parent activity when this one is embedded.
 */
package com.nd.android.pandareader;

import android.app.TabActivity;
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

public class BaseTabActivity extends TabActivity implements SkinChangeListener{

    
    protected ReaderSettings settings;
    
    protected ModeService settingService = null;

    protected  boolean keepRunning = false;

    protected boolean skipModeBind = false;

    /**
     * Shared by all instances: set by whichever instance binds, and cleared only by that
     * instance's pause.
     */
    public static boolean serviceBound = false;
    /**
     * This static is separate from the field of the same name in BaseListActivity.
     */
    protected static boolean launchingActivity = false; // 判断是否将要启动另外一个Activity
    protected int currentMode = 0;

    protected Handler handler = new TabScreenLightHandler(this);
    private BroadcastReceiver batteryReceiver = new TabLowPowerReceiver(this);
    /**
     * True only in the instance that made the current binding.
     */
    private boolean boundHere = false;
    /**
     * Tracks this instance's own registration, so pause unregisters only what this instance
     * registered.
     */
    private boolean receiverRegistered = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastHelper.initHandler();
        SkinDrawables.resetSkin();
    }

    protected ServiceConnection  serviceConnection = new TabServiceConnection(this);
    
    @Override
    protected void onResume() {
        super.onResume();

        if (settings == null) {
            settings = ReaderSettings.getInstance();
        }
        launchingActivity = false;
        
        // Unlike the list version, this check comes before the power-mode test, so it always ends
        // the method early, sensor start included.
        if(skipModeBind){
            return;
        }
        
        if(settings.getPowerSaveMode() == SavePower.MODE_POWER_SAVING)
        {
            // If another instance already holds the binding, this one neither binds nor sets
            // boundHere.
            if (!serviceBound) {
                serviceBound = true;
                boundHere = true;
                Intent it;
                if(getParent() != null){
                    it = new Intent(getParent(), ModeSetService.class);
    
                }else{
                    it = new Intent(this, ModeSetService.class);
                }
    
                this.bindService(it, serviceConnection, BIND_AUTO_CREATE);
            }
            // The battery receiver is registered on every resume in power-saving mode and
            // unregistered in the following onPause.
            this.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));                
            receiverRegistered = true;
            
            // Posted on every resume in power-saving mode, even when no new binding was made.
            handler.sendEmptyMessage(SavePower.MSG_START);
            Logger.info("BTA,onResume:startService");
          }
          
          SensorController.getInstance().startListening(this);
    }

    @Override
    public void onSkinChanged(boolean isNightSkin) {
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SkinDrawables.recycle(this);
        FieldReleaser.clearFields(this);
    }

    @Override
    protected void onPause() {
       
        super.onPause();
        // This uses the shared flag, so an instance that did not bind also restores SavePower
        // while another instance holds the binding. The restore uses the parent activity when
        // there is one.
        if(serviceBound && !launchingActivity){
            if(getParent() == null){
                SavePower.reset();
                SavePower.restore(this);
            }else{
                SavePower.reset();
                SavePower.restore(getParent());
            }
        }
        // Both flags are cleared before unbinding, so the next resume of any instance can bind
        // again.
        if (boundHere)
        {
            boundHere = false;
            serviceBound = false;
            // The service is unbound from this activity, the context bindService was called on
            // in onResume.
            unbindService(serviceConnection);
        }
        if (receiverRegistered)
        {
            receiverRegistered = false;
            this.unregisterReceiver(batteryReceiver);
        }
        SensorController.getInstance().stopListening();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always counts as navigation here, whatever keepRunning is set to.
        if(keyCode == KeyEvent.KEYCODE_BACK)
            launchingActivity = true;
        return super.onKeyDown(keyCode, event);
    }
    
    ModeClient settingCallback = new TabSettingCallbackStub(this);


}
