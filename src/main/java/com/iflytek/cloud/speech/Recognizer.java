/*
 * Single recognition module that starts sessions and reports upload and download traffic.
 * startListening and recognizePcm each build a new session under syncLock and start it with a
 * MainThreadListener, which writes recordTime, firstResultDelay and audioQueue back into this
 * object. If the module is unavailable, the error goes straight to the caller's listener on the
 * main thread. destroy only drops the shared instance when the engine shuts down.
 */
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.SystemClock;

import com.iflytek.cloud.core.module.SpeechModule;
import com.iflytek.cloud.core.recognition.PcmRecognitionSession;
import com.iflytek.cloud.core.recognition.RecognitionEngine;
import com.iflytek.cloud.core.recognition.RecognitionSession;
import com.iflytek.cloud.core.util.Logger;
import com.iflytek.cloud.core.util.PerfLogger;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ConcurrentLinkedQueue;

public class Recognizer extends SpeechModule
{
	private static Recognizer instance = null;
	
	/**
	 * Elapsed-realtime timestamp of the latest begin or end of recording, written here and by
	 * MainThreadListener.
	 */
	long recordTime = 0;
	
	/**
	 * Zero until the first result of a session has been timed.
	 */
	long firstResultDelay = 0;
	
	protected ConcurrentLinkedQueue<byte[]> audioQueue = null;
	
	protected Recognizer(Context context, String appid)
	{
		super(context, appid);
	}
	
	/**
	 * Later calls return the existing instance and ignore their context and app id.
	 */
	public static Recognizer create(Context context, String appId) 
	{
		if(instance == null) 
		{
			instance = new Recognizer(context, appId);
		}	
		
		return instance;
	}
	
	public static Recognizer getInstance() 
	{
		return instance;
	}
	
	@Override
	protected boolean destroy()
	{
		if (instance != null) 
		{
			// The instance is kept if the engine refuses to shut down, so create keeps returning
			// it.
			if(RecognitionEngine.destroy())
			{
				instance = null;
				return true;
			}
			else
				return false;
		}
		return true;
	}
	
	public boolean recognizePcm(RecognizerListener recognizerListener, ConcurrentLinkedQueue<byte[]> audioQueue,
			String language, String accent, String domain) 
	{
		synchronized (syncLock)
		{
			if (!isAvaible()) 
			{
				// The error is posted through a MainThreadListener so that it reaches the caller
				// on the main thread.
				new MainThreadListener(this, recognizerListener).onError(new SpeechError(
						19, 30000));
			} 
			else 
			{
				session = new PcmRecognitionSession(
						audioQueue, context);
				((RecognitionSession) session).start(
						language, accent, domain,
						new MainThreadListener(this, recognizerListener));

				Logger.log("recognizePcm mIsr = " + session);
			}
		}

		// Returns true in both branches; failures are reported only through the listener.
		return true;
	}
	
	@Override
	protected void initialize() throws SpeechError, UnsupportedEncodingException
	{
		// The engine is initialised before the base module.
		RecognitionEngine.initialize(context, params);

		super.initialize();
	}
		
	public void startListening(RecognizerListener recognizerListener,
			String language, String accent, String domain)
	{	
		synchronized (syncLock)
		{
			if (!isAvaible())
			{
				new MainThreadListener(this, recognizerListener).onError(
						new SpeechError(19, 30000));
			}
			else
			{
				PerfLogger.reset();
				PerfLogger.mark("start recognize", true);

				// Cleared so that MainThreadListener.onResult times the first result of this
				// session.
				firstResultDelay = 0;
				session = new RecognitionSession(context);
				((RecognitionSession) session).start(
						language, accent, domain,
						new MainThreadListener(this, recognizerListener));
				Logger.log("MscRecognizer, startListening mIsr = " + session);
			}
		}
	}
	
	public void stopRecording()
	{
		synchronized (syncLock)
		{
			if (null != session)
			{
				PerfLogger.mark("end record", false);
				// Stopping here also restarts the first-result timer from this moment.
				recordTime = SystemClock.elapsedRealtime();
			
				((RecognitionSession) session).stopRecording();
			}
		}
	}
	
	public int getSampleRate()
	{
		return SpeechConfig.getSampleRate();
	}
	
	public void setSampleRate(int rate)
	{
		SpeechConfig.setSampleRate(rate);
	}
	
	public void setSampleRate(SpeechConfig.RATE rate)
	{	
		SpeechConfig.setSampleRate(rate);
	}
	
	public ConcurrentLinkedQueue<byte[]> getAudioQueue() 
	{
		synchronized (syncLock)
		{
			return audioQueue;
		}
	}
	
	public int getDownflow(boolean request_downflow) 
	{
		int value = 0;
		synchronized (syncLock)
		{
			// true queries the engine for its "downflow" value, false reads the counter kept on
			// RecognitionSession; getUpflow follows the same rule.
			if (request_downflow)
				value = RecognitionEngine.getIntValue("downflow");
			else
				value = RecognitionSession.downflow;
		}

		return value;
	}
	
	public int getUpflow(boolean request_upflow)
	{
		int value = 0;

		synchronized (syncLock)
		{
			if (request_upflow)
				value = RecognitionEngine.getIntValue("upflow");
			else
				value = RecognitionSession.upflow;
		}

		return value;
	}
}
