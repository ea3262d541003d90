/*
 * Opens ShareDailySentence with an intent holding a title and the path of a real PNG card, taps a
 * share target, and checks what intent leaves. Whether the com.tencent.mm package is installed in
 * Robolectric's package manager decides the outcome. If it is installed, a send intent goes to
 * that package and the popup closes. If it is absent, nothing starts, a toast explains why, and
 * the popup stays open.
 */
package com.calnolor.wirelesscityahyd.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.calnolor.wirelesscityahyd.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The daily sentence's share popup: its card goes to WeChat, which must be on the phone. */
@RunWith(RobolectricTestRunner.class)
public class ShareDailySentenceTest {

    /**
     * JUnit gives each test a fresh folder and deletes it afterward, so every card file is new.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a 300 by 200 bitmap as PNG at quality 100 into the temp folder, closing the stream
     * before returning so that the file at imgurl is complete when the popup reads it.
     */
    private Intent shareIntent() throws Exception {
        File card = folder.newFile("daily_share.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(card)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent(RuntimeEnvironment.getApplication(), ShareDailySentence.class)
                .putExtra("appInfo", "每日一句").putExtra("imgurl", card.getPath());
    }

    @Test
    public void theCardGoesToWeChatMoments() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering the package in the shadow package manager is what makes the popup's install
        // check pass.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        ShareDailySentence popup = Robolectric.buildActivity(ShareDailySentence.class, shareIntent()).setup().get();

        popup.findViewById(R.id.share_wxpyq_layout).performClick();

        // The popup is expected to start a send intent aimed at that package, with the appInfo
        // extra as its subject, and then finish.
        Intent sent = shadowOf(popup).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("每日一句", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void withoutWeChatNothingIsSentAndThePopupSays() throws Exception {
        // No package is installed in this test, so the same tap must stop at the install check.
        ShareDailySentence popup = Robolectric.buildActivity(ShareDailySentence.class, shareIntent()).setup().get();

        popup.findViewById(R.id.share_wxhy_layout).performClick();

        assertNull(shadowOf(popup).getNextStartedActivity());
        assertEquals("没有安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isFinishing());
    }
}
