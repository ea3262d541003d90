/*
 * Decodes the body of the weather-trend reply into a list of WeatherEntity objects, and defines
 * the request body that asks for it. MyRequestBody fixes the service route, version and system.
 * Its Parameter carries the city, channel and phone number sent with the request. The parser is
 * built from the already decoded reply object and, through BasicParser, parses as it is
 * constructed.
 */
package com.cmcc.nqweather.parser;

import com.cmcc.nqweather.http.RequestBody;
import com.cmcc.nqweather.http.ResponseBody;
import com.cmcc.nqweather.model.WeatherEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 天气趋势查询的请求体与响应解析
 */

public class WeatherParser extends BasicParser<WeatherParser.ResultDataObject>{
	
	public WeatherParser(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
	public ResultDataObject parseData(String response) {
		ResultDataObject resultDataObject = null;
		try {
			JSONObject json = new JSONObject(response);
			// Returns null when data is missing or JSON null. Returns an object whose weatherDatas
			// is still null when weatherlist is absent, null or empty.
			if(json.has("data")&&!json.isNull("data")){
				JSONObject data = json.getJSONObject("data");
				resultDataObject = new ResultDataObject();
			
				if(data.has("weatherlist")&&!data.isNull("weatherlist")){
					JSONArray jsonArray = data.optJSONArray("weatherlist");
					if(jsonArray!=null&&jsonArray.length()>0){
						Gson gson = new Gson();
						List<WeatherEntity> weatherlist = new ArrayList<WeatherEntity>();
						// Gson maps each element field by field, so {"weatherlist":[{...},{...}]}
						// gives two entries. A non-object element comes back as null, and its
						// toString throws, which is caught below. weatherDatas then stays null,
						// because the list is assigned only after the loop.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.optJSONObject(i);
							WeatherEntity weathe = gson.fromJson(jsonObject.toString(), new TypeToken<WeatherEntity>(){}.getType());
							weatherlist.add(weathe);
						}
						resultDataObject.weatherDatas = weatherlist;
					}
				}
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultDataObject;
	}
	
	/**
	 * 天气数据结构体
	 */

    public final static class ResultDataObject extends ResponseBody{
		public List <WeatherEntity> weatherDatas = null;
	}
	

    public final static class MyRequestBody extends RequestBody{
        public MyRequestBody(){
            servReqInfo = new ServReqInfo();
            servReqInfo.method = "/weather/queryTrend";
            servReqInfo.intVer = "v1.0";
            servReqInfo.testFlag = "false";
            servReqInfo.system = "weather";
        }
        
        public class Parameter{
            public String regionName;//查询城市名称，比如：北京
            public String channel;//渠道标识
            public String phoneNumber;//手机号 
        }
        public Parameter parameter = new Parameter();
        
        public MyRequestBody setParameter(Parameter parameter){
            this.parameter = parameter;
            return this;
        }
    }
	
}
