/*
 * Builds a bottom dialog with three NumberPicker wheels, filled from a JSON resource. The resource
 * maps province names to objects that map city names to arrays of district names.
 * CityPickerBuilder holds the colours, sizes, wanted names and wrap flags. build() runs the
 * private constructor, which reads the data, styles the views and fills the wheels. Changing the
 * province refills cities and districts, and changing the city refills districts. Each refill
 * reselects the wanted name when that level has it, otherwise the first entry. The dialog's
 * buttons close it and report to the listener, when one is set.
 */
package com.calnolor.wirelesscityahyd.activity.setting.adressManage.citypickerview.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A bottom dialog with three wheels (a wheel always shows three rows), province, city and district, over the areas of
 * res/raw/address_areas.json; 确定 gives the three names to the listener, 取消 its onCancel.
 */
public class CityPicker {

    public interface OnCitySelectListener {
        void onSelect(String... city);

        void onCancel();
    }

    /**
     * Kept after construction because every refill reads the wanted names and the wrap flags from
     * it.
     */
    private final CityPickerBuilder options;
    /**
     * Province object, read once. If reading fails it is empty, and then every wheel holds a
     * single empty entry.
     */
    private final JSONObject areas;
    private final Dialog dialog;
    private final NumberPicker provinceWheel;
    private final NumberPicker cityWheel;
    private final NumberPicker districtWheel;
    /**
     * May stay null; the buttons then only close the dialog.
     */
    private OnCitySelectListener listener;

    private CityPicker(CityPickerBuilder options) {
        this.options = options;
        Context context = options.context;
        areas = readAreas(context);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View content = View.inflate(context, R.layout.pop_citypicker, null);
        // Color.parseColor throws on a malformed colour string, so the builder's string colours
        // must be valid "#rrggbb"-style values.
        content.setBackgroundColor(Color.parseColor(options.backgroundColor));
        content.findViewById(R.id.rl_title).setBackgroundColor(Color.parseColor(options.titleBackgroundColor));
        TextView cancel = (TextView) content.findViewById(R.id.tv_cancel);
        TextView confirm = (TextView) content.findViewById(R.id.tv_confirm);
        cancel.setTextColor(Color.parseColor(options.cancelTextColor));
        confirm.setTextColor(Color.parseColor(options.confirmTextColor));
        cancel.setTextSize(options.textSize);
        confirm.setTextSize(options.textSize);
        provinceWheel = (NumberPicker) content.findViewById(R.id.id_province);
        cityWheel = (NumberPicker) content.findViewById(R.id.id_city);
        districtWheel = (NumberPicker) content.findViewById(R.id.id_district);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The builder's colour is an RGB int; OR-ing in the alpha bits makes it opaque, so
        // 0xFFFFFF becomes opaque white.
        window.setBackgroundDrawable(new ColorDrawable(0xFF000000 | options.popupBackgroundColor));
        for (NumberPicker wheel : new NumberPicker[] {provinceWheel, cityWheel, districtWheel}) {
            wheel.setTextColor(options.textColor);
            wheel.setPadding(0, options.itemPadding, 0, options.itemPadding);
        }

        // The province wheel lists the top-level keys in the order JSONObject.keys() gives them.
        fill(provinceWheel, names(areas), options.province, options.provinceCyclic);
        // Fills the city wheel, which in turn fills the district wheel, so all three hold values
        // before the dialog is shown.
        showCities();
        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // showCities also refills districts, so a province change resets both lower
                // wheels.
                showCities();
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showDistricts();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs.
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    // Passes the names shown on the wheels; a level with no data yields "".
                    listener.onSelect(selected(provinceWheel), selected(cityWheel), selected(districtWheel));
                }
            }
        });
    }

    private static JSONObject readAreas(Context context) {
        try {
            InputStream in = context.getResources().openRawResource(R.raw.address_areas);
            // The buffer is sized by available() and filled in a loop, because one read call may
            // return fewer bytes than asked.
            byte[] data = new byte[in.available()];
            int read = 0;
            while (read < data.length) {
                read += in.read(data, read, data.length - read);
            }
            in.close();
            return new JSONObject(new String(data, "UTF-8"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static List<String> names(JSONObject level) {
        List<String> names = new ArrayList<String>();
        for (Iterator<String> keys = level.keys(); keys.hasNext(); ) {
            names.add(keys.next());
        }
        return names;
    }

    private void showCities() {
        // optJSONObject returns null for a missing key, so an unknown province gives an empty city
        // list.
        JSONObject cities = areas.optJSONObject(selected(provinceWheel));
        fill(cityWheel, cities == null ? new ArrayList<String>() : names(cities), options.city, options.cityCyclic);
        showDistricts();
    }

    private void showDistricts() {
        JSONObject cities = areas.optJSONObject(selected(provinceWheel));
        // Districts are looked up under the currently selected province and city; either one
        // missing gives no names.
        JSONArray districts = cities == null ? null : cities.optJSONArray(selected(cityWheel));
        List<String> names = new ArrayList<String>();
        for (int i = 0; districts != null && i < districts.length(); i++) {
            names.add(districts.optString(i));
        }
        fill(districtWheel, names, options.district, options.districtCyclic);
    }

    /**
     * Gives a wheel a new list. An empty list becomes [""], so the range is never empty. A wanted
     * name that is absent gives index -1, which max turns into 0.
     */
    private static void fill(NumberPicker wheel, List<String> names, String wanted, boolean cyclic) {
        if (names.isEmpty()) {
            names.add("");
        }
        // Clearing the displayed values first keeps the old, possibly shorter array from being
        // paired with the new range while min and max change.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.size() - 1);
        wheel.setDisplayedValues(names.toArray(new String[names.size()]));
        wheel.setValue(Math.max(0, names.indexOf(wanted)));
        wheel.setWrapSelectorWheel(cyclic);
    }

    /**
     * Valid because fill always sets the minimum to 0, so the value is an index into the displayed
     * array.
     */
    private static String selected(NumberPicker wheel) {
        return wheel.getDisplayedValues()[wheel.getValue()];
    }

    public void setOnCitySelectListener(OnCitySelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void hide() {
        dialog.dismiss();
    }

    public boolean isShow() {
        return dialog.isShowing();
    }

    public static class CityPickerBuilder {
        private final Context context;
        private int textSize = 16;
        private String backgroundColor = "#ffffff";
        private String titleBackgroundColor = "#ffffff";
        private String cancelTextColor = "#3d3d3d";
        private String confirmTextColor = "#1497ea";
        /**
         * An RGB value without alpha; the constructor adds full opacity.
         */
        private int popupBackgroundColor = 0xFFFFFF;
        /**
         * The wanted names default to "", which matches no real name, so each wheel starts at its
         * first entry.
         */
        private String province = "";
        private String city = "";
        private String district = "";
        private int textColor = Color.BLACK;
        private boolean provinceCyclic = true;
        private boolean cityCyclic = true;
        private boolean districtCyclic = true;
        /**
         * Vertical padding for each wheel; it defaults to 0.
         */
        private int itemPadding;

        public CityPickerBuilder(Context context) {
            this.context = context;
        }

        public CityPickerBuilder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public CityPickerBuilder backgroundColor(String color) {
            this.backgroundColor = color;
            return this;
        }

        public CityPickerBuilder titleBackgroundColor(String color) {
            this.titleBackgroundColor = color;
            return this;
        }

        public CityPickerBuilder cancelTextColor(String color) {
            this.cancelTextColor = color;
            return this;
        }

        public CityPickerBuilder confirmTextColor(String color) {
            this.confirmTextColor = color;
            return this;
        }

        public CityPickerBuilder popupBackgroundColor(int color) {
            this.popupBackgroundColor = color;
            return this;
        }

        public CityPickerBuilder province(String province) {
            this.province = province;
            return this;
        }

        public CityPickerBuilder city(String city) {
            this.city = city;
            return this;
        }

        public CityPickerBuilder district(String district) {
            this.district = district;
            return this;
        }

        public CityPickerBuilder textColor(int color) {
            this.textColor = color;
            return this;
        }

        public CityPickerBuilder provinceCyclic(boolean cyclic) {
            this.provinceCyclic = cyclic;
            return this;
        }

        public CityPickerBuilder cityCyclic(boolean cyclic) {
            this.cityCyclic = cyclic;
            return this;
        }

        public CityPickerBuilder districtCyclic(boolean cyclic) {
            this.districtCyclic = cyclic;
            return this;
        }

        /** A wheel shows three rows, whatever is asked. */
        public CityPickerBuilder visibleItemsCount(int count) {
            // The count is ignored and the builder is returned for chaining.
            return this;
        }

        public CityPickerBuilder itemPadding(int padding) {
            this.itemPadding = padding;
            return this;
        }

        public CityPicker build() {
            // All configuration is read here, once; changing the builder afterwards does not
            // affect the built picker.
            return new CityPicker(this);
        }
    }
}
