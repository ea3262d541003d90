package com.iflytek.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iflytek.log.blc.helper.SdkLoggerImpl;
import com.iflytek.log.blc.internal.BlcParams;
import com.iflytek.log.blc.internal.LogFile;
import com.iflytek.log.settings.SettingsStore;
import com.iflytek.log.util.GzipUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LogPackingTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Lines are kept in order, read oldest first up to the limit, and the sent ones dropped from the head. */
    @Test
    public void logFileReadsOldestFirstAndDropsSentLines() throws Exception {
        LogFile file = new LogFile(new File(folder.getRoot(), "op.log").getPath());
        assertEquals(1, file.appendLine("a:1;"));
        file.appendLine("x");
        assertEquals(3, file.appendLine("b:2;\nc:3;"));
        assertEquals(Arrays.asList("a:1;", "b:2;"), file.readLines(2));
        assertEquals(1, file.deleteLines(2));
        assertEquals(Arrays.asList("c:3;"), file.readLines(10));
    }

    /** gzip round-trips, and xor codes only as many leading bytes as its key has, and undoes itself. */
    @Test
    public void gzipRoundTripsAndXorCodesTheHead() throws Exception {
        byte[] text = "<request><cmd>uplog</cmd></request>".getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(text, GzipUtils.gunzip(GzipUtils.gzip(text)));

        byte[] data = {1, 2, 3, 4};
        GzipUtils.xor(data, new byte[] {1, 1});
        assertArrayEquals(new byte[] {0, 3, 3, 4}, data);
        GzipUtils.xor(data, new byte[] {1, 1});
        assertArrayEquals(new byte[] {1, 2, 3, 4}, data);
        assertNull(GzipUtils.xor(data, new byte[5]));
    }

    /** A parameter set on the SDK logger is stored, and the next logger starts with it. */
    @Test
    public void sdkLoggerParamsAreKeptForTheNextLogger() {
        new SdkLoggerImpl(RuntimeEnvironment.getApplication()).setParams("PARAM_APPKEY", "key-1");
        new SdkLoggerImpl(RuntimeEnvironment.getApplication());
        assertEquals("key-1", BlcParams.getAppKey());
    }

    /** A TTS log names the app that made it, not the info string it was given. */
    @Test
    public void ttsLogNamesTheApp() throws Exception {
        SettingsStore.getInstance().putLong("com.iflytek.cmccLAST_GET_LOG_CONFIG_TIME", System.currentTimeMillis());
        SettingsStore.getInstance().putInt("com.iflytek.cmccLAST_GET_LOG_LIMIT", 10);
        SdkLoggerImpl logger = new SdkLoggerImpl(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 5; i++) { // five entries are written to the file at once
            logger.appendTtsLog(i % 2, "spoken text");
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lingxi_sdk_op.log");
        for (int i = 0; i < 50 && file.length() == 0; i++) {
            Thread.sleep(100);
        }
        String log = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("usedapp:" + RuntimeEnvironment.getApplication().getPackageName() + ";"));
    }
}
