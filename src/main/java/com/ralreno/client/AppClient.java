/*
 * Registers or binds an app with a remote REST service and returns the reply as a JSON string.
 * registOrBind checks the TuxBean input and builds a query string. The PIN value is the encrypted
 * JSON from getJsonStr, followed by a key, a timestamp and a user name. toSign signs that string,
 * and callService sends it in the URL for GET or as the body otherwise. A JSON reply is parsed by
 * getMapfromJson and rebuilt with its password field DES-decrypted, while every failure yields a
 * fixed JSON error with an empty id, account and password.
 */
package com.ralreno.client;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ralreno.common.DESUtil;
import com.ralreno.common.MD5;
import com.ralreno.common.RSAUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.security.PrivateKey;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class AppClient {

	//注册应用
	public String registOrBind(String httpUrl,TuxBean msg,String methodType,String type)
	{		
		// Default reply for a null msg. Each later check overwrites it with its own resCode, and
		// the checks run in order, so the first one that fails decides the code.
		String resp="{\"resCode\":\"100001\",\"resMsg\":\"入参对象为空\",\"id\":\"\",\"account\": \"\",\"password\": \"\"}";
		
		if(msg==null){
			return resp;
		}
		if(msg.getAppId()==null||"".equals(msg.getAppId())){
			resp="{\"resCode\":\"100005\",\"resMsg\":\"appid不能为空\",\"id\":\"\",\"account\": \"\",\"password\": \"\"}";
			return resp;
		}
		if(httpUrl==null||"".equals(httpUrl)){
			resp="{\"resCode\":\"100006\",\"resMsg\":\"url不能为空\",\"id\":\"\",\"account\": \"\",\"password\": \"\"}";
			return resp;
		}
		// Only type "2" requires both the push account and the phone number; any other type skips
		// this check.
		if(type.equals("2")&&((msg.getAppAccount()==null||"".equals(msg.getAppAccount()))||(msg.getPhoneNo()==null||"".equals(msg.getPhoneNo())))){
			resp="{\"resCode\":\"100001\",\"resMsg\":\"推送帐号和手机号都不能为空\",\"id\":\"\",\"account\": \"\",\"password\": \"\"}";
			return resp;
		}
		
		//加密报文字符串
		String reqStr = msg.getJsonStr();
		System.out.println("============reqStr============"+reqStr);
		
		
		// The timestamp is fourteen digits of local time (yyyyMMddHHmmss), so the string and
		// therefore its signature change every second.
		String orginReqStr = "PIN="+reqStr+"&appKey=YOUR_APP_KEY"+"&timeStamp="+new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())+"&userName=example_user";
		//生成sign
		String sign = toSign(orginReqStr);
		
		
		try {
			if(methodType.equalsIgnoreCase("GET")) {
				// For GET the whole signed query goes into the URL and callService gets an empty
				// body.
				String httpUrl1=httpUrl+"?"+orginReqStr+"&sign="+sign;
				System.out.println(httpUrl1);
				resp = callService(httpUrl1,methodType,"");
			} else {
				resp = callService(httpUrl,methodType, orginReqStr+"&sign="+sign);
			}
			// callService returns "" when the call throws or a POST status is not 200, so those
			// cases land in the 100004 branch below.
			if(resp!=null&&resp.startsWith("{")){
				Map<String,String> map=getMapfromJson(resp);
				JsonObject jsonObject =new JsonObject();
				
				for (String key : map.keySet()) {
					// Only the password value is DES-decrypted. If decryption throws, that key is
					// left out of the reply entirely rather than copied in encrypted form.
					if(key.equals("password")){
						try {
							jsonObject.addProperty(key, DESUtil.decryptDES(map.get(key)));
						} catch (Exception e) {
							e.printStackTrace();
							continue;
						}
						continue;
					}
					jsonObject.addProperty(key, map.get(key));
					
				}
				return jsonObject.toString();
			}else{
				resp="{\"resCode\":\"100004\",\"resMsg\":\"调用服务异常\",\"id\":\"\",\"account\": \"\",\"password\": \"\"}";
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			resp="{\"resCode\":\"100004\",\"resMsg\":\"调用服务异常\",\"id\":\"\",\"account\": \"\",\"password\": \"\"}";
		} 
	  
		return resp;
	}
	
/**
 * Any method other than "post", ignoring case, is sent as GET. Errors are printed and swallowed,
 * so the result is whatever text was read so far, often "" but never null.
 */
public String callService(String URL,String method,String msg) {
		
		String resultStr = "";
		HttpClient client = new HttpClient();
		if(!method.equalsIgnoreCase("post")) {
			org.apache.commons.httpclient.HttpMethod methodg = new GetMethod(URL);
			BufferedReader inStr =null;
			try {
				client.executeMethod(methodg);
				inStr = new BufferedReader(new InputStreamReader(methodg.getResponseBodyAsStream(),"UTF-8"));
				String line = null;
				// Lines are joined with no separator, so a multi-line body comes back as a single
				// line.
				while((line = inStr.readLine())!=null){
					resultStr = resultStr + line;
				}
				System.out.println("resultStr"+resultStr);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if(inStr!=null){
						inStr.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			client.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET, "UTF-8");
			// The 5000 ms connection timeout is set only on this POST path; the GET branch keeps
			// the client's defaults.
			client.getHttpConnectionManager().getParams().setConnectionTimeout(5000);
			PostMethod method1 = new PostMethod(URL);
			method1.setRequestHeader("Content-Type", "text/html;charset=UTF-8");
			method1.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET, "UTF-8");
	        try {
	        	ByteArrayInputStream bais = new ByteArrayInputStream(msg.getBytes("UTF-8"));
	            RequestEntity entity = new InputStreamRequestEntity(bais);
	        	method1.setRequestEntity(entity);
	        	// The body is read only for status 200; any other status leaves resultStr as "".
	        	if (HttpStatus.SC_OK == client.executeMethod(method1)) {
	        		byte[] resBody = method1.getResponseBody();
	        		resultStr = new String(resBody,"UTF-8");
        		}
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	        	if(null!=method1) {
	        		// Returns the connection to the manager whether the call succeeded or threw.
	        		method1.releaseConnection();
	        	}
	        }
			
		}
		return resultStr;
		
	}
	
	/**
	 * The query string is passed through RSAUtils.sortOrginReqStr, URL-encoded as UTF-8 and hashed
	 * by MD5.ToMD5. The bytes of that hash text are then signed with the key loaded from
	 * 3_private_key.pem. The signature is URL-encoded again so it can sit in a query string, and
	 * if signing throws, "" is returned.
	 */
	public String toSign(String orginReqStr){
		
		System.out.println("3_private_key.pem");
		PrivateKey skPrivateKey =  RSAUtils.fileToPrivateKey("3_private_key.pem"); 
		System.out.println("skPrivateKey loaded="+(skPrivateKey!=null));
		String orginReqStrSort = RSAUtils.sortOrginReqStr(orginReqStr);
		String signStr="";
		try {
			signStr = RSAUtils.sign(MD5.ToMD5(URLEncoder.encode(orginReqStrSort,"utf-8")).getBytes(),skPrivateKey);
			System.out.println("signStr="+signStr);
			signStr = URLEncoder.encode(signStr,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return signStr;
	}
	
	/**
	 * Maps null to "" so callers can concatenate without the text "null" appearing.
	 */
	public static String repNull(String str){
		if(str==null){
			return "";
		}else{
			return str;
		}
	}
	
	//Json字符串转map
	public static Map<String,String> getMapfromJson(String json){
		// Every value is read as a String, so the reply must be a flat JSON object. A nested
		// object or array value makes Gson throw, which registOrBind's catch turns into resCode
		// 100004.
		Gson gson =new Gson();
		Map<String, String> map=null;
		map = gson.fromJson(json, new TypeToken<Map<String, String>>(){}.getType()); 
		return map;
	}
	
	/**
	 * Sample run: a type "1" GET registration, which among the checked fields needs only an appId
	 * and the URL.
	 */
	public static void main(String[] args) {
		TuxBean msg = new TuxBean();//msgVO 实例
		msg.setAppId("YOUR_APP_ID");
		msg.setPhoneSysId(1);
		msg.setVersion("1.2");
		
		AppClient client = new AppClient();
		
		String resp = client.registOrBind("http://203.0.113.10:20000/rest/2.0/register", msg,"GET","1");
		System.out.println("=========resp========"+resp);
		
	}
		
}
