/*
 * Opens ColorSchemeViewer for the tapped scheme, passing the ColorSchemeData as the Serializable
 * extra "scheme".
 */
package com.nd.android.pandareader.setting.color;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class SchemeGridClickListener
implements AdapterView.OnItemClickListener
{
  final ColorSchemeManager manager;

  SchemeGridClickListener(ColorSchemeManager manager)
  {
    this.manager = manager;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Four schemes fill each page, so the position within the page becomes a global index; on page
    // 2, position 1 maps to 1 + 4 * 1 = 5.
    int index = position + 4 * (-1 + this.manager.currentPage);
    Intent intent = new Intent(this.manager.context, ColorSchemeViewer.class);
    intent.putExtra("scheme", this.manager.schemes[index]);
    this.manager.startActivity(intent);
  }
}
