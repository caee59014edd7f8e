/*
 * Runs a fling on a TextDraw: fling starts its Scroller and posts this runnable. Every 50 ms run
 * scrolls the content by that frame's change in y. When the change reaches zero it prefetches
 * pages and sends message 1 to the scroll handler.
 */
package com.nd.android.pandareader.bookread.text.textpanel;

final class FlingRunnable implements Runnable{
	private int lastY;
	private boolean firstStep;
	int direction;
	final TextDraw draw;
	private FlingRunnable(TextDraw context){
		this.draw=context;
		firstStep=true;
	}
	FlingRunnable(TextDraw context,byte unused){
		this(context);
	}
	public final void fling(int velocityY){
		if(velocityY==0){
			return;
		}
		direction=velocityY>0?1:-1;
		draw.removeCallbacks(this);
		// Negative speeds count down from Integer.MAX_VALUE and positive ones up from 0, so y
		// stays within the Scroller's 0..MAX_VALUE range.
		lastY=velocityY<0?(Integer.MAX_VALUE):0;
		draw.scroller.fling(0,lastY,0,velocityY,0,0,0,Integer.MAX_VALUE);
		draw.post(this);
		firstStep=true;
	}
	@Override
	public final void run(){
		if(!this.draw.flinging){
			return;
		}
		this.draw.scroller.computeScrollOffset();
		int _y=this.draw.scroller.getCurrY();
		// If the first frame has not moved, y is nudged by one so the fling starts; e.g. lastY 0
		// and y 0 give y 1, a 1 pixel scroll.
		if((_y==0||lastY==_y)&&firstStep){
			firstStep=false;
			_y=_y==0?1:_y-1;
		}
		firstStep=false;
		int _yDiff=lastY-_y;
		if(_yDiff!=0){
			if(this.draw.checkBoundary(-_yDiff,false)){
				return;
			}
			this.draw.scrollContent((float)-_yDiff);
			lastY=_y;
			this.draw.postDelayed(this,50);
			return;
		}
			if(direction==1){
				if(this.draw.scrollY<(-this.draw.getHeightBefore(2))){
					draw.loadNextAsync(draw.scrollHandler);
				}
			}else if(direction==-1){
				if(this.draw.scrollY>(-this.draw.getHeightBefore(2))){
					this.draw.loadPagesAsync(2,this.draw.scrollHandler);
				}
			}
		this.draw.needRedraw=(false);
		this.draw.stopScrolling();
		this.draw.scrollHandler.sendEmptyMessage(1);
		return;
	}
    }
