/*
 * Drives the obtained-books list of ShakeShareObtainedActivity on its thread. Codes 0 and 1 close
 * the loading and header-refresh state, bind or refresh shareAdapter from a copy of shareItems,
 * drop the footer on the last page and pick between the list, the error page and the empty view.
 * Code 2 loads page currentPage. The isLoading flag decides the branch and is cleared after a
 * successful pass.
 */
package com.nd.android.pandareader.shakeshare;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nd.android.pandareader.zone.personal.MetaRefreshGroup;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.util.ArrayList;

final class ObtainedListRefreshHandler extends Handler 
{ 
  ObtainedListRefreshHandler(ShakeShareObtainedActivity activity)
  {
  	this.activity = activity;
  }

  @Override
  public final void handleMessage(Message message)
  {
    switch(message.what)
    {
    case 0:
    case 1:
    	MetaRefreshGroup metaview = (MetaRefreshGroup)activity.findViewById(R.id.refreshListView);
      if(metaview != null){
      	metaview.hideLoadingView();
      	if(metaview != null && metaview.isHeaderViewRefresh()){
      		metaview.doHeaderViewRefreshComplete();
      	}
      }

      // The adapter is created on first use and bound to a copy of shareItems, not the live list.
      if(activity.shareAdapter == null)
      {
    	  activity.shareAdapter = new ObtainedBookAdapter(activity.getBaseContext());
        ArrayList<ShareItem> localinfo = new ArrayList<ShareItem>(activity.shareItems);
        activity.shareAdapter.setBooks(localinfo);
        activity.listView.setAdapter(activity.shareAdapter);
      }
      else
      {
        // Code 0 only re-attaches the adapter as it is, while code 1 gives it a new copy of
        // shareItems and notifies.
        if(message.what == 0)
        {
        	activity.listView.setAdapter(activity.shareAdapter);
        }
        else
        {
        	ArrayList<ShareItem> localinfo = new ArrayList<ShareItem>(activity.shareItems);
            activity.shareAdapter.setBooks(localinfo);
        	activity.shareAdapter.notifyDataSetChanged();
        }
      }

      try
      {
        // The footer is removed once currentPage reaches lastPage; a failed removal is only
        // logged.
        if(activity.currentPage >= activity.lastPage)
        	activity.listView.removeFooterView(activity.footerView);
      }
      catch(Exception e)
      {
        Logger.debug(e);
      }
      // An isLoading value of false is treated as a failed load, so the list is hidden and the
      // error page is shown.
      if(!activity.isLoading){
    	  if(activity.listView != null){
    		  activity.listView.setVisibility(View.GONE);
    	  }
    	  if(metaview != null){
    		  metaview.showErrorPage();
    		  metaview.hideErrorView();
    		  metaview.hideLoadingView();
    	  }
      }
      else{
    	  if(activity.listView != null){
    		  activity.listView.setVisibility(View.VISIBLE);
    	  }
    	  if(metaview != null){
    		  metaview.hideErrorView();
    		  metaview.hideLoadingView();
    		  metaview.hideErrorPage();
    	  }
    	  // Clearing isLoading here means that a later code 0 or 1 arriving without a new load
    	  // setting it again takes the error-page branch.
    	  activity.isLoading = false;
    	  // Emptiness is judged by the adapter's row count, so zero rows hides the list and shows
    	  // the empty view.
    	  if(activity.shareAdapter == null || activity.shareAdapter.getCount() <= 0){
    		  if(activity.listView != null){
    			  activity.listView.setVisibility(View.GONE);
    		  }
    		  if(metaview != null){
    			  metaview.showErrorView();
    			  metaview.hideErrorPage();
    		  }
    	  }
      }
      break;

    // Code 2 asks the activity for the page at currentPage.
    case 2:
    	activity.loadShareList(activity.currentPage, false);
      break;

    default:
      super.handleMessage(message);
      break;
    }
  }
  
  final ShakeShareObtainedActivity activity;
}
