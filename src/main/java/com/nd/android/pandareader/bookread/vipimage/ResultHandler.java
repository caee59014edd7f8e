/*
 * Handles results posted to VipImage: it first calls hideWaiting, then by msg.what shows a toast
 * (6, 5, 3, or 7 with the text in msg.obj), opens a chapter file and finishes (1), shows a
 * DownloadResult's loading dialog (2), or updates the chapter index (4).
 */
package com.nd.android.pandareader.bookread.vipimage;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nd.android.pandareader.chapterdownload.DownloadResult;
import com.nd.android.pandareader.zone.novelzone.ChapterLoader2;
import com.nd.android.wscc.R;

final class ResultHandler extends Handler {
    final VipImage vipImage;
    
    ResultHandler(VipImage image) {
        this.vipImage = image;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        // Called before the switch, so unknown codes still hide the waiting indicator.
        vipImage.hideWaiting();
        switch (msg.what) {
	        case 6:
	            String strResult = getString(R.string.network_error);
	            Toast.makeText(vipImage, strResult, Toast.LENGTH_SHORT).show();
	            break;
            case 5:
                Toast.makeText(vipImage, vipImage.getString(R.string.last_chapter), Toast.LENGTH_SHORT).show();
                break;
            case 1:
            	// msg.obj must be the chapter path String.
            	String chapterpath = (String) msg.obj;
            	String key_Primeval_URL = vipImage.getIntent().getStringExtra("key_primeval_url");
            	ChapterLoader2.openChapterFile(vipImage, chapterpath, 
            				vipImage.chapterIndex, vipImage.siteId, vipImage.bookId, vipImage.fromSource,key_Primeval_URL,false,0,0);
            	vipImage.finish();
            	break;
            case 2:
            	DownloadResult instance = (DownloadResult) msg.obj;
                instance.setLoadingDialog(instance.getDialog().create());
                instance.getLoadingDialog().show();
            	break;
            case 4:
            	// msg.obj must be a numeric String; parseInt throws on anything else.
            	String indexText = (String) msg.obj;                	
            	vipImage.updateChapterIndex(Integer.parseInt(indexText));
            	break;
            case 7:
            	String text = (String) msg.obj;  
            	Toast toast = Toast.makeText(vipImage, text, Toast.LENGTH_SHORT); 
            	toast.show();
            	break;
            case 3://下载目录获取失败
            	String failText = getString(R.string.toast_msg_download_index_fail);  
            	Toast failToast = Toast.makeText(vipImage, failText, Toast.LENGTH_SHORT); 
            	failToast.show();
            	break;
        }
    }

	private String getString(int resId) {
		return vipImage.getString(resId);
	}
    
}
