/*
 * Keeps outgoing and deleted private messages in two in-memory lists backed by MessageDBHelper, so
 * callers can read pending sends and deletions without repeated queries. Each list is filled
 * lazily on its first get, then every add or delete updates the cached list first and writes the
 * same change through to a fresh MessageDBHelper that is closed at once. Database errors are
 * logged and swallowed, so a failed write leaves the cache changed while the database is not. The
 * release methods drop a cache so the next get reloads it from the database.
 */
package com.nd.android.pandareader.zone.personal;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.netprotocol.NdMessageData;

import java.util.ArrayList;

public class MessageHelper {
	public static final int FLAG_MESSAGE_SEND = 1;
	public static final int FLAG_MESSSAGE_DELETE = 2;
	public static final int FLAG_MESSSAGE_RESPONE = 3;
	public static final int FLAG_MESSSAGE_UPDATE_STATE = 4;
	/**
	 * Volatile so the double-checked loading in the getters publishes the fully built list to
	 * other threads.
	 */
	private volatile ArrayList<NdMessageData.Entry> sendEntrysList;
	private volatile ArrayList<NdMessageData.Entry> deleteEntrysList;
	
	public void releaseSendMessageEntrys(){
		// An empty list is kept rather than nulled, so an empty cache is not reloaded by the next
		// get.
		if(sendEntrysList != null && !sendEntrysList.isEmpty()){
			sendEntrysList.clear();
			sendEntrysList = null;
		}
	}


	public void releaseDeleteMessageEntrys(){
		if(deleteEntrysList != null && !deleteEntrysList.isEmpty()){
			deleteEntrysList.clear();
			deleteEntrysList = null;
		}
	}
	
	/**
	 * Double-checked lazy load: the list is assigned after the query runs, and a failed query still
	 * leaves an empty cache that stays until releaseDeleteMessageEntrys is called with a non-empty
	 * list.
	 */
	public ArrayList<NdMessageData.Entry> getDeleteMessageEntrys(){
		if(deleteEntrysList == null){
			synchronized (this) {
				if(deleteEntrysList == null){
					ArrayList<NdMessageData.Entry> loaded = new ArrayList<NdMessageData.Entry>();
					
					MessageDBHelper helper = null;
					
					try {
						helper = new MessageDBHelper();
						ArrayList<NdMessageData.Entry> list = helper.getMessageEntrys(FLAG_MESSSAGE_DELETE);
						
						if(list != null && !list.isEmpty()){
							loaded.addAll(list);
						}
					} catch (Exception e) {
						Logger.error(e);
					}finally{
						close(helper);
						deleteEntrysList = loaded;
					}
				}	
			}
		}
		
		return deleteEntrysList;
	}

	/**
	 * Not cached: each call queries the database and returns null if the query throws.
	 */
	public ArrayList<NdMessageData.Entry> getResponeMessageEntrys(String sendUid, String recUid){
		ArrayList<NdMessageData.Entry> list = null;
		MessageDBHelper helper = null;
		
		try {
			helper = new MessageDBHelper();
			list = helper.getMessageEntrys(sendUid, recUid, FLAG_MESSSAGE_RESPONE);
		} catch (Exception e) {
			Logger.error(e);
		}finally{
			close(helper);
		}
		return list;
	}
	
	/**
	 * The cache is filled with the sender and receiver pair passed on the first call; later calls
	 * return that same list whatever uids they pass, until releaseSendMessageEntrys clears it.
	 */
	public ArrayList<NdMessageData.Entry> getSendMessageEntrys(String sendUid, String recUid){
		if(sendEntrysList == null){
			synchronized (this) {
				if(sendEntrysList == null){
					ArrayList<NdMessageData.Entry> loaded = new ArrayList<NdMessageData.Entry>();
					MessageDBHelper helper = null;
					
					try {
						helper = new MessageDBHelper();
						ArrayList<NdMessageData.Entry> list = helper.getMessageEntrys(sendUid, recUid, FLAG_MESSAGE_SEND);
						
						if(list != null && !list.isEmpty()){
							loaded.addAll(list);
						}
					} catch (Exception e) {
						Logger.error(e);
					}finally{
						close(helper);
						sendEntrysList = loaded;
					}
				}
			}
		}
		
		return sendEntrysList;
	}

	/**
	 * Both entries must be non-null or nothing is written; the cached send list is left untouched.
	 */
	public void updateSendMessage(NdMessageData.Entry responeEntry, NdMessageData.Entry sendEntry){
		if(responeEntry != null && sendEntry != null){
			MessageDBHelper helper = null;
			
			try {
				helper = new MessageDBHelper();
				helper.updateSendMessage(responeEntry, sendEntry);
			} catch (Exception e) {
				Logger.error(e);
			}finally{
				close(helper);
			}
		}
	}
	
	public void addMessage(NdMessageData.Entry entry){
		if(entry != null){
			// Only send and delete entries are mirrored in a cache; any other flag is written to
			// the database alone.
			if(entry.flag == FLAG_MESSAGE_SEND){
				ArrayList<NdMessageData.Entry> sendList = getSendMessageEntrys(entry.sendId, entry.recId);
				sendList.add(entry);
			}else if(entry.flag == FLAG_MESSSAGE_DELETE){
				ArrayList<NdMessageData.Entry> deleteList = getDeleteMessageEntrys();
				deleteList.add(entry);
			}
			
			MessageDBHelper helper = null;
			
			try {
				helper = new MessageDBHelper();
				helper.addMessage(entry);
			} catch (Exception e) {
				Logger.error(e);
			}finally{
				close(helper);
			}
		}
	}
	
	public void addDeleteMessage(ArrayList<NdMessageData.Entry> entrys){
		addDeleteMessage(null, null, entrys);
	}
	
	/**
	 * Entries with an empty autoId or either placeholder value have never been confirmed by the
	 * server, so they are only taken out of the cached send list. Any other entry is added to the
	 * delete cache, re-flagged as a delete and stored through one shared writable database. The
	 * uids only matter when the send cache is not yet loaded.
	 */
	public void addDeleteMessage(String sendUid, String recUid, ArrayList<NdMessageData.Entry> entrys){
		if(entrys != null && !entrys.isEmpty()){			
			MessageDBHelper helper = null;
			SQLiteDatabase db = null;
			
			try {
				ArrayList<NdMessageData.Entry> deleteList = getDeleteMessageEntrys();
				ArrayList<NdMessageData.Entry> sendList = getSendMessageEntrys(sendUid, recUid);
				helper = new MessageDBHelper();
				db = helper.getWritableDatabase();
				
				for (NdMessageData.Entry entry : entrys) {
					if(entry != null){
						// messages without a server id are only dropped from the pending send list
						if(TextUtils.isEmpty(entry.autoId) || "__msg_waitting_send".equals(entry.autoId) || "__msg_sended".equals(entry.autoId)){
							if(sendList != null && !sendList.isEmpty()){
								int size = sendList.size();
								
								// Only the first entry matching by equalSendMessage is removed;
								// the break also keeps the loop from reading past the list after
								// the removal shrinks it.
								for (int i = 0; i < size; i++) {
									if(entry.equalSendMessage(sendList.get(i))){
										sendList.remove(i);
										break;
									}
								}	
							}
						}else{
							deleteList.add(entry);
							// The flag is set before the insert, so the stored row records the
							// entry as a deletion.
							entry.flag = FLAG_MESSSAGE_DELETE;
							helper.addMessage(db, entry);
						}
					}
				}
				
			} catch (Exception e) {
				Logger.error(e);
			}finally{
				helper.close(db);

				close(helper);
			}
		}
	}
	
	public void deleteMessage(NdMessageData.Entry entry){
		if(entry != null){
			// A send entry is matched by equalSendMessage, while a delete entry is removed by the
			// list's equals lookup.
			if(entry.flag == FLAG_MESSAGE_SEND){
				ArrayList<NdMessageData.Entry> sendList = getSendMessageEntrys(entry.sendId, entry.recId);
				
				if(sendList != null && !sendList.isEmpty()){
					int size = sendList.size();
					
					for (int i = 0; i < size; i++) {
						if(entry.equalSendMessage(sendList.get(i))){
							sendList.remove(i);
							break;
						}
					}	
				}
			}else if(entry.flag == FLAG_MESSSAGE_DELETE){
				ArrayList<NdMessageData.Entry> deleteList = getDeleteMessageEntrys();
				deleteList.remove(entry);
			}
			
			MessageDBHelper helper = null;
			
			try {
				helper = new MessageDBHelper();
				helper.deleteMessage(entry);
			} catch (Exception e) {
				Logger.error(e);
			}finally{
				close(helper);
			}
		}
	}
	
	/**
	 * Purges deletions older than time from both the cache and the database; a time of zero or
	 * less does nothing. With time 1000, cached entries sent at 900 and 1200 leave only the 1200
	 * one.
	 */
	public void cleanDeleteMessage(long time){
		if(time > 0){
			MessageDBHelper deleteHelper = null;
			
			try {
				ArrayList<NdMessageData.Entry> deleteList = getDeleteMessageEntrys();
				// Matches are collected first and removed afterwards, since removing during the
				// for-each would throw ConcurrentModificationException.
				ArrayList<NdMessageData.Entry> removeList = new ArrayList<NdMessageData.Entry>();
				
				for (NdMessageData.Entry entry : deleteList) {
					if(entry != null){
						if(entry.sendTime < time){
							removeList.add(entry);
						}
					}
				}
				
				deleteList.removeAll(removeList);
				removeList.clear();
				deleteHelper = new MessageDBHelper();
				deleteHelper.deleteMessageFormTime(time);
				
				
			} catch (Exception e) {
				Logger.error(e);
			}finally{
				close(deleteHelper);
			}
		}
	}
	
	/**
	 * Close failures are logged at verbose level only, so they never escape the calling method's
	 * finally block.
	 */
	private void close(MessageDBHelper helper){
		if(helper != null){
			try {
				helper.close();
			} catch (Exception e) {
				Logger.verbose(e);
			}
		}
	}
}
