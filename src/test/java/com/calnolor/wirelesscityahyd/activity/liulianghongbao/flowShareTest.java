/*
 * Checks the traffic red packet screens against a PayServer that answers the share-record query.
 * flowShare shows the totals shared and one expandable group per red packet. FabuHongbaoActivity
 * is opened directly with the extras of one packet whose publisher has no nickname, and it shows
 * the grabbed and total counts and the traffic amount.
 */
package com.calnolor.wirelesscityahyd.activity.liulianghongbao;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.PayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The traffic red packets: the traffic and money shared, and one row for each red packet. */
@RunWith(RobolectricTestRunner.class)
public class flowShareTest {

    @Test
    public void theSharedRedPacketsAreListed() throws Exception {
        // A logged-in user is stored first, since the screen reads these preferences when it
        // queries the share record.
        RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("havelogin", "true").putString("username", "13800000000").commit();
        try (PayServer server = new PayServer()) {
            // sumShare 200 and sumMoneyShare 5 become the "200M" and "5元" totals. The single list
            // entry becomes the one group in the expandable list.
            server.answer("flowShare_getShareRecord.msp", "{\"retcode\":\"0\",\"retdata\":[{\"sumShare\":\"200\",\"sumMoneyShare\":\"5\","
                    + "\"list\":[{\"awardName\":\"流量红包\",\"abateTime\":\"2024-03-05T10:00\",\"snagNum\":1,\"flowNum\":3,\"flag\":\"0\",\"sstype\":\"l\"}]}]}");
            // as AppUtils' red packet entry opens it
            flowShare activity = Robolectric.buildActivity(flowShare.class).setup().get();
            TextView traffic = (TextView) activity.findViewById(R.id.liuliang_text);
            // contentEquals compares the CharSequence directly, so the poll needs no toString on
            // each pass.
            PayServer.waitFor(() -> "200M".contentEquals(traffic.getText()));
            assertEquals("200M", traffic.getText().toString());
            assertEquals("5元", ((TextView) activity.findViewById(R.id.hebao_text)).getText().toString());
            // One list entry in the reply gives exactly one group.
            assertEquals(1, ((ExpandableListView) activity.findViewById(R.id.expandableListView)).getExpandableListAdapter().getGroupCount());
        }
    }

    @Test
    public void aRedPacketOfAPublisherWithoutNicknameOpensForPublishing() throws Exception {
        // as the list's tap on an active red packet sends it; the publisher has no nickname
        Intent packet = new Intent(RuntimeEnvironment.getApplication(), FabuHongbaoActivity.class)
                .putExtra("flowNum", 3).putExtra("snagNum", 1).putExtra("flowAmt", "200").putExtra("shareId", "d1")
                .putExtra("abateDate", "2024-03-05T10:00").putExtra("moblie", "13800000000")
                .putExtra("awardName", "流量红包").putExtra("sstype", "l");
        // No nickname extra is put, so the screen is built without one, which is the case under
        // test.
        FabuHongbaoActivity activity = Robolectric.buildActivity(FabuHongbaoActivity.class, packet).setup().get();
        // snagNum 1 and flowNum 3 fill the grabbed and total counts of the text.
        assertEquals("已抢1个，红包总数:3个", ((TextView) activity.findViewById(R.id.hong_num)).getText().toString());
        // flowAmt "200" is shown with the M unit appended.
        assertEquals("200M", ((TextView) activity.findViewById(R.id.flowAmt_text_id)).getText().toString());
    }
}
