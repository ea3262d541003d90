/*
 * Downloads one file on its own thread into the app's downloadmusic folder and records the result
 * in the HshConfigData preferences. On success loadMusicSuccess becomes true and growthMusicName
 * holds the saved name; on any exception loadMusicSuccess becomes false. The constructor opens the
 * preferences, so start needs no other setup.
 */
package com.calnolor.wirelesscityahyd.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadVoiceThread extends Thread {
    private HttpURLConnection conn;
    private String urlStr;
    private File f_voice;
    private  Context context;
    private String name;
    /**
     * Static, so each new instance reassigns the one preferences object used by every thread.
     */
    private static SharedPreferences sp;
    public DownloadVoiceThread(Context context, String urlStr, String name) {
        this.urlStr = urlStr;
        this.context = context;
        this.name = name;
        sp = context.getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
    }

    @Override
    public void run() {
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            InputStream is = null;
            //文件地址
            String filepath = context.getApplicationContext().getFilesDir().getAbsolutePath()+"/downloadmusic";
            File file =new File(filepath);
            LogUtil.d("%s","文件地址》》"+filepath);
              is = conn.getInputStream();
            //获得服务器响应的数据长度(文件大小)
            conn.getContentLength();
            //判断文件是否存在
            if (!file.exists()){
                file.mkdir();
            }
            //下载的文件路径和文件名
            File target = new File(file+"/"+name);
            // Comparing canonical paths rejects a name like "../x" that would land outside
            // downloadmusic; the throw reaches the catch, which records failure.
            if (!target.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)) {
                throw new IOException("invalid file name: " + name);
            }
            OutputStream os = new FileOutputStream(target);
            byte[] buffer = new byte[1024];
            int count;
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((count = is.read(buffer)) != -1){
                os.write(buffer,0,count);
                os.flush();
            }
            LogUtil.d("%s","文件下载成功》》");
            os.close();
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("loadMusicSuccess",true).commit();
            editor.putString("growthMusicName",name).commit();
        }catch (Exception e){
            LogUtil.d("%s","文件下载不成功》》"+e.toString());
            sp.edit().putBoolean("loadMusicSuccess",false).commit();
            e.printStackTrace();
        }
    }
}
