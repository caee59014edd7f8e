/*
 * Skins screens and views with the current skin from SkinDrawables. applySkin records a target in
 * the weak targets map, then either runs the activity's ViewConfig subclass, whose ViewItems give
 * an id, a visibility and a mask, or picks a mask from the view's type. applyView turns each mask
 * bit into a text colour, a named background, a list colour or an icon colour filter. refresh and
 * reload replay the recorded targets after a skin switch and then call the listeners.
 */
package com.nd.android.pandareader.skin;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.pandareaderlib.log.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 皮肤管理：按界面的ViewConfig（{控件ID, 可见性, 掩码}）或控件类型，把当前皮肤（SkinDrawables）的
 * 颜色与图片用到控件上；登记过的界面与控件在皮肤切换(refresh/reload)后重新换肤。
 */
public final class SkinManager
{
	/** 掩码：文字颜色 */
	public static final int MASK_TEXT = 2;
	/** 掩码：按钮背景 */
	public static final int MASK_BUTTON = 8;
	/** 掩码：返回/标题栏按钮 */
	public static final int MASK_TOP_BUTTON = 16;
	/** 掩码：分隔线 */
	public static final int MASK_LINE = 32;
	/** 掩码：图标 */
	public static final int MASK_ICON = 64;
	/** 掩码：标签栏/指示器 */
	public static final int MASK_TAB = 128;
	/** 掩码：进度条 */
	public static final int MASK_PROGRESS = 2048;
	/** 掩码：列表背景 */
	public static final int MASK_LIST = 4096;

	private static SkinManager instance = null;

	/** 登记的换肤目标（界面或控件）及其配置（可为null） */
	private final Map<Object, Class<?>> targets = new WeakHashMap<Object, Class<?>>();

	/**
	 * Views that applyView skips unless it is called with force true; setSkinIgnored adds and
	 * removes them, and weak keys let a discarded view drop out.
	 */
	private final Map<View, Boolean> ignored = new WeakHashMap<View, Boolean>();

	/**
	 * Used as a weak set where only the keys matter, so a listener that nothing else references
	 * can be collected; callers keep their own reference.
	 */
	private final Map<SkinChangeListener, Boolean> listeners = new WeakHashMap<SkinChangeListener, Boolean>();

	/**
	 * True only while notifyListeners is calling listeners, so a listener that calls
	 * notifyListeners from its callback is not called back in a loop.
	 */
	private boolean notifying;

	public static synchronized SkinManager getInstance()
	{
		if (instance == null)
		{
			instance = new SkinManager();
		}
		return instance;
	}

	/**
	 * @param skinName 界面上次所用的皮肤
	 * @return 当前皮肤是否已不同
	 */
	public static boolean isSkinChanged(String skinName)
	{
		// TextUtils.equals counts two nulls as equal, so a null skinName reports no change only
		// while the current skin is null too.
		return !TextUtils.equals(skinName, SkinDrawables.getCurrentSkin());
	}

	public static boolean hasChanged(String skinName)
	{
		return isSkinChanged(skinName);
	}

	public void addListener(SkinChangeListener listener)
	{
		if (listener != null)
		{
			listeners.put(listener, Boolean.TRUE);
		}
	}

	/** 通知界面皮肤已更换；界面在回调里再通知时不再转发，免得互相回调不止 */
	public void notifyListeners(Activity activity)
	{
		if (!notifying)
		{
			notifying = true;
			try
			{
				// Iterates over a copy so a listener may add or remove listeners during its
				// callback.
				for (SkinChangeListener listener : new ArrayList<SkinChangeListener>(listeners.keySet()))
				{
					listener.onSkinChanged(false);
				}
			}
			finally
			{
				// Reset in finally, so a listener that throws does not leave notifications
				// switched off.
				notifying = false;
			}
		}
		// The activity is still skinned on a nested call, when the listeners were skipped.
		if (activity != null)
		{
			applySkin(activity);
		}
	}

	/** 皮肤切换后，重新给登记的目标换肤 */
	public void refresh()
	{
		// Clears SkinDrawables' caches before the replay; calling reload alone skips this step.
		SkinDrawables.clearCaches();
		reload();
	}

	public void reload()
	{
		// Loops over a copy because applyConfig puts back into targets while the loop runs. A View
		// with a null config is re-skinned by its type with force false; a non-View target with no
		// config is only kept.
		for (Map.Entry<Object, Class<?>> entry : new ArrayList<Map.Entry<Object, Class<?>>>(targets.entrySet()))
		{
			if (entry.getValue() != null)
			{
				applyConfig(entry.getValue(), entry.getKey());
			}
			else
			{
				applyTarget(entry.getKey());
			}
		}
		for (SkinChangeListener listener : new ArrayList<SkinChangeListener>(listeners.keySet()))
		{
			listener.onSkinChanged(false);
		}
	}

	public void setSkinIgnored(View view, boolean ignore)
	{
		if (view != null)
		{
			if (ignore)
			{
				ignored.put(view, Boolean.TRUE);
			}
			else
			{
				ignored.remove(view);
			}
		}
	}

	/** 登记并换肤：界面按其ViewConfig，控件按类型 */
	public void applySkin(Object target)
	{
		if (target == null)
		{
			return;
		}
		// An activity is skinned here but no listener: its own onSkinChanged calls notifyListeners.
		if (target instanceof SkinChangeListener && !(target instanceof View) && !(target instanceof Activity))
		{
			addListener((SkinChangeListener) target);
		}
		// Only an activity can get a config; any other target is stored with null and skinned by
		// its type.
		Class<?> config = null;
		if (target instanceof Activity)
		{
			config = findActivityConfig((Activity) target);
		}
		targets.put(target, config);
		if (config != null)
		{
			applyConfig(config, target);
		}
		else
		{
			applyTarget(target);
		}
	}

	/**
	 * 界面对应的配置（ViewConfig.getActivityConfigs），没有时返回null
	 */
	private static Class<?> findActivityConfig(Activity activity)
	{
		try
		{
			// ViewConfig's static getActivityConfigs map is fetched by reflection and keyed by the
			// activity's simple class name, so activities with the same simple name in different
			// packages share a config.
			Map<?, ?> configs = (Map<?, ?>) Class.forName(SkinManager.class.getPackage().getName() + ".ViewConfig")
					.getMethod("getActivityConfigs").invoke(null);
			return (Class<?>) configs.get(activity.getClass().getSimpleName());
		}
		catch (Exception e)
		{
			// Any failure, such as a missing class or method or a wrong map type, is only logged,
			// and the null makes applySkin fall back to applyTarget, which does nothing for an
			// activity.
			Logger.debug(e);
			return null;
		}
	}

	private static Method findMethod(Class<?> clazz, String name) throws NoSuchMethodException
	{
		// Walks up from the config class, so a subclass's own buildItems is found before an
		// inherited one; getDeclaredMethods also returns non-public methods, hence the caller's
		// setAccessible.
		for (Class<?> c = clazz; c != null; c = c.getSuperclass())
		{
			for (Method method : c.getDeclaredMethods())
			{
				if (method.getName().equals(name) && method.getParameterTypes().length == 0)
				{
					return method;
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	private void applyTarget(Object target)
	{
		if (target instanceof View)
		{
			applyView((View) target, 0, false);
		}
	}

	/**
	 * 按配置给界面(Activity)或容器(View)内的控件换肤
	 */
	@SuppressWarnings("unchecked")
	public void applyConfig(Class<?> configClass, Object target)
	{
		if (configClass == null || target == null)
		{
			return;
		}
		// The config is recorded even when building its items fails below, so reload tries it
		// again.
		targets.put(target, configClass);
		ArrayList<ViewItem> items = null;
		try
		{
			// The config subclasses shown declare protected constructors, so the no-argument
			// constructor is opened with setAccessible before newInstance.
			Constructor<?> constructor = configClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			Method buildItems = findMethod(configClass, "buildItems");
			buildItems.setAccessible(true);
			items = (ArrayList<ViewItem>) buildItems.invoke(constructor.newInstance());
		}
		catch (Exception e)
		{
			// A reflection failure or a buildItems that throws is logged and leaves items null, so
			// nothing is skinned.
			Logger.error(e);
		}
		if (items == null)
		{
			return;
		}
		for (ViewItem item : items)
		{
			View view = null;
			if (target instanceof Activity)
			{
				view = ((Activity) target).findViewById(item.id);
			}
			else if (target instanceof View)
			{
				view = ((View) target).findViewById(item.id);
			}
			if (view != null)
			{
				// Only a non-VISIBLE value is applied, so a config can hide a view but never makes
				// a hidden one visible again.
				if (item.visibility != View.VISIBLE)
				{
					view.setVisibility(item.visibility);
				}
				applyView(view, item.mask, false);
			}
		}
	}

	/**
	 * 给路径classes所指的子控件（每层取第index个该类型的子控件）换肤
	 */
	public void register(ViewGroup root, int mask, boolean force, Class<?>[] classes, int index)
	{
		View view = root;
		// Each level takes the index-th direct child (counting from 0) that is an instance of
		// classes[level], with the same index at every level. Example: classes {LinearLayout,
		// TextView} and index 1 pick root's second LinearLayout child, then that layout's second
		// TextView child. A null or empty classes skins root itself.
		for (int level = 0; classes != null && level < classes.length && view instanceof ViewGroup; level++)
		{
			ViewGroup group = (ViewGroup) view;
			View found = null;
			int count = 0;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				View child = group.getChildAt(i);
				// count++ compares before it increments and counts only matching children, so
				// non-matching children do not shift the index; when nothing matches, view becomes
				// null and ends the walk.
				if (classes[level].isInstance(child) && count++ == index)
				{
					found = child;
					break;
				}
			}
			view = found;
		}
		if (view != null)
		{
			// Stored with a null config, so reload later re-skins it with mask 0 and force false,
			// not with the mask and force given here.
			targets.put(view, null);
			applyView(view, mask, force);
		}
	}

	/**
	 * 给一个控件换肤；mask为0时按控件类型
	 */
	public void applyView(View view, int mask, boolean force)
	{
		if (view == null || (!force && ignored.containsKey(view)))
		{
			return;
		}
		// The order matters: Button and CompoundButton are TextViews, so they are tested first,
		// and a button gets only the button background, not the text colour. A view matching none
		// keeps mask 0 and is left as it is.
		if (mask == 0)
		{
			if (view instanceof ProgressBar)
			{
				mask = MASK_PROGRESS;
			}
			else if (view instanceof Button || view instanceof CompoundButton)
			{
				mask = MASK_BUTTON;
			}
			else if (view instanceof TextView)
			{
				mask = MASK_TEXT;
			}
			else if (view instanceof ImageView)
			{
				mask = MASK_ICON;
			}
		}
		// Masks are bit flags tested one by one, so they combine: MASK_TEXT | MASK_LINE (2 | 32 =
		// 34) sets the text colour and the line background. A colour of 0 counts as missing and
		// leaves the view untouched.
		if ((mask & MASK_TEXT) != 0 && view instanceof TextView)
		{
			int color = SkinDrawables.getColor("common_text");
			if (color != 0)
			{
				((TextView) view).setTextColor(color);
			}
		}
		if ((mask & MASK_BUTTON) != 0)
		{
			SkinDrawables.applyBackground(view, "default_button_selector");
		}
		if ((mask & MASK_TOP_BUTTON) != 0)
		{
			SkinDrawables.applyBackground(view, "button_top_selector");
		}
		if ((mask & MASK_LINE) != 0)
		{
			SkinDrawables.applyBackground(view, "default_line");
		}
		if ((mask & MASK_TAB) != 0)
		{
			SkinDrawables.applyBackground(view, "default_title");
		}
		if ((mask & MASK_LIST) != 0)
		{
			int color = SkinDrawables.getColor("list_background");
			if (color != 0)
			{
				view.setBackgroundColor(color);
			}
		}
		// Only the drawable the ImageView holds now is filtered; a drawable set on it later is
		// not.
		if ((mask & MASK_ICON) != 0 && view instanceof ImageView)
		{
			applyDrawableFilter(((ImageView) view).getDrawable());
		}
		if ((mask & MASK_PROGRESS) != 0 && view instanceof ProgressBar)
		{
			applyDrawableFilter(((ProgressBar) view).getProgressDrawable());
		}
	}

	/** 按皮肤的图标颜色给图片加滤镜，皮肤没有该颜色时去掉滤镜 */
	public void applyDrawableFilter(Drawable drawable)
	{
		if (drawable == null)
		{
			return;
		}
		int color = SkinDrawables.getColor("icon_filter");
		// Both 0 and any colour with zero alpha (e.g. 0x00FF0000) clear the filter instead of
		// setting one.
		if (color != 0 && Color.alpha(color) != 0)
		{
			// SRC_ATOP paints the colour over the drawable's own pixels and keeps its transparent
			// areas, so an icon takes the colour but keeps its shape.
			drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		}
		else
		{
			drawable.clearColorFilter();
		}
	}

	public ForegroundColorSpan applySpanSkin(ForegroundColorSpan span)
	{
		int color = SkinDrawables.getColor("common_text");
		// Returns a new span when the skin has a text colour, and otherwise the span given, so
		// callers must use the returned one.
		return color != 0 ? new ForegroundColorSpan(color) : span;
	}

	/**
	 * From here down, each method taking a View and force forwards to applyView with mask 0, so
	 * the view's type decides the mask whatever the method is called.
	 */
	public void applyBackSkin(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void applyBackground(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void applyButtonSkin(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void applyCheckBoxSkin(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void applyCheckTheme(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void applyFilter(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void applyFilterToButton(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void applyFilterToImage(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void applyFilterToView(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void applyIconSkin(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void applyImageSkin(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void applyLabelSkin(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void applyProgressBarSkin(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void applyProgressSkin(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void applySeekBarSkin(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void applySelectorSkin(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void applySkinBackground(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void applySkinSelected(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void applyTextSkin(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void applyTextTint(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void applyTextView(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void applyTextViewSkin(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void applyTheme(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void applyTitleSkin(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void applyTo(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void applyToButton(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void applyToSeekBar(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void applyTouchEffect(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void applyViewSkin(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void bindTouchEffect(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void refreshSkin(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void refreshView(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void registerText(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void setSeekBarStyle(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void setTextSkin(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void styleCheckBox(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void styleFileName(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void styleIcon(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void styleText(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void applyDrawableSkin(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void applyToView(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void applySkin(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void apply(View view, boolean force)
	{
		applyView(view, 0, force);
	}

	public void apply(View view, int mask, boolean force)
	{
		applyView(view, mask, force);
	}

	public void applyAttr(View view, int mask, boolean force)
	{
		applyView(view, mask, force);
	}

	public void applyIcon(View view, int mask, boolean force)
	{
		applyView(view, mask, force);
	}

	public void applyImage(View view, int mask, boolean force)
	{
		applyView(view, mask, force);
	}

	public void applyStyle(View view, int mask, boolean force)
	{
		applyView(view, mask, force);
	}

	public void applyTint(View view, int mask, boolean force)
	{
		applyView(view, mask, force);
	}

	public void setViewSkin(View view, int mask, boolean force)
	{
		applyView(view, mask, force);
	}

	public void styleListItemText(View view, int mask, boolean force)
	{
		applyView(view, mask, force);
	}

	public void applyIconSkin(View view, int mask, boolean force)
	{
		applyView(view, mask, force);
	}

	public void applyTextSkin(View view, int mask, boolean force)
	{
		applyView(view, mask, force);
	}

	public void applySkin(View view, int mask, boolean force)
	{
		applyView(view, mask, force);
	}

	public void applyDrawable(Drawable drawable, boolean force)
	{
		applyDrawableFilter(drawable);
	}

	public void applyFilterToDrawable(Drawable drawable, boolean force)
	{
		applyDrawableFilter(drawable);
	}

	public void releaseDrawable(Drawable drawable, boolean force)
	{
		applyDrawableFilter(drawable);
	}

	public void updateDrawable(Drawable drawable, boolean force)
	{
		applyDrawableFilter(drawable);
	}

	/**
	 * These forward to applyConfig, which records the config for reload and does nothing when
	 * either argument is null.
	 */
	public void applyPanel(Class<?> config, Object target)
	{
		applyConfig(config, target);
	}

	public void applySkinByType(Class<?> config, Object target)
	{
		applyConfig(config, target);
	}

	public void register(Class<?> config, Object target)
	{
		applyConfig(config, target);
	}

	public void registerListener(Class<?> config, Object target)
	{
		applyConfig(config, target);
	}

	public void registerSkinTarget(Class<?> config, Object target)
	{
		applyConfig(config, target);
	}

	public void apply(Class<?> config, Object target)
	{
		applyConfig(config, target);
	}

	public void applySkin(Class<?> config, Object target)
	{
		applyConfig(config, target);
	}

	public void applyStyle(Class<?> config, Object target)
	{
		applyConfig(config, target);
	}

	/**
	 * These forward to applySkin(Object), which records the target and looks up a config when it
	 * is an activity.
	 */
	public void applyViewSkin(Object target)
	{
		applySkin(target);
	}

	public void applyBackgroundSkin(Object target)
	{
		applySkin(target);
	}

	public void applyTabGroupSkin(Object target)
	{
		applySkin(target);
	}

	public void applyTabSkin(Object target)
	{
		applySkin(target);
	}

	public void applyText(Object target)
	{
		applySkin(target);
	}

	public void applyTextColor(Object target)
	{
		applySkin(target);
	}

	/**
	 * Java picks an overload by static type: a SkinChangeListener argument reaches
	 * addListener(SkinChangeListener), while an Object argument lands here and is recorded and
	 * skinned, and it becomes a listener only if it is neither a View nor an Activity.
	 */
	public void addListener(Object target)
	{
		applySkin(target);
	}

	public void addSkinTarget(Object target)
	{
		applySkin(target);
	}

	public void registerView(Object target)
	{
		applySkin(target);
	}

	public void refreshView(Object target)
	{
		applySkin(target);
	}

	public void register(Object target)
	{
		applySkin(target);
	}

	/** 注销换肤目标，此后换肤不再转给它 */
	public void unregister(Object target)
	{
		// Removes the target from both maps so that reload and notifyListeners skip it; marks set
		// by setSkinIgnored stay.
		targets.remove(target);
		listeners.remove(target);
	}

}
