/*
 * Fetches the colour scheme list from the server as XML and turns each data/item element into a
 * ColorSchemeItem. It stores each item's preview thumbnail under download/colorscheme/schemethumb.
 * The list is cached after the first load that completes, so later calls skip the network. A
 * failed load returns null and leaves the cache empty, so the next call tries again.
 */
package com.nd.android.pandareader.setting;

import android.app.Activity;

import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareaderlib.log.XmlUtils;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Process-wide cache of the server's colour scheme list. The activity passed to getInstance is
 * not kept.
 */
public final class ColorSchemeRepository {
	/**
	 * Created on the first getInstance call and reused after that; the activity argument is not
	 * stored.
	 */
	private static ColorSchemeRepository instance = null;
	/**
	 * Null until a load completes. After that, loadSchemeItems returns this same list without any
	 * network access.
	 */
	private List<ColorSchemeItem> schemeItems = null;
	private ColorSchemeRepository(Activity activity)
	{
		super();
	}
	public static ColorSchemeRepository getInstance(Activity activity)
	{
		if(null==instance)
		{
			instance=new ColorSchemeRepository(activity);
		}
		return instance;
	}
	
	public List<ColorSchemeItem> loadSchemeItems()
	{
		if(null!=schemeItems)
		{
			return schemeItems;
		}
		
		String url=ServerUrls.resourceConfigSoftUrl;
		// Appends the user's session key when both a session and a key exist; otherwise a fixed
		// sessionid value is appended.
		if(null!=SessionManager.getSession()&&null!=SessionManager.getSessionKey())
		{
			url+="&sessionid="+SessionManager.getSessionKey();
		}
		else
		{
			url+="&sessionid=AGUAPQA4bqJbMQAyADAANwAxADgAMQA3ADAAJgBzAGkAZwBuAD0ANgBkADgAZAA4AGMAMQBjADEAZQAzADAANABkADUAMgA5AGIAMwA0ADQAMgBkADYAOQA4AGMAMQBmAGIAZgBiACYAcABsAGEAdABmAG8AcgBtAD0AMQAmAGwAbwBnAGkAbgA9ADIAaQBtAGUAaQA9ACYAaQBtAHMAaQA9ACYAdABpAG0AZQA9ADIAMAAxADAAMAAyADAAOQAwADgANQAxADEAMgAmAG4AYQBtAGUAPQAxADIAMAA3ADEAOAAxADcAMAAmAGEAYwBjAG8AdQBuAHQAPQByAGUAZgBsAG8AdwBlAHIAJgBuAGkAYwBrAG4AYQBt";
		}
		
		List<ColorSchemeItem> items = null;
		// The thumbnail folder is created before parsing, so the canonical path check and the
		// downloads below have a real base directory.
		String path=StorageUtils.resolvePath("/download/colorscheme/schemethumb/");
		File dir=new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try
		{
			// parseSchemeItems returns null for a non-zero result code or an empty list.
			// items.size() then throws, and the catch turns that into a null result.
			items=parseSchemeItems(url);
			for (int i = 0; i < items.size(); i++) 
			{
				path = StorageUtils.resolvePath("/download/colorscheme/schemethumb/" + items.get(i).getName()+ ".png");
				File file=new File(path);
				// Scheme names from the server go into the file path. A name that resolves outside
				// the thumbnail folder, such as "../x", is skipped and its localPath stays null.
				if (!isInsideDir(dir, file))
				{
					continue;
				}
				items.get(i).setLocalPath(path);
				// A thumbnail already on disk is not fetched again.
				if (!file.exists()) 
				{
					NetworkClients.create(HttpMethod.get).requestText(items.get(i).getPreviewUrl(), path);
				}
			}
			// Cached only when the whole loop finishes; an exception part way discards the list.
			schemeItems=items;
		}
		catch(Exception e)
		{
			items=null;
		}
		return items;
	}
	
	/**
	 * Compares canonical paths, so ".." and links are resolved first. The trailing separator stops
	 * a sibling such as ".../schemethumb2/a.png" from matching the base ".../schemethumb".
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException
	{
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator))
		{
			base += File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
	
	private static List<ColorSchemeItem> parseSchemeItems(String url)
	{
		List<ColorSchemeItem> items = null;
		//获取资源列表XML
		Document doc =NetworkClients.create(HttpMethod.get).requestDocument(url);
		Element root =doc.getDocumentElement();
		String code=XmlUtils.getElementTextByPath(root, "resultState/code");
		// Only result code "0" yields items. Any other code, or a missing code, returns null.
		if("0".equals(code))
		{
			List<Element> elements=XmlUtils.selectElements(root, "data/item");
			if ((null!=elements)&&!elements.isEmpty())
			{
				items=new ArrayList<ColorSchemeItem>();
				for(Element element : elements)
				{
					ColorSchemeItem colorSchemeItem=new ColorSchemeItem();
					colorSchemeItem.setPreviewUrl(XmlUtils.getElementTextByPath(element, "preview"));
					colorSchemeItem.setName(XmlUtils.getElementTextByPath(element, "name"));
					
					colorSchemeItem.setDownloadUrl(XmlUtils.getElementTextByPath(element, "downloadurl"));
					items.add(colorSchemeItem);
				}
			}
		}
				
		return items;
	}
}
