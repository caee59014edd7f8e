/*
 * Resolves the active skin's named drawables and colors from a SkinConfig found by the current
 * theme id, and picks the next skin to switch to. getDrawable reads an element's type to build a
 * state list, a layer stack or a single image. Each image source string goes through loadDrawable,
 * whose prefix decides whether the image comes from a palette color, an app resource, the assets
 * or external storage. Failures yield null or 0 rather than exceptions. The static caches and
 * per-context load listeners are shared state: clearCaches empties the drawable caches when the
 * chosen skin changes, and recycle drops a context's listener when that context goes away.
 */
package com.nd.android.pandareader.skin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.View;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.setting.a.ThemeItem;
import com.nd.android.pandareader.util.skin.SkinLoader;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class SkinDrawables {
	/**
	 * Parsed skin configurations keyed by skin name; currentConfig looks one up with the current
	 * theme id, so a theme with no entry yields no drawables and color 0.
	 */
	private static Map<String, SkinConfig> skinConfigs = new HashMap<String, SkinConfig>();
	/**
	 * Skin names in switching order; chooseSkin indexes into this list with positions below
	 * skinCount, so the two must agree.
	 */
	private static List<String> skinNames = new ArrayList<String>();
    private static List<String> pendingSkins = new ArrayList<String>();

	private static Map<String, Reference<Drawable>> drawableRefs = new HashMap<String, Reference<Drawable>>();
	private static Map<String, Drawable> drawableCache = new HashMap<String, Drawable>();
	private static Map<String, Drawable[]> drawableSetCache = new HashMap<String, Drawable[]>();

	/**
	 * Number of usable skins; bounds both the cyclic and the random pick in chooseSkin, and
	 * SensorController only listens for shakes when it is above 1.
	 */
	private static volatile int skinCount = 0;
	/**
	 * Where bare image names are read: 1 means the skin folder inside the assets, any other value
	 * the skin folder in external storage.
	 */
	private static int skinMode = 0;
	/**
	 * Load listeners per context; recycle removes the entry for the context it is given.
	 */
	private static Map<Context, SkinLoader.OnSkinLoadListener> loadListeners = new HashMap<Context, SkinLoader.OnSkinLoadListener>();
	
	/**
	 * 重置默认皮肤
	 */
	public static void resetSkin() {
		ReaderSettings.getInstance();
		SkinManager.getInstance().refresh();
	}

	/**
	 * Returns a snapshot of skinNames so index lookups work on a copy rather than on the shared
	 * list.
	 */
	private static List<String> copySkinNames() {
		List<String> rlt = new ArrayList<String>();
		rlt.addAll(skinNames);
		return rlt;
	}

	/**
	 * 获取当前皮肤
	 * 
	 * @return 当前皮肤
	 */
	public static String getCurrentSkin() {
		return ReaderSettings.getInstance().getThemeId();
	}

	/**
	 * 某个皮肤是否为当前皮肤
	 * 
	 * @param skin 皮肤
	 * @return 是否当前皮肤
	 */
	public static boolean isCurrentSkin(String skin) {
		return ReaderSettings.getInstance().getThemeId().equals(skin);
	}

	/**
	 * 切换至下一个皮肤
	 * 
	 * @param random 是否随机
	 * @return 当前新切换皮肤名称
	 */
	public static String selectSkin(boolean random) {
		// Only computes the name; it does not store it as the theme, so callers must apply it
		// themselves.
		return chooseSkin(random);
	}

	/**
	 * 切换至下一皮肤
	 * 
	 * @param random 是否随机
	 * @return 当前新切换皮肤名称
	 */
	private static synchronized String chooseSkin(boolean random) {
		String skin = ReaderSettings.getInstance().getThemeId();
		int curPosition = copySkinNames().indexOf(skin);

		if (skinCount > 1) {
			// Java evaluates the left operand first, so the old position is compared with the
			// freshly drawn one, which is also stored. nextInt(skinCount) gives 0 to skinCount -
			// 1, and a current index of -1 can never be drawn, so the first draw is kept.
			if (random)
				// 重新随机，直到与当前皮肤位置不同
				while (curPosition == (curPosition = new Random().nextInt(0 + 1 + skinCount - 1) + 0))
					;
			else
				curPosition = curPosition + 1 < skinCount ? curPosition + 1 : 0;
		}

		// With skinCount of 0 or 1, curPosition is left as indexOf; a current skin missing from
		// skinNames gives -1 and falls back to the default skin.
		String result = curPosition >= 0 ? copySkinNames().get(curPosition) : null;
		// An empty or missing name falls back to the default skin, so result is never empty below.
		if (TextUtils.isEmpty(result))
			result = "default";
		Logger.info("[" + curPosition + "]: " + result);

		// Since result is non-empty here, this reduces to: the pick differs from the current theme
		// and is a known skin name. Only then are the cached drawables of the old skin dropped.
		if (!(TextUtils.isEmpty(result) ? true : result.equals(ReaderSettings.getInstance().getThemeId()))
				&& skinNames.contains(result))
			clearCaches();

		return result;
	}

	/**
	 * Builds a new drawable for a skin element name from the current skin's config. It returns
	 * null when the name is empty, when no config or element exists, or when the type is scale or
	 * set. A selector element's own source is the normal image and its items add states; a layer
	 * element stacks its items by index.
	 */
	public static synchronized Drawable getDrawable(String drawableName) {
		Drawable result = null;
		if (!TextUtils.isEmpty(drawableName)
				&& BitmapUtils.isDrawableUnusable(result)
				&& !TextUtils.isEmpty(drawableName)) {
			SkinConfig config = currentConfig();
			if (config != null) {
				SkinElement element = config.getElement(drawableName);
				if (element != null) {
					String type = element.getType();
					if ("selector".equalsIgnoreCase(type)) {
						if (element != null) {
							List<SkinItem> items = element.getItems();
							if (items != null && !items.isEmpty()) {
								String en = element.skin.name;// 皮肤包名称
								Drawable normal = loadDrawable(en, element.getSource());
								Drawable selected = null;
								Drawable pressed = null;
								Drawable focused = null;
								for (SkinItem item : items) {
									String state = item.getState();
									Drawable drawable = loadDrawable(en, item.getSource());
									// Both focused spellings fill the same slot; other state names
									// leave every slot unchanged.
									if ("focused".equalsIgnoreCase(state) || "enabled_focused".equalsIgnoreCase(state))
										focused = drawable;
									else if ("selected".equalsIgnoreCase(state))
										selected = drawable;
									else if ("pressed".equalsIgnoreCase(state))
										pressed = drawable;
								}
								// buildStateList returns null when the normal image failed to
								// load, so the selector then yields null.
								result = StateDrawables.buildStateList(normal, selected, pressed, focused);
							}
						}
					} else if ("layer".equalsIgnoreCase(type)) {
						if (element != null) {
							List<SkinItem> items = element.getItems();
							if (items != null && !items.isEmpty()) {
								Drawable[] drawables = new Drawable[items.size()];
								// The LayerDrawable is built over the array after the slots are
								// filled. Each item's getIndex must be below items.size(), or the
								// array store throws.
								for (SkinItem item : items) {
									if (item != null)
										drawables[item.getIndex()] = loadDrawable(element.skin.name, item.getSource());
								}
								LayerDrawable layer = new LayerDrawable(drawables);
								result = layer;
								// Insets are applied after the LayerDrawable exists, using the
								// same index that filled each slot; each item must supply a
								// non-null inset.
								for (SkinItem item : items) {
									if (item != null) {
										int index = item.getIndex();
										Rect inset = item.getInset();
										layer.setLayerInset(index, inset.left, inset.top, inset.right, inset.bottom);
									}
								}
							}
						}
					} else if ("scale".equalsIgnoreCase(type) || "set".equalsIgnoreCase(type)) {
						// Set elements are read through loadDrawableSet instead, and scale
						// elements give no drawable here.
						result = null;
					} else {
						if (element != null)
							result = loadDrawable(element.skin.name, element.getSource());
					}
				}
			}
		}
		return result;
	}

	/**
	 * Loads every image of a set element into an array, each at its item's index. The result is
	 * null unless the element exists and has type set; as with layers, an index at or past the
	 * item count throws.
	 */
	private static synchronized Drawable[] loadDrawableSet(String setName) {
		Drawable[] rlt = null;
		if (!TextUtils.isEmpty(setName) && !TextUtils.isEmpty(setName)) {
			SkinConfig config = currentConfig();
			if (config != null) {
				SkinElement element = config.getElement(setName);
				if (element != null && "set".equalsIgnoreCase(element.getType())) {
					if (element != null) {
						List<SkinItem> items = element.getItems();
						if (items != null && !items.isEmpty()) {
							rlt = new Drawable[items.size()];
							for (SkinItem item : items) {
								if (item != null)
									rlt[item.getIndex()] = loadDrawable(element.skin.name, item.getSource());
							}
						}
					}
				}
			}
		}
		return rlt;
	}
	
	/**
	 * Counts a set by loading all of its images; returns 0 when no set resolves.
	 */
	public static int getDrawableSetSize(String setName) {
		int rlt = 0;
		Drawable[] drawables = loadDrawableSet(setName);
		if (drawables != null)
			rlt = drawables.length;
		return rlt;
	}


	/**
	 * Returns 0 when the name is empty or the current theme has no config; otherwise it returns
	 * whatever the config maps the name to.
	 */
	public static int getColor(String colorName) {
		int result = 0;
		if (!TextUtils.isEmpty(colorName)) {
			SkinConfig config = currentConfig();
			if (config != null)
				result = config.getColor(colorName);
		}
		return result;
	}
	
	/**
	 * When the skin has no drawable for the name, an existing background whose bitmap has been
	 * recycled is removed, since drawing a recycled bitmap fails; a usable old background is kept.
	 */
	public static void applyBackground(View v, String name) {
		if (v != null && !TextUtils.isEmpty(name)) {
			Drawable bg = getDrawable(name);
			if (bg != null) {
				v.setBackgroundDrawable(bg);
			} else {
				if (v.getBackground() != null) {
					Bitmap bitmap = BitmapUtils.toBitmap(v.getBackground());
					if (bitmap != null && bitmap.isRecycled()) {
						v.setBackgroundDrawable(null);
					}
				}
			}
		}
	}

	/**
	 * 卸载当前皮肤监听器
	 * 
	 * @param ctx
	 *            当前activity
	 */
	public static synchronized void recycle(Context ctx) {
		for (Map.Entry<String, Reference<Drawable>> entry : drawableRefs.entrySet()) {
			if (entry == null)
				continue;

			Reference<Drawable> ref = entry.getValue();
			if (ref == null)
				continue;
			BitmapUtils.clearCallbacks(ref.get());
		}
		for (Map.Entry<String, Drawable> entry : drawableCache.entrySet()) {
			if (entry == null)
				continue;
			BitmapUtils.clearCallbacks(entry.getValue());
		}
		for (Map.Entry<String, Drawable[]> entry : drawableSetCache.entrySet()) {
			if (entry == null)
				continue;

			Drawable[] value = entry.getValue();
			if (value == null)
				continue;

			for (Drawable drawable : value)
				BitmapUtils.clearCallbacks(drawable);
		}

		for (Map.Entry<Context, SkinLoader.OnSkinLoadListener> entry : loadListeners.entrySet()) {
			if (entry == null)
				continue;
			entry.getValue();
		}
		loadListeners.remove(ctx);
	}

	/**
	 * Empties the three drawable caches so the next lookups load the new skin's images; the load
	 * listeners are left in place.
	 */
	public static synchronized void clearCaches() {
		if (!drawableRefs.isEmpty()) {
			for (Map.Entry<String, Reference<Drawable>> entry : drawableRefs.entrySet()) {
				if (entry == null)
					continue;
				entry.getValue();
			}
			drawableRefs.clear();
		}
		if (!drawableCache.isEmpty()) {
			for (Map.Entry<String, Drawable> entry : drawableCache.entrySet()) {
			}
			drawableCache.clear();
		}
		if (!drawableSetCache.isEmpty()) {
			for (Map.Entry<String, Drawable[]> entry : drawableSetCache.entrySet()) {
				if (entry == null)
					continue;
				entry.getValue();
			}
			drawableSetCache.clear();
		}
		if (!loadListeners.isEmpty()) {
			for (Map.Entry<Context, SkinLoader.OnSkinLoadListener> entry : loadListeners.entrySet()) {
				if (entry == null)
					continue;
				entry.getValue();
			}
		}
	}

	/**
	 * 当前目录下的皮肤数量
	 * 
	 * @return 皮肤数量
	 */
	public static synchronized int getSkinCount() {
		return skinCount;
	}

	/**
	 * 获取当前皮肤标题
	 */
	public static String getCurrentSkinTitle() {
		// Maps the theme id to its ThemeItem; when none is found, the raw id is used as the title.
		ThemeItem item = com.nd.android.pandareader.setting.a.SkinConfig.getInstance().findByCode(ReaderSettings.getInstance().getThemeId());
		return item == null ? ReaderSettings.getInstance().getThemeId() : item.title;
	}

	/**
	 * Turns a skin source string into a drawable, or null when it is empty, not found or fails to
	 * load; errors are logged, not thrown. dir is the skin folder name and falls back to default
	 * when empty.
	 */
	private static Drawable loadDrawable(String dir, String entryName) {
		Drawable result = null;
		String dirName = !TextUtils.isEmpty(dir) ? dir
				: "default";
		if (!TextUtils.isEmpty(entryName)) {
			// Only this prefix is matched without regard to case; stripPrefix cuts by length, so
			// @Palette/red yields red.
			if (entryName.toLowerCase().startsWith("@palette/")) {
				result = new ColorDrawable(getColor(stripPrefix(entryName, "@palette/")));
			} else if (entryName.startsWith("@R.drawable/")) {
				String name = stripPrefix(entryName, "@R.drawable/");
				int id = ApplicationInit.appContext.getResources().getIdentifier(
						name, "drawable", ApplicationInit.appContext.getPackageName());
				if (id != 0) {
					try {
						result = ApplicationInit.appContext.getResources().getDrawable(id);
					} catch (OutOfMemoryError oom) {
						Logger.error(oom);
					} catch (Throwable t) {
						ToastHelper.showShort(R.string.error_no_resource);
						Logger.error(t);
					}
				}
			} else if (entryName.startsWith("$R.drawable/")) {
				int id = ApplicationInit.appContext.getResources().getIdentifier(
						dirName + "_" + stripPrefix(entryName, "$R.drawable/"), "drawable",
						ApplicationInit.appContext.getPackageName());
				if (id == 0)
					id = ApplicationInit.appContext.getResources().getIdentifier(
							"default_" + stripPrefix(entryName, "$R.drawable/"), "drawable",
							ApplicationInit.appContext.getPackageName());
				if (id != 0) {
					try {
						result = ApplicationInit.appContext.getResources().getDrawable(id);
					} catch (OutOfMemoryError oom) {
						Logger.error(oom);
					} catch (Throwable t) {
						ToastHelper.showShort(R.string.error_no_resource);
						Logger.error(t);
					}
				}
			} else {
				InputStream stream = null;
				try {
					// @assets/ is a path from the assets root; $assets/x.png with skin night opens
					// skin/night/x.png in the assets.
					if (entryName.startsWith("@assets/"))
						stream = ApplicationInit.appContext.getAssets().open(stripPrefix(entryName, "@assets/"));
					else if (entryName.startsWith("$assets/"))
						stream = ApplicationInit.appContext.getAssets().open(
								"skin/" + dirName + File.separator + stripPrefix(entryName, "$assets/"));
					else {
						// Bare names live in the skin folder: in the assets when skinMode is 1,
						// otherwise on storage through StorageUtils.resolvePath.
						if (skinMode == 1)
							stream = ApplicationInit.appContext.getAssets().open(
									"skin/" + dirName + File.separator + entryName);
						else if (skinMode == 2)
							stream = new FileInputStream(
									StorageUtils.resolvePath("skin/" + dirName + File.separator + entryName));
						else
							stream = new FileInputStream(
									StorageUtils.resolvePath("skin/" + dirName + File.separator + entryName));
					}
					// If decoding yields no bitmap, the next line throws and the catch below
					// leaves result null.
					Bitmap bitmap = BitmapFactory.decodeStream(stream);
					// A bitmap that carries a nine-patch chunk becomes a stretchable
					// NinePatchDrawable; any other bitmap becomes a plain drawable through
					// BitmapUtils.toDensityDrawable.
					byte[] chunk = bitmap.getNinePatchChunk();
					if (!NinePatch.isNinePatchChunk(chunk)) {
						result = BitmapUtils.toDensityDrawable(bitmap);
					} else {
						result = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
					}
				} catch (OutOfMemoryError oom) {
					Logger.error(oom);
				} catch (Throwable t) {
					Logger.error(t);
				} finally {
					// The stream is closed on every path, including decode failures.
					if (stream != null) {
						try {
							stream.close();
						} catch (Exception e) {
							Logger.error(e);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Cuts prefix.length() characters without checking that they match, so callers test the prefix
	 * first; an empty value or prefix is returned unchanged.
	 */
	private static String stripPrefix(String value, String prefix) {
		if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(prefix))
			return value.substring(prefix.length());
		else
			return value;
	}

	private static SkinConfig currentConfig() {
		return skinConfigs.get(ReaderSettings.getInstance().getThemeId());
	}
}
