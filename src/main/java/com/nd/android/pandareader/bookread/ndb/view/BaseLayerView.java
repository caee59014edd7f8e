/*
 * Abstract FrameLayout base for page layer views. Each constructor resets pageIndex and
 * scaleFactor and calls init. init creates the message handler, inflates the subclass layout when
 * getLayoutResId is positive, and then calls onCreateLayout, all before subclass constructors and
 * field initializers run. Subclasses send work through the handler helpers and report states and
 * layers through two optional callbacks. They can also fade in a dark background through repeated
 * message 10000.
 */
package com.nd.android.pandareader.bookread.ndb.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareaderlib.io.ByteUtils;
import com.nd.android.pandareaderlib.parser.ndb.Callback;
import com.nd.android.pandareaderlib.parser.ndb.layer.Layer;
import com.nd.android.pandareaderlib.parser.ndb.layer.TextBlock;

import java.io.IOException;

public abstract class BaseLayerView extends FrameLayout {

    protected int                   pageIndex;
    protected float                 scaleFactor;

    protected Handler               handler;
    protected boolean               onlineMode;

    int                             backgroundAlpha;

    private Callback<Integer>       callback;
    private Callback<Layer>         layerCallback;

    public BaseLayerView(Context context) {
        super(context);

        pageIndex = 0;
        scaleFactor = 1.0f;

        init();
    }

    public BaseLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        pageIndex = 0;
        scaleFactor = 1.0f;

        init();
    }

    public BaseLayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        pageIndex = 0;
        scaleFactor = 1.0f;

        init();
    }

    private final void init() {
        // The handler exists before onCreateLayout runs, so subclasses may schedule messages from
        // it; the helpers other than removeMessages assume init has run.
        if (handler == null) {
            handler = new MessageHandler(this);
        }

        ViewGroup layout = null;

        if (getLayoutResId() > 0) {
            layout =
                (ViewGroup) LayoutInflater.from(getContext()).inflate(
                    getLayoutResId(), null);

            this.addView(layout);
        }

        onCreateLayout(layout);

        backgroundAlpha = 0;
    }

    public boolean isNavigable() {
        return true;
    }

    public boolean canTurn(boolean next) {

        boolean canTurn = false;

        if (!isNavigable())
            return false;

        // Turning forward needs pageIndex below 4 and turning back needs it above 0; for example,
        // pageIndex 4 allows only a backward turn, and a non-navigable view allows neither.
        if (next && pageIndex < 4)
            canTurn = true;
        else if (!next && pageIndex > 0)
            canTurn = true;

        return canTurn;
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void clearContent() {
    }

    public void setOnlineMode(boolean online) {
        this.onlineMode = online;
    }

    protected final void sendCallback(int state) {
        // Both callbacks are optional; with none set, states and layers are dropped.
        if (callback != null)
            callback.onSuccess(state);
    }

    protected final void sendLayerCallback(Layer layer) {
        if (layerCallback != null)
            layerCallback.onSuccess(layer);
    }

    public void setCallback(Callback<Integer> callback) {
        this.callback = callback;
    }

    public void setLayerCallback(Callback<Layer> layerCallback) {
        this.layerCallback = layerCallback;
    }

    public Animation createScaleAnimation(double xScale, double yScale) {

        // Both axes scale from the first argument to the second, around the view's current center
        // in pixels, and the result is held after the 300 ms run ends.
        ScaleAnimation animation =
            new ScaleAnimation((float) xScale, (float) yScale, (float) xScale,
                (float) yScale, this.getWidth() / 2, this.getHeight() / 2);
        animation.setFillAfter(true);
        animation.setDuration(300);

        return animation;
    }

    public View asView() {
        return this;
    }

    public static int[] getColors(Context context, TextBlock attr,
        boolean frontEntry) {
        int foreColor = 0;
        int fontSize = 0;
        int backColor = 0;
        int frontIndex = 0;

        // The result is [foreground, font size, background, flags], with bit 1 for link and bit 2
        // for block; a TextBlock supplies the values only when frontEntry is set.
        if (attr != null && frontEntry) {
            foreColor = ByteUtils.toColor(attr.offsetX);
            fontSize = attr.align;
            backColor = ByteUtils.toColor(attr.offsetY);
            frontIndex = 0;
            frontIndex |= attr.isLink() ? 1 : 0;
            frontIndex |= attr.isBlock() ? 2 : 0;

        } else {
            ReaderSettings settings = ReaderSettings.getInstance();
            foreColor = context.getResources().getColor(android.R.color.black);
            // Defaults are black on white at the settings font level plus 12, so level 3 gives 15;
            // flags are set when a link or block style is configured.
            fontSize = settings.getFontSizeLevel() + 12;
            backColor = context.getResources().getColor(android.R.color.white);
            frontIndex = 0;
            frontIndex |= settings.getLinkStyle() != null ? 1 : 0;
            frontIndex |= settings.getBlockStyle() != null ? 2 : 0;
        }

        // Equal colours would hide the text, so the pair is reset to black on white.
        if (foreColor == backColor) {
            foreColor = Color.BLACK;
            backColor = Color.WHITE;
        }

        int[] colors = new int[] {
            foreColor, fontSize, backColor, frontIndex
        };

        return colors;
    }

    public abstract void setBaseLayer(Layer layer, Object... params)
        throws IOException;

    protected void handleMessage(Message msg) {

    }

    protected final void removeMessages(int what) {
        if (handler != null)
            handler.removeMessages(what);
    }

    protected final void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    protected final void postData(Object data) {
        // postData always uses message code 1, with the data as obj.
        handler.sendMessage(handler.obtainMessage(1, data));
    }

    protected final void sendDelayed(int what, long delay) {
        handler.sendEmptyMessageDelayed(what, delay);
    }

    protected final void resendDelayed(int what, long delay) {
        removeMessages(what);
        handler.sendEmptyMessageDelayed(what, delay);
    }

    protected final void sendDelayedData(Object obj) {
        // Any pending message 3 is replaced, so when several calls fall within 100 ms only the
        // last one's data is delivered.
        removeMessages(3);
        handler.sendMessageDelayed(obtainMessage(3, obj), 100);
    }

    protected final Message obtainMessage(int msgId, Object obj) {
        return handler.obtainMessage(msgId, obj);
    }

    protected abstract int getLayoutResId();

    protected abstract void onCreateLayout(ViewGroup layout);

    // Raises the background alpha by one step and schedules the next step until it reaches 200
    void advanceBackgroundFade() {
        // Starting from 0, steps of 40 give 40, 80, 120, 160 and 200 at 40 ms intervals; at 200 no
        // further step is scheduled and the colour is only reapplied.
        if (backgroundAlpha < 200) {
            backgroundAlpha += 40;
            sendDelayed(10000, 40);
        }
        setBackgroundColor(Color.argb(backgroundAlpha, 40, 40, 40));
    }

    public final void setVisibleFade(boolean visible) {
        if (visible) {
            // Showing restarts the fade from fully transparent, while hiding sets the final alpha
            // of 200 directly.
            backgroundAlpha = 0;
            setBackgroundColor(Color.argb(backgroundAlpha, 40, 40, 40));
            sendDelayed(10000, 40);
        } else {
            setBackgroundColor(Color.argb(200, 40, 40, 40));
        }
    }

}
