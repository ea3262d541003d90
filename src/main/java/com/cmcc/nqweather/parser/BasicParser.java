/*
 * Turns a service reply into a BasicResponse. The mobileRespHeader object fills the header's
 * description, code and version info. The mobileRespBody text goes to the subclass's parseData,
 * and its result becomes the body. Every constructor parses at once, so getResponse has the result
 * as soon as the parser exists. The string constructors build a JSONObject and then take the
 * object path. JSON errors are printed and swallowed, leaving whatever was filled so far.
 */
package com.cmcc.nqweather.parser;

import com.cmcc.nqweather.http.ResponseBody;
import com.cmcc.nqweather.model.BasicResponse;
import com.cmcc.nqweather.model.LastVerInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析接口响应：响应头 mobileRespHeader 与响应体 mobileRespBody
 */

public abstract class BasicParser<T extends ResponseBody> {

	public BasicResponse<T> mResponse;
	
	/**
	 * Runs inside the superclass constructor, so an override must not depend on its own class's
	 * instance fields, which are not yet initialised.
	 */
	public abstract T parseData(String response);
	
	public BasicParser(String response) {
		parseBase(response, true);
	}
	
	public BasicParser(JSONObject jsonObernse) {
		parseBase2(jsonObernse, true);
	}
	
	public BasicParser(String response, boolean parseData) {
		parseBase(response, parseData);
	}
	
	public BasicParser(JSONObject jsonObernse, boolean parseData) {
		parseBase2(jsonObernse, parseData);
	}
	
	private void parseBase(String response, boolean parseData) {
	    try {
	       
            mResponse = new BasicResponse<T>();
            // A null string leaves mResponse as an empty BasicResponse. Invalid JSON throws below,
            // is caught, and gives the same result.
            if(response!=null){
                JSONObject resp = new JSONObject(response);
                parseBase2(resp,parseData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}
	
	private void parseBase2(JSONObject jsonObject, boolean parseData){
	    try{
            mResponse = new BasicResponse<T>();

            // Without a header object nothing else is read, even if a mobileRespBody is present.
            if(jsonObject == null || !jsonObject.has("mobileRespHeader"))
                return ;
            JSONObject header = jsonObject.getJSONObject("mobileRespHeader");
            if (header.has("respDesc")) {
                mResponse.mHeader.respDesc = header.getString("respDesc");
            }
            // respCode为"2000"表示正确返回
            if (header.has("respCode")) {
                mResponse.mHeader.respCode = header.getString("respCode");
            }
            if (header.has("lastVerInfo")) {
                Gson gson = new Gson();
                mResponse.mHeader.lastVerInfo = gson.fromJson(header.getString("lastVerInfo"), new TypeToken<LastVerInfo>(){}.getType());
            }
            // The body is passed on as text, so parseData receives only the body's JSON, not the
            // whole reply.
            if (jsonObject.has("mobileRespBody")) {
                String body = jsonObject.getString("mobileRespBody");
                T t = parseData(body);
                mResponse.mBody = t;
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
	}
	

	public BasicResponse<T> getResponse() {
	    return mResponse;
	}
	
}
