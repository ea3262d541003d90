/*
 * Reads stored-value card data over NFC IsoDep and runs a recharge that alternates between the
 * card and an HTTP service. startReadCardInfo reads the card ID, balance and AID synchronously.
 * startWriteCardInfo starts ReaderAsyncTask, which initialises the load on the card off the UI
 * thread and passes its ATC, AC and PDATA to doLiactionRequestChongZ. The server's reply supplies
 * values that WriteAsyncTask writes to the card; a confirm request follows, or, when the write
 * gives no TAC, requestCorrect sends a reversal. Results go to a LiactionCallBackInterface, and
 * static fields carry the read-failure count and reversal data between attempts.
 */
package com.torritro.f.library;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.torritro.f.base.handler.HttpCallback;
import com.torritro.f.base.handler.LiactionHttpJsonHandler;
import com.torritro.f.base.handler.CommonJsonHandler;
import com.torritro.f.bean.LiactionCardInfo;
import com.torritro.f.bean.LiactionCardWriteInfo;
import com.torritro.f.dao.LiactionCallBackInterface;
import com.torritro.f.dao.LiactionIdentificationCodeCallBackInterface;
import com.torritro.f.nfc.pboc.CityPboc;
import com.torritro.f.nfc.tech.Iso7816;
import com.torritro.f.util.Util;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	@Description: 卡片工具类(写卡)
 *
 */
public class LiactionCardUtil {
	
	/**
	 * Set by requestCorrect and cleared by the next doLiactionRequestChongZ, which copies that
	 * pass's serial numbers and time into mRequeestMap only while this flag is set.
	 */
	private static boolean isHasRequestCorrect = false;
	/**
	 * Consecutive init failures counted in ReaderAsyncTask; static, so it carries across write
	 * attempts and returns to zero only after the third failure.
	 */
	private static int mYanZhengCount = 0;
	/**
	 * Parameters for the reversal request, shared by requestCorrect and doLiactionRequestChongZ;
	 * entries persist between calls and are overwritten key by key.
	 */
	private  static   Map<String,String> mRequeestMap  = new HashMap<String, String>();
	
	/**
	 * 
	 *	@Description: 获取NFC内容信息
	 *	@param intent
	 *	@return
	 */
	public static LiactionCardInfo startReadCardInfo(Intent intent){

		// Returned in every case; only the flag is set when the intent is not a tech-discovered
		// NFC intent, while read errors also set an empty card ID and a balance of -1.
		LiactionCardInfo pLiactionCardInfo = new LiactionCardInfo();
		if(intent !=null && NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())){//判断是否为刷卡操作
			Parcelable p = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG); 
			// IsoDep.get returns null for a tag without ISO-DEP support, which leads to the empty
			// ID and -1 balance branch below.
			IsoDep isodep=IsoDep.get((Tag)p);  
			if(isodep!=null){
				try{
					// The result map is keyed by the FLAG_CARD_* strings read below; a missing key
					// throws NullPointerException and ends in the catch block.
					Map<String, Object> map  = CityPboc.readCard(isodep);
					if(map != null && map.size() != 0){
						if(map.size()==0){
							pLiactionCardInfo.setIsHaveCardInfo(false);
						}else{
							pLiactionCardInfo.setIsHaveCardInfo(true);
							pLiactionCardInfo.setCardID(map.get("FLAG_CARD_ID").toString());
							// The balance is stored as text in the map and parsed here, so
							// non-numeric text throws NumberFormatException and is handled like a
							// read error.
							pLiactionCardInfo.setBalance(Integer.parseInt(map.get("FLAG_CARD_BANCLE").toString()));
							pLiactionCardInfo.setCardAID(map.get("FLAG_CARD_AID").toString());
						}
					}else{
						pLiactionCardInfo.setIsHaveCardInfo(false);
					}
				}catch(Exception e){
					e.printStackTrace();
					pLiactionCardInfo.setCardID("");
					pLiactionCardInfo.setBalance(-1);
					pLiactionCardInfo.setIsHaveCardInfo(false);
				}
			}else{
				pLiactionCardInfo.setCardID("");
				pLiactionCardInfo.setBalance(-1);
				pLiactionCardInfo.setIsHaveCardInfo(false);
			}
		}else{
			pLiactionCardInfo.setIsHaveCardInfo(false);
		}

		return pLiactionCardInfo;
	}
	
	
	/**
	 * 
	 *	@Description: 从服务器发送的消息来写卡信息
	 *	@param intent
	 *	@param pAPPLiactionCardWriteInfo
	 *	@param ppLiactionCallBackInterface
	 */
	public static void startWriteCardInfo(Intent intent,LiactionCardWriteInfo pAPPLiactionCardWriteInfo,LiactionCallBackInterface ppLiactionCallBackInterface){
		
		  Map<String, Object> pPPPMap=new HashMap<String, Object>();
		  pPPPMap.put("mobile","13000000000"); 
		  pPPPMap.put("imei","ffffffffffffffff"); 
		  pPPPMap.put("city","合肥"); 
		  pPPPMap.put("uri","traffic/busCard_HFTChargeReversal.action"); 
		  pPPPMap.put("panId","9210000199000000170F"); 

			        // The intent must carry EXTRA_TAG; the same tag is kept by the tasks so the
			        // second card step can run on it after the server replies.
			        Parcelable p= intent.getParcelableExtra(NfcAdapter.EXTRA_TAG); 
			  		IsoDep isodep=IsoDep.get((Tag)p);  
			  		
			  		// One CityPboc instance wraps the IsoDep and is shared by both card steps,
			  		// init in ReaderAsyncTask and write in WriteAsyncTask.
			  		CityPboc pCityPboc =new CityPboc(isodep);
			  		
			  		ReaderAsyncTask pReaderAsyncTask = new ReaderAsyncTask(pAPPLiactionCardWriteInfo,pCityPboc, p, ppLiactionCallBackInterface);
					// Runs asynchronously: this method returns at once and results arrive only
					// through the callback interface.
					pReaderAsyncTask.execute((Tag)p);
	}
	
	
	
	
	/**
	 * 
	 *	@Description: 第一步,读卡并初始化圈存,读卡失败超过2次则结束本次写卡
	 */
	private  static class ReaderAsyncTask extends AsyncTask<Tag, Void, Map<String, Object>> {

		CityPboc cityPboc;
		// 卡信息
		LiactionCardWriteInfo pLiactionCardWriteInfo;

		Parcelable pParcelable;
		
		LiactionCallBackInterface	pLiactionCallBackInterface;


		public ReaderAsyncTask(LiactionCardWriteInfo pLiactionCardWriteInfo,
				CityPboc cityPboc, Parcelable pParcelable,LiactionCallBackInterface ppLiactionCallBackInterface) {
			this.pLiactionCallBackInterface = ppLiactionCallBackInterface;
			this.cityPboc = cityPboc;
			this.pLiactionCardWriteInfo = pLiactionCardWriteInfo;
			this.pParcelable = pParcelable;
		}

		@Override 
		protected void onPostExecute(Map<String, Object> pPMap) {
			LiactionCardWriteInfo pLiactionCardWriteInfo2=new LiactionCardWriteInfo();
			// A null map means init_write threw; a map without ATC is treated the same way.
			if(pPMap==null || !pPMap.containsKey("ATC")){
				pLiactionCallBackInterface.getReadCardCount(mYanZhengCount);
				// Post-increment compares the old value: failures report counts 0, 1 and 2 to
				// getReadCardCount, and only on the third is the failure result delivered and the
				// counter reset.
				if(mYanZhengCount++>=2){
					pLiactionCardWriteInfo2.setIsHasWriteOk(false);
					pLiactionCallBackInterface.doWhenGetResult(pLiactionCardWriteInfo2);
					mYanZhengCount=0;
					return; 
				}	
			}
			// Reached on success and on the first two failures; the server request needs the ATC,
			// AC and PDATA entries from the init result.
			doLiactionRequestChongZ(pPMap, pParcelable, cityPboc, pLiactionCardWriteInfo, pLiactionCallBackInterface);
			
			

		}

		@Override
		protected Map<String, Object> doInBackground(Tag... params) {
			return readCard(params[0]);
		} 

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground starts.
			pLiactionCallBackInterface.doBeforeRequest();
		}

		private Map<String, Object> readCard(Tag tag) {

			Map<String, Object> keyValuesMap = null;
			try {
				// The time is formatted as fourteen digits and the first two are dropped, so
				// init_write receives a twelve-digit time string.
				String mDate=new SimpleDateFormat("yyyyMMddHHmmss").format(pLiactionCardWriteInfo.getRechargeTime());	
				keyValuesMap = cityPboc.init_write(pLiactionCardWriteInfo.getRechargeAmount()+"",
						mDate.substring(2,mDate.length()));

			} catch (Exception e) {
			}
			// Any exception from formatting or the card yields null, which onPostExecute counts as
			// a failed read.
			return keyValuesMap;
		}



	}
	
	/**
	 * 
	 *	@Description: 第二步,进行充值操作
	 */
	private  static class WriteAsyncTask extends AsyncTask<Object, Void, Map<String, Object>> {

		CityPboc pCityPboc;
		
		String mDate;
		
		LiactionCardWriteInfo pPLiactionCardWriteInfo;
		
		LiactionCallBackInterface  pPLiactionCallBackInterface;
		
		/**
		 * Serial number taken from the init step's ATC, sent back to the server as ySerialNumber
		 * in the confirm request.
		 */
		String ySerialNumber;
	
		
		public WriteAsyncTask(
				CityPboc pCityPboc,LiactionCallBackInterface peCallBackInterface,LiactionCardWriteInfo ppPWechatCardWriteInfo){
			this.pCityPboc=pCityPboc;
			this.pPLiactionCallBackInterface=peCallBackInterface;
			pPLiactionCardWriteInfo=ppPWechatCardWriteInfo;
		}

		@Override
		protected Map<String, Object> doInBackground(Object... params) {

			// The parameters are positional: index 3 is the fourteen-digit time, 4 the serial
			// number, 5 the recharge amount, and the types must match these casts; index 0, the
			// tag, is not read here.
			mDate=(String)params[3];
			ySerialNumber=(String)params[4];
			byte[] PDATA= (byte[])params[1];
			byte[] AC =(byte[])params[2];
			return writeCard(PDATA,AC,String.valueOf(params[5]));
		}

		@Override 
		protected void onPostExecute(Map<String, Object> pPMap) {

			
			// A missing TAC means the card write did not complete, so the confirm request is
			// skipped and the callback decides whether a reversal is sent.
			if(pPMap==null || !pPMap.containsKey("TAC")){
				if(pPLiactionCallBackInterface.isNeedCorrect(true)){
					requestCorrect(pPMap,pPLiactionCallBackInterface);
				}
				return ;
			}else{
				  RequestParams pParam=new RequestParams();
				  pParam.put("uri","traffic/busCard_HFTChargeConfirm.action"); 
				  pParam.put("imei","ffffffffffffffff");//设备号 
				  pParam.put("city","合肥"); 
				  pParam.put("panId","9210000199000000170F"); 
				  pParam.put("mobile","13000000000");//系统电话 
				  pParam.put("returnCode",(String)pPMap.get("returnCode"));
				  pParam.put("serialNumber",(String)pPMap.get("ATC"));//ATC 
			      pParam.put("ySerialNumber", ySerialNumber); //充值交易流水号 
				  // Drops the two leading digits, so the fourteen-character time sent as
				  // yRechargeTime has twelve characters.
				  pParam.put("yRechargeTime", mDate.substring(2));
				  
				  System.out.println("par====="+pParam);
				  
					// Confirm request; the handler turns the JSON reply into a map and this
					// callback reads its retdata value.
					RestClient.get(RestClient.buildUrl("clt/comm/sendHttpRequest2Wcity.msp"), pParam, 
							 new LiactionHttpJsonHandler<Map<String, String>>(
										new HttpCallback<Map<String, String>>() {
											
											LiactionCardWriteInfo _liactionCardWriteInfo = new LiactionCardWriteInfo();
											@Override
											public void onSuccess(Map<String, String> loanDetail) {
												final String retData = loanDetail.get("retdata");
											  // Any retdata without a '0' character is passed to
											  // writeCardError with code 1 as a failure.
											  if (!retData.contains("0")) {
													pPLiactionCallBackInterface.writeCardError(retData, 1);
													_liactionCardWriteInfo.setIsHasWriteOk(false);
													pPLiactionCallBackInterface.doWhenGetResult(_liactionCardWriteInfo);
												} else if(!TextUtils.isEmpty(retData)) {
													// Success needs retdata to begin with "00"; the
													// result then copies the fields of the original
													// write info and marks the write as done.
													if ("00".equals(retData.substring(0, 2))) {
														_liactionCardWriteInfo.setIdentificationCode(pPLiactionCardWriteInfo.getIdentificationCode());
														_liactionCardWriteInfo.setLiactionCardInfo(pPLiactionCardWriteInfo.getLiactionCardInfo());
														_liactionCardWriteInfo.setPhoneNum(pPLiactionCardWriteInfo.getPhoneNum());
														_liactionCardWriteInfo.setRechargeAmount(pPLiactionCardWriteInfo.getRechargeAmount());
														_liactionCardWriteInfo.setRechargeTime(pPLiactionCardWriteInfo.getRechargeTime());
														_liactionCardWriteInfo.setIsHasWriteOk(true);
														pPLiactionCallBackInterface.doWhenGetResult(_liactionCardWriteInfo);
													} else{ 
														  pPLiactionCallBackInterface.writeCardError("服务端返回写卡指令异常",-1);
														  _liactionCardWriteInfo.setIsHasWriteOk(false);
														  pPLiactionCallBackInterface.doWhenGetResult(_liactionCardWriteInfo);
													  }	
												}else{  														          
													 pPLiactionCallBackInterface.writeCardError("服务端返回写卡指令异常",-1); 
													 _liactionCardWriteInfo.setIsHasWriteOk(false);
													 pPLiactionCallBackInterface.doWhenGetResult(_liactionCardWriteInfo); 
												}
											}

											@Override
											public void onFinish() {

											}
										}, new CommonJsonHandler()));
			}
		}
		
		@SuppressWarnings("unchecked")
		private Map<String, Object> writeCard(byte[] PDATA, byte[]  AC,String payValue) {

			Map<String, Object> keyValuesMap = null;
			try {
				// Passes the twelve-digit time, as in the init step; an exception returns null,
				// which onPostExecute treats as a missing TAC.
				keyValuesMap = pCityPboc.writeCard(PDATA, AC,payValue,
						mDate.substring(2,mDate.length()));
			} catch (Exception e) {
			}
			return keyValuesMap;
		}



	}

	/**
	 * 
	 *	@Description: 针对充值操作，向服务器请求验证码
	 *	@param phone 当前充值数据登陆手机号
	 *	@param rechargeMoney 充值金额
	 *	@param imei 作为panId上送
	 *	@param pLiactionIdentificationCodeCallBackInterface  返回解析结果
	 */
	public static void getIdentificationCode(String phone ,int rechargeMoney, 
			String imei ,LiactionIdentificationCodeCallBackInterface pLiactionIdentificationCodeCallBackInterface) {
		  Map<String, String> pPPPMap=new HashMap<String, String>();
		  pPPPMap.put("mobile",phone); 
		  pPPPMap.put("rechargeMoney",rechargeMoney+""); 
		  pPPPMap.put("panId",imei); 
		  pPPPMap.put("city","合肥"); 
		  pPPPMap.put("uri","traffic/busCard_HFTVerifyCode.action");
		  pPPPMap.put("imei","123456");
		  RequestParams pRequestParams=new RequestParams(pPPPMap);
			// Sent through HttpUtil rather than RestClient, so RestClient's timeouts do not apply
			// to it.
			HttpUtil.post(RestClient.buildUrl("clt/comm/sendHttpRequest2Wcity.msp"), pRequestParams,
							new JsonHttpResponseHandler(){

								@Override
								public void onSuccess(int statusCode, Header[] headers,
										JSONObject response) {

									super.onSuccess(statusCode, headers, response);
									try {
										// The callback gets the retcode text, or "-1" when the
										// reply has no readable retcode.
										pLiactionIdentificationCodeCallBackInterface.getResult(response.getString("retcode"));
									} catch (JSONException e) {
										e.printStackTrace();
										pLiactionIdentificationCodeCallBackInterface.getResult("-1");
									}
								}	
			});
			  try {
					// Blocks the calling thread for two seconds after the request has been queued;
					// the response still arrives through the handler.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	}
	
	
	
	
	/**
	 * Sends the load request built from the init result and, when the server answers with the
	 * write values, starts WriteAsyncTask on the same tag and CityPboc.
	 */
	private  static void doLiactionRequestChongZ(Map<String, Object> pPMap,Parcelable p,CityPboc pCityPboc,LiactionCardWriteInfo pPLiactionCardWriteInfo,LiactionCallBackInterface pPLiactionCallBackInterface){
		RequestParams bean = new RequestParams();
		bean.put("cardID",pPLiactionCardWriteInfo.getLiactionCardInfo().getCardID());
		bean.put("AID",pPLiactionCardWriteInfo.getLiactionCardInfo().getCardAID());
		// The card's ATC serves as the local serial number for this request, the confirm request
		// and any reversal.
		String ySerialNumber= pPMap.get("ATC").toString();
		bean.put("serialNum",ySerialNumber); //本地产生的交易流水号，
		String day=new SimpleDateFormat("yyyyMMddHHmmss").format(pPLiactionCardWriteInfo.getRechargeTime());
		bean.put("orderTime",day );//充值时间格式：20121112165242
		
		// Runs only after requestCorrect has been called, storing this pass's serial number and
		// twelve-digit time for the next reversal.
		if(isHasRequestCorrect){
			mRequeestMap.put("serialNumber",ySerialNumber);
			mRequeestMap.put("ySerialNumber", ySerialNumber);
			mRequeestMap.put("yRechargeTime", day.substring(2));
			isHasRequestCorrect=false;
		}
		// The amount is turned into text and parsed back, so it must render as an integer or
		// NumberFormatException is thrown here.
		bean.put("rechargeMoney",""+Integer.parseInt(String.valueOf(pPLiactionCardWriteInfo.getRechargeAmount())));
		bean.put("balanceMoney",String.valueOf(pPLiactionCardWriteInfo.getLiactionCardInfo().getBalance()));
		bean.put("mobile", "13000000000");
		bean.put("imei","ffffffffffffffff"); 
		bean.put("city","合肥"); 
		bean.put("uri","traffic/busCard_HFTChargeRequest.action"); 
		bean.put("panId","9210000199000000170F"); 
		bean.put("userAccount",pPLiactionCardWriteInfo.getIdentificationCode());
		bean.put("uri", "traffic/busCard_HFTChargeRequest.action");
		bean.put("userName","13000000000");
		StringBuffer sb=new StringBuffer();
		// loanNote is the card's AC, fixed hex segments and the card's PDATA joined in this order.
		sb.append(pPMap.get("AC").toString())
		.append("11223344")
		.append("7C00")
		.append("13")
		.append(pPMap.get("PDATA").toString());
		bean.put("loanNote",sb.toString() );
		System.out.println("params=="+bean);
		
		RestClient.get(RestClient.buildUrl("clt/comm/sendHttpRequest2Wcity.msp"), bean, 
				 new LiactionHttpJsonHandler<Map<String, String>>(
							new HttpCallback<Map<String, String>>() {
								
								LiactionCardWriteInfo _liactionCardWriteInfo = new LiactionCardWriteInfo();
								@Override
								public void onSuccess(Map<String, String> loanDetail) {
									final String retData = loanDetail.get("retdata");	
								  // An empty retdata and one without any '0' both end the write
								  // with a failure; the first reports code -1, the second the text
								  // with code 1.
								  if (TextUtils.isEmpty(retData)){
									  pPLiactionCallBackInterface.writeCardError("服务端返回写卡指令异常",-1);
										_liactionCardWriteInfo.setIsHasWriteOk(false);
										pPLiactionCallBackInterface.doWhenGetResult(_liactionCardWriteInfo);
								  }else {
									  if (!retData.contains("0")) {
											pPLiactionCallBackInterface.writeCardError(retData, 1);
											_liactionCardWriteInfo.setIsHasWriteOk(false);
											pPLiactionCallBackInterface.doWhenGetResult(_liactionCardWriteInfo);																														
										}else {

											// The reply is hex text; the index of the first
											// occurrence of each tag string is halved to give a
											// byte offset, e.g. index 10 becomes byte 5.
											Iso7816.BerTLV pMACObject = Iso7816.BerTLV.read(Util.toByteArray(retData),retData.indexOf("91", 0)/2);										
											Iso7816.BerTLV pPDATAObject = Iso7816.BerTLV.read(Util.toByteArray(retData),retData.indexOf("86", 0)/2);	
											
											// The value bytes of each TLV are the inputs the card
											// write step needs.
											byte[] AC=pMACObject.v.getBytes();		
											byte[] PDATA=pPDATAObject.v.getBytes();
											Tag tag = (Tag) p;
											WriteAsyncTask pWriteAsyncTask = new WriteAsyncTask(pCityPboc, pPLiactionCallBackInterface, pPLiactionCardWriteInfo);
					  				        // Positional arguments read by
					  				        // WriteAsyncTask.doInBackground: tag, two byte arrays,
					  				        // time, serial number and amount.
					  				        pWriteAsyncTask.execute(tag,AC,PDATA,day,ySerialNumber,pPLiactionCardWriteInfo.getRechargeAmount());
										}										
									 
								}
							}

								@Override
								public void onFinish() {

								}
							}, new CommonJsonHandler()));
	}
	
	
	/**
	 * 
	 *	@Description: 写卡异常时向服务器发起冲正请求
	 *	@param pPMap
	 *	@param pPPLiactionCallBackInterface
	 */
	public static void requestCorrect(Map<String, Object> pPMap,LiactionCallBackInterface pPPLiactionCallBackInterface){
		 // Setting this makes the next doLiactionRequestChongZ fill the map's serial and time
		 // entries; the request sent below uses whatever those entries already hold.
		 isHasRequestCorrect=true;
		 pPPLiactionCallBackInterface.requestCorrect();
		  mRequeestMap.put("mobile","13000000000"); 
		  mRequeestMap.put("imei","ffffffffffffffff"); 
		  mRequeestMap.put("city","合肥"); 
		  mRequeestMap.put("uri","traffic/busCard_HFTChargeReversal.action"); 
		  mRequeestMap.put("panId","9210000199000000170F"); 
		  // Sends every entry in mRequeestMap, including serial values kept from an earlier pass.
		  RestClient.get(RestClient.buildUrl("clt/comm/sendHttpRequest2Wcity.msp"), new RequestParams(mRequeestMap), 
				  new LiactionHttpJsonHandler<Map<String, String>>(
							new HttpCallback<Map<String, String>>() {
								
								
								@Override
								public void onSuccess(Map<String, String> loanDetail) {
									final String retData = loanDetail.get("retdata");
									  // responseCorrect receives true only when retdata contains a
									  // '0' and begins with "00"; every other reply gives false.
									  if (!retData.contains("0")) {
														pPPLiactionCallBackInterface.responseCorrect(false);
													} else if(!TextUtils.isEmpty(retData)) {
														if ("00".equals(retData.substring(0, 2))) {
															pPPLiactionCallBackInterface.responseCorrect(true);
														} else{ 
															pPPLiactionCallBackInterface.responseCorrect(false);
														  }	
													}else{  														          
														pPPLiactionCallBackInterface.responseCorrect(false);
													}
								
								}

								@Override
								public void onFinish() {

								}
							}, new CommonJsonHandler()));
	}
	
	
	
	
	
	
	
	/**
	 * 接口请求服务类 
	 */
    private static class RestClient {

  	    public static final String BASE_URL = "http://203.0.113.10/";

  	    /**
  	     * One client shared by all requests in this class, so each call's timeout setting stays
  	     * until the next call changes it.
  	     */
  	    private static AsyncHttpClient client = new AsyncHttpClient();

  	    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
  	        // Twenty seconds, set on the shared client before each GET.
  	        client.setTimeout(20 * 1000);
  	        client.get(url, params, responseHandler);
  	    }

  	    /**
  	     * Copies each map entry into request parameters; a null map sends none.
  	     */
  	    public static void post(String url,Map<String,String> bylineMap ,AsyncHttpResponseHandler responseHandler) {
  	    	
  	    	RequestParams par = new RequestParams();
  	    	
  	    	 if (bylineMap != null) { 
            Iterator<Entry<String, String>> iterator = bylineMap.entrySet().iterator(); 
            while (iterator.hasNext()) { 
                    Entry<String, String> entry = iterator.next();
                    par.put(entry.getKey(), entry.getValue());
              }
  	    	 }
  	        client.setTimeout(10 * 1000);
  	        client.post(url, par, responseHandler);
  	    }

  	    /**
  	     * Joins BASE_URL, the path and each extra segment with '/', e.g. path "a.msp" with params
  	     * "x" and "y" gives BASE_URL + "a.msp/x/y".
  	     */
  	    public static String buildUrl(String path,String... params) {
  	    	StringBuffer pStringBuffer = new StringBuffer();
  	    	pStringBuffer.append(BASE_URL).append(path).append("/");
  	    	for(String param :params){
  	    		pStringBuffer.append(param).append("/");
  	    	}
  	    	// Removes the trailing '/' added after the last segment, so a call with no params ends
  	    	// with the path itself.
  	    	pStringBuffer = pStringBuffer.deleteCharAt(pStringBuffer.length() - 1);
  	        return pStringBuffer.toString();
  	    }
    }
    
    
}
