/*
 * Reads a contactless card over IsoDep and runs a card write exchange, putting the results into
 * string-keyed maps. The static readCard selects the card's top directory, then the main
 * application, gathers BER-TLV objects from its records and turns a few tags into map entries. An
 * instance built with an IsoDep drives init_write and then writeCard on the same StdTag; writeCard
 * never calls connect, so it relies on init_write having connected the tag. writeCard also sets
 * the shared flag Const.IS_NEED_CHONG_ZHENG from the outcome of its commands.
 */
package com.torritro.f.nfc.pboc;

import android.nfc.tech.IsoDep;
import android.text.TextUtils;
import android.util.Log;

import com.torritro.f.nfc.tech.Iso7816.BerHouse;
import com.torritro.f.nfc.tech.Iso7816.BerTLV;
import com.torritro.f.nfc.tech.Iso7816.Response;
import com.torritro.f.nfc.tech.Iso7816.StdTag;
import com.torritro.f.util.Const;
import com.torritro.f.util.Util;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CityPboc {
	/**
	 * Static, so values read from tags 0x8C and 0x8D by one card read are shared by every instance
	 * until parseInfo finds either one empty.
	 */
	public static String m8CStr;
	public static String m8DStr;
	protected static final byte[] PIN = { (byte) 0x88, (byte) 0x88,
			(byte) 0x88 };
	protected static final byte[] DFI_MF = { (byte) 0x3F, (byte) 0x00 };
	protected static final byte[] DFI_EP = { (byte) 0x10, (byte) 0x01 };
	protected static final byte[] DFN_PPSE = "".getBytes();
	protected static final byte[] DFN_PXX = { (byte) 0x50 };

	protected static int SFI_LOG = 0x18;

	protected static final short[] TAG_GLOBAL = { };

	/**
	 * Receives the TLVs from the resetTag select response; nothing in this class reads them back.
	 */
	private final BerHouse topTLVs = new BerHouse();

	protected static final byte TRANS_CSU = (byte) 0x06;
	protected static final byte TRANS_CSU_CPX = (byte) 0x09;
	protected static final byte DLK1 = 0x01;
	protected static final byte DLK2 = 0x02;

	/**
	 * Leaves tag null; only the static readCard uses this, and it passes its own StdTag to every
	 * call.
	 */
	public CityPboc() {
	}

	public StdTag tag;

	/**
	 * The tag built here is what init_write and writeCard talk to.
	 */
	public CityPboc(IsoDep tech) {
		tag = new StdTag(tech);
	}

	/**
	 * Returns an empty map when the first select fails, and a map with no entries when the
	 * application select fails.
	 */
	public static Map<String, Object> readCard(IsoDep tech)
			throws InstantiationException, IllegalAccessException, IOException {
		StdTag std = new StdTag(tech);
		std.connect();
		Map<String, Object> infos = new HashMap<String, Object>();
		CityPboc pboc = new CityPboc();
		if (pboc.resetTag(std))
			infos = pboc.readCard(std);
		std.close();
		return infos;
	}

	/**
	 * Returns false without touching topTLVs when the card rejects the select.
	 */
	protected boolean resetTag(StdTag tag) throws IOException {
		Response resp = tag.selectByName(DFN_PPSE);
		if (!resp.isOkey())
			return false;
		BerTLV.extractPrimitives(topTLVs, resp);
		return true;
	}

	protected byte[] getMainApplicationId() {
		return DFN_PPSE;
	}

	/**
	 * A two-byte id such as DFI_MF is sent as a file identifier; any other length is sent as an
	 * application name.
	 */
	protected boolean selectMainApplication(StdTag tag) throws IOException {
		Response resp;
		byte[] id = getMainApplicationId();
		if (id.length == 2) {
			resp = tag.selectByID(id);

		} else {
			resp = tag.selectByName(id);
		}
		return resp.isOkey();
	}

	/**
	 * The order matters: each collect step adds to the same tlvs, and parseInfo reads all of them
	 * at the end.
	 */
	protected Map<String, Object> readCard(StdTag tag) throws IOException {
		Map<String, Object> infos = new HashMap<String, Object>();
		Response resp;

		resp = tag.selectByName(getMainApplicationId());
		if (!resp.isOkey())
			return infos;
		BerHouse tlvs = new BerHouse();
		BerTLV.extractPrimitives(tlvs, resp);

		collectTLVFromGlobalTags(tag, tlvs);

		collectTLVFromRecords(tag, tlvs);

		buildPDOL(tlvs);
		parseInfo(infos, tlvs);

		return infos;
	}

	/**
	 * For each first index 1 to 10, records are read from 1 upward until one fails; record 10 is
	 * read but not extracted, so at most nine records per index are kept.
	 */
	private void collectTLVFromRecords(StdTag tag, BerHouse tlvs)
			throws IOException {
		Response resp;
		int i, j;
		for (i = 1; i <= 10; i++) {
			resp = tag.readRecord(i, 1);
			if (!resp.isOkey()) {
				continue;
			}
			for (j = 2; resp.isOkey() && j <= 10; j++) {
				BerTLV.extractPrimitives(tlvs, resp);
				resp = tag.readRecord(i, j);
			}
		}
		// A two-byte tag 0x9F4D supplies the range start from its first byte; otherwise indexes
		// 0x0B to 0x1F are tried.
		BerTLV tSRd = tlvs.findFirst((short) 0x9F4D);
		final int BEGIN, END;
		if (tSRd == null || tSRd.length() != 2) {
			BEGIN = 0x0B;
			END = 0x1F;
		} else {
			byte[] v = tSRd.v.getBytes();
			BEGIN = v[0] & 0xFF;
			END = v[0] & 0xFF;
		}
		// Raw records are stored under the tag 0xDFFF, where parseLogs finds them, and the scan
		// stops after the first index whose record 1 reads successfully.
		for (i = BEGIN; i <= END; i++) {
			resp = tag.readRecord(i, 1);
			boolean found = resp.isOkey();
			for (j = 2; resp.isOkey() && j <= 10; j++) {
				tlvs.add((short) 0xDFFF, resp);
				resp = tag.readRecord(i, j);
			}
			if (found)
				break;
		}
	}

	/**
	 * The card id and AID are put only when present, while the balance key is put even when tag
	 * 0x9F79 is missing, holding null.
	 */
	private void parseInfo(Map<String, Object> infos, BerHouse tlvs) {
		if (TextUtils.isEmpty(m8CStr) || TextUtils.isEmpty(m8DStr)) {

			m8CStr = parseString(tlvs, (short) 0x8C);
			m8DStr = parseString(tlvs, (short) 0x8D);
			Util.showTestLog("" + m8CStr);
			Util.showTestLog("" + m8DStr);
		}

		String s = parseString(tlvs, (short) 0x5A);
		if (s != null) {
			infos.put("FLAG_CARD_ID", s);
		}
		Integer banle = parseIntegerBCD(tlvs, (short) 0x9F79);
		infos.put("FLAG_CARD_BANCLE", banle);
		s = parseString(tlvs, (short) 0x84);
		if (s != null) {
			infos.put("FLAG_CARD_AID", s);
		}
	}

	/**
	 * Tag 0x9F4F holds a list of tag and length pairs that describes the layout of each stored
	 * 0xDFFF record.
	 */
	private void parseLogs(Map<String, Object> infos, BerHouse tlvs) {
		byte[] ambl = BerTLV.getValue(tlvs.findFirst((short) 0x9F4F));
		if (ambl == null)
			return;
		ArrayList<BerTLV> tlvs_ambl = BerTLV.extractOptionList(ambl);
		if (tlvs_ambl == null || tlvs_ambl.isEmpty())
			return;
		ArrayList<BerTLV> logs = tlvs.findAll((short) 0xDFFF);
		ArrayList<String> strings = new ArrayList<String>(logs.size());
		StringBuilder sb = new StringBuilder();
		for (BerTLV log : logs) {
			String s = parseLog(tlvs_ambl, log.v.getBytes());
			if (s != null) {
				sb.append(s + ",");
				strings.add(s);
			}
		}
		// Drops the trailing comma, so three entries give "a,b,c"; with no parsed entry, no
		// trading_record key is added.
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
			infos.put("trading_record", sb);
		}
	}

	/**
	 * Walks the format list, moving offset i by each entry's length, so for 9A(3), 9F21(3),
	 * 9F02(6), 9C(1) the fields start at bytes 0, 3, 6 and 12.
	 */
	private String parseLog(ArrayList<BerTLV> tlvs, byte[] v) {
		try {
			int date = -1, time = -1;
			int amount = 0;
			int type = -1;
			int i = 0;
			for (BerTLV tlv : tlvs) {
				int s = tlv.length();
				int o = tlv.t.toInt();
				switch (o) {
				case 0x9A:
					date = Util.BCDtoInt(v, i, s);
					break;
				case 0x9F21:
					time = Util.BCDtoInt(v, i, s);
					break;
				case 0x9F02:
					amount = Util.BCDtoInt(v, i, s);
					break;
				case 0x9C:
					type = Util.BCDtoInt(v, i, s);
					break;
				default:
					break;
				}
				i += s;
			}
			// Records with a zero or negative amount, or any that throw, such as a record shorter
			// than the format, give null and are left out.
			if (amount <= 0)
				return null;
			int xChar;
			// The type codes listed get a minus sign; every other type, including the -1 used when
			// 0x9C is absent, gets a plus sign.
			switch (type) {
			case 0x00: // consume
			case 0x01: // consume
			case 0x08: // consume
			case 0x09: // consume
			case 0x14: // consume
			case 0x28: // consume
				xChar = '-';
				break;
			default:
				xChar = '+';
				break;
			}
			return "" + String.format("",
					date <= 0 ? "****.**.**" : String.format("",
							date / 10000 % 100, date / 100 % 100, date % 100),
					time <= 0 ? "**:**" : String.format("",
							time / 10000 % 100, time / 100 % 100), (char) xChar,
					amount / 100f);

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the value bytes as a hex string, or null when the tag is absent.
	 */
	private static String parseString(BerHouse tlvs, short tagname) {
		byte[] v = BerTLV.getValue(tlvs.findFirst((short) tagname));
		return v == null ? null : Util.toHexString(v);
	}

	/**
	 * Divides the parsed integer by 100, so 1234 becomes 12.34.
	 */
	private static Float parseAmount(BerHouse tlvs, short tagname) {
		Integer am = parseIntegerBCD(tlvs, tagname);
		return am == null ? null : am / 100f;
	}

	private static Integer parseInteger(BerHouse tlvs, short tagname) {
		byte[] v = BerTLV.getValue(tlvs.findFirst((short) tagname));
		return v == null ? null : Util.toInt(v);
	}

	private static Integer parseIntegerBCD(BerHouse tlvs, short tagname) {
		byte[] v = BerTLV.getValue(tlvs.findFirst((short) tagname));
		return v == null ? null : Util.BCDtoInt(v);
	}

	/**
	 * With TAG_GLOBAL empty as declared, this loop sends no command.
	 */
	private static void collectTLVFromGlobalTags(StdTag tag, BerHouse tlvs)
			throws IOException {
		Response resp;
		for (short tn : TAG_GLOBAL) {
			resp = tag.getData(tn);
			if (resp.isOkey()) {
				tlvs.add(BerTLV.read(resp));
			}
		}
	}

	/**
	 * Returns null if the application select fails; if resetTag fails, the map holds only
	 * falg_date.
	 */
	public Map<String, Object> init_write(String createDate, String infos)
			throws InstantiationException, IllegalAccessException, IOException {
		Response resp;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("falg_date", infos);
		
		// createDate must be a decimal integer; otherwise parseInt throws NumberFormatException
		// before the card is touched.
		int a=Integer.parseInt(createDate);
		
		tag.connect();
		if (resetTag(tag)) {
			resp = tag.selectByName(getMainApplicationId());
			if (!resp.isOkey()) {
				return null;
			}
			BerHouse tlvs = new BerHouse();
			BerTLV.extractPrimitives(tlvs, resp);
			collectTLVFromGlobalTags(tag, tlvs);

			collectTLVFromRecords(tag, tlvs);
			parseInfo(map, tlvs);// 查看卡的基本余额、主账号信息
			// array() returns the whole 34-byte backing array, so bytes after the amount and the
			// first six characters of infos stay zero.
			ByteBuffer byteBuffer = ByteBuffer.allocate(34);
			//获取处理选项参数
			byteBuffer.put(new byte[] {})
					.put(Util.getHexByte12(a))// 金额
					.put(new byte[] {})
					.put(Util.toByteArray(infos.substring(0, 6)))// 终端时间
					.put(new byte[] {});
			// The second buffer is 52 bytes and holds the amount, the first six characters of
			// infos and the next six, zero-padded.
			byte[] top = byteBuffer.array();
			ByteBuffer byteBuffer1 = ByteBuffer.allocate(52);
			byteBuffer1.put(Util.getHexByte12(a))
					.put(new byte[] {}).put(Util.toByteArray(infos.substring(0, 6)))
					.put(new byte[] {})
					.put(Util.toByteArray(infos.substring(6, 12)))
					.put(new byte[] {});
			Response resps = tag.getProcessingOptions(top);//获取处理选项
			if (resps.isOkey()) {
				// The hex text is cut by 8 characters at the front and 4 at the end, and what is
				// left is split into 8-character groups.
				String all = resps.toString();
				all = all.substring(8, all.length() - 4);
				int l = all.length() / 8;
				for (int i = 1; i <= l; i++) {
					resp = tag.readRecord(i, 1);
					// Characters 4 to 5 of each group are read as a hex byte and bound the record
					// loop: group "08010300" gives 3, so records 2 and 3 are read after record 1.
					int sfi = Integer.valueOf(all.substring((i - 1) * 8,
							i * 8).substring(4, 6), 16);
					int j = 2;
					while (resp.isOkey() && j <= sfi) {
						BerTLV.extractPrimitives(tlvs, resp);
						resp = tag.readRecord(i, j);
						j++;
					}
				}
			}	                                                               
			resp = tag.gac1(byteBuffer1.array());//	请求GAC服务
			BerTLV.extractPrimitives(tlvs, resp);
		    if (resp.isOkey()) {
				String result_GAC = resp.toString();
			    Util.showTestLog("" +result_GAC);

				// Slices the GAC response hex: characters 6 to 9 become ATC, 10 to 25 become AC,
				// and the rest up to the last four become PDATA.
				String responseData = result_GAC.substring(6, 10);
				String zhang = result_GAC.substring(10, 26);
				String minyan = result_GAC.substring(26, result_GAC.length()-4);

				map.put("AC", zhang);
				map.put("ATC", responseData);
				map.put("PDATA", minyan);
				
			}
			parseInfo(map, tlvs);
		}
		return map;
	}

	/**
	 * a must be a decimal integer; infos needs at least 12 characters for the two substrings.
	 */
	public Map<String, Object> writeCard(byte[] top_data, byte[] CPU_APDU2,
			String a, String infos) throws InstantiationException,
			IllegalAccessException, IOException {
		Map<String, Object> map = new HashMap<String, Object>();
		
		int b=Integer.parseInt(a);
		
		// The full array is sent, so APDU1 is top_data followed by five zero bytes.
		ByteBuffer for_param_init = ByteBuffer.allocate(1 + top_data.length
				+ 4);
		for_param_init.put(new byte[] {}).put(top_data);
		//初始化参数apdu
		byte[] APDU1 = for_param_init.array();

		String sCPUAPDU0 = Util.toHexString(APDU1);
		Response shouZi = new Response(tag.transceive(APDU1));

		// A failed first command puts key "23" and a failed second command puts key "28"; both set
		// the flag to true.
		if (shouZi.isOkey()) {
			Const.IS_NEED_CHONG_ZHENG = false;
			Response resCPU = new Response(tag.transceive(CPU_APDU2));
			if (!resCPU.isOkey()) {
				map.put("28", "28");
				Const.IS_NEED_CHONG_ZHENG = true;
			} else {
				Const.IS_NEED_CHONG_ZHENG = false;
				Response resp;
				ByteBuffer byteBuffer = ByteBuffer.allocate(34);
				// Same layout as the init_write buffer, led by the bytes 0x30 0x30 and zero-padded
				// to 34 bytes.
				byteBuffer.put(new byte[] { (byte) 0x30, (byte) 0x30 })
						.put(Util.getHexByte12(b))
						.put(new byte[] {})
						.put(Util.toByteArray(infos.substring(0, 6)))
						.put(new byte[] {})
						.put(Util.toByteArray(infos.substring(6, 12)));
				resp = tag.gac2(byteBuffer.array());//请求GAC服务
				// On failure returnCode holds the whole response in hex rather than "9000".
				if (resp.isOkey()) {
					String yu_e = resp.toString().substring(6, 10);
					map.put("", yu_e);
					map.put("returnCode", "9000");
				} else {
					map.put("returnCode", resp.toString());
				}

				Util.showMap(map);

				// Adds TAC only when gac2 succeeded; the tag is closed only on this branch.
				parseTAC(map, resp);
				tag.close();
			}
		} else {
			Const.IS_NEED_CHONG_ZHENG = true;
			map.put("23", "23");
		}

		return map;
	}

	/**
	 * Puts the first 16 response bytes as MAC1 when the response is OK and has at least 16 bytes.
	 */
	protected void parseLoadInfo(Map<String, Object> infos, Response p4) {
		if (p4.isOkey()) {
			if (p4.size() < 16)
				return;
			byte[] all = p4.getBytes();
			infos.put("MAC1", Util.toHexString(all, 0, 16));
			Log.d("recharge", "MAC1="
					+ Util.toHexString(all, 0, 16));
		}
	}

	/**
	 * Puts the first four response bytes as TAC, skipping failed responses and any shorter than
	 * four bytes.
	 */
	protected void parseTAC(Map<String, Object> infos, Response res) {
		if (res.isOkey()) {
			if (res.size() < 4)
				return;
			byte[] all = res.getBytes();
			infos.put("TAC", Util.toHexString(all, 0, 4));
			Log.d("recharge", "" + Util.toHexString(all, 0, 4));
		}
	}

	/**
	 * Writes up to l bytes of v and pads with zeros to exactly l, so l = 4 with v = {0x50} writes
	 * 50 00 00 00, and l = 2 with three bytes writes only the first two.
	 */
	private static void buildPDO(ByteBuffer buffer, int l, byte... v) {
		int i, max = Math.min(v == null ? 0 : v.length, l);
		for (i = 0; i < max; i++)
			buffer.put(v[i]);
		// Starts from max, so exactly l - max zero bytes are added.
		for (; i++ < l;)
			buffer.put((byte) 0x00);
	}

	/**
	 * Builds command bytes from the tag 0x9F38 list, filling each requested tag with fixed bytes
	 * or zeros.
	 */
	private static byte[] buildPDOL(BerHouse tlvs) {
		byte[] v = BerTLV.getValue(tlvs.findFirst((short) 0x9F38));
		if (v == null)
			v = new byte[0];
		ByteBuffer bb = ByteBuffer.allocate(v.length + 2 + 1 + 1 + 4);
		bb.put((byte) 0x80).put((byte) 0xA8).put((byte) 0x00).put((byte) 0x00)
				;
		try {
			ArrayList<BerTLV> tlvs_pdol = BerTLV.extractOptionList(v);
			for (BerTLV tlv : tlvs_pdol) {
				int o = tlv.t.toInt(), l = tlv.l.toInt();
				switch (o) {
				case 0x9F66:
					buildPDO(bb, l, (byte) 0x50);
					continue;
				case 0x9F02:
					buildPDO(bb, l);
					continue;
				case 0x9F03:
					buildPDO(bb, l);
					continue;
				case 0x9F1A:
					buildPDO(bb, l, (byte) 0x01, (byte) 0x56);
					continue;
				case 0x95:
					buildPDO(bb, l);
					continue;
				case 0x5F2A:
					buildPDO(bb, l, (byte) 0x01, (byte) 0x56);
					continue;
				case 0x9A:
					buildPDO(bb, l);
					continue;
				case 0x9C:
					buildPDO(bb, l);
					continue;
				case 0x9F37:
					buildPDO(bb, l, (byte) 0x11, (byte) 0x22, (byte) 0x33,
							(byte) 0x44);
					continue;
				case 0xDF60:
					buildPDO(bb, l, (byte) 0x00);
					continue;
				default:
					break;
				}
				// Any tag not handled above throws here, landing in the catch.
				throw null;
			}
			bb.put(1, (byte) (bb.position() - 2));
		} catch (Exception e) {
			// On any failure only the first two header bytes, 0x80 0xA8, are returned.
			bb.position(2);
		}
		return Arrays.copyOfRange(bb.array(), 0, bb.position());
	}

}
