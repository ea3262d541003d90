/*
 * Reads fixed-size chunks from several files registered under unit numbers, keeping them aligned
 * to a primary file, unit 1. putFile registers a file with offset 0, selectPrimary makes unit 1
 * the current file, and advanceTarget shifts unit 2's offset relative to unit 1. Reading the
 * primary unit simply advances its own pointer, while every other unit finds its data from where
 * that pointer stands. selectPrimary must therefore run before any read of another unit, and those
 * reads follow the primary's progress. Gaps and file tails are padded with zeros.
 */
package com.iflytek.recorder;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

/**
 * 可以拼接多个文件(支持seek)
 */
public final class SegmentedFileReader {
    /** 读取的文件 */
    private RandomAccessFile sourceFile;
    /** key:unit number ; value:该文件相对目标文件的偏移量 */
    public HashMap<Integer, Long> offsets;
    /** key:unit number ; value file */
    public HashMap<Integer, RandomAccessFile> files;
    /** 目标文件 */
    private RandomAccessFile currentFile;
    /** 目标文件读时的偏移量 */
    private long startOffset;
    /** 补0的上限位置 */
    private long endOffset;

    public SegmentedFileReader() {
        files = new HashMap<>();
        offsets = new HashMap<>();
    }

    /**
     * @return -1 : all readed
     */
    private synchronized int readSegment(int unit, byte[] buffer, int length) throws IOException {
        // A unit with no registered file or offset reads as finished (-1). The looked-up file is
        // also kept in sourceFile.
        Long offset = offsets.get(unit);
        sourceFile = files.get(unit);
        int result;
        if (offset != null && sourceFile != null) {
            // The primary file is read sequentially, with no offset handling or zero padding, so
            // it can return fewer bytes than requested.
            if (sourceFile == currentFile) {
                result = sourceFile.read(buffer, 0, length);
            } else {
                // pos is the position on the shared timeline: the primary pointer minus
                // startOffset. For example, pointer 1044 with startOffset 44 gives pos 1000.
                long pos = currentFile.getFilePointer();
                if (startOffset > 0)  {
                    pos -= startOffset;
                }
                long leftLen = sourceFile.length();
                // A negative offset makes reading start at pos - offset in this unit. For example,
                // pos 1000 with offset -100 starts at byte 1100 of this unit's file.
                if (offset < 0) {
                    // The whole chunk fits before this file's end; a short read is zero-padded so
                    // length bytes are still reported.
                    if (pos - offset + length < leftLen) {
                        sourceFile.seek(pos - offset);
                        int nread = sourceFile.read(buffer, 0, length);
                        if (nread == -1) {
                            result = -1;
                        } else if (nread == length) {
                            result = length;
                        } else {
                            // 在尾部写入0
                            zeroFill(buffer, nread, length - nread);
                            result = length;
                        }
                    } else if (pos - offset < leftLen) {
                        sourceFile.seek(pos - offset);
                        int nread = sourceFile.read(buffer, 0, (int) (leftLen - (pos - offset)));
                        if (nread == -1) {
                            if (pos - offset < endOffset) {
                                zeroFill(buffer, 0, length);
                                result = length;
                            } else {
                                result = -1;
                            }
                        } else if (nread == length) {
                            result = length;
                        } else {
                            // 在尾部写入0
                            zeroFill(buffer, nread, length - nread);
                            result = length;
                        }
                    } else {
                        // Past this unit's end, silence is produced while the position is below
                        // endOffset; after that the unit reports -1.
                        if (pos - offset < endOffset) {
                            zeroFill(buffer, 0, length);
                            result = length;
                        } else {
                            result = -1;
                        }
                    }
                } else {
                    // For a zero or positive offset, this unit's pointer is expected at pos -
                    // offset. When it is elsewhere, the primary file is moved forward by offset
                    // and pos is recomputed from it.
                    if (pos - offset != sourceFile.getFilePointer()) {
                        // 不是顺序读
                        pos = currentFile.getFilePointer() + offset;
                        currentFile.seek(pos);
                        if (startOffset > 0)  {
                            pos -= startOffset;
                        }
                    }
                    if (pos - offset + length < leftLen) {
                        sourceFile.seek(pos - offset);
                        result = sourceFile.read(buffer, 0, length);
                    } else if (pos - offset < leftLen) {
                        int nread = sourceFile.read(buffer, 0, (int) (leftLen - (pos - offset)));
                        if (nread == -1) {
                            // 在尾部直接结束
                            result = -1;
                        } else if (nread == length) {
                            result = length;
                        } else {
                            // 在尾部写入0
                            zeroFill(buffer, nread, length - nread);
                            result = length;
                        }
                    } else {
                        // Past the end with a non-negative offset, reading ends at once; endOffset
                        // only matters for negative offsets.
                        result = -1;
                    }
                }
            }
        } else {
            result = -1;
        }

        return result;
    }

    /** 用0填充buffer */
    private static void zeroFill(byte[] buffer, int offset, int length) {
        // A zero or negative length leaves the buffer untouched.
        int end = offset + length;
        if (offset < end) {
            for (int i = offset; i < end; i++) {
                buffer[i] = 0;
            }
        }
    }

    public final int read(int unit, byte[] buffer) throws IOException {
        // Always asks for the full buffer. The result is that length, possibly fewer bytes for a
        // plain primary read, or -1.
        return readSegment(unit, buffer, buffer.length);
    }

    /** 选定当前读的文件 */
    public final void selectPrimary() {
        // Fails fast when unit 1 was never registered, since every non-primary read measures from
        // this file's pointer.
        currentFile = files.get(1);
        if (currentFile == null) {
            throw new RuntimeException("请先putIo!");
        }
    }

    /** 关联单元和文件 */
    public final void putFile(int unit, RandomAccessFile file) {
        files.put(unit, file);
        // A new unit starts aligned with the timeline until advanceTarget changes unit 2's offset.
        offsets.put(unit, 0L);
    }

    public final void setStartOffset(long offset) {
        this.startOffset = offset;
    }

    public final void setEndOffset(long offset) {
        this.endOffset = offset;
    }

    /** 移动目标单元读取的偏移量 */
    public final void advanceTarget(long offset) {
        // Unit 2 can't be shifted while it is the file being read directly.
        if (files.get(2) == currentFile) {
            throw new RuntimeException("不能移动TargetIo!");
        }
        // Unit 1 must already be registered, since its offset is unboxed here. For example, unit 1
        // at 0 and offset -100 put unit 2 at -100, so unit 2 is read from 100 bytes further into
        // its own file.
        offsets.put(2, offsets.get(1) + offset);
    }
}
