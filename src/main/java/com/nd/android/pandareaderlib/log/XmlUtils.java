/*
 * DOM helpers for reading and writing XML. Slash-separated paths walk direct child elements by tag
 * name, and text is gathered from a node's immediate text children. Parsing logs errors and
 * returns null instead of throwing. toXmlString serializes back through Android's XmlSerializer by
 * recursing with writeNode, and unescapeXml decodes the five predefined entities in place.
 * getElementByPath, getElementsByPath and getText only forward to the select and text methods.
 */
package com.nd.android.pandareaderlib.log;

import android.text.TextUtils;
import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xmlpull.v1.XmlSerializer;

public final class XmlUtils {
	
	/**
	 * Each path step takes the first direct child with that tag and descends: "book/title" returns
	 * the first title under the first book, and null comes back as soon as a step has no match.
	 */
	public static Element selectElement(Element parent, String path) {
		if (parent == null)
			return null;
		String[] tags = path.split("/");
		
		for (int i = 0; i < tags.length; i++) {
			String tag = tags[i];
			Element tmp = null;
			NodeList nodes = parent.getChildNodes();
			int len = nodes.getLength();
			for (int j = 0; j < len; j++) {
				Node node = nodes.item(j);
				if (node instanceof Element) {
					Element el = (Element)node;
					if (el.getTagName().equals(tag)) {
						if (i == tags.length - 1) {
							return el;
						}
						tmp = el;
						break;
					}
				}
			}
			if (tmp == null) {
				return null;
			}
			parent = tmp;
		}
		return null;
	}
	
	/**
	 * Intermediate steps follow only the first match, while the last step collects every matching
	 * child; for "list/item", items under a second list are not included. No match yields an empty
	 * list, never null.
	 */
	public static List<Element> selectElements(Element parent, String path) {
		ArrayList<Element> elements = new ArrayList<Element>();
		if (parent == null)
			return elements;

		String[] tags = path.split("/");
		
		for (int i = 0; i < tags.length; i++) {
			String tag = tags[i];
			Element tmp = null;
			NodeList nodes = parent.getChildNodes();
			int len = nodes.getLength();
			for (int j = 0; j < len; j++) {
				Node node = nodes.item(j);
				if (node instanceof Element) {
					Element el = (Element)node;
					if (el.getTagName().equals(tag)) {
						if (i == tags.length - 1) {
							elements.add(el);
						} else {
						    tmp = el;
						    break;
						}
					}
				}
			}
			if (tmp == null) {
				return elements;
			}
			parent = tmp;
		}
		return elements;
	}
	
	/**
	 * Only immediate Text children, which include CDATA sections, are joined and trimmed; child
	 * elements are skipped and their class is logged at verbose level.
	 */
	public static String getElementText(Element element) {
		if (element == null)
			return null;
		
		StringBuffer buf = new StringBuffer();
		NodeList nodes = element.getChildNodes();
		int len = nodes.getLength();
		for (int i = 0; i < len; i++) {
			Node node = nodes.item(i);
			if (node instanceof Text) {
				Text text = (Text)node;
				buf.append(text.getNodeValue());
			} else {
				Logger.verbose(node.getClass().getName());
			} 
		}
		return buf.toString().trim();
	}
	
	public static String getElementTextByPath(Element parent, String path) {
		Element element = selectElement(parent, path);
		return getElementText(element);
	}
	
	/**
	 * Returns null for a null or missing file, or on any parse error, which is logged.
	 */
	public static Document parseFile(File file) {
		Document doc = null;
		if (file!= null && file.exists()) {
			try {
				doc = parseStream(new BufferedInputStream(new FileInputStream(file)));
			} catch (Exception ex) {
				Logger.error(ex);
			}
		}
		return doc;
	}
	
	public static Document parseFilePath(String filePath) {
		return !TextUtils.isEmpty(filePath) ? parseFile(new File(filePath)) : null;
	}
	
	public static Document parseStream(InputStream in) {
		Document doc = null;
		if (in != null) {
			try {
				doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		return doc;
	}
	
	public static String toXmlString(Document doc) {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
		    serializer.setOutput(writer);
		    // Declares UTF-8 and standalone, writes the root element tree, and wraps any
		    // serializer failure in a RuntimeException.
		    serializer.startDocument("UTF-8", true);
		    writeNode(doc.getDocumentElement(), serializer);
		    serializer.endDocument();
		    return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public static void unescapeXml(StringBuffer buf) {
		int pos = -1;
		do {
			// The search starts after the previous '&', at index 0 the first time.
			pos = buf.indexOf("&", pos + 1);
			int end = buf.indexOf(";", pos);
			// Sequences with more than five characters between '&' and ';' are left alone; once no
			// '&' remains, continue jumps to the loop test and ends the loop.
			if (pos == -1 || end == -1 || end - pos > 6)
				continue;
			switch (buf.charAt(pos + 1)) {
			case 'l':
				if (buf.charAt(pos + 2) == 't' && buf.charAt(pos + 3) == ';')
					buf.replace(pos, end + 1, "<");
				break;
			case 'g':
				if (buf.charAt(pos + 2) == 't' && buf.charAt(pos + 3) == ';')
					buf.replace(pos, end + 1, ">");
				break;
			case 'a':
				if (buf.charAt(pos + 2) == 'm' && buf.charAt(pos + 3) == 'p' && buf.charAt(pos + 4) == ';')
					buf.replace(pos, end + 1, "&");
				else if (buf.charAt(pos + 2) == 'p' && buf.charAt(pos + 3) == 'o' && buf.charAt(pos + 4) == 's')
					buf.replace(pos, end + 1, "'");
				break;
			case 'q':
				if (buf.charAt(pos + 2) == 'u' && buf.charAt(pos + 3) == 'o' && buf.charAt(pos + 4) == 't')
					buf.replace(pos, end + 1, "\"");
				break;
			}
		} while (pos != -1);
	}
	
	private static void writeNode(Node node, XmlSerializer serializer){
		try {
		    if (node.getNodeType() == Node.TEXT_NODE ) {
			    serializer.text(node.getNodeValue());
		    } else if (node.getNodeType() == Node.CDATA_SECTION_NODE) {
			    serializer.cdsect(node.getNodeValue());
		    } else if (node.getNodeType() == Node.COMMENT_NODE) {
			    serializer.comment(node.getNodeValue());
		    } else {
			    // Any node that is not text, CDATA or a comment is written as an element named by
			    // getNodeName, with an empty namespace.
			    serializer.startTag("", node.getNodeName());
			    String value = node.getNodeValue();
			    if (value != null)
				    serializer.text(value);
			
			    // Attributes are written before the children because XmlSerializer accepts
			    // attribute calls only directly after startTag.
			    NamedNodeMap map = node.getAttributes();
			    int len = map.getLength();
			    for (int i = 0; i < len; ++i ) {
			        Node at = map.item(i);
			        serializer.attribute("", at.getNodeName(), at.getNodeValue());
			    }
			
			    NodeList list = node.getChildNodes();
			    len = list.getLength();
			    for (int i = 0; i < len; ++i ) {
			        writeNode(list.item(i), serializer);
			    }
			
			    serializer.endTag("", node.getNodeName());
		    }
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	public static Element getElementByPath(Element parent, String path) {
		return selectElement(parent, path);
	}

	public static List<Element> getElementsByPath(Element parent, String path) {
		return selectElements(parent, path);
	}

	public static String getText(Element parent, String path) {
		return getElementTextByPath(parent, path);
	}
}
