/*
 * Shows a document's outline as a flat list in which entries with sub-items expand and collapse in
 * place, and a leaf entry selects a page. onCreate reads the book path and current section offset
 * from the intent, builds the list through OutlineData and finds the current entry.
 * onContentLoaded then configures the inherited content screen and adapter. Choosing a leaf either
 * opens PdfViewActivity directly, when the intent marks an external launch, or returns RESULT_OK
 * with the page index and path. Back returns the result code carried in the "key_end_content_list"
 * extra.
 */
package com.nd.android.pandareader.bookread.pdf.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.bookread.pdf.OutlineData;
import com.nd.android.pandareader.bookread.pdf.OutlineItem;
import com.nd.android.pandareader.common.content.ContentActivity;

import java.util.ArrayList;

public class PdfInfoActivity extends ContentActivity {
	
	private int listPosition = 0;
	private int sectOffset;
	private OutlineAdapter adapter = null;
	private OutlineItem selectedItem;
	private int selectedIndex;
	private String bookPath = null;
	private ArrayList<OutlineItem> outlineItems = new ArrayList<OutlineItem>();
	
	@Override
	public ViewerCategory getActivityType() {

		return ViewerCategory.pdf_info;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bookPath = getIntent().getStringExtra("absolutePath");
		// -1 means no current section, which also skips the initial scroll in onContentLoaded.
		sectOffset =  getIntent().getIntExtra("sectOffset", -1);
		
		selectedItem = OutlineData.getOutlineItem(sectOffset);
		OutlineData.asOutlineItemList(outlineItems, selectedItem);
		// Yields -1 when there is no current item or it is absent from the list.
		selectedIndex = indexOfItem(selectedItem);
		
		onContentLoaded();
	}
	private int indexOfItem(OutlineItem item){
		return outlineItems == null || item == null ? -1 :  outlineItems.indexOf(item);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onSkinChanged(boolean isChangeSkin) {
	    super.onSkinChanged(isChangeSkin);
	}
	
	@Override
	protected final void initViews() {
		super.initViews();
	}
	
	@Override
	protected final void onContentLoaded() {
		super.onContentLoaded();
		this.switchTabLayout(2);
		this.showBottomTab(0);
		this.showContentState((outlineItems ==null || outlineItems.isEmpty()) ? 1 : 0);
		this.floorLayout.setVisibility(View.GONE);
		adapter = new OutlineAdapter(this, outlineItems , selectedIndex);
		listView.setAdapter(adapter);
		// Scrolls to and focuses the current entry only when the caller passed a section offset.
		if (sectOffset != -1) {

			listView.setSelection(selectedIndex);
			
			listView.requestFocus();	
		}
	}
	
	@Override
	protected final boolean shouldInterceptBack() {
	    
		setResult(getIntent().getIntExtra("key_end_content_list", 0));
    	finish();
	    return true;
	}

	@Override
	protected final void onBackClicked(){
		super.onBackClicked();
		setResult(getIntent().getIntExtra("key_end_content_list", 0));
		finish();
	}

	
	@Override
    protected final void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
    	super.onListItemClick(parent, view, position, id);
    	if (outlineItems == null || outlineItems.isEmpty())
    		return;
    	
    	OutlineItem item = outlineItems.get(position);
    	if (item != null) {
    		if (!item.hasSubItem) {
    			if(getIntent().getBooleanExtra("isFromExternal", false)){
    				PdfViewActivity.openPdf(this, bookPath, item.pageIndex);
    			}else{
    				
    				Intent intent = new Intent();
    				// The leaf's page index goes back to the caller under the same key it used to
    				// pass the current section.
    				intent.putExtra("sectOffset", item.pageIndex);
    				intent.putExtra("absolutePath", bookPath);
    				setResult(Activity.RESULT_OK,intent);
    				
    			}
    			finish();
    		} else {
    			if (item.hasSubItem && !item.isExpanded) {
    				ArrayList<OutlineItem> currentItems = OutlineData.getOutlineItems(item);
    				if (currentItems != null && !currentItems.isEmpty()){
    					// Children are inserted directly after their parent, so descendants always
    					// follow their ancestors in the list.
    					outlineItems.addAll(position + 1, currentItems);
    					item.isExpanded = true;
    				}
				} else if(item.isExpanded){
					// A single forward pass collects the whole subtree because descendants come
					// later in the list. With A, B (child of A) and C (child of B), clicking A
					// collects B by its parent and then C because B is already collected.
					ArrayList<OutlineItem> removeItems = new ArrayList<OutlineItem>();
					for(OutlineItem root : outlineItems){
						if(root != null && (root.parentItem == item || removeItems.contains(root.parentItem)))
							removeItems.add(root);
					}
					outlineItems.removeAll(removeItems);
					item.isExpanded = false;
				}
    			if(adapter != null){
    				// Expanding or collapsing shifts positions, so the highlight is recomputed,
    				// and it becomes -1 when the current entry has been collapsed away.
    				adapter.setSelectedIndex(outlineItems.contains(selectedItem) ? indexOfItem(selectedItem) : -1);
        			adapter.notifyDataSetChanged();
    			}
    		}    		
    	}
    }
	@Override
    protected final void onListItemLongClick() {
	}
	
	@Override
    protected final void refreshContent() {
		super.refreshContent();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
    protected final void onTabSelected(int position) {
		super.onTabSelected(position);
	}
	/**
	 * Packs the book path, the "markBookId" extra and the section offset, with type 1 and null url
	 * and chapter name.
	 */
	@Override
	protected final Bundle getIntentExtras() {
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		bundle.putString("bookName", bookPath);
		bundle.putString("bookID", getIntent().getStringExtra("markBookId"));
		bundle.putString("url", null);
		bundle.putInt("chapterIndex", sectOffset);
		bundle.putString("chapterName", null);
		return bundle;
	}
}
