/*
 * Holds bytes in one growable array between a read index and a write index. write appends at the
 * write index and grows the array when it is full. read copies forward from the read index, and
 * compact moves the unread bytes back to the start. The indices never wrap, so space before the
 * read index is reused only after compact. write, read and compact synchronize on the instance.
 */
package com.iflytek.utils;

public final class ByteRingBuffer {

    private byte[] buffer;
    private volatile int writeIndex;
    private volatile int readIndex;

    private ByteRingBuffer(int initialCapacity) {
        if (initialCapacity < 0)
            throw new IllegalArgumentException("Buffer capacity may not be negative");
        buffer = new byte[initialCapacity];
    }

    public static ByteRingBuffer create(int initialCapacity) {
        return new ByteRingBuffer(initialCapacity);
    }

    public final int available() {
        return writeIndex - readIndex;
    }

    public final synchronized void write(byte[] bytes, int length) {
        if (bytes == null) {
            return;
        }
        int offset = 0;
        // offset is fixed at 0, so this reduces to 0 <= length <= bytes.length. A null array is
        // silently ignored, while a bad length throws.
        if (offset < 0 //
                || length < 0 //
                || (long) offset + (long) length < 0 //
                || (long) offset + (long) length > bytes.length) {
            throw new IndexOutOfBoundsException();
        }
        if (length == 0) {
            return;
        }
        int newWriteIndex = writeIndex + length;
        if (newWriteIndex > buffer.length) {
            // Grows to double the capacity or the exact size needed, whichever is larger. With
            // capacity 8, writeIndex 6 and length 5, newWriteIndex is 11 and the new array has 16
            // bytes. With capacity 0 and length 5, it has 5. Already-read bytes before readIndex
            // are copied too.
            byte[] finalBytes = new byte[Math.max(buffer.length << 1, newWriteIndex)];
            System.arraycopy(buffer, 0, finalBytes, 0, writeIndex);
            buffer = finalBytes;
        }
        System.arraycopy(bytes, offset, buffer, writeIndex, length);
        writeIndex = newWriteIndex;
    }

    public final synchronized int read(byte[] buffer, int count) {
        if (buffer == null) {
            throw new NullPointerException("buffer == null");
        }
        int index = 0;
        if ((index | count) < 0 || count > buffer.length - index) {
            throw new IndexOutOfBoundsException();
        }
        // An empty buffer returns -1 even when count is 0, so -1 means nothing is buffered.
        if (readIndex >= writeIndex) {
            return -1;
        }
        if (count == 0) {
            return 0;
        }
        // read bytes from avail data, though we may not be able to supply
        // count...
        int available = writeIndex - readIndex;
        // With readIndex 4, writeIndex 10 and count 8, the 6 available bytes are copied, readIndex
        // moves to 10 and 6 is returned.
        if (available < count) {
            count = available;
        }
        System.arraycopy(this.buffer, readIndex, buffer, index, count);
        readIndex += count;
        return count;
    }

    public final synchronized void compact() {
        if (readIndex == 0) {
            return;
        }
        // Unread bytes keep their order at index 0. When everything has been read, the else branch
        // resets both indices without copying.
        if (readIndex > 0 && readIndex < writeIndex) {
            int available = available();
            System.arraycopy(this.buffer, readIndex, this.buffer, 0, available);
            readIndex = 0;
            writeIndex = available;
        } else {
            readIndex = 0;
            writeIndex = 0;
        }
    }

}
