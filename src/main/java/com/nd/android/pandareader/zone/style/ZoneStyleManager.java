/*
 * Loads and holds the zone configuration and hands out reusable form views by style. Loading
 * either reads the cached file directly or runs a background task that seeds it from the bundled
 * asset first. Every load path ends in a callback that stores NdZoneConfigData in a static field,
 * which the getters read with fallbacks. Each instance pools detached views: recycleViews fills
 * the pool, obtainFormView reuses or reflectively builds views, and clearPool empties it.
 */
package com.nd.android.pandareader.zone.style;

import com.nd.netprotocol.NdDataConst;
import android.content.Context;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.common.request.RequestType;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.style.view.FormView;
import com.nd.android.pandareader.zone.style.view.form.HeroAreaFormView;
import com.nd.android.pandareader.zone.style.view.form.HeroAreaMoreFormView;
import com.nd.android.pandareader.zone.style.view.form.HeroAreaMoreInfoFormView;
import com.nd.android.pandareader.zone.style.view.form.MockRectangleFormView;
import com.nd.android.pandareader.zone.style.view.form.MockSquareFormView;
import com.nd.android.pandareader.zone.style.view.form.MockTabBaseFormView;
import com.nd.android.pandareader.zone.style.view.form.MockTabCooperateFormView;
import com.nd.android.pandareader.zone.style.view.form.MockTabFlowerEggFormView;
import com.nd.android.pandareader.zone.style.view.form.MockTabHomeFormView;
import com.nd.android.pandareader.zone.style.view.form.MockTabRprcoFormView;
import com.nd.android.pandareader.zone.style.view.form.StyleCommentApproveFormView;
import com.nd.android.pandareader.zone.style.view.form.StyleCommentFormView;
import com.nd.android.pandareader.zone.style.view.form.StyleDetailHastenFormView;
import com.nd.android.pandareader.zone.style.view.form.StyleDetailHeroFormView;
import com.nd.android.pandareader.zone.style.view.form.StyleDetailWebFormView;
import com.nd.android.pandareader.zone.style.view.form.StyleLinearScrollingFormView;
import com.nd.android.pandareader.zone.style.view.form.StylePyhFormView;
import com.nd.android.pandareader.zone.style.view.form.StyleSignInView;
import com.nd.android.pandareader.zone.style.view.form.StyleTopImgFormView;
import com.nd.android.pandareader.zone.style.view.form.StyleTopTxtFormView;
import com.nd.android.pandareader.zone.style.view.form.StyleWidgetMockFormView;
import com.nd.android.pandareader.zone.style.view.form.StyleWidgetPageFormView;
import com.nd.android.pandareader.zone.style.view.form.StyleWinAdFormView;
import com.nd.android.pandareader.zone.style.view.form.StyleWinMessageFormView;
import com.nd.android.pandareader.zone.style.view.form.StyleWinMixFormView;
import com.nd.android.pandareader.zone.style.view.form.WinEditFormView;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.netprotocol.NdDataConst.ClientFrameType;
import com.nd.netprotocol.NdDataConst.FormStyle;
import com.nd.netprotocol.NdDataConst.HeroAreaType;
import com.nd.netprotocol.NdDataConst.MockType;
import com.nd.netprotocol.NdZoneConfigData;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;

/** 样式管理  **/
public final class ZoneStyleManager{
	
	/**
	 * Both matchers are set in the constructor and are used only by the pool searches in
	 * obtainFormView.
	 */
	private FormClickFilter viewMatcher;
	private HeroViewMatcher heroViewMatcher;
	/**
	 * One value is shared by every instance and written only through setZoneConfig. It stays null
	 * until a load succeeds.
	 */
	private static NdZoneConfigData 	zoneConfig;
	/**
	 * Style-to-class table keyed by constants from three different enums, built on the first
	 * main-thread call to createFormView.
	 */
	private static HashMap<Enum<?>, Class<? extends FormView>> formClasses;
	private ArrayList<FormView>			formPool;
	
	/**
	 * Does nothing when the requester is null. If the cache file is missing, or reDown is set, a
	 * new thread runs ZoneConfigLoadTask. Otherwise the existing file is read at once. Either way
	 * the listener hears back through ZoneConfigPullCallback.
	 */
	public static void	loadConfig(RequestHandler requester, boolean reDown, final PullListener<NdZoneConfigData> pullListener){
		if(requester == null)
			return;
		final String path = StorageUtils.resolvePath("download/__zone.cfg");
		if(!new File(path).exists() || reDown){ //没有配置文件，下载一个
			final ZoneConfigLoadTask task = new ZoneConfigLoadTask(path, reDown, requester, pullListener);
			new Thread(task).start();
		} else { 
			readCachedConfig(requester,path, pullListener);
		}
	}
	
	/**
	 * Both branches end in a network fetch. An existing file is fetched at once. A missing one
	 * first gets a thread running ZoneConfigFetchTask, which seeds the file from the asset before
	 * fetching.
	 */
	public static void loadConfigIfMissing(RequestHandler requester, PullListener<NdZoneConfigData> pullListener){
		if(requester == null)
			return;
		String path = StorageUtils.resolvePath("download/__zone.cfg");
		if(new File(path).exists()){
			fetchConfig(requester, path, pullListener);
		}else{
			new Thread(new ZoneConfigFetchTask(path, requester, pullListener)).start();
		}
	}
	
	/**
	 * Reads the file as an act 1001 response through the requester's cached call.
	 */
	static void readCachedConfig(RequestHandler requester, String path, PullListener<NdZoneConfigData> pullListener){
		requester.requestCachedAsync(RequestType.ACT, 1001, NdZoneConfigData.class, path, true, new ZoneConfigPullCallback(pullListener));
	}

	/**
	 * Builds the act 1001 URL from the base address plus default parameters. It then issues an
	 * async request, and ZoneConfigFetchCallback stores the result.
	 */
	static void fetchConfig(RequestHandler requester, String path, PullListener<NdZoneConfigData> pullListener) {
		String apiUrl = ApplicationInit.panda3gUrl+ "Service/Api.ashx?act=1001";
		apiUrl = UrlUtils.appendDefaultParams(apiUrl);
		requester.requestAsync(RequestType.ACT, 1001, apiUrl, NdZoneConfigData.class, null, path, new ZoneConfigFetchCallback(pullListener), false);
	}
	
	/**
	 * Returns CLIENT until a config has been stored.
	 */
	public static NdDataConst.ClientFrameType getClientFrameType(){
		return zoneConfig!=null ? zoneConfig.clientFrameType : NdDataConst.ClientFrameType.CLIENT;
	}
	
	public static NdZoneConfigData getZoneConfig(){
		return zoneConfig;
	}

	/**
	 * Called by both request callbacks. Passing null restores the getters' fallback values.
	 */
	public static void setZoneConfig(NdZoneConfigData zoneConfigData) {
		ZoneStyleManager.zoneConfig = zoneConfigData;
	}
	
	public ZoneStyleManager(){
		formPool = new ArrayList<FormView>();
		viewMatcher = new DefaultViewMatcher(this);
		heroViewMatcher = new HeroViewMatcherImpl(this);
	}
	
	/**
	 * Without a config, the string comes back unchanged.
	 */
	public static String resolveMarks(String mixstr){
		return zoneConfig!=null ? zoneConfig.replaceMark(mixstr) : mixstr;
	}
	
	/**
	 * Returns an empty string, not null, while no config is loaded.
	 */
	public static String getUrl(String key){
		return zoneConfig!=null ? zoneConfig.getUrlByKey(key) : "";
	}
	
	public static String getStyleUrl(String href){
		return resolveMarks(href);
	}

	/**
	 * Flags and empties the pool; views already handed out are untouched.
	 */
	public final void release() {
		clearPool();
	}

	/**
	 * For example, name readbook and file a.xml give ndaction:readbook({a.xml}).
	 */
	public static String buildAction(String name, String xmlFileName){
		return "ndaction:" + name + String.format("({%s})", xmlFileName);
	}
	
	/**
	 * Searches the pool first, using the default matcher with the mock type derived from
	 * sourceData. A hit is removed from the pool, then dropped if it still has a parent. For
	 * DETAIL_HERO with no hit, the hero matcher searches again. A new view is built only for
	 * non-null sourceData on the main thread, so the result can be null.
	 */
	public final <E> FormView obtainFormView(Context context, E sourceData, Enum<?> viewStyle){
		FormView v = null;
		NdDataConst.MockType mockType = StyleHelper.findMockType(sourceData);
		if (formPool != null && !formPool.isEmpty()) {
			for (FormView fv : formPool) {
				if (fv != null
						&& !fv.isRecycled()
						&& viewMatcher != null
						&& viewMatcher
								.accept(fv, viewStyle, mockType)) {
					v = fv;
					break;
				}
			}
			if (v != null) {
				// The view is removed even when it is rejected below, so an attached view never
				// goes back into the pool.
				formPool.remove(v);
				if(v.getParent() != null)
					v = null;
			}
		}
		
		if(v == null && viewStyle == NdDataConst.FormStyle.DETAIL_HERO){
			NdDataConst.HeroAreaType heroType = StyleHelper.findHeroAreaType(sourceData);
			if (formPool != null && !formPool.isEmpty()) {
				for (FormView fv : formPool) {
					if (fv != null
							&& !fv.isRecycled() 
							&& heroViewMatcher != null
							&& heroViewMatcher
									.matches(fv, viewStyle, heroType)) {
						v = fv;
						break;
					}
				}
				if (v != null) {
					formPool.remove(v);
					if(v.getParent() != null)
						v = null;
				}
			}
		}
		// Pooled views above are returned from any thread; only creation needs the main thread.
		if(sourceData!=null && AppUtils.isMainThread()){
			if(v==null){
				v = createFormView(context, viewStyle);
			}
		}
		return v;
	}

	/**
	 * Returns null for a null context, for a call off the main thread, for an unmapped style, or
	 * when reflection fails.
	 */
	private static FormView createFormView(Context context,	Enum<?> style) {
		FormView formView = null;
		if(context!=null && AppUtils.isMainThread()){
			// Built only inside the main-thread check. Several mock types share
			// MockTabBaseFormView.
			if(formClasses == null){
				formClasses = new HashMap<Enum<?>, Class<? extends FormView>>();
				//form control
				formClasses.put(NdDataConst.FormStyle.WIN_AD, StyleWinAdFormView.class);
				formClasses.put(NdDataConst.FormStyle.TOP_IMG, StyleTopImgFormView.class);
				formClasses.put(NdDataConst.FormStyle.TOP_TXT, StyleTopTxtFormView.class);
				formClasses.put(NdDataConst.FormStyle.WIN_MESSAGE, StyleWinMessageFormView.class);
				formClasses.put(NdDataConst.FormStyle.WIDGET_PAGE, StyleWidgetPageFormView.class);
				formClasses.put(NdDataConst.FormStyle.WIN_MIX, StyleWinMixFormView.class);
				formClasses.put(NdDataConst.FormStyle.DETAIL_WEB, StyleDetailWebFormView.class);
				formClasses.put(NdDataConst.FormStyle.OPT_WIDGET_BUTTON, StyleWidgetMockFormView.class);
				formClasses.put(NdDataConst.FormStyle.COMMENT, StyleCommentFormView.class);
				formClasses.put(NdDataConst.FormStyle.DETAIL_HERO, StyleDetailHeroFormView.class);
				formClasses.put(NdDataConst.FormStyle.DETAIL_HASTEN, StyleDetailHastenFormView.class);
				formClasses.put(NdDataConst.FormStyle.SIGN_IN, StyleSignInView.class);
				formClasses.put(NdDataConst.FormStyle.LINEAR_SCROLLING, StyleLinearScrollingFormView.class);
				formClasses.put(NdDataConst.FormStyle.PYH_CONTENT, StylePyhFormView.class);
				//mock control
				formClasses.put(NdDataConst.MockType.TAB_HOME, MockTabHomeFormView.class);
				formClasses.put(NdDataConst.MockType.TAB_COOPERATE, MockTabCooperateFormView.class);
				formClasses.put(NdDataConst.MockType.TAB_ASSORT, MockTabBaseFormView.class);
				formClasses.put(NdDataConst.MockType.DETAIL_RPRCO, MockTabRprcoFormView.class);
				formClasses.put(NdDataConst.MockType.DETAIL_FLOWER_EGG, MockTabFlowerEggFormView.class);
				formClasses.put(NdDataConst.MockType.DETAIL_COMMENT_REWARD, MockTabBaseFormView.class);
				formClasses.put(NdDataConst.MockType.ZERO_SCREEN_RECTANGLE, MockRectangleFormView.class);
				formClasses.put(NdDataConst.MockType.ZERO_SCREEN_SQUARE, MockSquareFormView.class);
				formClasses.put(NdDataConst.MockType.PYH_BAR, MockTabBaseFormView.class);
				// hero
				formClasses.put(NdDataConst.HeroAreaType.HERO, HeroAreaFormView.class);
				formClasses.put(NdDataConst.HeroAreaType.HERO_MORE, HeroAreaMoreFormView.class);
				formClasses.put(NdDataConst.HeroAreaType.HERO_MORE_INFO, HeroAreaMoreInfoFormView.class);
				//extend form control
				formClasses.put(NdDataConst.FormStyle.WIN_EDIT, WinEditFormView.class);
				formClasses.put(NdDataConst.FormStyle.COMMENT_APPROVE, StyleCommentApproveFormView.class);
			}
			
			Class<? extends FormView> clazz = formClasses.get(style);
			if(clazz!=null)
				try {
					// getConstructor finds only public constructors taking a Context. A missing
					// one throws, is logged below, and yields null.
					Constructor<? extends FormView> constructor = clazz.getConstructor(Context.class);
					if(constructor!=null)
						formView = constructor.newInstance(context);
				} catch (Throwable e) {
					Logger.error(e);
				}
		}
		return formView;
	}

	//會產生閒置的view
	public final void recycleViews(FormView... fvs) {
		// Only parentless views enter the pool. Null entries and null or empty arrays change
		// nothing. There is no duplicate check, so a view passed twice is pooled twice.
		if (formPool != null && fvs != null && fvs.length > 0) {
			for (FormView view : fvs) {
				if (view != null && view.getParent() == null) {
					formPool.add(view);
				}
			}
		}
	}

	/**
	 * Each pooled view is flagged recycled before the list is emptied. If a flagged view is later
	 * passed back through recycleViews, obtainFormView still skips it.
	 */
	public final void clearPool() {
	    if (formPool != null) {
	        for (FormView formView : formPool) {
                if (formView != null) {
                    formView.setRecycledFlag();
                }
            }
            formPool.clear();
        }
    }
	
}
