/*
 * Reads a flat XML configuration into a WoConfig holder of four strings: an application id, a
 * protocol version, a download source and an encryption key. The string overload builds a
 * namespace-aware pull parser over the text and hands it to the parser overload. That overload
 * walks events from wherever the parser currently stands, matching element names without regard to
 * case. It delegates text extraction to XmlResourceParserHelper.getTextValue. Scanning stops at
 * the end of the document or at the first closing config element, so any content after that
 * element is ignored.
 */
package com.iflytek.util;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class WoConfig {

    private String mAppId;
    private String mDownFrom;
    private String mKey;
    private String mProtocolVer;

    public static final WoConfig parse(String xml) throws IOException, XmlPullParserException {
        XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
        xmlPullParserFactory.setNamespaceAware(true);
        XmlPullParser parser = xmlPullParserFactory.newPullParser();
        parser.setInput(new StringReader(xml));
        return parse(parser);
    }

    public static final WoConfig parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        WoConfig config = new WoConfig();
        // The loop starts from the parser's current event, so a parser already advanced past some
        // elements only sees what follows.
        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {

            String tagName = parser.getName();
            // Events that have no name, such as text, whitespace and the document start, are
            // skipped here before any branch is checked.
            if (tagName == null) {
                eventType = parser.next();
                continue;
            } else if (eventType == XmlPullParser.START_TAG) {

                // Unlisted elements are skipped. A listed element that appears twice keeps its
                // later text, and a field whose element never appears stays null.
                if ("appid".equalsIgnoreCase(tagName)) {
                    // getTextValue moves the parser onto the element's text or its matching end
                    // tag, so the next() at the bottom of the loop resumes after that point.
                    config.setAppId(XmlResourceParserHelper.getTextValue(parser, "appid"));
                } else if ("protocolver".equalsIgnoreCase(tagName)) {
                    config.setProtoVer(XmlResourceParserHelper.getTextValue(parser, "protocolver"));
                } else if ("downfrom".equalsIgnoreCase(tagName)) {
                    config.setDownFrom(XmlResourceParserHelper.getTextValue(parser, "downfrom"));
                } else if ("encryptionkey".equalsIgnoreCase(tagName)) {
                    config.setKey(XmlResourceParserHelper.getTextValue(parser, "encryptionkey"));
                }
            } else if (eventType == XmlPullParser.END_TAG && "config".equalsIgnoreCase(tagName)) {
                break;
            }

            eventType = parser.next();
        }

        return config;
    }

    public String getAppId() {
        return this.mAppId;
    }

    public String getDownFrom() {
        return this.mDownFrom;
    }

    public String getKey() {
        return this.mKey;
    }

    public String getProtoVer() {
        return this.mProtocolVer;
    }

    public void setAppId(String appId) {
        this.mAppId = appId;
    }

    public void setDownFrom(String downFrom) {
        this.mDownFrom = downFrom;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    public void setProtoVer(String protoVer) {
        this.mProtocolVer = protoVer;
    }

}
