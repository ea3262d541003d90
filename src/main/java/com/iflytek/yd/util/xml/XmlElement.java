/*
 * Models one XML element as a name, an optional text value, attributes keyed by name, and child
 * elements grouped by tag name. Both maps are LinkedHashMaps, so attributes and child groups keep
 * the order in which they were first added. Children that share a name sit in one
 * CopyOnWriteArrayList in the order they were added. The getters hand out the live maps and lists,
 * so a caller that changes them changes the element itself.
 */
package com.iflytek.yd.util.xml;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XmlElement {

	private String mName;
	private String mValue;
	/**
	 * Keyed by attribute name, so adding the same name again replaces the earlier attribute.
	 */
	private LinkedHashMap<String, XmlAttribute> mAttribute = new LinkedHashMap<String, XmlAttribute>();
	/**
	 * Each list holds every child of one name, so children added as a, b, a are stored as a, a, b.
	 * The packer writes them back in that grouped order, not interleaved.
	 */
	private LinkedHashMap<String, List<XmlElement>> mSubElements = new LinkedHashMap<String, List<XmlElement>>();
	
	public XmlElement(String name) {
		mName = name;
	}
	
	/**
	 * 设置节点属性
	 * @param name
	 * @param value
	 */
	public XmlAttribute addAttribute(String name, String value) {
		XmlAttribute xmlAttribute = new XmlAttribute(name, value);
		mAttribute.put(name, xmlAttribute);
		return xmlAttribute;
	}
	
	/**
	 * 以子节点的形式追加一个element
	 * @param subElementName
	 */
	public XmlElement addSubElement(String subElementName) {
		// Creates a new child and appends it to the list for its name, starting a list on first
		// use; the put stores the same list again when one already existed.
		XmlElement element = new XmlElement(subElementName);	
		List<XmlElement> subElements = mSubElements.get(subElementName);

		if(subElements == null) {
			subElements = new CopyOnWriteArrayList<XmlElement>();
			subElements.add(element);

		} else {
			subElements.add(element);
		}
		
		mSubElements.put(subElementName, subElements);	
		return element;
	}
	
	/**
	 * 以子节点的形式追加一个element
	 * @param subElement
	 */
	public void addSubElement(final XmlElement subElement) {
		// A null child is ignored; otherwise it joins the list for its own name, the same way the
		// String overload does.
		if (subElement != null) {
			String name = subElement.getName();
			List<XmlElement> subElements = mSubElements.get(name);

			if(subElements == null) {
				subElements = new CopyOnWriteArrayList<XmlElement>();
				subElements.add(subElement);
			} else {
				subElements.add(subElement);
			}
			mSubElements.put(name, subElements);
		}
	}
	
	/**
	 * 根据属性名称获取节点属性值
	 * @param name
	 * @return
	 */
	public XmlAttribute getAttribute(String name) {
		return mAttribute.get(name);
	}
	
	/**
	 * 获取所有节点属性
	 * @return
	 */
	public LinkedHashMap<String, XmlAttribute> getAttributes() {
		return mAttribute;
	}
	
	/**
	 * 获取节点名
	 * @return
	 */
	public String getName() {
		return mName;
	}
	
	/**
	 * 根据子节点名称获取子节点内容
	 * 注意：如果子节点名称命名不当的话，可能导致获取到非预期的子节点内容
	 * @param name
	 * @return
	 */
	public List<XmlElement> getSubElement(String name) {
		// Returns the live list, or null if no child of that name was ever added; a list emptied
		// through removeSubElement(XmlElement) remains as an empty list.
		return mSubElements.get(name);
	}
	
	/**
	 * 获取所有子节点内容
	 * @return
	 */
	public LinkedHashMap<String, List<XmlElement>> getSubElements() {
		return mSubElements;
	}
	
	/**
	 * 获取节点值
	 * @return
	 */
	public String getValue() {
		return mValue;
	}
	
	/**
	 * 移除一个节点属性
	 * @param name
	 * @return
	 */
	public XmlAttribute removeAttribute(String name) {
		return mAttribute.remove(name);
	}
	
	/**
	 * 移除子节点
	 * 注意：如果子节点名称命名不当的话，再移除某一个子节点时可能需要根据参数手动清除列表中的内容
	 * @param name
	 * @return 返回值为被移除的内容
	 */
	public List<XmlElement> removeSubElement(String name) {
		// Drops the whole group for that name and returns every child it held, or null if there
		// was none.
		return mSubElements.remove(name);
	}
	
	/**
	 * 移除一个子节点
	 * @param subElement
	 * @return 返回值为操作成功与否，true：成功, false：失败
	 */
	public boolean removeSubElement(final XmlElement subElement) {
		boolean ret = false;
		if (subElement != null) {
			// Searches only the list under the child's own name and removes by equals, which
			// XmlElement does not override, so only that same instance matches; returns false for
			// null or for an absent name.
			List<XmlElement> deltarget = mSubElements.get(subElement.getName());
			if (deltarget != null && !deltarget.isEmpty()) {
				ret = deltarget.remove(subElement);
			}
		}
		return ret;
	}
	
	/**
	 * 设置节点值
	 * @param value
	 */
	public void setValue(String value) {
		this.mValue = value;
	}

	@SuppressWarnings("nls")
	@Override
	public String toString() {
		return "XmlElement [mName=" + mName + ", mValue=" + mValue
				+ ", mAttribute=" + mAttribute + ", mSubElements="
				+ mSubElements + "]";
	}
	
}
