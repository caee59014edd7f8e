/*
 * Responds to clicks in the search result layout. It hides the keyboard, then looks at the clicked
 * URL: a readuserdo action goes to ActionRouter together with the layout's arguments, which carry
 * the active filter. Inside a StyleActivity the search page is hidden and the host's own layout
 * loads the URL. In a BookStoreActivity or SidebarActivity the URL opens in an activity chosen by
 * AppUtils.getActivityClassForUrl. Empty URLs, a missing activity and other hosts are ignored.
 */
package com.nd.android.pandareader.zone.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nd.android.pandareader.ActivityNavigator;
import com.nd.android.pandareader.bookread.text.SidebarActivity;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.BookStoreActivity;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;
import com.nd.android.pandareader.zone.style.StyleActivity;
import com.nd.android.pandareader.zone.style.ZoneStyleManager;
import com.nd.android.pandareader.zone.style.view.OnStyleClickListener;
import com.nd.android.pandareader.zone.style.view.StyleLayout;
import com.nd.netprotocol.NdDataConst;

final class SearchStyleClickListener
  implements OnStyleClickListener
{
  final SearchFragment fragment;

  SearchStyleClickListener(SearchFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onStyleClicked(NdDataConst.FormStyle formStyle, String url, View view, Bundle bundle)
  {
    AppUtils.hideSoftInput(this.fragment.inputView);
    if ((this.fragment.activity != null) && (!TextUtils.isEmpty(url)))
    {
      NdActionUrl actionUrl = NdActionUrl.parse(url);
      if ((actionUrl != null) && ("readuserdo".equals(actionUrl.getActionName())))
      {
        if (this.fragment.styleLayout != null)
          ActionRouter.readUserDo(this.fragment.activity, url, null, this.fragment.styleLayout.getArguments(), null);
      }
      else if ((this.fragment.activity instanceof StyleActivity))
      {
        // hide(false) also drops input focus before the host layout takes over.
        this.fragment.hide(false);
        StyleLayout styleLayout = ((StyleActivity)this.fragment.activity).getStyleLayout();
        if (styleLayout != null)
          styleLayout.loadUrl(ZoneStyleManager.resolveMarks(url), false);
      }
      else if (((this.fragment.activity instanceof BookStoreActivity)) || ((this.fragment.activity instanceof SidebarActivity)))
      {
        Bundle extras = new Bundle();
        // The marks are resolved once, so the same URL chooses the target class and is passed as
        // code_visit_url.
        String visitUrl = ZoneStyleManager.resolveMarks(url);
        extras.putString("code_visit_url", visitUrl);
        ActivityNavigator.launchActivityInGroup(this.fragment.activity, AppUtils.getActivityClassForUrl(visitUrl), extras, 537001984);
      }
    }
  }
}
