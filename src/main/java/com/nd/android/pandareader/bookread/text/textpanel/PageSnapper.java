/*
 * Turns one page on a TextDraw in the given direction. In book format 0, start works out the
 * target scroll position with computeTarget and posts this runnable. The runnable moves scrollY by
 * step each frame, loading pages near either end and notifying the handlers, until distance is
 * covered; then it settles on the target and prefetches. In book format 1, start instead shifts
 * the page slots and loads the new slot at once under pageLock, then refreshes and redraws.
 */
package com.nd.android.pandareader.bookread.text.textpanel;

import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareaderlib.log.Logger;

final class PageSnapper implements Runnable{
	private int step;
	private int travelled;
	private int distance;
	int delta;
	int direction;
	final TextDraw draw;
	private PageSnapper(TextDraw context){
		this.draw=context;
		this.delta=Integer.MAX_VALUE;
	}
	PageSnapper(TextDraw context,byte unused){
		this(context);
	}
	/**
	 * Finds the target scrollY one page away, less one line of overlap in vertical scroll mode,
	 * then corrects it by the line offset that the page under it reports. E.g. scrollY -1000,
	 * pageHeight 800, textSize 30 and lineSpacing 10 with reverse give offset -1760 before that
	 * correction.
	 */
	private int computeTarget(boolean reverse){
		float offset=0.0F;
		int scrollTarget=0;
		if(this.draw.pages==null){
			Logger.error("error ");
			return this.draw.contentBottom;
		}
		if(reverse){
			offset=this.draw.scrollY-this.draw.pageHeight;
			if(this.draw.setting.isVerticalScroll()){
				offset+=(this.draw.textSize+this.draw.lineSpacing);
			}
		}else{
			offset=this.draw.scrollY+this.draw.pageHeight;
			if(this.draw.setting.isVerticalScroll()){
				offset-=(this.draw.textSize+this.draw.lineSpacing);
			}
		}
		if(reverse||this.draw.pageHeight<-this.draw.scrollY){
			PageLocation l=this.draw.getPageAt(offset,false);
			if(l.index>=this.draw.pages.size()){
				scrollTarget=(int)this.draw.contentBottom;
			}else{
				TextPage page=this.draw.pages.get(l.index);
				scrollTarget=(int)(offset-(page.getOffsetY(l.offset,this.draw.setting.getIndentMode(),this.draw.textSize+this.draw.lineSpacing,this.draw.textSize)-l.offset*1.0F));
			}
		}else{
			scrollTarget=this.draw.atEnd?(int)(-this.draw.scrollY):(int)offset;
		}
		return scrollTarget;
	}
	public final void start(int direction){
		if(direction==-1&&this.draw.checkBoundary(-5.0F,true)){
			return;
		}else if(direction==1&&this.draw.checkBoundary(5.0F,true)){
			return;
		}
		this.direction=direction;
		int i=0;
		// The i <= 0 condition allows at most one 100 ms sleep, so start waits briefly for a
		// fling, relayout or finished scroll and then goes on regardless.
		while((this.draw.flinging||this.draw.relayouting||this.draw.scrollFinished)&&i<=0){
			i++;
			try{
				Thread.sleep(100L);
			}catch(Exception e){
				Logger.error(e);
			}
		}
		if(this.draw.setting.getBookFormat()==0){
			this.draw.resetMode();
			if(this.direction==1){
				this.draw.totalHeight=computeTarget(true);
			}else{
				this.draw.totalHeight=computeTarget(false);
			}
			delta=draw.totalHeight-(int)this.draw.scrollY;
		}
		this.draw.turning=(true);
		this.draw.removeCallbacks(this);
		switch(this.draw.setting.getBookFormat()){
		case 0:
			distance=(-delta);
			if(this.draw.setting.smoothScroll){
				// Smooth scroll splits the distance into fifths; e.g. 803 gives steps of 160 with
				// a final step of 3, and a distance under 5 in size moves in one step. Otherwise
				// one step covers all but direction, and run clamps the rest.
				step=distance/5;
				if(this.step==0){
					this.step=distance;
				}
			}else{
				this.step=distance/1-this.direction;
			}
			this.travelled=0;
			this.draw.post(this);
			break;
		case 1:
			this.draw.scrollOffset=this.direction;
			synchronized(this.draw.pageLock){
				// With flip animation and no pending scroll, the renderer's direction (1 back, 2
				// forward) chooses the shift. start then returns without the refresh below,
				// leaving turning set.
				if(this.draw.setting.isFlipAnimated()&&!this.draw.pendingScroll){
					int state=this.draw.flipRenderer.getDirection();
					if(state==1){
						draw.shiftBackward();
						draw.loadPrevSlot();
					}else if(state==2){
						draw.shiftForward();	
						draw.loadNextSlot(3);
					}
					return;
				}else{
					switch(draw.scrollOffset){
					case(-1):
						draw.shiftBackward();
						draw.loadPrevSlot();
						break;
					case 1:
						draw.shiftForward();	
						draw.loadNextSlot(3);
						break;
					default:
						break;
					}
				}
			}
			this.draw.refreshPages();
			draw.relayoutVisiblePages();
			this.draw.releaseTempPages();
			draw.turning=false;
			this.draw.setPercentInvalidate();
			this.draw.postInvalidate();
			break;
		}
		return;
	}
	@Override
	public final void run(){
		// Done: since distance is scrollY less totalHeight, scrollY now is, or is set to,
		// totalHeight. Pages are then prefetched on the side moved toward, and the scroll handler
		// gets message 1.
		if(Math.abs(travelled)>=Math.abs(distance)){//if travel distance reached,go to animation end
			if(draw.turning){
				PageLocation l=null;
				try{
					l=draw.getPageAt(draw.scrollY,false);
				}catch(Exception e){
					this.draw.stopScrolling();
					return;
				}
				if(draw.loadComplete&&l.index>=draw.pages.size()){
					this.draw.stopScrolling();
					return;
				}
				this.draw.scrollY=(this.draw.totalHeight);
				draw.turning=false;
			}
			if(this.draw.pages!=null){
				if(direction==1){
					if(this.draw.scrollY<(-this.draw.getHeightBefore(2))){
						this.draw.loadNextAsync(this.draw.scrollHandler);
					}
				}else if(direction==-1){
					if(this.draw.scrollY>(-this.draw.getHeightBefore(2))){
						this.draw.loadPagesAsync(2,this.draw.scrollHandler);
					}
				}
				if(!ActivityStack.isAppOnTop()){
					draw.needRedraw=false;
				}
				this.draw.stopScrolling();
				this.draw.scrollHandler.sendEmptyMessage(1);
			}else{
				this.draw.stopScrolling();
				return;
			}
			return;
		}
		// The last step is cut to what remains, so travelled never passes distance.
		if(Math.abs(travelled+this.step)>Math.abs(distance)){
			this.step=distance-travelled;
		}
		int i=this.step;
		if(this.draw.pages==null||this.draw.pages.size()==0){
			// With no pages only the tool handler hears of the move: 5 for a step below -4, and 1
			// for a step above 4.
			if(i<-4){
				this.draw.toolHandler.sendEmptyMessage(5);
			}
			if(i>4){
				this.draw.toolHandler.sendEmptyMessage(1);
			}
		}else{
			if(i>0){
				if(!this.draw.reachedEnd){
					if(i>4){
						draw.toolHandler.sendEmptyMessage(-5);
					}
					if(this.draw.isAtBottom()){
						if(i>4){
							this.draw.scrollHandler.sendEmptyMessage(1);
						}
					}else{
						this.draw.scrollY=(this.draw.scrollY-i);
						if(draw.loadComplete){
							this.draw.scrollHandler.sendEmptyMessage(0);
						}else{
							// Forward, while loading is not complete: pages are prefetched within
							// two pages of the end. The scroll stops at the top of the last page
							// and marks reachedEnd, so further forward steps do nothing.
							if((int)this.draw.scrollY<=-draw.getHeightBefore(this.draw.pages.size()-2)
									&&!this.draw.relayouting){
								draw.loadNextAsync(null);
							}
							if(this.draw.getCurrentPageIndex()==draw.pages.size()-1){
								this.draw.scrollY=(-this.draw.getHeightBefore(draw.pages.size()-1));
								this.draw.turning=false;
								this.draw.reachedEnd=true;
							}else{
								this.draw.scrollHandler.sendEmptyMessage(0);
							}
						}
					}
				}
			}else if(i<0){
				this.draw.reachedEnd=false;
				if(i<-4){
					draw.toolHandler.sendEmptyMessage(-1);
				}
				// Backward: when atEnd and scrollY has reached the first page's start, it is
				// clamped there and turning ends. Otherwise scrollY moves, and within the first
				// two pages' height, while not relayouting, the two earlier pages are loaded
				// unless atEnd.
				if(this.draw.scrollY>=(-this.draw.pages.first().getStartY())
						&&this.draw.atEnd){
					this.draw.scrollY=(-this.draw.pages.first().getStartY());
					this.draw.turning=false;
				}else{
					this.draw.scrollY=(this.draw.scrollY-i);
					if(this.draw.scrollY>=(-this.draw.getHeightBefore(2))
							&&!this.draw.relayouting){
							if(this.draw.atEnd){
								this.draw.scrollHandler.sendEmptyMessage(0);
							}else{
								this.draw.loadPagesAsync(2,null);
								this.draw.scrollHandler.sendEmptyMessage(0);
							}
					}else if(this.draw.scrollY>=(-this.draw.getHeightBefore(1))){
						if(this.draw.atEnd){
							this.draw.scrollHandler.sendEmptyMessage(0);
						}
					}else{
						this.draw.scrollHandler.sendEmptyMessage(0);
					}
					
				}
			}
		}
		travelled+=this.step;
		if(this.step!=0){
			this.draw.post(this);
		}
	}
}
