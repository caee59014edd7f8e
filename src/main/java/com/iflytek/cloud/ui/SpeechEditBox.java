/*
 * Draws one animated frame at a time. Each show method reuses or first builds a warning, dot,
 * connecting or recording frame, makes it currentFrame and restarts the RedrawHandler loop. draw
 * paints currentFrame across the whole view before the normal View drawing. updateVolume feeds
 * levels to the recording frames that exist, and a touch stops the current frame. A failure while
 * building a frame is printed and leaves currentFrame null, so nothing is painted.
 */
package com.iflytek.cloud.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.cloud.common.util.HtmlFormatter;

public class SpeechEditBox extends View {
	
	/**
	 * Package-visible so RedrawHandler can restart it; null paints nothing.
	 */
	FrameAnimation currentFrame;
	private FrameAnimation connectingFrame;
	private DotFrameAnimation dotFrame;
	private TextErrorDrawable warningFrame;
	private FrameAnimator recordingFrame;
	private RecordingWaveDrawer volumeFrame;
	/**
	 * Created with no Looper argument, so it binds to the constructing thread's looper and redraws
	 * run on that thread.
	 */
	Handler handler = new RedrawHandler(this);

	public SpeechEditBox(Context context) {
		super(context);
	}

	public SpeechEditBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpeechEditBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void showDotFrame() {
		try {
			if (dotFrame == null) {
				dotFrame = new DotFrameAnimation(ResourceHelper.getInstance()
						.getDrawable(getContext(), "drawabledotnomal"), ResourceHelper
						.getInstance().getDrawable(getContext(), "drawabledothightlight"));
			}
			// The cached instance is reset through recycle each time it is shown.
			dotFrame.recycle();
			currentFrame = dotFrame;
		} catch (Exception e) {
			e.printStackTrace();
			currentFrame =  null;
		}
		// Clearing any pending message 1 first keeps a single redraw loop when show methods are
		// called repeatedly.
		handler.removeMessages(1);
		handler.sendEmptyMessage(1);
	}
	
	/**
	 * Each recording frame already built gets the level and queues a redraw; before any is built
	 * the call does nothing.
	 */
	public void updateVolume(int volume) {
		if (volumeFrame != null) {
			volumeFrame.setLevel(volume);
			handler.sendEmptyMessage(1);
		}
		if (recordingFrame != null) {
			recordingFrame.selectFrame(volume);
			handler.sendEmptyMessage(1);
		}
	}

	public void showWarning(String message) {
		try {
			// Built once; later warnings change only the text.
			if (warningFrame == null) {
				warningFrame = new TextErrorDrawable(ResourceHelper.getInstance()
						.getDrawable(getContext(), "drawablewarning"));
				warningFrame.setTextSize(HtmlFormatter.toPixelSize(getContext(),ResourceHelper
						.getInstance().getFontSize(getContext(), "fontsizeerror")));
			}
			warningFrame.setText(message);
			currentFrame = warningFrame;
		} catch (Exception e) {
			e.printStackTrace();
			currentFrame = null;
		}
		handler.removeMessages(1);
		handler.sendEmptyMessage(1);
	}

	public void showRecordingFrame() {
		try {
			if (ResourceHelper.getInstance().getRecordingFrameStyle("recordingframestyle") == 
					"recordingframestyledefault") {
				if (recordingFrame == null) {
					recordingFrame = new FrameAnimator(ResourceHelper
							.getInstance().getWaveDrawables(getContext()));
				}
				recordingFrame.selectFrame(0);
				currentFrame = recordingFrame;
			} else {
				if (volumeFrame == null) {
					volumeFrame = new RecordingWaveDrawer();
				}
				volumeFrame.setLevel(0);
				currentFrame = volumeFrame;
			}
		} catch (Exception e) {
			e.printStackTrace();
			currentFrame = null;
		}
		handler.removeMessages(1);
		handler.sendEmptyMessage(1);
	}
	
	public void showConnectingFrame() {
		try {
			// The style is read only on first use, and the frame built then is kept for every
			// later call.
			if (connectingFrame == null) {
				
				String frameStyle = ResourceHelper.getInstance().getConnectingFrameStyle("connectingframestyle");
				if(frameStyle == "connectingframestyledefault"){
						connectingFrame = new ConnectingAnimation(ResourceHelper
								.getInstance().getDrawable(getContext(), "drawablepen"));
				}else if(frameStyle == "connectingframestylerotate"){
					connectingFrame =  new RotatingDrawableAnimation(ResourceHelper
							.getInstance().getDrawable(getContext(), "connectingframestylerotate"));
				}else{
					connectingFrame = new FrameDrawableAnimation(ResourceHelper
							.getInstance().getConnectDrawables(getContext()), ResourceHelper
							.getInstance().getAnimationSpeed(getContext(), "connectinganimationspeed"));
				}
			}
			connectingFrame.recycle();
			currentFrame = connectingFrame;
		} catch (Exception e) {
			e.printStackTrace();
			currentFrame = null;
		}
		handler.removeMessages(1);
		handler.sendEmptyMessage(1);
	}
	
		
	@Override
	public void draw(Canvas canvas) {
		if (currentFrame != null) {
			// Bounds are rebuilt on each draw, so the frame follows changes to the view's size.
			Rect bounds = new Rect(0, 0, getWidth(), getHeight());
			currentFrame.draw(canvas, bounds);
		}
		super.draw(canvas);
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch stops the current animation; the next show call or redraw message starts it
		// again.
		if (currentFrame != null){
			currentFrame.stop();
		}
		return super.onTouchEvent(event);
	}
}
