/*
 * Builds a progress screen in code, downloads an APK on a background thread and hands it to the
 * system installer. The worker thread streams the "url" extra into a cache file named after the
 * "version" extra. It posts each percentage to the main thread through the shared handler. On
 * success it posts install, and on any exception it posts a toast and closes the screen. install
 * starts the installer and then finishes this screen.
 */
package com.calnolor.wirelesscityahyd.activity.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version of the app from the "url" extra, showing how far it has come, and
 * then hands the file to the system's installer. A failed download is told and the screen closes.
 */
public class Update extends Activity {
    /**
     * Bound to the main looper so the worker thread can post view updates, which Android only
     * allows on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressBar progressBar;
    private TextView stateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Converts 24 dp to pixels; at density 2.0 the padding is 48 px.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        stateText = new TextView(this);
        stateText.setText("正在下载新版本...");
        layout.addView(stateText);
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        layout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);

        final String url = getIntent().getStringExtra("url");
        // Falls back to the internal cache when no external cache directory is available. A
        // missing "version" extra still gives a name, update_null.apk, since Java string
        // concatenation turns null into "null".
        final File apk = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                "update_" + getIntent().getStringExtra("version") + ".apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url, apk);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            install(apk);
                        }
                    });
                } catch (Exception e) {
                    // Catches every failure of the worker, such as a missing or unreachable
                    // address or a write error, and reports it on the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Update.this, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }
            }
        }).start();
    }

    private void download(String address, File target) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        // This is -1 when the server sends no length, and the percentage then stays at 0 for the
        // whole download.
        final int total = connection.getContentLength();
        InputStream in = connection.getInputStream();
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int read;
            long done = 0;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                // done is a long, so done * 100 cannot overflow for large files: 500,000 of
                // 2,000,000 bytes gives 50,000,000 / 2,000,000 = 25.
                final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                // One post per buffer read. The value is captured in the final percent because the
                // runnable runs later, on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(percent);
                    }
                });
            }
        } finally {
            // Closed in finally so a failed read still releases the file, the stream and the
            // connection before the exception reaches run.
            out.close();
            in.close();
            connection.disconnect();
        }
    }

    private void install(File apk) {
        stateText.setText("下载完成");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The installer before Android 7 takes only file: addresses; from 7 on they may not leave the app,
        // so the installer is let read the file through the FileProvider.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk) : Uri.fromFile(apk);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets the installer run in its own task, and the read grant lets it open the
        // provider's content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
        // Finishes right after starting the installer, so pressing Back does not come back to the
        // download screen.
        finish();
    }
}
