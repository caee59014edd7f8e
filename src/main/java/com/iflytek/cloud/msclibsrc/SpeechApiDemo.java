/*
 * Activity that drives each speech SDK feature from a button. onCreate registers this activity as
 * every button's click listener and builds the recognizer, synthesizer and upload dialogs, the
 * login user and the voiceprint manager; onClick then dispatches by view id. The constructor
 * creates the listeners, each holding a back reference to this activity, and they report into
 * demo_text, the shared toast or the alternating list. Listeners pass state to later clicks
 * through package fields: UploadListener replaces gid, which the grammar button reads, and
 * SpeechVerifyListener stores verifyId, which the verify button sends.
 */
package com.iflytek.cloud.msclibsrc;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.iflytek.cloud.Setting;
import com.iflytek.cloud.core.util.Logger;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechSearcher;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.speech.SynthesizerPlayer;
import com.iflytek.cloud.speech.SynthesizerPlayerListener;
import com.iflytek.cloud.speech.Recognizer;
import com.iflytek.cloud.speech.VerifyListener;
import com.iflytek.cloud.speech.VoiceprintManager;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.cloud.ui.SynthesizerDialog;
import com.iflytek.cloud.ui.SynthesizerDialogListener;
import com.iflytek.cloud.ui.UploadDialog;
import com.nd.android.wscc.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Demo screen for the speech SDK. Every button goes through onClick by view id, and results land
 * in the demo_text EditText and the list below it.
 */
public class SpeechApiDemo extends Activity implements View.OnClickListener {
	
	/**
	 * 开发者在集成过程中请替换为开发者在网站上申请的appId
	 */
	public final String appId = "YOUR_APPID";
	
	/**
	* 语音识别使用
	*/
	//语法文件id
	private String grammar = null;
	//上传关键词后返回的语法id
	String gid = "\\\\192.168.72.37\\usr_gr/masr_007db_046244-03-21_19-07-51-696.abnf"; 
	
	/**
	 * Builds a comma-separated list in array order, adding a comma only when text already exists.
	 * For {"a","b"}: j=0 gives "a", j=1 adds "," then "b", so the result is "a,b". A leading empty
	 * element gets no comma, and an empty array gives "".
	 */
	private String join(String[] list) {
		String word = "";
		for(int j = 0; j < list.length; j++) {
			if(j != 0 && !TextUtils.isEmpty(word)) {
				word += ","; //每个词用“,”隔开
			}
			word += list[j];
		}
		return word;
	}
	
	/**
	 * Package-visible because DialogRecognizerListener reads this dialog's flow byte counts in
	 * onEnd.
	 */
	RecognizerDialog recognizerDialog;
	/**
	 * Package-visible because DialogSynthesizerListener reads this dialog's flow byte counters.
	 */
	SynthesizerDialog synthesizerDialog;
	private UploadDialog uploadDialog;
	/**
	 * Set to "sms" by the dictation button and to null by the grammar button before each setEngine
	 * call.
	 */
	private String engineType = "sms"; //识别引擎类型
	private RecognizerDialogListener recognizerDialogListener;
	private SynthesizerDialogListener synthesizerDialogListener;
	
	/**
	 * Created once in onCreate and reused by the listeners through setText and show, so it is null
	 * until onCreate runs.
	 */
	Toast toast ;

	
	/**
	 * 以下是语音合成的设置项
	 */
	private String params = null;
	/**
	 * Shared by train and verify, so both flows report through the same callbacks.
	 */
	VerifyListener verifyListener;
	SpeechListener searchListener;
	private SynthesizerPlayerListener synthesizerPlayerListener;

	/**
	 * 用户登录
	 */
	private SpeechUser speechUser = null;
	
	/**
	 * 声纹识别的设置项
	 */
	private VoiceprintManager voiceprintManager;
	
	/**
	 * Starts empty and is overwritten by SpeechVerifyListener.onError when a result arrives with
	 * no error; the verify button sends whatever value is current.
	 */
	String verifyId="";
	
	private ListView listView;
	/**
	 * Filled by appendSemantics and cleared by DialogRecognizerListener at the start of each
	 * result batch.
	 */
	AlternatingAdapter adapter;
	
	/**
	 * 构造函数
	 */
	public SpeechApiDemo() {
		// Each listener constructor only stores this reference, so creating them before onCreate
		// touches no views.
		verifyListener = new SpeechVerifyListener(this);
		searchListener = new TextListener(this);
		synthesizerPlayerListener = new PlayerListener(this);
		synthesizerDialogListener = new DialogSynthesizerListener(this);
		recognizerDialogListener = new DialogRecognizerListener(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		// All thirteen buttons share this activity as their click listener; these ids must match
		// the cases in onClick.
		findViewById(2131034113).setOnClickListener(this);
		findViewById(2131034114).setOnClickListener(this);
		findViewById(2131034115).setOnClickListener(this);
		findViewById(2131034116).setOnClickListener(this);
		findViewById(2131034117).setOnClickListener(this);
		findViewById(2131034118).setOnClickListener(this);
		findViewById(2131034119).setOnClickListener(this);
		findViewById(2131034121).setOnClickListener(this);
		findViewById(2131034122).setOnClickListener(this);
		findViewById(2131034123).setOnClickListener(this);
		findViewById(2131034120).setOnClickListener(this);
		findViewById(2131034124).setOnClickListener(this);
		findViewById(2131034125).setOnClickListener(this);
		listView = (ListView) findViewById(2131034126);
		adapter = new AlternatingAdapter(this);
		// 设置adapter
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new IgnoredItemClickListener(this));
		
		//设置是否显示log
		Setting.showLogcat(true);
		//设置log文件，调试使用
		Setting.saveLogFile(Setting.LOG_LEVEL.all, "/sdcard/msc/msc.log");
		Setting.checkNetwork(true);

		// The dialogs get their listeners right away, before any button can show them.
		recognizerDialog = new RecognizerDialog(this, "appid=" + appId);
		synthesizerDialog = new SynthesizerDialog(this, "appid=" + appId);
		uploadDialog = new UploadDialog(this);
		recognizerDialog.setListener(recognizerDialogListener);
		synthesizerDialog.setListener(synthesizerDialogListener);
		recognizerDialog.showErrorView(true, true);
		
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

		speechUser = SpeechUser.getUser();

		voiceprintManager = VoiceprintManager.createInstance(this, "appid=" + appId);
	}

	@Override
	public void onClick(View v) {
		String playText;
		// Each case matches a button registered in onCreate; any other id reaches default and does
		// nothing.
		switch (v.getId()) {
			case 2131034113:
				((EditText) findViewById(R.id.demo_text)).setText(null);// 清空显示内容
				// Dictation uses engine "sms" with a null grammar, overwriting whatever the
				// grammar button left in engineType and grammar.
				engineType = "sms";
				grammar = null;
		        recognizerDialog.setEngine(engineType, "eos=2000,aap=/sdcard/asr.pcm", grammar);
				recognizerDialog.show();
				break;
			
			/* 语音合成使用 */
		    case 2131034114:
		    {
		        // Speaks the current field text (null-safe) with a newly created player. params is
		        // a shared field, so this also overwrites the value the grammar button set.
		        playText = null;
		        params = "dog=1";
		        EditText et = (EditText) findViewById(R.id.demo_text);
		        CharSequence cs = et.getText();
		        playText = cs == null ? null : cs.toString();
		        
		        String id = appId;
		        String param = "appid=" + id;
		        SynthesizerPlayer spe = SynthesizerPlayer.createSynthesizerPlayer(this, param); 
		        spe.setVoiceName("xiaoyan");
		        spe.setSpeed(50);
		    	spe.playText(playText,params,synthesizerPlayerListener);
		        
		        break;
		    }
		    case 2131034115:
			{
				recognizePcmFile();
				break;
			}
		    
		    /* 上传关键词列表 */
			case 2131034116: {
				UploadListener listener = new UploadListener(this);
				// The key words come from a string array resource, are joined with commas and sent
				// as UTF-8. The reply arrives in UploadListener, which replaces gid.
				String keyList = join(getResources().getStringArray(R.anim.cycleinterpolator));
				try {
					uploadDialog.setListener(listener);
					uploadDialog.setContent("keys", keyList.getBytes("utf-8"), "sub=asr,dtt=keylist");
					uploadDialog.show();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			}

			/* 语音识别使用 */
			case 2131034117: {
				((EditText) findViewById(R.id.demo_text)).setText(null);// 清空显示内容
				// Grammar recognition uses a null engine type and null params with gid as the
				// grammar, so it uses the last uploaded grammar id or the initial value.
				engineType = null;
				Logger.debug("GID=" + gid);
				grammar = gid;
				params = null;
				((EditText) findViewById(R.id.demo_text)).setText(null);// 清空显示内容
				recognizerDialog.setEngine(engineType, params, grammar);
				recognizerDialog.show();
				break;
			}
			case 2131034118: {
				// Sends the current field text as the query; TextListener appends the returned
				// bytes to the same field.
				SpeechSearcher searcher = new SpeechSearcher();
				searcher.searchText(this, searchListener, null, getInputText());
				break;
			}

			/* 登录 */
			case 2131034119: {
				LoginListener listener = new LoginListener(SpeechApiDemo.this);
				speechUser.login(SpeechApiDemo.this, null, null, "appid=" + appId, listener);
				break;
			}
			case 2131034120: {
				// Logout is attempted only when logged in; otherwise a message is shown instead.
				if(speechUser.getLoginState() == SpeechUser.Login_State.Unlogin){
					setInputText("未登陆!");
				} else {
					setInputText("注销=" + speechUser.logout());
				}
				break;
			}
			
			
			/* 声纹识别 */
			
			case 2131034121: {
				CommonListener cbk = new CommonListener(this);
				setInputText("");
				// The field is cleared first, so CommonListener's entries or error replace any
				// earlier text.
				voiceprintManager.queryEntries(this, cbk, "0");
				break;
			}
			case 2131034122: {
				setInputText("");
				// Training and verification share verifyListener. A callback that ends with a
				// result and no error sets verifyId for the next verify click.
				voiceprintManager.train(null, "ptid=0,pwdt=0" , verifyListener);
				break;
			}
			case 2131034123: {
				setInputText("");
				// Sends verifyId from the last successful verify callback, or the empty string if
				// none has arrived yet.
				voiceprintManager.verify(verifyId, null, verifyListener);
				break;
			}
			
			case 2131034124: {
				voiceprintManager.cancelVerify();
				break;
			}
			case 2131034125: {
				startActivity(new Intent(this,MscDemo.class));
				break;
			}
			default:
				break;
		}
	}
/**
 * 识别pcm文件
 */
	public void recognizePcmFile() {
		//pcm音频格式  
		//demo输入路径为:sdcard/test.pcm  
		ConcurrentLinkedQueue<byte[]> queue = new ConcurrentLinkedQueue<byte[]>();
		
		byte[] buffer;
		FileInputStream in = null;
		int count = 0;
		long length = 0;
		try {
			in = new FileInputStream("/sdcard/test.pcm");
			do {
				// A new 4800-byte array (14400/3) is made for each read because the queue keeps a
				// reference to each array; reusing one buffer would make every queued entry the
				// same array.
				buffer = new byte[14400/3];
				count = in.read(buffer, 0, buffer.length);
				
				// The loop stops at the first read returning 0 or -1 (end of file). length counts
				// only the bytes actually read and is used just for the log.
				if(count > 0) {
					length += count;
					queue.add(buffer);
				}
			} while(count > 0);
			in.close();
			
			Logger.debug("test.pcm size = " + length);
		} catch (Exception e) {
			// On a missing file or a read error, the error is logged and no recognition is started.
			e.printStackTrace();
			if(null != in) {
				try {
					in.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			return;
		}
		
		// Recognition starts only after the whole file has been queued in memory.
		Recognizer recognizer = Recognizer.getInstance();
		Logger.debug("Buffer size = " + queue.size());
		recognizer.recognizePcm(null, queue, "poi", null, null);
	}
	
	/**
	 * 设置文本框信息
	 */
	public void setInputText(String text) {
		((EditText) findViewById(R.id.demo_text)).setText(text);
	}

	/**
	 * 获取文本框输入内容
	 */
	public String getInputText() 
	{
		// Returns the field's current text; SpeechSearcher uses it as the search query.
		return ((EditText) findViewById(R.id.demo_text)).getText().toString();
	}

	// 显示语义结果
    void appendSemantics(RecognizerResult s)
    {
    	// Each semantic map in the result becomes one list row, with its values joined by newlines
    	// in HashMap iteration order, which is unspecified. For values "x" and "y" the row is
    	// "x\ny" because the trailing newline is removed; an empty map adds an empty row.
    	for(int i=0;i<s.semanteme.size();i++)
    	{
    		HashMap<String,String>  h = s.semanteme.get(i);
    		StringBuilder sem = new StringBuilder();
        	for (Map.Entry<String, String> entry : h.entrySet()) {
        		sem.append(entry.getValue()); // 获取value
        		sem.append('\n');
        	}
        	if ( sem.length() > 0 )
        		sem.deleteCharAt(sem.length()-1);
        	adapter.add(sem);
    	}
    }

	@Override
	protected void onDestroy() {
				// Releases the three dialogs created in onCreate before the base class finishes
				// destruction.
				recognizerDialog.Destory();
				synthesizerDialog.Destory();
				uploadDialog.Destory();
				super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

}
