/*
 * Serves as a Lua-callable plugin that renders text into a 200x200 QR code, can overlay an image
 * from the app assets in its centre, writes the result as a JPEG and reports success to a
 * registered Lua callback. execute handles two actions: "setListen" stores the callback id in the
 * static zxinglis, and "prodZxing" reads the text, output path and logo name from args and runs
 * zxingEncode. After the file is written, saveBitmapFile posts a message through the static
 * m_Handler, whose handleMessage forwards the text to LuaManager only if a listener was set. The
 * asset context is taken from VenusActivity.appActivity in the constructor, so an instance must
 * exist before GetLocalOrNetBitmap runs.
 */
package com.elmerex.video.zxing;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.elmerex.lib.luatojava.base.LuaContent;
import com.elmerex.lib.luatojava.base.LuaResult;
import com.elmerex.video.Util;
import com.elmerex.video.VenusActivity;
import com.elmerex.video.luatojava.LuaManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ZxingObserver extends LuaContent {

	public VenusActivity venusHandle=null;
	
	public static final String TAG="Zxingp";
	
	private static final String ACTION_ProdZxing="prodZxing";
	private static final String ACTION_SetListen="setListen";
	
	private static  Context mContext;
	
	/**
	 * Only messages carrying this code are acted on by handleMessage; any other code is ignored.
	 */
	private static final int Imessage_id=0x101;

	private static ZxingObserver instance = null;
	
	private static final int BLACK = 0xff000000;
	
	/**
	 * Callback id stored by setListen; while it is null, success messages are dropped.
	 */
	public static String zxinglis=null;

	public ZxingObserver(){
		mContext= VenusActivity.appActivity;
	}
	
	/**
	 * msg.obj carries the "zxingSuccess;<path>" text, which is wrapped as an OK LuaResult and
	 * returned asynchronously to the stored callback.
	 */
	private static Handler m_Handler = new Handler()
    { 
           @Override
           public void handleMessage(Message msg) 
           {
        	   if(msg.what ==Imessage_id)
        	   {
        		   if(null!=zxinglis)
        		   {
        			   Util.Trace("Zxingp===zxing ==!=null=="+(String) msg.obj);
               	 LuaResult returnResult = new LuaResult(LuaResult.Status.OK,(String) msg.obj);
               	LuaManager.getInstance().nativeAsyncRet(zxinglis, returnResult
   						.getJSONString());	  
        		   }
        	   }
           }
     };

	
	@Override
	public LuaResult execute(String action, JSONArray args,String callbackId){
		LuaResult result = null;
		String str="";
		LuaResult.Status status=LuaResult.Status.OK;
		String filepath="";
		Util.Trace("Zxingp===action ="+action);
		try{
		if(action.equals(ACTION_SetListen)){
	          		zxinglis=callbackId;
	          		result = null;}else
		{
		if (action.equals(ACTION_ProdZxing)){
			
				// Index 0 is the text to encode, 1 the output file path and 2 the logo asset name.
				String url=args.getString(0);
				 filepath=args.getString(1);
				String logoUrl=args.getString(2);
				Util.Trace("$$$str0 ="+url+",str1 ="+filepath+",str2 ="+logoUrl);
				try {
					zxingEncode(url, filepath, logoUrl);
				} catch (WriterException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}// 生成二维码
			}
		result = new LuaResult(status,str);
		}
			}catch(JSONException jsone){
				result = new LuaResult(LuaResult.Status.JSON_EXCEPTION);
			}
		
		return result;
		
	}
	//生成二维码带logo
	public void zxingEncode(String url, String filePath,String logourl) throws WriterException, IOException{
		int QR_WIDTH = 200;
		int QR_HEIGHT = 200;
		Map<EncodeHintType,Object> hints=new HashMap<EncodeHintType,Object>();
		hints.put(EncodeHintType.CHARACTER_SET,"ISO-8859-1");
		// The encoded payload ends with these two added spaces.
		url=url+"  ";
		
		// Level H gives the highest redundancy, which helps the code stay readable when its centre
		// is covered by the logo.
		hints.put(EncodeHintType.ERROR_CORRECTION,ErrorCorrectionLevel.H);
        // Re-reading the UTF-8 bytes as ISO-8859-1 maps each byte to one char, so the encoder
        // writes the raw UTF-8 bytes; "é" becomes two chars, one per byte.
        String needEncode = new String(url.getBytes("UTF-8"), "ISO-8859-1");//转一次码

		
			BitMatrix bitMatrix=new MultiFormatWriter().encode(needEncode,BarcodeFormat.QR_CODE,QR_WIDTH,QR_HEIGHT,hints);
			int width=bitMatrix.getWidth();
			int height =bitMatrix.getHeight();
			// Row-major layout: pixel (x, y) lives at y*width+x, so (3, 2) in a 200-wide matrix is
			// index 403.
			int[] pixels =new int[width*height];
			
			for(int y =0;y<height;y++){
				for(int x = 0;x<width;x++){
					if(bitMatrix.get(x,y))
						pixels[y*width+x]=BLACK;
					else
						pixels[y*width+x]=Color.WHITE;
				}
			}
			
			Bitmap bitmap=Bitmap.createBitmap(QR_WIDTH,QR_HEIGHT,Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels,0,QR_WIDTH,0,0,QR_WIDTH,QR_HEIGHT);
			Bitmap mBitmap=null;
			
			if(logourl!=null&&""!=logourl)
			mBitmap =GetLocalOrNetBitmap(logourl);
			
			// The logo is drawn only if the asset decoded; otherwise the plain code is saved.
			if(mBitmap!=null)
			bitmap=addLogo(bitmap, mBitmap);
			
			saveBitmapFile(bitmap, filePath);
	}
	private static void sendMsg(String msg)
    {
		 Message m = m_Handler.obtainMessage();
		
		 m.what = Imessage_id;
         m.obj = msg;
		 m_Handler.sendMessage(m);
    }
	/**
	 * Returns null for a null or zero-size src and returns src unchanged for a null or zero-size
	 * logo. scaleFactor makes the logo one fifth of the source width: with src 200 and logo 100,
	 * 200/5/100 = 0.4, so the logo is drawn 40 px wide.
	 */
	private static Bitmap addLogo(Bitmap src,Bitmap logo){
		if(src==null){
			return null;
		}
		if(logo==null){
			return src;
		}
		int srcWidth=src.getWidth();
		int srcHeight=src.getHeight();
		int logoWidth=logo.getWidth();
		int logoHeight=logo.getHeight();
		float scaleFactor ;
		if(srcWidth==0||srcHeight==0){
			return null;
		}
		if(logoWidth==0||logoHeight==0){
			return src;
		}else{
			scaleFactor = srcWidth*1.0f/5/logoWidth;
		}
		
		    Bitmap bitmap=Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
		try{
				 
				Canvas canvas=new Canvas(bitmap);
				 canvas.drawBitmap(src,0,0,null);
				 // Pivoting on the source centre makes the scaling shrink toward the middle rather
				 // than toward the top-left corner.
				 canvas.scale(scaleFactor, scaleFactor, srcWidth/2, srcHeight/2);
				 canvas.drawBitmap(logo,( srcWidth - logoWidth ) /2, (srcHeight-logoHeight)/2, null);
				 canvas.save(Canvas.ALL_SAVE_FLAG);
				 canvas.restore();
			}catch(Exception e){
				// Any drawing failure makes the method return null rather than a partial image.
				bitmap=null;
				e.getStackTrace();
			}
			return bitmap;
    
	}
	
	/**
	 * Treats url as a path inside the app assets through mContext. Returns null when the asset
	 * cannot be opened or decodeStream cannot decode it.
	 */
	public static Bitmap GetLocalOrNetBitmap(String url)
	{
		
	    Bitmap bmp=null;
	        try
	        {
	        AssetManager asm = mContext.getAssets();
			InputStream is = asm.open(url);
	        bmp = BitmapFactory.decodeStream(is);
	        }
	        catch (IOException e)
	        {
	           e.printStackTrace();
	        }
	    return bmp;
	}

    private static void copy(InputStream in,OutputStream out) throws IOException
    {
       // Uses a 2 KB buffer and writes only the bytes actually read, until read returns -1 at end
       // of stream.
       byte[]b=new byte[2*1024];
       int read;
       while ((read = in.read(b)) != -1){
           out.write(b, 0, read);
       }
    }
	 /**
	  * Writes a JPEG at quality 100. The success message is sent only if the output stream opened;
	  * on FileNotFoundException nothing is sent, so Lua gets no notice. The bitmap is recycled
	  * afterwards, so the caller must not reuse it.
	  */
	 public void saveBitmapFile(Bitmap bitmap,String decPath){  
	       try {  
	           FileOutputStream out = new FileOutputStream(decPath);  
	           bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);  
	           try {
	        	   out.close();
	           } catch (IOException e) {
	        	   e.printStackTrace();
	           }
	           sendMsg("zxingSuccess;"+decPath);
	           if(!bitmap.isRecycled())
	           {
	        	   bitmap.recycle();
	           }
	       } catch (FileNotFoundException e) {  
	           e.printStackTrace();  
	       }  
	   }  
}
