/*
 * Lets the user pick a school from a server-side search and returns the choice to the caller.
 * onCreate must run bindViews, then setListeners, then initData: setListeners builds the adapter
 * that loadSchools notifies, and initData fires the first search with the current text before
 * attaching that adapter to the list. Each later edit of the search box calls loadSchools again,
 * which empties the shared schools list and refills it from the reply that matches the newest
 * request number. Tapping a row writes the school's name and id into the launching intent and
 * finishes with RESULT_OK.
 */
package com.calnolor.wirelesscityahyd.activity.OneCard;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.adapter.list.CommonViewHolder;
import com.calnolor.wirelesscityahyd.adapter.list.GenericListAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.OneCardApi;
import com.calnolor.wirelesscityahyd.util.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectSchoolActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    private RelativeLayout emptyView;
    private ListView schoolList;
    private EditText searchInput;
    /**
     * Backing list shared by the adapter and onItemClick, so a row's position is also its index
     * here.
     */
    private ArrayList<JSONObject> schools = new ArrayList<JSONObject>();
    private GenericListAdapter<JSONObject> adapter;
    private InputMethodManager inputMethodManager;
    private String cityName;
    /**
     * Counter of sent searches; each loadSchools call claims the next value and its reply is kept
     * only while that value is still the newest.
     */
    private int searchSeq;
    /**
     * Static and reassigned on each onCreate; loadSchools reads the stored username from it for
     * every query.
     */
    public static SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, which is why this
        // precedes setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectschoolxml);
        prefs = this.getSharedPreferences("HshConfigData", MODE_PRIVATE);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // City passed in by the caller; it narrows every search together with the typed text.
        cityName = getIntent().getStringExtra("city");
        bindViews();
        setListeners();
        initData();
    }

    private void loadSchools(String query) {
        // Clearing and refreshing before the request makes old results vanish at once; if the
        // reply fails or has a nonzero retcode nothing refills the list and the empty view keeps
        // its previous visibility.
        schools.clear();
        adapter.notifyDataSetChanged();
        // Example: after three edits searchSeq is 3, so a late reply tagged 2 fails the check
        // below and is dropped.
        final int seq = ++searchSeq;
        OneCardApi.getInstance(this).querySchool(prefs.getString("username", ""), query,
                cityName, new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        if (seq != searchSeq) {
                            return;
                        }

                        try {
                            if (json.getString("retcode").equals("0")) {
                                Utility.addJSONArray2List(
                                        json.getJSONArray("retdata"), schools);
                                // The empty view appears only for a successful reply that brought
                                // no rows.
                                if (schools.size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int status, String msg) {

                    }

                    @Override
                    public void onError(String msg) {

                    }
                });
    }

    private void bindViews() {
        schoolList = (ListView) findViewById(R.id.school_list);
        searchInput = (EditText) findViewById(R.id.editschool);
        emptyView = (RelativeLayout) findViewById(R.id.noschool);
    }

    private void initData() {
        // setListeners has already built the adapter, so notifyDataSetChanged inside loadSchools
        // works even though the adapter is attached to the list only on the next line; calling
        // initData before setListeners would hit a null adapter.
        loadSchools(searchInput.getText().toString());
        schoolList.setAdapter(adapter);
    }

    private void setListeners() {
        findViewById(R.id.back_login).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        schoolList.setOnItemClickListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit sends a new search. Replies can arrive out of order, so only the reply
                // to the latest search fills the shared list.
                loadSchools(searchInput.getText().toString());
            }
        });
        adapter = new GenericListAdapter<JSONObject>(this, schools,
                R.layout.layout_school_select_item) {

            @Override
            public void convert(CommonViewHolder holder, JSONObject item) {
                try {
                    holder.setText(R.id.school_title_id, item.getString("schoolName"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ImageView logoImg = (ImageView) holder.getView(R.id.school_image_id);
                // optString returns an empty string for a missing key, so rows without a photo
                // skip the Glide load; the logo is requested at 60 by 60.
                if (!TextUtils.isEmpty(item.optString("photo"))) {

                    Glide.with(context)
                            .load(item.optString("photo"))
                            .override(60,60)
                            .into(logoImg);
                }
            }

        };

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> p, View v, int pos, long id) {
        // The launching intent is reused as the result, so its original extras, such as city,
        // travel back alongside school and schoolid.
        Intent intent = getIntent();
        // If id is missing the exception is swallowed after school is already set, and the
        // activity still returns RESULT_OK.
        try {
            intent.putExtra("school", schools.get(pos).getString("schoolName"));
            intent.putExtra("schoolid", schools.get(pos).getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes reach the activity; on a down event the soft
        // keyboard is hidden from whichever view holds focus.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }


}
