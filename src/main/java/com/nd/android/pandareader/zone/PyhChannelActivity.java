/*
 * Shows the channel list for choosing which channels are visible. The list is built from the
 * StyleForm7 items of the locally loaded channel config, with each channel's visibility read from
 * the "PYH_TAB" preferences and its order from a stored sort map. loadChannels fills the shared
 * channels list, sorts it and gives it to a ChannelAdapter; on the first load it also records the
 * comma-joined names of the visible channels. Leaving by the back key or a fling runs saveAndExit,
 * which stores list positions and visibility. saveSelection then compares the new visible set with
 * that record, reports a change to the server and reloads the PyhActivity below. A result for
 * request code 1 clears state and reloads without retaking the record.
 */
package com.nd.android.pandareader.zone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.zone.edit.ChannelInfo;
import com.nd.android.pandareader.zone.edit.ImageLoader;
import com.nd.android.pandareader.zone.edit.ChannelSortStore;
import com.nd.android.pandareader.zone.edit.PyhConfigLoader;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.style.ZoneStyleManager;
import com.nd.android.wscc.R;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.FormEntity.StyleForm;
import com.nd.netprotocol.FormEntity.StyleForm7;
import com.nd.netprotocol.NdStyleFormData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PyhChannelActivity extends BaseActivity {

	private ChannelAdapter channelAdapter;
	/**
	 * Channels in display order. The adapter, the edit-button check and every save path read this
	 * same list, so a reload clears and refills it in place instead of replacing it.
	 */
	ArrayList<ChannelInfo> channels = new ArrayList<ChannelInfo>();
	private ListView channelListView;
	/**
	 * URL that saveSelection posts a changed selection to.
	 */
	private String newSectionUrl = ZoneStyleManager.getUrl("pandapyhnewsectionurl");
	/**
	 * Id of a channel held back from the list because its "PYH_TAB_FIRST" flag is set;
	 * saveSelection puts it first in the reported list.
	 */
	private String newChannelId;
	/**
	 * Comma-joined names of the visible channels taken on the first load; saveSelection only
	 * reports when the current selection differs from it.
	 */
	private String mSelectedzoneIds;
	/**
	 * Name-to-order map from ChannelSortStore, used to look up the sort order of each channel not
	 * at index 0.
	 */
	private Map<String,Integer> mMap;
	ImageLoader channelRecorder;
	private TextView titleView;
	private TextView btnBack;
	private TextView btnMyFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_pyh_channel);
		// Released both in saveAndExit and in onDestroy; each call checks for null first.
		channelRecorder = new ImageLoader();
		
		titleView = (TextView) findViewById(R.id.name_label);
		titleView.setText(getString(R.string.pyh_tab_title));
		btnBack = (TextView) findViewById(R.id.common_back);
		btnBack.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		btnBack.setOnClickListener(new ChannelBackClickListener(this));
		btnMyFile = (TextView) findViewById(R.id.right_view);
		btnMyFile.setVisibility(View.VISIBLE);
		btnMyFile.setText(R.string.text_edit);
		btnMyFile.setBackgroundResource(R.drawable.btn_topbar_edge_selector);
		btnMyFile.setOnClickListener(new ChannelEditClickListener(this));

		channelListView = (ListView) findViewById(R.id.channelList);
		channelListView.setFastScrollEnabled(true);
		channelListView.setSelector(getResources().getDrawable(R.color.transparent));
		channelListView.setDivider(getResources().getDrawable(R.color.transparent));
		channelListView.setDividerHeight(0);
		channelListView.setFadingEdgeLength(0);
		channelListView.setCacheColorHint(0);
		channelListView.setFooterDividersEnabled(true);
		// This is the first load, so the selection record in mSelectedzoneIds is taken here.
		loadChannels(false);
	}
 
	/**
	 * Stores 1 for each visible channel and 2 for each hidden one under "PYH_TAB" plus the name;
	 * loadChannels treats only 1 as visible. It then joins the visible names in list order and, if
	 * they differ from mSelectedzoneIds, posts them through ActionRouter.readUserDo. Example:
	 * visible A and C with hidden B gives "A,C", and with newChannelId N the posted value is
	 * "N,A,C".
	 */
	private void saveSelection(){
		String bottomItems = "";
		if (channels != null && channels.size() > 0) {
			SharedPreferences prefs = getSharedPreferences("PYH_TAB", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			for (int i = 0; i < channels.size(); i++) {
				ChannelInfo channelInfo = channels.get(i);
				String channelName = channelInfo.getName();
				if(channelInfo!=null&&channelInfo.isVisible()){
					bottomItems = bottomItems + channelName + ",";
					editor.putInt("PYH_TAB" + channelName, 1);
				} else{
					editor.putInt("PYH_TAB" + channelName, 2);
				}
			}
			editor.commit();
		}
		// Strips the single trailing comma left by the join. With no visible channels the string
		// stays empty, which still differs from a non-empty record.
		if (bottomItems.endsWith(",")){
			bottomItems = bottomItems.substring( 0, bottomItems.length() - 1 );
		}
		
		if (null != bottomItems && null != mSelectedzoneIds && !bottomItems.equals(mSelectedzoneIds)) {
			String userdocode = bottomItems;
			if(!TextUtils.isEmpty(newChannelId)){
				userdocode = newChannelId + "," + bottomItems;
			}			
			ActionRouter.readUserDo(PyhChannelActivity.this, newSectionUrl, userdocode, null, new ChannelActionCallback(this));

			// Updates the activity stack before reading its entry at index 1; only a PyhActivity
			// found there is told to reload so it shows the new selection.
			com.nd.android.pandareader.common.ActivityStack.update();
			BaseActivity activity = com.nd.android.pandareader.common.ActivityStack.getActivity(1);
			if (activity != null && activity instanceof PyhActivity) {
				PyhActivity homeActivity = (PyhActivity) activity;
				homeActivity.reload();
			}
		}
	}

	/**
	 * When isReload is true (a reload after a result), the first-load selection snapshot is
	 * kept, so saveSelection still compares against the state from when the screen opened.
	 */
	private void loadChannels(boolean isReload) {
		// The sort map must be loaded before channels are built, because each channel's sort order
		// is looked up in it.
		mMap = ChannelSortStore.loadSortMap(this);
		NdStyleFormData data = PyhConfigLoader.loadConfig(this);
		if (data != null) {
			// Entities without items are skipped, and so are non-StyleForm7 items, so index i
			// counts all items and the stored positions can have gaps.
			for (FormEntity formEntity : data.formList){
				if (formEntity.dataItemList == null)
					continue;
				int size = formEntity.dataItemList.size();
				// only the first channel form of an entity can be held back as the new channel
				boolean isFirestChannel = true;
				for (int i = 0; i < size; i++) {
					StyleForm styleForm = formEntity.dataItemList.get(i);
					if (!(styleForm instanceof StyleForm7)) {
						continue;
					}
					StyleForm7 channelForm = (StyleForm7) styleForm;
					ChannelInfo channel = new ChannelInfo();
					channel.setName(channelForm.resID);
					channel.setUrl(channelForm.href);
					channel.setPosition(i);
					channel.setDescription(channelForm.img);
					String pref = "PYH_TAB";
					String key = "PYH_TAB" + channelForm.resID;
					// A missing key reads as 0, so a channel that was never saved starts hidden;
					// only the value 1 makes it visible.
					boolean flag = getSharedPreferences(pref, Context.MODE_PRIVATE).getInt(key, 0)==1;
					channel.setVisible(flag);
					ChannelSortStore.applyChannelParts(channel, channelForm.caption);
					// The item at index 0 of an entity always gets sort order 0. Every other item
					// gets its order from the stored map, which also receives the channel's
					// visibility.
					if(i==0){
						channel.setSortOrder(0);
					}else{
						channel.setSortOrder(ChannelSortStore.getSortOrder(mMap, channelForm.resID, channel.isVisible()));
					}

					pref = "PYH_TAB";
					key = "PYH_TAB_FIRST" + channelForm.resID;
					// isFirestChannel turns false after the first StyleForm7 item, so only that
					// item can be held back; a later flagged channel is added normally.
					boolean isNewChannel = getSharedPreferences(pref, Context.MODE_PRIVATE).getBoolean(key, false);
					if (isNewChannel && isFirestChannel) {
						newChannelId = channelForm.resID;
					}else{
						channels.add(channel);
					}
					isFirestChannel = false;
				}	
			}
				
		}
		ArrayList<ChannelInfo> tmpList = channels;
		// Sorts in place by ChannelInfo's natural order, so channels itself is reordered before
		// the adapter receives it.
		Collections.sort(tmpList);
		if (tmpList != null) {
			channelAdapter = new ChannelAdapter(this, tmpList);
			this.channelListView.setAdapter(channelAdapter);
			// buildSelectedIds(false) only joins the visible names and writes no preference
			// values.
			if (!isReload) {
				mSelectedzoneIds = buildSelectedIds(false);
			}
		}
		updateEditButton();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK reloads. Channels and the sort map are emptied first
		// because loadChannels appends to channels rather than replacing it.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (channels != null) {
				channels.clear();
			}
			if (channelAdapter != null) {
				// Tells the current adapter that its list is now empty before loadChannels sets a
				// new adapter.
				channelAdapter.notifyDataSetChanged();
			}
			if(mMap!=null){
				mMap.clear();
			}
			loadChannels(true);			
		}
	}
	
	/**
	 * Same join as saveSelection; with isSaving false the editor is committed with no changes.
	 * Example: [A visible, B hidden] returns "A".
	 */
	private String buildSelectedIds(boolean isSaving){
		String bottomItems = "";
		if (channels != null && channels.size() > 0) {
			SharedPreferences spf = getSharedPreferences("PYH_TAB", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = spf.edit();
			for (int i = 0; i < channels.size(); i++) {
				ChannelInfo channelInfo = channels.get(i);
				String channelName = channelInfo.getName();
				if(channelInfo!=null&&channelInfo.isVisible()){
					bottomItems = bottomItems + channelName + ",";
					if(isSaving){
						editor.putInt("PYH_TAB" + channelName, 1);
					}
				} else{
					if(isSaving){
						editor.putInt("PYH_TAB" + channelName, 2);
					}
				}
			}
			editor.commit();
		}
		if (bottomItems.endsWith(",")){
			bottomItems = bottomItems.substring( 0, bottomItems.length() - 1 );
		}		
		return bottomItems;
	}

	/**
	 * Returns the visible channels in list order and stores 1 or 2 per channel as saveSelection
	 * does. Null entries are skipped, and the result is null rather than an empty list when there
	 * are no channels.
	 */
	static ArrayList<ChannelInfo> collectSelectedChannels(PyhChannelActivity activity) {
		if (activity.channels != null && activity.channels.size() > 0) {
			SharedPreferences.Editor editor = activity.getSharedPreferences("PYH_TAB", Context.MODE_PRIVATE).edit();
			ArrayList<ChannelInfo> selected = new ArrayList<ChannelInfo>();
			for (int i = 0; i < activity.channels.size(); i++) {
				ChannelInfo channelInfo = activity.channels.get(i);
				if (channelInfo != null) {
					if (channelInfo.isVisible()) {
						selected.add(channelInfo);
						editor.putInt("PYH_TAB" + channelInfo.getName(), 1);
					} else {
						editor.putInt("PYH_TAB" + channelInfo.getName(), 2);
					}
				}
			}
			editor.commit();
			return selected;
		}
		return null;
	}
	

	/**
	 * Enables the edit button only when at least one channel is visible; an empty list leaves it
	 * disabled.
	 */
	final void updateEditButton() {
		if (this.btnMyFile != null) {
			TextView editBtn = this.btnMyFile;
			boolean enabled = false;
			if(channels!=null&&channels.size()>0){
				for(int i=0;i<channels.size(); i++){
					ChannelInfo channelInfo = channels.get(i);
					if (channelInfo.isVisible()) {
						enabled = true;
						break;
					}					
				}
			}
			editBtn.setEnabled(enabled);
		}
	}

	/**
	 * Stores 1-based list positions for visible channels only, so hidden channels get no entry.
	 * Example: [X hidden, Y visible, Z visible] stores Y=2 and Z=3. saveSelection then runs and
	 * may reload PyhActivity before this activity finishes.
	 */
	final void saveAndExit() {
		if (this.channels!=null&&this.channels.size()>0) {
			Map<String, Integer> sortMap = new HashMap<String, Integer>();
			for (int i = 0; i < channels.size(); i++) {
				ChannelInfo channelInfo = this.channels.get(i);
				if (channelInfo!=null&&channelInfo.isVisible()) {
					sortMap.put(channelInfo.getName(), i + 1);
				}
			}
			ChannelSortStore.saveSortMap(this, sortMap);
		}
		saveSelection();
		if (channelRecorder != null) {
			channelRecorder.release();
		}
		finish();
	}

	@Override
	public boolean onFlingExitExcute() {
		saveAndExit();
		return true;
	}

	@Override
	protected void onDestroy() {
		if (channelRecorder != null) {
			channelRecorder.release();
		}
		super.onDestroy();
	}

	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) { 
		 // On back the screen saves and finishes, and the key is still passed to the default
		 // handling afterwards.
		 if (keyCode == KeyEvent.KEYCODE_BACK)
	         saveAndExit();
	    return super.onKeyDown(keyCode, event);}
	
	
}
