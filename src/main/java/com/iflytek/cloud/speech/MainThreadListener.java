/*
 * Relays recognizer callbacks from whatever thread raises them to the main thread: each callback
 * is turned into a Message with its own code and posted to a ListenerHandler on the main looper.
 * Codes are 0 for an error, 1 for volume, 2 for begin, 3 for end of speech, 4 for results and 5
 * for cancel. Before posting, the begin, end, error and result callbacks also update timing fields
 * on the shared Recognizer and feed PerfLogger. The error path also copies the session's audio
 * queue onto the recognizer and can write it to a file.
 */
package com.iflytek.cloud.speech;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.cloud.Setting;
import com.iflytek.cloud.core.recognition.RecognitionSession;
import com.iflytek.cloud.core.util.FileUtil;
import com.iflytek.cloud.core.util.Logger;
import com.iflytek.cloud.core.util.PerfLogger;

import java.util.ArrayList;

/**
 * Forwards recognizer callbacks to the main thread through a handler.
 */
final class MainThreadListener implements RecognizerListener
{
	private Handler handler;
	final Recognizer recognizer;
	
	RecognizerListener listener = null;
		
	public MainThreadListener(Recognizer recognizer, RecognizerListener listener)
	{
		this.recognizer = recognizer;

		// The handler is bound to the main looper, so every message sent below is handled there
		// later rather than on the calling thread.
		handler = new ListenerHandler(this, Looper.getMainLooper());
		
		this.listener = listener;
	}

	@Override
	public final void onBeginOfSpeech()
	{
		Logger.log("onBeginOfSpeech");
		
		PerfLogger.mark("start record", true);
		// Marks the start of speech; onResult measures the first-result delay from this value.
		recognizer.recordTime = SystemClock.elapsedRealtime();
		Message message = handler.obtainMessage(2,
				0, 0, null);
		handler.sendMessage(message);
	}

	@Override
	public final void onEndOfSpeech()
	{
		PerfLogger.mark("end record", false);
		// Overwrites the begin time, so a first result that arrives after this point is timed from
		// the end of speech.
		recognizer.recordTime = SystemClock.elapsedRealtime();
		
		Message message = handler.obtainMessage(3, 0, 0,
				null);
		handler.sendMessage(message);
	}

	@Override
	public final void onError(SpeechError speechError)
	{
		// Stores the session's audio queue on the recognizer so getAudioQueue can return it after
		// the session fails or ends; this cast requires the session to be a RecognitionSession.
		recognizer.audioQueue = ((RecognitionSession) recognizer.session).getAudioQueue();
		
		// Save the recorded audio when an output path was configured
		String audioPath = recognizer.session.getParams().getString("aap");
		if (!TextUtils.isEmpty(audioPath)) 
		{
			FileUtil.saveAudio(recognizer.audioQueue, audioPath);
		}

		PerfLogger.mark("session end", true);
		PerfLogger.save(recognizer.context, "iat_");
		
		Message message = handler.obtainMessage(0,
				speechError);
		handler.sendMessage(message);
	}

	@Override
	public final void onResult(ArrayList<RecognizerResult> recognizerResult, boolean isLast)
	{
		if (Setting.logEnabled)
		{
			// A delay of 0 means no result has been timed yet, so only the first result of a
			// session is measured; for example, a recordTime of 1000 ms and a first result at 1800
			// ms give 800.
			if (0 == recognizer.firstResultDelay) 
			{
				recognizer.firstResultDelay = SystemClock.elapsedRealtime()
						- recognizer.recordTime;
				PerfLogger.recordDelay(recognizer.firstResultDelay);
			}
			
			for (int i = 0; i < recognizerResult.size(); i++)
			{
				if (!isLast)
				{
					PerfLogger.log("result arrived:", recognizerResult.get(i).text);
				}
				else
				{
					PerfLogger.log("all result arrived:", recognizerResult.get(i).text);
				}
			}
		}

		// arg1 carries the isLast flag as 1 or 0, because a Message can only carry ints and a
		// single object.
		Message message = handler.obtainMessage(
				4, isLast ? 1 : 0, 0, recognizerResult);
		handler.sendMessage(message);
	}

	@Override
	public final void onVolumeChanged(int volume)
	{
		Message message = handler.obtainMessage(
				1, volume, 0, null);
		handler.sendMessage(message);
	}

	@Override
	public final void onCancel()
	{
		Message message = handler.obtainMessage(5);
		handler.sendMessage(message);
	}
}
