/*
 * Turns an XmlDoc back into an XML string, walking from its root with an Android XmlSerializer
 * that writes into a StringWriter. writeElement recurses depth first: start tag, then attributes,
 * then text, then each child group in map order, then end tag. Errors are printed and not thrown,
 * and the writer's content is returned anyway, so a partial string is possible.
 */
package com.iflytek.yd.util.xml;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class XmlPacker {

	private static final String DEFALT_CHARSET = "utf-8";
	
	/**
	 * 将XmlDoc结构序列化为xml字符串
	 * @param xmlDoc
	 * @return
	 */
	public static String pack(XmlDoc xmlDoc) {
		String resultString = null;
		StringWriter writer = new StringWriter();
		XmlSerializer xmlSerializer = Xml.newSerializer();
		try {
			xmlSerializer.setOutput(writer);
			// Writes the XML declaration with utf-8 and standalone set to true before the root.
			xmlSerializer.startDocument(DEFALT_CHARSET, true);
			writeElement(xmlSerializer, xmlDoc.getRoot());
			xmlSerializer.endDocument(); 
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// Also runs after a caught error, such as a null root making writeElement throw
		// NullPointerException, so the caller gets whatever text was written up to that point.
		resultString = writer.toString();
		return resultString;
	}
	
	private static void writeElement(XmlSerializer xmlSerializer, XmlElement element) throws IOException {
		/*取出节点基本信息*/
		String name = element.getName();
		String value = element.getValue();
		LinkedHashMap<String, XmlAttribute> attributes = element.getAttributes();
		LinkedHashMap<String, List<XmlElement>> subElements = element.getSubElements();
		xmlSerializer.startTag(null, name);  
		
		//不保留命名空间
		if(attributes != null && attributes.size() > 0) {
			for(String key : attributes.keySet()) {
				XmlAttribute attribute = attributes.get(key);
				// Attributes with a null name or null value are skipped rather than passed to the
				// serializer.
				if (attribute!=null &&attribute.getValue()!=null&&attribute.getName()!=null) {
					xmlSerializer.attribute(null, attribute.getName(), attribute.getValue());
				}
				}
		}
		// Text is written before any child, so an element holding both comes out as one text run
		// followed by its children.
		if(value != null) {
			xmlSerializer.text(value);
		}
		if(subElements != null && subElements.size() > 0) {

			// Groups are written in key order and then in list order, e.g. children added as a, b,
			// a are written as a, a, b.
			for(String key : subElements.keySet()) {
				List<XmlElement> subElementslist = subElements.get(key);
				if (subElementslist!=null && subElementslist.size()>0) {

					for (XmlElement subElement : subElementslist) {						
						writeElement(xmlSerializer, subElement);
					}

				}
			}
		}
		xmlSerializer.endTag(null, name);
	}
}
