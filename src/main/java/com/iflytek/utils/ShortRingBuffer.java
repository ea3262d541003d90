/*
 * Holds shorts in one growable array between a read index and a write index. write appends at the
 * write index, growing the array when needed, and read copies forward from the read index. compact
 * moves unread shorts back to the start, and clear drops all of them. Indices never wrap, and
 * write, read, compact and clear synchronize on the instance.
 */
package com.iflytek.utils;

public final class ShortRingBuffer {

    private short[] buffer;
    private volatile int writeIndex;
    private volatile int readIndex;

    private ShortRingBuffer(int initialCapacity) {
        if (initialCapacity < 0) {
            throw new IllegalArgumentException("Buffer capacity may not be negative");
        }
        buffer = new short[initialCapacity];
    }

    public static ShortRingBuffer create(int initialCapacity) {
        return new ShortRingBuffer(initialCapacity);
    }

    public final int available() {
        return writeIndex - readIndex;
    }

    public final synchronized void write(short[] shorts, int count) {
        if (shorts == null) {
            return;
        }
        // offset is always 0, so the check below reduces to 0 <= count <= shorts.length. A null
        // array is ignored.
        int offset = 0;
        int length = count;

        if (offset < 0 //
                || length < 0 //
                || (long) offset + (long) length < 0 //
                || (long) offset + (long) length > shorts.length) {
            throw new IndexOutOfBoundsException();
        }

        if (length == 0) {
            return;
        }

        int newWriteIndex = writeIndex + length;
        if (newWriteIndex > buffer.length) {
            // Grows to the larger of double the capacity or the exact size needed. With capacity
            // 4, writeIndex 3 and count 4, the new array has 8 shorts. Shorts before readIndex are
            // copied as well.
            short[] finalShorts = new short[Math.max(buffer.length << 1, newWriteIndex)];
            System.arraycopy(buffer, 0, finalShorts, 0, writeIndex);
            buffer = finalShorts;
        }
        System.arraycopy(shorts, offset, buffer, writeIndex, length);
        writeIndex = newWriteIndex;
    }

    public final synchronized int read(short[] buffer, int count) {
        if (buffer == null) {
            throw new NullPointerException("buffer == null");
        }
        int index = 0;
        if ((index | count) < 0 || count > buffer.length - index) {
            throw new IndexOutOfBoundsException();
        }
        // An empty buffer returns -1 even for count 0.
        if (readIndex >= writeIndex) {
            return -1;
        }
        if (count == 0) {
            return 0;
        }
        // read bytes from avail data, though we may not be able to supply
        // count...
        int available = writeIndex - readIndex;
        // With readIndex 2, writeIndex 5 and count 10, the 3 available shorts are copied,
        // readIndex becomes 5 and 3 is returned.
        if (available < count) {
            count = available;
        }
        System.arraycopy(this.buffer, readIndex, buffer, index, count);
        readIndex += count;
        return count;
    }


    /**
     * Only shifts when readIndex is nonzero. A fully read buffer has both indices reset to zero.
     */
    public final synchronized void compact() {
        if (readIndex > 0 && readIndex <= writeIndex) {
            int available = available();
            // With readIndex 3 and writeIndex 7, the 4 unread shorts move to positions 0 through 3
            // and writeIndex becomes 4. The array keeps its capacity.
            System.arraycopy(this.buffer, readIndex, this.buffer, 0, available);
            readIndex = 0;
            writeIndex = available;
        }
    }

    /**
     * Resets both writeIndex and readIndex.
     */
    public final synchronized void clear() {
        // The array keeps its size and old contents, which later writes overwrite.
        writeIndex = 0;
        readIndex = 0;
    }
}
