/*
 * Static helpers for style pages. They group a form list for display, find mock and hero-area
 * types in nested form data, and intercept readajax URLs. They also build request URLs, turn
 * strike-tagged HTML into spannable text, trim line breaks and read the act parameter. Guide
 * overlays take two steps: showGuideOverlay marks the scene as shown and registers a global layout
 * listener on the anchor, and buildGuideOverlay places the image relative to the anchor's window
 * position, returning null when it would not fit.
 */
package com.nd.android.pandareader.zone.style;

import com.nd.netprotocol.NdDataConst;
import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.StatusBarUtil;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.common.guide.GuideScene;
import com.nd.android.pandareader.common.guide.WizardManager;
import com.nd.android.pandareader.common.request.ImageLoader;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.util.NumberParser;
import com.nd.android.pandareader.zone.ndaction.ActionFilter;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;
import com.nd.android.wscc.R;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.FormEntity.StyleForm;
import com.nd.netprotocol.FormEntity.StyleForm10;
import com.nd.netprotocol.FormEntity.StyleForm4;
import com.nd.netprotocol.FormEntity.StyleForm7;
import com.nd.netprotocol.NdDataConst.FormStyle;
import com.nd.netprotocol.NdDataConst.HeroAreaType;
import com.nd.netprotocol.NdDataConst.MockType;
import com.nd.netprotocol.NdStyleFormData;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public final class StyleHelper
{
	public static ArrayList<FormGroup> groupForms (NdStyleFormData styleData)
	{
		// Returns an empty list, never null, for null or empty input; groups appear in the order
		// of their first form.
		ArrayList<FormGroup> groups = new ArrayList<FormGroup> ();
		if (styleData == null || styleData.formList == null || styleData.formList.isEmpty ())
			return groups;

		for (FormEntity form : styleData.formList)
		{
			if (form == null)
				continue;

			// Forms that isMixPopupEntity flags are skipped and appear in no group.
			if (isMixPopupEntity (form))
				continue;

			FormGroup groupReceiver = null;
			// Group index 0 means ungrouped, so each such form gets a group of its own. Forms with
			// the same nonzero index share the first group made for that index. For indexes 0, 2,
			// 0, 2 this yields three groups: [f1], [f2, f4] and [f3].
			if (form.groupIndex != 0)
			{
				for (FormGroup group : groups)
				{
					if (group == null)
						continue;
					if (group.groupIndex == form.groupIndex)
					{
						groupReceiver = group;
						break;
					}
				}
			}

			if (groupReceiver == null)
			{
				groupReceiver = new FormGroup ();
				groupReceiver.groupIndex = form.groupIndex;
				groupReceiver.focusFormName = styleData.focusFormName;
				groups.add (groupReceiver);
			}
			if (form != null)
				groupReceiver.formList.add (form);
		}
		return groups;
	}

	public static boolean handleReadAjax (String url, View anchorView, Bundle extras, RequestHandler requestListener,
			boolean deleteCacheFirst)
	{
		// Returns true only when parse gives a URL whose action name is readajax; the request then
		// runs through a StyleActionCallback, which deletes the cached copy first when
		// deleteCacheFirst is set. Any other URL, including one for which parse returns null,
		// returns false and is left to the caller.
		boolean intercepted = false;
		NdActionUrl ndUrl = NdActionUrl.parse (url);
		if (ndUrl != null)
		{
			if ("readajax".equals (ndUrl.getActionName ()))
			{
				ActionFilter readAjaxFilter = new StyleActionCallback (requestListener, deleteCacheFirst, anchorView,
						extras);
				ActionRouter.readAjax (ndUrl, readAjaxFilter);
				intercepted = true;
			}
		}
		return intercepted;
	}

	@SuppressWarnings ("unchecked")
	public static <E> NdDataConst.MockType findMockType (E object)
	{
		// Accepts a FormEntity, a MockType, a StyleForm7 or a whole NdStyleFormData, and returns
		// the mock type of the first StyleForm7 found in list order. Any other type, or no match,
		// gives null.
		NdDataConst.MockType mockType = null;
		if (object != null)
		{
			if (object instanceof FormEntity)
			{
				FormEntity formEntity = (FormEntity) object;
				if (formEntity.dataItemList != null && !formEntity.dataItemList.isEmpty ())
				{
					for (FormEntity.StyleForm form : formEntity.dataItemList)
					{
						if (form == null)
							continue;
						if (form instanceof FormEntity.StyleForm7)
						{
							mockType = ((FormEntity.StyleForm7) form).mockType;
							break;
						}
					}
				}
			}
			else if (object instanceof NdDataConst.MockType)
			{
				mockType = (NdDataConst.MockType) object;
			}
			else if (object instanceof FormEntity.StyleForm7)
			{
				mockType = ((FormEntity.StyleForm7) object).mockType;
			}
			else if (object instanceof NdStyleFormData)
			{
				ArrayList<FormEntity> formList = ((NdStyleFormData) object).formList;
				if (formList != null && !formList.isEmpty ())
				{
					for (FormEntity formEntity : formList)
					{
						if (formEntity == null)
							continue;
						if (formEntity.dataItemList != null && !formEntity.dataItemList.isEmpty ())
						{
							for (FormEntity.StyleForm form : formEntity.dataItemList)
							{
								if (form == null)
									continue;
								if (form instanceof FormEntity.StyleForm7)
								{
									mockType = ((FormEntity.StyleForm7) form).mockType;
									break;
								}
							}
						}
						// The outer scan stops only once a non-null type is found. A StyleForm7
						// with a null mockType therefore lets the search go on to the next form
						// entity, whereas the single FormEntity branch above returns that null.
						if (mockType != null)
						{
							break;
						}
					}
				}
			}
		}
		return mockType;
	}

	@SuppressWarnings ("unchecked")
	public static <E> NdDataConst.HeroAreaType findHeroAreaType (E object)
	{
		// Runs the same search as findMockType, keyed on StyleForm10 and its heroAreaType, with
		// the same handling of null values.
		NdDataConst.HeroAreaType heroAreaType = null;
		if (object != null)
		{
			if (object instanceof FormEntity)
			{
				FormEntity formEntity = (FormEntity) object;
				if (formEntity.dataItemList != null && !formEntity.dataItemList.isEmpty ())
				{
					for (FormEntity.StyleForm form : formEntity.dataItemList)
					{
						if (form == null)
							continue;
						if (form instanceof FormEntity.StyleForm10)
						{
							heroAreaType = ((FormEntity.StyleForm10) form).heroAreaType;
							break;
						}
					}
				}
			}
			else if (object instanceof NdDataConst.HeroAreaType)
			{
				heroAreaType = (NdDataConst.HeroAreaType) object;
			}
			else if (object instanceof FormEntity.StyleForm10)
			{
				heroAreaType = ((FormEntity.StyleForm10) object).heroAreaType;
			}
			else if (object instanceof NdStyleFormData)
			{
				ArrayList<FormEntity> formList = ((NdStyleFormData) object).formList;
				if (formList != null && !formList.isEmpty ())
				{
					for (FormEntity formEntity : formList)
					{
						if (formEntity == null)
							continue;
						if (formEntity.dataItemList != null && !formEntity.dataItemList.isEmpty ())
						{
							for (FormEntity.StyleForm form : formEntity.dataItemList)
							{
								if (form == null)
									continue;
								if (form instanceof FormEntity.StyleForm10)
								{
									heroAreaType = ((FormEntity.StyleForm10) form).heroAreaType;
									break;
								}
							}
						}
						if (heroAreaType != null)
						{
							break;
						}
					}
				}
			}
		}
		return heroAreaType;
	}

	/**
	 * 由url转换为完整url，包括请求参数
	 */
	public static String buildUrlWithParams (String baseUrl, ContentValues params)
	{
		StringBuilder builder = new StringBuilder ();
		if (!TextUtils.isEmpty (baseUrl))
		{
			builder.append (baseUrl);
			if (params != null && params.size () > 0)
			{
				Set<Map.Entry<String, Object>> paramSet = params.valueSet ();
				String key = null;
				Object value = null;
				for (Map.Entry<String, Object> param : paramSet)
				{
					if (param == null)
						continue;

					key = param.getKey ();
					if (TextUtils.isEmpty (key))
						continue;

					value = param.getValue ();
					builder.append ("&").append (key).append ("=").append (value == null ? "" : value.toString ());
				}
			}
		}
		return UrlUtils.appendDefaultParams (builder.toString ());
	}

	/**
	 * 解析如“汉语字词<strike>–403%&nbsp;</strike>阅读兴趣不强烈”类似的含有html strike标签的字符串，
	 * 将字符串拆分，去掉strike标签，拼接成SpannableStringBuilder
	 */
	public static SpannableStringBuilder buildStrikethroughText (String text, ImageLoader imageLoader,
			BitmapCache bitmapCache)
	{
		// Returns an empty builder for null or empty text.
		SpannableStringBuilder ssb = new SpannableStringBuilder ();
		if (!TextUtils.isEmpty (text))
		{
			// Runs of five &nbsp; shrink to four; longer runs shrink once per five.
			text = text.replaceAll ("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;", "&nbsp;&nbsp;&nbsp;&nbsp;");

			// Each piece split on </strike> holds plain HTML and possibly one <strike> part.
			// "A<strike>B</strike>C" gives "A<strike>B" and "C", so A and C are parsed as HTML and
			// B is appended as raw text under MyStrikethroughSpan. When the split yields a single
			// piece, the whole string is parsed as HTML in one go.
			String[] items = text.split ("</strike>");
			if (items != null && items.length > 1)
			{
				for (int i = 0; i < items.length; i++)
				{
					String[] target = items[i].split ("<strike>");
					if (target != null && target.length > 1)
					{
						AppUtils.get19DpPixels ();
						ssb.append (toHtmlText (target[0], imageLoader, bitmapCache));
						// The struck text is not passed through Html.fromHtml, so entities such as
						// &nbsp; inside it stay literal.
						SpannableString spanStr = new SpannableString (target[1]);
						spanStr.setSpan (new MyStrikethroughSpan (), 0, target[1].length (),
								Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						ssb.append (spanStr);
					}
					else
					{
						ssb.append (toHtmlText (items[i], imageLoader, bitmapCache));
					}
				}
			}
			else
			{
				ssb.append (toHtmlText (text, imageLoader, bitmapCache));
			}
		}
		return ssb;
	}

	public static CharSequence toHtmlText (String text, ImageLoader imageLoader, BitmapCache bitmapCache)
	{
		// Image tags are resolved by a StyleImageGetter built from the given cache and loader. No
		// tag handler is passed, so Html ignores tags it does not know.
		return Html.fromHtml (text, new StyleImageGetter (bitmapCache, imageLoader), null);
	}

	public static String trimLineBreaks (String text)
	{
		// Strips CR, LF and CRLF from both ends one at a time, leading breaks first, until neither
		// end has one. Null comes back as null, and breaks inside the text are kept. For
		// "\r\nab\n" the loop removes the leading CRLF, then the trailing LF, and returns "ab".
		if (text != null)
		{
			boolean continueTrim = true;
			while (continueTrim)
			{
				if (text.startsWith ("\r\n"))
				{
					text = text.replaceFirst ("\r\n", "");
				}
				else if (text.startsWith ("\r"))
				{
					text = text.replaceFirst ("\r", "");
				}
				else if (text.startsWith ("\n"))
				{
					text = text.replaceFirst ("\n", "");
				}
				else if (text.endsWith ("\r\n"))
				{
					text = text.substring (0, text.lastIndexOf ("\r\n"));
				}
				else if (text.endsWith ("\r"))
				{
					text = text.substring (0, text.lastIndexOf ("\r"));
				}
				else if (text.endsWith ("\n"))
				{
					text = text.substring (0, text.lastIndexOf ("\n"));
				}
				else
				{
					continueTrim = false;
				}
			}
		}
		return text;
	}

	public static int parseActParam (String url)
	{
		// Returns the integer value of the act query parameter, matched without regard to case. It
		// returns -1 when the URL is empty, has no '?', has nothing after the '?', or lacks act.
		// For "page?x=1&ACT=7&act=9" the last match wins and the result is 9.
		if (TextUtils.isEmpty (url))
			return -1;

		int beginIndex = url.indexOf ("?");
		int endIndex = url.length () - 1;
		if (beginIndex < 0 || beginIndex > endIndex)
			return -1;

		String params = url.substring (++beginIndex);
		if (TextUtils.isEmpty (params))
			return -1;

		String[] paramArray = params.split ("&");
		if (paramArray != null && paramArray.length > 0)
		{
			String[] itemArray = null;
			String key = null, value = null;
			int actValue = -1;
			for (String item : paramArray)
			{
				if (TextUtils.isEmpty (item))
					continue;
				itemArray = item.split ("=");
				// A pair such as "act=" splits into one part and is skipped; for "a=b=c" only b is
				// taken as the value.
				if (itemArray != null && itemArray.length >= 2)
				{
					key = itemArray[0];
					value = itemArray[1];
					if (!TextUtils.isEmpty (key) && "act".equalsIgnoreCase (key))
					{
						actValue = NumberParser.parseIntOr (value, -1);
					}
				}
			}
			return actValue;
		}
		return -1;
	}

	/**
	 * 显示蒙版
	 */
	public static void showGuideOverlay (Activity activity, View anchorView, GuideScene guideScene, int bottomHeight)
	{
		// Each scene is offered once. The shown flag is saved as soon as the layout listener is
		// registered, before any overlay exists, so the scene counts as shown even if no overlay
		// is later placed. A null anchor leaves the flag unset, so the scene can be tried again.
		if (!WizardManager.wasWizardShown (guideScene))
		{
			if (anchorView != null)
			{
				WizardManager.saveWizardFlag (guideScene);
				ViewTreeObserver.OnGlobalLayoutListener layoutListener = new GuideLayoutListener (anchorView,
						activity, guideScene, bottomHeight);
				anchorView.getViewTreeObserver ().addOnGlobalLayoutListener (layoutListener);
			}
		}
	}

	/**
	 * 创建蒙版视图，蒙版图片在屏幕内放不下时返回null
	 */
	static View buildGuideOverlay (Activity activity, View anchorView, GuideScene guideScene, int bottomHeight)
	{
		// Returns null for a null scene, a null activity or anchor, any scene other than the two
		// search-filter ones, or an image that would not fit.
		FrameLayout overlay = null;
		if (guideScene != null)
		{
			switch (guideScene)
			{
				case search_filter_entrance:
					if (activity != null && anchorView != null)
					{
						anchorView.getWidth ();
						int height = anchorView.getHeight ();
						int[] location = new int[2];
						anchorView.getLocationInWindow (location);
						int top = location[1];
						// The image top is the anchor's window top plus a tenth of its height, or
						// a sixth when bottomHeight is nonzero. The image must end above the
						// screen height minus the status bar and 50dp. For a 200px anchor at y=300
						// with bottomHeight 0 the image starts at 320, so a 400px image fits when
						// that limit exceeds 720.
						if ((bottomHeight == 0 ? height / 10 : height / 6) + top
								+ BitmapUtils.getResourceSize (R.drawable.wizard_search_filter_entrance).height
								< activity.getResources ().getDisplayMetrics ().heightPixels
										- StatusBarUtil.getStatusBarHeight (activity) - AppUtils.dpToPixels (50.0F))
						{
							overlay = new FrameLayout (activity);
							// Alpha 0xA5 dims the screen behind the image to about 65 percent
							// black.
							overlay.setBackgroundColor (0xA5000000);
							ImageView guideImage = new ImageView (activity);
							guideImage.setImageResource (R.drawable.wizard_search_filter_entrance);
							FrameLayout.LayoutParams params = new FrameLayout.LayoutParams (
									FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
							params.gravity = Gravity.TOP | Gravity.RIGHT;
							int imageTop = location[1];
							params.topMargin = (bottomHeight == 0 ? height / 10 : height / 6) + imageTop;
							overlay.addView (guideImage, params);
							break;
						}
					}
					// Reached only when the fit check fails; a fitting overlay leaves through the
					// break inside the if.
					overlay = null;
					break;
				case search_filter_result:
					if (activity != null && anchorView != null)
					{
						anchorView.getWidth ();
						int height = anchorView.getHeight ();
						int[] location = new int[2];
						anchorView.getLocationInWindow (location);
						int top = location[1];
						// Here the offset is negative, a third or a fifth of the anchor height
						// above its top, and the image is placed at the left instead of the right.
						if ((bottomHeight == 0 ? -height / 3 : -height / 5) + top
								+ BitmapUtils.getResourceSize (R.drawable.wizard_search_filter_result).height
								< activity.getResources ().getDisplayMetrics ().heightPixels
										- StatusBarUtil.getStatusBarHeight (activity) - AppUtils.dpToPixels (50.0F))
						{
							overlay = new FrameLayout (activity);
							overlay.setBackgroundColor (0xA5000000);
							ImageView guideImage = new ImageView (activity);
							guideImage.setImageResource (R.drawable.wizard_search_filter_result);
							FrameLayout.LayoutParams params = new FrameLayout.LayoutParams (
									FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
							params.gravity = Gravity.TOP | Gravity.LEFT;
							int imageTop = location[1];
							params.topMargin = (bottomHeight == 0 ? -height / 3 : -height / 5) + imageTop;
							overlay.addView (guideImage, params);
						}
					}
					break;
				default:
					break;
			}
		}
		return overlay;
	}

	private static boolean isMixPopupEntity (FormEntity form)
	{
		// True only for a WIN_MIX form whose items include a StyleForm4 with showType 1; null
		// items are skipped.
		if (form != null && form.style == NdDataConst.FormStyle.WIN_MIX && form.dataItemList != null
				&& !form.dataItemList.isEmpty ())
		{
			int size = form.dataItemList.size ();
			for (int i = 0; i < size; i++)
			{
				FormEntity.StyleForm style = form.dataItemList.get (i);
				if (style == null)
				{
					continue;
				}
				if (style instanceof FormEntity.StyleForm4)
				{
					if (((FormEntity.StyleForm4) style).showType == 1)
					{
						return true;
					}
				}
			}
		}
		return false;
	}
}
