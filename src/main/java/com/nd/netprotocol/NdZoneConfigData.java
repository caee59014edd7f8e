/*
 * Decodes the zone configuration response into a map of url marks, several comment length limits,
 * a minimum reward coin count, frame list data, a client frame type and a boolean flag. parseData
 * fills mUrlMap from three runs of marked url strings placed between the other values, and
 * addUrlTag splits each string into a mark and a url. replaceMark and getUrlByKey read that map,
 * so both return results only after a parse that reached the main record.
 */
package com.nd.netprotocol;

import android.text.TextUtils;

import com.nd.netprotocol.NdDataConst.ClientFrameType;
import com.nd.netprotocol.netreader.NetReader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NdZoneConfigData extends AbstractNdFrameData {
	private static final long serialVersionUID = 1L;

	/**
	 * Built only when the main record is present and null otherwise. While it is null, replaceMark
	 * returns its input unchanged and getUrlByKey returns null.
	 */
	private HashMap<String, String> mUrlMap;

	public int commentMaxLength;
	public int rewardCommentMaxLength;
	public int notesCommentMaxLength;
	public int urgeUpdateCommentMaxLength;
	public int userMessageContentMaxLength;
	public int rewardCoinMin;
	
	public ClientFrameType clientFrameType;
	public boolean isAutoPandaMulityWML;
	
	public NdZoneConfigData(byte[] parseData) {
		super(parseData);
	}

	@Override
	void parseData(byte[] parseData) {
		// Set here, not by an initialiser: the base constructor runs this before the initialisers,
		// which would overwrite the type read from the wire.
		clientFrameType = ClientFrameType.CLIENT;
		if (null == parseData) {
			return;
		}

		final NetReader netReader = new NetReader(parseData);

		if (!netReader.headCheck()) {
			resultState = netReader.getResult();
			errMsg = netReader.getErrorMsg();
			return;
		} else {

			resultState = netReader.getResult();
			final int arrayLength = netReader.readInt();

			if (0 != arrayLength) {
				netReader.recordBegin();

				actionId = netReader.readString();
				applicationId = netReader.readString();
				nextUpdateTimeSpan = netReader.readInt();
				mUrlMap = new HashMap<String, String>();
				// The url strings occupy three groups of 8, 7 and 6 slots at fixed positions
				// between the other reads. Because reads are sequential, a wrong loop count would
				// shift every later value.
				for (int i = 0; i < 8; i++) {
					addUrlTag(withoutForeAftInterpunction(netReader.readString(), null));
				}
				
				commentMaxLength = netReader.readInt();
				rewardCommentMaxLength = netReader.readInt();
				notesCommentMaxLength = netReader.readInt();
				urgeUpdateCommentMaxLength = netReader.readInt();
				userMessageContentMaxLength = netReader.readInt();
				rewardCoinMin = netReader.readInt();
				parseFrameListData(netReader);
				
				clientFrameType = ClientFrameType.toClientFrameType(netReader.readInt());
				
				for (int i = 0; i < 7; i++) {
					addUrlTag(withoutForeAftInterpunction(netReader.readString(), null));
				}
				
				isAutoPandaMulityWML = parseBoolean(netReader.readInt() + "");
				
				for (int i = 0; i < 6; i++) {
					addUrlTag(withoutForeAftInterpunction(netReader.readString(), null));
				}
				
				netReader.recordEnd();
			}
		}
	}
	
	/**
	 * Parses a "MARK,url" pair and stores the url under its mark in the url map.
	 * @param originalUrlStr
	 */
	private void addUrlTag(String originalUrlStr) {
		 
		if (TextUtils.isEmpty(originalUrlStr)) {
			return;
		}
		
		// A limit of 2 splits only at the first comma, so "a,b,c" gives the mark "a" and the url
		// "b,c", keeping the comma in the url.
		String[] mark = originalUrlStr.split(",",2);
		
		if (null == mark || mark.length < 2) {
			return;
		}
		if (TextUtils.isEmpty(mark[0]) || TextUtils.isEmpty(mark[1])) {
			return;
		}
		String zoneUrlMark = mark[0].trim();
		String zoneUrl = mark[1].trim();
		
		// Checked again after trimming, because a part made only of spaces passes the first check
		// but is empty once trimmed.
		if (TextUtils.isEmpty(zoneUrlMark) || TextUtils.isEmpty(zoneUrl)) {
			return;
		}
		
		// A repeated mark overwrites the earlier url, so the last one read wins.
		mUrlMap.put(zoneUrlMark, zoneUrl);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(super.toString());
		
		// Marks print in HashMap iteration order, which does not follow the order they were read.
		if (null != mUrlMap && !mUrlMap.isEmpty()) {
			final Iterator<Map.Entry<String, String>> iterator = mUrlMap.entrySet().iterator();
			Map.Entry<String, String> entry = null;
			
			while (iterator.hasNext()) {
				entry = iterator.next();
				
				if (null != entry) {
					sb.append(entry.getKey()).append(": ").append(entry.getValue()).append(", ");
				}
				
			}
		}
		
		sb.append("commentMaxLength: ").append(commentMaxLength)
		.append(", rewardCommentMaxLength: ").append(rewardCommentMaxLength)
		.append(", notesCommentMaxLength: ").append(notesCommentMaxLength)
		.append(", urgeUpdateCommentMaxLength: ").append(urgeUpdateCommentMaxLength)
		.append(", userMessageContentMaxLength: ").append(userMessageContentMaxLength)
		.append("rewardCoinMin: ").append(rewardCoinMin)
		.append("isAutoPandaMulityWML: ").append(isAutoPandaMulityWML);
		
		return sb.toString();
	}
	
	/**
	 * Replaces the first "{MARK}" in the string with the url stored for MARK,
	 * also dropping commas and spaces that directly follow the mark.<br>
	 * @param originalStr
	 * @return
	 */
	public String replaceMark(String originalStr) {
	
		if (TextUtils.isEmpty(originalStr)) {
			return originalStr;
		}
		
		if (null == mUrlMap) {
			return originalStr;
		}
		
		// Only the first '{' and the first '}' are used. A string with several marks has just the
		// first one replaced, and a '}' before the first '{' leaves the string unchanged.
		int leftIndex = originalStr.indexOf("{");
		int rightIndex = originalStr.indexOf("}");
		
		// no complete mark found, we will return originalStr  
		if (-1 == leftIndex || rightIndex <= leftIndex) {
			return originalStr;
		}
		
		String mark = originalStr.substring(leftIndex +1,rightIndex);

		if (TextUtils.isEmpty(mark)) {
			return originalStr;
		}
		
		// An unknown mark, or one mapped to an empty url, leaves the string unchanged.
		String retValue = mUrlMap.get(mark);

		if (TextUtils.isEmpty(retValue)) {

			return originalStr;
		} else {
			
			int length = originalStr.length();
			int tempIndex = rightIndex + 1;
			
			// When '}' is the last character, nothing follows it, so rightIndex is kept and the
			// appended tail is empty.
			if (tempIndex < length) {
				
				// The non-short-circuit | evaluates both checks each time. startsWith returns
				// false past the end of the string, so the loop stops there. For example, with
				// "{K}, x" and K mapped to "u": '}' is at index 2, the comma and space at 3 and 4
				// are skipped, rightIndex becomes 4, and the result is "ux".
				while (originalStr.startsWith(",", tempIndex)
						| originalStr.startsWith(" ", tempIndex)) {
					tempIndex++;
				}
				
				rightIndex = tempIndex - 1;
			}
			
			return ( originalStr.substring(0, leftIndex)
					+ retValue + originalStr.substring(rightIndex +1, length));
		}
	}
	
	public String getUrlByKey(String key){		
		
		// Returns null when the map is missing or empty, and when the key is unknown.
		if (mUrlMap == null || mUrlMap.isEmpty()) {
			return null;
		}
		
		if (!mUrlMap.containsKey(key)) {
			return null;
		}
		
		return mUrlMap.get(key);
	}
}
