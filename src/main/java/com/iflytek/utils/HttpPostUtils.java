/*
 * Builds and sends a multipart/form-data POST through HttpURLConnection and returns the response
 * body as a string. Callers set form fields, file fields, an optional cookie and a byte range,
 * then call post. post writes the text parts, then each file part, then the closing boundary, and
 * only then reads the response. The connection and request stream live in fields so abort can
 * close them while post is writing. A CancelChecker is polled before the body and after each
 * 1024-byte file chunk.
 */
package com.iflytek.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class HttpPostUtils {

    /**
     * Returning true stops the upload by throwing inside post, which then returns null.
     */
    public static interface CancelChecker {

        public boolean isCancelled();

    }


    private final static String TAG = HttpPostUtils.class.getSimpleName();

    private final int bufferSize = 1024;

    private HttpURLConnection connection = null;

    private DataOutputStream outputStream = null;

    private CancelChecker cancelChecker;

    /**
     * Start position applied by setFileRange; it is skipped in every file sent, not just the
     * first.
     */
    private int offset = 0;

    /**
     * Number of bytes sent when a field holds a single file; it defaults to 0.
     */
    private long length = 0l;

    private Map<String, String> formFields = new HashMap<String, String>();

    private Map<String, File[]> fileFields = new HashMap<String, File[]>();

    private String cookieValue = null;

    private String cookieName = null;

    /**
     * Running count of file bytes written, reset at the start of writeFileFields.
     */
    private int sentBytes = 0;

    /**
     * Each part is the boundary line, a Content-Disposition header and a blank line, then the
     * value encoded in the platform default charset.
     */
    private void writeFormFields(final OutputStream stream) throws IOException {
        String name;
        String value;
        for (Iterator<String> iterator = formFields.keySet().iterator(); iterator.hasNext();) {
            name = iterator.next();
            value = formFields.get(name);
            writeAscii(stream, "----------httppost123\r\n");
            writeAscii(stream, "Content-Disposition: form-data; name=\"" + name + "\"\r\n");
            writeAscii(stream, "\r\n");
            stream.write(value.getBytes());
            writeAscii(stream, "\r\n");
        }
    }

    /**
     * Sends length bytes from offset in 1024-byte chunks: length 2500 gives count 3, and the last
     * chunk is 2500 % 1024 = 452 bytes. The inner loop keeps reading until the chunk is full or
     * the file ends, so a short file sends fewer bytes. Any exception, cancellation included, is
     * rethrown as a bare IOException, and the file is closed in every case.
     */
    private void writeFileContent(final OutputStream stream, final File file, final int offset, final long length)
            throws IOException {
        FileInputStream inputStream = new FileInputStream(file);
        inputStream.skip(offset);
        byte[] buffer = new byte[1024];
        int count = (int) (length / buffer.length);
        if (length % buffer.length != 0) {
            count = count + 1;
        }
        int byteCount = buffer.length;
        try {
            for (int i = 0; i < count; i++) {
                if (i == count - 1) {
                    if (length % buffer.length == 0) {
                        byteCount = buffer.length;
                    } else {
                        byteCount = (int) (length % buffer.length);
                    }
                }
                int readSize = 0;
                do {
                    // 每次从文件读取byteCount个字符写入服务器
                    int read = inputStream.read(buffer, readSize, byteCount - readSize);
                    if (read <= 0) {
                        break;
                    }
                    if (readSize + read == byteCount) {
                        readSize = byteCount;
                        break;
                    }
                    readSize = readSize + read;
                } while (true);
                // Each chunk is flushed and counted before the cancellation check, so sentBytes
                // matches what was pushed to the connection.
                stream.write(buffer, 0, readSize);
                stream.flush();
                sentBytes = sentBytes + readSize;
                if (cancelChecker != null && cancelChecker.isCancelled()) {
                    throw new IllegalStateException();
                }
            }
        } catch (Exception e) {
            throw new IOException();
        } finally {
            inputStream.close();
        }
    }

    /**
     * Casting each char to byte keeps only its low 8 bits, which holds ASCII text unchanged but
     * alters any other character.
     */
    private static void writeAscii(final OutputStream stream, final String text) throws IOException {
        if (text.length() != 0) {
            byte[] buffer = new byte[text.length()];
            for (int i = 0; i < text.length(); ++i) {
                buffer[i] = (byte) text.charAt(i);
            }
            stream.write(buffer);
        }
    }

    private void writeFileFields(final OutputStream stream) throws IOException {
        Set<String> keySet = fileFields.keySet();
        Iterator<String> iter = keySet.iterator();
        sentBytes = 0;
        for (iter = keySet.iterator(); iter.hasNext();) {
            String name = iter.next();
            File[] files = fileFields.get(name);
            /**
             * 循环发送每个文件
             */
            for (File file: files) {
                writeAscii(stream, "----------httppost123\r\n");
                writeAscii(stream, "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"");
                stream.write(file.getName().getBytes());
                writeAscii(stream, "\"\r\n");
                writeAscii(stream, "Content-Type: application/octet-stream\r\n");
                writeAscii(stream, "\r\n");
                long fileLength = 0;
                // A lone file sends only the range length, so setFileRange must be called first
                // for that file to carry content; with several files each is sent whole.
                if (files.length > 1) {
                    fileLength = file.length();
                } else {
                    fileLength = length;
                }
                writeFileContent(stream, file, offset, fileLength);
                writeAscii(stream, "\r\n");
            }
        }
    }

    /**
     * Returns the response body decoded with the platform default charset, or null if anything
     * throws, cancellation included. Codes below 400 are read from getInputStream, others from
     * getErrorStream.
     */
    public String post(final String url) {
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        String content = null;
        int responseCode = 0;
        final String prefix = "--";
        // "--" plus this value equals the literal delimiter the part writers emit, so changing one
        // means changing both.
        String boundary = "--------httppost123";
        try {
            byte[] buffer = new byte[bufferSize];
            URL requestUrl = new URL(url);
            connection = (HttpURLConnection) requestUrl.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(80000);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty("http.keepAlive", "false");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            connection.setRequestProperty("Charset", "UTF-8");
            if (cookieName != null && cookieValue != null) {
                connection.setRequestProperty("Cookie", cookieName + "=" + cookieValue);
            }
            connection.connect();
            this.outputStream = new DataOutputStream(connection.getOutputStream());
            if (cancelChecker != null && cancelChecker.isCancelled()) {
                throw new IllegalStateException();
            }
            writeFormFields(this.outputStream);
            writeFileFields(this.outputStream);
            writeAscii(this.outputStream, prefix + boundary + prefix + "\r\n");
            writeAscii(this.outputStream, "\r\n");
            // Closing the request stream ends the body before getResponseCode waits for the reply;
            // nulling the field stops a later abort from closing it again.
            this.outputStream.close();
            this.outputStream = null;
            responseCode = connection.getResponseCode();
            // Statuses outside 200 to 300 are only logged; they do not make post fail.
            if (responseCode < 200 || responseCode > 300) {
                LogUtils.debug(TAG, "HttpPostUtils.sendFile() responseCode: " + responseCode);
            }
            if (responseCode < 400) {
                inputStream = connection.getInputStream();
            } else {
                inputStream = connection.getErrorStream();
            }
            outputStream = new ByteArrayOutputStream();
            int length = 0;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            content = outputStream.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                // Clears the buffer after toString has already copied its contents into content.
                outputStream.reset();
            }
        }
        return content;
    }

    /**
     * Closes the request stream and disconnects if post has set them; when no post is running both
     * fields are null and nothing happens.
     */
    public void abort() {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        outputStream = null;
        if (connection != null) {
            connection.disconnect();
        }
    }

    public void setFileRange(final int offset, final long length) {
        this.offset = offset;
        this.length = length;
    }

    /**
     * Fields live in a HashMap, so a repeated name replaces the earlier value and parts go out in
     * hash order, not insertion order.
     */
    public void addFormField(final String name, final String value) {
        formFields.put(name, value);
    }

    /**
     * The varargs array is stored per name, and each file in it becomes its own part under that
     * name.
     */
    public void addFileField(final String name, final File... file) {
        fileFields.put(name, file);
    }

    public void setCookieValue(String cookieValue) {
        this.cookieValue = cookieValue;
    }

    public void setCookieName(String cookieName) {
        this.cookieName = cookieName;
    }

}
