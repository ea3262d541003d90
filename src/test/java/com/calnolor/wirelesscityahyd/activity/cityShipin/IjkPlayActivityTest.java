/*
 * Starts IjkPlayActivity the way a camera list opens it and checks the player against three portal
 * behaviours. In the first, the play request returns an access token and a stream URL; the token
 * must then appear in a keep-alive request, and the loading view must be hidden. In the second the
 * portal has no answers, and in the third it refuses the play request; both must show the same
 * failure tip.
 */
package com.calnolor.wirelesscityahyd.activity.cityShipin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.PortalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The city video player, opened from a camera of the lists with its device id. */
@RunWith(RobolectricTestRunner.class)
public class IjkPlayActivityTest {

    /**
     * The play URL that the portal returns. Media info registered for it lets Robolectric's
     * MediaPlayer shadow prepare it.
     */
    private static final String STREAM = "http://127.0.0.1:8443/live/d2.ts";

    /**
     * These are the extras a list passes: an empty playPath, device id d2, isMap as the string
     * "false", the collected flag "1" and the camera's name.
     */
    private Intent fromTheList() {
        return new Intent().putExtra("playPath", "").putExtra("deviceId", "d2").putExtra("isMap", "false")
                .putExtra("is_collect", "1").putExtra("name", "光明顶");
    }

    @Test
    public void theCamerasStreamIsAskedForPlayedAndKeptAlive() throws Exception {
        // MediaInfo takes a duration of 600000 ms, which is ten minutes, and a preparation delay
        // of 0. The stream therefore prepares at once and doesn't end during the test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(600000, 0));
        try (PortalServer portal = new PortalServer()
                .answer("cityVideo_playVideoNew.msp", "{\"retcode\":\"0\",\"retdata\":{\"accesstoken\":\"tok-1\",\"playurl\":\"" + STREAM + "\"}}")
                .answer("cityVideo_keepAliveNew.msp", "{\"retcode\":\"0\"}")) {
            final IjkPlayActivity player = Robolectric.buildActivity(IjkPlayActivity.class, fromTheList()).setup().get();
            // The keep-alive can only be sent after the play answer has given its token. Waiting
            // for it, together with the hidden loading view, shows that the whole start-up has
            // finished.
            PortalServer.awaitTicking(() -> portal.request("cityVideo_keepAliveNew.msp") != null
                    && player.findViewById(R.id.loading_view).getVisibility() == View.GONE);

            // The device id from the intent is sent to the portal as devsn.
            assertTrue(portal.request("cityVideo_playVideoNew.msp").contains("devsn=d2"));
            assertTrue(portal.request("cityVideo_keepAliveNew.msp").contains("accesstoken=tok-1"));
            assertEquals(View.GONE, player.findViewById(R.id.loading_view).getVisibility());
        }
    }

    @Test
    public void whenThePortalFailsTheLoadingSaysSo() throws Exception {
        // Without any registered answers the play request gets no usable reply, and the tip must
        // show the failure text.
        try (PortalServer portal = new PortalServer()) {
            final IjkPlayActivity player = Robolectric.buildActivity(IjkPlayActivity.class, fromTheList()).setup().get();
            final TextView tips = (TextView) player.findViewById(R.id.tips);
            PortalServer.awaitTicking(() -> "视频加载失败，请稍后重试".equals(tips.getText().toString()));
            assertEquals("视频加载失败，请稍后重试", tips.getText().toString());
        }
    }

    @Test
    public void whenThePortalRefusesTheStreamTheLoadingSaysSo() throws Exception {
        // A non-zero retcode with its own retmsg still leads to the generic failure tip, not to
        // the portal's message 设备离线.
        try (PortalServer portal = new PortalServer()
                .answer("cityVideo_playVideoNew.msp", "{\"retcode\":\"1\",\"retmsg\":\"设备离线\"}")) {
            final IjkPlayActivity player = Robolectric.buildActivity(IjkPlayActivity.class, fromTheList()).setup().get();
            final TextView tips = (TextView) player.findViewById(R.id.tips);
            PortalServer.awaitTicking(() -> "视频加载失败，请稍后重试".equals(tips.getText().toString()));
            assertEquals("视频加载失败，请稍后重试", tips.getText().toString());
        }
    }
}
