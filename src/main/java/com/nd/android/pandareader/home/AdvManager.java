/*
 * Shows a full-screen ad in a caller's container, either as an image file that hides itself after
 * a delay or as an app-promotion panel built from a RootInfo; both end in hideAd. The image path
 * posts a delayed message that AdvHandler turns back into hideAd, and the panel's select, start
 * and touch listeners share the RootInfo. close must be called before finalization, or an error is
 * logged.
 */
package com.nd.android.pandareader.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdAdvData;

import java.io.File;

public final class AdvManager {
    private ViewGroup container;
    private Context context;
    /**
     * Created with the object, so AdvManager must be built on a thread with a Looper, where the
     * delayed hide message is later handled.
     */
    private Handler handler = new AdvHandler(this);
    private ImageView imageView;
    private AdvDismissListener closeListener;

    private boolean finished;
    /**
     * Set by markLoaded or showRootAd and never cleared; decides whether hideAd hides the
     * container and notifies the dismiss listener.
     */
    private boolean loaded;
    private boolean closed;

    public AdvManager(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
        this.finished = false;
        this.loaded = false;
        this.closed = false;
    }

    public final void setCloseListener(AdvDismissListener listener) {
        this.closeListener = listener;
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        if(!this.closed) {
            Logger.error(new IllegalStateException("AdvManager has created, but never closed."));
        }

    }

    /**
     * Only marks the object closed; views stay in the container and a pending hide message still
     * fires.
     */
    public final void close() {
        this.closed = true;
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final void markLoaded() {
        this.loaded = true;
    }

    public final boolean isLoaded() {
        return this.loaded;
    }

    /**
     * An empty path, a zero delay or a missing file skips the image and hides at once; otherwise
     * hideAd follows after delayMillis, e.g. 3000 hides it three seconds later, while a negative
     * delay shows the image and hides at once.
     */
    public final void showImageFromFile(String path, long delayMillis) {
        // With no context or container nothing happens, not even hideAd.
        if(this.context != null && this.container != null) {
            if(TextUtils.isEmpty(path) || delayMillis == 0L) {
                this.hideAd();
                return;
            }

            File file = new File(path);
            if(!file.exists() || !file.isFile()) {
                this.hideAd();
                return;
            }

            this.imageView = new ImageView(this.context);
            this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.container.addView(this.imageView, params);
            BitmapDrawable drawable = new BitmapDrawable(this.context.getResources(), path);
            this.imageView.setImageDrawable(drawable);
            if(delayMillis > 0L) {
                if(this.handler != null) {
                    // AdvHandler hides the ad once the delay has passed
                    this.handler.sendEmptyMessageDelayed(121212, delayMillis);
                }
            } else {
                this.hideAd();
            }
        }

    }

    /**
     * loaded is set before any check, so each hideAd reached from here hides the container and
     * calls the dismiss listener; a null context, container or listener shows and hides nothing.
     */
    public final void showRootAd(Context context, String backgroundPath, NdAdvData.RootInfo info, AdvActionListener listener) {
        this.loaded = true;
        if(context != null && this.container != null && listener != null) {
            if(info == null) {
                this.hideAd();
            } else if(!AdvCheck.canShowAdv(context, info.name, info.version)) {
                this.hideAd();
            } else {
                View rootView = View.inflate(context, R.layout.layout_panda_root, null);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                this.container.addView(rootView, params);
                if(!TextUtils.isEmpty(backgroundPath)) {
                    BitmapDrawable background = new BitmapDrawable(context.getResources(), backgroundPath);
                    rootView.findViewById(R.id.pandaRootLayout).setBackgroundDrawable(background);
                }

                TextView appName = (TextView)rootView.findViewById(R.id.app_name);
                appName.setText(info.title);

                // Non-hex digits make parseColor throw; the error is logged and the title keeps
                // its current colour.
                try {
                    appName.setTextColor(parseColor(info.styleFont));
                } catch (Exception e) {
                    Logger.error(e);
                }

                View appLayout = rootView.findViewById(R.id.app_layout);
                View selector = rootView.findViewById(R.id.selector);
                SkinManager.getInstance().applyCheckBoxSkin(selector, false);
                // && binds tighter than ||: state 0, or state 2 with Wi-Fi, preselects the
                // download; state 2 without Wi-Fi leaves needDownLoad as the info already had it.
                if(info.state == 0 || info.state == 2 && NetworkClients.isWifiAvailable()) {
                    selector.setSelected(true);
                    info.needDownLoad = true;
                }

                appLayout.setOnClickListener(new AdvSelectClickListener(this, selector, info));
                ImageView startButton = (ImageView)rootView.findViewById(R.id.start);
                startButton.setOnClickListener(new AdvStartClickListener(this, listener, info));
                rootView.setOnTouchListener(new AdvTouchListener(this));
            }
        }

    }

    // Parses "RRGGBB" or "AARRGGBB"; anything else falls back to "161616"
    private static int parseColor(String hex) {
        if(TextUtils.isEmpty(hex)) {
            hex = "161616";
        }

        int length = hex.length();
        // Two hex digits per channel, e.g. "FF8000" gives 255, 128, 0; with eight digits the first
        // pair is alpha.
        if(length == 6) {
            return Color.rgb(Integer.valueOf(hex.substring(0, 2), 16).intValue(), Integer.valueOf(hex.substring(2, 4), 16).intValue(), Integer.valueOf(hex.substring(4, 6), 16).intValue());
        } else if(length == 8) {
            return Color.argb(Integer.valueOf(hex.substring(0, 2), 16).intValue(), Integer.valueOf(hex.substring(2, 4), 16).intValue(), Integer.valueOf(hex.substring(4, 6), 16).intValue(), Integer.valueOf(hex.substring(6, 8), 16).intValue());
        } else {
            // Any other length, e.g. "FFF", retries with the six-digit fallback, so the recursion
            // stops after one step.
            hex = "161616";
            return parseColor(hex);
        }
    }

    /**
     * Always sets finished. 8 and 0 are View.GONE and View.VISIBLE: a loaded ad hides the
     * container, while an unloaded one forces it visible and skips the listener.
     */
    final void hideAd() {
        this.finished = true;
        if(this.container != null) {
            this.container.setVisibility(this.loaded?8:0);
        }

        if(this.closeListener != null && this.loaded) {
            this.closeListener.onDismiss();
        }

    }
}
