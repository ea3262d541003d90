/*
 * Filter that uploads a file in fixed-size pieces and builds the response itself. process reads
 * the POST body as a JSON map of strings and takes the file path from the "files" entry. For each
 * 200 KB piece it posts a multipart request; the form fields are the remaining parameters plus
 * piece metadata, encrypted through EncryptFilter. The server's status for each piece decides
 * whether the next one is sent, and a success stores the returned cookie on the client and reports
 * progress. reset sets a flag that stops the loop before the next piece.
 */
package com.iflytek.kmusic.sdk.module.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.iflytek.utils.FilterChain;
import com.iflytek.utils.LogUtils;
import com.iflytek.utils.Md5Utils;
import com.iflytek.utils.MultipartClient;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 分片上传过滤器
 */
public final class ChunkUploadFilter extends FilterChain.Filter {

    private static final String TAG = ChunkUploadFilter.class.getSimpleName();

    /**
     * Set by reset and checked before each piece, so a piece that is already being posted still
     * completes and the loop ends afterwards.
     */
    private boolean cancelled;

    @Override
    protected Object process(Object request, Map<String, Object> params) {

        // Stays null, and is returned as null, when the request is not a RequestOptions.
        com.iflytek.module.net.Response2 resp = null;

        if (request instanceof com.iflytek.module.net.RequestOptions) {
            com.iflytek.module.net.RequestOptions requestOptions = (com.iflytek.module.net.RequestOptions) request;
            resp = com.iflytek.module.net.Response2.of(requestOptions);
            final String method = requestOptions.getMethod();
            byte[] body = requestOptions.getBody();

            Map<String, String> postParams = null;


            // Only a POST with a body carries parameters. Any other request, or a body that fails
            // to parse, leaves postParams null and leads to the -999 response below.
            if ("POST".equalsIgnoreCase(method) && body != null) {
                try {

                    Gson gson = new GsonBuilder().create();

                    Type type = new ChunkUploadParamsTypeToken(this).getType();

                    postParams = gson.fromJson(new String(body, "UTF-8"), type);

                } catch (Exception e) {
                    LogUtils.error(TAG, e.getMessage());
                }
            }

            if (postParams != null && !postParams.isEmpty()) {
                // The path is removed so that the per-piece copies do not send it as a form field;
                // the file itself is attached as the multipart file field.
                String uploadFile = postParams.remove("files");

                File file = new File(uploadFile);

                // A missing or unreadable file skips the upload, and resp is returned without a
                // code set here.
                if (file.exists() && file.canRead()) {

                    MultipartClient client = new MultipartClient();
                    client.addFileField("files", file);

                    // 文件总大小
                    final long fileSize = file.length();
                    final long pieceSize = 200 * 1024L;
                    // The piece count is rounded up. A 512000-byte file with 204800-byte pieces
                    // gives ceil(2.5) = 3 pieces. An empty file gives 0 pieces, so the loop never
                    // runs.
                    final int pieceTotal = (int) Math.ceil(fileSize * 1f / pieceSize);
                    int pieceIndex = 0;

                    String result = null;

                    int position = 0;

                    while (pieceIndex < pieceTotal && !cancelled) {

                        // 最后一片取剩余的全部长度
                        int pieceRemain = (int) (pieceIndex != (pieceTotal - 1) ? pieceSize : fileSize - position);

                        // Limits the attached file part to this byte range, which lets one client
                        // be reused for every piece.
                        client.setFileRange(position, pieceRemain);

                        // A fresh copy is made each round because encryptParams clears and refills
                        // the map it is given; without the copy, the shared postParams would be
                        // lost after the first piece.
                        Map<String, String> pieceParams = new HashMap<String, String>(postParams);
                        pieceParams.put("pieceSize", "" + pieceSize);
                        pieceParams.put("totalSize", "" + file.length());
                        pieceParams.put("startPosition", "" + position);
                        pieceParams.put("currentPieceSize", "" + pieceRemain);
                        // MD5 of this piece's bytes only, read from the file at the same offset
                        // and length as the range sent.
                        pieceParams.put("pieceMd5", Md5Utils.fileMd5(file, position, pieceRemain));

                        pieceParams = EncryptFilter.encryptParams(pieceParams);

                        Iterator<Map.Entry<String, String>> iterator = pieceParams.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, String> entry = iterator.next();
                            client.addFormField(entry.getKey(), String.valueOf(entry.getValue()));
                        }

                        // The server reply is decrypted before parsing. decrypt returns the text
                        // unchanged if it is empty or cannot be decrypted.
                        result = EncryptFilter.decrypt(client.post(requestOptions.getUrl()));


                        try {
                            JSONObject job = new JSONObject(result);
                            String serverKey = null,
                                serverValue = null;

                            int code = job.optInt("status");
                            String responseBody = job.optString("body");

                            // 上传成功时记录服务器返回的 cookie
                            if (200 == code) {//上传块成功
                                // On status 200, the body carries serverKey and serverValue, which
                                // become the client cookie for the following pieces. Progress is
                                // completed pieces over the total, so after piece 1 of 3 it is 2 /
                                // 3 ≈ 0.667.
                                JSONObject bodyJo = new JSONObject(responseBody);
                                serverKey = bodyJo.optString("serverKey");
                                serverValue = bodyJo.optString("serverValue");
                                client.setCookieValue(serverValue);
                                client.setCookieName(serverKey);
                                reportProgress(1f * (pieceIndex + 1) / pieceTotal);
                                resp.setCode(code);
                            } else {
                                //上传块失败
                                resp.setCode(code);
                                // Any other status ends the upload, with the raw decrypted reply
                                // as the response body.
                                resp.setBody(result.getBytes());
                                LogUtils.error(TAG, result);
                                break;
                            }
                        } catch (Exception e) {
                            // A reply that is not valid JSON, or a 200 body that is not, ends the
                            // loop with status -998 and the exception.
                            LogUtils.error(TAG, e.getMessage());
                            e.printStackTrace();
                            // 服务器响应数据异常
                            resp.setCode(-998);
                            resp.setError(e);
                            break;
                        }

                        // The offset advances only after a successful piece; the break paths leave
                        // position at the piece that failed.
                        position += pieceRemain;
                        pieceIndex += 1;
                    }

                    // Releases the client once the loop ends, whether by completion, a failed
                    // status, a parse error or cancellation.
                    client.abort();
                }

            } else {
                // No usable parameters: the response gets status -999 and an IOException.
                resp.setCode(-999);
                resp.setError(new IOException("no request params"));
            }
        }
        return resp;
    }

    @Override
    protected void reset() {
        // Nothing here clears the flag, so any later process call on this instance sends no
        // pieces.
        cancelled = true;
    }

}
