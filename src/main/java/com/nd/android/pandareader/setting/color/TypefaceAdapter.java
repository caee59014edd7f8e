/*
 * A list adapter for the typeface screen. It shows typeface rows up to a limit, then an optional
 * download row, then an optional Wi-Fi transfer row last. Every row inflates the same layout, and
 * its panels are shown or hidden by position. Typeface rows are filled by the shared
 * TypefaceViewBinder using the adapter's click listener. setEntities must be called before the
 * list asks for its count, because getCount reads the entity list with no null check.
 */
package com.nd.android.pandareader.setting.color;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.pandareader.AdaptConfig;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.util.ArrayList;
import java.util.List;

public final class TypefaceAdapter extends BaseAdapter {
    private List<TypefaceEntity> entities;
    private View.OnClickListener clickListener;
    private View.OnClickListener wifiClickListener;
    private boolean showTransferItem;

    private Activity context;
    /**
     * This is the maximum number of typeface rows. It starts at 0, so no typeface row appears
     * until setLimit is called.
     */
    private int limit;
    private boolean showDownloadItem;
    private TypefaceViewBinder viewBinder;

    /**
     * Construct Adapter
     * @param context
     */
    public TypefaceAdapter(final Activity context) {
        this.context = context;
        this.limit = 0;
        this.showDownloadItem = false;
        this.viewBinder = TypefaceViewBinder.getInstance();
    }

    /**
     * Binding entities
     * @param entities
     */
    public final void setEntities(final List<TypefaceEntity> entities) {
        // A null list is replaced with an empty one, so later size calls still work.
        this.entities = entities == null ? new ArrayList<TypefaceEntity>(0) : entities;
    }

    public final List<TypefaceEntity> getEntities() {
        return this.entities;
    }

    /**
     * Set up listener
     * @param listener
     */
    public final void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public final void setWifiClickListener(View.OnClickListener listener) {
        this.wifiClickListener = listener;
    }

    public final void setShowTransferItem(boolean showTransferItem) {
        this.showTransferItem = showTransferItem;
    }

    public final void setShowDownloadItem(boolean showDownloadItem) {
        this.showDownloadItem = showDownloadItem;
    }

    public final boolean isShowDownloadItem() {
        return showDownloadItem;
    }

    public final void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public final int getCount() {
        // Typeface rows are the smaller of the list size and the limit, plus one for each extra
        // row that is on. Example: 25 entities with limit 20 and both extras on gives 20 + 2 = 22,
        // while 5 entities gives 7.
        int count = 0;
        if (entities.size() < limit) {
            count = showDownloadItem ? (entities.size() + 1) : entities.size();
            count = showTransferItem ? (count + 1) : count;
        } else {
            count = showDownloadItem ? (limit + 1) : limit;
            count = showTransferItem ? (count + 1) : count;
        }
        return count;
    }

    public final TypefaceEntity getEntity(int position) {
        // Positions past the list's end return null instead of throwing.
        return position >= entities.size() ? null : entities.get(position);
    }

    @Override
    public final Object getItem(int position) {
        return getEntity(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
    	View view = convertView;
        // Inflation happens only when no view is recycled, so the WLAN label change is applied
        // once per view. All panel visibility below is reset on every bind, because a recycled
        // view may come from any row type.
        if (view == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            view = inflater.inflate(R.layout.layout_typeface_item, null);

            if (AdaptConfig.getInstance().isChangeToWlan()) {
                TextView wifiText = ((TextView)view.findViewById(R.id.typeface_wifi_img));
                if (wifiText != null) {
                    wifiText.setText(R.string.wlan_typeface_filetransfer);
                }

            }
        }
        // The transfer row is the last position. Only its Wi-Fi image gets the Wi-Fi click
        // listener, and touches on the row itself are consumed.
        if (showTransferItem && position == getCount() - 1) {
            view.findViewById(R.id.panel_font).setVisibility(View.GONE);
            view.findViewById(R.id.panel_right).setVisibility(View.GONE);
            view.findViewById(R.id.panel_wifi).setVisibility(View.VISIBLE);
            view.findViewById(R.id.typeface_wifi_img).setOnClickListener(wifiClickListener);
            view.setOnTouchListener(new ConsumeTouchListener(this));

            SkinManager.getInstance().bindTouchEffect(view.findViewById(R.id.typeface_wifi_img), false);
        } else
        if (showDownloadItem && showTransferItem == false && position == getCount() - 1
                || showDownloadItem && showTransferItem && position == getCount() -2 ) {
            view.findViewById(R.id.panel_font).setVisibility(View.VISIBLE);
            view.findViewById(R.id.panel_right).setVisibility(View.GONE);
            view.findViewById(R.id.panel_wifi).setVisibility(View.GONE);
            view.findViewById(R.id.typeface_wifi_img).setVisibility(View.GONE);
            view.findViewById(R.id.typeface_wifi_1).setVisibility(View.GONE);
            
        } else {
            view.findViewById(R.id.panel_font).setVisibility(View.VISIBLE);
            view.findViewById(R.id.panel_right).setVisibility(View.VISIBLE);
            view.findViewById(R.id.panel_wifi).setVisibility(View.GONE);
            view.findViewById(R.id.typeface_wifi_img).setVisibility(View.VISIBLE);
            view.findViewById(R.id.typeface_wifi_1).setVisibility(View.VISIBLE);
            
            entities.get(position).setVersion(position);

            // The row view's id is set to its position. TypefaceDownloadListener later finds the
            // row through this id.
            view.setId(position);
            try {
                // A binding error is only logged, and the row is returned partly filled.
                viewBinder.bindView(view, entities.get(position), clickListener);
            } catch (Exception e) {
                Logger.debug("try catch exception.");
            }
        }
        return view;
    }

}
