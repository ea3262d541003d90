/*
 * Uploads one file in a single multipart POST at the end of the upload chain. The POST body is
 * read as a JSON map of strings, and its files entry names the file. The other parameters are
 * encrypted with EncryptFilter.encryptParams and sent as form fields, and the decrypted reply
 * becomes the response body. Non-POST requests, unparsable bodies and missing or unreadable files
 * return a response with no body set here.
 */
package com.iflytek.kmusic.sdk.module.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.iflytek.utils.FilterChain;
import com.iflytek.utils.LogUtils;
import com.iflytek.utils.MultipartClient;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;

/**
 * 单次上传过滤器.
 */
public final class UploadFilter extends FilterChain.Filter {

    private static final String TAG = UploadFilter.class.getSimpleName();

    @Override
    protected Object process(Object request, Map<String, Object> params) {

        // Null when the request is not a RequestOptions.
        com.iflytek.module.net.Response2 resp = null;

        if (request instanceof com.iflytek.module.net.RequestOptions) {
            com.iflytek.module.net.RequestOptions requestOptions = (com.iflytek.module.net.RequestOptions) request;
            resp = com.iflytek.module.net.Response2.of(requestOptions);
            final String method = requestOptions.getMethod();
            byte[] body = requestOptions.getBody();

            if ("POST".equalsIgnoreCase(method) && body != null) {


                Map<String, String> postParams = null;

                try {

                    Gson gson = new GsonBuilder().create();

                    Type type = new UploadParamsTypeToken(this).getType();

                    postParams = gson.fromJson(new String(body, "UTF-8"), type);

                } catch (Exception e) {
                    LogUtils.error(TAG, e.getMessage());
                }

                if (postParams != null && !postParams.isEmpty()) {
                    // The path is removed so it is not also encrypted and sent as a form field.
                    String uploadFile = postParams.remove("files");

                    File file = new File(uploadFile);

                    if (file.exists() && file.canRead()) {

                        MultipartClient client = new MultipartClient();
                        client.addFileField("files", file);

                        postParams = EncryptFilter.encryptParams(postParams);

                        Iterator<Map.Entry<String, String>> iterator = postParams.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, String> entry = iterator.next();
                            client.addFormField(entry.getKey(), String.valueOf(entry.getValue()));
                        }

                        // The whole file goes in one part, from offset 0 for its full length,
                        // unlike the piecewise ranges in ChunkUploadFilter.
                        client.setFileRange(0, file.length());

                        String result = client.post(requestOptions.getUrl());

                        // The decrypted reply text, unparsed, becomes the response body for the
                        // caller to convert.
                        result = EncryptFilter.decrypt(result);

                        body = result.getBytes();
                        resp.setBody(body);

                        client.abort();
                    }
                }
            }

        }
        return resp;
    }

}
