/*
 * Runs an NFC transit-card top-up flow on Android. getVerifyCode posts the phone number, amount
 * and card ID to a server and passes the parsed reply to an ICTVerifyCodeCallBack, calling
 * beforeRequest before the request and afterResponse after it. writeCardInfo takes the IsoDep tag
 * from an NFC intent, wraps it in CityPboc and hands it to a background ReaderAsyncTask. CityPboc
 * talks to the card through StdTag: it selects applications, gathers BER-TLV data into a BerHouse,
 * builds command data from the amount and verification code, and returns results as string-keyed
 * maps. RestClient holds one shared AsyncHttpClient and builds request URLs from its base URL.
 */
package com.torritro.f.library;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.torritro.f.bean.ICTRequestVerifyCodeParamsBean;
import com.torritro.f.bean.ICTRequestWriteCardParamsBean;
import com.torritro.f.bean.ICTVerifyCodeInfoBean;
import com.torritro.f.dao.ICTVerifyCodeCallBack;
import com.torritro.f.dao.ICTWriteCardInfoCallBack;
import com.torritro.f.nfc.tech.Iso7816.BerHouse;
import com.torritro.f.nfc.tech.Iso7816.BerTLV;
import com.torritro.f.nfc.tech.Iso7816.Response;
import com.torritro.f.nfc.tech.Iso7816.StdTag;
import com.torritro.f.util.Util;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈存工具类
 */
public class ICTCardUtil {
	
	/**
	 * The private constructor blocks instantiation, so callers use only the static entry points.
	 */
	private ICTCardUtil() {
	
	}
	
	
	/**
	 * <p>
	 * 	获取圈存校验信息
	 * </P>
	 * @param params
	 * @param callBack
	 */
	public static void getVerifyCode(ICTRequestVerifyCodeParamsBean params, ICTVerifyCodeCallBack callBack){
		// If callBack is null this throws before beforeRequest. If params is null, afterResponse
		// is called before the throw.
		CardUtil.getIdentificationCode(params,callBack);
	}
	
	
	private static void readCardInfo() {
		
	}
	
	
	/**
	 * <p>
	 * 	圈存申请(开始写卡)
	 * </p>
	 */
	public static void writeCardInfo(Intent intent,ICTRequestWriteCardParamsBean params,ICTWriteCardInfoCallBack callBack){
		//写卡
		CardUtil.writeCardInfo(intent,params, callBack);
	}



	/**
	 * <p>
	 * 	补正请求
	 * </p>
	 */
	private static void requestCorrect() {
		
	}

	
	/**
	 * Holds the request-building and card-writing logic behind the public static wrappers, plus
	 * the static fields that name the result entries.
	 */
	private static class CardUtil{
		
		/**
		 * 圈存信息:验证码
		 */
		public static String CARDACT="ACT";
		
		/**
		 * 圈存信息:MAC2或MAC
		 */
		public static String cardAC="";
		
		/**
		 * 圈存信息:PDATA
		 */
		public static String cardPDATA="PDATA";
		/**
		 * <p>
		 *  获取圈存校验信息
		 * </P>
		 * @param params
		 */
		public static void getIdentificationCode(ICTRequestVerifyCodeParamsBean params, final ICTVerifyCodeCallBack callBack){
			 
			// The callback is checked first because every later path, error paths included, calls
			// it.
			if(callBack==null){
				throw new RuntimeException("ICTVerifyCodeCallBack 不能为空");
			}
			//1.圈存方法之前调用
			callBack.beforeRequest();
			
			// beforeRequest has already run, so afterResponse is called before throwing to keep
			// the two calls paired.
			if(params==null){
				//圈存方法之后调用
				callBack.afterResponse();
				throw new RuntimeException("ICTRequestVerifyCodeParamsBean 不能为空");
			}else{
				Map<String, String> reqParams= new HashMap<String, String>();
				
				// Any exception from the bean getters is rethrown as a RuntimeException carrying
				// only its message, after afterResponse has run.
				try {
					reqParams.put("mobile", params.getPhoneNo());
					reqParams.put("rechargeMoney", ""+params.getRechargeMoney());
					reqParams.put("", params.getCardID());
					
				} catch (Exception e) {
					//圈存方法之后调用
					callBack.afterResponse();
					throw new RuntimeException(e.getMessage());
				}
				reqParams.put("city", "");
				// The POST goes to one fixed path, and this entry carries the action name as an
				// ordinary form field next to the others.
				reqParams.put("uri", "traffic/busCard_HFTVerifyCode.action");
				reqParams.put("imei", "123456");
				
				 // Each map entry becomes one form field of the POST body.
				 final RequestParams requestParams = new RequestParams(reqParams);
				 // The request is asynchronous, so getIdentificationCode returns before any
				 // callback fires. buildUrl with no extra values gives BASE_URL plus the path with
				 // no trailing slash.
				 HttpUtil.post(RestClient.buildUrl("clt/comm/sendHttpRequest2Wcity.msp"),
						 requestParams, new JsonHttpResponseHandler() {
							// A result bean for each request. onStart creates it before onSuccess
							// can fill it.
							ICTVerifyCodeInfoBean _ictVerifyCodeInfoBean;
							@Override
							public void onStart() {
								super.onStart();
								_ictVerifyCodeInfoBean=new ICTVerifyCodeInfoBean();
							}
				    		@Override
				    		public void onSuccess(int statusCode, Header[] headers,
				    				JSONObject response) {
				    			super.onSuccess(statusCode, headers, response);
				    			
				    			try {
									// A retcode of "0" marks success and the code is read from
									// "retdata". Any other value marks the bean invalid and copies
									// "retmsg". A missing key throws JSONException and goes to the
									// catch below.
									if("0".equals(response.getString("retcode"))){
										//判定是否校验通过
										_ictVerifyCodeInfoBean.setIsHaveValidInfo(true);
										
										//获取验证码
										_ictVerifyCodeInfoBean.setVerifyCode(response.getString("retdata"));
									}else{
										//表示获取校验信息请求失败
										_ictVerifyCodeInfoBean.setIsHaveValidInfo(false);
										_ictVerifyCodeInfoBean.setErrorInfo(response.getString("retmsg"));
										
									}
									// The result is delivered first and afterResponse second, so a
									// caller can treat afterResponse as the end of the request.
									callBack.getVerifyCode(_ictVerifyCodeInfoBean);
									//圈存方法之后调用
									callBack.afterResponse();
								} catch (JSONException e) {
									//JSON 解析错误
				    				_ictVerifyCodeInfoBean=new ICTVerifyCodeInfoBean();
									// A fresh bean replaces any half-filled one, so no flag set
									// before the parse error reaches the caller.
									_ictVerifyCodeInfoBean.setIsHaveValidInfo(false);
									_ictVerifyCodeInfoBean.setErrorInfo("");
									callBack.getVerifyCode(_ictVerifyCodeInfoBean);
									//圈存方法之后调用
									callBack.afterResponse();
								}
				    		}
				    		
				    		
				    		@Override
				    		public void onFailure(Throwable e, JSONObject errorResponse) {
				    			super.onFailure(e, errorResponse);
				    			//网络错误
				    			_ictVerifyCodeInfoBean=new ICTVerifyCodeInfoBean();
								_ictVerifyCodeInfoBean.setIsHaveValidInfo(false);
								_ictVerifyCodeInfoBean.setErrorInfo("");
								callBack.getVerifyCode(_ictVerifyCodeInfoBean);
								//圈存方法之后调用
								callBack.afterResponse();
				    		}
						});
			}
		}

		/**
		 * <p>
		 *  开始写卡
		 * </p>
		 * @param intent
		 * @param params
		 * @param callBack
		 */
		public static void writeCardInfo(final Intent intent,ICTRequestWriteCardParamsBean params,final ICTWriteCardInfoCallBack callBack){
			if(intent==null){
				new RuntimeException("");;
			}
			// IsoDep.get returns null for tags that do not support ISO-DEP, so mIsoDep can be null
			// here.
			Parcelable parcelable = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			
			Tag tag=(Tag) parcelable;
	        IsoDep mIsoDep = IsoDep.get(tag);
	        
	        if (parcelable == null || mIsoDep == null) {
	        	new RuntimeException("请检查手机是否支持NFC功能");
			}
	
			if(params==null){
				new RuntimeException("ICTRequestWriteCardParamsBean 不能为空");
			}
			
			if(callBack==null){
				new RuntimeException("ICTWriteCardInfoCallBack 不能为空");
			}
			
			//1.圈存方法之前调用
			callBack.beforeRequest();
			
			Map<String, String> reqParams= new HashMap<String, String>();
			
			// If a getter fails, afterResponse runs before the rethrow, matching the beforeRequest
			// call above.
			try {
				reqParams.put("mobile", params.getPhoneNo());
				reqParams.put("", params.getCardID());
			} catch (Exception e) {
				//圈存方法之后调用
				callBack.afterResponse();
				throw new RuntimeException(e.getMessage());
			}
			reqParams.put("imei", "ffffffffffffffff");
			reqParams.put("city", "");
			reqParams.put("uri", "traffic/busCard_HFTChargeReversal.action");
			 // Building CityPboc does not connect to the card. init_write is where tag.connect
			 // happens.
			 CityPboc cyt=new CityPboc(mIsoDep);
					
			// Card I/O is blocking, so it runs on the AsyncTask background thread. The tag is the
			// single execute argument and arrives in doInBackground as params[0].
			ReaderAsyncTask readerAsyncTask=new ReaderAsyncTask(params, callBack, cyt, parcelable);
			readerAsyncTask.execute(new Tag[]{tag});
		
		}
		
		
		/**
		 * <p>
		 *  读卡任务
		 * </p>
		 */
		private static class ReaderAsyncTask extends AsyncTask<Tag, Void, Map<String, Object>>{
			/**
			 * The constructor arguments are kept in fields so that both the background step and
			 * onPostExecute can reach them.
			 */
			Parcelable _parcelable;
			ICTRequestWriteCardParamsBean _params;
			ICTWriteCardInfoCallBack _callBack;
			CityPboc _cyt;
			public ReaderAsyncTask(ICTRequestWriteCardParamsBean params,ICTWriteCardInfoCallBack callBack,CityPboc cyt,Parcelable parcelable) {
				_params=params;
				_callBack=callBack;
				_cyt=cyt;
				_parcelable=parcelable;
			}
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				if(result!=null && !result.containsKey("")){
					
				}
			}
			
			@Override
			protected Map<String, Object> doInBackground(Tag... params) {
				// Only the first tag is used. An empty argument array would throw
				// ArrayIndexOutOfBoundsException here.
				return readCard(params[0]);
			}
			
			
			/**
			 * 
			 *  读卡
			 *
			 * @param tag
			 */
			private Map<String, Object> readCard(Tag tag) {
				
				try {
					Date dNow = new Date( );
			        SimpleDateFormat ft = new SimpleDateFormat ("");
			        String dateTime = ft.format(dNow);
			        
				} catch (Exception e) {
				}
				return null;
			}
		}
	}
	
	
	/**
	 * Wraps one card connection (StdTag) and keeps the TLVs from the first select in topTLVs. For
	 * a load, call init_write first and then writeCard on the same instance. writeCard closes the
	 * tag only when its second command succeeds.
	 */
	private static  class CityPboc{
		public StdTag tag;
		/**
		 * resetTag adds to this collection on each successful call, and nothing here clears it.
		 */
		private final BerHouse topTLVs = new BerHouse();
		
		protected static final byte[] PIN = new byte[] { -120, -120, -120 };

		protected static final byte DLK1   = 0x01;		
		protected static final byte DLK2   = 0x02;
		protected static final byte TRANS_CSU  =(byte) 0x06;
		protected static final byte TRANS_CSU_CPX  =(byte) 0x09;

		protected static final byte[] DFI_MF      = new byte[] {0x3F, 0x00};
		protected static final byte[] DFI_EP      = new byte[] {0x10, 0x01};

		protected static final byte[] DFN_PPSE = new byte[]{};
		protected static final byte[] DFN_PXX  = new byte[]{(byte)0x50};
		
		protected static int SFI_LOG = 0x18;
		

		/**
		 * This array is empty, so collectTLVFromGlobalTags sends no GET DATA commands.
		 */
		protected static final short[] TAG_GLOBAL = new short[]{
		};
		/**
		 * The tag field stays null with this constructor. Only the static readCard uses it, and
		 * that method passes its own StdTag to each call.
		 */
		public CityPboc() {

		}
		public CityPboc(IsoDep isoDep) {
			tag = new StdTag(isoDep);
		}
		
		/**
		 * Connects, runs resetTag, reads through the instance readCard, then closes. If resetTag
		 * fails, the returned map is empty.
		 */
		public static Map<String, Object> readCard(IsoDep isoDep) throws InstantiationException, IllegalAccessException, IOException{
			
			StdTag tag = new StdTag(isoDep);
			tag.connect(); 
			Map<String, Object> result=new HashMap<String, Object>();
			
			
			CityPboc cp=new CityPboc();
			if (!cp.resetTag(tag)) {
			} 
			else{
				result= cp.readCard(tag);
			}
			tag.close();
			return result;
		}
		
		
		/**
		 * Selects by name with DFN_PPSE. A non-OK status returns false and leaves topTLVs
		 * unchanged. Otherwise every primitive TLV in the reply is added.
		 */
		protected boolean resetTag (StdTag tag) throws IOException {
			Response rsp = tag.selectByName(DFN_PPSE);
			if(!rsp.isOkey())
				return false;

			BerTLV.extractPrimitives(topTLVs, rsp);

			return true;
		}
		
				
		/**
		 * Returns an empty id. selectMainApplication therefore selects by name, because only a
		 * 2-byte id, shaped like DFI_MF or DFI_EP, goes through selectByID.
		 */
		protected byte[] getMainApplicationId () {
			return new byte[]{};
		}
		protected boolean selectMainApplication (StdTag tag) throws IOException {
			byte[] aid = getMainApplicationId();
			Response rsp = aid.length == 2 ? tag.selectByID(aid) : tag.selectByName(aid);
			return rsp.isOkey();
		}
		
		
		
		/**
		 * A non-OK select returns an empty map. Otherwise the FCI, any global tags and the record
		 * TLVs are gathered into one BerHouse before parseInfo reads it.
		 */
		protected Map<String,Object> readCard (StdTag tag) throws IOException {
			
			HashMap<String,Object> result = new HashMap<String,Object>();
			
			Response rsp = tag.selectByName(getMainApplicationId());
			
			if (!rsp.isOkey())
				return result;
			
			BerHouse berHouse = new BerHouse();
			
			BerTLV.extractPrimitives(berHouse, rsp);
			
			collectTLVFromGlobalTags(tag, berHouse);
			collectTLVFromRecords(tag, berHouse);
			
			buildPDOL(berHouse);
		
			parseInfo(result, berHouse);
			return result;
		}

		/**
		 *  从交易记录中提取 TLV
		 */
		private void collectTLVFromRecords(StdTag tag, BerHouse berHouse) throws IOException 
		{
			// For SFIs 1 to 10, record 1 is read first. Each OK response's TLVs are extracted just
			// before the next record is read, and the inner loop stops at the first non-OK status
			// or after the read of record 10.
			for(int i=1; i<=10; ++i) {
				Response rsp = tag.readRecord(i, 1);
				for(int j = 2; rsp.isOkey() && j<=10; ++j) {
					BerTLV.extractPrimitives(berHouse, rsp);
					rsp = tag.readRecord(i, j);
				}
			}

			// If the card gives a 2-byte entry under tag 0x9F4D, its first value byte is taken as
			// the SFI to scan. For example, value 0B 0A sets sfi and tsfi to 11, so only SFI 11 is
			// read.
			BerTLV tlv = berHouse.findFirst((short)0x9F4D);
			
			// Without that entry, SFIs 11 through 31 are tried in turn.
			int sfi=11;
			int tsfi=31;
			
			// 卡片给出日志文件时只读该文件
			if(tlv!=null && tlv.length() == 2) {
				tsfi=tlv.v.getBytes()[0] & 0xFF;		
				sfi=tsfi;
			}

			for (; sfi <= tsfi; ++sfi) {
				Response rsp = tag.readRecord(sfi, 1);
				// oldEpActed records whether record 1 of this SFI was OK. The scan stops after the
				// first SFI that answers. Its raw responses are stored whole under 0xDFFF instead
				// of being parsed.
				boolean oldEpActed = rsp.isOkey();
				for (int j = 2; rsp.isOkey() && j <= 10; ++j) {
					berHouse.add((short) 0xDFFF, rsp);
					rsp = tag.readRecord(sfi, j);
				}

				if (oldEpActed)
					break;
			}

		}
		
		/**
		 *  解析基本数据
		 */
		private void parseInfo(Map<String, Object> result, BerHouse berHouse)
		{
			// 基本信息的解析
			String cardNo = parseString(berHouse, (short) 0x5A);
			
			// The card number is tag 0x5A rendered as hex text, not decoded. It is added only when
			// present, while the balance from 0x9F79 is put even when it is null.
			if(cardNo != null)
				result.put("FLAG_CARD_ID", cardNo); // 卡号
			
			result.put("FLAG_CARD_BANCLE", parseIntegerBCD(berHouse, (short)0x9F79)); // 余额
			
			String aid = parseString(berHouse, (short)0x84);
			
			if(aid != null)
				result.put("FLAG_CARD_AID", aid);
		}
		
		
		/**
		 * 解析交易记录
		 * 
		 * @param tmpRecList
		 * @param rcttlDolList
		 * @return
		 */
		private String parseLog(ArrayList<BerTLV> tmpRecList, byte[] rcttlDolList)
		{
			// tmpRecList gives the tag and length of each field laid out in rcttlDolList. offset
			// adds up the lengths to find each value. For example, entries 9A(3), 9F21(3) and
			// 9F02(6) read the date from bytes 0–2, the time from bytes 3–5 and the amount from
			// bytes 6–11.
			int type = -1;
			int offset = 0, amount = 0, time = -1, date = -1, length;
			
			char symbol; 
			
			
			try {

				for (BerTLV tmpTLV : tmpRecList) {
					
					length = tmpTLV.length();
					
					switch (tmpTLV.t.toInt()) {
					case 0x9A:
						date = Util.BCDtoInt(rcttlDolList, offset, length); // 日期
						break;
					case 0x9C:
						type = Util.BCDtoInt(rcttlDolList, offset, length); // 交易类型
						break;
					case 0x9F02:
						amount = Util.BCDtoInt(rcttlDolList, offset, length); // 金额
						break;
					case 0x9F21:
						time = Util.BCDtoInt(rcttlDolList, offset, length); // 时间
						break;
					default:
						break;
					}
					offset += length;
				}
				
				// A record with no amount, or a non-positive one, gives null.
				if (amount <= 0)
					return null;
				
				Util.showTestLog("type = " + type);
				
				// The listed type codes are treated as spending ('-'). Any other value, including
				// the initial -1, counts as income ('+').
				switch(type)
				{
				case 0x00:
				case 0x01:
				case 0x08:
				case 0x09:
				case 0x14:
				case 0x28:
					symbol = '-'; // 支出
					break;
				default :
					symbol = '+'; // 收入
					break;
				}
				
				// 添加交易日志
				return "" + String.format("",
						date <= 0 ? "****.**.**"
								: String.format("", date / 10000 % 100, date / 100 % 100, date % 100),
						time <= 0 ? "**:**"
								: String.format("", time / 10000 % 100, time / 100 % 100),
						symbol, amount / 100.0f);
			} catch (Exception ex) {
				// Any exception, such as an offset past the end of rcttlDolList, gives null.
				return null;
			}
		}

		/**
		 *  解析与数据
		 * 
		 * @param berHouse
		 * @param dataId
		 * @return
		 */
		private static String parseString(BerHouse berHouse, short dataId)
		{
			// findFirst can miss, in which case data is null and the method returns null instead
			// of text.
			byte[] data = BerTLV.getValue(berHouse.findFirst(dataId));
			return data != null ? Util.toHexString(data) : null;
		}
		
		/**
		 * The value is read as BCD and divided by 100, so BCD 000000001250 gives 1250 and then
		 * 12.5.
		 */
		private static Float parseAmount(BerHouse berHouse, short dataId)
		{
			Integer result = parseIntegerBCD(berHouse, dataId);
			if(result != null)
				return (float)result / 100.0f;
			return null;
		}

		
		/**
		 * Reads the value as a binary integer through Util.toInt, unlike parseIntegerBCD, which
		 * decodes BCD digits.
		 */
		private static Integer parseInteger(BerHouse berHouse, short dataId)
		{
			byte[] data = BerTLV.getValue(berHouse.findFirst(dataId));
			return data != null ? Util.toInt(data) : null;
		}

		private static Integer parseIntegerBCD(BerHouse berHouse, short dataId)
		{
			byte[] data = BerTLV.getValue(berHouse.findFirst(dataId));
			return data != null ? Util.BCDtoInt(data) : null;
		}


		/**
		 *  收集全局TLV
		 * 
		 * @param tag
		 * @param berHouse
		 * @throws IOException
		 */
		private static void collectTLVFromGlobalTags(StdTag tag, BerHouse berHouse) throws IOException
		{
			// Sends one GET DATA for each tag and keeps only the OK replies. Each reply is read as
			// a single TLV.
			for (short gt : TAG_GLOBAL) 
			{
				Response rsp = tag.getData(gt);
				if (rsp.isOkey()) {
					berHouse.add(BerTLV.read(rsp));
				}
			}
		}

		/**
		 * Copies at most length bytes of ds, then pads with zeros up to length. With length 4 and
		 * ds {01,56} the result is 01 56 00 00. Extra ds bytes are dropped, and with no ds the
		 * whole field is zeros.
		 */
		private static void buildPDO(ByteBuffer bb, int length, byte...ds)
		{
			for(int i=0, j=Math.min(ds != null ? ds.length : 0, length); i < j; ++i)
				bb.put(ds[i]);
			// 不足 length 的部分补 0
			for(int i=Math.min(ds != null ? ds.length : 0, length); i<length; ++i)
				bb.put((byte)0);
		}

		/**
		 * Connects, selects, sends the processing-options command and reads the files listed in
		 * the AFL. It then sends the first GAC and returns ATC, ARPC, PDATA and the card info in
		 * one map. If resetTag fails, the map holds only falg_date. If the application select
		 * fails, null is returned.
		 */
		public Map<String, Object> init_write(String rechargeMoney,
				String identification_code) throws InstantiationException,
				IllegalAccessException, IOException {
			
			Map<String,Object> map=new HashMap<String, Object>();
			map.put("falg_date", identification_code);
			// A non-numeric amount throws NumberFormatException before the card is touched.
			int setAmoun=Integer.parseInt(rechargeMoney);
			
			tag.connect(); 
			
			if (!resetTag(tag)) {
			}
			else{
				
	
				
				/**
				 * 读数据
				 */
				Response rsp = tag.selectByName(getMainApplicationId());
				
				if (!rsp.isOkey())
					// 选择DF 失败
					map = null;
				else {
			
						
					// The buffer is zero-filled when allocated, and pdol takes the whole 34-byte
					// backing array whatever the position is. The same holds for bb2's 52 bytes.
					ByteBuffer bb = ByteBuffer.allocate(34);
						bb.put(new byte[] {});
						bb.put(Util.getHexByte12(setAmoun));
						bb.put(new byte[] {});
						// substring(0,6) and the later substring(6,12) need at least 12 characters
						// in identification_code, or StringIndexOutOfBoundsException is thrown.
						bb.put(Util.toByteArray(identification_code.substring(0,6)));
						bb.put(new byte[] {});
				
					byte[] pdol = bb.array();
					
					
					ByteBuffer bb2 = ByteBuffer.allocate(52);
					bb2.put(Util.getHexByte12(setAmoun));
					bb2.put( new byte[] {});
					bb2.put( Util.toByteArray(identification_code.substring(0,6)));
					bb2.put( new byte[] {});
					bb2.put( Util.toByteArray(identification_code.substring(6,12)));
					bb2.put( new byte[] {});
				
			
				
				
				final BerHouse berHouse = new BerHouse();
				BerTLV.extractPrimitives(berHouse, rsp);

				collectTLVFromGlobalTags(tag, berHouse);

				
				rsp = tag.getProcessingOptions(pdol);
				
				
				if (rsp.isOkey()) {
					// The response is treated as hex text. It drops the first 8 characters and the
					// last 4, the 2-byte status word. Each AFL entry is 4 bytes, or 8 hex
					// characters, so 16 characters mean 2 entries.
					String AFL= rsp.toString().substring(8, rsp.toString().length()-4);//得到文件的AFL内容进行下一步的操作
					int length=AFL.length()/8;//根据AFL的偏移量判断读取文件的个数
					int sfi_num=1;
					int num_log;
					String str;
					while(sfi_num<= length){//循环读取文件
						rsp = tag.readRecord(sfi_num, 1);
						str=AFL.substring((sfi_num-1)*8,sfi_num*8);//得到每个文件的SFI标示的AFL内容
						// Characters 4–5 of an entry give the last record number, so "08010300"
						// reads records 1 to 3. The entry's position in the list is used as the
						// SFI.
						num_log=Integer.valueOf(str.substring(4, 6), 16);//得到每个文件结束记录的偏移量
						int num_log2=2;
						while (rsp.isOkey() && num_log2<=num_log) {
							BerTLV.extractPrimitives(berHouse, rsp);
							rsp = tag.readRecord(sfi_num, num_log2);
							num_log2++;
						}
						sfi_num++;
					}
				}
			

				// Reads the reply as hex text: characters 6–9 are the ATC, 10–25 the ARPC, and the
				// rest up to the status word is PDATA.
				rsp = tag.gac1(bb2.array());
				BerTLV.extractPrimitives(berHouse, rsp);
				String PDATA,arpc,atc;
				if(rsp.isOkey()){
					String data=rsp.toString();
					atc=data.substring(6, 10);
					arpc=data.substring(10,26);
					PDATA=data.substring(26, data.length()-4);
					map.put("", arpc);
					map.put("", atc);
					map.put("PDATA", PDATA);
				}
				// Adds the card number, balance and AID to the same map as the GAC fields.
				parseInfo(map, berHouse);
			}
			}
			return map;
		}
		
		
		/**
		 * 写卡
		 * @param arpc
		 * @param mac2
		 * @param rechargeMoney
		 * @param identification_code
		 * @return
		 * @throws InstantiationException
		 * @throws IllegalAccessException
		 * @throws IOException
		 */
		public Map<String, Object> writeCard(byte[] arpc,byte[] mac2,String rechargeMoney,String identification_code) throws InstantiationException, IllegalAccessException, IOException {
			
			Map<String,Object> map=new HashMap<String, Object>();
			int setAmoun=Integer.parseInt(rechargeMoney);
			//打包外部认证指令
			ByteBuffer bb3 = ByteBuffer.allocate(5+arpc.length);
			bb3.put(new byte[] {});
			bb3.put(arpc);
			String length=Util.toHexString(bb3.array());
			Response rsp = new Response(tag.transceive(bb3.array()));
			/*****外部认证指令结束*****/
			if (rsp.isOkey()) {
				
				// mac2 is sent to the card unchanged as a complete command. The GAC step runs only
				// if both this command and the one before it returned OK.
				Response rsp2= new Response(tag.transceive(mac2));
				/*****打包写记录指令结束*****/
				if(rsp2.isOkey()){
					
					
					//打包GAC指令
					ByteBuffer bb4 = ByteBuffer.allocate(34);
						// The first two bytes 0x30 0x30 are the ASCII characters "00". The amount
						// and the 12-character code follow.
						bb4.put(new byte[] { (byte) 0x30, 0x30 });
						bb4.put(Util.getHexByte12(setAmoun));
						bb4.put(new byte[] {});
						bb4.put(Util.toByteArray(identification_code.substring(0,6)));
						bb4.put(new byte[] {});
						bb4.put(Util.toByteArray(identification_code.substring(6,12)));
					 rsp = tag.gac2(bb4.array());
					
					/**
					 * 解析返回结果
					 */
					if (rsp.isOkey()) {
						map.put("", rsp.toString().substring(6, 10));
						// On success returnCode is "9000". Otherwise it holds the whole response
						// text, so callers can tell the outcomes apart.
						map.put("returnCode", "9000");
					} else {
						map.put("returnCode", rsp.toString());
					}
					parseTAC(map, rsp);
					
					tag.close();
				}
				
			}
				
			return map;
		}

		
		/**
		 * Only an OK response of at least 16 bytes adds MAC1, as the first 16 bytes in hex. A
		 * shorter one leaves the map unchanged.
		 */
		protected void parseLoadInfo(Map<String, Object> result, Response rsp)
		{
			if (rsp.isOkey() && rsp.size() >= 16) // 长度的问题
			{
				byte[] data = rsp.getBytes();
				result.put("MAC1", Util.toHexString(data, 0, 16));
				Log.d("recharge", "MAC1=" + Util.toHexString(data, 0, 16));
			}
		}
		/**
		 * Copies the first 4 bytes of an OK response of at least 4 bytes.
		 */
		protected void parseTAC(Map<String, Object> result, Response rsp)
		{
			if (rsp.isOkey() && rsp.size() >= 4) // 长度的问题
			{
				byte[] data = rsp.getBytes();
				result.put("", Util.toHexString(data, 0, 4));
				Log.d("recharge", ""+ Util.toHexString(data, 0, 4));
			}
		}
		/**
		 * Reads the data-object list under 0x9F38 and writes 80 A8 00 00 followed by one filled
		 * field per listed tag. An unlisted tag, or a buffer overflow, goes to the catch.
		 */
		private static byte[] buildPDOL (BerHouse berHouse) 
		{
			byte[] proFIDynamicFileContenet = BerTLV.getValue(berHouse.findFirst((short)0x9f38));
			if (proFIDynamicFileContenet == null)
				proFIDynamicFileContenet = new byte[0];
			ByteBuffer bb = ByteBuffer.allocate(8+proFIDynamicFileContenet.length); 
			bb.put((byte)0x80).put((byte)0xA8).put((byte)0x00).put((byte)0x00);
			try {
				for (BerTLV tlv : BerTLV.extractOptionList(proFIDynamicFileContenet)) 
				{
					int tag=tlv.t.toInt();
					int j = tlv.l.toInt();
					switch(tag)
					{
					case 0x95:
						buildPDO(bb,j);
						break;
					case 0x9A: // 交易日期
						buildPDO(bb,j);
						break;
					case 0x9C:
						buildPDO(bb,j);
						break;
					case 0x5F2A: // 0x01 0x56
						buildPDO(bb, j, (byte)0x01, (byte)0x56);
						break;
					case 0x9F02: // 交易金额 
						buildPDO(bb,j); 
						break;
					case 0x9F03: // 其他金额
						buildPDO(bb,j); 
						break;
					case 0x9F1A:   //  ---> 0156
						buildPDO(bb, j, (byte)0x01, (byte)0x56);
						break;
					case 0x9F37:
						// Listed tags without fixed bytes are zero-filled to their stated length.
						buildPDO(bb, j, (byte)0x11, (byte)0x22, (byte)0x33, (byte)0x44);
						break;
					case 0x9F66:
						buildPDO(bb, j, (byte)0x50);
						break;
					case 0xDF60:
						buildPDO(bb, j, (byte)0x00);
						break;   	
					default: // 
				       	throw new IllegalArgumentException();
					}
				}
				
				// Index 1 gets the number of bytes after the first two. For example, 4 header
				// bytes plus 6 data bytes give position 10, so 8 is stored.
				bb.put(1, (byte)(bb.position() - 2));
			} 
			catch (Exception e) 
			{
				// On any failure only the first two bytes, 80 A8, are returned.
				bb.position(2);
			}
			
			return Arrays.copyOfRange(bb.array(), 0, bb.position());
		}
		
		
	}
	
	/**
	 * The AsyncHttpClient is one static instance shared by every request, so a timeout set in one
	 * call also applies to later calls until it is changed.
	 */
	private static class RestClient {
		public final static String BASE_URL = "http://203.0.113.10/";

		private static AsyncHttpClient client = new AsyncHttpClient();

		public static void get(String url, RequestParams params,
				AsyncHttpResponseHandler responseHandler) {
			// get sets a 20-second timeout and post a 10-second one, each just before its own
			// request.
			client.setTimeout(20000);
			client.get(url, params, responseHandler);
		}

		public static void post(String url, Map<String, String> params,
				AsyncHttpResponseHandler responseHandler) {
			RequestParams requestParams = new RequestParams();
			// A null map sends an empty form. Otherwise each entry is copied as one field.
			if (params != null) {
				Set<Entry<String, String>> entrys = params.entrySet();
				for (Entry<String, String> entry : entrys) {
					requestParams.put(entry.getKey(), entry.getValue());
				}
			}
			client.setTimeout(10000);
			client.post(url, requestParams, responseHandler);
		}

		/**
		 * Adds the path and each value, each followed by "/", then trims the last slash.
		 * buildUrl("a", "b") gives BASE_URL + "a/b".
		 */
		public static String buildUrl(String path, String... values) {
			StringBuffer sb = new StringBuffer(BASE_URL);
			sb.append(path).append("/");
			for (String s : values) {
				sb.append(s).append("/");
			}
			return sb.substring(0, sb.length() - 1);
		}
	}
}
