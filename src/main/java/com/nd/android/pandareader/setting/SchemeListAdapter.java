/*
 * Adapter behind the color scheme list; its count comes from the font screen's schemeCount, and
 * each row shows a preview swatch, the scheme name and its update date. Row data is read by
 * position from the screen's parallel schemes and schemeDirs arrays, so both must hold at least
 * schemeCount entries. Items and ids are simply the position.
 */
package com.nd.android.pandareader.setting;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.wscc.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 列表适配
 */
final class SchemeListAdapter extends BaseAdapter {
    final SettingFont settingFont;

    SchemeListAdapter(SettingFont sf) {
        settingFont = sf;
    }

    @Override
	public final int getCount() {
        return settingFont.schemeCount;
    }

    @Override
	public final Object getItem(int position) {
        return position;
    }

    @Override
	public final long getItemId(int position) {
        return position;
    }

    @Override
	public final View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        final View view = View.inflate(settingFont, R.layout.layout_scheme_item,
                null);
        view.setPadding(0, 6, 0, 6);
        final ImageView iv = (ImageView) view
                .findViewById(R.id.magazinemanagerimage);

        // Background type 1 means an image whose asset path comes from getFontStyleName and is
        // loaded from the app assets; any other type paints the scheme's solid background color.
        if (settingFont.schemes[position].getBackType() == 1) { // 如果方案背景图片类型
            Drawable drawable = null;
            InputStream in = null;
            try {
                in = settingFont.getAssets()
                        .open(settingFont.schemes[position].getFontStyleName());
                drawable = Drawable.createFromStream(in, settingFont.schemes[position]
                        .getFontStyleName());
            } catch (IOException e) {
                // no op
            } finally {
                // A missing asset or read error leaves drawable null; the stream is closed in
                // finally whether or not loading worked, and a failing close is ignored.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // no op
                    }
                }
            }
            // With no drawable loaded, the default_cover resource is shown instead.
            iv.setBackgroundDrawable(drawable == null ? settingFont
                    .getResources().getDrawable(R.drawable.default_cover)
                    : drawable);
        } else {
            iv.setBackgroundColor(settingFont.schemes[position].getBackgroundColor()); // 实际颜色
        }

        ((TextView) view.findViewById(R.id.magazine_name))
                .setText(settingFont.getString(R.string.label_scheme_name)
                        + settingFont.schemeDirs[position].getName());

        ((TextView) view.findViewById(R.id.subscribe_time)).setText(settingFont
                .getString(R.string.label_create_time)
                + EzineDatabase.formatDate(
                        settingFont.schemes[position].getUpdateTime(), "yyyy-MM-dd"));

        return view;
    }

}
