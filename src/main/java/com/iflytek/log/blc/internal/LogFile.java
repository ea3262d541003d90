/*
 * Wraps one line-oriented log file: appendLine adds records, readLines returns the first N lines,
 * and deleteLines removes the first N once they are acknowledged. A cached lineCount, loaded
 * lazily from the file, tracks its size, and one lock object serializes the file operations.
 * uploadedCount and lastUploadTime have no file meaning of their own; the caller uses them to
 * remember how many leading lines are in flight and whether an upload is pending.
 */
package com.iflytek.log.blc.internal;

import com.iflytek.yd.log.Logging;
import com.iflytek.yd.util.FileManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * 本地日志文件，以行为单位
 * 
 * 
 */
public class LogFile {
    /** 写锁 **/
    private Object lock = new Object();
    /** 日志文件路径 **/
    private String filePath;
    /** 总行数，记录和读取时更新 **/
    private int lineCount = 0;
    /** 已经上传的行数 **/
    private int uploadedCount;
    /** 上次上传提交的时间（上传后重置） **/
    private long lastUploadTime;

    /**
     * 构造函数
     * 
     * @param filePath
     *            统计更新日志数据的文件路径
     */
    public LogFile(String filePath) {
        this.filePath = filePath;
    }

    // ----------------------------------//
    // /////////// 记录日志 --------------//
    // ----------------------------------//
    /**
     * 添加一条日志记录，并且返回日志总行数
     * 
     * @param line
     *            要记录的一行数据
     * @return 记录后，日志总行数
     */
    public int appendLine(String line) {
        int lineCnt = 0;

        // Null and one-character lines are skipped, and the cached count is returned as it is,
        // without loading it from disk.
        if (line == null || line.length() <= 1) {
            return lineCount;
        }

        synchronized (lock) {
            // A count of 0 is treated as not loaded yet, so an empty file is counted again from
            // disk on each append until it has lines.
            if (lineCount == 0) {
                lineCount = FileManager.getFileLineCount(filePath);
            }

            boolean ret = FileManager.appendLine(filePath, line + "\n", false);

            // The count is added only if the write succeeded, and a line with embedded newlines
            // counts as several; for example, "a\nb" adds 2.
            lineCnt = countLines(line);

            if (ret) {
                lineCount += lineCnt;
            }

            lineCnt = lineCount;
        }

        return lineCnt;
    }

    /**
     * A non-empty string counts as one line plus one for each newline after index 0, so "\nx"
     * counts 1 and "a\n" counts 2.
     */
    static private int countLines(String str) {
        int lineCount = 0;
        if (str != null) {
            char[] s = str.toCharArray();
            lineCount = str.length() > 0 ? 1 : 0;
            for (int i = 1; i < str.length(); i++) {
                if (s[i] == '\n') {
                    lineCount += 1;
                }
            }
        }
        return lineCount;
    }

    // ---------------------------------------//
    // //// 读取记录的日志 --------------//
    // ---------------------------------------//
    /**
     * 读取文件日志行
     * 
     * @param count 最多读取的行数
     * @return 读取到的日志行
     */
    public ArrayList<String> readLines(int count) {
        synchronized (lock) {
            return readLines(filePath, count);
        }
    }

    public static ArrayList<String> readLines(String filePath, int maxCount) {
        ArrayList<String> fileLogs = new ArrayList<String>();
        if (maxCount > 0) {
            try {
                File f = new File(filePath);
                if (f.exists()) {
                    RandomAccessFile rFile = new RandomAccessFile(f, "r");
                    // The whole file is read into one buffer sized by its int-cast length, decoded
                    // as UTF-8 and split on newlines; split drops trailing empty strings. Only the
                    // first maxCount lines are returned, so a 3-line file with maxCount 2 yields
                    // its first 2 lines.
                    int size = (int) rFile.length();
                    if (size <= 0) {
                        Logging.d("LogFile", "myReadLines file size == 0");
                    } else {
                        byte[] data = new byte[size];
                        rFile.read(data);
                        String context = new String(data, "utf-8");
                        String[] lines = context.split("\n");
                        for (int i = 0; i < maxCount && i < lines.length; i++) {
                            fileLogs.add(lines[i]);
                        }
                        Logging.d("LogFile", "myReadLines size＝" + size + " line="
                                + fileLogs.size());
                    }

                    rFile.close();
                }
            } catch (IOException e) {
                Logging.d("LogFile", "readLines file failed. " + filePath);
            }
        }

        return fileLogs;
    }

    // ---------------------------------------//
    // //// 删除记录日志 --------------//
    // ---------------------------------------//
    /**
     * 删除文件头几行,并更新行统计
     * 
     * @param deleteCount
     *            删除并统计的行数,负数立即返回文件行
     * @return 删除行后，设置的当前行数
     */
    public int deleteLines(int deleteCount) {
        // A negative count returns the cached value without touching the file; zero still goes
        // through FileManager.
        if (deleteCount < 0) {
            return lineCount;
        }

        // 写文件已经删除的行
        synchronized (lock) {
            boolean ret = FileManager.deleteLines(filePath, deleteCount);
            // After a successful delete the count is reloaded from disk rather than decremented;
            // on failure the old cached count stays.
            if (ret) {
                lineCount = FileManager.getFileLineCount(filePath);
            }
        }

        Logging.d("LogFile", "deleteLine(" + deleteCount + ")" + filePath
                + " FILE_LINE=" + lineCount);
        return lineCount;
    }

    public int getUploadedCount() {
        return uploadedCount;
    }

    public void setUploadedCount(int uploadedCount) {
        this.uploadedCount = uploadedCount;
    }

    public long getLastUploadTime() {
        return lastUploadTime;
    }

    public void setLastUploadTime(long uploadTime) {
        this.lastUploadTime = uploadTime;
    }

    public int getLineCount() {
        // Same lazy load as appendLine: a cached zero triggers a fresh count from the file.
        if (lineCount == 0) {
            lineCount = FileManager.getFileLineCount(filePath);
        }
        return lineCount;
    }
}
