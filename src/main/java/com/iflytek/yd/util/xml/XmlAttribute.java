/*
 * Holds one name and value pair of an XML element, fixed at construction.
 */
package com.iflytek.yd.util.xml;

public class XmlAttribute {
	private String mName;
	private String mValue;

	public XmlAttribute(String name, String value) {
		mName = name;
		mValue = value;
	}

	public String getName() {
		return mName;
	}

	public String getValue() {
		return mValue;
	}
}
