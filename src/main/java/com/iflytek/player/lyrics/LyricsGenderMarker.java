/*
 * Guesses which of two singers sings each lyric sentence by measuring how loud the matching
 * stretch of a 16-bit PCM WAV file is. It then writes a copy of the lyrics XML that adds a mode
 * attribute to sentence and rap elements and a chorus mode_type to the general section.
 * detectGenders must run first: it fills sentenceModes by sentence index, and saveWithModes
 * reparses the lyrics and applies those roles in document order. Both methods print and swallow
 * exceptions, so a failure leaves the roles partial or the output unwritten.
 */
package com.iflytek.player.lyrics;

import android.media.AudioRecord;
import android.util.SparseArray;

import com.iflytek.codec.AudioFormatReader;
import com.iflytek.player.audio.AudioPlayer;
import com.iflytek.recorder.AudioRecorder;
import com.iflytek.utils.IoUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class LyricsGenderMarker {
    private File lyricsFile;
    /**
     * Role for each sentence, keyed by its position in the parsed list; cleared at the start of
     * each detectGenders call.
     */
    private SparseArray<LyricSentence.SingerRole> sentenceModes;
    /**
     * DOM tree and running sentence counter used by updateNodes; saveWithModes resets both before
     * each walk.
     */
    private Document document;
    private int sentenceIndex;

    public LyricsGenderMarker(File lyricsFile) {
        this.sentenceModes = new SparseArray<LyricSentence.SingerRole>();
        this.sentenceIndex = 0;
        this.lyricsFile = lyricsFile;
    }

    /**
     * Walks the tree depth-first in document order. A sentence's attribute is set and the counter
     * advanced before its children are visited, so a rap inside that sentence looks up
     * sentenceIndex - 1 and gets the same role as its sentence.
     */
    private void updateNodes(final NodeList nodes) {
        if (nodes != null && nodes.getLength() != 0) {
            for (int i = 0; i < nodes.getLength(); ++i) {
                final Node node = nodes.item(i);
                final String nodeName = node.getNodeName();
                if ("general".equals(nodeName)) {
                    // The chorus mode_type is appended only when no mode_type child already reads
                    // chorus, ignoring case, so an already marked file does not get a second one.
                    boolean requireAppendModeTypeChorus = true;
                    if (node.hasChildNodes()) {
                        final NodeList children = node.getChildNodes();
                        for (int j = 0; j < children.getLength(); ++j) {
                            final Node subnode = children.item(j);
                            if ("mode_type".equals(subnode.getNodeName()) && "chorus".equalsIgnoreCase(subnode.getTextContent())) {
                                requireAppendModeTypeChorus = false;
                            }
                        }
                    }
                    if (requireAppendModeTypeChorus) {
                        final Element modeType = document.createElement("mode_type");
                        modeType.appendChild(document.createTextNode("chorus"));
                        node.appendChild(modeType);
                        node.appendChild(document.createTextNode("\n"));
                    }
                } else if ("sentence".equals(nodeName)) {
                    // An existing mode attribute is overwritten, otherwise one is added, holding
                    // the lowercase role name such as "woman". The counter advances only after a
                    // sentence that had a stored role.
                    final LyricSentence.SingerRole mode = sentenceModes.get(sentenceIndex);
                    if (mode != null) {
                        final String modeName = mode.name().toLowerCase();
                        final Node existingModeAttr = node.getAttributes().getNamedItem("mode");
                        if (existingModeAttr != null) {
                            existingModeAttr.setNodeValue(modeName);
                        } else {
                            final Attr attr = document.createAttribute("mode");
                            attr.setNodeValue(modeName);
                            node.getAttributes().setNamedItem(attr);
                        }
                        ++sentenceIndex;
                    }
                } else if ("rap".equals(nodeName)) {
                    // While the counter is still 0, a rap looks up key -1, finds nothing and is
                    // left unchanged.
                    final LyricSentence.SingerRole mode = sentenceModes.get(sentenceIndex - 1);
                    if (mode != null) {
                        final String modeName = mode.name().toLowerCase();
                        final Node existingModeAttr = node.getAttributes().getNamedItem("mode");
                        if (existingModeAttr != null) {
                            existingModeAttr.setNodeValue(modeName);
                        } else {
                            final Attr attr = document.createAttribute("mode");
                            attr.setNodeValue(modeName);
                            node.getAttributes().setNamedItem(attr);
                        }
                    }
                }
                if (node.hasChildNodes()) {
                    updateNodes(node.getChildNodes());
                }
            }
        }
    }

    public final LyricsGenderMarker detectGenders(File audioFile) {
        sentenceModes.clear();
        RandomAccessFile file = null;
        try {
            final AudioFormatReader afr = new AudioFormatReader();
            afr.open(audioFile);
            final int channels = afr.getChannels();
            final int sampleRate = afr.getSampleRate();
            final long fileSize = audioFile.length();
            // 16 = CHANNEL_IN_MONO, 12 = CHANNEL_IN_STEREO
            final int channelConfig = (channels == 1) ? 16 : 12;
            // 2 = ENCODING_PCM_16BIT
            final int encoding = 2;
            // Chunks are four times the platform's minimum recording buffer for this rate and
            // channel layout, and each chunk adds one volume sample to the average.
            final int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, encoding) * 4;
            // Sentence i here is the i-th sentence the parser collected, and updateNodes applies
            // key i to the i-th sentence element that it marks.
            final LyricsParser parser = new LyricsParser(lyricsFile);
            final LyricsInfo lyrics = parser.parse();
            final List<LyricSentence> sentences = lyrics.sentences;
            file = new RandomAccessFile(audioFile, "r");
            final byte[] buffer = new byte[bufferSize];
            // Set when the first sentence is loud; loud sentences are then marked as woman
            boolean firstIsWoman = false;
            for (int i = 0; i < sentences.size(); ++i) {
                final LyricSentence sentence = sentences.get(i);
                // 44 bytes is the WAV header
                long offset = 44L + AudioPlayer.millisToBytes(16, sampleRate, channels, (int)sentence.getStartTime());
                // A sentence that starts past the end of the audio, or has no words, cannot be
                // measured and gets the same role a loud sentence would get.
                if (offset >= fileSize || sentence.words.size() == 0) {
                    if (firstIsWoman) {
                        sentenceModes.put(i, LyricSentence.SingerRole.WOMAN);
                    }
                    else {
                        sentenceModes.put(i, LyricSentence.SingerRole.MAN);
                    }
                }
                else {
                    long offsetEnd = 44L + AudioPlayer.millisToBytes(16, sampleRate, channels, (int)sentence.getEndTime());
                    // Clamping the end lets the read loop stop at the end of the file.
                    if (offsetEnd >= fileSize) {
                        offsetEnd = fileSize;
                    }
                    file.seek(offset);
                    int count = 0;
                    long sum = 0L;
                    // Reads at most one buffer at a time: with 10000 bytes left and a 7056-byte
                    // buffer, the first read takes 7056 bytes and the second takes 2944. A read
                    // that returns 0 or less ends the loop early.
                    while (offset < offsetEnd) {
                        long total;
                        if (offsetEnd - offset > buffer.length) {
                            total = buffer.length;
                        }
                        else {
                            total = offsetEnd - offset;
                        }
                        final int bytes = file.read(buffer, 0, (int)total);
                        if (bytes <= 0) {
                            break;
                        }
                        final int volume = AudioRecorder.computeVolume(buffer, bytes);
                        ++count;
                        offset += bytes;
                        sum += volume;
                    }
                    if (count != 0) {
                        // Volume is the mean of the per-chunk values. Worked case: sentence 0
                        // averages 70, above 58, so the flag is set and it is WOMAN, and a later
                        // sentence averaging 40 is MAN. Had sentence 0 averaged 40, loud sentences
                        // would be MAN and quiet ones WOMAN.
                        final int volume = (int)(sum / count);
                        // Only sentence 0 can set the flag, and only if it gets this far; a first
                        // sentence with no words, or one past the end, leaves it false.
                        if (i == 0 && volume > 58) {
                            firstIsWoman = true;
                        }
                        if (volume > 58) {
                            if (firstIsWoman) {
                                sentenceModes.put(i, LyricSentence.SingerRole.WOMAN);
                            }
                            else {
                                sentenceModes.put(i, LyricSentence.SingerRole.MAN);
                            }
                        }
                        else if (firstIsWoman) {
                            sentenceModes.put(i, LyricSentence.SingerRole.MAN);
                        }
                        else {
                            sentenceModes.put(i, LyricSentence.SingerRole.WOMAN);
                        }
                    }
                    else if (firstIsWoman) {
                        sentenceModes.put(i, LyricSentence.SingerRole.WOMAN);
                    }
                    else {
                        sentenceModes.put(i, LyricSentence.SingerRole.MAN);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // The audio file is closed even after a failure, and sentences handled before an
            // exception keep their roles.
            IoUtils.closeQuietly(file);
        }
        return this;
    }

    public final void saveWithModes(File out) {
        final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // Do not resolve external entities
            try {
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (ParserConfigurationException ignored) {
                // Feature not supported by this parser
            }
            final DocumentBuilder db = dbf.newDocumentBuilder();
            // The lyrics file is reparsed on every save, so the roles are applied to its current
            // contents and not to a tree left from an earlier call.
            document = db.parse(lyricsFile);
            sentenceIndex = 0;
            // Only the root's descendants are visited; the root element itself is never checked.
            updateNodes(document.getDocumentElement().getChildNodes());
            final Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // The output uses GBK, the encoding LyricsParser reads lyrics with, and only the root
            // element is serialized.
            transformer.setOutputProperty("encoding", "GBK");
            transformer.setOutputProperty("indent", "  ");
            final StreamResult result = new StreamResult(out);
            final DOMSource source = new DOMSource(document.getDocumentElement());
            transformer.transform(source, result);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
