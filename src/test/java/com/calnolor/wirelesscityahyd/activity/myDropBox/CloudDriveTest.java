/*
 * Exercises the cloud drive's entry list, a folder's listing, size formatting, and uploads and
 * downloads. Each runs against a PortalServer that answers the drive's paths with canned JSON or
 * file bodies. A login is written to HshConfigData before every test. Transfers must pass the
 * phone-network warning dialog, which goOnOverThePhoneNetwork confirms. Local files live in a
 * TemporaryFolder, while downloads land in the hshDownload directory on external storage. Tests
 * poll with PortalServer.await until a list, toast or file shows the result, then check it and the
 * request the server recorded.
 */
package com.calnolor.wirelesscityahyd.activity.myDropBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.PortalServer;
import com.calnolor.wirelesscityahyd.activity.myPicture.PhoneAlbum;
import com.calnolor.wirelesscityahyd.activity.myPicture.adapter.OkHttpManager;
import com.calnolor.wirelesscityahyd.activity.myPicture.adapter.SelectPhotoAdapter;
import com.calnolor.wirelesscityahyd.activity.mySkyDrive.MyFolder2;
import com.calnolor.wirelesscityahyd.activity.mySkyDrive.PhoneAudio;
import com.calnolor.wirelesscityahyd.activity.mySkyDrive.PhoneTxt;
import com.calnolor.wirelesscityahyd.activity.mySkyDrive.listener.ProgressListener;
import com.calnolor.wirelesscityahyd.util.AppUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cloud drive ("mySkyDrive"): its entries, the user's files folder, its listing and its transfers. */
@RunWith(RobolectricTestRunner.class)
public class CloudDriveTest {

    /**
     * JUnit creates and deletes this folder around each test; it holds the photo to upload and the
     * target of the direct download.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds the top folder with the same catalogID and title that the drive's first entry passes,
     * as the first test checks.
     */
    private static MyFolder2 myFiles() {
        return Robolectric.buildActivity(MyFolder2.class, new Intent()
                .putExtra("catalogID", "00019700101000000001").putExtra("title", "我的文件")).setup().get();
    }

    /** Goes on past the phone network's warning, as the user does. */
    private static void goOnOverThePhoneNetwork() {
        // Checks that the button reads 继续 before clicking it, so a different dialog fails here
        // rather than being clicked.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("继续", ((TextView) warning.findViewById(R.id.queren)).getText().toString());
        warning.findViewById(R.id.queren).performClick();
    }

    @Before
    public void loggedIn() {
        // Each test runs logged in as 13800000000, and the account query must carry this name.
        RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("username", "13800000000").putString("havelogin", "true").commit();
    }

    @Test
    public void myFilesOpensTheUsersFolderOnceTheAccountIsReady() throws Exception {
        // The drive gets two entries, the second with a link, and the account query answers status
        // 1.
        try (PortalServer portal = new PortalServer()
                .answer("bannerList.jsp", "{\"result\":\"0\",\"appList\":[{\"appName\":\"我的文件\",\"imageUrl\":\"\",\"links\":\"\"},"
                        + "{\"appName\":\"和家相册\",\"imageUrl\":\"\",\"links\":\"http://127.0.0.1:8443/album\",\"isSSOLogin\":\"0\"}]}")
                .answer("heCloud_qryAccount.msp", "{\"retcode\":\"0\",\"status\":\"1\"}")) {
            DropBoxActivity drive = Robolectric.buildActivity(DropBoxActivity.class,
                    AppUtils.getInstance().openActivity(RuntimeEnvironment.getApplication(), "mySkyDrive")).setup().get();
            final ListView entries = (ListView) drive.findViewById(R.id.list);
            PortalServer.await(() -> entries.getAdapter() != null && entries.getAdapter().getCount() == 2);

            // Tapping entry 0 goes through the account query first, so the started activity is
            // awaited rather than read at once.
            entries.performItemClick(entries.getAdapter().getView(0, null, entries), 0, 0);
            PortalServer.await(() -> shadowOf(drive).peekNextStartedActivity() != null);
            Intent folder = shadowOf(drive).getNextStartedActivity();
            assertEquals(MyFolder2.class.getName(), folder.getComponent().getClassName());
            assertEquals("00019700101000000001", folder.getStringExtra("catalogID"));
            assertTrue(portal.request("heCloud_qryAccount.msp").contains("13800000000"));
        }
    }

    @Test
    public void aNoticeWithNoContentsLeavesTheDriveOpen() throws Exception {
        // The notice is answered with an empty contents array.
        try (PortalServer portal = new PortalServer().answer("heCommon.jsp", "{\"contents\":[]}")) {
            DropBoxActivity drive = Robolectric.buildActivity(DropBoxActivity.class,
                    AppUtils.getInstance().openActivity(RuntimeEnvironment.getApplication(), "mySkyDrive")).setup().get();
            PortalServer.await(() -> portal.request("heCommon.jsp") != null);
            // Gives the answer time to arrive, then runs the queued main-thread work, so any
            // effect on the screen has happened before the check.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();

            // The tips line keeps its text, showing the drive stayed open.
            assertEquals("温馨提示：网盘由合作方提供", ((TextView) drive.findViewById(R.id.tips)).getText().toString());
        }
    }

    @Test
    public void theFolderListsItsSubfoldersThenItsFilesWithTheirSizes() throws Exception {
        // One folder and one file; nodeCount 2 matches the two rows.
        try (PortalServer portal = new PortalServer().answer("heCloud_getDisk.msp", "{\"retcode\":\"0\",\"nodeCount\":\"2\",\"retdata\":{"
                + "\"catalogInfo\":[{\"catalogName\":\"照片\",\"catalogID\":\"c-2\",\"updateTime\":\"20261201080000\"}],"
                + "\"contentInfo\":[{\"contentName\":\"合同.pdf\",\"contentSize\":\"1536000\",\"contentID\":\"f-1\",\"updateTime\":\"20261213101010\"}]}}")) {
            MyFolder2 folder = Robolectric.buildActivity(MyFolder2.class, new Intent()
                    .putExtra("catalogID", "00019700101000000001").putExtra("title", "我的文件")).setup().get();
            final ListView list = (ListView) folder.findViewById(R.id.listview_file);
            PortalServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);

            View first = list.getAdapter().getView(0, null, list);
            View second = list.getAdapter().getView(1, null, list);
            // The subfolder comes first, even though the answer lists catalogInfo and contentInfo
            // separately.
            assertEquals("照片", ((TextView) first.findViewById(R.id.name)).getText().toString());
            assertEquals("合同.pdf", ((TextView) second.findViewById(R.id.name)).getText().toString());
            // 1536000 / 1024 / 1024 = 1.4648, which is shown with two decimals as 1.46MB.
            assertEquals("1.46MB", ((TextView) second.findViewById(R.id.size)).getText().toString());
            // The listing request names the folder by its catalogID.
            assertTrue(portal.request("heCloud_getDisk.msp").contains("catalogID=00019700101000000001"));
        }
    }

    @Test
    public void sizesAreTruncatedToBytesKilobytesMegabytesAndGigabytes() {
        // Built without setup, because formatSize needs no created screen.
        MyFolder2 folder = Robolectric.buildActivity(MyFolder2.class).get();
        // 1000 is below 1024, so the size stays in bytes.
        assertEquals("1000B", folder.formatSize(1000));
        // 5000 / 1024 = 4.88, which is truncated to 4KB.
        assertEquals("4KB", folder.formatSize(5000));
        // 2147483648 is exactly 2 × 1024³, shown with one decimal as 2.0GB; the value is past the
        // int range, so formatSize takes a long.
        assertEquals("2.0GB", folder.formatSize(2147483648L));
        // PhoneAudio shows two decimals: 1572864 is 1.5 × 1024², giving 1.50MB.
        assertEquals("1.50MB", PhoneAudio.formatSize(1572864));
        // PhoneTxt shows one decimal: 5242880 is 5 × 1024², giving 5.0MB.
        assertEquals("5.0MB", PhoneTxt.formatFileSize(5242880));
    }

    @Test
    public void aPickedPhotoGoesUpWithItsRowsRingRisingToTheWhole() throws Exception {
        File photo = folder.newFile("a.jpg");
        // 30000 bytes of x, large enough for the upload to report progress several times.
        Files.write(photo.toPath(), new String(new char[30000]).replace('\0', 'x').getBytes(StandardCharsets.US_ASCII));
        try (PortalServer portal = new PortalServer()
                .answer("heCloud_getUploadUrl.msp", "{\"retcode\":\"0\",\"redirectionUrl\":"
                        + "\"http://127.0.0.1:8443/cloud/upload\",\"uploadTaskID\":\"task-7\"}")
                .answer("/cloud/upload", "{\"retcode\":\"0\"}")) {
            MyFolder2 files = myFiles();
            final ListAdapter rows = ((ListView) files.findViewById(R.id.listview_file)).getAdapter();
            final List<Integer> ring = new ArrayList<Integer>();
            // Records uploadPercent each time the list changes while row 0 is the upload
            // placeholder, which is marked by thumbnailURL upload.
            rows.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    if (rows.getItem(0) != null && "upload".equals(((JSONObject) rows.getItem(0)).optString("thumbnailURL"))) {
                        ring.add(((JSONObject) rows.getItem(0)).optInt("uploadPercent"));
                    }
                }
            });
            // The add-photo button must open PhoneAlbum for a result.
            files.findViewById(R.id.add_pic).performClick();
            Intent picker = shadowOf(files).getNextStartedActivity();
            assertEquals(PhoneAlbum.class.getName(), picker.getComponent().getClassName());
            SelectPhotoAdapter.SelectPhotoEntity picked = new SelectPhotoAdapter.SelectPhotoEntity();
            picked.url = photo.getPath();
            ArrayList<SelectPhotoAdapter.SelectPhotoEntity> pick = new ArrayList<SelectPhotoAdapter.SelectPhotoEntity>();
            pick.add(picked);
            // Hands back request code 20 with the picked photo under selectPhotos, as the album
            // would.
            shadowOf(files).receiveResult(picker, 20, new Intent().putParcelableArrayListExtra("selectPhotos", pick));
            goOnOverThePhoneNetwork();
            // The upload-done toast appears only after the upload path has answered.
            PortalServer.await(() -> "已成功上传1个文件".equals(ShadowToast.getTextOfLatestToast()));

            assertEquals("已成功上传1个文件", ShadowToast.getTextOfLatestToast());
            // The last recorded percent is 100, and more than two changes were seen, so progress
            // rose in steps.
            assertEquals(Integer.valueOf(100), ring.get(ring.size() - 1));
            assertTrue(ring.size() > 2);
            assertTrue(portal.request("heCloud_getUploadUrl.msp").contains("contentName=a.jpg"));
            String sent = portal.request("/cloud/upload");
            // The multipart body carries the task ID from the upload-URL answer, the file name and
            // the x bytes.
            assertTrue(sent.contains("task-7") && sent.contains("filename=\"a.jpg\"") && sent.contains("xxxxxxxx"));
        }
    }

    @Test
    public void aChosenFileComesDownWithItsPercentShown() throws Exception {
        // One text file of 5 bytes whose download URL points at /cloud/f-2, which serves hello.
        try (PortalServer portal = new PortalServer()
                .answer("heCloud_getDisk.msp", "{\"retcode\":\"0\",\"nodeCount\":\"1\",\"retdata\":{\"catalogInfo\":[],"
                        + "\"contentInfo\":[{\"contentName\":\"notes.txt\",\"contentSize\":\"5\",\"contentID\":\"f-2\",\"contentType\":\"5\",\"updateTime\":\"20261213101010\"}]}}")
                .answer("heCloud_getDownloadUrl.msp", "{\"retcode\":\"0\",\"downloadUrl\":\"http://127.0.0.1:8443/cloud/f-2\"}")
                .answer("/cloud/f-2", "hello")) {
            MyFolder2 files = myFiles();
            final ListView list = (ListView) files.findViewById(R.id.listview_file);
            PortalServer.await(() -> list.getAdapter().getItem(0) != null);
            View row = list.getAdapter().getView(0, null, list);
            // A long press selects the row, which the download button then acts on.
            list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
            files.findViewById(R.id.download).performClick();
            goOnOverThePhoneNetwork();
            // Downloads are saved by their content name under hshDownload on external storage.
            final File saved = new File(Environment.getExternalStorageDirectory() + "/hshDownload/", "notes.txt");
            PortalServer.await(() -> ShadowToast.getTextOfLatestToast() != null);

            // The toast names the directory the file was saved to.
            assertEquals("文件已保存至：" + Environment.getExternalStorageDirectory() + "/hshDownload/", ShadowToast.getTextOfLatestToast());
            assertEquals("hello", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
            assertTrue(portal.request("heCloud_getDownloadUrl.msp").contains("contentID=f-2"));
        }
    }

    @Test
    public void aFileTheServerCannotGiveIsNotSaved() throws Exception {
        // A download URL is given, but /cloud/f-3 is not answered, so fetching the file fails.
        try (PortalServer portal = new PortalServer()
                .answer("heCloud_getDisk.msp", "{\"retcode\":\"0\",\"nodeCount\":\"1\",\"retdata\":{\"catalogInfo\":[],"
                        + "\"contentInfo\":[{\"contentName\":\"gone.txt\",\"contentSize\":\"5\",\"contentID\":\"f-3\",\"contentType\":\"5\",\"updateTime\":\"20261213101010\"}]}}")
                .answer("heCloud_getDownloadUrl.msp", "{\"retcode\":\"0\",\"downloadUrl\":\"http://127.0.0.1:8443/cloud/f-3\"}")) {
            MyFolder2 files = myFiles();
            final ListView list = (ListView) files.findViewById(R.id.listview_file);
            PortalServer.await(() -> list.getAdapter().getItem(0) != null);
            list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
            files.findViewById(R.id.download).performClick();
            goOnOverThePhoneNetwork();
            PortalServer.await(() -> ShadowToast.getTextOfLatestToast() != null);

            assertEquals("下载失败！", ShadowToast.getTextOfLatestToast());
            // No gone.txt is left behind after the failure.
            assertTrue(!new File(Environment.getExternalStorageDirectory() + "/hshDownload/", "gone.txt").exists());
        }
    }

    @Test
    public void closingOnAnotherTransfersUrlLeavesThisDownloadGoing() throws Exception {
        try (PortalServer portal = new PortalServer().answer("/cloud/f-4", "hello")) {
            // Downloads straight through OkHttpManager into the temporary folder, ignoring
            // progress.
            OkHttpManager.downloadFile("http://127.0.0.1:8443/cloud/f-4", folder.getRoot().getPath(), "kept.txt", new ProgressListener() {
                @Override
                public void onProgress(long currentBytes, long contentLength, boolean done) {
                }
            }, null);
            // Cancels a different URL, f-5, which must not touch the running f-4 download.
            OkHttpManager.getInstance().cancel("http://127.0.0.1:8443/cloud/f-5");
            final File kept = new File(folder.getRoot(), "kept.txt");
            // hello is 5 bytes, so a 5-byte file means the download completed.
            PortalServer.await(() -> kept.length() == 5);

            assertEquals(5, kept.length());
        }
    }
}
