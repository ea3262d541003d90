/*
 * Orders TCP buffers by how much time each has left, measured against one reference time fixed at
 * construction so every comparison within a sort sees the same clock.
 */
package com.arcsoft.closeli.fullrelay;

import java.util.Comparator;

class BufferTimeComparator implements Comparator {
    final TcpBufferManager.TcpBufferCache bufferList;
    private final long referenceTime;

    BufferTimeComparator(TcpBufferManager.TcpBufferCache bufferList, long referenceTime) {
        this.bufferList = bufferList;
        this.referenceTime = referenceTime;
    }

    public int compareByTime(TcpBufferManager.AbstractTcpBuffer lhs, TcpBufferManager.AbstractTcpBuffer rhs) {
        long lht = lhs.remainingTtl(referenceTime);
        long rht = rhs.remainingTtl(referenceTime);
        // Compares explicitly instead of subtracting, because a long difference cast to int can
        // overflow. For example, remaining times 5 and 9 give -1, so the buffer with less time
        // left sorts first.
        return lht == rht ? 0 : lht > rht ? 1 : -1;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByTime((TcpBufferManager.AbstractTcpBuffer) lhs, (TcpBufferManager.AbstractTcpBuffer) rhs);
    }
}
