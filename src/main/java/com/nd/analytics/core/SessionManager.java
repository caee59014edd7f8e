/*
 * Public entry point for recording analytics. The constructor starts a dedicated HandlerThread,
 * sets up logging, upload scheduling and the event store, and queues an InitTask. The record
 * methods build their records on the caller's thread, so timestamps reflect the time of the call.
 * They then post save tasks to the handler, so storage writes and uploads run one at a time on
 * that single thread. lastUploadDay and lastPendingDay are read and written by DayChangeTask,
 * which runs on that thread.
 */
package com.nd.analytics.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

public final class SessionManager {
	
	private Handler handler;
	private SessionLifecycle lifecycle;
	private EventStorage storage;
	

	/**
	 * -1 means no day is recorded yet. Real values are local-midnight millis from dayStart, so -1
	 * never matches one.
	 */
	long lastUploadDay = -1;
	long lastPendingDay = -1;
	
	public SessionManager() {
		Logger.init();
		HandlerThread thread = new HandlerThread("91Analytics Thread");
		thread.start();
		handler = new Handler(thread.getLooper());
		UploadScheduler.init();
		EventStore.open();
		lifecycle = new SessionLifecycle(this);
		handler.post(new InitTask(this));
		
    }
	
	/**
	 * Formats the time as a local yyyy-MM-dd string and parses it back, which maps any instant in
	 * a day to that day's local midnight. On any exception it returns the input unchanged.
	 */
	static long dayStart(long millis){
		try {
			Date date = new Date(millis);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			format.setTimeZone(TimeZone.getDefault());
			Date dayStart = format.parse(format.format(date));
			return dayStart.getTime();
		} catch (Exception e) {
			e.printStackTrace();
			return millis;
		}
    	
    }
	
	/**
	 * A null label becomes "" and extData is cut to 200 characters. The map is trimmed in place to
	 * at most 10 entries, so the caller's map is changed.
	 */
	private EventRecord buildEvent(int event, int module, String label, Map<String, String> map, String extdata){
		EventRecord result = new EventRecord();
		result.eventId = event;
		result.module = module;
		result.label = label;
		if(result.label == null){
			result.label = "";
		}
		result.uid = AppConfig.uid;
		result.networkMode = NetworkUtils.getNetworkMode();
		result.timestamp = System.currentTimeMillis();
		result.sessionId = lifecycle.getSessionId();
		result.extData = extdata;
		if(result.extData != null && result.extData.length() > 200){
			result.extData = result.extData.substring(0, 200);
		}
		// Example: 13 entries give an overflow of 3, and the first three keys in iteration order
		// are removed, leaving 10. Which keys go depends on the map's iteration order.
		if(map != null && map.size() > 10){
			int overflow = map.size() - 10;
			Iterator<String> iterator = map.keySet().iterator();
			while(iterator.hasNext()){
				iterator.next();
				iterator.remove();
				overflow--;
				if(overflow <= 0){
					break;
				}
			}
		}
		result.paramMap = map;
		
		return result;
		
	}
	
	private LogRecord buildLogEntry(int type, int level, String message){
		LogRecord result = new LogRecord();
		result.type = type;
		result.level = level;
		
		result.message = message;
		if(result.message == null){
			result.message = "";
		}
		result.timestamp = System.currentTimeMillis();
		return result;
	}
	
	
	/**
	 * The network mode is passed in by the caller, which lets callers record the mode read before
	 * their upload attempt.
	 */
	void recordLogin(int network){
		LoginRecord record = new LoginRecord();
		record.timestamp = System.currentTimeMillis();
		record.uid = AppConfig.uid;
		record.networkMode = network;
		EventStore.saveLogin(record);
	}
	
	final void flushIfDue() {
        // Nothing is sent while the scheduler is busy or has nothing pending. startUpload runs
        // only after at least one batch succeeded.
        if (!UploadScheduler.isBusy() && UploadScheduler.hasPending()) {
        	if(uploadPending()){
        		UploadScheduler.startUpload();
        	}
        }
    }
	/**
	 * 
	 * @return 是否成功上传了数据
	 */
	final boolean uploadPending() {
		boolean uploadSucc = false;
		final boolean isNetworkReachable = NetworkUtils.isNetworkAvailable();
        // Sending is skipped when there is no network, or when the scheduler is Wi-Fi-only and
        // Wi-Fi is not connected.
        if (isNetworkReachable && (!UploadScheduler.isWifiOnly() || NetworkUtils.isWifiConnected())) {
        	EventUploadRequest action = null;
        	// A new EventUploadRequest is built each pass and sending repeats while each succeeds
        	// and isFinished is false. The first failure ends the loop, but earlier successes
        	// still count toward the result.
        	do {
        		action = new EventUploadRequest(AppConfig.context);
        		if(HttpSender.upload(action)){
        			if(!uploadSucc){
        				uploadSucc = true;
        			}
        			if(action.isFinished()){
        				action = null;
        			}
        		}else{
        			action = null;
        		}
			} while (action != null);
        	
        }
        return uploadSucc;
	}
	
	// -------------以下用户公共方法-------------
	
	
	public final String getChannel(){
		// Null becomes "", so callers never get null.
		String result = ChannelReader.readChannel(AppConfig.context);
		if(result == null){
			result = "";
		}
		return result;
	}
    
    public final void init(Context context){
    	lifecycle.init(context);
    }

    public final void recordSimpleEvent(Context context, int type, int level, String message){
    	LogRecord item = buildLogEntry(type, level, message);
    	handler.post(new SaveEventTask(this, item));
    }

    public final void recordEvent(Context context, int type, int level, String activity, Map<String, String> map, String extdata){
    	EventRecord item = buildEvent(type, level, activity, map,extdata);
        handler.post(new SaveParamEventTask(this, item));
    }
    
    public final void recordSessionTimeout(SessionRecord item){
    	handler.post(new SessionTimeoutTask(this, item));
    }
    
    
    /**
     * Storage is created and opened only once per manager. The channel is read only while
     * AppConfig.channel is empty, so a value set earlier is kept.
     */
    public final void startUp(){
    	if(this.storage == null){
			storage = new EventStorage();
			storage.open();
		}
		
		if(TextUtils.isEmpty(AppConfig.channel)){
			AppConfig.channel = ChannelReader.readChannel(AppConfig.context);
		}
    }
    public final void onStop(Context context) {
    	lifecycle.onStop(context);
    }
    
    public final void onStartup(){
    	handler.post(new StartupTask(this));
    }
    
    public final void checkDayChange(Context context){
    	handler.post(new DayChangeTask(this));
    }
}
