/*
 * Shows one family's utility bills and payment reminders, and opens the fee and family-management
 * screens from there. The family record arrives in the fragment arguments. onAttach prepares the
 * preferences and the list, onCreate parses the record, and onViewCreated binds the views, fills
 * the bill adapter from lists cached in the "lifePayData" preferences, then starts the network
 * refresh. The refresh runs in order: queryFamilyRemind caches its result and fills the adapter,
 * then calls queryBillAll, whose result replaces the adapter list again. The adapter's edit mode
 * is tied to the edit toggle's label, and each data load turns it off.
 */
package com.calnolor.wirelesscityahyd.activity.livingpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.livingpay.bill.BillListAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.FamilyPayApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.SimpleUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缴费-账户账单
 */

public class LivingPayFragment extends Fragment implements View.OnClickListener {

    /**
     * Entries rebuilt from the cached "familyFragList" string in onViewCreated; the list is
     * cleared before each rebuild and handed to the adapter as its bill list.
     */
    private List<JSONObject> familyList;
    /**
     * Family record parsed from the "FALIMY_RECORD" argument; its familyIndex, familyName, remark
     * and familyCity feed the labels, the adapter and the intents.
     */
    private JSONObject familyRecord;
    private TextView editToggleButton;
    private Button moreButton;
    private TextView cityNameLabel, cityNoteLabel;
    private ListView livingPayListView;
    private BillListAdapter livingPayAdapter;
    /**
     * Created by showMoreFeeMenu, and the fee-item clicks in onClick dismiss it; those items get
     * this fragment as their listener only inside that method, so the popup is set whenever they
     * fire.
     */
    private PopupWindow morePopup;
    /**
     * Writes to lifePayPrefs; queryFamilyRemind uses it to cache the remind list under
     * "familyFragList" for the next onViewCreated.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * lifePayPrefs holds the cached "familyList" and "familyFragList" strings; configPrefs
     * supplies the "username" sent with both queries.
     */
    private SharedPreferences lifePayPrefs, configPrefs;
    private MyApplication app;
    private String familyCity, remark, familyName;
    /**
     * Read from the record with default 0; used to pick the cached family entry and sent as the
     * family key in both queries.
     */
    private int familyIndex;
    private View familyMgrLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The preferences and the list are created only when attached to an Activity, since
        // getApplication and getSharedPreferences are reached through it.
        if (context instanceof Activity) {
            app = (MyApplication) ((Activity) context).getApplication();
            // Mode 0 is Context.MODE_PRIVATE.
            configPrefs = getActivity().getSharedPreferences("HshConfigData", 0);
            lifePayPrefs = getActivity().getSharedPreferences("lifePayData", 0);
            prefsEditor = lifePayPrefs.edit();
            familyList = new ArrayList<>();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The argument holds the record as a JSON string; a parse failure is only logged and
            // leaves familyRecord null.
            String args = getArguments().getString("FALIMY_RECORD");
            try {
                familyRecord = new JSONObject(args);
                Log.i("args1==", familyRecord.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_pay, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cityNameLabel = (TextView) view.findViewById(R.id.city_name_label);
        cityNoteLabel = (TextView) view.findViewById(R.id.city_note_label);
        familyMgrLayout = view.findViewById(R.id.family_mgr_layout);
        // For a missing key optString returns "", so remark is "" when absent and the note label
        // then keeps its layout text.
        familyIndex = familyRecord.optInt("familyIndex", 0);
        familyName = familyRecord.optString("familyName");
        remark = familyRecord.optString("remark");
        familyCity = familyRecord.optString("familyCity");
        familyMgrLayout.setOnClickListener(this);
        editToggleButton = (TextView) view.findViewById(R.id.edit_togglebtn);
        editToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle's own label holds the edit-mode state: "编辑" switches the adapter into
                // edit mode, "取消编辑" switches it back out, and any other text leaves the mode as is
                // and only redraws.
                if (editToggleButton.getText().toString().equals("编辑")) {
                    livingPayAdapter.editMode = true;
                    editToggleButton.setText("取消编辑");
                } else if (editToggleButton.getText().toString().equals("取消编辑")) {
                    livingPayAdapter.editMode = false;
                    editToggleButton.setText("编辑");
                }
                livingPayAdapter.notifyDataSetChanged();
            }
        });
        moreButton = (Button) view.findViewById(R.id.more_button);
        moreButton.setOnClickListener(this);
        livingPayListView = (ListView) view.findViewById(R.id.living_pay_listview);
        livingPayAdapter = new BillListAdapter(getActivity(), new BillListAdapter.OnListEmptyListener() {
            @Override
            public void onListEmpty(int listSize) {
                // The adapter reports its list size; at 1 the toggle is reset to "编辑" and hidden.
                if (listSize == 1) {
                    editToggleButton.setText("编辑");
                    editToggleButton.setVisibility(View.GONE);
                }
            }
        });
        familyList.clear();
        // The cache is read only when "familyList" is non-empty; otherwise the adapter keeps its
        // own list until the network queries fill it.
        if (!lifePayPrefs.getString("familyList", "").equals("")) {
            // The stored lists are List.toString() output; split them back into single JSON objects
            String str[] = lifePayPrefs.getString("familyList", "").split("\\}, \\{");
            try {
                // Splitting on "}, {" strips the braces at each cut, so they are put back. For
                // "[{a}, {b}, {c}]" the pieces are "[{a", "b" and "c}]". The first gains "}" and
                // loses the leading "[" to give "{a}", a middle piece is wrapped to "{b}", and the
                // last gains "{" and loses the trailing "]" to give "{c}".
                for (int i = 0; i < str.length; i++) {
                    if (i == 0) {
                        str[i] = str[i] + "}";
                        str[i] = str[i].substring(1, str[i].length());
                    } else if (i == str.length - 1) {
                        str[i] = "{" + str[i];
                        str[i] = str[i].substring(0, str[i].length() - 1);
                    } else {
                        str[i] = "{" + str[i] + "}";
                    }
                    JSONObject jOb = new JSONObject(str[i]);
                    // The bill list loads only for a stored family whose familyIndex, parsed as an
                    // integer, equals this fragment's index; each match adds every entry of the
                    // cached "familyFragList".
                    if (familyIndex == Integer.valueOf(jOb.optString("familyIndex"))) {
                        try {
                            // Applies the same brace restoration as the outer loop to the bill
                            // list; a bad entry stops this inner loop but keeps what was added
                            // before it.
                            String fragList[] = lifePayPrefs.getString("familyFragList", "").split("\\}, \\{");
                            for (int j = 0; j < fragList.length; j++) {
                                if (j == 0) {
                                    fragList[j] = fragList[j] + "}";
                                    fragList[j] = fragList[j].substring(1, fragList[j].length());
                                } else if (j == fragList.length - 1) {
                                    fragList[j] = "{" + fragList[j];
                                    fragList[j] = fragList[j].substring(0, fragList[j].length() - 1);
                                } else {
                                    fragList[j] = "{" + fragList[j] + "}";
                                }
                                JSONObject subjOb = new JSONObject(fragList[j]);
                                familyList.add(subjOb);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The adapter fields are set only when a cache exists; the adapter is attached below
            // either way.
            livingPayAdapter.billList = familyList;
            livingPayAdapter.editMode = false;
            livingPayAdapter.familyCity = familyRecord.optString("familyCity");
            livingPayAdapter.familyIndex = familyIndex;
            livingPayAdapter.familyName = familyName;
        }

        livingPayListView.setAdapter(livingPayAdapter);
        cityNameLabel.setText(familyCity);
        if (!remark.equals("")) {
            cityNoteLabel.setText(remark);
        }
        Log.i("citycity", familyCity);
        // Starts the remind query, which chains into the full bill query.
        queryFamilyRemind();
    }

    @Override
    public void onClick(View v) {
        // The more button opens the fee popup, and each of the four fee items starts its own fee
        // screen in add mode and closes the popup; the family area opens account management.
        switch (v.getId()) {
            case R.id.more_button:
                showMoreFeeMenu();
                break;
            case R.id.water_fee_layout:
                // Before starting its screen, each fee item sets the application pay flag to "0"
                // and sends "FORWARD_ADD" as the page. The city comes from the label as shown
                // rather than from the record, and the index and name are added only when a record
                // exists.
                app.setPayFlag("0");
                Intent waterFeeIntent = new Intent(getActivity(), WaterFeeActivity.class);
                waterFeeIntent.putExtra("FORWARD_PAGE", "FORWARD_ADD");
                waterFeeIntent.putExtra("FAMILY_CITY", cityNameLabel.getText().toString());
                if (familyRecord != null) {
                    waterFeeIntent.putExtra("FAMILY_INDEX", familyRecord.optInt("familyIndex"));
                    waterFeeIntent.putExtra("FAMILY_NAME", familyRecord.optString("familyName"));
                }
                startActivity(waterFeeIntent);
                // The slide animation is set right after startActivity so it applies to that
                // transition.
                getActivity().overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                morePopup.dismiss();
                break;
            case R.id.electric_fee_layout:
                app.setPayFlag("0");
                Intent electricFeeIntent = new Intent(getActivity(), ElectricFeeActivity.class);
                electricFeeIntent.putExtra("FORWARD_PAGE", "FORWARD_ADD");
                electricFeeIntent.putExtra("FAMILY_CITY", cityNameLabel.getText().toString());
                if (familyRecord != null) {
                    electricFeeIntent.putExtra("FAMILY_INDEX", familyRecord.optInt("familyIndex"));
                    electricFeeIntent.putExtra("FAMILY_NAME", familyRecord.optString("familyName"));
                }
                startActivity(electricFeeIntent);
                getActivity().overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                morePopup.dismiss();
                break;
            case R.id.tv_fee_layout:
                app.setPayFlag("0");
                Intent tvFeeIntent = new Intent(getActivity(), TVFeeActivity.class);
                tvFeeIntent.putExtra("FORWARD_PAGE", "FORWARD_ADD");
                tvFeeIntent.putExtra("FAMILY_CITY", cityNameLabel.getText().toString());
                if (familyRecord != null) {
                    tvFeeIntent.putExtra("FAMILY_INDEX", familyRecord.optInt("familyIndex"));
                    tvFeeIntent.putExtra("FAMILY_NAME", familyRecord.optString("familyName"));
                }
                startActivity(tvFeeIntent);
                getActivity().overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                morePopup.dismiss();
                break;
            case R.id.gas_fee_layout:
                app.setPayFlag("0");
                Intent gasFeeIntent = new Intent(getActivity(), GasFeeActivity.class);
                gasFeeIntent.putExtra("FORWARD_PAGE", "FORWARD_ADD");
                gasFeeIntent.putExtra("FAMILY_CITY", cityNameLabel.getText().toString());
                if (familyRecord != null) {
                    gasFeeIntent.putExtra("FAMILY_INDEX", familyRecord.optInt("familyIndex"));
                    gasFeeIntent.putExtra("FAMILY_NAME", familyRecord.optString("familyName"));
                }
                startActivity(gasFeeIntent);
                getActivity().overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                morePopup.dismiss();
                break;
            case R.id.family_mgr_layout:
                // Passes the full record (remark, index, name, address and city) to the management
                // screen.
                Intent familyMgrIntent = new Intent(getContext(), FamilyAcctMgrActivity.class);
                familyMgrIntent.putExtra("FAMILY_REMARK", familyRecord.optString("remark"));
                familyMgrIntent.putExtra("FAMILY_INDEX", familyRecord.optInt("familyIndex"));
                familyMgrIntent.putExtra("FAMILY_NAME", familyRecord.optString("familyName"));
                familyMgrIntent.putExtra("FAMILY_ADDRESS", familyRecord.optString("familyAddress"));
                familyMgrIntent.putExtra("FAMILY_CITY", familyRecord.optString("familyCity"));
                startActivity(familyMgrIntent);
                getActivity().overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                break;
        }
    }

    /**
     * Only delegates to the superclass; no fragment state is saved here, so onCreate reads the
     * record from the arguments again after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void showMoreFeeMenu() {
        // The popup is built anew on each open, and its four item views route their clicks to
        // onClick here.
        View morePopupView = getActivity().getLayoutInflater().inflate(R.layout.popupwin_more_fee, null);
        View waterFeeLayout = (View) morePopupView.findViewById(R.id.water_fee_layout);
        View electricFeeLayout = (View) morePopupView.findViewById(R.id.electric_fee_layout);
        View tvFeeLayout = (View) morePopupView.findViewById(R.id.tv_fee_layout);
        View gasFeeLayout = (View) morePopupView.findViewById(R.id.gas_fee_layout);
        waterFeeLayout.setOnClickListener(this);
        electricFeeLayout.setOnClickListener(this);
        tvFeeLayout.setOnClickListener(this);
        gasFeeLayout.setOnClickListener(this);
        // Spans the full screen width, with the height wrapping its content.
        morePopup = new PopupWindow(morePopupView, AppUtils.getScreenWidth(getActivity()),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        morePopup.setContentView(morePopupView);
        morePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        morePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Focusable and outside-touchable, with a background drawable set, so a tap outside or the
        // back key closes the popup and runs the dismiss listener.
        morePopup.setFocusable(true);
        morePopup.setBackgroundDrawable(new BitmapDrawable());
        morePopup.setOutsideTouchable(true);
        morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the window alpha to fully opaque, undoing the 0.5 dim applied after
                // showing.
                SimpleUtils.backgroundAlpha(getActivity(), 1.0F);
            }
        });
        morePopup.showAtLocation(getView(),
                Gravity.BOTTOM, 0, 0);
        // Dims the window after showing; each dismissal runs the listener above, which undoes the
        // dim.
        SimpleUtils.backgroundAlpha(getActivity(), 0.5F);
    }

    public void queryFamilyRemind() {
        // Re-parses the record from the arguments if onCreate could not; familyIndex and
        // familyName are not re-read here and keep their onViewCreated values.
        if (familyRecord == null) {
            if (getArguments() != null) {
                String args = getArguments().getString("FALIMY_RECORD");
                try {
                    familyRecord = new JSONObject(args);
                    Log.i("args2==", familyRecord.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        final FamilyPayApi familyPayApi = FamilyPayApi.getInstance(getActivity());
        // Sends the username, the index as a string and the city label text. Each callback returns
        // early once the fragment is detached, so no view or Activity is touched after that.
        familyPayApi.getFamilyRemind(configPrefs.getString("username", ""), String.valueOf(familyIndex), cityNameLabel.getText().toString(), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isAdded()) return;
                Log.i("getFalimyRemind", response.toString());
                // A sessioncode of "2" shows the session dialog and ends here, without the bill
                // query.
                if ("2".equals(response.optString("sessioncode"))) {
                    String errorMsgString = response.optString("retmsg");
                    AppUtils.getInstance().showSessionDialog(getActivity(), errorMsgString);
                } else {
                    int retCode = response.optInt("retcode");
                    String retMsgString = response.optString("retmsg");
                    if (retCode == 0) {
                        JSONArray jsonAr = response.optJSONArray("retdata");
                        // Caches the list's toString output; onViewCreated splits this format back
                        // apart on the next open.
                        prefsEditor.putString("familyFragList", SimpleUtils.jsonArrayToList(jsonAr).toString());
                        prefsEditor.commit();
                        livingPayAdapter.billList = SimpleUtils.jsonArrayToList(jsonAr);
                        livingPayAdapter.editMode = false;
                        livingPayAdapter.familyCity = familyRecord.optString("familyCity");
                        livingPayAdapter.familyIndex = familyIndex;
                        livingPayAdapter.familyName = familyName;
                        livingPayAdapter.notifyDataSetChanged();
                        try {
                            // The first entry's "remind" decides the toggle: empty hides it,
                            // otherwise the toggle shows with its label reset to "编辑" to match
                            // editMode false. An empty array makes getJSONObject(0) throw
                            // JSONException, which is caught and leaves the toggle unchanged.
                            if (jsonAr.getJSONObject(0).optString("remind").equals("")) {
                                editToggleButton.setVisibility(View.GONE);
                            } else {
                                editToggleButton.setText("编辑");
                                editToggleButton.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A non-zero retcode shows the server message and leaves the adapter as it
                        // was.
                        Toast.makeText(getActivity(), retMsgString, Toast.LENGTH_SHORT).show();
                    }
                    // The full bill query follows the remind query, on success, on a non-zero
                    // retcode, on failure and on error, unless the session expired or the fragment
                    // is no longer added. Its result replaces the adapter list set above.
                    queryBillAll();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                // After showing the message, a failure still goes on to the bill query.
                queryBillAll();
            }

            @Override
            public void onError(String error) {
                if (!isAdded()) return;
                // An error shows no message but still runs the bill query.
                queryBillAll();
            }
        });


    }

    /**
     * Loads all bills for the family and replaces the adapter list; unlike queryFamilyRemind it
     * neither caches the result nor chains another query.
     */
    public void queryBillAll() {
        if (familyRecord == null) {
            if (getArguments() != null) {
                String args = getArguments().getString("FALIMY_RECORD");
                try {
                    familyRecord = new JSONObject(args);
                    Log.i("args2==", familyRecord.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        final FamilyPayApi familyPayApi = FamilyPayApi.getInstance(getActivity());
        // Arguments in order: the index as an int, the username, the family name and the city
        // label text.
        familyPayApi.queryBillAll(familyIndex, configPrefs.getString("username", ""), familyName, cityNameLabel.getText().toString(), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isAdded()) return;
                Log.i("queryBillAll", response.toString());
                if ("2".equals(response.optString("sessioncode"))) {
                    String errorMsgString = response.optString("retmsg");
                    AppUtils.getInstance().showSessionDialog(getActivity(), errorMsgString);
                } else {
                    int retCode = response.optInt("retcode");
                    String retMsgString = response.optString("retmsg");
                    if (retCode == 0) {
                        JSONArray jsonAr = response.optJSONArray("retdata");
                        livingPayAdapter.billList = SimpleUtils.jsonArrayToList(jsonAr);
                        livingPayAdapter.editMode = false;
                        livingPayAdapter.familyCity = familyRecord.optString("familyCity");
                        livingPayAdapter.familyIndex = familyIndex;
                        livingPayAdapter.familyName = familyName;
                        livingPayAdapter.notifyDataSetChanged();
                        try {
                            // Uses the same toggle rule as the remind query, keyed on the first
                            // entry's "businessNum".
                            if (jsonAr.getJSONObject(0).optString("businessNum").equals("")) {
                                editToggleButton.setVisibility(View.GONE);
                            } else {
                                editToggleButton.setText("编辑");
                                editToggleButton.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getActivity(), retMsgString, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Errors are ignored: no message is shown and the adapter keeps its list.
            @Override
            public void onError(String error) {

            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (!isAdded()) return;
                // Shows the failure message only; the adapter keeps whatever the remind query set.
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
            }

        });
    }
}
