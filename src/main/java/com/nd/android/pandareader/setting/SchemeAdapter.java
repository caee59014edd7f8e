/*
 * Feeds the theme panel's grid of colour schemes for the current day or night mode. Each cell gets
 * a cover, the scheme's image path as its title, and a check mark when that title matches the
 * scheme name saved in ReaderSettings for the mode. The cover is a preloaded bitmap for back type
 * 1 and a plain colour otherwise. Custom cells show a cover built from the saved custom scheme, or
 * a blank edit placeholder. The position is stored as the tag on the cover and the check mark. The
 * panel's click and long-click listeners are attached to the cover.
 */
package com.nd.android.pandareader.setting;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

final class SchemeAdapter extends BaseAdapter {

    final ThemeSettingPanel panel;

    SchemeAdapter(ThemeSettingPanel panel) {
        this.panel = panel;
    }

    @Override
    public int getCount() {
        // A count of 1 is reported as 2, and other counts pass through. For example, 0 gives 0, 1
        // gives 2 and 5 gives 5.
        int count = panel.schemeCount;
        if (count == 1) {
            count++;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Item and id are both just the position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReadSettingScheme readSettingScheme = null;
        Drawable drawable = null;
        String imagePath = null;
        boolean isCustom = false;

        // Returns no view at all while the panel has no activity.
        if (panel.activity == null) {
            return null;
        }

        if (convertView == null) {
            convertView = View.inflate(panel.activity, R.layout.layout_scheme_item, null);
        }

        // The holder lives in the view's tag, so a recycled view skips the findViewById lookups.
        // Listeners and the hidden time row are set up only once per view.
        SchemeItemHolder holder = (SchemeItemHolder) convertView.getTag();
        if (holder == null) {
            holder = new SchemeItemHolder(
                    this,
                    (ImageView) convertView.findViewById(R.id.magazinemanagerimage),
                    (TextView) convertView.findViewById(R.id.magazine_name),
                    (TextView) convertView.findViewById(R.id.subscribe_time),
                    (ImageView) convertView.findViewById(R.id.scheme_selected)
            );
            holder.coverView.setOnClickListener(panel.tagClickListener);
            holder.coverView.setOnLongClickListener(panel.tagLongClickListener);

            // Hidden here, yet its text is still set on every bind below.
            holder.timeView.setVisibility(View.GONE);
            convertView.setTag(holder);
        }

        // 读取当前选中的主题名
        String schemeName = null;
        // The scheme name used for the check mark comes from the day or night setting, matching
        // the mode of the listed schemes.
        if (panel.isDayMode) {
            schemeName = ReaderSettings.getInstance().getDayScheme();
        } else {
            schemeName = ReaderSettings.getInstance().getNightScheme();
        }

        // Custom cell: the title is the custom_color string and the cover comes from the scheme
        // saved under AppUtils.getCustomColorLabel. If that scheme cannot be loaded, a placeholder
        // is sized from the default or the custom size. Every branch sets isCustom, so the cell is
        // filled in below.
        if (panel.isCustomItem(position)) {
            imagePath = panel.activity.getString(R.string.custom_color);
            readSettingScheme = SettingSchemeLoader.loadSchemeByName(AppUtils.getCustomColorLabel());
            if (readSettingScheme != null) {
                drawable = BitmapUtils.createCoverDrawable(readSettingScheme);
                isCustom = true;
            } else {
                if (!ReaderSettings.getInstance().isCustomSize()) {
                    int[] size = ReaderSettings.getDefaultSize();
                    drawable = BitmapUtils.createEditPlaceholder(size[0], size[1], null);
                    isCustom = true;
                } else {
                    int[] size = ReaderSettings.getCustomSize();
                    drawable = BitmapUtils.createEditPlaceholder(size[0], size[1], null);
                    isCustom = true;
                }
            }
        } else {
            ReadSettingScheme[] readSettingSchemes = null;
            if (panel.isDayMode) {
                readSettingSchemes = panel.daySchemes;
            } else {
                readSettingSchemes = panel.nightSchemes;
            }

            // Positions past the array leave readSettingScheme null. Such non-custom cells are
            // returned unfilled below.
            if (readSettingSchemes != null && readSettingSchemes.length > 0
                    && position < readSettingSchemes.length) {
                readSettingScheme = readSettingSchemes[position];
            }

            if (readSettingScheme != null) {
                imagePath = readSettingScheme.getImagePath();

                Drawable[] drawables = null;
                if (panel.isDayMode) {
                    drawables = panel.dayDrawables;
                } else {
                    drawables = panel.nightDrawables;
                }

                // Back type 1 uses the preloaded drawable at the same position, falling back to
                // default_cover when it is missing or its bitmap is recycled. Any other back type
                // paints getThemeIndex as a colour value.
                if (readSettingScheme.getBackType() == 1) {
                    if (drawables != null && drawables.length > 0
                            && position < drawables.length) {
                        drawable = drawables[position];
                    }

                    if (drawable == null || BitmapUtils.isDrawableRecycled(drawable)) {
                        drawable = panel.activity.getResources().getDrawable(R.drawable.default_cover);
                    }
                } else {
                    drawable = new ColorDrawable(readSettingScheme.getThemeIndex());
                }
            }
        }

        // An unfilled cell is returned as is, so a recycled view keeps whatever it showed before.
        if (readSettingScheme == null && !isCustom) {
            return convertView;
        }
        holder.coverView.setTag(position);
        holder.coverView.setBackgroundDrawable(drawable);

        holder.titleView.setText(imagePath);

        String strTime = null;
        // A custom cell without a saved scheme shows today's date as its creation time.
        if (readSettingScheme == null) {
            strTime = EzineDatabase.formatDate(System.currentTimeMillis(), "yyyy-MM-dd");
        } else {
            strTime = EzineDatabase.formatDate(readSettingScheme.getUpdateTime(), "yyyy-MM-dd");
        }

        holder.timeView.setText(panel.activity.getString(R.string.label_create_time) + strTime);

        holder.selectedView.setTag(position);

        // 如果是选中的，则显示选中标志
        if (schemeName != null && imagePath != null) {
            // A custom cell also matches a saved name ending in "_" plus its title. For example, a
            // saved "a_X" selects a cell titled "X".
            if (schemeName.equals(imagePath) ||
                    (isCustom && schemeName.endsWith("_" + imagePath))) {
                holder.selectedView.setVisibility(View.VISIBLE);
            } else {
                holder.selectedView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

}
