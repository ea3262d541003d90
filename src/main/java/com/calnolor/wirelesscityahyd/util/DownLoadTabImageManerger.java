/*
 * Downloads a selected and an unselected icon for each tab item, saves them as PNG files in the
 * app's downTabImager folder and reads them back as bitmaps. pullTabJson fills a shared static
 * list from JSON, and that list can be passed to the constructor. The constructor starts two tasks
 * per item: each fetches off the main thread and saves in onPostExecute. getLoacalBitmap later
 * loads a file by the name the task used. Parse or save failures set isReplaceTabIamger to false.
 */
package com.calnolor.wirelesscityahyd.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.calnolor.wirelesscityahyd.activity.zxing.TabImageItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownLoadTabImageManerger {
	/**
	 * Static, so the constructor's list and pullTabJson's list are the same object: the
	 * constructor replaces it, and pullTabJson clears and refills whatever it holds.
	 */
	private static List<TabImageItem> tabImagerBeens = new ArrayList<>();
	private static SharedPreferences sp;
	private Context context;

	public DownLoadTabImageManerger(Context context,List<TabImageItem> tabImagerBeens) {
		this.context=context;
		this.tabImagerBeens=tabImagerBeens;
		new File(context.getApplicationContext().getFilesDir().getAbsolutePath() + "" + "/" + "downTabImager");
		// Names start with a slash because SavaImage and getLoacalBitmap append them directly to
		// the folder path, e.g. "/imagerTab_<name>_choose.png".
		for (int i=0;i<tabImagerBeens.size();i++){
			new Task("/imagerTab_"+tabImagerBeens.get(i).name+"_choose.png").execute(tabImagerBeens.get(i).chooseUrl);
			new Task("/imagerTab_"+tabImagerBeens.get(i).name+"_nochoose.png").execute(tabImagerBeens.get(i).unchooseUrl);
			LogUtil.d("%s","图片成功Task》》");
		}
	}
	// 删除文件夹里面的文件和子文件夹
	public static void deleFileImager(File dir) {
		if (dir.isDirectory() && dir.exists()) {
			File[] tmp = dir.listFiles();
			if (tmp != null) {
				for (File aTmp : tmp) {
					if (aTmp.isDirectory()) {
						deleFileImager(aTmp);
						try {
							aTmp.delete();
						} catch (Exception ignored) {
						}
					} else {
						if (aTmp.exists()) {
							try {
								aTmp.delete();
							} catch (Exception ignored) {
							}
						}
					}
				}
			}
		}
	}
	public static List<TabImageItem> pullTabJson(Context context,JSONObject jsonObjectTotal){
		String tabName;
		String chooseUrl;
		String	unchooseUrl;
		String tabChooseColor = "";
		String tabUnchooseColor = "";
		tabImagerBeens.clear();
		sp = context.getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
		try {
			JSONArray jsonArray=jsonObjectTotal.getJSONArray("homePageTable");
			for (int i = 0; i<jsonArray.length();i++){
				JSONObject jsonObject=jsonArray.optJSONObject(i);
				tabName=jsonObject.getString("appName");
				// optString gives an empty string for a missing URL, but a missing name or colour
				// throws and returns only the items read so far.
				chooseUrl=jsonObject.optString("chooseimageUrl");
				unchooseUrl=jsonObject.optString("nochooseimageUrl");
				tabChooseColor=jsonObject.getString("chooseColor");
				tabUnchooseColor=jsonObject.getString("unchooseColor");
				TabImageItem tabImageItem=new TabImageItem(tabName,chooseUrl,unchooseUrl,tabChooseColor,tabUnchooseColor);
				tabImagerBeens.add(tabImageItem);
			}
			// Each loop pass overwrites the colours, so only the last item's are stored; with an
			// empty array both stay empty strings.
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("tabChooseColor",tabChooseColor).commit();
			editor.putString("tabUnchooseColor",tabUnchooseColor).commit();
		} catch (JSONException e) {
			e.printStackTrace();
			sp.edit().putBoolean("isReplaceTabIamger", false).commit();
			LogUtil.d("%s","解析tabjson异常"+e.toString());
		}
		return tabImagerBeens;
	}
	public Bitmap GetImageInputStream(String str) {
		LogUtil.d("%s","图片网络url》》"+str);
		URL imageUrl;
		Bitmap bitmap = null;
		try {
			imageUrl = new URL(str);
			HttpURLConnection conn = (HttpURLConnection) imageUrl
					.openConnection();
			// The 6000 ms limit covers only connecting; any code other than 200, or any exception,
			// returns null.
			conn.setConnectTimeout(6000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("GET");
			int code = conn.getResponseCode();
            if (code== HttpURLConnection.HTTP_OK){
				InputStream isa = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(isa);
				isa.close();
			}
			LogUtil.d("%s","图片成功》》"+code);

		} catch (Exception e) {

			e.printStackTrace();
		}
		return bitmap;
	}
	/**
	 * name is appended to path as is, so it must start with a separator. A null bitmap writes
	 * nothing and leaves the preference unchanged.
	 */
	public void SavaImage(Bitmap bitmap, String path, String name) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}
		if (bitmap != null){
			try {
				File target = new File(path + name);
				// A name such as "/../x.png" resolves outside the folder; the IOException goes to
				// the catch below, which clears isReplaceTabIamger.
				if (!isInsideDir(file, target)) {
					throw new IOException("invalid image name: " + name);
				}
				FileOutputStream fileOutputStream = new FileOutputStream(target);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100,fileOutputStream);
				fileOutputStream.close();
				LogUtil.d("%s","图片保存成功》》"+path+"/loading.png");
			}catch (Exception e){
				LogUtil.d("%s","图片保存异常》》"+e.toString());
				sp = context.getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
				sp.edit().putBoolean("isReplaceTabIamger", false).commit();
				e.printStackTrace();
			}
		}
	}

	private static boolean isInsideDir(File dir, File target) throws IOException {
		String dirPath = dir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// The added separator stops a sibling like downTabImagerOld from counting as inside
		// downTabImager.
		return targetPath.startsWith(dirPath + File.separator);
	}

	/**
	 * doInBackground downloads on a worker thread; onPostExecute then writes the file on the main
	 * thread.
	 */
	class Task extends AsyncTask<String, Integer, Void> {
		Bitmap bitmap;
		String imagerName;
		public Task(String name) {
			this.imagerName=name;
		}

		@Override
		protected Void doInBackground(String... strings) {
			bitmap = GetImageInputStream(strings[0]);
			return null;
		}
		@Override
		protected void onPostExecute(Void a) {
			super.onPostExecute(a);
			SavaImage(bitmap,context.getApplicationContext().getFilesDir().getAbsolutePath() + "/downTabImager", imagerName);
			LogUtil.d("%s","图片成功SavaImage》》");

		}
	}

	/**
	 * name must start with a separator; a missing folder or file gives null.
	 */
	public static Bitmap getLoacalBitmap(Context context,String name) {
		Bitmap bitmap = null;
		try {
			String imagePath = context.getApplicationContext().getFilesDir().getAbsolutePath() + "" + "/" + "downTabImager";
			File file = new File(imagePath);
			if(!file.exists()){
				LogUtil.d("%s","tab错误qdyJpg.exists()》》");
			}else {
				bitmap = BitmapFactory.decodeStream(new FileInputStream(imagePath + name));
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			LogUtil.d("%s","tab错误》》"+e.toString());
		}
		return bitmap;
	}
}
