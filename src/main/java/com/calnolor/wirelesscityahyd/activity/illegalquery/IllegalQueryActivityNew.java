/*
 * Loads the user's cars and their violation totals with IllegalQueryService.queryDutyIllegal and
 * keeps them in illegalList and detailJsarray. It then builds one pager page per car. The two
 * arrays are matched by licence. The page index and both arrays are package-visible so that the
 * nested listeners can read them when a button is tapped. The add, edit and delete screens are
 * opened for a result, and onActivityResult fetches the cars again when that result reports a
 * change. A failed or erroring request still redraws the pages from whatever the arrays already
 * hold.
 */
package com.calnolor.wirelesscityahyd.activity.illegalquery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.adapter.ViewPagerAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 违法代办: the user's cars, one page each with its violation totals, under the title that the
 * opening entry gives. A car is edited (EditCarClickListener) or its violations listed
 * (QueryIllegalClickListener); cars are added and removed on their own screens, and the list is
 * loaded again when they report a change.
 */
public class IllegalQueryActivityNew extends Activity {

    /**
     * Request codes for the three car screens. Only REQUEST_DELETE_CAR is checked by request code;
     * the other screens trigger a reload through their result code alone.
     */
    static final int REQUEST_EDIT_CAR = 10;
    static final int REQUEST_ADD_CAR = 11;
    static final int REQUEST_DELETE_CAR = 12;

    /**
     * Read once in onCreate; it is empty when nothing is stored and is passed to every car screen.
     */
    String username;
    /** The car page shown: the index that the violation list opens at. */
    int index;
    /** The user's cars and, per licence, their violations with totals, as the service answers. */
    JSONArray illegalList = new JSONArray();
    /**
     * Violation details per licence. Each entry's "tatal" object carries count, pointTotal and
     * fineTatal, which are shown on the page of the car with the matching licence.
     */
    JSONArray detailJsarray = new JSONArray();

    private ViewPager carPager;
    private TextView noCarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.illegalquery_new);
        username = getSharedPreferences("HshConfigData", MODE_PRIVATE).getString("username", "");
        String title = getIntent().getStringExtra("title");
        // Without a non-empty title extra, the layout's own title text stays.
        if (title != null && title.length() > 0) {
            ((TextView) findViewById(R.id.title_text)).setText(title);
        }
        findViewById(R.id.back_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        carPager = (ViewPager) findViewById(R.id.viewpager_mycar);
        noCarView = (TextView) findViewById(R.id.no_car);
        // Keeps index in step with the page the user swipes to, so the violation list opens at
        // that same car.
        carPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                index = position;
            }
        });
        findViewById(R.id.query_illegal).setOnClickListener(new QueryIllegalClickListener(this));
        findViewById(R.id.add_car).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IllegalQueryActivityNew.this, AddNewCarActivity.class);
                // An empty type is sent here, whereas the edit listener sends the car's stored
                // type.
                intent.putExtra("type", "");
                intent.putExtra("username", username);
                startActivityForResult(intent, REQUEST_ADD_CAR);
            }
        });
        findViewById(R.id.manage_car).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IllegalQueryActivityNew.this, MyCarDeletActivity.class);
                intent.putExtra("username", username);
                startActivityForResult(intent, REQUEST_DELETE_CAR);
            }
        });
        loadCars();
    }

    private void loadCars() {
        final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在获取违章信息...");
        if (!isFinishing()) {
            dialog.show();
        }
        IllegalQueryService.getInstance(this).queryDutyIllegal(username, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                dialog.dismiss();
                JSONObject data = json.optJSONObject("retdata");
                // Only retcode "0" with retdata replaces the arrays. A missing array becomes an
                // empty one, so a successful reply never leaves the old cars in place.
                if ("0".equals(json.optString("retcode")) && data != null) {
                    illegalList = data.optJSONArray("IllegalList") != null ? data.optJSONArray("IllegalList") : new JSONArray();
                    detailJsarray = data.optJSONArray("detailJsarray") != null ? data.optJSONArray("detailJsarray") : new JSONArray();
                }
                showCars();
            }

            @Override
            public void onFail(int code, String message) {
                dialog.dismiss();
                // On failure the old arrays are kept and drawn again, so the previous cars remain
                // on screen, or none on the first load.
                showCars();
            }

            @Override
            public void onError(String message) {
                dialog.dismiss();
                showCars();
            }
        });
    }

    /**
     * Rebuilds every page from scratch and installs a new adapter, which starts at the first page;
     * that is why index is reset to 0.
     */
    private void showCars() {
        List<View> pages = new ArrayList<View>();
        for (int i = 0; i < illegalList.length(); i++) {
            JSONObject car = illegalList.optJSONObject(i);
            View page = LayoutInflater.from(this).inflate(R.layout.illegalquery_caritem, null);
            ((TextView) page.findViewById(R.id.licence)).setText(car.optString("licence"));
            for (int j = 0; j < detailJsarray.length(); j++) {
                JSONObject detail = detailJsarray.optJSONObject(j);
                // Equal licences link a detail to its car. A car with no detail keeps the layout's
                // default text, and if several details share a licence, the last one's totals are
                // shown.
                if (detail.optString("licence").equals(car.optString("licence")) && detail.optJSONObject("tatal") != null) {
                    JSONObject total = detail.optJSONObject("tatal");
                    ((TextView) page.findViewById(R.id.count)).setText(total.optString("count") + "次");
                    ((TextView) page.findViewById(R.id.pointTotal)).setText(total.optString("pointTotal") + "分");
                    ((TextView) page.findViewById(R.id.fineTatal)).setText(total.optString("fineTatal") + "元");
                }
            }
            page.findViewById(R.id.edit_car).setOnClickListener(new EditCarClickListener(this, car));
            pages.add(page);
        }
        index = 0;
        carPager.setAdapter(new ViewPagerAdapter(pages));
        // With no cars, the pager and the query button are hidden and the no-car text is shown.
        boolean noCar = pages.isEmpty();
        noCarView.setVisibility(noCar ? View.VISIBLE : View.GONE);
        carPager.setVisibility(noCar ? View.GONE : View.VISIBLE);
        findViewById(R.id.query_illegal).setVisibility(noCar ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads when any car screen returns AddNewCarActivity.resultCode. It also reloads when
        // the delete screen returns while MyCarDeletActivity's static carDeleted flag is set.
        if (resultCode == AddNewCarActivity.resultCode
                || (requestCode == REQUEST_DELETE_CAR && MyCarDeletActivity.carDeleted)) {
            loadCars();
        }
    }

    /**
     * Opens the car screen for one car, sending its number, frame number and type along with the
     * username.
     */
    static class EditCarClickListener implements View.OnClickListener
    {
        final  IllegalQueryActivityNew activity;
        final JSONObject carInfo;
        EditCarClickListener(IllegalQueryActivityNew activity, JSONObject carInfo) {
        this.activity = activity;
        this.carInfo = carInfo;
    }
        @Override
        public void onClick(View v) {
                Intent intent = new Intent(activity, AddNewCarActivity.class);
                // The licence without its first character is sent as car_number, so "X12345"
                // becomes "12345". The licence must have at least one character, or substring(1,
                // 0) throws.
                intent.putExtra("car_number", carInfo.optString("licence").substring(1, carInfo.optString("licence").length()));
                intent.putExtra("frame_number", carInfo.optString("frameNumber"));
                intent.putExtra("type", carInfo.optString("type"));
                intent.putExtra("username", activity.username);
                // The result is handled in onActivityResult, which reloads only when the result
                // code matches.
                activity.startActivityForResult(intent, REQUEST_EDIT_CAR);
            }
        }

    /**
     * Opens the violation list with both arrays as JSON text, plus the shown page index, so the
     * list can open at the car being viewed.
     */
    static class QueryIllegalClickListener implements View.OnClickListener
    {
        final IllegalQueryActivityNew activity;
        QueryIllegalClickListener(IllegalQueryActivityNew activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, QueryListActivity.class);
            // The int is sent as a string, so page 2 goes out as "2".
            intent.putExtra("index", "" + activity.index);
            intent.putExtra("IllegalList", activity.illegalList.toString());
            intent.putExtra("detailJsarray", activity.detailJsarray.toString());
            activity.startActivity(intent);
        }
    }
}
