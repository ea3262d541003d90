/*
 * Turns a string into the hex text of its MD5 digest.
 */
package com.calnolor.wirelesscityahyd.api;

import java.security.MessageDigest;

public class Md5Util {

    /**
     * 计算MD5摘要，返回32位小写十六进制字符串，出错时返回null
     * @param data 要计算的数据
     * @return 摘要字符串
     */
    public static String md5(String data) {
        //使用平台的默认字符集将此 String 编码为 byte序列，并将结果存储到一个新的 byte数组中
        byte[] btInput = data.getBytes();
        //十六进制字符表
        char[] md5String = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f' };
        // A null data already fails at getBytes above with NullPointerException, outside this try,
        // so it is not turned into a null return.
        try {
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            //写入待计算的数据
            mdInst.update(btInput);
            //计算摘要
            byte[] md = mdInst.digest();
            //把摘要转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for ( int i = 0; i < j; i++) {
                // Example: byte 0xA5 is -91. As an int it is 0xFFFFFFA5; >>> 4 gives 0x0FFFFFFA,
                // and & 0xf leaves 10, picking 'a'. byte0 & 0xf gives 5, picking '5'. Without the
                // masks the sign bits would index outside the table.
                byte byte0 = md[i];
                //逻辑右移将byte0的前4位移到后4位
                //然后与得到后4位
                str[k++] = md5String[byte0 >>> 4 & 0xf];
                str[k++] = md5String[byte0 & 0xf];
            }
            //返回十六进制摘要字符串
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
