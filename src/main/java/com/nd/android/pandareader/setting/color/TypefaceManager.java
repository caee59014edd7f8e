/*
 * Keeps the font list shown by the typeface screen and loads font files. The static state
 * (typefaceList, pageIndex, hasMorePages, vipBaseUrl) is shared by every caller.
 * getTypefaces(count, false) must run first: it builds the list from a default entry plus local
 * .ttf files. Calls with refresh true then append remote pages, and refreshTypefaces and
 * updateTypefaceEntry edit entries in place; all of these dereference typefaceList.
 * resetTypefaceList restarts remote paging. loadTypeface resolves a font file by name and caches
 * the result.
 */
package com.nd.android.pandareader.setting.color;

import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.fileutil.FileUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.pandareaderlib.typeface.TypefaceLoader;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdDataHelper;
import com.nd.netprotocol.NdPlugInData;
import com.nd.netprotocol.NdPlugInData.PlugInData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TypefaceManager {
	public static final String FONT_DIR = ApplicationInit.appContext.getString(R.string.font);
	public static final String FONT_DIR_PATH = FONT_DIR+File.separator;
	private static String DEFAULT_FONT_NAME = ApplicationInit.appContext.getString(R.string.string_defaule);// 默认字体
	/**
	 * Keyed by font name; filled only when a load succeeds, and never emptied here.
	 */
	private static Map<String, Typeface> typefaceCache = new HashMap<String,Typeface>();

	private static String vipBaseUrl;
	private static ArrayList<TypefaceEntity> typefaceList;
	/**
	 * Counts remote pages already fetched; the next request asks for pageIndex + 1, so server
	 * pages are 1-based.
	 */
	private static int pageIndex = 0;
	private static boolean hasMorePages = true;
	
	
	/**
	 * Returns Typeface.DEFAULT when the name is empty, no .ttf or .TTF file exists, the SDK
	 * reports level "3", or the loader returns null. A lower-case .ttf file is preferred over
	 * .TTF.
	 */
	public static Typeface loadTypeface(String fontName){
		String fontDir =  ApplicationInit.appContext.getString(R.string.font)+File.separator;
		Typeface typeface =Typeface.DEFAULT;
		if(!TextUtils.isEmpty(fontName)){
			File ttfFile = new File(StorageUtils.resolvePath(fontDir)+fontName+".ttf");
			File upperTtfFile = new File(StorageUtils.resolvePath(fontDir)+fontName+".TTF");
			File file = null;
			if(ttfFile.exists()){
				file = ttfFile;
			}else if(upperTtfFile.exists()){
				file = upperTtfFile;
			}
			if(file != null&&file.exists()){
				// The cache is consulted only after the file is found, so a deleted font falls
				// back to the default even if it was cached.
				typeface = typefaceCache.get(fontName);
				if(typeface == null){
					// On SDK level 3 no font is loaded and the default is returned.
					if (!"3".equals(Build.VERSION.SDK)){
						TypefaceLoader loader = new TypefaceLoader(ApplicationInit.appContext);
						loader.enableErrorHint();
						typeface = loader.loadTypeface(file);
						if(typeface != null){
							typefaceCache.put(fontName,typeface);
						}
					}else{
						Logger.debug("SDK API LEVEL : "+Build.VERSION.SDK);
					}
				}
			}
		}
		return typeface != null ? typeface : Typeface.DEFAULT;
	}

	public static void validateCurrentFont(){
		String currentFont =  ReaderSettings.getInstance().getFontName();
		// Resets to the default font when the stored name is empty, or when it names a font other
		// than the default with no file on disk; the default name needs no file.
		if(TextUtils.isEmpty(currentFont)|| (!DEFAULT_FONT_NAME.equals(currentFont)&&!TypefaceManager.hasFontFile(currentFont))){
			ReaderSettings.getInstance().setFontName(DEFAULT_FONT_NAME, 0);
		}
	}

	public static boolean hasFontFile(String fontName){
		// For example, "Kai" is found as either Kai.ttf or Kai.TTF.
		File ttfFile=new File(StorageUtils.resolveExistingPath(FONT_DIR_PATH)+fontName+".ttf");
		File upperTtfFile=new File(StorageUtils.resolveExistingPath(FONT_DIR_PATH)+fontName+".TTF");
		if(ttfFile.exists()||upperTtfFile.exists()){
			return true;
		}else{
			return false;
		}
	}

	public static void resetTypefaceList() {
		pageIndex = 0;
		hasMorePages = true;
		// The list is cleared and dropped only when it has entries; an empty list is kept.
		if(typefaceList != null && !typefaceList.isEmpty() && typefaceList.size() > 0){
			typefaceList.clear();
			typefaceList = null;
		}
	}
	
	/**
	 * Synchronized on the class, which serialises concurrent callers of this method only.
	 */
	public static synchronized ArrayList<TypefaceEntity> getTypefaces(int itemCount, boolean refresh){
		ArrayList<TypefaceEntity> fontList = new ArrayList<TypefaceEntity>();
		if (refresh) {
			// Each fetch adds one page of at most 10 entries, minus fonts already on disk. The
			// loop ends on a failed fetch (null), when the server reports its last page, or when
			// the list reaches itemCount. Example: with 3 entries and itemCount 25, pages are
			// fetched until at least 25 entries exist or none remain.
			while(typefaceList.size() < itemCount && hasMorePages){
				List<TypefaceEntity> remoteFontList = fetchRemoteTypefaces();
				if(remoteFontList == null)
					break;
				if(!remoteFontList.isEmpty())
					typefaceList.addAll(remoteFontList);
			}
		}else{
			// Rebuilds from scratch with the default entry first, then local files; pageIndex is
			// left unchanged.
			typefaceList = new ArrayList<TypefaceEntity>();
			TypefaceEntity typeface = new TypefaceEntity();
			typeface.setTitle(DEFAULT_FONT_NAME);
			typeface.setState(1);
			typeface.setPurchaseState(0);
			typeface.setVersion(-2147483648);
			typeface.setType(12);
			typefaceList.addAll(Arrays.asList(new TypefaceEntity[]{ typeface }));
			List<TypefaceEntity> typefaces = loadLocalTypefaces();
			typefaceList.addAll(typefaces);
		}
		// The returned list is a new list of the first itemCount entries, but it holds the same
		// entry objects, so later in-place edits show up in it; with 3 entries and itemCount 10,
		// all 3 are returned.
		if(typefaceList.size() > itemCount){
			fontList.addAll(typefaceList.subList(0, itemCount));
		}else {
			fontList.addAll(typefaceList);
		}
		return fontList;
	}

	/**
	 * Entries match on both item id and id; afterwards download records of type 12 are
	 * merged in by download id.
	 */
	public static void refreshTypefaces(TypefaceEntity updatedEntry,
			int itemCount, TypefaceCallback callback) {
		// Every matching entry takes the new state; the loop does not stop at the first match.
		if(updatedEntry != null){
			for(int i = 0; i < typefaceList.size(); i ++){
				TypefaceEntity entry = typefaceList.get(i);
				if(updatedEntry.getItemId() == entry.getItemId() && updatedEntry.getId().equals(entry.getId())){
					entry.setState(updatedEntry.getState());
				}
			}
		}
		ArrayList<DownloadData> downloadedList = EzineDatabase.getAllDownloads(ApplicationInit.appContext);
		for(int i=0; i < downloadedList.size(); i++){
			if(downloadedList.get(i).getDownloadType() == 12){
				for(int j=0; j < typefaceList.size(); j++){
					// A download record matches when its id is the typeface label, "_" and the
					// entry title.
					if(downloadedList.get(i).getId().equals(ApplicationInit.appContext.getString(R.string.label_typeface)+"_" + typefaceList.get(j).getTitle())){
						typefaceList.get(j).setSortOrder(downloadedList.get(i).getDownloadState());
						// The level keeps the larger of its current value and the download
						// percent, so shown progress never moves backwards.
						int status = typefaceList.get(j).getLevel() > downloadedList.get(i).getPercent() ? typefaceList.get(j).getLevel() : downloadedList.get(i).getPercent();
						typefaceList.get(j).setLevel(status);
					}
				}
			}
		}
		ArrayList<TypefaceEntity> fontList = new ArrayList<TypefaceEntity>();
		if(typefaceList.size() > itemCount ){
			fontList.addAll(typefaceList.subList(0, itemCount));
		}else{ 
			fontList.addAll(typefaceList);
		}
		// The callback runs synchronously on the caller's thread.
		callback.onTypefacesLoaded(fontList);
	}

	public static void updateTypefaceEntry(int index, int state) {
		// Out-of-range indexes are ignored.
		if(index >= 0 && index < typefaceList.size()){
			if (typefaceList.get(index) != null) {
				TypefaceEntity entry = typefaceList.get(index);
				entry.setSortOrder(0);
				entry.setLevel(state);
			}
		}
	}
	
	/**
	 * Builds one entry per local .ttf file. The title is the name up to its last ".ttf" in any
	 * case, so "Song.TTF" gives "Song". These entries get purchase state 1, while the default
	 * entry gets 0.
	 */
	private static List<TypefaceEntity> loadLocalTypefaces(){
		List<TypefaceEntity> localList = new ArrayList<TypefaceEntity>(0);
		File fontDir = new File(StorageUtils.resolvePath(FONT_DIR_PATH));
		if(fontDir.exists()){
			File[] files = FileUtils.listFiles(fontDir,new TtfFileFilter(),true);
			if(files != null && files.length > 0){
				localList = new ArrayList<TypefaceEntity>(files.length);
				for(File ttf : files){
					String name = ttf.getName();
					TypefaceEntity typeface = new TypefaceEntity();
					typeface.setTitle(name.substring(0,name.toLowerCase().lastIndexOf(".ttf")));
					typeface.setState(1);
					typeface.setPurchaseState(1);
					typeface.setVersion(-2147483648);
					typeface.setRelativeDirectory(FONT_DIR_PATH+name);
					typeface.setType(12);
					localList.add(typeface);
				}
			}
		}
		return localList;
	}

	/**
	 * Requests page pageIndex + 1 with a page size of 10. On a null response, it either tells the
	 * open typeface screen to stop loading or shows a network-error toast, then returns null so
	 * getTypefaces stops fetching.
	 */
	private static List<TypefaceEntity> fetchRemoteTypefaces(){
		List<TypefaceEntity> remoteList = new ArrayList<TypefaceEntity>();
		NdPlugInData data = NdDataHelper.getTypefaceList(pageIndex+1, 10);
		if (data != null) {
			pageIndex++;
			if(data.getPageIndex() == data.getPageNum()){
				hasMorePages = false;
			}
			vipBaseUrl = data.getVipBaseUrl();
			ArrayList<PlugInData> list = data.getDataList();
			for(int i = 0; i < list.size(); i++){
				PlugInData item = list.get(i);
				TypefaceEntity typeface = new TypefaceEntity();
				typeface.setPurchaseState(2);
				typeface.setCode(item.getId()+"");
				typeface.setTitle(item.getName());
				typeface.setFileUrl(item.getSize());
				typeface.setFontPath(item.getPosterUrl());
				// The price is truncated to an int, so 2.5 becomes "2"; the same text is also
				// stored as the note.
				typeface.setPrice((int)item.getPrice()+"");
				typeface.setNote((int)item.getPrice()+"");
				// Fonts already on disk are skipped, so a page can yield fewer than 10 entries, or
				// none.
				if(!hasFontFile(item.getName())){
					// Free fonts keep their direct download URL as the category and get state 1;
					// paid fonts get vipBaseUrl instead, with state 8 when not yet purchased.
					if(item.getPrice() == Float.parseFloat("0")){
						typeface.setCategory(item.getDownloadUrl());
						typeface.setState(1);
					}else{
						if (item.isPurchased()) {
							typeface.setCategory(vipBaseUrl);
							typeface.setState(4|(hasFontFile(item.getName()) ? 2 : 0));
						} else {
							typeface.setCategory(vipBaseUrl);
							typeface.setState(8);
						}
					}
					typeface.setType(12);
					remoteList.add(typeface);
				}
			}
		}else{
			ActivityStack.refresh();
			BaseActivity activity = ActivityStack.findActivity(new TypefaceActivityFilter());
			if(activity != null &&activity instanceof TypefaceActivity){
				((TypefaceActivity)activity).setLoading();
				((TypefaceActivity)activity).onLoadComplete();
			}else{
				ToastHelper.showShort(R.string.network_error);
			}
			return null;
		}
		return remoteList;
	}

}
