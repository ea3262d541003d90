/*
 * Reads an ETC card's owner, vehicle, validity and balance data, and performs a two-step recharge,
 * all through ISO 7816 commands on an IsoDep tag. The static readCard selects the master file (or
 * PSE), then the instance readCard reads the user file, selects the main application, reads the
 * card-info file and the balance, and parses each response into a string-keyed map. A recharge
 * uses one instance built with an IsoDep: init_write connects, verifies the PIN and initializes
 * the load, returning MAC1. writeCard then credits the load, rereads the balance, parses the TAC
 * and closes the tag, so it must follow init_write on that same instance.
 */
package com.torritro.f.nfc.pboc;

import android.nfc.tech.IsoDep;
import android.util.Log;

import com.torritro.f.nfc.tech.Iso7816;
import com.torritro.f.util.Util;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 读取ETC卡信息。
 * ETC公共参数区：（主目录下文件）0x15
 *
 * ETC用户参数区：（主目录下文件）0x16
 *
 */

public class ETCPboc {
	/**
	 * Stays null under the no-argument constructor, and init_write and writeCard dereference it,
	 * so those two need the IsoDep constructor.
	 */
	public Iso7816.StdTag tag;

    /** 主目录(MF)下文件SFI，记录车牌号，发行信息 */
    protected static final int SFI_CARDINFO = 0x15;    //21
    /** 主目录(MF)下文件SFI，记录所有者信息 */
    protected static final int SFI_USERINFO = 0x16;    //22

    /**
     * Sent by init_write's VerifyPIN; load initialization is only attempted when the card accepts
     * it.
     */
    protected static final byte[] PIN = { (byte)0x88, (byte)0x88, (byte)0x88 };
    protected static final byte DLK1 = (byte)1;		// recharge key
    protected static final byte DLK2 = (byte)2;
    /** 消费类交易类型 */
    protected static final byte TRANS_CSU = (byte)0x06;
    /** 消费类交易类型 */
    protected static final byte TRANS_CSU_CPX = (byte)0x09;
    /** ID to select Master File */
    protected static final byte[] DFI_MF = { 0x3f, 0x00 };	//主目录
    /** ID to select the main application */
    protected static final byte[] DFI_EP = { 0x10, 0x01 };
    /** Name to select Payment System Environment */
    protected static final byte[] DFN_PSE =	{ (byte)0x31, (byte)0x50, (byte)0x41, (byte)0x59, (byte)0x2E,
			(byte)0x53, (byte)0x59, (byte)0x53, (byte)0x2E, (byte)0x44, (byte)0x44, (byte)0x46, (byte)0x30, (byte)0x31 }; //1PAY.SYS.DDF01

    protected static final byte[] DFN_PXX = { (byte)0x50 };    
	
    protected static int SFI_LOG = 0x18;				// EF 记录文件号：应用消费记录
    /**
     * Caps both the initial list capacity and the record-by-record loop in readLog24.
     */
    protected static int MAX_LOG = 50;			// 最大应用消费记录

    public ETCPboc() {
    }
    public ETCPboc(IsoDep isoDep){
    	tag = new Iso7816.StdTag(isoDep);
    }
    /**
     * 读取ETC卡应用域信息。
     * @param isoDep ISO卡Tag对象
     * @return 信息字典
     * @throws java.lang.InstantiationException
     * @throws java.lang.IllegalAccessException
     * @throws java.io.IOException
     */
    public static Map<String, Object> readCard(IsoDep isoDep) throws InstantiationException, IllegalAccessException, IOException {
    	
    	Iso7816.StdTag tag = new Iso7816.StdTag(isoDep);
    	Map<String, Object> info = new HashMap<String, Object>();
    	ETCPboc scan = new ETCPboc();

    	// If neither MF nor PSE can be selected, an empty map is returned. The instance readCard
    	// returns null when the main application cannot be selected, so callers can get null, an
    	// empty map or a filled one.
    	if (scan.resetTag(tag)) {
        	info = scan.readCard(tag);
    	}
    	return info;
    } 
    
    //MF或PSE
    protected boolean resetTag(Iso7816.StdTag tag) throws IOException {
    	// select master file by id
        Iso7816.Response reponse = tag.selectByID(DFI_MF);
        if (reponse.isOkey()) {
            return true;
        }
        // select master file by id failed, select pse by name
        reponse = tag.selectByName(DFN_PSE);
        if (reponse.isOkey()) {
            return true;
        }
        return false;
    }
    
    // 获取应用定义标志AID
    protected byte[] getMainApplicationId() {
    	return DFI_EP;
    }
    
    protected boolean selectMainApplication(Iso7816.StdTag tag) throws IOException {
    	byte[] aid = getMainApplicationId();
        Iso7816.Response reponse =
        	(aid.length == 2) ? tag.selectByID(aid) : tag.selectByName(aid);
        return (reponse.isOkey());
    }

    /**
     * 获取ETC卡信息。
     * @param tag ISO卡Tag对象
     * @return 信息字典
     * @throws java.io.IOException
     */
    protected Map<String, Object> readCard(Iso7816.StdTag tag) throws IOException {
        Map<String, Object> info = new HashMap<String, Object>();

        /*读取ETC用户个人区0x16文件*/
        Iso7816.Response info22 = tag.readBinary(SFI_USERINFO);

        /* select main application */
        if (! selectMainApplication(tag)) {
        	// Returns null rather than the empty map, and nothing read so far is parsed.
        	return null;
        }

        /*读取ETC公共参数区0x15文件*/
        Iso7816.Response info21 = tag.readBinary(SFI_CARDINFO);
        
        /* read balance */
        Iso7816.Response balance1 = tag.getBalance(true);
        
        /* parse ETC */
        parseBalance(info, balance1);
        parseInfo22(info, info22);
        parseInfo21(info, info21);
        // Passes a single null list, and parseLog24 skips null entries, so no log keys are ever
        // added on this path.
        parseLog24(info, (ArrayList<byte[]>)null);
        return info;
    }

    /**
     * 圈存充值：第一步初始化圈存
     * @param moneyString 充值金额（元）
     * @return 信息字典
     * @throws java.lang.InstantiationException
     * @throws java.lang.IllegalAccessException
     * @throws java.io.IOException
     */
    public Map<String, Object> init_write(String moneyString) throws InstantiationException, IllegalAccessException, IOException {
    	Map<String, Object> info = new HashMap<String, Object>();
        /*1. 获取充值金额*/
		int money = Integer.parseInt(moneyString)*100;
		byte[] money_arr = Util.int2byteArray(money);
		tag.connect();
    	// If resetTag fails, an empty map is returned; if the application cannot be selected, null
    	// is returned.
    	if (resetTag(tag)){
    		if (!selectMainApplication(tag)) {
            	info = null;
            }else{
            	/*2. 读取应用控制文件0x15*/
            	Iso7816.Response info21 = tag.readBinary(SFI_CARDINFO);
            	/*3. 验证PIN*/
            	Iso7816.Response verify_response = tag.VerifyPIN(PIN);

                // When the PIN check fails, verify_response still holds that failed response, so
                // parseLoadInfo adds no MAC1, while the card info is still parsed.
                if (verify_response.isOkey()) {
                	/*4. 初始化圈存 */                    
            		verify_response = tag.InitializeForLoad(DLK1, money_arr);
                }

                parseInfo21(info, info21);                
                parseLoadInfo(info, verify_response);
            }        	
    	}
    	return info;
    }
    
    /**
     * 圈存充值：第二步：执行圈存
     * @param date 日期
     * @param term_no 与日期拼接后写入的数据
     * @param MAC2 未使用
     * @return 信息字典
     * @throws java.lang.InstantiationException
     * @throws java.lang.IllegalAccessException
     * @throws java.io.IOException
     */
    public Map<String, Object> writeCard(String date, String term_no, String MAC2) throws InstantiationException, IllegalAccessException, IOException {
    	Map<String, Object> info = new HashMap<String, Object>();
    	String dateAndTerm_no = date+term_no;
    	byte[] dateAndTerm_no_arr = Util.toByteArray(dateAndTerm_no);
    	Log.d("recharge", "date+time="+dateAndTerm_no);
    	/*5. 执行圈存 */
    	Iso7816.Response tac = tag.CreditForLoad(dateAndTerm_no_arr);
    	// The balance is reread only after a successful credit. On failure the map gets neither
    	// BALANCE nor TAC, because parseTAC also checks the status.
    	if (tac.isOkey()) {
    		/*7. 读取余额*/
    		Iso7816.Response balance = tag.getBalance(true);
    		parseBalance(info, balance);
    	}

    	/*TAC为圈存交易认证码*/
    	parseTAC(info, tac);

		/*8. 关闭通道*/
    	tag.close();
    	return info;
    }

    
    protected void parseInfo22(Map<String, Object> info, Iso7816.Response response) {
        if (! response.isOkey()) {
            return;
        }
        // Requires at least 55 bytes. The owner name is the 20 bytes from offset 2, decoded as
        // GBK.
        if (response.size() < 2 + 20 + 1 + 20 + 12) {
            return;
        }

        info.put("OWNER", Util.HexToGBK(response.getBytes(2, 20)));
    }

    protected void parseInfo21(Map<String, Object> info, Iso7816.Response response) {
        if (! response.isOkey()) {
            return;
        }
        if (response.size() < 2 + 2 + 8 + 8 + 8 + 2) {
            return;
        }

        byte[] arr = response.getBytes();

        // Builds three entries. The licence is 12 GBK bytes from offset 28. The card number is the
        // hex of bytes 4–5 followed by bytes 12–19, giving 20 hex digits. The two dates are bytes
        // 20–23 and 24–27, each byte printed as two hex digits.
        info.put("LICENCE", Util.HexToGBK(response.getBytes(28, 12)));
        info.put("ECardNo", Util.toHexString(arr, 4, 2) + Util.toHexString(arr, 12, 8));
        info.put("DATE", String.format("%02X%02X.%02X.%02X - %02X%02X.%02X.%02X",
                arr[20], arr[21], arr[22], arr[23], arr[24], arr[25], arr[26], arr[27]));
    }

    /**
     * Sums the balances of all given responses. Any failed or shorter-than-4-byte response sets
     * the result to -999999 and stops the loop, which is reported as "-9999.99".
     */
    protected void parseBalance(Map<String, Object> info, Iso7816.Response... responses) {
        int balance = 0;
        for (Iso7816.Response response : responses) {
            if (! response.isOkey()) {
            	Log.d("recharge", "get balance="+ response.isOkey());
                balance = -999999;
                break;
            }
            if (response.size() < 4) {
            	Log.d("recharge", "get balance="+ response.isOkey());
                balance = -999999;
                break;
            }
            int nowBalance = Util.toInt(response.getBytes(), 0, 4);
			// Subtracting Integer.MIN_VALUE in int arithmetic flips the sign bit. For example, a
			// raw value of Integer.MIN_VALUE + 100 becomes 100, which is reported as "1.00".
			if(nowBalance > 1000000 || nowBalance < -1000000) {
				nowBalance = nowBalance - Integer.MIN_VALUE;
			}
			balance += nowBalance;
        }
        DecimalFormat decimalFormat=new DecimalFormat("0.00");
        // Converts cents to yuan with two decimals: 12345 becomes "123.45".
        String bal = decimalFormat.format(balance/100.0f);
        info.put("BALANCE", bal);
    }

    //圈存返回的MAC1认证码
    protected void parseLoadInfo(Map<String, Object> info, Iso7816.Response response) {
    	if (! response.isOkey()) {
            return;
        }
        // Requires 16 bytes, and MAC1 is stored as the hex of exactly those first 16 bytes, 32 hex
        // digits.
        if (response.size() < 4 + 4 + 8) {
            return;
        }
        byte[] arr = response.getBytes();
        info.put("MAC1", Util.toHexString(arr, 0, 16));
        Log.d("recharge", "MAC1="+Util.toHexString(arr, 0, 16));
    }

  //圈存返回的TAC认证码
    protected void parseTAC(Map<String, Object> info, Iso7816.Response response) {
    	if (! response.isOkey()) {
            return;
        }
        if (response.size() < 4) {
            return;
        }
        byte[] arr = response.getBytes();
        // The TAC is the hex of the first four bytes of the credit response.
        info.put("TAC", Util.toHexString(arr, 0, 4));
        Log.d("recharge", "TAC="+Util.toHexString(arr, 0, 4));
    }

    
    /**
     * Each record is 23 bytes: a 4-byte amount at offset 5, a type byte at offset 9, and date and
     * time in bytes 16–21. Records with an amount of zero or less are skipped. Type 0x06 or 0x09
     * goes to CONSUMELOG with a minus sign, and every other type goes to RECHARGELOG with a plus
     * sign. Each entry is formatted as "date time&±amount", and a key is only added when its list
     * is non-empty.
     */
    protected void parseLog24(Map<String, Object> info, ArrayList<byte[]>... log) {
    	ArrayList<String> gansBalancelogs = new ArrayList<String>(MAX_LOG);
    	ArrayList<String> consumelogs = new ArrayList<String>(MAX_LOG);

    	for (ArrayList<byte[]> filelogs : log) {
    		if (filelogs != null) {
    			for (byte[] logdata : filelogs) {
    				int amount = Util.toInt(logdata, 5, 4);
    				DecimalFormat decimalFormat=new DecimalFormat("0.00");
    				if(amount>0){//消费为负  
    					if (logdata[9] == TRANS_CSU || logdata[9] == TRANS_CSU_CPX) {
    					consumelogs.add(String.format("%02X%02X-%02X-%02X %02X:%02X&-%s",
    							logdata[16], logdata[17], logdata[18], logdata[19], logdata[20], logdata[21], decimalFormat.format(amount/(float)100)));
    					} else {		
    						gansBalancelogs.add(String.format("%02X%02X-%02X-%02X %02X:%02X&+%s",
    								logdata[16], logdata[17], logdata[18], logdata[19], logdata[20], logdata[21], decimalFormat.format(amount/(float)100))); 
    					}
    				}
    			}	
    		}
    	}

    	if (! gansBalancelogs.isEmpty()) {
            info.put("RECHARGELOG", gansBalancelogs.toArray(new String[gansBalancelogs.size()]));
        }
    	if (!consumelogs.isEmpty()) {
            info.put("CONSUMELOG", consumelogs.toArray(new String[consumelogs.size()]));
        }
    }

    protected boolean addLog24(Iso7816.Response response, ArrayList<byte[]> logs) {
    	boolean success = false;
    	// The loop body always ends in break, so it runs at most once and acts as an if.
    	while (response.isOkey()) {
            byte[] temp = response.getBytes();
            int last = temp.length - 23;

            if (last < 0) {
                break;
            }

            // Splits the response into whole 23-byte records and drops any remainder. For example,
            // a 50-byte response gives last = 27, so i takes 0 and 23, yielding two records with 4
            // bytes left over.
            for (int i = 0; i <= last; i += 23) {
                logs.add(Arrays.copyOfRange(temp, i, i + 23));
            }
            success = true;
            break;
        }
    	return success;
    }

    protected ArrayList<byte[]> readLog24(Iso7816.StdTag tag, int sfi) throws IOException {
        ArrayList<byte[]> logs = new ArrayList<byte[]>(MAX_LOG);

        // First tries one unindexed read and parses whatever it returns as packed records. If that
        // read fails, it reads records 1 to MAX_LOG one at a time, stopping at the first failed or
        // too-short record.
        Iso7816.Response response = tag.readRecord(sfi);
        if (response.isOkey()) {
        	addLog24(response, logs);
        } else {
            for (int i = 1; i <= MAX_LOG; ++i) {
                if (addLog24(tag.readRecord(sfi, i), logs) == false) {
                    break;
                }
            }
        }

        return logs;
    }   


}
