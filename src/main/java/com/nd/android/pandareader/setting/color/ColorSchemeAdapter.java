/*
 * Builds the cells for ColorSchemeDownloadActivity's scheme list. The count is read from the
 * activity's schemes list. Each cell is a vertical LinearLayout with a preview, drawn from the
 * item's local file, above the item's name. Both the item and the id are simply the position.
 */
package com.nd.android.pandareader.setting.color;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.pandareader.setting.ColorSchemeItem;

public final class ColorSchemeAdapter extends BaseAdapter
{
  final ColorSchemeDownloadActivity activity;

  public ColorSchemeAdapter(ColorSchemeDownloadActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final int getCount()
  {
    // Returning 0 while schemes is still null lets the adapter be attached before the list has
    // been loaded.
    if (this.activity.schemes == null)
      return 0;
    return this.activity.schemes.size();
  }

  @Override
  public final Object getItem(int position)
  {
    return Integer.valueOf(position);
  }

  @Override
  public final long getItemId(int position)
  {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    // convertView is ignored, so a new cell is built on every call; gravity 1 centres children
    // horizontally and orientation 1 stacks them vertically.
    LinearLayout container = new LinearLayout(this.activity);
    container.setGravity(1);
    container.setOrientation(1);
    LinearLayout preview = new LinearLayout(this.activity);
    // If the local file cannot be decoded, createFromPath yields null and the preview has no
    // background.
    preview.setBackgroundDrawable(Drawable.createFromPath(this.activity.schemes.get(position).getLocalPath()));
    preview.setLayoutParams(new AbsListView.LayoutParams(90, 120));
    preview.setPadding(8, 8, 8, 8);
    // Gravity 17 centres content both ways.
    preview.setGravity(17);
    container.addView(preview, new RelativeLayout.LayoutParams(120, 150));
    TextView nameView = new TextView(this.activity);
    nameView.setText(this.activity.schemes.get(position).getName());
    nameView.setWidth(100);
    nameView.setPadding(40, 0, 0, 0);
    // The packed ARGB value is opaque black.
    nameView.setTextColor(-16777216);
    container.addView(nameView);
    return container;
  }
}
