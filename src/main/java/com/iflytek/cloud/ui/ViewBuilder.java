/*
 * Loads skin resources from the app's assets: PNG images become Drawables, XML files become
 * Drawables or inflated views, and key=value text files become maps. Single images are cached by
 * name in drawableCache, and state lists built from those images are cached in stateDrawableCache,
 * where getDrawables also stores plain images. Both caches are static and shared by every caller,
 * and their synchronized accessors lock on the class. The isSpeech flag picks whether images come
 * from the fixed iflytek_skin folder or from the skin directory reported by ResourceHelper.
 */
package com.iflytek.cloud.ui;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

import com.iflytek.cloud.core.util.Logger;

public class ViewBuilder {
    
    private static HashMap<String, Drawable> drawableCache = new HashMap<String, Drawable>();
    private static HashMap<String, Drawable> stateDrawableCache = new HashMap<String, Drawable>(); 
    public static int SDK_THRESHOLD = 3;

    public static int PADDING_SMALL = 4;
    public static int PADDING_MEDIUM = 7;
    public static int PADDING_LARGE = 8;
    
    private static int sdkVersion = 0;    
    
    /**
     * Build.VERSION.SDK is a string, so it is parsed once and kept; 0 means it has not been read
     * yet.
     */
    public static int getSdkVersion() {
        if(sdkVersion == 0){
            sdkVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
        }
        return sdkVersion;
    }

	/**
	 * Not cached: each call parses the named file under assets/iflytek_skin again, with no
	 * extension added.
	 */
	public synchronized static Drawable getDrawableXml(Context context, String name) throws IOException,
			XmlPullParserException 
	{
		Drawable drawable = null;

		Logger.log("getDrawableXml = " + name);
		drawable = loadDrawableXml(context, name);

		return drawable;
	}
	
	/**
	 * Disabled, pressed and focused are added before the empty default set because a
	 * StateListDrawable uses the first state set that matches, and an empty set matches
	 * everything; a null name leaves that state out.
	 */
	private static Drawable createStateDrawable(Context context, String normal,
			String pressed, String focused, String disabled, boolean isSpeech) throws IOException {

		StateListDrawable stateList = new StateListDrawable();
		
		if (null != disabled) {
			stateList.addState(new int[] { -android.R.attr.state_enabled }, getDrawable(context,disabled,isSpeech));
		}
		if (null != pressed) {
			stateList.addState(new int[] { android.R.attr.state_pressed }, getDrawable(context,pressed,isSpeech));
		}
		if (null != focused) {
			stateList.addState(new int[] { android.R.attr.state_focused }, getDrawable(context,focused,isSpeech));
		}
		if (null != normal) {
			stateList.addState(new int[] {}, getDrawable(context,normal,isSpeech));
		}

        return stateList;
	}
	

	/**
	 * The cache key ignores isSpeech, so whichever folder was used the first time a name is loaded
	 * decides the image that later callers get.
	 */
	public synchronized static Drawable getDrawable(Context context, String name, boolean isSpeech) throws IOException {
		Drawable drawable = drawableCache.get(name);
		if (null == drawable) {
			drawable = loadDrawable(context, name, isSpeech);
			drawableCache.put(name, drawable);
		}
		return drawable;
	}
	
	/**
	 * drawableNames fills the slots in the order normal, pressed, focused, disabled, and slots it
	 * does not reach stay null and are skipped; a fifth name throws
	 * ArrayIndexOutOfBoundsException. Once name is cached, that list is returned whatever
	 * drawableNames holds.
	 */
	public synchronized static Drawable getStateDrawable(Context context, String name, String[] drawableNames, boolean isSpeech) throws IOException {
		String[] names = new String[]{null, null, null, null};
		Drawable drawable = stateDrawableCache.get(name);
		
	    for (int i = 0; i < drawableNames.length; i++){
	    	names[i] = drawableNames[i];
	    }
		
		if (null == drawable) {
			drawable = createStateDrawable(context, names[0], names[1], names[2], names[3], isSpeech);
			stateDrawableCache.put(name, drawable);
		}
		return drawable;
	}
	
    public static View extractView(Context context, String name, ViewGroup root) throws IOException
    {
        Logger.log("extractView = " + name);
        // Compiled XML is opened through the assets/ prefix, and the parser is closed even if
        // inflation throws; with a non-null root, inflate attaches the view and returns root.
        StringBuffer filename = new StringBuffer("assets/iflytek_skin/").append(name);
        filename.append(".xml");
        XmlResourceParser parser = context.getAssets().openXmlResourceParser(filename.toString());
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        try {
            return inflater.inflate(parser, root);
        } finally {
            parser.close();
        }
    }

	/**
	 * Each name is looked up in stateDrawableCache first, so a state list cached under the same
	 * name is returned in place of the plain image.
	 */
	public synchronized static Drawable[] getDrawables(Context context, String[] name, boolean isSpeech) throws IOException {
		Drawable[] drawables = new Drawable[name.length] ;
		
		for(int i = 0; i < name.length; i++){
			drawables[i] = stateDrawableCache.get(name[i]);
			if (null == drawables[i]) {
				drawables[i] = getDrawable(context, name[i], isSpeech);
				stateDrawableCache.put(name[i], drawables[i]); // plain drawables are kept in the state drawable cache
			}
		}
		return drawables;
	}
	
	/**
	 * A line with # or ; anywhere in it is skipped whole, so a value containing either character
	 * is dropped as well.
	 */
	private static String[] splitConfigLine(String line) {
		if (line.indexOf("#") != -1 || line.indexOf(";") != -1) {
			return null;
		}
		return splitKeyValue(line);
	}

	private static InputStream openSkinStream(Context context, String filename, boolean isSpeech) throws IOException 
	{
		StringBuffer buffer = null;
		if (!isSpeech) {
			buffer = new StringBuffer(String.valueOf(ResourceHelper.getInstance().getSkinDirectory())).append(filename);
		} else {
			buffer = new StringBuffer("iflytek_skin/").append(filename);
		}
		return context.getAssets().open(buffer.toString());
	}

	/**
	 * Any error is logged and the pairs read up to that point are returned; keys and values are
	 * lower-cased, and a repeated key keeps its last value.
	 */
	public static HashMap<String, String> loadConfig(Context context, String name) {
		HashMap<String, String> values = new HashMap<String, String>();
		BufferedReader reader = null;
		
		try {
			InputStream is = context.getResources().getAssets().open(name);
			reader = new BufferedReader(new InputStreamReader(is));
			String line = null;
			while ((line = reader.readLine()) != null) {
				String[] item = splitConfigLine(line);
				// Exactly two parts are needed: "a=b=c" splits into three and "key=" into one
				// (split drops trailing empty strings), so both lines are ignored.
				if (item != null && item.length == 2)
					values.put(item[0].toLowerCase(), item[1].toLowerCase());
			}
		} catch (Exception e) {
			Logger.log("ConfigFile Load error!");
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}

		return values;
	}

    /**
     * Splits on every '=' and trims the first two parts; for example, " Volume = High " becomes
     * ["Volume", "High"].
     */
    private static String[] splitKeyValue(String line)
    {
        if (line.indexOf("=") == -1) {
            return null;
        }
        String[] res = line.split("=");
        
        if (res != null && res.length >= 2) {
            res[0] = res[0].trim();
            res[1] = res[1].trim();
        }
        return res;
    }
    
	private static XmlResourceParser openSkinXml(Context context, String filename) throws IOException 
	{
		StringBuffer buffer = new StringBuffer("assets/iflytek_skin/").append(filename);
		return context.getAssets().openXmlResourceParser(buffer.toString());
	}

	private static Drawable loadDrawable(Context context, String name, boolean isSpeech) throws IOException 
	{
		StringBuffer buffer = new StringBuffer(String.valueOf(name)).append(".png");
		InputStream is = openSkinStream(context, buffer.toString(), isSpeech);
		TypedValue value = new TypedValue();
		value.density = 240;  // skin images are decoded as hdpi

		Drawable drawable;
		// Above SDK_THRESHOLD, which starts at 3, decoding goes through DrawableLoader; otherwise
		// the platform's createFromResourceStream decodes the stream.
		if (getSdkVersion() > SDK_THRESHOLD) {
            drawable = DrawableLoader.decodeDrawable(context.getResources(), value, is, name,
                    null);
		} else {
		    drawable = Drawable.createFromResourceStream(context.getResources(), value, is, name);
		}
		if (null != is) {
			is.close();
		}

		return drawable;
	}

	private static Drawable loadDrawableXml(Context context, String filename) throws IOException, XmlPullParserException 
	{
		XmlResourceParser parser = openSkinXml(context, filename);
		Drawable drawable = Drawable.createFromXml(context.getResources(), parser);
		if (null != parser) {
			parser.close();
		}
		return drawable;
	}
}
