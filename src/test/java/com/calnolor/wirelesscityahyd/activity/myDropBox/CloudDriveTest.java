package com.calnolor.wirelesscityahyd.activity.myDropBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.PortalServer;
import com.calnolor.wirelesscityahyd.activity.mySkyDrive.MyFolder2;
import com.calnolor.wirelesscityahyd.activity.mySkyDrive.PhoneAudio;
import com.calnolor.wirelesscityahyd.activity.mySkyDrive.PhoneTxt;
import com.calnolor.wirelesscityahyd.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cloud drive ("mySkyDrive"): its entries, the user's files folder and its listing. */
@RunWith(RobolectricTestRunner.class)
public class CloudDriveTest {

    @Before
    public void loggedIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("username", "13800000000").putString("havelogin", "true").commit();
    }

    @Test
    public void myFilesOpensTheUsersFolderOnceTheAccountIsReady() throws Exception {
        try (PortalServer portal = new PortalServer()
                .answer("bannerList.jsp", "{\"result\":\"0\",\"appList\":[{\"appName\":\"我的文件\",\"imageUrl\":\"\",\"links\":\"\"},"
                        + "{\"appName\":\"和家相册\",\"imageUrl\":\"\",\"links\":\"http://127.0.0.1:8443/album\",\"isSSOLogin\":\"0\"}]}")
                .answer("heCloud_qryAccount.msp", "{\"retcode\":\"0\",\"status\":\"1\"}")) {
            DropBoxActivity drive = Robolectric.buildActivity(DropBoxActivity.class,
                    AppUtils.getInstance().openActivity(RuntimeEnvironment.getApplication(), "mySkyDrive")).setup().get();
            final ListView entries = (ListView) drive.findViewById(R.id.list);
            PortalServer.await(() -> entries.getAdapter() != null && entries.getAdapter().getCount() == 2);

            entries.performItemClick(entries.getAdapter().getView(0, null, entries), 0, 0);
            PortalServer.await(() -> shadowOf(drive).peekNextStartedActivity() != null);
            Intent folder = shadowOf(drive).getNextStartedActivity();
            assertEquals(MyFolder2.class.getName(), folder.getComponent().getClassName());
            assertEquals("00019700101000000001", folder.getStringExtra("catalogID"));
            assertTrue(portal.request("heCloud_qryAccount.msp").contains("13800000000"));
        }
    }

    @Test
    public void theFolderListsItsSubfoldersThenItsFilesWithTheirSizes() throws Exception {
        try (PortalServer portal = new PortalServer().answer("heCloud_getDisk.msp", "{\"retcode\":\"0\",\"nodeCount\":\"2\",\"retdata\":{"
                + "\"catalogInfo\":[{\"catalogName\":\"照片\",\"catalogID\":\"c-2\",\"updateTime\":\"20261201080000\"}],"
                + "\"contentInfo\":[{\"contentName\":\"合同.pdf\",\"contentSize\":\"1536000\",\"contentID\":\"f-1\",\"updateTime\":\"20261213101010\"}]}}")) {
            MyFolder2 folder = Robolectric.buildActivity(MyFolder2.class, new Intent()
                    .putExtra("catalogID", "00019700101000000001").putExtra("title", "我的文件")).setup().get();
            final ListView list = (ListView) folder.findViewById(R.id.listview_file);
            PortalServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);

            View first = list.getAdapter().getView(0, null, list);
            View second = list.getAdapter().getView(1, null, list);
            assertEquals("照片", ((TextView) first.findViewById(R.id.name)).getText().toString());
            assertEquals("合同.pdf", ((TextView) second.findViewById(R.id.name)).getText().toString());
            assertEquals("1.46MB", ((TextView) second.findViewById(R.id.size)).getText().toString());
            assertTrue(portal.request("heCloud_getDisk.msp").contains("catalogID=00019700101000000001"));
        }
    }

    @Test
    public void sizesAreTruncatedToBytesKilobytesMegabytesAndGigabytes() {
        MyFolder2 folder = Robolectric.buildActivity(MyFolder2.class).get();
        assertEquals("1000B", folder.formatSize(1000));
        assertEquals("4KB", folder.formatSize(5000));
        assertEquals("2.0GB", folder.formatSize(2147483648L));
        assertEquals("1.50MB", PhoneAudio.formatSize(1572864));
        assertEquals("5.0MB", PhoneTxt.formatFileSize(5242880));
    }
}
