/*
 * Fetches an image over HTTP, decodes it to a bitmap and writes it as PNG into a folder, creating
 * the folder first; downloadImage chains openStream and saveBitmap.
 */
package com.calnolor.wirelesscityahyd.activity.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageDownloader {

	 private URL url = null;

	 public Boolean downloadImage(String urlname,String folder,String fileName)
	 {
		 boolean result = false;
		 try {
			 Bitmap bm = BitmapFactory.decodeStream(openStream(urlname));
			 saveBitmap(bm,fileName,folder);
		 } catch (IOException ex){
			 // Only IOException from opening or writing leads to false.
			 return false;
		 }

		 result = true;
		 return result;
	 }

	 public void saveBitmap(Bitmap bm, String picName, String folder) throws IOException
	 {
		 File path = new File(folder);

		 if (!path.exists()) {
			 path.mkdirs();
		 }

		 // The file always receives PNG bytes, whatever extension picName carries.
		 File pic = new File(folder+"//"+picName);
		 BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(pic));
		 // PNG is lossless, so the quality value 80 has no effect.
		 bm.compress(Bitmap.CompressFormat.PNG, 80, bos);
		 bos.flush();
		 bos.close();
	 }



	 public InputStream openStream(String urlname) throws IOException
	 {
		 InputStream is = null;

		 try {
			 // A malformed URL is only logged, and the method then returns a null stream.
			 url = new URL(urlname);
			 HttpURLConnection con = (HttpURLConnection) url.openConnection();
			 is = con.getInputStream();
		 } catch (MalformedURLException e) {
			 e.printStackTrace();
		 }

		 return is;
	 }
}
