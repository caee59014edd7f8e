/*
 * Forwards a menu list click to the click listener of the menu item at the same position, but only
 * while the menu is open and that item exists.
 */
package com.nd.android.pandareader.home;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickForwarder implements AdapterView.OnItemClickListener {
   final Pandareader home;

   ItemClickForwarder(Pandareader home) {
      this.home = home;
   }

   @Override
   public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      if(home.menuItems != null && home.menuItems.get(position) != null && home.menuOpen) {
         home.menuItems.get(position).clickListener.onItemClick(parent, view, position, id);
      }

   }
}
