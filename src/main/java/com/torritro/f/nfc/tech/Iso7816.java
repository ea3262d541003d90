package com.torritro.f.nfc.tech;

import android.nfc.tech.IsoDep;

import com.torritro.f.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * ISO 7816-4 and PBOC/EMV command and response units for a card reached over IsoDep, with the
 * BER-TLV reading that the card answers need.
 */
public class Iso7816 {

	/** Tag of a BER-TLV: one byte, or more when the low five bits of the first are all set. */
	public static class BerT {
		private final byte[] bytes;

		public BerT(byte[] bytes) {
			this.bytes = bytes;
		}

		static BerT read(byte[] data, int pos) {
			int end = pos + 1;
			if ((data[pos] & 0x1F) == 0x1F) {
				while ((data[end] & 0x80) == 0x80) {
					end++;
				}
				end++;
			}
			return new BerT(Arrays.copyOfRange(data, pos, end));
		}

		public boolean isConstructed() {
			return (bytes[0] & 0x20) == 0x20;
		}

		public int size() {
			return bytes.length;
		}

		public int toInt() {
			return Util.toInt(bytes);
		}

		public byte[] getBytes() {
			return bytes;
		}
	}

	/** Length of a BER-TLV: short form below 0x80, else 0x81/0x82 followed by the length. */
	public static class BerL {
		private final int length;
		private final int size;

		BerL(int length, int size) {
			this.length = length;
			this.size = size;
		}

		static BerL read(byte[] data, int pos) {
			int first = data[pos] & 0xFF;
			if (first < 0x80) {
				return new BerL(first, 1);
			}
			int n = first & 0x7F;
			return new BerL(Util.toInt(data, pos + 1, n), n + 1);
		}

		public int size() {
			return size;
		}

		public int toInt() {
			return length;
		}
	}

	/** Value of a BER-TLV. */
	public static class BerV {
		private final byte[] bytes;

		public BerV(byte[] bytes) {
			this.bytes = bytes;
		}

		public byte[] getBytes() {
			return bytes;
		}
	}

	public static class BerTLV {
		public final BerT t;
		public final BerL l;
		public final BerV v;

		BerTLV(BerT t, BerL l, BerV v) {
			this.t = t;
			this.l = l;
			this.v = v;
		}

		/** The length that the TLV declares (for a data object list, the length asked for). */
		public int length() {
			return l.toInt();
		}

		public int size() {
			return t.size() + l.size() + v.getBytes().length;
		}

		public static byte[] getValue(BerTLV tlv) {
			return tlv == null ? null : tlv.v.getBytes();
		}

		public static BerTLV read(Response response) {
			return read(response.getBytes(), 0);
		}

		public static BerTLV read(byte[] data, int pos) {
			BerT t = BerT.read(data, pos);
			BerL l = BerL.read(data, pos + t.size());
			int start = pos + t.size() + l.size();
			if (start + l.toInt() > data.length) {
				throw new IllegalArgumentException("TLV runs past the data");
			}
			return new BerTLV(t, l, new BerV(Arrays.copyOfRange(data, start, start + l.toInt())));
		}

		/** Adds each primitive TLV of the response's data to house, opening constructed ones. */
		public static void extractPrimitives(BerHouse house, Response response) {
			extractPrimitives(house, response.getBytes());
		}

		private static void extractPrimitives(BerHouse house, byte[] data) {
			int pos = 0;
			try {
				while (pos < data.length) {
					// 0x00 and 0xFF fill the space between data objects
					if (data[pos] == 0x00 || data[pos] == (byte) 0xFF) {
						pos++;
						continue;
					}
					BerTLV tlv = read(data, pos);
					if (tlv.t.isConstructed()) {
						extractPrimitives(house, tlv.v.getBytes());
					} else {
						house.add(tlv);
					}
					pos += tlv.size();
				}
			} catch (RuntimeException e) {
				// a malformed tail ends the reading; what was read so far stays
			}
		}

		/** Reads a data object list: tags with the lengths asked for and no values. */
		public static ArrayList<BerTLV> extractOptionList(byte[] data) {
			ArrayList<BerTLV> list = new ArrayList<BerTLV>();
			int pos = 0;
			while (pos < data.length) {
				BerT t = BerT.read(data, pos);
				BerL l = BerL.read(data, pos + t.size());
				list.add(new BerTLV(t, l, new BerV(new byte[0])));
				pos += t.size() + l.size();
			}
			return list;
		}
	}

	/** The TLVs read from a card's answers, looked up by tag. */
	public static class BerHouse {
		private final ArrayList<BerTLV> tlvs = new ArrayList<BerTLV>();

		public void add(BerTLV tlv) {
			tlvs.add(tlv);
		}

		/** Keeps a whole answer under a tag of the caller's choosing. */
		public void add(short tag, Response response) {
			byte[] v = response.getBytes();
			byte[] t = (tag & 0xFF00) == 0 ? new byte[] { (byte) tag } : new byte[] { (byte) (tag >> 8), (byte) tag };
			tlvs.add(new BerTLV(new BerT(t), new BerL(v.length, 0), new BerV(v)));
		}

		public BerTLV findFirst(short tag) {
			for (BerTLV tlv : tlvs) {
				if (tlv.t.toInt() == (tag & 0xFFFF)) {
					return tlv;
				}
			}
			return null;
		}

		public ArrayList<BerTLV> findAll(short tag) {
			ArrayList<BerTLV> found = new ArrayList<BerTLV>();
			for (BerTLV tlv : tlvs) {
				if (tlv.t.toInt() == (tag & 0xFFFF)) {
					found.add(tlv);
				}
			}
			return found;
		}
	}

	/** A card's answer: data followed by the two status bytes SW1 SW2. */
	public static class Response {
		private final byte[] raw;

		public Response(byte[] raw) {
			this.raw = raw;
		}

		public int getSw12() {
			return ((raw[raw.length - 2] & 0xFF) << 8) | (raw[raw.length - 1] & 0xFF);
		}

		public boolean isOkey() {
			return getSw12() == 0x9000;
		}

		/** Length of the data, status bytes left out. */
		public int size() {
			return raw.length - 2;
		}

		public byte[] getBytes() {
			return Arrays.copyOfRange(raw, 0, raw.length - 2);
		}

		public byte[] getBytes(int offset, int length) {
			return Arrays.copyOfRange(raw, offset, offset + length);
		}

		/** The whole answer in hex, status bytes included. */
		@Override
		public String toString() {
			return Util.toHexString(raw);
		}
	}

	/** A contactless card that answers APDUs. */
	public static class StdTag {
		private final IsoDep tech;

		public StdTag(IsoDep tech) {
			this.tech = tech;
		}

		public void connect() throws IOException {
			if (!tech.isConnected()) {
				tech.connect();
			}
		}

		public void close() throws IOException {
			tech.close();
		}

		public byte[] transceive(byte[] apdu) throws IOException {
			return tech.transceive(apdu);
		}

		private Response command(int cla, int ins, int p1, int p2, byte[] data, Integer le) throws IOException {
			int n = 4 + (data == null ? 0 : data.length + 1) + (le == null ? 0 : 1);
			byte[] apdu = new byte[n];
			apdu[0] = (byte) cla;
			apdu[1] = (byte) ins;
			apdu[2] = (byte) p1;
			apdu[3] = (byte) p2;
			int pos = 4;
			if (data != null) {
				apdu[pos++] = (byte) data.length;
				System.arraycopy(data, 0, apdu, pos, data.length);
				pos += data.length;
			}
			if (le != null) {
				apdu[pos] = le.byteValue();
			}
			return new Response(transceive(apdu));
		}

		/** SELECT by DF name (AID). */
		public Response selectByName(byte[] name) throws IOException {
			return command(0x00, 0xA4, 0x04, 0x00, name, 0);
		}

		/** SELECT by file identifier. */
		public Response selectByID(byte[] id) throws IOException {
			return command(0x00, 0xA4, 0x00, 0x00, id, 0);
		}

		/** READ RECORD number index of the file with short identifier sfi. */
		public Response readRecord(int sfi, int index) throws IOException {
			return command(0x00, 0xB2, index, (sfi << 3) | 0x04, null, 0);
		}

		/** READ RECORD of all records of the file with short identifier sfi. */
		public Response readRecord(int sfi) throws IOException {
			return command(0x00, 0xB2, 0x01, (sfi << 3) | 0x05, null, 0);
		}

		/** READ BINARY of the file with short identifier sfi. */
		public Response readBinary(int sfi) throws IOException {
			return command(0x00, 0xB0, 0x80 | sfi, 0x00, null, 0);
		}

		/** GET DATA of one data object. */
		public Response getData(short tag) throws IOException {
			return command(0x80, 0xCA, (tag >> 8) & 0xFF, tag & 0xFF, null, 0);
		}

		/** GET BALANCE of the electronic purse (true) or the electronic deposit. */
		public Response getBalance(boolean isEP) throws IOException {
			return command(0x80, 0x5C, 0x00, isEP ? 0x02 : 0x01, null, 4);
		}

		public Response VerifyPIN(byte[] pin) throws IOException {
			return command(0x00, 0x20, 0x00, 0x00, pin, null);
		}

		/** INITIALIZE FOR LOAD of the electronic purse: key index, amount, terminal number. */
		public Response InitializeForLoad(byte keyIndex, byte[] amount) throws IOException {
			byte[] data = new byte[11];
			data[0] = keyIndex;
			System.arraycopy(amount, 0, data, 1, Math.min(4, amount.length));
			return command(0x80, 0x50, 0x00, 0x02, data, 0x10);
		}

		/** CREDIT FOR LOAD: transaction date and time followed by MAC2. */
		public Response CreditForLoad(byte[] data) throws IOException {
			return command(0x80, 0x52, 0x00, 0x00, data, 0x04);
		}

		/** GET PROCESSING OPTIONS with the data that the card's PDOL asks for. */
		public Response getProcessingOptions(byte[] pdol) throws IOException {
			return command(0x80, 0xA8, 0x00, 0x00, pdol, 0);
		}

		/** First GENERATE AC, asking for an ARQC. */
		public Response gac1(byte[] cdol1) throws IOException {
			return command(0x80, 0xAE, 0x80, 0x00, cdol1, 0);
		}

		/** Second GENERATE AC, asking for a TC. */
		public Response gac2(byte[] cdol2) throws IOException {
			return command(0x80, 0xAE, 0x40, 0x00, cdol2, 0);
		}
	}
}
