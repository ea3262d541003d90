package com.torritro.f.nfc;

import static org.junit.Assert.assertEquals;

import com.torritro.f.nfc.tech.Iso7816.BerHouse;
import com.torritro.f.nfc.tech.Iso7816.BerTLV;
import com.torritro.f.nfc.tech.Iso7816.Response;
import com.torritro.f.util.Util;

import java.util.List;

import org.junit.Test;

/** The TLV rules beneath the bus card's reads (the reads themselves: BusCardRechargeTest). */
public class BusCardTest {

    @Test
    public void readsNestedTlvsAndDataObjectLists() {
        BerHouse house = new BerHouse();
        // constructed 70 holding a two-byte tag and a value of 0x81 (long form) length
        StringBuilder longValue = new StringBuilder();
        for (int i = 0; i < 0x81; i++) longValue.append("AB");
        // Tag 70 with length bytes 81 8E gives 142 bytes: 9F79 takes 2+1+6 = 9 and 5F24 takes
        // 2+2+0x81 = 133. The trailing 9000 is the status word.
        BerTLV.extractPrimitives(house, new Response(Util.toByteArray("7081" + "8E" + "9F7906000000000099" + "5F2481" + "81" + longValue + "9000")));
        // 000000000099 read as BCD gives 99.
        assertEquals(99, Util.BCDtoInt(BerTLV.getValue(house.findFirst((short) 0x9F79))));
        assertEquals(0x81, house.findFirst((short) 0x5F24).length());

        // A data object list holds tags and lengths only, with no values: 9F66/4, 9F02/6 and 9A/3.
        List<BerTLV> dol = BerTLV.extractOptionList(Util.toByteArray("9F66049F02069A03"));
        assertEquals(3, dol.size());
        assertEquals(0x9F02, dol.get(1).t.toInt());
        assertEquals(6, dol.get(1).length());
        // The amount as 12 BCD digits in 6 bytes, the length that 9F02 asks for.
        assertEquals("000000005000", Util.toHexString(Util.getHexByte12(5000)));
    }
}
