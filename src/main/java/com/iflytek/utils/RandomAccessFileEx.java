/*
 * A final RandomAccessFile subclass whose two constructors pass a file or path, plus the mode,
 * straight through, adding no behaviour of its own.
 */
package com.iflytek.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

/**
 * 扩展的RandomAccessFile
 */
public final class RandomAccessFileEx extends RandomAccessFile {
    public RandomAccessFileEx(File file, String mode) throws FileNotFoundException {
        super(file, mode);
    }

    public RandomAccessFileEx(String name, String mode) throws FileNotFoundException {
        super(name, mode);
    }
}
