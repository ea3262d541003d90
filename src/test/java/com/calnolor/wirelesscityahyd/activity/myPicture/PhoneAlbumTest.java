/*
 * Checks PhoneAlbum, the picker of phone pictures. Pictures is registered under the MediaStore
 * authority and returns three image paths. The screen groups them into an all-pictures folder plus
 * one folder per directory. After picking in the Camera folder, the test checks the upload
 * button's count and the result handed back. It also covers the refusal when nothing is picked,
 * and the adapter's video duration format.
 */
package com.calnolor.wirelesscityahyd.activity.myPicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.QueryOnlyProvider;
import com.calnolor.wirelesscityahyd.activity.myPicture.adapter.AlbumFolder;
import com.calnolor.wirelesscityahyd.activity.myPicture.adapter.SelectPhotoAdapter;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The album picker that the cloud album opens: the phone's pictures by folder, picked and handed back. */
@RunWith(RobolectricTestRunner.class)
public class PhoneAlbumTest {

    /** The phone's media store with three pictures in two folders. */
    public static class Pictures extends QueryOnlyProvider {
        /**
         * Ignores the URI, projection, selection and sort. Every query gets the same three paths.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Only the DATA column is provided. The paths fall in two directories, Camera (two
            // files) and Pictures (one).
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{"/sdcard/DCIM/Camera/a.jpg"});
            cursor.addRow(new Object[]{"/sdcard/DCIM/Camera/b.png"});
            cursor.addRow(new Object[]{"/sdcard/Pictures/c.jpg"});
            return cursor;
        }
    }

    @Before
    public void phoneWithPictures() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted first, as the screen reads the media store only with it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Registering the provider under MediaStore.AUTHORITY routes the screen's media queries to
        // Pictures.
        Robolectric.buildContentProvider(Pictures.class).create(info);
    }

    /**
     * Polls for up to 300 rounds of 10 ms, about 3 seconds, until the list has at least count
     * rows. It returns silently on timeout and leaves the assertions to fail.
     */
    private static void waitFor(ListView list, int count) throws InterruptedException {
        for (int i = 0; i < 300 && (list.getAdapter() == null || list.getAdapter().getCount() < count); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void picksPicturesOfAFolderAndHandsThemBack() throws Exception {
        ActivityController<PhoneAlbum> controller = Robolectric.buildActivity(PhoneAlbum.class).setup();
        PhoneAlbum album = controller.get();
        ListView folders = (ListView) album.findViewById(R.id.lv_albumlist);
        // Three rows: 所有照片 first, then one per directory, which are Camera and Pictures.
        waitFor(folders, 3);
        assertEquals(3, folders.getAdapter().getCount());
        assertEquals("所有照片", ((AlbumFolder) folders.getAdapter().getItem(0)).folderName);

        AlbumFolder camera = (AlbumFolder) folders.getAdapter().getItem(1);
        assertEquals("Camera", camera.folderName);
        // Camera holds a.jpg and b.png. The .png counts as a picture too.
        assertEquals(2, camera.photoCount);
        folders.performItemClick(null, 1, 1);
        GridView grid = (GridView) album.findViewById(R.id.gv_photo);
        // The folder switch is shown in the title once the grid has the folder's pictures, so the
        // test polls the title.
        for (int i = 0; i < 300 && !"Camera".equals(((TextView) album.findViewById(R.id.title_label)).getText().toString()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, grid.getAdapter().getCount());

        // Builds cell 0 (a.jpg) through the adapter directly, rather than relying on the grid's
        // laid-out children.
        View cell = grid.getAdapter().getView(0, null, grid);
        cell.findViewById(R.id.rlPhoto).performClick();
        Button upload = (Button) album.findViewById(R.id.update_pic);
        // The upload label counts the picked pictures: one pick gives (1).
        assertEquals("上传(1)", upload.getText().toString());

        upload.performClick();
        assertTrue(album.isFinishing());
        // The picker finishes with result code 20 and puts the picks under selectPhotos.
        assertEquals(20, shadowOf(album).getResultCode());
        @SuppressWarnings("unchecked")
        ArrayList<SelectPhotoAdapter.SelectPhotoEntity> picked = (ArrayList<SelectPhotoAdapter.SelectPhotoEntity>)
                shadowOf(album).getResultIntent().getSerializableExtra("selectPhotos");
        assertEquals(1, picked.size());
        // Each pick carries its file path as url.
        assertEquals("/sdcard/DCIM/Camera/a.jpg", picked.get(0).url);
    }

    @Test
    public void uploadWithNothingPickedIsRefused() {
        Activity album = Robolectric.buildActivity(PhoneAlbum.class).setup().get();
        album.findViewById(R.id.update_pic).performClick();
        // With nothing picked, the upload shows this toast and the picker stays open.
        assertEquals("未选择上传的照片！", ShadowToast.getTextOfLatestToast());
        assertFalse(album.isFinishing());
    }

    @Test
    public void videoLengthsReadAsMinutesAndSecondsWithHoursOnlyWhenThereAreSome() {
        // A plain activity and an empty list are enough, as only formatDuration is used.
        SelectPhotoAdapter adapter = new SelectPhotoAdapter(Robolectric.buildActivity(Activity.class).setup().get(),
                new ArrayList<SelectPhotoAdapter.SelectPhotoEntity>());
        // 125000 ms is 125 s, which is 2 minutes and 5 seconds, so the result reads 02:05 with no
        // hours part.
        assertEquals("02:05", adapter.formatDuration(125000));
        // 3661000 ms is 3661 s = 1 h + 1 min + 1 s. With hours present, the format grows to three
        // parts.
        assertEquals("01:01:01", adapter.formatDuration(3661000));
        // 999 ms is under one second and rounds down to 00:00.
        assertEquals("00:00", adapter.formatDuration(999));
    }
}
