/*
 * Defines the JSON key names used by the XMPP request and response classes, turns an object's
 * fields into a JSON string by reflection, and hands outgoing requests to SendXmppMessageTask.
 * formatObjectToJson handles the top-level object. For each field whose value is neither null nor
 * simple, it calls buildFieldJson, which recurses the same way. buildFieldJson carries a list of
 * classes already being serialized, so a field pointing back to one of them is skipped rather than
 * followed. Nested objects end up as JSON strings inside the parent, not as nested JSON objects.
 */
package com.arcsoft.closeli.xmpp;

import com.arcsoft.closeli.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class XmppMessageManager {
	public static final String DefaultCategory = "camera";
	
	public static final String MessageSession 							= "msgSession";
	public static final String MessageSequence 						= "msgSequence";
	public static final String MessageCategory 						= "msgCategory";
	public static final String MessageTimestamp 						= "msgTimeStamp";
	public static final String MessageRequst 							= "request";
	public static final String MessageSubrequest 						= "subRequest";
	public static final String MessageContent 							= "msgContent";
	public static final String MessageParam 							= "requestParams";
	public static final String MessageParamValue 						= "value";
	public static final String MessageParamValueList 					= "valueList";
	public static final String MessageParamValueId 					= "valueId";
	public static final String MessageParamValueListNum 				= "valueListNum";
	public static final String MessageParamKey 						= "key";
	public static final String MessageParamUrl 						= "url";
	public static final String MessageParamUrlType 					= "urltype";
	public static final String MessageParamSingal 						= "signal";
	public static final String MessageParamBssid 						= "bssid";
	public static final String MessageParamEncryption 					= "encryption";
	public static final String MessageParamSsid 						= "ssid";
	public static final String MessageParamPassword 					= "password";
	public static final String MessageParamAccount 					= "account";
	public static final String MessageParamChechsum 					= "checksum";
	public static final String MessageParamStartTime 					= "startTime";
	public static final String MessageParamEndTime 					= "endTime";	
	public static final String MessageParamRepeat 						= "repeat";
	public static final String MessageParamRepeatType 					= "repeatType";
	public static final String MessageParamTimezone 					= "timezone";
	public static final String MessageParamBatteryMode					= "batteryMode";
	public static final String MessageParamBatteryValue                = "batteryValue";
	public static final String MessageParamRegionId 					= "id";
	public static final String MessageParamRegionEnable				= "enable";
	public static final String MessageParamRegionSensitive				= "sensitivity";
	public static final String MessageParamRegionTop					= "top";
	public static final String MessageParamRegionBottom				= "bottom";
	public static final String MessageParamRegionLeft					= "left";
	public static final String MessageParamRegionRight					= "right";
	public static final String MessageParamPtzPan						= "pan";
	public static final String MessageParamPtzTilt						= "tilt";
	public static final String MessageParamFileName                    = "name";
	public static final String MessageParamFilePath                    = "path";
	
	public static final String MessageParamStatus 						= "status";
	public static final String MessageParamActiveStartTime 			= "activeStartTime";
	public static final String MessageParamActiveEndTime 				= "activeEndTime";
	
	public static final String MessageParamConnected					= "bConnected";
	
	public static final String MessageParamMagicZoomXOffset			= "xOffset";
	public static final String MessageParamMagicZoomYOffset			= "yOffset";	
	public static final String MessageParamMagicZoomRatio				= "ratio";
	
	/**
	 * Keys inside msgContent of a response; response, responseRequest and responseSubRequest are
	 * read by the response classes.
	 */
	public static final String ResponseCode 							= "response";
	public static final String ResponseParams 							= "responseParams";
	public static final String ResponseTotalSize 						= "totalSize";
	public static final String ResponseSize 							= "size";
	public static final String ResponseRequest 						= "responseRequest";
	public static final String ResponseSubrequest 						= "responseSubRequest";

	private XmppMessageManager () {
	}
	
	/**
	 * Serializes a nested object; unlike formatObjectToJson, it leaves out any field whose value's
	 * class is in ignoredClass. List.contains on classes matches only the exact class, not
	 * subclasses. An object with no declared fields gives "{}" here, not null.
	 */
	private static String buildFieldJson(List<Class<?>> ignoredClass, Object object) {
		JSONObject root = new JSONObject();
		if (object == null)
			return root.toString();
		
		Field[] allField = object.getClass().getDeclaredFields();
		if (allField == null || allField.length <= 0) {
			return root.toString();
		}

		for (Field field : allField) {
			try {
				field.setAccessible(true);
				Object value = field.get(object);
				if (value == null) {
					// String.valueOf of a null object gives "null", so a null field is written as
					// that string, not as JSON null.
					root.put(field.getName(), String.valueOf(value));
				} else if (isSimpleValue(value)) {
					root.put(field.getName(), value);
				} else if (!ignoredClass.contains(value.getClass())) {
					// Each branch gets its own copy with the current class added, so siblings do
					// not see each other's additions. Example: A holds B and B holds A;
					// formatObjectToJson passes [A] for the B field, so B's field of class A is
					// skipped.
					List<Class<?>> newIgnored = new ArrayList<Class<?>>();
					newIgnored.addAll(ignoredClass);
					newIgnored.add(object.getClass());
					// The nested result is put as a string, so it appears escaped inside the
					// parent JSON.
					root.put(field.getName(), buildFieldJson(newIgnored, value));
				}
			} catch (Exception e) {
				// A failing field is logged and left out; the remaining fields are still written.
				Log.info("XMPPMESSAGEMANAGER", e, "formatObjectToJson with igored class occur unexpectd error");
			}
		}
		
		return root.toString();
	}
	
	/**
	 * Only boxed primitives and String count as simple; enums, arrays, collections and other
	 * objects are recursed into.
	 */
	private static boolean isSimpleValue(Object value) {
		if  (	(value instanceof Integer)
			 ||	(value instanceof Double)
			 ||	(value instanceof Float)
			 ||	(value instanceof Character)
			 ||	(value instanceof Byte)
			 ||	(value instanceof Short)
			 ||	(value instanceof Long)
			 ||	(value instanceof String)
			 ||	(value instanceof Boolean)) {
			
			return true;
		}
		
		return false;
	}
	
	public static String formatObjectToJson(Object objData) {
		if (objData == null)
			return null;
		
		JSONObject root = new JSONObject();
		Object value;
		// getDeclaredFields returns the runtime class's own fields, static ones included, but not
		// inherited ones, so a subclass instance is serialized without its superclass's fields.
		Field[] allField = objData.getClass().getDeclaredFields();
		// Unlike buildFieldJson, this returns null for a null object or one with no declared
		// fields.
		if (allField == null || allField.length <= 0) {
			return null;
		}
		for (Field field : allField) {
			try {
				field.setAccessible(true);
				value = field.get(objData);
				if (value == null) {
					root.put(field.getName(), String.valueOf(value));
				} else if (isSimpleValue(value)) {
					root.put(field.getName(), value);
				} else {
					// Direct fields are not checked against an ignored list; only the top class is
					// seeded, so deeper references back to it are skipped.
					List<Class<?>> ignoredClass = new ArrayList<Class<?>>();
					ignoredClass.add(objData.getClass());
					root.put(field.getName(), buildFieldJson(ignoredClass, value));
				}
			} catch (Exception e) {
				Log.info("XMPPMESSAGEMANAGER", e, "formatObjectToJson occur unexpectd error");
			}
		}
		
		return root.toString();
	}
	
	public static IXmppResponse sendXmppMessage(String jid, IXmppRequest request) {
		// Sending happens in the task's start(), whose return value is passed straight back to the
		// caller.
		return new SendXmppMessageTask(jid, request).start();
	}
}
