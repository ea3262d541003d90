/*
 * Wraps the online hospital-appointment service. It lists hospitals, departments and doctors page
 * by page, checks schedules and remaining numbers, fetches the registration form and places an
 * order. It also manages the patient list, reads portal content and orders add-on services. Each
 * method fills a map with the server's field names and posts it to a path under the inherited
 * baseUrl through HttpHelper.post, which checks connectivity, adds the shared device and login
 * fields and calls back. Unlike the other API classes here, these methods do no connectivity check
 * of their own. The only local work is finding the device's IPv4 address for the order request,
 * through getLocalIp and intToIp.
 */
package com.calnolor.wirelesscityahyd.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * 网上预约挂号接口
 * 
 */
public class HospitalApi extends BaseApi {

	/**
	 * Shared instance, created on the first getInstance call and kept for the rest of the process.
	 */
	private static HospitalApi instance = null;

	/**
	 * 返回实例对象
	 */
	public static HospitalApi getInstance(Context context) {

		// The first caller's context is passed to the superclass as given, not converted to the
		// application context, and contexts from later calls are ignored.
		if (instance == null) {
			instance = new HospitalApi(context);
		}

		return instance;
	}

	/**
	 * 私有构造函数
	 * 
	 * @param context
	 */
	private HospitalApi(Context context) {
		super(context);
	}

	/**
	 * 获取本地ip地址
	 */
	public static String getLocalIp(Context context) {
		// Returns the first non-loopback IPv4 address on a mobile connection, or the Wi-Fi address
		// on Wi-Fi. With no connected network, another network type, a SocketException or no
		// matching address, the result is the empty string.
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		String ip = "";
		if (info != null && info.isConnected()) {
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {// 当前使用2G/3G/4G网络
				try {
					// Every network interface is scanned in enumeration order and the first IPv4,
					// non-loopback address found is returned at once; IPv6 addresses are skipped.
					Enumeration<NetworkInterface> en = null;
					en = NetworkInterface.getNetworkInterfaces();
					while (en.hasMoreElements()) {
						NetworkInterface networkInterface = en.nextElement();
						Enumeration<InetAddress> enumIpAddress = networkInterface
								.getInetAddresses();
						while (enumIpAddress.hasMoreElements()) {
							InetAddress netAddress = enumIpAddress
									.nextElement();
							if (!netAddress.isLoopbackAddress()
									&& netAddress instanceof Inet4Address) {
								ip = netAddress.getHostAddress();
								return ip;
							}
						}
					}
				} catch (SocketException e) {
					e.printStackTrace();
				}
			} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {// 当前使用无线网络
				// The Wi-Fi address arrives as a packed int from WifiInfo and is turned into
				// dotted text by intToIp.
				WifiManager wifiManager = (WifiManager) context
						.getApplicationContext().getSystemService(
								Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				ip = intToIp(wifiInfo.getIpAddress());// 得到IPV4地址
				return ip;
			}
		}
		return ip;
	}

	/**
	 * 将得到的int类型的IP转换为String类型
	 * 
	 * @param ip
	 */
	public static String intToIp(int ip) {
		// The lowest byte is printed first and the highest last, so 0x0100A8C0 gives 192.168.0.1.
		// Each mask after a shift keeps one byte and drops the sign bits that >> copies in when
		// the top octet is above 127.
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "."
				+ ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
	}

	/**
	 * 获取医院列表
	 * 
	 * @param province
	 * @param city
	 * @param pageIndex
	 * @param pageSize
	 * @param appointKey
	 * @param callback
	 */
	public void getHospitalList(String province, String city, int pageIndex,
			int pageSize, String appointKey, ApiCallback callback) {
		// Page index and size are sent as decimal text. A null appointKey becomes the text "null"
		// through String.valueOf, while null province or city values are put into the map as null.
		Map<String, String> params = new HashMap<String, String>();
		params.put("hospital.provinceCode", province);
		params.put("hospital.cityCode", city);
		params.put("hospital.pageIndex", String.valueOf(pageIndex));
		params.put("hospital.pageSize", String.valueOf(pageSize));
		params.put("hospital.hosNameLike", String.valueOf(appointKey));
		// Fixed filter value sent with every hospital list request and also by getDepartmentList;
		// the caller cannot change it.
		params.put("hospital.state", "2");
		HttpHelper.post(baseUrl + "/clt/hospital_getHospitalList.msp", params,
				callback);
	}

	/**
	 * 医院科室列表接口
	 * 
	 * @param hospitalId
	 * @param pageIndex
	 * @param pageSize
	 * @param callback
	 */
	public void getDepartmentList(String hospitalId, int pageIndex,
			int pageSize, ApiCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("hospital.hospitalId", hospitalId);
		params.put("hospital.pageIndex", String.valueOf(pageIndex));
		params.put("hospital.pageSize", String.valueOf(pageSize));
		params.put("hospital.state", "2");
		HttpHelper.post(baseUrl + "/clt/hospital_getHosDeptList.msp", params,
				callback);
	}

	/**
	 * 获取科室医生列表
	 * 
	 * @param hosDeptId
	 * @param pageIndex
	 * @param pageSize
	 * @param callback
	 */
	public void getDoctorList(String hosDeptId, int pageIndex, int pageSize,
			ApiCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("hospital.hosDeptId", hosDeptId);
		params.put("hospital.pageIndex", String.valueOf(pageIndex));
		params.put("hospital.pageSize", String.valueOf(pageSize));
		// Fixed value sent with every doctor list request, not chosen by the caller.
		params.put("hospital.doctorService_gh", "2");
		HttpHelper.post(baseUrl + "/clt/hospital_getDoctorList.msp", params,
				callback);
	}

	/**
	 * 本周挂号安排查询
	 *
	 * @param hospitalId
	 * @param hosDeptId
	 * @param doctorSn
	 * @param registerDate
	 * @param pageIndex
	 * @param pageSize
	 * @param callback
	 */
	public void getArrangeWater(String hospitalId, String hosDeptId,
			String doctorSn, String registerDate, int pageIndex, int pageSize,
			ApiCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("hospital.hospitalId", hospitalId);
		params.put("hospital.hosDeptId", hosDeptId);
		params.put("hospital.doctorSn", doctorSn);
		params.put("hospital.registerDate", registerDate);
		params.put("hospital.pageIndex", String.valueOf(pageIndex));
		params.put("hospital.pageSize", String.valueOf(pageSize));
		HttpHelper.post(baseUrl + "/clt/hospital_ghtArrangeWater.msp", params,
				callback);
	}

	/**
	 * 余号查询
	 *
	 * @param arrangeID
	 * @param callback
	 */
	public void queryNumbers(String arrangeID, ApiCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("hospital.arrangeID", arrangeID);
		HttpHelper.post(baseUrl + "/clt/hospital_queryNumbers.msp", params,
				callback);
	}

	/**
	 * 科室医生号源信息查询
	 * 
	 * @param hospitalId
	 * @param hosDeptId
	 * @param registerDate
	 * @param callback
	 */
	public void getDoctorListByDate(String hospitalId, String hosDeptId,
			String registerDate, ApiCallback callback) {
		// Unlike getDoctorList, no paging fields are sent, and the results are narrowed by
		// hospital, department and date instead.
		Map<String, String> params = new HashMap<String, String>();
		params.put("hospital.hospitalId", hospitalId);
		params.put("hospital.hosDeptId", hosDeptId);
		params.put("hospital.registerDate", registerDate);
		HttpHelper
				.post(baseUrl + "/clt/hospital_getDoctorListByDate.msp",
						params, callback);
	}

	/**
	 * 获取登记表样式
	 * 
	 * @param hospitalId
	 * @param hosDeptId
	 * @param doctorSn
	 * @param callback
	 */
	public void getInputFormControls(String hospitalId, String hosDeptId,
			String doctorSn, ApiCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("hospital.hospitalId", hospitalId);
		params.put("hospital.hosDeptId", hosDeptId);
		params.put("hospital.doctorSn", doctorSn);
		HttpHelper.post(baseUrl + "/clt/hospital_getInputFormControls.msp",
				params, callback);
	}

	/**
	 * 预约挂号下单
	 * 
	 * @param thirdPartyUserId
	 * @param patientName
	 * @param tel
	 * @param cardNo
	 * @param modeId
	 * @param hospitalId
	 * @param hospitalName
	 * @param hosDeptId
	 * @param hosDeptName
	 * @param doctorSn
	 * @param doctorName
	 * @param numberSn
	 * @param numberPrice
	 * @param registerDate
	 * @param timeId
	 * @param clinicCard
	 * @param sex
	 * @param commendTime
	 * @param callback
	 */
	public void submitRegOrder(String thirdPartyUserId,
			String patientName, String tel,
			String cardNo, String modeId,
			String hospitalId, String hospitalName,
			String hosDeptId, String hosDeptName,
			String doctorSn, String doctorName,
			String numberSn, String numberPrice,
			String registerDate, String timeId,
			String clinicCard, String sex, String commendTime,
			ApiCallback callback) {
		// All order fields go under the "regOrder." prefix, while the lookup requests above use
		// "hospital.". The IP field is resolved at call time through getLocalIp with the inherited
		// context, so it is the empty string when no connected mobile or Wi-Fi address is found.
		Map<String, String> params = new HashMap<String, String>();
		params.put("regOrder.thirdPartyUserId", thirdPartyUserId);
		params.put("regOrder.patientName", patientName);
		params.put("regOrder.tel", tel);
		// 本机IP地址
		params.put("regOrder.IP", getLocalIp(context));
		params.put("regOrder.cardNo", cardNo);
		params.put("regOrder.modeId", modeId);
		params.put("regOrder.hospitalId", hospitalId);
		params.put("regOrder.hospitalName", hospitalName);
		params.put("regOrder.hosDeptId", hosDeptId);
		params.put("regOrder.hosDeptName", hosDeptName);
		params.put("regOrder.doctorSn", doctorSn);
		params.put("regOrder.doctorName", doctorName);
		params.put("regOrder.numberSn", numberSn);
		params.put("regOrder.numberPrice", numberPrice);
		params.put("regOrder.registerDate", registerDate);
		params.put("regOrder.timeId", timeId);
		params.put("regOrder.clinicCard", clinicCard);
		params.put("regOrder.sex", sex);
		params.put("regOrder.commendTime", commendTime);
		HttpHelper.post(baseUrl + "/clt/hospital_regOrderForOpen.msp", params,
				callback);
	}

	/**
	 * 查询默认就诊人接口
	 * 
	 * @param userId
	 * @param callback
	 */
	public void getDefaultMember(String userId, ApiCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		HttpHelper.post(baseUrl + "/clt/hospital_getDefMember.msp", params,
				callback);
	}

	/**
	 * 获取就诊人列表接口
	 * 
	 * @param userId
	 * @param callback
	 */
	public void getMemberList(String userId, ApiCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		HttpHelper.post(baseUrl + "/clt/hospital_getMemberList.msp", params,
				callback);
	}

	/**
	 * 新增就诊人接口
	 * 
	 * @param userId
	 * @param patientName
	 * @param cardNo
	 * @param patientSex
	 * @param phoneNo
	 * @param isDef
	 * @param callback
	 */
	public void addMember(String userId, String patientName,
			String cardNo, String patientSex, String phoneNo,
			String isDef, ApiCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		// The patient name and sex keys are spelled "patitentName" and "patitentSex", and
		// modifyMember uses the same spelling; changing it changes the field names the server
		// receives.
		params.put("patitentName", patientName);
		params.put("cardNo", cardNo);
		params.put("patitentSex", patientSex);
		params.put("phoneNo", phoneNo);
		params.put("isDef", isDef);
		HttpHelper.post(baseUrl + "/clt/hospital_addMember.msp", params,
				callback);
	}

	/**
	 * 修改就诊人接口
	 * 
	 * @param memId
	 * @param userId
	 * @param patientName
	 * @param cardNo
	 * @param patientSex
	 * @param phoneNo
	 * @param isDef
	 * @param callback
	 */
	public void modifyMember(String memId, String userId,
			String patientName, String cardNo, String patientSex,
			String phoneNo, String isDef, ApiCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		// Sends the same fields as addMember plus memId, which selects the member record to
		// change.
		params.put("memId", memId);
		params.put("userId", userId);
		params.put("patitentName", patientName);
		params.put("cardNo", cardNo);
		params.put("patitentSex", patientSex);
		params.put("phoneNo", phoneNo);
		params.put("isDef", isDef);
		HttpHelper.post(baseUrl + "/clt/hospital_modifyMember.msp", params,
				callback);
	}

	/**
	 * 删除就诊人接口
	 * 
	 * @param memId
	 * @param callback
	 */
	public void deleteMember(String memId, ApiCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("memId", memId);
		HttpHelper.post(baseUrl + "/clt/hospital_delMember.msp", params,
				callback);
	}

	/**
	 * 内容列表获取
	 *
	 * @param callback
	 */
	public void getContentList(ApiCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		// The app id is a fixed constant, and this request and getContent both use the portal path
		// under /publish instead of /clt.
		params.put("appId", "appointNum");
		HttpHelper.post(
				baseUrl + "/publish/clt/resource/portal/v1/contentList.jsp",
				params, callback);
	}

	/**
	 * 获取内容详情
	 * 
	 * @param contentId
	 * @param callback
	 */
	public void getContent(String contentId, ApiCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appId", "appointNum");
		// appId and objId are fixed; only the content id varies, and it is sent under the key "c".
		params.put("objId", "81");
		params.put("c", contentId);
		HttpHelper.post(baseUrl + "/publish/clt/resource/portal/v1/content.jsp",
				params, callback);
	}

	/**
	 * 增值业务订购
	 * 
	 * @param contId
	 * @param payModel
	 * @param mobile
	 * @param callback
	 */
	public void buyIncrements(String contId, String payModel,
			String mobile, ApiCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("contId", contId);
		params.put("payModel", payModel);
		params.put("mobile", mobile);
		HttpHelper
				.post(baseUrl + "/clt/hospital_buyIncrements.msp",
						params, callback);
	}
}
