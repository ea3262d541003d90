// Stand-in for the Weex SDK's default HTTP adapter: hands each request on to the served OkHttp 3 (a
// POST when it has a body, else a GET) and answers its listener with the response.
package com.taobao.weex.adapter;

import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DefaultWXHttpAdapter implements IWXHttpAdapter {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    @Override
    public void sendRequest(WXRequest request, final OnHttpListener listener) {
        Request.Builder builder = new Request.Builder().url(request.url);
        // The method follows from the body alone and the content type is fixed to form encoding.
        // The real adapter uses the request's own method and headers.
        if (request.body != null && !request.body.isEmpty()) {
            builder.post(RequestBody.create(
                    MediaType.parse("application/x-www-form-urlencoded"), request.body));
        }
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                WXResponse response = new WXResponse();
                response.statusCode = "-1";
                response.errorMsg = e.getMessage();
                finish(response);
            }

            @Override
            public void onResponse(Call call, Response httpResponse) throws IOException {
                WXResponse response = new WXResponse();
                response.statusCode = String.valueOf(httpResponse.code());
                response.originalData = httpResponse.body().bytes();
                httpResponse.close();
                finish(response);
            }

            private void finish(WXResponse response) {
                if (listener != null) {
                    listener.onHttpFinish(response);
                }
            }
        });
    }
}
