/*
 * Robolectric tests of the download cache singleton and of FileDownloader reading from it. An
 * entry starts as an empty file from newEmptyCache, stays hidden from findCache until
 * setCacheComplete marks it, and is deleted by removeCache. The two downloader tests seed a
 * complete three-byte entry keyed by the MD5 of the URL. They run the downloader on the test
 * thread, drain the main looper for its callbacks, and then delete the entry, because
 * DownloadCache.INSTANCE and its directory are shared by every test.
 */
package com.iflytek.module.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.utils.Md5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The bookkeeping of downloads: a file is found in the cache only once its download is complete. */
@RunWith(RobolectricTestRunner.class)
public class DownloadCacheTest {

    @Test
    public void aDownloadIsFoundOnlyWhenComplete() throws Exception {
        DownloadCache cache = DownloadCache.INSTANCE;
        File partial = cache.newEmptyCache("key1");
        FileOutputStream out = new FileOutputStream(partial);
        out.write(new byte[]{1, 2, 3});
        out.close();
        // Three bytes are written, yet without setCacheComplete the lookup still yields null.
        assertNull(cache.findCache("key1"));

        assertTrue(cache.setCacheComplete("key1"));
        assertEquals(3, cache.findCache("key1").length());

        // a cancelled download leaves nothing behind
        cache.newEmptyCache("key2");
        cache.removeCache("key2");
        assertNull(cache.findCache("key2"));
        // Only key1's completed file may remain, so this count also shows that removeCache deleted
        // key2's empty file.
        assertEquals(1, cache.getCacheDir().list().length);
    }

    @Test
    public void aCachedDownloadIsCopiedAndReportsItsFullSize() throws Exception {
        String url = "http://127.0.0.1:9/song.mp3";
        DownloadCache cache = cached(url);

        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "song.mp3");
        int[] size = new int[1];
        // run() is called directly, so the download happens on the test thread. The expected total
        // of 3 is the length that cached() wrote.
        new FileDownloader().setUrl(url).setFile(target)
                .setProgressCallback((done, total, fraction) -> size[0] = total)
                .run();
        // Idling the main looper runs anything the downloader posted to it before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        cache.findCache(Md5Utils.stringMd5(url)).delete();
        assertEquals(3, target.length());
        assertEquals(3, size[0]);
    }

    @Test
    public void aDownloadCancelledWhileQueuedReportsNothing() throws Exception {
        String url = "http://127.0.0.1:9/queued.mp3";
        DownloadCache cache = cached(url);

        boolean[] completed = new boolean[1];
        FileDownloader downloader = new FileDownloader().setUrl(url)
                .setFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "queued.mp3"))
                .setCompleteCallback((ok, file) -> completed[0] = true);
        // what the pool does when cancel() comes after start() but before the task's turn
        downloader.cancel();
        // Running a task that is already cancelled must skip the complete callback, even though a
        // cached copy is ready.
        downloader.run();
        shadowOf(Looper.getMainLooper()).idle();
        cache.findCache(Md5Utils.stringMd5(url)).delete();
        assertFalse(completed[0]);
    }

    /** A complete three-byte cache entry for url, as an earlier download leaves it. */
    private static DownloadCache cached(String url) throws Exception {
        DownloadCache cache = DownloadCache.INSTANCE;
        FileOutputStream out = new FileOutputStream(cache.newEmptyCache(Md5Utils.stringMd5(url)));
        out.write(new byte[]{1, 2, 3});
        out.close();
        cache.setCacheComplete(Md5Utils.stringMd5(url));
        return cache;
    }
}
