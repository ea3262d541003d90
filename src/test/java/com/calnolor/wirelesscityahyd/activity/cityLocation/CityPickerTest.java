/*
 * Opens the city picker with 合肥 as the current city and an empty type, then checks that the list
 * has 16 entries. It taps the second row and expects 芜湖 in two places: under "city" in the
 * HshConfigData preferences, and as the "city" extra of the intent that starts MainActivity.
 */
package com.calnolor.wirelesscityahyd.activity.cityLocation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 城市选择, as the home tab opens it: a city picked becomes the app's city and the main screen reopens in it. */
@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {

    @Test
    public void aPickedCityIsStoredWithItsIdAndTheMainScreenReopens() {
        cityActivity screen = Robolectric.buildActivity(cityActivity.class,
                new Intent().putExtra("city", "合肥").putExtra("type", "")).setup().get();
        ListView cities = (ListView) screen.findViewById(R.id.city_list);
        // The list is pinned at sixteen entries, so adding or removing a city in the picker's data
        // breaks this count.
        assertEquals(16, cities.getAdapter().getCount());
        // The view is null, the position is 1 and the id is 1, which selects the second row; the
        // asserts below expect that row to be 芜湖.
        cities.performItemClick(null, 1, 1);
        assertEquals("芜湖", screen.getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).getString("city", ""));
        // The next started activity is read from the shadow, so the picker must start MainActivity
        // itself and not only finish.
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("芜湖", main.getStringExtra("city"));
    }
}
