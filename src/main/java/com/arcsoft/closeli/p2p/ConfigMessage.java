/*
 * Fixed-size binary payloads for two configuration messages: a camera timestamp and a status code.
 * Each type writes its field into a byte array of fixSize bytes with getBytes, and reads it back
 * from the start of a buffer with parse. ByteUtils handles the integer conversions.
 */
package com.arcsoft.closeli.p2p;

import com.arcsoft.closeli.utils.ByteUtils;

class ConfigMessage {
	public static class PushCameraTime{
		public static final int fixSize = 8;
		
		private long timestamp;
		
		public PushCameraTime() {
			
		}
		
		public byte[] getBytes() {
			byte[] rawData = new byte[fixSize];
			
			// Splits the 64-bit timestamp into two 32-bit words, the low word at offset 0 and the
			// high word at offset 4. The >>> shift avoids sign extension.
			System.arraycopy(ByteUtils.integerToFourBytes((int) timestamp), 0, rawData, 0, 4);
			System.arraycopy(ByteUtils.integerToFourBytes((int) (timestamp >>> 32)), 0, rawData, 4, 4);
			return rawData;
		}
		
		public long getTimestamp() {
			return timestamp;
		}
		
		public void parse(byte[] rawData) throws UtilException {
			byte[] tmpBytes = new byte[8];
			// rawData must hold at least 8 bytes: extra bytes are ignored, and fewer make
			// arraycopy throw.
			System.arraycopy(rawData, 0, tmpBytes, 0, 8);
			this.timestamp = ByteUtils.eightBytesToLong(tmpBytes);
		}
		
		public void setTimestamp(long timestamp) {
			this.timestamp = timestamp;
		}
	}
	
	public static class PushStubStatus{
		public static final int fixSize = 4;
		
		private int status;
		
		public PushStubStatus() {
			
		}
		
		public byte[] getBytes() {
			byte[] rawData = new byte[fixSize];
			
			System.arraycopy(ByteUtils.integerToFourBytes(status), 0, rawData, 0, 4);
			return rawData;
		}
		
		public int getStatus() {
			return status;
		}
		
		public void parse(byte[] rawData) throws UtilException {
			byte[] tmpBytes = new byte[4];
			// Only the first 4 bytes are read, and the long returned by ByteUtils is narrowed back
			// to int.
			System.arraycopy(rawData, 0, tmpBytes, 0, 4);
			this.status = (int)ByteUtils.fourBytesToLong(tmpBytes);
		}
		
		public void setStatus(int status) {
			this.status = status;
		}
	}
}
