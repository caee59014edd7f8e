package com.nd.android.pandareader.bookread.text.textpanel;

import android.os.Handler;

final class PageLoadThread extends Thread{
	private final int startIndex;
	/**
	 * Notified with message 1 once loading has finished.
	 */
	private final Handler handler;
	final TextDraw draw;
	PageLoadThread(TextDraw draw){
		super();
		this.draw=draw;
		this.startIndex=1;
		this.handler=null;
	}
	@Override
	public final void run(){
		if(draw.layouting){
			return;
		}
		// Layout flag is set and cleared under pageLock; the unlocked check above only skips a run
		// when a layout is already in progress.
		synchronized(draw.pageLock){
			draw.layouting=true;
			draw.loadFrom(startIndex);
			draw.layouting=false;
		}
		// Handler is always null from this constructor, so no message is sent.
		if(this.handler!=null){
			this.handler.sendEmptyMessage(1);
		}
	}
}
