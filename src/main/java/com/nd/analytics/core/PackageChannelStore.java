/*
 * Keeps a map from id to channel string in a small XML file. The root is NdData, holding one
 * package element per entry, each with an id child and a ch child. writeChannels serializes the
 * whole map in memory and overwrites the file. readChannels parses a file back into a map, keeping
 * only package elements that have a non-empty id and a non-empty channel. Both methods log and
 * swallow errors: reading then returns a partial or empty map, and writing returns false.
 */
package com.nd.analytics.core;

import android.text.TextUtils;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 
 * 渠道信息的XML存取类
 *
 */
public class PackageChannelStore {

	/**
	 * These element names are shared by serialize and readChannels. Renaming one on only one side
	 * makes written files unreadable.
	 */
	private static final String PACKAGE_TAG = "package";
	private static final String ID_TAG = "id";
	private static final String CHANNEL_TAG = "ch";
	
	/**
	 * For {"a" -> "x"} the output is an XML declaration followed by
	 * <NdData><package><id>a</id><ch>x</ch></package></NdData>. Entry order follows the map's
	 * iteration order.
	 */
	private static String serialize(Map<String, String> map) throws IOException{
			
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		serializer.setOutput(writer);
		serializer.startDocument("UTF-8", null);
		serializer.startTag(null, "NdData");
		for(Map.Entry<String, String> entry: map.entrySet()){
        	String id = entry.getKey();
        	String channel = entry.getValue();
			serializer.startTag(null, PACKAGE_TAG);
	        serializer.startTag(null, ID_TAG);
	        serializer.text(id);
	        serializer.endTag(null, ID_TAG);

	        serializer.startTag(null, CHANNEL_TAG);
	        serializer.text(channel);
	        serializer.endTag(null, CHANNEL_TAG);
	        serializer.endTag(null, PACKAGE_TAG);
		}
	    serializer.endTag(null, "NdData");
	    serializer.endDocument();
	    serializer.flush();
	    return writer.toString();
	}

	/**
	 * Never returns null. A missing file raises FileNotFoundException, which is an IOException, so
	 * the result is an empty map. A parse error keeps the entries gathered before it.
	 */
	public static Map<String, String> readChannels(File file) {
	    Map<String, String> map = new HashMap<String, String>(1);
	    String packageName = null;
	    String channel = null;
	    XmlPullParser pullParser = Xml.newPullParser();
	    InputStreamReader reader = null;
	    try {
	    	reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
			pullParser.setInput(reader);
		     int event = pullParser.getEventType();
			 while (event != XmlPullParser.END_DOCUMENT) {
			     switch (event) {
			     case XmlPullParser.START_TAG:
			         String name = pullParser.getName();
			         // The values are cleared at each package start, so a package lacking id or ch
			         // does not reuse values from the previous one.
			         if (name.equals(PACKAGE_TAG)) {
			        	packageName = null;
			        	channel = null;
			         }else if(name.equals(ID_TAG)){
			        	 // nextText moves the parser to the id end tag and returns the text
			        	 // inside, trimmed here of surrounding whitespace.
			        	 packageName = pullParser.nextText().trim();
			         }else if (name.equals(CHANNEL_TAG)) {
			        	channel = pullParser.nextText().trim();
			         }
			         break;
			     case XmlPullParser.END_TAG:
			         // An entry is committed only at the package end tag. A duplicate id replaces
			         // the earlier channel, so the last one in the file wins.
			         if (pullParser.getName().equals(PACKAGE_TAG)) {
			         if(!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(channel)){
			        	 map.put(packageName, channel);
			        	}
			         }
			         break;
			     }
			     event = pullParser.next();
			 
			 }
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if(reader != null){
					reader.close();
				}
			} catch (Exception  e) {
				e.printStackTrace();
			}
		}
	    return map;
	}
	
	/**
	 * Returns false on any failure. The map is serialized before the file is opened, so a serialize
	 * error leaves the file untouched, and the stream is closed on every path.
	 */
	public static boolean writeChannels(File file, Map<String, String> map){
		FileOutputStream fileOutStream = null;
		try {
			String xml = serialize(map);
			// FileOutputStream truncates an existing file, so the whole map replaces the file's
			// previous contents.
			fileOutStream = new FileOutputStream(file);
			// The text is encoded as UTF-8 to match the declared encoding and the UTF-8 reader
			// used by readChannels.
			fileOutStream.write(xml.getBytes("UTF-8"));
			fileOutStream.flush();
			// The finally block closes the stream again. Under the Closeable contract, a second
			// close has no effect.
			fileOutStream.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch(Exception ex){
			ex.printStackTrace();
		} finally {
			try {
				if(fileOutStream != null){
					fileOutStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

}
