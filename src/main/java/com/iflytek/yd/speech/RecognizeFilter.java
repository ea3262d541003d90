/*
 * Turns a speech recognition result's XML text into values stored on a FilterResult. Subclasses
 * implement filterRecognizeResult, while filterCommonResult parses the result's XML through
 * XmlParser, takes the root, and calls small helpers that each gather the text of matching child
 * elements into a list. Only the first entry of each list is kept. Some helpers read direct
 * children of the root, such as status or rawtext; others walk result, then action, then a named
 * child. The helpers check their element or list argument for null and then return an empty list
 * or null instead of throwing.
 */
package com.iflytek.yd.speech;

import com.iflytek.yd.log.Logging;
import com.iflytek.yd.util.xml.XmlAttribute;
import com.iflytek.yd.util.xml.XmlDoc;
import com.iflytek.yd.util.xml.XmlElement;
import com.iflytek.yd.util.xml.XmlParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 识别结果过滤器
 *
 */
public abstract class RecognizeFilter {
	protected static final String TAG = "RecognizeFilter";
	
	
	/**
	 * Collects the named attribute's value from each element and skips elements that lack it;
	 * filterCommonResult uses it to read date and time from time_stamp elements.
	 */
	protected List<String> filterAttributeElements(String attr, List<XmlElement> elements){
		List<String> ret = new ArrayList<String>();
		if(elements != null && elements.size() > 0){
			for(XmlElement element : elements){
				XmlAttribute xa = element.getAttribute(attr);
				if(xa != null)
					ret.add(xa.getValue());
			}
		}
		return ret;
	}
	
	
	
	/**
	 * Follows every result, action and channel path and adds each channel text in document order,
	 * so two actions with one channel each give a two-item list. Unlike filterSubElements, it adds
	 * values even when they are null.
	 */
	protected List<String> filterChannelResult(List<XmlElement> elements){
		List<String> ret = new ArrayList<String>();
		if(elements != null && elements.size() > 0){
			for(XmlElement element : elements){
				List<XmlElement> actionSet = element.getSubElement("action");
				if(actionSet != null && actionSet.size() > 0){
					for(XmlElement action : actionSet){
						List<XmlElement> channelSet = action.getSubElement("channel");
						if(channelSet != null && channelSet.size() > 0){
							for(XmlElement channel : channelSet){
								ret.add(channel.getValue());
							}
						}
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * A field is set only when its list is non-empty, so a missing tag leaves whatever the
	 * FilterResult already held for that field.
	 */
	protected void filterCommonResult(FilterResult retFilterResult, ViaAsrResult recData){
		if (recData == null || retFilterResult == null){
			Logging.d(TAG, "recognize result or filterResult is null");
			return;
		}
			
		try{
			List<String> chatSet = new ArrayList<String>();
			List<String> cmdSet = new ArrayList<String>();
			List<String> callSet = new ArrayList<String>();
			List<String> smsSet = new ArrayList<String>();
			List<String> finSet = new ArrayList<String>();
			List<String> hspSet = new ArrayList<String>();
			List<String> omaSet = new ArrayList<String>();
			List<String> sgdSet = new ArrayList<String>();
			List<String> appSet = new ArrayList<String>();
			List<String> mapSet = new ArrayList<String>();
			
			
			// Any exception thrown while parsing or walking the tree is caught below, and the
			// fields set so far are kept.
			XmlElement root = filterXmlDoc(recData).getRoot();
			List<XmlElement> resultSet = getResultElements(root);
			List<XmlElement> timeStampSet = root.getSubElement("time_stamp");
			List<String> dateSet = filterAttributeElements("date", timeStampSet);
			List<String> timeSet = filterAttributeElements("time", timeStampSet);
			List<String> statusSet = filterStatusResult(root);
			List<String> rawTextSet = filterRawTextResult(root);
			List<String> errorCodeSet = filterErrorCodeResult(root);
			// Operation, speech and tip all come from the last action element found, even if it
			// lacks that tag; see the overwrite rule in filterOperationResult.
			List<String> operationSet = filterOperationResult(resultSet);
			List<String> speechSet = filterSpeechResult(resultSet);
			List<String> tipSet = filterTipResult(resultSet);
			List<String> descSet = filterDescText(root);
			List<String> nlpVersionSet = filterNlpVersionResult(root);
			// Called even when no result has dialog_info, in which case null is passed.
			retFilterResult.setDialogInfo(filterDialogInfo(resultSet));
			// Focus is taken from the ViaAsrResult field, not from any focus element in the XML.
			if(recData.mFocus != null)
				retFilterResult.setFocus(recData.mFocus);
			if(rawTextSet != null && rawTextSet.size() > 0)
				retFilterResult.setRawText(rawTextSet.get(0));
			if(errorCodeSet != null && errorCodeSet.size() > 0)
				retFilterResult.setErrorCode(errorCodeSet.get(0));
			if(statusSet != null && statusSet.size() > 0)
				retFilterResult.setStatus(statusSet.get(0));
			if(tipSet != null && tipSet.size() > 0)
				retFilterResult.setTip(tipSet.get(0));
			if(operationSet != null && operationSet.size() > 0)
				retFilterResult.setOperation(operationSet.get(0));
			if(descSet != null && descSet.size() > 0)
				retFilterResult.setDescription(descSet.get(0));
			if(dateSet != null && dateSet.size() > 0)
				retFilterResult.setDate(dateSet.get(0));
			if(timeSet != null && timeSet.size() > 0)
				retFilterResult.setTime(timeSet.get(0));
			if(nlpVersionSet != null && nlpVersionSet.size() > 0)
				retFilterResult.setNlpVersion(nlpVersionSet.get(0));
			if(speechSet != null && speechSet.size() > 0)
				retFilterResult.setSpeechText(speechSet.get(0));

		}catch(Exception e){
			// The empty message leaves only the exception text, and it shows only while logging is
			// enabled.
			Logging.e(TAG, "", e);
		}
	}
	
	/**
	 * 解析第一个data_source节点的id和name
	 */
	protected final DataSource filterDataSource(XmlElement element){
		// Reads only the first data_source child; id or name is left unset when its tag is absent,
		// and null is returned when there is no data_source at all.
		if(element != null){
			List<XmlElement> sourceSet = element.getSubElement("data_source");
			if(sourceSet != null && sourceSet.size() > 0){
				DataSource source = new DataSource();
				List<XmlElement> idSet = sourceSet.get(0).getSubElement("id");
				if(idSet != null && idSet.size() > 0)
					source.id = idSet.get(0).getValue();
				List<XmlElement> nameSet = sourceSet.get(0).getSubElement("name");
				if(nameSet != null && nameSet.size() > 0)
					source.name = nameSet.get(0).getValue();
				return source;
			}
		}
		return null;
	}
	
	protected List<String> filterDescText(XmlElement element){
		List<String> ret = new ArrayList<String>();
		if(element != null){
			List<XmlElement> descSet = element.getSubElement("desc");
			if(descSet != null){
				for(XmlElement desc : descSet){
					// Keeps only elements whose name is exactly desc.
					if(desc.getName().equals("desc"))
						ret.add(desc.getValue());
				}
			}
		}
		return ret;
	}
	
	/**
	 * 返回第一个含有dialog_info节点的结果中的dialog_info值
	 */
	protected String filterDialogInfo(List<XmlElement> elements){
		// Stops at the first result that has dialog_info and returns the text of its first
		// dialog_info child.
		if(elements != null && elements.size() > 0){
			for(XmlElement element : elements){
				List<XmlElement> dialogSet = element.getSubElement("dialog_info");
				if(dialogSet != null && dialogSet.size() > 0){
					return dialogSet.get(0).getValue();
				}
			}
		}
		return null;
	}
	
	/**
	 * Public, unlike the other helpers, so code outside the subclasses can read error codes from a
	 * root element.
	 */
	public List<String> filterErrorCodeResult(XmlElement element){
		List<String> ret = new ArrayList<String>();
		if(element != null){
			List<XmlElement> errorCodeSet = element.getSubElement("error_code");
			if(errorCodeSet != null && errorCodeSet.size() > 0){
				for(XmlElement errorCode : errorCodeSet){
					if(errorCode.getName().equals("error_code"))
						ret.add(errorCode.getValue());
				}
			}
		}
		return ret;
	}
	
	/**
	 * Reads focus children that sit directly under each result, not under its actions, and
	 * collects every one of them.
	 */
	protected List<String> filterFocusResult(List<XmlElement> elements){
		List<String> ret = new ArrayList<String>();
		if(elements != null && elements.size() > 0){
			for(XmlElement element : elements){
				List<XmlElement> focusSet = element.getSubElement("focus");
				if(focusSet != null && focusSet.size() > 0){
					for(XmlElement focus : focusSet){
						ret.add(focus.getValue());
					}
				}
			}
		}
		return ret;
	}
	
	protected List<String> filterNlpVersionResult(XmlElement element){
		List<String> ret = new ArrayList<String>();
		if(element != null){
			List<XmlElement> versionSet = element.getSubElement("nlp_version");
			if(versionSet != null && versionSet.size() > 0){
				for(XmlElement version : versionSet){
					ret.add(version.getValue());
				}
			}
		}
		return ret;
	}
	
	/**
	 * 每个action节点的operation值会覆盖之前的结果,返回最后一个action的
	 */
	protected List<String> filterOperationResult(List<XmlElement> elements){
		List<String> ret = new ArrayList<String>();
		if(elements != null && elements.size() > 0){
			for(XmlElement element : elements){
				List<XmlElement> actionSet = element.getSubElement("action");
				if(actionSet != null && actionSet.size() > 0){
					for(XmlElement action : actionSet){
						// The list is replaced for each action, not added to. For example, if the
						// first action has operation "open" and the second has none, the result is
						// an empty list.
						ret = filterSubElements(action.getSubElement("operation"));
					}
				}
			}
		}
		return ret;
	}
	
	protected List<String> filterRawTextResult(XmlElement element){
		List<String> ret = new ArrayList<String>();
		if(element != null){
			List<XmlElement> rawTextSet = element.getSubElement("rawtext");
			if(rawTextSet != null && rawTextSet.size() > 0){
				for(XmlElement rawText : rawTextSet){
					if(rawText.getName().equals("rawtext"))
						ret.add(rawText.getValue());
				}
			}
		}
		return ret;
	}
	
	/**
	 * Each subclass decides the shape of its own result; filterCommonResult is available to it for
	 * the shared fields.
	 */
	public abstract FilterResult filterRecognizeResult(ViaAsrResult recData);
	
	protected List<String> filterSpeechResult(List<XmlElement> elements){
		List<String> ret = new ArrayList<String>();
		if(elements != null && elements.size() > 0){
			for(XmlElement element : elements){
				List<XmlElement> actionSet = element.getSubElement("action");
				if(actionSet != null && actionSet.size() > 0){
					for(XmlElement action : actionSet){
						// The same overwrite rule as for operation applies here, so only the last
						// action's speech values survive.
						ret = filterSubElements(action.getSubElement("speech"));
					}
				}
			}
		}
		return ret;
	}
	
	protected List<String> filterStatusResult(XmlElement element){
		List<String> ret = new ArrayList<String>();
		if(element != null){
			List<XmlElement> statusSet = element.getSubElement("status");
			if(statusSet != null && statusSet.size() > 0){
				for(XmlElement status : statusSet){
					if(status.getName().equals("status"))
						ret.add(status.getValue());
				}
			}
		}
		return ret;
	}
	
	/**
	 * Skips elements whose value is null, so the returned list can be shorter than the input.
	 */
	protected List<String> filterSubElements(List<XmlElement> elements){
		List<String> ret = new ArrayList<String>();
		if(elements != null && elements.size() > 0){
			for(XmlElement element : elements){
				if(element.getValue() != null)
					ret.add(element.getValue());
			}
		}
		return ret;
	}
	
	protected List<String> filterTipResult(List<XmlElement> elements){
		List<String> ret = new ArrayList<String>();
		if(elements != null && elements.size() > 0){
			for(XmlElement element : elements){
				List<XmlElement> actionSet = element.getSubElement("action");
				if(actionSet != null && actionSet.size() > 0){
					for(XmlElement action : actionSet){
						ret = filterSubElements(action.getSubElement("tip"));
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * A null recData gives null; otherwise the parse result depends entirely on XmlParser.
	 */
	protected XmlDoc filterXmlDoc(ViaAsrResult recData){
		if(recData == null)
			return null;
		return XmlParser.parse(recData.mXmlDoc);
	}
	
	/**
	 * 取第一个结果节点下的action节点
	 */
	protected List<XmlElement> getActionElements(List<XmlElement> elements){
		// Looks only at the first element in the list; null when the list is null or empty.
		List<XmlElement> ret = null;
		if(elements != null && elements.size() > 0){
			Iterator<XmlElement> iterator = elements.iterator();
			if(iterator.hasNext())
				ret = iterator.next().getSubElement("action");
		}
		return ret;
	}
	
	/**
	 * 取第一个结果节点下的data_source节点
	 */
	protected List<XmlElement> getDataSourceElements(List<XmlElement> elements){
		// Same first-element rule as getActionElements, reading data_source instead of action.
		List<XmlElement> ret = null;
		if(elements != null && elements.size() > 0){
			Iterator<XmlElement> iterator = elements.iterator();
			if(iterator.hasNext())
				ret = iterator.next().getSubElement("data_source");
		}
		return ret;
	}
	
	/**
	 * 取第一个结果节点下的object节点
	 */
	protected List<XmlElement> getObjElements(List<XmlElement> elements){
		List<XmlElement> ret = null;
		if(elements != null && elements.size() > 0){
			Iterator<XmlElement> iterator = elements.iterator();
			if(iterator.hasNext())
				ret = iterator.next().getSubElement("object");
		}
		return ret;
	}
	
	/**
	 * Returns the same time_stamp elements that filterCommonResult reads directly from the root.
	 */
	protected List<XmlElement> getRequestTimeStampElements(XmlElement root){
		if(root == null)
			return null;
		return root.getSubElement("time_stamp");
	}
	
	protected List<XmlElement> getResultElements(XmlElement root){
		if(root == null)
			return null;
		return root.getSubElement("result");
	}
	
	protected XmlElement getRootElement(XmlDoc doc){
		if(doc == null)
			return null;
		return doc.getRoot();
	}
	
	/**
	 * Returns the first matching child's text; null when the element or name is null or no child
	 * matches.
	 */
	protected String getSubElementValue(XmlElement element, String name){
		if(element != null && name != null){
			List<XmlElement> subSet = element.getSubElement(name);
			if(subSet != null && subSet.size() > 0)
				return subSet.get(0).getValue();
		}
		return null;
	}
}
