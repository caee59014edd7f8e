/*
 * Shows a randomly chosen cached ad file in a WebView inside a layer view. Creating the layout
 * schedules message 4 three seconds later and calls AdUpdater.updateAds. Handling that message
 * builds the WebView, so loadRandomAd and hasCachedAd return early until then. Both look up the
 * content directory the same way and list it through an AdCache filter. Touch moves are reported
 * to the callback, and detaching clears the view and cancels a pending build.
 */
package com.nd.android.pandareader.bookread.ndb.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.nd.android.pandareader.bookread.ndb.ui.TouchGestureDetector;
import com.nd.android.pandareader.zone.AdUpdater;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageLocation;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.pandareaderlib.parser.ndb.layer.Layer;

import java.io.File;

public class AdView extends BaseLayerView {

    /**
     * The paths are relative: the zip and the content directory both sit under the download
     * directory, and CONTENT_DIR ends with a separator.
     */
    public static final String DOWNLOAD_DIR =  File.separator + "download"
        + File.separator + "magazineAd"
        + File.separator;
    
    public static final String AD_ZIP_NAME = DOWNLOAD_DIR + "ad.zip";
    
    public static final String CONTENT_DIR =
        DOWNLOAD_DIR + "content" + File.separator;
    
    private WebView webView;

    public AdView(Context context) {
        super(context);

    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void init() {
        // Cancels a WebView build scheduled by onCreateLayout that has not yet run.
        removeMessages(4);
    }

    @Override
    protected final int getLayoutResId() {
        // Zero makes BaseLayerView skip inflation, so onCreateLayout receives a null layout.
        return 0;
    }

    @Override
    protected final void onCreateLayout(ViewGroup layout) {
        // Runs from the BaseLayerView constructor; the WebView is only built when message 4 is
        // handled 3000 ms later.
        sendDelayed(4, 3000);
        AdUpdater.updateAds();
    }

    @Override
    public void dispatchWindowFocusChanged(boolean hasFocus) {
        try {
            super.dispatchWindowFocusChanged(hasFocus);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void setBaseLayer(Layer layer, Object... params) {
        // The layer and params are ignored; every call just shows a random cached ad.
        loadRandomAd();
    }

    public final void loadRandomAd() {

        if (webView == null)
            return;

        String directoryName = null;

        // If the chosen storage is not usable, the relative CONTENT_DIR is listed as is; listFiles
        // returns null when the directory is missing or unreadable, which is handled below.
        StorageLocation storageLocation =
            StorageUtils.chooseStorage(CONTENT_DIR, 0L);
        if (storageLocation.usable)
            directoryName = storageLocation.getPath();

        String path = directoryName;

        if (path == null)
            path = CONTENT_DIR;

        File[] files = (new File(path)).listFiles(new AdCache());
        File file = null;

        if (files != null && files.length != 0) {
            // Math.random is below 1, so the index ranges over 0..length-1; with three files it is
            // 0, 1 or 2.
            int index = (int) (Math.random() * files.length);
            file = files[index];
        }

        if (file != null)
            webView.loadUrl(Uri.fromFile(file).toString());
        else
            webView.clearView();

        setVisibility(View.VISIBLE);

        View target = (View) webView.getParent();
        // The WebView's parent slides in from one of its own widths to the right back to its place
        // over 300 ms.
        TranslateAnimation animation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setFillEnabled(false);
        animation.setDuration(300);
        target.startAnimation(animation);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        boolean ret = false;
        // Every event reaches the detector before the action is checked, so swipe state builds up
        // across the gesture.
        TouchGestureDetector.onTouchEvent(event);

        switch (event.getAction()) {
        case MotionEvent.ACTION_MOVE:

            // On a move, a left swipe reports 4 and a right swipe reports 5, and the detector is
            // reset so the gesture reports once; a move that is not a horizontal swipe reports 0.
            if (TouchGestureDetector.isHorizontalSwipe()) {
                if (TouchGestureDetector.isSwipeDirection(View.FOCUS_LEFT)) {
                    TouchGestureDetector.reset();
                    sendCallback(4);
                } else if (TouchGestureDetector.isSwipeDirection(View.FOCUS_RIGHT)) {
                    TouchGestureDetector.reset();
                    sendCallback(5);
                }
            } else {
                sendCallback(0);
            }

            super.dispatchTouchEvent(event);
            // Only move events return true; other actions still reach the superclass but report
            // false.
            ret = true;
            break;
        default:
            super.dispatchTouchEvent(event);
            break;
        }

        return ret;
    }

    public final boolean hasCachedAd() {

        if (webView == null)
            return false;

        String directoryName = null;

        StorageLocation storageLocation =
            StorageUtils.chooseStorage(CONTENT_DIR, 0L);
        if (storageLocation.usable)
            directoryName = storageLocation.getPath();

        String path = directoryName;

        if (path == null)
            path = CONTENT_DIR;

        File[] files = (new File(path)).listFiles(new AdCache());

        // Uses the same lookup as loadRandomAd and is true only when the filtered listing holds at
        // least one file.
        if (files != null && files.length > 0)
            return true;
        else
            return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        clearContent();
        // Drops a pending message 4 so that no WebView is built after the view leaves the window.
        removeMessages(4);
        super.onDetachedFromWindow();
    }

    @Override
    public final void clearContent() {
        if (webView != null)
            webView.clearView();
    }

    public final void destroyWebView() {
        if (webView != null) {
            webView.clearView();
            webView.destroy();
            // Nulling the field makes later loadRandomAd and hasCachedAd calls return early.
            webView = null;
        }
    }

    @Override
    protected final void handleMessage(Message msg) {
        switch (msg.what) {
        case 4:
            FrameLayout webViewHub = new FrameLayout(this.getContext());
            LayoutParams layoutParams = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            webViewHub.setBackgroundColor(Color.argb(240, 255, 255, 255));
            addView(webViewHub, layoutParams);
            this.webView =
                new WebView(this.getContext().getApplicationContext());
            webViewHub.addView(this.webView, layoutParams);

            // The WebView is reported as having no network and blocks network images. JavaScript
            // and plugins are off, nothing is saved, fonts are fixed at 15, and GBK is the default
            // encoding. Any failure is logged and leaves the WebView in place.
            try {
                this.webView.setNetworkAvailable(false);
                this.webView.setSaveEnabled(false);
                WebSettings settings = this.webView.getSettings();
                settings.setBuiltInZoomControls(false);
                settings.setSupportZoom(false);
                settings.setJavaScriptEnabled(false);
                settings.setDefaultFixedFontSize(15);
                settings.setDefaultFontSize(15);
                settings.setMinimumFontSize(15);
                settings.setDefaultTextEncodingName("GBK");
                settings.setLayoutAlgorithm(
                    WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                settings.setSavePassword(false);
                settings.setSaveFormData(false);
                settings.setBlockNetworkImage(true);
                settings.setCacheMode(1);
                settings.setNavDump(true);
                settings.setPluginsEnabled(false);
            } catch (Exception e) {
                Logger.error(e);
            }
            break;
        default:
            break;
        }
    }

}
