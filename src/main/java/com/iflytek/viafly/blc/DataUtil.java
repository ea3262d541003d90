/*
 * Package-private helpers that gzip-compress and decompress byte arrays in memory, plus an
 * in-place XOR mask. The two gzip methods log I/O errors and return null instead of throwing, so
 * callers must check for null. encrypt changes the array it is given.
 */
package com.iflytek.viafly.blc;

import android.os.Build;

import com.iflytek.yd.log.Logging;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

class DataUtil {

 private static final String TAG = "DataUtil";

 /**
  * Sets the chunk size used to copy input into the gzip stream; it affects only how many loop
  * passes are made, not the output.
  */
 private static final int DEFAULT_BUFFER_SIZE = 8192;
 /**
  * 压缩GZip
  *
  * @param data 需要压缩的数据
  * @return 压缩后的数据
  */
 public static byte[] gZip(byte[] data) {
     // Stays null unless every step completes, so a caught exception makes the method return null.
     byte[] b = null;
     ByteArrayOutputStream bos = null;
     GZIPOutputStream gzip = null;
     ByteArrayInputStream bis = null;
     try {
         bis = new ByteArrayInputStream(data);
         bos = new ByteArrayOutputStream();
         gzip = new GZIPOutputStream(bos);
         byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
         int read = 0;
         while ((read = bis.read(buffer)) != -1) {
             gzip.write(buffer, 0, read);
         }
         // finish writes the remaining compressed data and the gzip trailer into bos; without it,
         // toByteArray would return a truncated stream.
         gzip.finish();
         // Build.VERSION.SDK holds the API level as a string. parseInt can throw
         // NumberFormatException, which is caught below. The flush is skipped only when the level
         // equals KITKAT (19).
         if(Integer.parseInt(Build.VERSION.SDK) != Build.VERSION_CODES.KITKAT){
        	 gzip.flush();
         }
         b = bos.toByteArray();
     } catch (IOException e) {
         Logging.e(TAG, "gZip() error!", e);
     } catch (NumberFormatException e) {
         Logging.e(TAG, "gZip() error!", e);
     } finally {
         // Each stream is closed in its own try, and close errors are ignored, so a failure here
         // never changes the value already in b.
         if (gzip != null) {
             try {
                 gzip.close();
             } catch (IOException e) {
                 
             }
         }
         if (bos != null) {
             try {
                 bos.flush();
                 bos.close();
             } catch (IOException e) {
                 
             }
         }
         if (bis != null) {
             try {
                 bis.close();
             } catch (IOException e) {
                 
             }
         }
     }
     return b;
 }

 /**
  * 解压数据GZip
  *
  * @param data 需要解压的数据
  * @return 解压后的数据
  */
 public static byte[] unGZip(byte[] data) {
     int pos = 0;
     // Starts with a buffer of 100 times the compressed length. The loop below grows it whenever
     // the next read window would pass its end.
     byte[] buffers = new byte[data.length * 100];
     DataInputStream gUnZip = null;
     GZIPInputStream gzip = null;
     ByteArrayInputStream bis = null;
     byte[] b = null;
     try {
         bis = new ByteArrayInputStream(data);
         gzip = new GZIPInputStream(bis);
         gUnZip = new DataInputStream(gzip);
         int read = 0;
         int curpox = 0;
         do {
             // Each pass asks for at most 1024 bytes at pos, and grows the buffer to at least
             // double its size when needed. For example, 10 input bytes give a 1000-byte buffer;
             // at pos 0 the window ends at 1024, so the buffer grows to max(2000, 1024) = 2000.
             curpox = pos + 1024;
             if (curpox > buffers.length) {
                 buffers = Arrays.copyOf(buffers, Math.max(buffers.length * 2, curpox));
             }
             // read can return fewer bytes than requested, so pos advances by the actual count.
             read = gUnZip.read(buffers, pos, curpox - pos);
             if (read != -1) {
                 pos += read;
                  
             } else {
                 // At end of stream, copies exactly pos bytes, so the result carries no unused
                 // buffer space.
                 b = new byte[pos];
                 System.arraycopy(buffers, 0, b, 0, pos);
                 break;
             }
         } while (true);
     } catch (IOException e) {
         // Empty input, a non-gzip header or corrupt data all raise IOException here and leave b
         // null.
         Logging.e(TAG, "unGZip() error!", e);
     } finally {
         if (gUnZip != null) {
             try {
                 gUnZip.close();
             } catch (IOException e) {
                 
             }
         }
         if (bis != null) {
             try {
                 bis.close();
             } catch (IOException e) {
                 
             }
         }
         if (gzip != null) {
             try {
                 gzip.close();
             } catch (IOException e) {
                 
             }
         }
     }
     return b;
 }


 /**
  * XORs only the first key.length bytes of org, in place, and returns that same array; later bytes
  * are unchanged. Running it again with the same key restores the input. For example, org {0x0F,
  * 0x01} with key {0xFF} becomes {0xF0, 0x01}. It returns null for a null or empty key, or one
  * longer than org. A null org with a valid key throws.
  */
 public static final byte[] encrypt(byte[] org, byte[] key) {
     if (key == null || key.length == 0 || key.length > org.length) {
         return null;
     }
     for (int i = 0; i < key.length; i++) {
         org[i] ^= key[i];
     }
     return org;
 }
}
