/*
 * Two helpers that read an element's text by advancing a pull parser, leaving the parser moved
 * forward for the caller.
 */
package com.iflytek.util;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlResourceParserHelper {

    /**
     * Moves one event forward. Only if that event is a start tag named tagName, immediately
     * followed by text, does it return the text and step past it; otherwise it returns null. For
     * example, standing just before <a>x</a> with tagName "a" yields "x".
     */
    public static String getTagValue(XmlPullParser xmlPullParser, String tagName) throws IOException, XmlPullParserException {
        String bothValue = null;

        xmlPullParser.next();
        if(xmlPullParser.getEventType() == XmlPullParser.START_TAG && xmlPullParser.getName().equals(tagName)){
            xmlPullParser.next();
            if(xmlPullParser.getEventType() == XmlPullParser.TEXT){
                bothValue = xmlPullParser.getText();
                xmlPullParser.next();
            }
        }
        return bothValue;
    }

    /**
     * Advances until it reaches either a text event or the end tag named tagName. It returns the
     * text, or null when the end tag comes first, as in an empty element. The parser is left on
     * whichever event stopped the loop.
     */
    public static String getTextValue(XmlPullParser xmlPullParser, String tagName) throws IOException, XmlPullParserException {
        while((xmlPullParser.getEventType() != XmlPullParser.TEXT)
                && (xmlPullParser.getName() == null || !xmlPullParser.getName().equals(tagName) || xmlPullParser.getEventType() != XmlPullParser.END_TAG)){
            xmlPullParser.next();
        }

        return xmlPullParser.getEventType() == XmlPullParser.TEXT ? xmlPullParser.getText() : null;
    }
}
