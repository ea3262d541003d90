package com.iflytek.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * multipart/form-data 上传：表单字段加一个文件字段，可只传文件的一段；服务器在分片之间给出的 cookie 随后续请求带上
 */
public final class MultipartClient {

    private static final String BOUNDARY = "----KMusicFormBoundary7MA4YWxkTrZu0gW";
    private static final String LINE_END = "\r\n";

    private final Map<String, String> formFields = new LinkedHashMap<>();
    private String fileFieldName;
    private File file;
    private long rangeStart;
    private long rangeLength = -1;
    private String cookieName;
    private String cookieValue;
    private volatile HttpURLConnection connection;

    public void addFormField(String name, String value) {
        formFields.put(name, value);
    }

    public void addFileField(String name, File uploadFile) {
        fileFieldName = name;
        file = uploadFile;
    }

    /**
     * Sends only length bytes of the file, from start.
     */
    public void setFileRange(long start, long length) {
        rangeStart = start;
        rangeLength = length;
    }

    public void setCookieName(String name) {
        cookieName = name;
    }

    public void setCookieValue(String value) {
        cookieValue = value;
    }

    /**
     * Sends the form and returns the response body, or null when the request failed.
     */
    public String post(String url) {
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            if (cookieName != null && cookieName.length() > 0) {
                connection.setRequestProperty("Cookie", cookieName + "=" + cookieValue);
            }
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(buildBody());
            out.flush();
            out.close();
            int code = connection.getResponseCode();
            in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new String(IoUtils.readBytes(in), "UTF-8");
        } catch (Exception e) {
            LogUtils.error("MultipartClient", e.getMessage());
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    final byte[] buildBody() throws java.io.IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Map.Entry<String, String> field : formFields.entrySet()) {
            body.write(("--" + BOUNDARY + LINE_END
                    + "Content-Disposition: form-data; name=\"" + field.getKey() + "\"" + LINE_END + LINE_END
                    + field.getValue() + LINE_END).getBytes("UTF-8"));
        }
        if (file != null) {
            body.write(("--" + BOUNDARY + LINE_END
                    + "Content-Disposition: form-data; name=\"" + fileFieldName + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                    + "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
            RandomAccessFile raf = new RandomAccessFile(file, "r");
            try {
                long length = rangeLength < 0 ? raf.length() - rangeStart : rangeLength;
                raf.seek(rangeStart);
                byte[] buffer = new byte[8192];
                while (length > 0) {
                    int n = raf.read(buffer, 0, (int) Math.min(buffer.length, length));
                    if (n < 0) {
                        break;
                    }
                    body.write(buffer, 0, n);
                    length -= n;
                }
            } finally {
                raf.close();
            }
            body.write(LINE_END.getBytes("UTF-8"));
        }
        body.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
        return body.toByteArray();
    }

    /**
     * Breaks off a request that is under way.
     */
    public void abort() {
        HttpURLConnection con = connection;
        if (con != null) {
            con.disconnect();
        }
    }
}
