/*
 * Bridges Lua script calls to the Closeli camera cloud SDK. execute picks a branch by action
 * string: some branches answer at once with a LuaResult, while sign-up, login and token login
 * first store the Lua callback id in a static field. Those three then run the SDK call in an
 * AsyncTask and post the outcome string through sendMsg to the static m_Handler, which forwards it
 * to the stored callback. A successful token login registers for notifications and opens the
 * camera list, and a failed one opens the login screen. Each action must store its listener before
 * its result arrives, because the handler drops messages whose listener is null.
 */
package com.elmerex.video.closeli;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.ImageView;

import com.arcsoft.closeli.AsyncTask;
import com.arcsoft.closeli.Closeli;
import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.addcamera.AddCameraByQrCodeTask;
import com.arcsoft.closeli.addcamera.AddCameraResult;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.cloud.RegisterResult;
import com.arcsoft.closeli.esd.ForgetPasswordResult;
import com.arcsoft.closeli.model.LoginResult;
import com.arcsoft.closeli.qrcode.QRCodeInfo;
import com.arcsoft.closeli.upns.RegisterNotificationServiceResult;
import com.calnolor.wirelesscityahyd.activity.closeli.CameralistActivity;
import com.calnolor.wirelesscityahyd.activity.closeli.HemuLoginActivity;
import com.elmerex.lib.luatojava.base.LuaContent;
import com.elmerex.lib.luatojava.base.LuaResult;
import com.elmerex.video.Util;
import com.elmerex.video.VenusActivity;
import com.elmerex.video.luatojava.LuaManager;

import org.json.JSONArray;
import org.json.JSONException;

public class CloseliObserver extends LuaContent{
	private static final String TAG = "CloseliObserver";
    public static final String CameraInfo = "CameraInfo";
    
    /**
     * Message what values that m_Handler maps to listeners: 257 goes to signuplisten, 258 to
     * loginlisten and 259 to logintokenlisten.
     */
    public static final int Imessage_id = 257;
    public static final int longin_id = 258;
    public static final int longintoken_id = 259;
    
    private final static String ACTION_SignUp = "signUp";
    private final static String ACTION_Login = "login";
    private final static String ACTION_Logout = "logout";
    private final static String ACTION_CameraList = "cameraList";
    private final static String ACTION_LoginByToken = "loginByToken";
    private final static String ACTION_ForgetPassword = "forgetPassword";
    private final static String ACTION_AddCamera="addCamera";
    private final static String ACTION_GetCheckCode="getCheckCode";
    private final static String ACTION_GetToken="getToken";
    private final static String ACTION_SetListen="setListen";
    
    private static CloseliObserver instance = null;
    /**
     * Callback ids stored by execute, static so the static handler can read them; each new call of
     * the same action overwrites the previous id, so only the latest caller gets results.
     */
    public static String htslisten=null;
    public static String signuplisten=null;  
    public static String loginlisten=null;
    public static String logintokenlisten=null;
    
    private VenusActivity venusHandle = null;
    
    
	/**
	 * Captured from VenusActivity.appActivity when the instance is created and used for shared
	 * preferences and for building intents.
	 */
	private Context mContext = VenusActivity.appActivity;
	
	  // Forwards results to the Lua callback registered for each message id
	  public static Handler m_Handler = new Handler()
	    {
	        // The no-argument Handler uses the looper of the thread that first loads this class,
	        // so callbacks reach Lua on that thread. Every result is wrapped with status OK, and
	        // success or failure is carried only in the text.
	        public void handleMessage(Message msg)
	        {   
	        	if(msg.what == Imessage_id){
	        		if(signuplisten != null) {
	        			Util.Trace("$$$signuplisten !=null==" + (String)msg.obj);
	            		LuaResult tmpLuaRet = new LuaResult(LuaResult.Status.OK,(String)msg.obj);
	            		LuaManager.getInstance().nativeAsyncRet(signuplisten, tmpLuaRet.getJSONString());
		        	}
	        	}else if(msg.what == longin_id){
	        		if(loginlisten != null) {
	        			Util.Trace("$$$loginlisten !=null==" + (String)msg.obj);
	            		LuaResult tmpLuaRet = new LuaResult(LuaResult.Status.OK,(String)msg.obj);
	            		LuaManager.getInstance().nativeAsyncRet(loginlisten, tmpLuaRet.getJSONString());
		        	}
	        	}
	        	else if(msg.what == longintoken_id){
	        		if(logintokenlisten != null) {
	        			Util.Trace("$$$logintokenlistens !=null==" + (String)msg.obj);
	            		LuaResult tmpLuaRet = new LuaResult(LuaResult.Status.OK,(String)msg.obj);
	            		LuaManager.getInstance().nativeAsyncRet(logintokenlisten, tmpLuaRet.getJSONString());
		        	}
	        	}
	        
	        }
	        
	    };

	
	@Override
	public LuaResult execute(String action, JSONArray data, String callbackId) {
		String result = "";
		LuaResult tmpLuaRet = null;
		Util.Trace("CloseliObserver===action =" + action);
		try {
	    	if (action.equals(ACTION_SetListen)){
	    		htslisten=callbackId;
	    		return null;
	    	}
	    	else if (action.equals(ACTION_SignUp)){
	    		// The callback is stored before signUp starts so the async result can find it;
	    		// data is read as [phone, password, code].
	    		signuplisten=callbackId;
	    		String phone = data.getString(0);
	    		String password = data.getString(1);
	    		String code = data.getString(2);
	    		signUp(phone, password, code);
	    		return null;
	    	}
	    	else if (action.equals(ACTION_Login)){
	    		loginlisten=callbackId;
	            // Reads the "hemu" preferences, and getString yields "" when the hemuToken or
	            // hemuPhone key is absent.
	            SharedPreferences mSharedPreferences= mContext.getSharedPreferences("hemu", Context.MODE_PRIVATE);     
      	        String token =mSharedPreferences.getString("hemuToken", "");  
      	        String phone =mSharedPreferences.getString("hemuPhone", "");
      	         
      	        // A stored token and phone are only treated as present when both are non-empty.
      	        // An absent key or an empty stored value opens the login screen.
      	        if(!TextUtils.isEmpty(token) && !TextUtils.isEmpty(phone)){
      	        	loginBytoken(phone, token);
      	       }else{
      	    	    Log.d("nologin","nologin");
      				// Tells the login callback "loginActivity" before the login screen opens, so
      				// the script learns that no stored session was used.
      				sendMsg(longin_id,"loginActivity");
       					Intent intent = new Intent();
       					intent.setClass(mContext, HemuLoginActivity.class);
       					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
       					VenusActivity.appActivity.startActivity(intent);
       			}	  
	    		return null;
	    	}
	    	else if (action.equals(ACTION_LoginByToken)){
	    		// data is read as [phone, token]; results go to both this callback and the login
	    		// callback.
	    		logintokenlisten=callbackId;
	    		String phone = data.getString(0);
	    		String token = data.getString(1);
	    		loginBytoken(phone, token);
	    		return null;
	    	}
	    	else if (action.equals(ACTION_GetCheckCode)){
	    		String phone = data.getString(0);
	    		Log.d("$$$"+"ACTION_GetCheckCode "+" phone ==",phone);
	    		// The 1 is passed through unchanged; the call's outcome is not observed and
	    		// nothing is sent back to Lua.
	    		Closeli.getCaptcha(phone, 1);
	    		return null;
	    	}
	    	else if (action.equals(ACTION_Logout)){
	    		logout();
	    		return null;
	    	}
	    	
	    	else if (action.equals(ACTION_ForgetPassword)){
	    		String phone = data.getString(0);
	    		forgetpassword(phone);
	    		return null;
	    	}
	    	else if (action.equals(ACTION_GetToken)){
	    		// A null token becomes "", so the returned LuaResult always holds a string.
	    		result = CloudManager.getInstance().getToken();
				if(result==null){
					result="";
				}
	    	}else if (action.equals(ACTION_AddCamera)){
	    		Log.d("$$$"+"ACTION_AddCamera "+"  ==","");
	    		
	    		// The dialog is handled entirely by VenusActivity; nothing is returned to Lua.
	    		VenusActivity.getInstance().showAddCameraDialog();
	    		return null;
	    	}
	    	else if (action.equals(ACTION_CameraList)){
	    		// With FLAG_ACTIVITY_CLEAR_TOP, if the camera list is already in the task, the
	    		// activities above it are closed instead of a second copy being stacked.
	    		Intent intent = new Intent();
				intent.setClass(mContext, CameralistActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			VenusActivity.appActivity.startActivity(intent);
	    		return null;
	    	}
	    	
		}	
		catch(JSONException e){
			// data.getString throws when the array has fewer entries than the branch reads or
			// holds null at a read index, and the script then gets JSON_EXCEPTION instead of a
			// callback.
			tmpLuaRet = new LuaResult(LuaResult.Status.JSON_EXCEPTION);
			return tmpLuaRet;
		}
		tmpLuaRet = new LuaResult(LuaResult.Status.OK,result);
		return tmpLuaRet;
	
	}
	
	
	/**
	 * Safe to call from any thread: obtainMessage takes a pooled Message, and delivery happens on
	 * m_Handler's looper thread.
	 */
	private static   void sendMsg(int messageid,String txt){
		Message m = m_Handler.obtainMessage();
		m.what =  messageid;
		m.obj = txt;
		m_Handler.sendMessage(m);
	}
	
	
		
	
	/**
	 * If any field is empty it returns without posting, so signuplisten never hears back. The
	 * email parameter receives the phone value from execute.
	 */
	private void signUp(final String email, final String password, final String code) {
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password) || TextUtils.isEmpty(code)) {
           
            return;
        }
        
        
        new AsyncTask<Void, Void, RegisterResult>() {

            @Override
            protected RegisterResult doInBackground(Void... params) {
                // Runs on a background thread; false is passed to the SDK as is.
                return Closeli.registerWithPhoneNumber(email, password, code, false);
            }

            @Override
            protected void onPostExecute(RegisterResult result) {
                
            	
                // Code 0 means success. Any other code becomes "signUpFailed", and the numeric
                // code appears only in the log.
                if (result.getCode() != 0){    
                	Log.d("Register failed:", result.getCode()+"");
                	sendMsg(Imessage_id,"signUpFailed");
                }else{
                	Log.d("Register success","");

                	sendMsg(Imessage_id,"signUpSuccess");
                }
            }
        }.execute();
    }
	
	
	
	private void login(final String email, final String password) {
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
           
            return;
        }
        
        
        new AsyncTask<Void, Void, LoginResult>() {

            @Override
            protected LoginResult doInBackground(Void... params) {
            	
                return Closeli.login(email, password);
            }

            @Override
            protected void onPostExecute(LoginResult result) {
                
                if (result.getCode() != 0) {
                	Log.d("LoginCloud failed:", result.getCode()+"");
                	
                	 sendMsg(longin_id,"loginFailed");
                } else {
                	Log.d("LoginCloud sussess:","");
               	 	sendMsg(longin_id,"loginSuccess");
                	// Push registration starts only after a successful login and runs as its own
                	// async task.
                	registerNotificationService();
                }
            }
        }.execute();
    }
	
	/**
	 * If account or token is empty it returns without posting to either callback and opens no
	 * screen. The login action cannot reach this case, because it checks both values before
	 * calling.
	 */
	private void loginBytoken(final String account, final String token) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
           
            return;
        }
        
        
        new AsyncTask<Void, Void, LoginResult>() {

            @Override
            protected LoginResult doInBackground(Void... params) {
            	
                return Closeli.loginWithToken(account, token);
            }

            @Override
            protected void onPostExecute(LoginResult result) {
                Log.d("phone==",account);
                if (result.getCode() != 0) {
                	Log.d("loginBytoken failed:", result.getCode()+"");
                	
                	 // Token login results go out under longin_id, which is the callback set by
                	 // the "login" action, and also under longintoken_id for callers of
                	 // "loginByToken".
                	 sendMsg(longin_id,"loginTokenFailed");
                	 sendMsg(longintoken_id,"loginTokenFailed");
                	 // On failure the user is sent to the login screen after both callbacks are
                	 // told.
                	 Intent intent = new Intent();
                 	 intent.setClass(mContext, HemuLoginActivity.class);
                 	 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                 VenusActivity.appActivity.startActivity(intent);
                } else {
                	Log.d("loginBytoken sussess:","");
               	 	sendMsg(longin_id,"loginTokenSussess");
               	 	sendMsg(longintoken_id,"loginTokenSussess");
                	
                	// On success, notification registration starts first, then the camera list
                	// opens without waiting for that registration to finish.
                	registerNotificationService();
               	Intent intent = new Intent();
    				intent.setClass(mContext, CameralistActivity.class);
    				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			VenusActivity.appActivity.startActivity(intent);
                }
            }
        }.execute();
    }
	/**
	 * Runs synchronously on the calling thread; execute then returns null, so Lua gets no
	 * confirmation.
	 */
	private void logout(){
		Closeli.logout();
	}
	
	/**
	 * A failure is only logged and never reported to Lua.
	 */
	private void registerNotificationService() {
        new AsyncTask<Void, Void, RegisterNotificationServiceResult>() {

            @Override
            protected RegisterNotificationServiceResult doInBackground(Void... params) {
                // The sender id string is passed to the SDK unchanged.
                return Closeli.registerNotificationService(mContext, "YOUR_NOTIFICATION_SENDER_ID");
            }

            @Override
            protected void onPostExecute(RegisterNotificationServiceResult result) {
            
                if (result.getCode() != 0){
                	Log.d("RegisterNotificationService failed:",result.getCode()+"");
                }
            }
        }.execute();
    }
	
	/**
	 * Sends nothing to Lua; in both branches the result code is only written to the log.
	 */
	private void forgetpassword(final String phone){
		 new AsyncTask<Void, Void, ForgetPasswordResult>() {

	            @Override
	            protected ForgetPasswordResult doInBackground(Void... params) {
	                return Closeli.forgetPassword(phone);
	            }

	            @Override
	            protected void onPostExecute(ForgetPasswordResult result) {
	                
	            	
	                if (result.getCode()== 0) {
	                	Log.d("forgetpassword failed:",result.getCode()+"");
	                	
	                } else {
	                	
	                	Log.d("forgetpassword failed:",result.getCode()+"");
	                }
	                
	            }
	        }.execute();
	}
	
	
	
    /**
     * Returns silently unless the key, ssid and password are non-empty and securityType is
     * non-null. In the background it builds a QRCodeInfo and asks the SDK to generate QR bitmaps,
     * passing 400 and 400 through. The generated images appear in a dialog, and the camera is
     * added once the controller is told the code was scanned.
     */
    private void AddCameraDialog(final String qrcodeKey, final String ssid, final String password,
            final QRCodeInfo.SecurityType securityType, final boolean encrypt) {
        if (TextUtils.isEmpty(qrcodeKey) || TextUtils.isEmpty(ssid) || TextUtils.isEmpty(password) || securityType == null) {
           
            return;
        }

        new AsyncTask<Void, Void, AddCameraResult>() {
        	
            protected void onPreExecute() {
               
            }
            
            @Override
            protected AddCameraResult doInBackground(Void... params) {
                QRCodeInfo info = new QRCodeInfo(qrcodeKey, ssid, password, securityType);
                info.setEncryptType(encrypt);
                return Closeli.addCameraByQrCode(info, 400, 400, new AddCameraByQrCodeTask.IAddCameraByQrCodeCallback() {
                     
                    @Override
                    public void onGenerateBitmaps(final AddCameraByQrCodeTask.IAddCameraByQrCodeController controller, final Bitmap[] images) {
                        // Views must be created on the UI thread, so the dialog is built and shown
                        // inside runOnUiThread.
                        VenusActivity.appActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final ImageView imageView = new ImageView(VenusActivity.appActivity);
                                imageView.setImageBitmap(images[0]);
                                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                // Because setCancelable(false) is set, back presses and outside
                                // touches do not close the dialog; only the two buttons do.
                                AlertDialog dialog = new AlertDialog.Builder(VenusActivity.appActivity).setTitle("Add new camera by QRCode")
                                        .setView(imageView).setCancelable(false)
                                        .setPositiveButton("Scanned", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // The dialog is dismissed before the controller is
                                                // told the camera read the code, which also ends any
                                                // image rotation loop.
                                                controller.onCameraScannedQrCode();
                                            }
                                        })
                                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Cancel only dismisses the dialog and does not
                                                // notify the controller.
                                                dialog.dismiss();
                                            }
                                        })
                                        .create();
                                dialog.show();

                                // With a single image the first bitmap stays in place, and no
                                // rotation task is started.
                                if (images.length > 1) {
                                    showImagesAlternately(dialog, imageView, images);
                                }
                            }
                        });
                    }
                 });
            }

            @Override
            protected void onPostExecute(AddCameraResult result) {
                
                result.getCode();
                
            }
        }.execute();
    }
    
    // Cycles through the QR code images every two seconds while the dialog is showing
    private void showImagesAlternately(final AlertDialog dialog, final ImageView imageView,
            final Bitmap[] bitmaps) {
        // Worked example with 3 bitmaps: after each 2000 ms sleep the index goes 1, 2, 0, 1 and so
        // on. Because it is a do-while, at least one sleep and update happen, and isShowing is
        // checked only after each publish, so the loop ends within about two seconds of dismissal.
        new AsyncTask<Void, Integer, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                int imageIndex = 0;

                do {
                    SystemClock.sleep(2000);

                    imageIndex++;

                    if (imageIndex >= bitmaps.length) {
                        imageIndex = 0;
                    }
                    
                    publishProgress(imageIndex);
                } while (dialog.isShowing());

                return null;
            }
            
            protected void onProgressUpdate(Integer... values) {
                int imageIndex = values[0];
                // onProgressUpdate runs on the UI thread, which is why the bitmap can be swapped
                // here rather than in doInBackground.
                imageView.setImageBitmap(bitmaps[imageIndex]);
            };
        }.execute();
    }
}
