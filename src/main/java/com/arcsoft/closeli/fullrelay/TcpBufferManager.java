/*
 * Hands out shared native TCP buffer wrappers, one per device key, from three static caches (P2P,
 * full relay, multi-channel), each counting references so several callers can share one native
 * handle. A caller gets a wrapper from getTcpProxy, getTcpProxyForMultiChannels or getP2pProxy,
 * uses it, then calls close. When the last reference drops, the buffer moves to a pending set, and
 * trimExpired releases it later on a store, a close or a delayed main-thread run. The static LOCK
 * serializes lookups, closes, delayed trims and cache swaps. stop swaps in empty caches and
 * releases the old ones on a background thread.
 */
package com.arcsoft.closeli.fullrelay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.ServerConfig;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.closeli.p2p.P2pManager;
import com.arcsoft.fullrelayjni.TCPBufferCallback;
import com.arcsoft.fullrelayjni.TCPBufferProxy;
import com.arcsoft.fullrelayjni.TimelineDef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TcpBufferManager {
    private static final String TAG = "TCPBUFFERMANAGER";

    /**
     * Because this is false, the P2P cache is created with caching disabled and never stores
     * buffers.
     */
    public static final boolean Flag_P2pLongLine = false;

    public static final boolean Flag_FullMultiChannelLongLine = true;
    public static final boolean Flag_FullLongLine = true;
    public static final boolean Flag_ThumbLongLine = true;

    /**
     * Evaluates to 4, so at most four expired buffers are released per trimExpired pass.
     */
    private static final int MAX_CLEANUP_BATCH = Math.max(1, 4);

    static {
        // The loads run in the listed order the first time the class initializes, with tcpbuffer
        // last.
        try {
            System.loadLibrary("mv3_platform");
            System.loadLibrary("mv3_common");
            System.loadLibrary("crypto");
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("protobuf");
            System.loadLibrary("ssl");
            System.loadLibrary("audiobuffer");

            System.loadLibrary("tcpbuffer");
        } catch (Exception e) {
            Log.info(TAG, e, "load libs for tcpbuffer error");
        }
    }

    /**
     * Guards the three cache fields, lookups, closes, delayed trims and the background clear, so a
     * swap in stop cannot interleave with them.
     */
    private static Object LOCK = new Object();
    private static TcpBufferCache<P2pTcpBuffer> p2pCache = new TcpBufferCache<P2pTcpBuffer>(Flag_P2pLongLine);
    private static TcpBufferCache<FullRelayTcpBuffer> fullRelayCache = new TcpBufferCache<FullRelayTcpBuffer>(Flag_FullLongLine);
    private static TcpBufferCache<FullRelayTcpBuffer> multiChannelCache = new TcpBufferCache<FullRelayTcpBuffer>(Flag_FullMultiChannelLongLine);

    /**
     * Returned when a cache is disabled or already closed.
     */
    private static ITcpBufferWrapper defaultProxy;

    public static void start() {
    }

    public static void stop() {

        Log.d(TAG, "begin tcpbuffer clear");

        synchronized (LOCK) {
            // The old caches go to a new thread, which blocks on LOCK until this block exits and
            // then releases their native buffers, so stop returns without waiting for native
            // uninit.
            new Thread(new CacheClearTask(p2pCache, fullRelayCache, multiChannelCache), "StopFullRelayThread").start();

            // Fresh empty caches take over at once. Wrappers still held from the old caches keep
            // their old owner and are closed against it.
            p2pCache = new TcpBufferCache<P2pTcpBuffer>(Flag_P2pLongLine);
            fullRelayCache = new TcpBufferCache<FullRelayTcpBuffer>(Flag_FullLongLine);
            multiChannelCache = new TcpBufferCache<FullRelayTcpBuffer>(Flag_FullMultiChannelLongLine);
        }
    }

    /**
     * Holds the replaced caches until the background thread releases them.
     */
    private static class CacheClearTask implements Runnable {

        private TcpBufferCache<P2pTcpBuffer> p2pCache;
        private TcpBufferCache<FullRelayTcpBuffer> fullRelayCache;
        private TcpBufferCache<FullRelayTcpBuffer> multiChannelCache;

        public CacheClearTask(TcpBufferCache<P2pTcpBuffer> p2pCache,
                              TcpBufferCache<FullRelayTcpBuffer> fullRelayCache,
                              TcpBufferCache<FullRelayTcpBuffer> multiChannelCache) {
            this.p2pCache = p2pCache;
            this.fullRelayCache = fullRelayCache;
            this.multiChannelCache = multiChannelCache;
        }

        @Override
        public void run() {
            synchronized (LOCK) {
                p2pCache.releaseAll();
                // References are dropped once released so the old caches can be collected.
                p2pCache = null;

                fullRelayCache.releaseAll();
                fullRelayCache = null;

                multiChannelCache.releaseAll();
                multiChannelCache = null;
            }
        }
    }

    private TcpBufferManager() {

    }

    static {
        // Static blocks run in textual order, so this assignment follows the library loads and
        // cache creation.
        defaultProxy = new EmptyTcpBufferWrapper();
    }



    /**
     * Reference-counted base for cached buffers. The constructor counts the creator as the first
     * reference, and a buffer whose count reaches 0 can be released later by its cache.
     */
    static abstract class AbstractTcpBuffer implements ITcpBufferWrapper {
        final String srcId;

        /**
         * This count is not synchronized itself; the getters and close change it under LOCK.
         */
        int refCount;
        /**
         * Milliseconds set by markWillUse. A value of 0 means there is no recent mark, so
         * trimExpired may release the buffer at once.
         */
        long lastUseTime;

        AbstractTcpBuffer(String srcId) {
            this.srcId = srcId;
            addRef();
        }

        int addRef() {
            return ++refCount;
        }

        int releaseRef() {
            return --refCount;
        }

        boolean isInUse() {
            return refCount > 0;
        }

        abstract void release();

        @Override
        public String getSrcId() {
            return this.srcId;
        }

        @Override
        public void markWillUse() {
            lastUseTime = System.currentTimeMillis();
        }

        /**
         * Returns 0 when never marked, or when 10000 ms or more have passed since the mark, in
         * which case it also clears the mark so later calls return 0 directly. Otherwise it
         * returns the elapsed milliseconds. Example: a mark at 1000 with now 4000 gives 3000; with
         * now 12000 it gives 0.
         */
        long remainingTtl(long now) {
            if (lastUseTime == 0) {
                return 0;
            }

            long delta = now - lastUseTime;

            if (delta >= 10000) {
                lastUseTime = 0;
                return 0;
            } else {
                return delta;
            }
        }
    }

    private static class P2pTcpBuffer extends AbstractTcpBuffer {

        private final TcpBufferCache<P2pTcpBuffer> owner;
        private TCPBufferProxy proxy;
        private String url;
        private long handle;


        public P2pTcpBuffer(Context context, CameraInfo model, TcpBufferCache<P2pTcpBuffer> owner) {
            super(model.getSrcId());
            // The URL is built once here with the P2P channel as stream name; formatPlayUrl may
            // rewrite it later.
            this.url = RelayUrl.buildPlayUrl(context, model.getSrcId(), ServerConfig.getP2pChannel());
            this.owner = owner;
        }

        @Override
        public void SetTCPBufferCB(TCPBufferCallback mCallback) {
            if (proxy != null)
                proxy.SetTCPBufferCB(mCallback);
        }

        @Override
        public void startLivePreview() {

        }

        @Override
        public void stopLivePreview() {

        }

        /**
         * Creates the native buffer through the callback. Only a positive handle is put in the
         * cache, while the return value reports any nonzero handle.
         */
        boolean init(ITcpbufferCallback callback) {
            proxy = new TCPBufferProxy();
            handle = callback.makeBufferHandle(proxy);
            proxy.AM_Tcp_Buffer_Set_Printlog(Log.getLogLevel() >= 3);

            if (handle > 0) {
                owner.putBuffer(this);
            }

            return handle != 0;
        }

        @Override
        void release() {
            if (handle != 0) {
                long temp = handle;
                // The field is cleared before the native uninit, so isValid turns false and a
                // second release does nothing.
                handle = 0;
                proxy.AM_P2P_Buffer_Uninit(temp);
                proxy = null;
            }
        }

        @Override
        public boolean isValid() {
            return handle != 0;
        }

        @Override
        public byte[] getThumbnail() {
            return new byte[0];
        }

        @Override
        public void releaseThumbnail(byte[] thumb) {

        }

        @Override
        public byte[] getEventThumbnail(String eventUrl) {
            return new byte[0];
        }

        @Override
        public int getTimelineEventList(TimelineDef.InTimeLineParam pInParam, TimelineDef.OutTimeLineParam pOutParam) {
            return -1;
        }

        @Override
        public int getTimeLineSectionList(TimelineDef.InTimeLineParam pInParam, TimelineDef.OutTimeLineParam pOutParam) {
            return -1;
        }

        @Override
        public void startSDCardPlayback(boolean bPayback) {

        }

        @Override
        public String formatPlayUrl() {
            // Null or empty URLs are returned as they are.
            if (TextUtils.isEmpty(url)) {
                return url;
            }

            try {
                String prefix = "rtpliveview://";
                // After the scheme prefix the parts are separated by '&', and the first part is
                // the full source id.
                String[] params = url.substring(prefix.length()).split("&");

                if ((TextUtils.isEmpty(params[0]) || "null".equalsIgnoreCase(params[0])) && P2pManager.isCameraOnline(srcId)) {
                    params[0] = P2pManager.getFullSrcId(srcId);
                    StringBuilder core = new StringBuilder();
                    core.append(prefix);
                    for (String param : params) {
                        // No '&' goes before the first part, and one goes before each later part.
                        if (core.length() > prefix.length()) {
                            core.append("&");
                        }
                        core.append(param);
                    }
                    // The rebuilt URL is kept, so later calls skip the rewrite.
                    url = core.toString();
                }

            } catch (Exception e) {
                // On any parsing error the URL is returned unchanged.
                Log.info(TAG, e, "formatPlayUrl error");
            }
            return url;
        }

        @Override
        public String formatPlaySDCardUrl() {
            return "";
        }

        @Override
        public long getCameraRealTime() {
            return 0;
        }

        @Override
        public void addAudioBuf(long audio_buffer_handle) {
            // The full source id is passed along with the audio handle, which the full-relay
            // variant does not do.
            if (proxy != null)
                proxy.AM_P2P_Buffer_Add_AudioBuffer(handle, audio_buffer_handle, P2pManager.getFullSrcId(srcId));
        }

        @Override
        public void removeAudioBuf() {
            if (proxy != null)
                proxy.AM_P2P_Buffer_Remove_AudioBuffer(handle);
        }

        @Override
        public void close(boolean now) {
            synchronized (LOCK) {
                // A positive handle means the buffer is live, so the cache's close logic decides
                // its fate. Otherwise only this caller's reference is dropped.
                if (handle > 0) {
                    owner.closeBuffer(this, now);
                } else {
                    releaseRef();
                }
            }
        }
    }

    private static class FullRelayTcpBuffer extends AbstractTcpBuffer {

        private final TcpBufferCache<FullRelayTcpBuffer> owner;

        private TCPBufferProxy proxy;
        private long handle;


        public FullRelayTcpBuffer(String srcId, TcpBufferCache<FullRelayTcpBuffer> owner) {
            super(srcId);
            this.owner = owner;
        }

        @Override
        public void SetTCPBufferCB(TCPBufferCallback mCallback) {
            // Registers the listener, then turns on native callbacks for this handle. It does
            // nothing once released.
            if (proxy != null) {
                proxy.SetTCPBufferCB(mCallback);
                proxy.AM_Tcp_Buffer_Set_Callback(handle, true);
            }
        }

        @Override
        public void startLivePreview() {
            if (proxy != null) {
                proxy.AM_Tcp_Buffer_Start_Playback(handle, true, 0, null, null);
            }
        }

        @Override
        public void stopLivePreview() {
            if (proxy != null) {
                // Callbacks are turned off before playback stops.
                proxy.AM_Tcp_Buffer_Set_Callback(handle, false);
                proxy.AM_Tcp_Buffer_Start_Playback(handle, false, 0, null, null);
            }
        }

        boolean init(ITcpbufferCallback callback) {
            proxy = new TCPBufferProxy();
            handle = callback.makeBufferHandle(proxy);
            proxy.AM_Tcp_Buffer_Set_Printlog(Log.getLogLevel() >= 3);

            Log.d(TAG, "init tcpbuffer " + getSrcId() + " handle = " + handle);

            // Unlike the P2P variant, any nonzero handle is cached.
            if (handle != 0) {
                owner.putBuffer(this);
            }

            return handle != 0;
        }

        @Override
        void release() {
            Log.d(TAG, "uninit tcpbuffer " + getSrcId());
            if (handle != 0) {
                long temp = handle;
                handle = 0;
                Log.d(TAG, "real Uninit srcID = " + getSrcId() + " handle = " + temp);
                proxy.AM_Tcp_Buffer_Uninit(temp);
                proxy = null;
            }
        }

        @Override
        public boolean isValid() {
            return handle != 0;
        }

        @Override
        public byte[] getThumbnail() {
            // An empty array is returned after release instead of calling native code.
            if (proxy == null) {
                return new byte[0];
            }
            Log.d(TAG, "getThumbnail tcpbuffer " + getSrcId() + " handle = " + handle);
            return proxy.AM_Tcp_Buffer_Get_Thumbnail(handle, 0, 0);
        }

        @Override
        public void releaseThumbnail(byte[] thumb) {
            // Hands a thumbnail from getThumbnail back to the native layer; null is ignored.
            if (proxy != null && thumb != null) {
                proxy.AM_Tcp_Buffer_Relase_Thumbnail(handle, thumb);
            }
        }

        @Override
        public byte[] getEventThumbnail(String eventUrl) {
            if (proxy == null) {
                return new byte[0];
            }
            return proxy.AM_Tcp_Buffer_Get_EventThumbnail(handle, eventUrl);
        }

        @Override
        public int getTimelineEventList(TimelineDef.InTimeLineParam pInParam, TimelineDef.OutTimeLineParam pOutParam) {
            if (proxy != null) {
                return proxy.AM_Tcp_Buffer_Get_Timeline_Event_List(handle, null, false, pInParam, pOutParam);
            }
            return -1;
        }

        @Override
        public int getTimeLineSectionList(TimelineDef.InTimeLineParam pInParam, TimelineDef.OutTimeLineParam pOutParam) {
            if (proxy != null) {
                return proxy.AM_Tcp_Buffer_Get_Timeline_Section_List(handle, null, false, pInParam, pOutParam);
            }
            return -1;
        }

        @Override
        public void startSDCardPlayback(boolean bPayback) {
            if (proxy != null) {
                proxy.AM_Tcp_Buffer_SDCardPlayback(handle, bPayback);
            }
        }

        @Override
        public String formatPlayUrl() {
            return "tcpliveview://" + "tcphandle=" + handle;
        }

        @Override
        public String formatPlaySDCardUrl() {
            return "ipcamera://local://" + "tcphandle=" + handle;
        }

        @Override
        public long getCameraRealTime() {
            // Returns -1 after release, where the P2P variant always returns 0.
            if (proxy != null) {
                return proxy.AM_Tcp_Buffer_Get_IPCameTime(handle);
            } else {
                return -1;
            }
        }

        @Override
        public void addAudioBuf(long audio_buffer_handle) {
            if (proxy != null) {
                proxy.AM_Tcp_Buffer_Add_Audiobuffer(handle, audio_buffer_handle);
            }
        }

        @Override
        public void removeAudioBuf() {
            if (proxy != null) {
                proxy.AM_Tcp_Buffer_Remove_Audiobuffer(handle);
            }
        }

        @Override
        public void close(boolean now) {
            synchronized (LOCK) {
                // Same split as the P2P variant, but any nonzero handle counts as live.
                if (handle != 0) {
                    owner.closeBuffer(this, now);
                } else {
                    releaseRef();
                }
            }
        }
    }

    /**
     * Holds buffers keyed by device flag, plus a pendingClose subset whose reference count reached
     * 0. trimExpired releases pending buffers in the order BufferTimeComparator gives, once more
     * than 16 are cached. The cache is also the Runnable posted to the main looper for delayed
     * retries.
     */
    static class TcpBufferCache<T extends AbstractTcpBuffer> implements Runnable {
        /**
         * When false, putBuffer stores nothing and closeBuffer releases at once.
         */
        final boolean cacheEnabled;

        private Map<String, T> buffers;
        private Map<String, T> pendingClose;

        private Handler handler;

        /**
         * True while a delayed run is posted on the handler.
         */
        private boolean cleanupScheduled;
        /**
         * Set once by releaseAll; afterwards getBuffer returns defaultProxy.
         */
        private boolean closed;

        public TcpBufferCache(boolean cacheEnabled) {
            buffers = new HashMap<String, T>();
            pendingClose = new HashMap<String, T>();
            cleanupScheduled = false;
            closed = false;
            this.cacheEnabled = cacheEnabled;
        }

        private void trimExpired() {
            // Any posted retry is cancelled first, because this pass decides whether to post a new
            // one.
            if (cleanupScheduled) {
                cleanupScheduled = false;
                getHandler().removeCallbacks(this);
            }

            T buffer;
            long now, ttl;

            synchronized (buffers) {
                // Up to 16 cached buffers are kept even if idle, so trimming only starts at 17.
                if (buffers.size() <= 16) {
                    return;
                }
            }

            synchronized (pendingClose) {
                if (pendingClose.size() <= 0) {
                    return;
                }
            }

            List<T> toClose;
            synchronized (pendingClose) {
                // Works on a snapshot, so the sort and loop do not hold the pendingClose lock.
                toClose = new ArrayList<T>(pendingClose.size());
                toClose.addAll(pendingClose.values());
            }

            now = System.currentTimeMillis();
            Collections.sort(toClose, new BufferTimeComparator(this, now));

            int n;

            // Stops after four releases or at the first buffer whose remainingTtl is nonzero.
            // Example: 18 cached and 3 pending with expired marks gives three releases and no
            // retry.
            for (n = MAX_CLEANUP_BATCH; n > 0 && !toClose.isEmpty(); --n) {
                buffer = toClose.get(0);

                ttl = buffer.remainingTtl(now);

                if (ttl == 0) {
                    toClose.remove(0);

                    synchronized (pendingClose) {
                        pendingClose.remove(buffer.getSrcId());
                    }
                    synchronized (buffers) {
                        buffers.remove(buffer.getSrcId());
                    }
                    // Removed from both maps, so getBuffer can no longer return it, then released.
                    buffer.release();
                } else {
                    break;
                }
            }

            // nothing could be released yet: check again later
            if (n == MAX_CLEANUP_BATCH) {
                cleanupScheduled = true;
                // toClose is non-empty here, since pendingClose was non-empty and nothing was
                // removed. The delay is that buffer's remainingTtl, e.g. 3000 ms if it was marked
                // 3000 ms ago.
                buffer = toClose.get(0);
                getHandler().postDelayed(this, buffer.remainingTtl(now));
            }
        }

        private Handler getHandler() {
            if (handler == null) {
                // Created lazily on the main looper, so delayed trims run on the main thread.
                handler = new Handler(Looper.getMainLooper());
            }

            return handler;
        }

        @Override
        public void run() {
            // Takes LOCK because trimExpired changes the maps and releases native buffers.
            synchronized (LOCK) {
                cleanupScheduled = false;
                trimExpired();
            }
        }

        ITcpBufferWrapper getBuffer(String srcId) {
            ITcpBufferWrapper result;

            // After releaseAll every lookup yields defaultProxy, which callers treat as found.
            if (closed) {
                result = defaultProxy;
            } else {
                T buffer;
                synchronized (buffers) {
                    result = buffer = buffers.get(srcId);
                }

                if (result != null) {
                    // A count of 1 means the buffer was idle, so removing it from pendingClose
                    // keeps trimExpired from releasing it while in use. When nothing is cached,
                    // null is returned and the caller creates a buffer.
                    if (buffer.addRef() == 1) {
                        synchronized (pendingClose) {
                            pendingClose.remove(srcId);
                        }
                    }
                }
            }

            return result;
        }

        void releaseAll() {
            // Only the first call releases; later calls return at once.
            if (closed) {
                return;
            }

            closed = true;

            T[] values;

            synchronized (buffers) {
                // The array's runtime type is AbstractTcpBuffer[], which the erased T[] accepts.
                // It is sized to the map, so toArray fills it.
                values = (T[]) new AbstractTcpBuffer[buffers.size()];
                buffers.values().toArray(values);
                buffers.clear();
            }

            for (T buffer : values) {
                // Buffers are released even while referenced. Holders then see isValid false, and
                // their close only drops the count.
                if (buffer.isInUse()) {
                    Log.d(TAG, "some buffer is in used, need note: " + buffer.getSrcId());
                }
                buffer.release();
            }

            synchronized (pendingClose) {
                pendingClose.clear();
            }

            if (handler != null) {
                // Cancels any posted retry so it cannot run against the cleared maps.
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        }

        void putBuffer(T buffer) {

            // Each store can push the count past 16 and so trigger a trim.
            if (cacheEnabled) {
                synchronized (buffers) {
                    buffers.put(buffer.getSrcId(), buffer);
                }

                trimExpired();
            }
        }

        void closeBuffer(T buffer, boolean immediate) {
            Log.d(TAG, "will close tcpBuffer " + buffer.getSrcId());

            int refCount = buffer.releaseRef();

            // Releases at once when asked, when caching is off, or when the cache is closed and no
            // references remain. An immediate close releases even if other holders still count
            // references.
            if (immediate || !cacheEnabled || (closed && refCount == 0)) {
                Log.d(TAG, "immediatelay close it");
                buffer.release();

                // A closed cache's map is already cleared.
                if (!closed) {
                    synchronized (buffers) {
                        buffers.remove(buffer.getSrcId());
                    }
                }
            } else if (refCount == 0) {
                Log.d(TAG, "no reference, so add to checkMap ");

                synchronized (pendingClose) {
                    // A srcId is pending at most once, because getBuffer removes it when a
                    // reference returns. A duplicate means the counts are out of step.
                    if (pendingClose.put(buffer.getSrcId(), buffer) != null) {
                        throw new IllegalStateException("can't be here, why??");
                    }
                }

                trimExpired();
            } else {
                Log.d(TAG, "tcpbuffer has reference, so wait, count = " + refCount);
            }
        }
    }

    /**
     * Returns the full-relay buffer for the device's flag, either adding a reference to a cached
     * one or creating a new one whose constructor counts the caller. If init gets handle 0, the
     * new buffer is not cached but is still returned, with isValid false.
     */
    public static ITcpBufferWrapper getTcpProxy(Context context, CameraInfo model) {

        synchronized (LOCK) {
            if (!fullRelayCache.cacheEnabled) {
                return defaultProxy;
            }

            // The factory picks the callback, and its flag is the cache key.
            ITcpbufferCallback callback = TcpBufferCallbackFactory.createCallback(context, model);
            String flag = callback.getDeviceTcpBufFlag();
            ITcpBufferWrapper buffer = fullRelayCache.getBuffer(flag);

            if (buffer != null) {
                Log.d(TAG, "get tcpbuffer from exist " + flag);
            } else {
                Log.d(TAG, "get tcpbuffer from new " + flag);

                FullRelayTcpBuffer fullRelayTcpBuffer = new FullRelayTcpBuffer(flag, fullRelayCache);
                fullRelayTcpBuffer.init(callback);
                buffer = fullRelayTcpBuffer;
            }

            return buffer;
        }
    }

    /**
     * Works like getTcpProxy but against the multi-channel cache, so the same flag maps to a
     * separate native buffer there.
     */
    public static ITcpBufferWrapper getTcpProxyForMultiChannels(Context context, CameraInfo model) {

        synchronized (LOCK) {
            if (!multiChannelCache.cacheEnabled) {
                return defaultProxy;
            }

            ITcpbufferCallback callback = TcpBufferCallbackFactory.createCallback(context, model);
            String flag = callback.getDeviceTcpBufFlag();
            ITcpBufferWrapper buffer = multiChannelCache.getBuffer(flag);

            if (buffer == null) {
                FullRelayTcpBuffer fullRelayTcpBuffer = new FullRelayTcpBuffer(flag, multiChannelCache);
                fullRelayTcpBuffer.init(callback);
                buffer = fullRelayTcpBuffer;
            }

            return buffer;
        }
    }

    /**
     * getBuffer adds a reference, which close(true) then drops while releasing the native buffer
     * for all holders. When nothing is cached under srcId, nothing happens.
     */
    public static void forceStopTcpProxy(String srcId) {
        synchronized (LOCK) {
            ITcpBufferWrapper bw = fullRelayCache.getBuffer(srcId);
            if (bw != null) {
                bw.close(true);
            }
        }
    }

    public static ITcpBufferWrapper getP2pProxy(Context context, CameraInfo model, boolean checkBuffer) {

        ITcpbufferCallback callback = new P2pTcpBufferCallback(model);
        synchronized (LOCK) {
            // checkBuffer forces the cache path even with P2P caching off. Since putBuffer then
            // stores nothing, each such call creates a new P2pTcpBuffer; otherwise defaultProxy is
            // returned.
            if (checkBuffer || p2pCache.cacheEnabled) {
                String flag = callback.getDeviceTcpBufFlag();
                ITcpBufferWrapper buffer = p2pCache.getBuffer(flag);

                if (buffer == null) {
                    P2pTcpBuffer p2pTcpBuffer = new P2pTcpBuffer(context, model, p2pCache);
                    buffer = p2pTcpBuffer;
                    p2pTcpBuffer.init(callback);
                }

                return buffer;
            } else {
                return defaultProxy;
            }
        }
    }

    /**
     * makeBufferHandle creates the native buffer on the given proxy and returns its handle, which
     * both init methods treat as failure when 0. getDeviceTcpBufFlag gives the cache key.
     */
    public interface ITcpbufferCallback {
        long makeBufferHandle(TCPBufferProxy proxy);

        String getDeviceTcpBufFlag();
    }

    /**
     * Implemented by the P2P, full-relay and default wrappers. close(true) releases the native
     * buffer at once, while close(false) drops one reference and, in an enabled cache, leaves the
     * release to trimExpired. markWillUse starts the 10 s window during which an idle buffer stays
     * cached.
     */
    public interface ITcpBufferWrapper {
        byte[] getThumbnail();

        void releaseThumbnail(byte[] thumb);

        byte[] getEventThumbnail(String eventUrl);

        String formatPlayUrl();

        String formatPlaySDCardUrl();

        void startLivePreview();

        void stopLivePreview();

        int getTimelineEventList(TimelineDef.InTimeLineParam pInParam, TimelineDef.OutTimeLineParam pOutParam);

        int getTimeLineSectionList(TimelineDef.InTimeLineParam pInParam, TimelineDef.OutTimeLineParam pOutParam);

        void startSDCardPlayback(boolean bPayback);

        void close(boolean now);

        void markWillUse();

        long getCameraRealTime();

        boolean isValid();

        void addAudioBuf(long audio_buffer_handle);

        void removeAudioBuf();

        String getSrcId();

        void SetTCPBufferCB(TCPBufferCallback mCallback);
    }
}
