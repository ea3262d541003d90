/*
 * Robolectric tests of the card templates: JSON carried in a chat message or passed to
 * CMCardManage.getCardByJson picks a row view by its cardType code and fills it from cardContent.
 * An unknown type, missing or ill-typed content, and unparsable text each produce the failure
 * card, whose toast_msg shows cmcard_fail_data_msg. The AES helper is checked separately for round
 * trips.
 */
package com.melvera.cardtemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.melvera.cardtemplate.bean.CMCardTextType;
import com.melvera.cardtemplate.bean.CMCardTypeEnum;
import com.melvera.cardtemplate.row.CMCardManage;
import com.melvera.cardtemplate.row.CMChatRowFeeInquiry;
import com.melvera.cardtemplate.row.CMChatRowPayRecord;
import com.melvera.cardtemplate.utils.AES;
import com.melvera.cmallmediaui.adapter.CMMessageAdapter;
import com.melvera.cmallmediaui.widget.chatrow.CMChatRowCardTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardTemplateTest {
    /**
     * A type 001 card with a header, a title, one panel holding one sub-item, and one button. Its
     * extend value of 0 keeps the panel from folding, and another test flips it to 1.
     */
    private static final String FEE_CARD = "{\"cardType\":\"001\",\"cardContent\":{"
            + "\"cardHeader\":{\"itemName\":\"查询时间\",\"itemValue\":\"2024-05\"},"
            + "\"cardTxtTitle\":{\"title\":\"30.5元\",\"subTitle\":\"本月话费\"},"
            + "\"cardTxtPanel\":[{\"lTitle\":\"套餐费\",\"rTitle\":\"20元\",\"extend\":\"0\","
            + "\"subItems\":[{\"value11\":\"基本套餐\",\"value12\":\"20元\",\"itemStyle\":\"justify\"}]}],"
            + "\"buttons\":[{\"buttonText\":\"去充值\",\"actionType\":\"0\",\"buttonUrl\":\"http://localhost/pay\"}]}}";

    /**
     * JUnit makes a new instance for each test, so each test gets its own set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void cardMessageIsShownAsTheCardItsJsonDescribes() {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.addBody(new EMTextMessageBody(""));
        // The test expects these two attributes, together with an empty text body, to make the
        // adapter show a card row.
        message.setAttribute("event", "CARD_TEMPLATE_EVENT");
        message.setAttribute("cardInfo", FEE_CARD);
        CMMessageAdapter adapter = new CMMessageAdapter(activity, "10086", 1, new ListView(activity));
        adapter.addMessage(message);

        View row = adapter.getView(0, null, null);

        assertTrue(row instanceof CMChatRowCardTemplate);
        // The fee card is the first child of the template row's container view.
        CMChatRowFeeInquiry card = (CMChatRowFeeInquiry) ((ViewGroup) row.findViewById(R.id.cm_card_template_view)).getChildAt(0);
        // The header label comes out with a colon added to the itemName.
        assertEquals("查询时间:", text(card, R.id.cm_cardHeader_itemName));
        assertEquals("2024-05", text(card, R.id.cm_cardHeader_itemValue));
        assertEquals("30.5元", text(card, R.id.cm_cardTxtTitle_title));
        assertEquals("本月话费", text(card, R.id.cm_cardTxtTitle_subTitle));
        assertEquals(1, ((ViewGroup) card.findViewById(R.id.cm_card_buttons)).getChildCount());
    }

    @Test
    public void cardTypesMapToTheirRowsAndBadCardsToTheFailureCard() {
        assertEquals(CMCardTextType.class, CMCardTypeEnum.getByText("001").getValue());
        assertNull(CMCardTypeEnum.getByText("009"));

        CMCardManage cards = CMCardManage.getInstance();
        // A 004 card with an empty tabs list still builds its pay-record row.
        assertTrue(cards.getCardByJson(activity, "{\"cardType\":\"004\",\"cardContent\":{\"tabs\":[]}}") instanceof CMChatRowPayRecord);
        String failure = activity.getString(R.string.cmcard_fail_data_msg);
        // An unknown type, a card with no cardContent, and text that is not JSON each give the
        // failure card.
        assertEquals(failure, text(cards.getCardByJson(activity, "{\"cardType\":\"009\",\"cardContent\":{}}"), R.id.toast_msg));
        assertEquals(failure, text(cards.getCardByJson(activity, "{\"cardType\":\"001\"}"), R.id.toast_msg));
        assertEquals(failure, text(cards.getCardByJson(activity, "not json"), R.id.toast_msg));
    }

    @Test
    public void aCardWhoseContentDoesNotFitItsTypeGetsTheFailureCard() {
        // cardContent here is a string, where type 001 expects an object.
        View card = CMCardManage.getInstance().getCardByJson(activity, "{\"cardType\":\"001\",\"cardContent\":\"30.5元\"}");
        assertEquals(activity.getString(R.string.cmcard_fail_data_msg), text(card, R.id.toast_msg));
    }

    @Test
    public void aPointsCardShowsTheDetailsOfAPanelThatDoesNotFold() {
        View card = CMCardManage.getInstance().getCardByJson(activity, "{\"cardType\":\"005\",\"cardContent\":{"
                + "\"cardTxtPanel\":[{\"lTitle\":\"本月积分\",\"extend\":\"0\","
                + "\"subItems\":[{\"value11\":\"话费积分\",\"value12\":\"120\",\"value21\":\"2024-05\"}]}]}}");
        // isShown is true only for a view attached to a window, so the card is set as the
        // activity's content first.
        activity.setContentView(card);

        TextView points = (TextView) card.findViewById(R.id.tv_integral);
        assertEquals("120", points.getText().toString());
        assertTrue(points.isShown());
    }

    @Test
    public void aFoldingPanelStartsOpenWithItsDetailsShown() {
        // Changing extend to 1 makes the panel foldable, yet its sub-item value must still be
        // visible at the start.
        View card = CMCardManage.getInstance().getCardByJson(activity, FEE_CARD.replace("\"extend\":\"0\"", "\"extend\":\"1\""));
        activity.setContentView(card);

        assertTrue(card.findViewById(R.id.cm_cardTxtPanel_subItems_value1).isShown());
    }

    @Test
    public void aesDecryptsWhatItEncrypts() {
        AES aes = new AES();
        String plain = "验证码 123456";
        String sealed = aes.encrypt(plain.getBytes());
        assertNotEquals(plain, sealed);
        assertEquals(plain, aes.decrypt(sealed));

        // A supplied key gives a different ciphertext for the same text, and that same key is
        // passed to decrypt it.
        String sealedWithKey = aes.encrypt(plain.getBytes(), "abcdefghijklmnop");
        assertNotEquals(sealed, sealedWithKey);
        assertEquals(plain, aes.decrypt(sealedWithKey, "abcdefghijklmnop"));
    }

    /**
     * Throws if the id is missing or is not a TextView, which fails the calling test.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
