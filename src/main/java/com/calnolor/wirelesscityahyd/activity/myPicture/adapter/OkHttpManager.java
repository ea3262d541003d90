/*
 * Sends multipart form uploads and file downloads asynchronously through one shared OkHttpClient
 * with 10-second connect, read and write timeouts. The static postForm and downloadFile reach the
 * lazily created instance, which builds a request tagged with its url, records the Call so cancel
 * can find it, and enqueues it. OkHttp reports results on its own threads, and notifySuccess and
 * notifyFailure post them to a main-looper Handler so ResultCallback runs on the UI thread.
 * Uploads report the response body text; downloads report the absolute path of the written file.
 */
package com.calnolor.wirelesscityahyd.activity.myPicture.adapter;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.calnolor.wirelesscityahyd.activity.mySkyDrive.listener.ProgressListener;
import com.calnolor.wirelesscityahyd.activity.mySkyDrive.progress.ProgressRequestBody;

public class OkHttpManager {

    private OkHttpClient client;
    private Handler mainHandler;
    private static OkHttpManager instance;

    private ArrayList<Call> calls = new ArrayList<>();

    /**
     * The first client only serves as the template for newBuilder; the field ends up holding the
     * rebuilt client with the timeouts.
     */
    private OkHttpManager() {
        client = new OkHttpClient();
        //超时
        OkHttpClient.Builder builder = client.newBuilder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(10, TimeUnit.SECONDS);
        client = builder.build();
        // Bound to the main looper, so posted callbacks run on the UI thread whichever thread
        // first calls getInstance.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Creates the single instance on first use and returns that same one afterwards; both static
     * entry points go through here.
     */
    public static OkHttpManager getInstance() {
        if (instance == null) {
            instance = new OkHttpManager();
        }
        return instance;
    }

    /**
     * Cancels the tracked calls whose request was made for the given url; calls stay in the list
     * after they finish, so it only grows.
     */
    public void cancel(String tag) {
        // The tag comparison is exact string equality; both enqueue methods set the tag to the
        // request url.
        for (int i = 0; i < calls.size(); i++) {
            Call call = calls.get(i);
            if (call == null || !call.request().tag().equals(tag)) {
                continue;
            }
            call.cancel();
        }
    }

    /**
     * post上传文件
     */
    public static void postForm(String url, HashMap<String, Object> fileMap,
                                final ProgressListener progressResponseListener, final ResultCallback callback) {
        getInstance().enqueuePostForm(url, fileMap, progressResponseListener, callback);
    }

    /**
     * post输入到输出分发，同OkHttp的操作
     */
    private void enqueuePostForm(String url, HashMap<String, Object> fileList, final ProgressListener progressListener, final ResultCallback callback) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        // Each map entry becomes one form part: a File value becomes a file part under the key,
        // using the file's own name, and any other value becomes a text field via toString, so a
        // null value throws before anything is enqueued.
        for (String key : fileList.keySet()) {
            Object value = fileList.get(key);
            if (value instanceof File) {
                // 处理文件 --> Object
                File file = (File) value;
                // 处理文件类型  File--->  RequestBody
                RequestBody requestBody = RequestBody.create(null, file);
                multipartBuilder.addFormDataPart(key, file.getName(), requestBody);
            } else {
                //提交字段
                multipartBuilder.addFormDataPart(key, value.toString());
            }
        }

        Request.Builder builder = new Request.Builder();
        builder.addHeader("Authorization", "");
        builder.addHeader("Content-Type", "ContentInfo.contentame");
        // The url tag is what cancel matches against.
        final Request request = builder.url(url).tag(url)
                .post(ProgressRequestBody.withProgress(multipartBuilder.build(), progressListener))
                .build();
        Call call = client.newCall(request);
        // The call is recorded before enqueue so cancel can reach it while it is still in flight.
        calls.add(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                notifyFailure(request, e, callback);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // If reading the body fails, only the failure is posted.
                String result = null;
                try {
                    // The body is read here on OkHttp's callback thread; only the resulting string
                    // is passed to the main thread.
                    result = response.body().string();
                } catch (IOException e) {
                    notifyFailure(request, e, callback);
                    return;
                }
                notifySuccess(result, callback);
            }
        });
    }

    /**
     * Runs the failure callback later on the main thread; a null callback is skipped inside the
     * posted Runnable.
     */
    private void notifyFailure(final Request request, final IOException e, final ResultCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure2(request, e);
                }
            }
        });
    }

    /**
     * onSuccess may throw any Exception; it is caught and printed so it does not propagate out of
     * the main-thread Runnable.
     */
    private void notifySuccess(final String result, final ResultCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    try {
                        callback.onSuccess(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 下载文件
     */
    public static void downloadFile(String url, String path, String fileName, final ProgressListener progressResponseListener, final ResultCallback callback) {
        getInstance().enqueueDownload(url, path, fileName, progressResponseListener, callback);
    }

    /**
     * 下载的执行分发，同OkHttp操作
     */
    private void enqueueDownload(String url, String path, String fileName, final ProgressListener progressListener, final ResultCallback callback) {
        final Request request = new Request.Builder().url(url).tag(url).build();

        // The shared client and the listener go through ProgressRequestBody.withProgress, and the
        // client it returns makes the call.
        Call call = ProgressRequestBody.withProgress(client, progressListener).newCall(request);
        calls.add(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                notifyFailure(request, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // For a non-2xx status the body is closed and a failure carrying the code is
                // reported, e.g. a 404 gives "Unexpected code 404".
                if (!response.isSuccessful()) {
                    response.body().close();
                    notifyFailure(request, new IOException("Unexpected code " + response.code()), callback);
                    return;
                }
                InputStream inputStream = null;
                FileOutputStream fos = null;
                try {
                    // FileOutputStream opens without append, so an existing file at path/fileName
                    // is overwritten.
                    File file = new File(path, fileName);

                    inputStream = response.body().byteStream();
                    fos = new FileOutputStream(file);
                    byte[] buffer = new byte[2048];
                    int len = 0;
                    // Copies in 2048-byte chunks; read returns -1 at the end of the stream.
                    while ((len = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                    // Success is posted only after every byte is written and flushed.
                    notifySuccess(file.getAbsolutePath(), callback);
                } catch (IOException e) {
                    notifyFailure(request, e, callback);
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                }
            }
        });
    }

    /**
     * Both methods are invoked on the main thread through mainHandler; onFailure2 receives the
     * Request that failed.
     */
    public interface ResultCallback {
        void onFailure2(Request request, IOException e);

        void onSuccess(String result) throws Exception;
    }

}
