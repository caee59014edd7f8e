/*
 * Main-thread dispatcher for chapter loading and paid-chapter results in the reader. Every message
 * first hides the waiting indicator, clears isLoading and the page view's waiting state, and may
 * be swapped for a message parked in pendingMessage. The codes move to the next chapter, open a
 * downloaded or paid chapter, show a loading dialog, re-request a chapter with a pay flag, wait
 * for readiness, or show error toasts. Codes 1 and 8 either open the chapter at once or park the
 * message and start a page flip. The parked message is then handled in place of whichever message
 * arrives next.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nd.android.pandareader.bookread.text.textpanel.PendingMessage;
import com.nd.android.pandareader.chapterdownload.DownloadResult;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.novelzone.ChapterLoader2;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

final class TextViewerHandler extends Handler {
    final TextViewerActivity activity;

    TextViewerHandler(TextViewerActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        boolean _isDrawBeautifyOpen;

        int iPayFlag;
        // This reset runs for every code, including codes that do nothing else.
        this.activity.hideWaiting();
        this.activity.isLoading = false;
        if(this.activity.textDraw !=null){
            this.activity.textDraw.setWaiting(false);
        }
        // A message parked by an earlier page turn replaces the incoming one once, so the deferred
        // chapter open is replayed before anything else.
        if (this.activity.pendingMessage != null && this.activity.pendingMessage.getMessage() != null) {
            msg = this.activity.pendingMessage.getMessage();
            this.activity.pendingMessage = null;
        }
        // Codes not listed here get only the reset above.
        switch (msg.what) {
            // Code -1 reloads the current chapter and then falls through into the next-chapter
            // logic of -2.
            case -1:
                TextViewerActivity.reloadReader(this.activity); // 重新加载当前章节
            case -2:
                boolean nextChapter = false;
                // With a next chapter and a view that can auto flip, the view starts flip 2.
                // Otherwise gotoNextChapter is tried, and the slide-in transition is applied only
                // if it returns true. nextChapter is always false here.
                if (this.activity.hasNextChapter() && this.activity.textDraw != null
                        && this.activity.textDraw.canAutoFlip()) {
                    this.activity.textDraw.startFlip(2);
                } else if (this.activity.gotoNextChapter(nextChapter, 0)) {
                    this.activity.applyExitTransition(R.anim.in_from_right);
                }
                break;
            case 1:
                // For code 1, obj is a ReWardState whose content names the chapter file and whose
                // coin amount and flags decide how that file is opened.
                ReWardState rewardState = (ReWardState) msg.obj;
                int _tmp = rewardState.getCoinAmount();
                // The chapter opens at once if the hint is enabled for this coin amount, there is
                // no view, the view can't auto flip, or the state isn't loading. Otherwise the
                // message is parked below.
                if (this.activity.isHintEnabled(rewardState.getCoinAmount()) || this.activity.textDraw == null || !this.activity.textDraw.canAutoFlip() || !rewardState.isLoading()) {
                    this.activity.savedChapterIndex = this.activity.chapterIndex;
                    String _fileName = rewardState.getContent();
                    boolean _saveCurDir = rewardState.isChecked();
                    // With key_primeval_url in the intent, the chapter opens with a pay flag: -2
                    // when accepted, -1 when rejected while loading, 0 otherwise. Without it, a
                    // plain openFile is used.
                    String _urlForJump = this.activity.getIntent().getStringExtra("key_primeval_url");
                    if (_urlForJump != null) {
                        if (rewardState.isAccepted()) {
                            ChapterLoader2.openChapterFile(this.activity, _fileName, this.activity.chapterIndex, this.activity.novelTitle, this.activity.novelId, this.activity.fromSource, _urlForJump, _saveCurDir,
                            		-2, _tmp);
                        } else if (rewardState.isRejected() && rewardState.isLoading()) {
                            ChapterLoader2.openChapterFile(this.activity, _fileName, this.activity.chapterIndex, this.activity.novelTitle, this.activity.novelId, this.activity.fromSource, _urlForJump, _saveCurDir,
                            		-1, _tmp);
                        } else {
                            ChapterLoader2.openChapterFile(this.activity, _fileName, this.activity.chapterIndex, this.activity.novelTitle, this.activity.novelId, this.activity.fromSource, _urlForJump, _saveCurDir,
                            		0, _tmp);
                        }
                    } else {
                        ChapterLoader2.openFile(this.activity, _fileName, this.activity.chapterIndex, this.activity.novelTitle, this.activity.novelId, this.activity.fromSource);
                    }
                    // The activity stays open only when there is a jump URL, the file ends in .txt
                    // or .NDE, and shouldShowTextHint allows it for the coin amount; otherwise it
                    // finishes.
                    if (_urlForJump == null || ((!_fileName.endsWith(".txt") && !_fileName.endsWith(".NDE")) || !AppUtils.shouldShowTextHint(this.activity, _tmp))) {
                        this.activity.finish();
                        break;
                    }
                    return;
                }
                // what and obj are copied into a new Message because the looper recycles the
                // incoming one once handleMessage returns.
                this.activity.pendingMessage = new PendingMessage(null);
                Message _message = new Message();
                _message.what = msg.what;
                _message.obj = msg.obj;
                this.activity.pendingMessage.setMessage(_message);
                // An accepted state steps chapterIndex back and starts flip 2; any other state
                // steps it forward and starts flip 1. textDraw is non-null here, because a null
                // view would have taken the immediate-open branch.
                if (rewardState.isAccepted()) {
                    this.activity.chapterIndex--;
                    this.activity.textDraw.startFlip(2);
                } else {
                	this.activity.chapterIndex++;
                	this.activity.textDraw.startFlip(1);
                }
                break;
            case 2:
                // Does nothing when the result or its dialog builder is null.
                DownloadResult _downloadResult = (DownloadResult) msg.obj;
                if (_downloadResult != null && _downloadResult.getDialog() != null) {
                    _downloadResult.setLoadingDialog(_downloadResult.getDialog().create());
                    _downloadResult.getLoadingDialog().show();
                    return;
                }
                return;
            case 3:
		    	Toast.makeText(this.activity.getApplicationContext(), 
                		this.activity.getString(R.string.toast_msg_download_index_fail), 
                		Toast.LENGTH_SHORT).show();
                return;
            case 4:
                // For code 4, the hint holds a chapter number as decimal text, and non-numeric
                // text throws NumberFormatException. The chapter is requested with pay flag -2 if
                // accepted or -1 if rejected; otherwise nothing is requested.
                ReWardState reward = (ReWardState) msg.obj;
                String url = reward.getHint(); 

                if(reward.isAccepted()){
                	TextViewerActivity.requestChapter(this.activity, 
                			Integer.parseInt(url),
                			reward.isChecked(), 
                			-2, 
                			reward.getCoinAmount());
                	return;
                }else if(reward.isRejected())
                {
                	TextViewerActivity.requestChapter(this.activity, 
                			Integer.parseInt(url),
                			reward.isChecked(), 
                			-1, 
                			reward.getCoinAmount());
                	return;
                }
                return;
            case 5:
                this.activity.waitUntilReady();
                return;
            case 6:
                // When a network is available, a generic network error is shown; without one, a
                // connection failure is shown.
                ToastHelper.showShort(NetworkClients.isNetworkAvailable() ? R.string.network_error : R.string.common_message_netConnectFail);
                return;
            case 7:
                String _info = (String) msg.obj;
		    	Toast.makeText(this.activity.getApplicationContext(), 
		    			_info, 
		    			Toast.LENGTH_SHORT).show();
                return;
            case 8:
	    		Logger.error("\tcase MSG_ONLINEHANDLER_SUCCESS_PAY_SUCCESS:");
                // Code 8 follows a successful payment. The state's entry supplies the downloaded
                // path and an error message, and the same open-now-or-park test as code 1 applies.
                ReWardState rewardState3 = (ReWardState) msg.obj;
                DownloadResult _downloadResult3 = rewardState3.getEntry();
                if (this.activity.isHintEnabled(rewardState3.getCoinAmount()) || this.activity.textDraw == null || !this.activity.textDraw.canAutoFlip() || !rewardState3.isLoading()) {
                    _isDrawBeautifyOpen = rewardState3.isLoading();
                    this.activity.savedChapterIndex = this.activity.chapterIndex;
                    boolean _saveCurrentDir = rewardState3.isChecked();
                    int _tmpCoinAmount = rewardState3.getCoinAmount();
                    String _urlForJump = this.activity.getIntent().getStringExtra("key_primeval_url");
                    // The pay flag here is only -1 (rejected while loading) or 0, so an accepted
                    // state gets 0. In neither branch does this code finish the activity.
                    if (_urlForJump != null) {
                    	if(rewardState3.isRejected() && _isDrawBeautifyOpen){
                    		iPayFlag = -1;
                    	} else{
                    		iPayFlag = 0;
                    	}
                        ChapterLoader2.openChapterWithExtras(this.activity, _downloadResult3.getPath(), this.activity.chapterIndex, this.activity.novelTitle, this.activity.novelId, this.activity.fromSource, _urlForJump, _downloadResult3.getErrorMessage(), _saveCurrentDir, _tmpCoinAmount, iPayFlag);
                        return;
                    }
                    ChapterLoader2.openFile(this.activity, _downloadResult3.getPath(), this.activity.chapterIndex, this.activity.novelTitle, this.activity.novelId, this.activity.fromSource);
                    return;
                }
                // Parked like code 1, so the payment result is replayed after the flip.
                this.activity.pendingMessage = new PendingMessage(null);
                Message message3 = new Message();
                message3.what = msg.what;
                message3.obj = msg.obj;
                this.activity.pendingMessage.setMessage(message3);
                if (rewardState3.isAccepted()) {
                	this.activity.chapterIndex--;
                    this.activity.textDraw.startFlip(2);
                } else {
                    this.activity.chapterIndex++;
                    this.activity.textDraw.startFlip(1);
                }
                break;
        }
    }
}
