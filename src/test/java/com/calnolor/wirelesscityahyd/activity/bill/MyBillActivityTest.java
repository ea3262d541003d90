/*
 * Exercises the bill screens against a local PayServer. The list test opens MyBillActivity with
 * kind 1 and month 2024-03. It expects the life-spending title, a query posting type=1, and at
 * least the two answered bills. The main-screen test registers no answer for the time query and
 * expects the loading dialog to close anyway. The detail test opens one bill by order id and
 * checks its kind, state text and signed amount.
 */
package com.calnolor.wirelesscityahyd.activity.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.PayServer;
import com.calnolor.wirelesscityahyd.bean.BillInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The bills: a month's list of one kind as the bill screen opens it, and one bill's detail. */
@RunWith(RobolectricTestRunner.class)
public class MyBillActivityTest {

    @Test
    public void theLifeBillsOfAMonthAreListed() throws Exception {
        try (PayServer server = new PayServer()) {
            // Two bills are dated in March 2024, the month the intent asks for.
            server.answer("myBill_queryBillList.msp", "{\"retcode\":\"0\",\"retdata\":["
                    + "{\"order_id\":\"1\",\"create_time\":\"2024-03-05 10:00:00\",\"type\":\"水费\",\"state\":\"1\",\"money\":30},"
                    + "{\"order_id\":\"2\",\"create_time\":\"2024-03-02 09:00:00\",\"type\":\"电费\",\"state\":\"1\",\"money\":80}]}");
            // as MyBillMainActivity's life row opens it
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyBillActivity.class)
                    .putExtra("type", "1").putExtra("currDate", "2024-03");
            // Type 1 selects the life-spending list, whose header is checked next.
            MyBillActivity activity = Robolectric.buildActivity(MyBillActivity.class, intent).setup().get();
            assertEquals("生活消费明细", ((TextView) activity.findViewById(R.id.layout_header_text)).getText().toString());
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_bill_list);
            // The adapter fills only after the answer is handled on the main looper, so the test
            // waits until both bills are counted.
            PayServer.waitFor(() -> list.getAdapter().getItemCount() >= 2);
            // The kind passed in the intent is sent on as the type field of the posted form.
            assertTrue(server.form("myBill_queryBillList.msp").contains("type=1"));
            assertTrue(list.getAdapter().getItemCount() >= 2);
        }
    }

    @Test
    public void aRefusedTimeRequestClosesTheLoadingDialog() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("havelogin", "true").putString("username", "13800000000").commit();
        // No answer is registered here, so the time request gets whatever PayServer sends for an
        // unknown path. The screen must still close its dialog.
        try (PayServer server = new PayServer()) {
            MyBillMainActivity activity = Robolectric.buildActivity(MyBillMainActivity.class).setup().get();
            // The loading dialog appears during setup, before any answer arrives, with the text
            // 加载中....
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(PayServer.texts(loading.getWindow().getDecorView()).contains("加载中..."));
            // The wait also needs the time request to have reached the server, so the dialog
            // counts as closed only after that request was made.
            PayServer.waitFor(() -> server.form("busCard_getTime.msp") != null && !loading.isShowing());
            assertFalse(loading.isShowing());
        }
    }

    @Test
    public void aBillsDetailShowsItsKindStateAndAmount() throws Exception {
        try (PayServer server = new PayServer()) {
            // Here retcode is a number, and the detail sits in the first retdata element: titleMap
            // for the header and contentList for the rows.
            server.answer("elec_getOrderDetailNew.msp", "{\"retcode\":0,\"retdata\":[{\"titleMap\":"
                    + "{\"type\":\"电费\",\"state\":\"1\",\"money\":80},\"contentList\":[{\"name\":\"户号\",\"value\":\"1234567890\"}]}]}");
            // Only the order id is set on the bill, so the kind, state and amount shown must come
            // from the server's answer.
            BillInfo bill = new BillInfo();
            bill.setOrder_id("2");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillDetailActivity.class).putExtra("bill", bill);
            BillDetailActivity activity = Robolectric.buildActivity(BillDetailActivity.class, intent).setup().get();
            TextView state = (TextView) activity.findViewById(R.id.tv_charge_state);
            PayServer.waitFor(() -> state.getText().length() > 0);
            assertEquals("电费", ((TextView) activity.findViewById(R.id.tv_type_name)).getText().toString());
            // State 1 is shown as 支付成功.
            assertEquals("支付成功", state.getText().toString());
            // A money value of 80 is shown with two decimals and a minus sign, as -80.00.
            assertEquals("-80.00", ((TextView) activity.findViewById(R.id.tv_charge_data)).getText().toString());
        }
    }
}
