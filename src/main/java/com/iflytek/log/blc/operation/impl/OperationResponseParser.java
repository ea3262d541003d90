/*
 * Turns XML response text into OperationInfo objects and picks the parser by a numeric request
 * type. Type 37 reads named fields straight from the root into a LogConfigInfo. Type 25 first
 * flattens the whole document into a key/value map with flattenXml and then reads status, descinfo
 * and forbidtime from that map. Empty text or any other type yields null.
 */
package com.iflytek.log.blc.operation.impl;

import com.iflytek.log.blc.operation.entities.ForbidTimeInfo;
import com.iflytek.log.blc.operation.entities.LogConfigInfo;
import com.iflytek.yd.business.OperationInfo;
import com.iflytek.yd.log.Logging;
import com.iflytek.yd.util.xml.XmlDoc;
import com.iflytek.yd.util.xml.XmlElement;
import com.iflytek.yd.util.xml.XmlParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * 解析返回结果
 * </p>
 */
public final class OperationResponseParser {

    /**
     * <p>
     * 根据请求类型解析协议
     * </p>
     * 
     * @param type
     *            请求类型
     * @param result
     *            响应
     */

    static OperationInfo parse(int type, String result) {
        OperationInfo info = null;
        // This check comes before the switch, so empty text yields null for every type.
        if (result == null || result.length() <= 0) {
            return null;
        }
        switch (type) {
            case 37:
                // 获取日志配置信息
                info = parseConfigResponse(result);
                break;
            case 25:
                // 获取日志上传下发取消配置
                info = parseForbidResponse(result);
                break;

            default:
                break;
        }
        return info;
    }

    /**
     * <p>
     * 获取日志配置信息
     * </p>
     */
    private static LogConfigInfo parseConfigResponse(String xml) {
        if (xml == null || xml.length() == 0) {
            return null;
        }
        // The object is created before parsing, so a failure midway returns it with only the
        // fields read so far; a non-numeric loglimit, for instance, leaves status and desc set but
        // logmode at its default.
        LogConfigInfo configInfo = new LogConfigInfo();
        try {
            XmlDoc parser = XmlParser.parse(xml);
            XmlElement root = parser.getRoot();
            // ~ 状态
            List<XmlElement> elements = root.getSubElement("status");
            if (elements != null && elements.size() > 0) {
                XmlElement status = elements.get(0);
                // Success is set only when the status text equals "000000", ignoring case.
                configInfo.setSuccessful("000000".equalsIgnoreCase(status.getValue()));
            }

            // ~ 错误描述
            elements = root.getSubElement("descinfo");
            if (elements != null && elements.size() > 0) {
                XmlElement desc = elements.get(0);
                configInfo.setDesc(desc.getValue());
            }

            // ~ 日志上传条数
            elements = root.getSubElement("loglimit");
            if (elements != null && elements.size() > 0) {
                XmlElement logLimit = elements.get(0);
                configInfo.setLogLimit(Integer.parseInt(logLimit.getValue()));
            }
            // ~ 日志上传时间
            elements = root.getSubElement("logmode");
            if (elements != null && elements.size() > 0) {
                XmlElement logmode = elements.get(0);
                configInfo.setLogMode(Integer.parseInt(logmode.getValue()));
            }
        } catch (Exception e) {
            Logging.e("", "", e);
        }
        return configInfo;
    }

    /**
     * <p>
     * 获取日志上传下发取消配置
     * </p>
     */
    private static ForbidTimeInfo parseForbidResponse(String result) {
        if (result == null || result.length() == 0) {
            return null;
        }
        // Keys come from flattenXml, so "status" is found only when it is a single leaf directly
        // under the root.
        HashMap<String, String> hashMap = parseXmlToMap(result);
        if (hashMap == null) {
            return null;
        }
        String status = hashMap.get("status");
        // A missing or empty status gives no result at all, unlike parseConfigResponse, which
        // still returns an object.
        if (status == null || status.length() == 0) {
            return null;
        }
        ForbidTimeInfo forbidTimeInfo = new ForbidTimeInfo();
        forbidTimeInfo.setSuccessful(status.equalsIgnoreCase("success"));
        String desc = hashMap.get("descinfo");
        forbidTimeInfo.setDesc(desc);
        String forbid = hashMap.get("forbidtime");
        forbidTimeInfo.setForbidTime(forbid);
        return forbidTimeInfo;
    }

    /**
     * <p>
     * 平整化xml到map中
     * </p>
     */
    private static HashMap<String, String> parseXmlToMap(String xml) {
        if (xml == null || xml.length() == 0) {
            return null;
        }

        HashMap<String, String> map = new HashMap<String, String>();
        try {
            XmlDoc parser = XmlParser.parse(xml);
            XmlElement root = parser.getRoot();

            flattenXml("", map, root.getSubElements());
        } catch (Exception e) {
            // Any parse failure discards the partial entries and returns null.
            map = null;
        }
        return map;
    }

    /**
     * 平整化xml
     */
    private static void flattenXml(String prefix, HashMap<String, String> mapResult,
            LinkedHashMap<String, List<XmlElement>> elements) {
        // mapResult 如果有这个键值，则覆盖
        // 有相同的tagName则加下标

        Set<Map.Entry<String, List<XmlElement>>> set = elements.entrySet();
        Iterator<Map.Entry<String, List<XmlElement>>> itertor = set.iterator();
        // The loop counts entries by the map's size and advances the iterator in step, visiting
        // each tag name in the map's order.
        for (int i = 0; i < elements.size(); i++) {
            Map.Entry<String, List<XmlElement>> entry = itertor.next();
            for (int j = 0; j < entry.getValue().size(); j++) {
                LinkedHashMap<String, List<XmlElement>> nextElements = entry.getValue().get(j).getSubElements();
                // 如果没有子节点的处理
                if (null == nextElements || nextElements.size() == 0) {
                    // A leaf tag that occurs once is keyed by prefix plus tag, and repeated leaves
                    // get their index appended; for example, two c leaves become "c0" and "c1".
                    if (1 == entry.getValue().size()) {
                        mapResult.put(prefix + entry.getKey(), entry.getValue().get(j).getValue());
                    } else {
                        mapResult.put(prefix + entry.getKey() + j, entry.getValue().get(j).getValue());
                    }
                }
                // 有子节点迭代
                else {
                    String newPrefix = prefix + entry.getKey();
                    // A parent is not stored itself. Its children are keyed by prefix plus tag
                    // plus index, even when the tag occurs once, so <a><b>1</b></a> under the root
                    // yields key "a0b" with value "1". Later keys that collide overwrite earlier
                    // ones.
                    flattenXml(newPrefix + j, mapResult, nextElements);
                }
            }
        }
    }

}
