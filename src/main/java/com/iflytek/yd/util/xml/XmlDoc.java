package com.iflytek.yd.util.xml;

/**
 * An XML document: its root element.
 */
public class XmlDoc {
	private XmlElement mRoot;

	/**
	 * Each call replaces the root; getRoot is null until the first call.
	 */
	public XmlElement addRoot(String name) {
		mRoot = new XmlElement(name);
		return mRoot;
	}

	public XmlElement getRoot() {
		return mRoot;
	}
}
