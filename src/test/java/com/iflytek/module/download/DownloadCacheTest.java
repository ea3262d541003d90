package com.iflytek.module.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertNull(cache.findCache("key1"));

        assertTrue(cache.setCacheComplete("key1"));
        assertEquals(3, cache.findCache("key1").length());

        // a cancelled download leaves nothing behind
        cache.newEmptyCache("key2");
        cache.removeCache("key2");
        assertNull(cache.findCache("key2"));
        assertEquals(1, cache.getCacheDir().list().length);
    }
}
