/*
 * Defines fixed-layout binary messages: a 12-byte header holding type, sequence and length, a
 * 532-byte account record, and a 256-byte string record. Each class writes its fields into a
 * zero-filled array of fixSize bytes with getBytes and reads them back at fixed offsets with
 * parse. Strings are encoded as UTF-8, and the unused bytes of each slot stay zero.
 */
package com.arcsoft.closeli.p2p;

import com.arcsoft.closeli.utils.ByteUtils;
import com.arcsoft.closeli.utils.LocaleUtils;

import java.io.UnsupportedEncodingException;

public class MessageDef {
    
    
    /**
     * Width of each string slot; shorter values are padded with zero bytes.
     */
    public static final int MAX_CONFIGURATION_VALUE_LEN = 256;
    
    // Prevents the class from instantiation
    private MessageDef(){
    }
    
    public static class AccountMessage{
        /**
         * Layout is account at bytes 0–255, password at 256–511 and locale at 512–531, for
         * 256*2+20 = 532 bytes.
         */
        public static final int fixSize = MAX_CONFIGURATION_VALUE_LEN * 2 + 20;
        
        private String account;
        private String locale;
        private String password;
        
        public AccountMessage(String account, String password) {
            this.account = account;
            this.password = password;
            // The locale is taken from LocaleUtils at construction rather than passed in.
            this.locale = LocaleUtils.getLocale();
        }
        
        public byte[] getBytes() throws UnsupportedEncodingException {
            byte[] rawData = new byte[fixSize];
            // value
            System.arraycopy(account.getBytes("UTF-8"), 0, rawData, 0, account.getBytes("UTF-8").length);
            System.arraycopy(password.getBytes("UTF-8"), 0, rawData, MAX_CONFIGURATION_VALUE_LEN, password.getBytes("UTF-8").length);
            System.arraycopy(locale.getBytes("UTF-8"), 0, rawData, MAX_CONFIGURATION_VALUE_LEN*2, locale.getBytes("UTF-8").length);

            return rawData;
        }
        
        public void parse(byte[] rawData) {
            // The buffer is one byte larger than a slot, so a value filling all 256 bytes is still
            // followed by a zero byte.
            byte[] tmp = new byte[MAX_CONFIGURATION_VALUE_LEN + 1];
            System.arraycopy(rawData, 0, tmp, 0, MAX_CONFIGURATION_VALUE_LEN);
            this.account = ByteUtils.byteArrayToString(tmp, 0, -1);
            System.arraycopy(rawData, MAX_CONFIGURATION_VALUE_LEN, tmp, 0, MAX_CONFIGURATION_VALUE_LEN);
            this.password = ByteUtils.byteArrayToString(tmp, 0, -1);
            System.arraycopy(rawData, MAX_CONFIGURATION_VALUE_LEN*2, tmp, 0, 20);
            this.locale = ByteUtils.byteArrayToString(tmp, 0, -1);
        }
    }
    
    public static class MessageHeader{
        /**
         * Three 4-byte ints: type at offset 0, sequence at offset 4 and payload length at offset
         * 8.
         */
        public static final int fixSize = 12;
        
        private int type;
        private int sequence;
        private int length;
        
        public MessageHeader(int type, int sequence, int length) {
            this.type = type;
            this.sequence = sequence;
            this.length = length;
        }
        
        public byte[] getBytes() throws UtilException {
            byte[] rawData = new byte[fixSize];
            
            byte[] tmpBytes = ByteUtils.integerToFourBytes(type);
            System.arraycopy(tmpBytes, 0, rawData, 0, 4);
            
            tmpBytes = ByteUtils.integerToFourBytes(sequence);
            System.arraycopy(tmpBytes, 0, rawData, 4, 4);
            
            tmpBytes = ByteUtils.integerToFourBytes(length);
            System.arraycopy(tmpBytes, 0, rawData, 8, 4);

            return rawData;
        }
        
        /**
         * Reads the three ints from the first 12 bytes of rawData, decoding each as a long and
         * narrowing it to int.
         */
        public void parse(byte[] rawData) throws UtilException {
            byte[] tmpBytes = new byte[5];
            System.arraycopy(rawData, 0, tmpBytes, 0, 4);
            this.type = (int)ByteUtils.fourBytesToLong(tmpBytes);
            System.arraycopy(rawData, 4, tmpBytes, 0, 4);
            this.sequence = (int)ByteUtils.fourBytesToLong(tmpBytes);
            System.arraycopy(rawData, 8, tmpBytes, 0, 4);
            this.length = (int)ByteUtils.fourBytesToLong(tmpBytes);
        }

        
    }
    
    public static class StringMessage{
        /**
         * One 256-byte slot; if the value's UTF-8 bytes exceed it, getBytes throws.
         */
        public static final int fixSize = MAX_CONFIGURATION_VALUE_LEN;
        
        private String value;
        
        public StringMessage(String value) {
            this.value = value;
        }

        public byte[] getBytes() throws UnsupportedEncodingException {
            byte[] rawData = new byte[fixSize];
            
            // value
            System.arraycopy(value.getBytes("UTF-8"), 0, rawData, 0, value.getBytes("UTF-8").length);
            
            return rawData;
        }
        
        public String getValue() {
            return value;
        }
        
        public void parse(byte[] rawData) {
            // Copies the whole slot into a 257-byte buffer, so a zero byte always follows the
            // copied data.
            byte[] tmp = new byte[MAX_CONFIGURATION_VALUE_LEN + 1];
            System.arraycopy(rawData, 0, tmp, 0, MAX_CONFIGURATION_VALUE_LEN);
            this.value = ByteUtils.byteArrayToString(tmp, 0, -1);
        }
        
        public void setValue(String value) {
            this.value = value;
        }
    }
}
