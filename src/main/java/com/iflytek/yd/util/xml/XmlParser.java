/*
 * Reads XML strings with an Android XmlPullParser in two ways. parse builds a full XmlDoc tree by
 * recursing through parserXmlTag. getElementText pulls the text of named tags in one forward pass.
 * parse keeps the last input string and its result in two static fields, read and written through
 * synchronized methods, so parsing an equal string again returns the same XmlDoc object. Input
 * strings are turned into bytes with the platform default charset and read back as utf-8.
 */
package com.iflytek.yd.util.xml;

import android.util.Xml;

import com.iflytek.yd.log.Logging;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析XML
 */
public class XmlParser {

	private static final String TAG = "XmlParser";

	private static final String DEFALT_CHARSET = "utf-8";

	/**
	 * Together with mLastXmlDoc this forms a one-entry cache, and only setCache writes either
	 * field.
	 */
	private static String mLastXmlStr = null;
	
	private static XmlDoc mLastXmlDoc = null;

	@SuppressWarnings("nls")
	private static synchronized XmlDoc getCache(String xmlStr) {
		// Matches by string equality, so any change in the text misses the cache, and a null input
		// never hits.
		if (mLastXmlStr != null && mLastXmlStr.equals(xmlStr)) {
			return mLastXmlDoc;
		}
		return null;
	}

	/**
	 * 利用XmlPullParser获取element中每个字段的text
	 * 
	 * @param strSource
	 *            原xml字符串
	 * @param srcArray
	 *            需要解析的字段的数组
	 * @return String[]，每个数组元素是一个字段text
	 */
	@SuppressWarnings("nls")
	public static String[] getElementText(final String strSource, final String[] srcArray) {
		// Null when srcArray is null; otherwise an array aligned with srcArray whose slots stay
		// null for names not reached before the scan ends or a parse error stops it.
		String resultArray[] = null;
		/*判断传入参数是否为空*/
		if(srcArray == null) {
			return resultArray;
		}
		/*初始化结果数组*/
		resultArray = new String[srcArray.length];
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(strSource.getBytes());
			xmlPullParser.setInput(tInputStringStream, DEFALT_CHARSET);
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {// 如果事件类型不而是文档的结束位置，则继续。
				String tagname = xmlPullParser.getName();				
				// Events without a name, such as text, are skipped, and only start tags are
				// compared with the requested names.
				if (tagname != null && tagname.length() > 0) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG: // 如果当前的事件是起始标签。
						for(int i = 0; i < srcArray.length; i++) {
							// If a requested tag occurs again, the later occurrence overwrites its
							// slot.
							if (tagname.equals(srcArray[i])) {
								resultArray[i] = getTextValue(xmlPullParser, srcArray[i]);
								// Finding the last requested name ends the scan, so names listed
								// before it must appear earlier in the document: for {"b","a"} on
								// <r><a>1</a><b>2</b></r>, the result is {null,"1"}.
								if (i == srcArray.length - 1) {
									return resultArray;
								}
							}
						}
						break;
					case XmlPullParser.END_TAG: // 如果当前的事件是结束标签
					}
					eventType = xmlPullParser.next();
				}else {
					eventType = xmlPullParser.next();
				}
			}
			tInputStringStream.close();
		} catch (Exception e) {
			Logging.e(TAG, "", e);//$NON-NLS-1$
		}
		return resultArray;
	}

	/**
	 * Advances until it stands on a text event or on tagName's end tag, then returns that text, or
	 * null for an empty element. For <a><b>x</b></a> asked for a, it passes the start of b and
	 * returns "x". The parser is left on that event, so the caller's next() continues from there.
	 */
	private static String getTextValue(XmlPullParser xmlPullParser,String tagName) throws IOException, XmlPullParserException {
		while (true) {
			if (xmlPullParser.getEventType() != XmlPullParser.TEXT && (xmlPullParser.getName() == null || !xmlPullParser.getName().equals(tagName) || xmlPullParser.getEventType() != XmlPullParser.END_TAG)) {
				xmlPullParser.next();
			} else {
				break;
			}
		}

		if (xmlPullParser.getEventType() == XmlPullParser.TEXT) {
			return xmlPullParser.getText();
		}
			return null;

	}
	
	/**
	 * 解析xml
	 * @param xmlStr
	 * @return
	 */
	public static XmlDoc parse(String xmlStr) {
		// A cache hit returns the earlier XmlDoc itself, so changes one caller makes to it are
		// seen by the next caller that parses the same string.
		XmlDoc xmlDoc = getCache(xmlStr);
		if (xmlDoc == null) {
			// On a parse error this partly filled XmlDoc is returned uncached, and a null xmlStr
			// fails at getBytes and yields an empty XmlDoc.
			xmlDoc = new XmlDoc();
			XmlPullParser xmlPullParser = Xml.newPullParser();
			try {
				ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(xmlStr.getBytes());
				xmlPullParser.setInput(tInputStringStream, DEFALT_CHARSET);
				int eventType = xmlPullParser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {// 如果事件类型不而是文档的结束位置，则继续。
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG: // 如果当前的事件是起始标签。
						xmlDoc.addRoot(xmlPullParser.getName());
						// parserXmlTag consumes the root's whole subtree up to its end tag, so the
						// next call to next() here normally reaches the document end.
						parserXmlTag(xmlPullParser, xmlDoc.getRoot());
						break;
					case XmlPullParser.END_TAG: // 如果当前的事件是结束标签
					}
					eventType = xmlPullParser.next();
				}
				setCache(xmlDoc, xmlStr);
				tInputStringStream.close();
			} catch (XmlPullParserException e) {
				Logging.e(TAG, "", e);//$NON-NLS-1$
			} catch (IOException e) {
				Logging.e(TAG, "", e);//$NON-NLS-1$
			} catch (NullPointerException e) {
				Logging.e(TAG, "", e);//$NON-NLS-1$
			}
		}
		return xmlDoc;
	}

	private static void parserXmlAttribute(XmlPullParser xmlPullParser, XmlElement element) {
		// Adds attributes in document order; if a name repeats, the last value is kept.
		int count = xmlPullParser.getAttributeCount();
		for (int i = 0; i < count; i++) {
			element.addAttribute(xmlPullParser.getAttributeName(i), xmlPullParser.getAttributeValue(i));
		}
	}

	/**
	 * Starts with the parser on the element's start tag and returns with it on the matching end
	 * tag. Nested end tags are consumed by the recursive calls, so the loop stops only at this
	 * depth. Each text event replaces the value, so <a>x<b/>y</a> leaves "y".
	 */
	private static void parserXmlTag(XmlPullParser xmlPullParser, XmlElement element) throws IOException, XmlPullParserException {
		parserXmlAttribute(xmlPullParser, element);
		int eventType = xmlPullParser.next();
		while (eventType != XmlPullParser.END_TAG) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.TEXT:
				element.setValue(xmlPullParser.getText());
				break;
			case XmlPullParser.START_TAG: // 如果当前的事件是起始标签。
				XmlElement xmlElement = element.addSubElement(xmlPullParser.getName());
				parserXmlTag(xmlPullParser, xmlElement);
				break;
			case XmlPullParser.END_TAG: // 如果当前的事件是结束标签。
				break;
			}
			eventType = xmlPullParser.next();
		}
	}

	/**
	 * Runs only after a full parse, so the cache never holds a tree cut short by an error; it
	 * replaces the single previous entry.
	 */
	private static synchronized void setCache(XmlDoc xmlDoc,String xmlStr) {
		mLastXmlDoc = xmlDoc;
		mLastXmlStr = xmlStr;
	}
}
