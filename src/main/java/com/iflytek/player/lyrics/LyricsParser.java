/*
 * Reads a GBK lyric XML file with a pull parser in one pass and builds a LyricsInfo from the
 * general section (name, singer, mode_type) and from paragraph sections of sentences made of tone,
 * rap or monolog words. A local nodeName tracks the open element so that each text event knows
 * what it belongs to. The sentence and word fields are reset at each start tag, filled by
 * ModeAttributeHandler or TimingAttributeHandler, and turned into objects at the matching end tag.
 */
package com.iflytek.player.lyrics;

import com.iflytek.utils.function.BiConsumer;
import android.text.TextUtils;

import com.iflytek.utils.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class LyricsParser {
    private static final Pattern chinesePattern;
    private File file;
    private String title;
    private String singer;
    private LyricsInfo.LyricsMode mode;
    private List<LyricSentence> sentences;
    private boolean inGeneral;
    private boolean inParagraph;
    /**
     * These fields are package-private so the attribute handlers can write them while a start tag
     * is being handled.
     */
    LyricSentence.SingerRole sentenceMode;
    private List<LyricWord> words;
    private String wordText;
    /**
     * begin and end hold seconds as read from the attributes; parse converts them to milliseconds.
     */
    double begin;
    double end;
    int lang;
    int pitch;
    String pronounce;

    static {
        chinesePattern = Pattern.compile("[\u4e00-\u9fa5]+");
    }

    public LyricsParser(final File file) {
        this.title = "";
        this.singer = "";
        this.inGeneral = false;
        this.inParagraph = false;
        this.file = file;
    }

    private static void copyAttributes(final XmlPullParser parser, final BiConsumer<String, String> saver) {
        final int n = parser.getAttributeCount();
        for (int i = 0; i < n; ++i) {
            saver.accept(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
    }

    public final LyricsInfo parse() {
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(file), "GBK");
            final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            final XmlPullParser parser = factory.newPullParser();
            parser.setInput(reader);
            String nodeName = null;
            // 1 = END_DOCUMENT, 2 = START_TAG, 3 = END_TAG, 4 = TEXT
            int eventType = parser.getEventType();
            while (eventType != 1) {
                if (eventType == 2) {
                    nodeName = parser.getName();
                    if ("general".equalsIgnoreCase(nodeName)) {
                        inGeneral = true;
                    }
                    else if ("paragraph".equalsIgnoreCase(nodeName)) {
                        inParagraph = true;
                        // The list is created at the first paragraph and shared by every later
                        // one, so the sentences of all paragraphs land in one list in file order.
                        if (sentences == null) {
                            sentences = new ArrayList<LyricSentence>();
                        }
                    }
                    else if (inParagraph) {
                        if ("sentence".equalsIgnoreCase(nodeName)) {
                            // Mode is cleared so that a sentence without a mode attribute ends up
                            // NORMAL in LyricSentence.
                            sentenceMode = null;
                            words = new ArrayList<LyricWord>();
                            copyAttributes(parser, ModeAttributeHandler.create(this));
                        }
                        else if ("tone".equalsIgnoreCase(nodeName) || "rap".equalsIgnoreCase(nodeName) || "monolog".equalsIgnoreCase(nodeName)) {
                            // Word fields are reset before attributes are copied, so any attribute
                            // a tag omits reads as 0 or null instead of keeping the previous
                            // word's value.
                            begin = 0.0;
                            end = 0.0;
                            lang = 0;
                            pitch = 0;
                            pronounce = null;
                            copyAttributes(parser, TimingAttributeHandler.create(this));
                        }
                    }
                }
                else if (eventType == 3) {
                    final String tagName = parser.getName();
                    if (inGeneral) {
                        if ("general".equalsIgnoreCase(tagName)) {
                            inGeneral = false;
                            // These branches call next and clear nodeName themselves, because
                            // continue skips the shared next at the end of the loop.
                            eventType = parser.next();
                            nodeName = null;
                            continue;
                        }
                    }
                    else if (inParagraph) {
                        if ("paragraph".equalsIgnoreCase(tagName)) {
                            inParagraph = false;
                            eventType = parser.next();
                            nodeName = null;
                            continue;
                        }
                        if ("sentence".equalsIgnoreCase(tagName)) {
                            // Sentences are added only at their end tag inside a paragraph; a
                            // sentence outside any paragraph is ignored.
                            sentences.add(new LyricSentence(sentenceMode, words));
                            eventType = parser.next();
                            nodeName = null;
                            continue;
                        }
                        if ("tone".equalsIgnoreCase(tagName) || "rap".equalsIgnoreCase(tagName) || "monolog".equalsIgnoreCase(tagName)) {
                            // Seconds become milliseconds by truncation, so begin 1.5 gives 1500.
                            // The text is the last one seen for a word, rap or monolog element.
                            words.add(new LyricWord(wordText, (long)(begin * 1000.0), (long)(end * 1000.0), lang, pitch, pronounce));
                        }
                    }
                    // Clearing nodeName keeps whitespace between tags from being taken as content
                    // of the element that just closed.
                    nodeName = null;
                }
                else if (eventType == 4 && nodeName != null) {
                    if (inGeneral) {
                        if ("name".equalsIgnoreCase(nodeName)) {
                            title = parser.getText();
                        }
                        else if ("singer".equalsIgnoreCase(nodeName)) {
                            singer = parser.getText();
                        }
                        else if ("mode_type".equalsIgnoreCase(nodeName)) {
                            mode = LyricsInfo.LyricsMode.of(parser.getText());
                        }
                    }
                    else if (inParagraph && ("word".equalsIgnoreCase(nodeName) || "rap".equalsIgnoreCase(nodeName) || "monolog".equalsIgnoreCase(nodeName))) {
                        String text = parser.getText();
                        // Words that are not Chinese are followed by a space
                        if (!TextUtils.isEmpty(text) && !chinesePattern.matcher(text).matches()) {
                            text += " ";
                        }
                        wordText = text;
                    }
                }
                eventType = parser.next();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            IoUtils.closeQuietly(reader);
        }
        // After an error this still returns whatever was parsed; if no paragraph was reached,
        // sentences is null and LyricsInfo turns it into an empty list.
        return new LyricsInfo(mode, title, singer, sentences);
    }
}
