/*
 * Runs on the share activity's thread and redraws the other-shares list from activity.randomBooks.
 * Codes 0 and 1 end the loading and pull-to-refresh state, bind or refresh the adapter, drop the
 * footer on the last page and choose between the list, the error page and the empty view. Code 2
 * loads the page at shareOutPage, and other codes go to Handler.
 */
package com.nd.android.pandareader.shakeshare;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.nd.android.pandareader.zone.personal.MetaRefreshGroup;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.util.ArrayList;

final class ListRefreshHandler extends Handler
{
  ListRefreshHandler(ShakeShareActivity activity)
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
      MetaRefreshGroup metaview = (MetaRefreshGroup)activity.findViewById(R.id.refreshOtherListView);
      
      if(metaview != null){
      	metaview.hideLoadingView();
      	if(metaview != null && metaview.isHeaderViewRefresh()){
      		metaview.doHeaderViewRefreshComplete();
      	}
      }
     
      
      
      final ListView lv = (ListView)activity.findViewById(R.id.listView);
      // The adapter always receives a fresh copy of randomBooks, so later changes to that list
      // reach it only through another copy made for code 1.
      if (activity.randomBooksAdapter == null) {
  		activity.randomBooksAdapter = new ShareListAdapter(activity.getApplicationContext(), false);
  		ArrayList<ShareItem> items = new ArrayList<ShareItem>(activity.randomBooks);
  		activity.randomBooksAdapter.setItems(items);
  		lv.setAdapter(activity.randomBooksAdapter);
  	}
  	else {
  		// Code 0 only re-attaches the existing adapter without new data, while code 1 swaps in a
  		// new copy of randomBooks and notifies.
  		if(message.what == 0){
  			lv.setAdapter(activity.randomBooksAdapter);
  		}else{
  			ArrayList<ShareItem> items = new ArrayList<ShareItem>(activity.randomBooks);
  			activity.randomBooksAdapter.setItems(items);
  			activity.randomBooksAdapter.notifyDataSetChanged();
  		}
  	}
      
      try
      {
      	// Once shareOutPage reaches lastShareOutPage, for example page 5 of 5, the load-more
      	// footer is removed, and any exception from the removal is only logged.
      	if(activity.shareOutPage >= activity.lastShareOutPage){
      		lv.removeFooterView(activity.otherListFooter);
      	}
      }
      catch(Exception e)
      {
        Logger.debug(e);
      }
      
      // When otherHasMore is false the load is treated as failed and the error page is shown.
      if(!activity.otherHasMore){
    	  if(lv != null){
    		 lv.setVisibility(View.GONE);
    	  }
    	  if(metaview != null){
    		  metaview.showErrorPage();
    		  metaview.hideErrorView();
    		  metaview.hideLoadingView();
    	  }
      }
      else{
    	  if(lv != null){
    		 lv.setVisibility(View.VISIBLE);
    	  }
    	  if(metaview != null){
    		  metaview.hideErrorView();
    		  metaview.hideLoadingView();
    		  metaview.hideErrorPage();
    	  }
    	  // otherHasMore is cleared, so the next refresh counts as failed unless a load sets it again.
    	  activity.otherHasMore = false;
    	  // Even a successful load with no books hides the list and shows the empty view instead.
    	  if(activity.randomBooks == null || activity.randomBooks.isEmpty()){
    		  if(lv != null){
    			  lv.setVisibility(View.GONE);
    		  }
    		  if(metaview != null){
    			  metaview.showErrorView();
    			  metaview.hideErrorPage();
    		  }
    	  }
      }
      break;

    // Code 2 asks the activity for the page numbered shareOutPage.
    case 2: 
    	activity.loadOtherPage(activity.shareOutPage, false);
      break;

    default:
      super.handleMessage(message);
      break;
    }
  }
  
  final ShakeShareActivity activity;
}
