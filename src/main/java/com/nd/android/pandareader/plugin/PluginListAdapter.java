/*
 * List adapter for the plugin list. Each row shows a poster loaded through PlugInUtils, the plugin
 * name and, for types 1 and 3, an installed or not-installed label taken from isUsed. Each row
 * keeps its position as its id and its PlugInData as its tag.
 */
package com.nd.android.pandareader.plugin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdPlugInData.PlugInData;

import java.util.ArrayList;

public final class PluginListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PlugInData> plugins;

    public PluginListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Must be called before the list asks for its count; the adapter holds the given list itself
     * rather than a copy.
     */
    public final void setPlugins(ArrayList<PlugInData> plugins) {
        this.plugins = plugins;
    }

    @Override
    public final int getCount() {
        return plugins.size();
    }

    @Override
    public final Object getItem(int position) {
        // Positions past the end return null instead of throwing.
        if (position >= plugins.size()) {
            return null;
        }
        return plugins.get(position);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        View view2 = view;

        // Recycled rows are reused; a new row is inflated only when the given view is null.
        if (view2 == null) {
            LayoutInflater layoutinflater =
                LayoutInflater.from(context.getApplicationContext());
            int id = R.layout.layout_plugin_item;
            view2 = layoutinflater.inflate(id, null);
        }

        view2.setId(i);

        PlugInData data = plugins.get(i);
        // A poster failure is only logged; the name and state are still set.
        try {
            PlugInUtils.loadPoster(data, (ImageView)view2.findViewById(R.id.poster));
        } catch (Exception e) {
            Logger.debug("try catch exception.");
        }
        ((TextView)view2.findViewById(R.id.name)).setText(data.getName());
        switch (plugins.get(i).getType()) {
            default:
                // do nothing
                break;
            // Type 2 rows hide both the state icon and the state label.
            case 2:
                view2.findViewById(R.id.img_state).setVisibility(View.INVISIBLE);
                view2.findViewById(R.id.tv_state).setVisibility(View.INVISIBLE);
                break;
            case 1:
                // fall through.
            case 3:
                // isUsed decides both the icon's visibility and the label's text.
                view2.findViewById(R.id.img_state).setVisibility(data.isUsed() ? View.VISIBLE : View.INVISIBLE);
                view2.findViewById(R.id.tv_state).setVisibility(View.VISIBLE);
                ((TextView)view2.findViewById(R.id.tv_state)).setText(data.isUsed() ? R.string.plugin_state_installed : R.string.plugin_state_uninstall);
                break;
        }    
        view2.setTag(data);
        return view2;
    }
}
