package com.arcsoft.closeli.fullrelay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.closeli.utils.DirectoryUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The relay buffers: one per camera, shared by reference count, idle ones kept up to a bound. */
@RunWith(RobolectricTestRunner.class)
public class TcpBufferManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        DirectoryUtils.init(context);
    }

    @After
    public void tearDown() {
        // Buffers are held statically, so each test stops the manager to start from an empty
        // cache.
        TcpBufferManager.stop();
    }

    @Test
    public void sharesOneBufferPerCameraAndKeepsItIdleUntilClosedNow() {
        CameraInfo camera = new CameraInfo("xxxxS_0000000000a1");
        TcpBufferManager.ITcpBufferWrapper first = TcpBufferManager.getTcpProxy(context, camera);
        assertTrue(first.isValid());
        // A second request for the same camera returns the same wrapper and raises its reference
        // count to two.
        assertSame(first, TcpBufferManager.getTcpProxy(context, camera));

        // Two requests need two closes. After both, the buffer is idle but still cached and valid,
        // and the next request reuses it.
        first.close(false);
        first.close(false);
        assertTrue(first.isValid());
        assertSame(first, TcpBufferManager.getTcpProxy(context, camera));

        // close(true) releases it at once. A later request then builds a new wrapper.
        first.close(true);
        assertFalse(first.isValid());
        assertNotSame(first, TcpBufferManager.getTcpProxy(context, camera));
        // P2P buffers are not cached: without the check the empty wrapper comes back
        assertFalse(TcpBufferManager.getP2pProxy(context, camera, false).isValid());
    }

    @Test
    public void releasesIdleBuffersOnlyBeyondSixteen() {
        TcpBufferManager.ITcpBufferWrapper[] buffers = new TcpBufferManager.ITcpBufferWrapper[17];
        for (int i = 0; i < buffers.length; i++) {
            // Seventeen distinct ids of one length, from "xxxxS_000000000110" (i = 0) to
            // "xxxxS_000000000126" (i = 16).
            buffers[i] = TcpBufferManager.getTcpProxy(context, new CameraInfo("xxxxS_0000000001" + (10 + i)));
        }
        for (TcpBufferManager.ITcpBufferWrapper buffer : buffers) {
            buffer.close(false);
        }
        // Only the first buffer to go idle is released once seventeen are idle. Sixteen idle
        // buffers are kept.
        assertFalse(buffers[0].isValid());
        for (int i = 1; i < buffers.length; i++) {
            assertTrue(buffers[i].isValid());
        }
    }
}
