/*
 * On any message, starts ViewImage with VipImage's file lists, paths, scale and rotate steps,
 * chapter index, file position and the current brightness, then finishes VipImage.
 */
package com.nd.android.pandareader.bookread.vipimage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareader.bookread.picture.ViewImage;
import com.nd.android.pandareader.setting.ReaderSettings;

final class OpenReaderHandler extends Handler {
    final VipImage vipImage;
    
    OpenReaderHandler(VipImage image) {
        this.vipImage = image;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        Intent intent = new Intent(vipImage, ViewImage.class);
        intent.putStringArrayListExtra("fileList", vipImage.fileList);
        intent.putExtra("filepath", vipImage.filePath);
        intent.putExtra("compressFileAbsolutePath", vipImage.compressFilePath);
        intent.putExtra("scaleStep", vipImage.scaleStep);
        intent.putExtra("rotateSetp", vipImage.rotateStep);	
        				
        Bundle bundle = new Bundle();					
        bundle.putString("from", "RARBrowser");
        
        bundle.putBoolean("isFromHistory", true);
        bundle.putStringArrayList("filePathList", vipImage.filePaths);
        bundle.putStringArrayList("fileList", vipImage.fileNames);
        bundle.putStringArrayList("compressEntryIdList", vipImage.compressEntryIds);
        bundle.putInt("filePosition", vipImage.filePosition);
        bundle.putInt("chapterIndex", vipImage.chapterIndex);
        bundle.putInt("_brightness", ReaderSettings.getInstance().getBrightness());
                
        // putExtras merges the bundle into the intent's extras, so the bundle's "fileList"
        // (fileNames) replaces the "fileList" value put directly on the intent.
        intent.putExtras(bundle);
        vipImage.startActivity(intent);
        // Finishing after the start takes VipImage off the back stack.
        vipImage.finish();
    }
    
}
