/*
 * Encryption for API requests and responses. On the way out, process turns a POST body of JSON
 * string parameters into a form query string. In that string, every parameter except service,
 * version and time is Triple DES encrypted into the data field, using a random six-digit salt, and
 * an MD5 token covers the fields. On the way back, undo replaces the encrypted body of the
 * server's JSON reply with its decrypted text. The static encryptParams and decrypt apply the same
 * steps for the upload filters, and return their argument when an error occurs.
 */
package com.iflytek.kmusic.sdk.module.net;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.FilterChain;
import com.iflytek.utils.LogUtils;
import com.iflytek.utils.Md5Utils;
import com.iflytek.utils.TripleDesUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * 数据加密过滤器
 */
public final class EncryptFilter extends FilterChain.Filter {

    private static final String TAG = EncryptFilter.class.getSimpleName();


    /**
     * 解析加密字符串返回数据
     */
    public static String decrypt(String result) {
        // Null or empty input is returned as it is.
        if (!TextUtils.isEmpty(result)) {
            try {
                // On any failure the original string is returned, so a caller may get ciphertext
                // or non-JSON text back.
                result = decryptBody(result, new Gson());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return result;
    }


    /**
     * 加密参数
     */
    public static Map<String, String> encryptParams(Map<String, String> params) {
        // A null or empty map is returned unchanged. Otherwise the map passed in is emptied and
        // refilled, so the caller's map itself changes.
        if (params != null && !params.isEmpty()) {
            try {
                Gson gson = new Gson();
                params = buildEncryptedParams(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    /**
     * 构造加密数据
     */
    private static Map<String, String> buildEncryptedParams(Map<String, String> params) throws UnsupportedEncodingException {
        if (params != null && !params.isEmpty()) {
            // service, version and time are taken out so they are sent in clear text rather than
            // inside the encrypted JSON. A missing key becomes the string "null" through
            // String.valueOf.
            String services = String.valueOf(params.remove("service"));
            String version = String.valueOf(params.remove("version"));
            String time = String.valueOf(params.remove("time"));
            
            int salt = 0;
            // Draws again until the salt has exactly six digits, from 100000 to 999999.
            do {
                salt = (int) (Math.random() * 1000000);
            } while (salt >= 1000000 || salt <= 99999);

            String sault = String.valueOf(salt);

            Gson gson = new Gson();
            // The remaining parameters are serialized before the map is emptied and reused for the
            // output fields.
            String requestJson = gson.toJson(params);
            params.clear();

            // The key is the MD5 of the salt plus the fixed secret suffix, the same derivation
            // decryptBody uses for replies.
            byte[] encryptedRequest = TripleDesUtils.encrypt(Md5Utils.stringMd5(sault + "YOUR_API_SECRET"), requestJson); //加密后的数据
            byte[] encryptedRequestEncode = Base64.encode(encryptedRequest, Base64.DEFAULT); //base64编码后的数据
            String data = new String(encryptedRequestEncode, "UTF-8");
            // The token input order is service, time, data, salt, version; a different order
            // yields a different MD5.
            String containsDataStr = services + time + data + sault + version;

            String token = Md5Utils.stringMd5(containsDataStr + "YOUR_API_SECRET");

            // After the clear, the output map holds exactly these six fields.
            params.put("service", services);
            params.put("token", token);
            params.put("data", data);
            params.put("time", time);
            params.put("version", version);
            params.put("salt", sault);

        }
        return params;
    }

    /**
     * 处理数据解密
     */
    private static String decryptBody(String result, Gson gson) throws UnsupportedEncodingException {
        if (!TextUtils.isEmpty(result)) {
            // The reply must be a JSON object. Its salt field is removed and used to rebuild the
            // key, with 0 as the fallback passed to toInt.
            Map<String, Object> json = gson.fromJson(result, Map.class);
            int salt = AppUtils2.toInt(json.remove("salt"), 0);
            Object data = json.remove("body");
            // Without a body field, the original reply text is returned unchanged.
            if (data != null) {
                result = data.toString();
                // The body is Base64 text of the Triple DES ciphertext.
                byte[] decodeBlock = Base64.decode(result.getBytes("UTF-8"), Base64.DEFAULT);
                byte[] dr = TripleDesUtils.decrypt(Md5Utils.stringMd5(salt + "YOUR_API_SECRET"), decodeBlock);
                // If decryption yields null, the body becomes a fixed marker string instead of
                // raising an error.
                if (dr != null) {
                    result = new String(dr, "UTF-8");
                    json.put("body", result);
                } else {
                    json.put("body", "unknown encode body");
                }
                // The rebuilt JSON no longer contains salt, and its body now holds plain text.
                result = gson.toJson(json);
            }
        }
        return result;
    }

    @Override
    protected Object process(Object request, Map<String, Object> params) {

        if (request instanceof com.iflytek.module.net.RequestOptions) {
            com.iflytek.module.net.RequestOptions requestOptions = (com.iflytek.module.net.RequestOptions) request;
            final String method = requestOptions.getMethod();
            byte[] body = requestOptions.getBody();

            // 目前仅加密参数
            if ("POST".equalsIgnoreCase(method) && body != null) {

                try {

                    Gson gson = new GsonBuilder().create();

                    Type type = new StringMapTypeToken(this).getType();

                    // Parameters must form a flat JSON object of strings. A parse or encryption
                    // failure is only logged, and the original body stays on the request.
                    Map<String, String> postParams = gson.fromJson(new String(body, "UTF-8"), type);

                    postParams = buildEncryptedParams(postParams);

                    // The body changes from JSON to a query string built with UTF-8.
                    body = AppUtils2.buildQueryString(postParams, "UTF-8").getBytes();

                    requestOptions.setBody(body);

                } catch (Exception e) {
                    LogUtils.error(TAG, e.getMessage());
                }
            }
        }

        // The same request object is returned, carrying the encrypted body when encryption
        // succeeded.
        return request;
    }

    @Override
    protected Object undo(Object response, Map<String, Object> params) {
        // Only POST responses with a body are decrypted, matching what process encrypts.
        if (response instanceof com.iflytek.module.net.Response2) {
            com.iflytek.module.net.Response2 httpResponse = (com.iflytek.module.net.Response2) response;
            final String method = httpResponse.getMethod();
            byte[] body = httpResponse.getBody();

            // 目前仅返回解密
            if ("POST".equalsIgnoreCase(method) && body != null) {

                Gson gson = new GsonBuilder().create();

                try {

                    body = decryptBody(new String(body, "UTF-8"), gson).getBytes();

                    httpResponse.setBody(body);

                } catch (Exception e) {

                    // A decryption failure is attached as suppressed to an existing error when
                    // addSuppressed is available (KitKat and later). Otherwise it replaces the
                    // response's error.
                    Exception ex = httpResponse.getError();
                    if (ex != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        ex.addSuppressed(e);
                    } else {
                        httpResponse.setError(e);
                    }

                    LogUtils.error(TAG, e.getMessage());
                }
            }
        }
        return response;
    }

}
