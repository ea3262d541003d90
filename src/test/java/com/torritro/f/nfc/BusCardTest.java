package com.torritro.f.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import com.torritro.f.bean.LiactionCardInfo;
import com.torritro.f.library.LiactionCardUtil;
import com.torritro.f.nfc.pboc.CityPboc;
import com.torritro.f.nfc.tech.Iso7816.BerHouse;
import com.torritro.f.nfc.tech.Iso7816.BerTLV;
import com.torritro.f.nfc.tech.Iso7816.Response;
import com.torritro.f.util.Util;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BusCardTest.Card.class)
public class BusCardTest {

    /** A city card in the field: answers APDUs as the card would. */
    @Implements(IsoDep.class)
    public static class Card extends ShadowIsoDep {
        static final String FCI = "6F1B" + "8408A000000333010106" + "A50F" + "9F380C9F66049F02069F03069F1A02";
        static final String RECORD = "7013" + "5A08921000019900017F" + "9F7906000000012345";

        @Override
        @Implementation
        protected byte[] transceive(byte[] apdu) {
            String c = Util.toHexString(apdu);
            if (c.startsWith("00A40400")) return Util.toByteArray(FCI + "9000");
            if (c.equals("00B2010C00")) return Util.toByteArray(RECORD + "9000");
            if (c.startsWith("80A80000")) return Util.toByteArray("800A7C00" + "08010100" + "9000");
            if (c.startsWith("80AE8000")) return Util.toByteArray("801A80" + "0042" + "1122334455667788" + "07010103A00000010A" + "9000");
            return new byte[] { 0x6A, (byte) 0x83 };
        }
    }

    private static Intent tapIntent() throws Exception {
        Tag tag = (Tag) Tag.class.getMethod("createMockTag", byte[].class, int[].class, Bundle[].class, long.class)
                .invoke(null, new byte[] { 1, 2, 3, 4 }, new int[] { TagTechnology.ISO_DEP }, new Bundle[] { new Bundle() }, 0L);
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    @Test
    public void readsTheBalanceOfATappedCard() throws Exception {
        LiactionCardInfo info = LiactionCardUtil.startReadCardInfo(tapIntent());
        assertTrue(info.isHaveCardInfo());
        assertEquals(12345, info.getBalance());
        assertEquals("921000019900017F", info.getCardID());
        assertEquals("A000000333010106", info.getCardAID());
    }

    @Test
    public void loadStartsWithTheCardsCryptogramAndCounter() throws Exception {
        Tag tag = tapIntent().getParcelableExtra(NfcAdapter.EXTRA_TAG);
        Map<String, Object> map = new CityPboc(IsoDep.get(tag)).init_write("5000", "240101120000");
        assertEquals("0042", map.get("ATC"));
        assertEquals("1122334455667788", map.get("AC"));
        assertEquals("07010103A00000010A", map.get("PDATA"));
        assertEquals(12345, map.get("FLAG_CARD_BANCLE"));
    }

    @Test
    public void readsNestedTlvsAndDataObjectLists() {
        BerHouse house = new BerHouse();
        // constructed 70 holding a two-byte tag and a value of 0x81 (long form) length
        StringBuilder longValue = new StringBuilder();
        for (int i = 0; i < 0x81; i++) longValue.append("AB");
        BerTLV.extractPrimitives(house, new Response(Util.toByteArray("7081" + "8E" + "9F7906000000000099" + "5F2481" + "81" + longValue + "9000")));
        assertEquals(99, Util.BCDtoInt(BerTLV.getValue(house.findFirst((short) 0x9F79))));
        assertEquals(0x81, house.findFirst((short) 0x5F24).length());

        List<BerTLV> dol = BerTLV.extractOptionList(Util.toByteArray("9F66049F02069A03"));
        assertEquals(3, dol.size());
        assertEquals(0x9F02, dol.get(1).t.toInt());
        assertEquals(6, dol.get(1).length());
        assertEquals("000000005000", Util.toHexString(Util.getHexByte12(5000)));
    }
}
