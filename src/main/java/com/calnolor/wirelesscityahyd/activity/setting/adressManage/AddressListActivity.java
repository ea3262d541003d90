/*
 * Lists the user's saved addresses, where the user can add, edit, delete or set a default. In
 * paycenter mode the user can instead pick one address to return to the caller. loadAddresses
 * fills the shared addresses list the adapter renders. In paycenter mode, convert also records the
 * selected row's fields into name, phone, sheng and addressNote. Each exit finishes with
 * resultCode and NAME, MOBILE, PRO_CODE, ADDRESS and ID extras. Add and edit open
 * AddAddressActivity with request 101, and a 101 result triggers a reload.
 */
package com.calnolor.wirelesscityahyd.activity.setting.adressManage;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.adapter.list.CommonViewHolder;
import com.calnolor.wirelesscityahyd.adapter.list.GenericListAdapter;
import com.calnolor.wirelesscityahyd.api.AddressApi;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressListActivity extends Activity {
    private SharedPreferences mPerferenece;
    private String username;
    private RelativeLayout backLayout;
    private ListView addressListView;
    private TextView noDataView;
    private Button addButton;
    /**
     * Backing list for the adapter: loadAddresses clears and refills it, deleteAddress removes
     * from it, and the default toggle edits its objects in place.
     */
    private List<JSONObject> addresses = new ArrayList<JSONObject>();
    /**
     * Either "setting" or "paycenter"; any value other than "paycenter" behaves as setting mode.
     */
    private String from = "setting";
    /**
     * ID of the address the caller currently has selected. "addressId" is the placeholder when
     * none is given, and "delet" marks that this selection was deleted here, which makes both
     * exits return empty fields.
     */
    private String addressId = "addressId";
    /**
     * Result code sent with every finish from this screen.
     */
    public static int resultCode = 102;
    /**
     * name, phone, sheng and addressNote are filled only by convert, when a row's ID equals
     * addressId in paycenter mode. Otherwise they stay null and the exits return nulls for those
     * extras.
     */
    private String name;
    private String phone;
    private String addressNote;
	private String sheng;
    private GenericListAdapter<JSONObject> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_list);
        // The stored username is sent with every address request; it is an empty string when none
        // is stored.
        mPerferenece = getSharedPreferences("HshConfigData", MODE_PRIVATE);
        username = mPerferenece.getString("username", "");
        try {
            from = this.getIntent().getStringExtra("from");
            addressId = this.getIntent().getStringExtra("addressId");
        } catch (Exception e) {
            from = "setting";
            addressId = "addressId";
        }
        // Absent extras come back as null rather than throwing, so these checks supply the
        // defaults in the usual case.
        if (from == null) {
            from = "setting";
        }
        if (addressId == null) {
            addressId = "addressId";
        }
        // initViews must run first because loadAddresses notifies the adapter it creates.
        initViews();
        loadAddresses();
    }

    @Override
    public void onBackPressed() {
        // After the selected address was deleted, the caller gets empty strings instead of the
        // stale selection. Otherwise it gets the fields captured while binding rows, together with
        // the current addressId.
        if (addressId.equals("delet")) {
            Intent intent = new Intent();
            intent.putExtra("NAME", "");
            intent.putExtra("MOBILE", "");
            intent.putExtra("PRO_CODE", "");
            intent.putExtra("ADDRESS", "");
            intent.putExtra("ID", "");
            setResult(resultCode, intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("NAME", name);
            intent.putExtra("MOBILE", phone);
            intent.putExtra("PRO_CODE", sheng);
            intent.putExtra("ADDRESS", addressNote);
            intent.putExtra("ID", addressId);
            setResult(resultCode, intent);
            finish();
        }
    }

    private void initViews() {
        addressListView = (ListView) findViewById(R.id.address_list);
        noDataView = (TextView) findViewById(R.id.noList);
        addButton = (Button) findViewById(R.id.add_button);
        backLayout = (RelativeLayout) findViewById(R.id.back_login);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same result as onBackPressed, so both exits behave alike.
                if (addressId.equals("delet")) {
                    Intent intent = new Intent();
                    intent.putExtra("NAME", "");
                    intent.putExtra("MOBILE", "");
                    intent.putExtra("PRO_CODE", "");
                    intent.putExtra("ADDRESS", "");
                    intent.putExtra("ID", "");
                    setResult(resultCode, intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("NAME", name);
                    intent.putExtra("MOBILE", phone);
                    intent.putExtra("PRO_CODE", sheng);
                    intent.putExtra("ADDRESS", addressNote);
                    intent.putExtra("ID", addressId);
                    setResult(resultCode, intent);
                    finish();
                }
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The five-entry cap counts the locally loaded list, so it reflects the last
                // successful load.
                if (addresses.size() >= 5) {
                    Toast.makeText(AddressListActivity.this, "地址个数不能超过5个",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(AddressListActivity.this,
                            AddAddressActivity.class);
                    intent.putExtra("username", username);
                    // Mode "save" with an empty name makes AddAddressActivity treat this as a new
                    // entry and keep its default region.
                    intent.putExtra("mode", "save");
                    intent.putExtra("id", "");
                    intent.putExtra("name", "");
                    intent.putExtra("phone", "");
                    intent.putExtra("address", "");
                    intent.putExtra("address_dizhi", "");
                    intent.putExtra("PRO_CODE", "");
                    intent.putExtra("CITY_CODE", "");
                    intent.putExtra("AREA_CODE", "");
                    startActivityForResult(intent, 101);
                }
            }
        });
        // convert runs for each bound row and reattaches all three click listeners every time,
        // each capturing that row's item.
        adapter = new GenericListAdapter<JSONObject>(AddressListActivity.this, addresses, R.layout.address_list_item) {
            @Override
            public void convert(CommonViewHolder helper, final JSONObject item) {
                helper.setText(R.id.name, item.optString("NAME"));
                helper.setText(R.id.phone, item.optString("MOBILE"));
                helper.setText(R.id.address, item.optString("PRO_CODE") + " " + item.optString("CITY_CODE") + " " + item.optString("AREA_CODE") + " " + item.optString("ADDRESS"));
                final ImageView chooseImage = (ImageView) helper.getView(R.id.chose_img);
                // Four display cases. In paycenter mode, the row matching addressId gets the
                // selected icon and the other rows get the unselected one, all labelled for use.
                // In setting mode, the icon follows whether DEFAULT_FLAG is "1".
                if (from.equals("paycenter") && addressId.equals(item.optString("ID"))) {
                    chooseImage.setImageResource(R.drawable.szmr);
                    helper.setText(R.id.choose_text, "使用该地址");
                    // Captured as a side effect of drawing, so these fields are set only after the
                    // matching row has been bound at least once.
                    name = item.optString("NAME");
                    phone = item.optString("MOBILE");
                    sheng = item.optString("PRO_CODE") + " " + item.optString("CITY_CODE") + " " + item.optString("AREA_CODE");
                    addressNote = item.optString("ADDRESS");
                } else if (from.equals("paycenter")) {
                    chooseImage.setImageResource(R.drawable.wszmr);
                    helper.setText(R.id.choose_text, "使用该地址");
                } else if (item.optString("DEFAULT_FLAG").equals("1")) {
                    chooseImage.setImageResource(R.drawable.szmr);
                    helper.setText(R.id.choose_text, "已设为默认");
                } else {
                    chooseImage.setImageResource(R.drawable.wszmr);
                    helper.setText(R.id.choose_text, "设为默认");
                }
                chooseImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In paycenter mode, tapping the icon returns this row at once, with
                        // province, city and area joined by spaces into PRO_CODE, the same shape
                        // as sheng.
                        if (from.equals("paycenter")) {
                            chooseImage.setImageResource(R.drawable.szmr);
                            Intent intent = new Intent();
                            intent.putExtra("NAME", item.optString("NAME"));
                            intent.putExtra("MOBILE", item.optString("MOBILE"));
                            intent.putExtra("PRO_CODE", item.optString("PRO_CODE") + " " + item.optString("CITY_CODE") + " " + item.optString("AREA_CODE"));
                            intent.putExtra("ADDRESS", item.optString("ADDRESS"));
                            intent.putExtra("ID", item.optString("ID"));
                            setResult(resultCode, intent);
                            finish();
                        } else if (!item.optString("DEFAULT_FLAG").equals("1")) {
                            try {
                                for (int i = 0; i < addresses.size(); i++) {
                                    addresses.get(i).put("DEFAULT_FLAG", "0");
                                }
                                item.put("DEFAULT_FLAG", "1");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            adapter.notifyDataSetChanged();
                            AddressApi.getInstance(AddressListActivity.this).setDefaultAddress(username, item.optString("ID"), new ApiCallback() {
                                @Override
                                public void onSuccess(JSONObject data) {
                                    try {
                                        if (!data.getString("retcode").equals("0")) {
                                            Toast.makeText(AddressListActivity.this, data.getString("retmsg"), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFail(int errorCode, String errorMessage) {

                                }

                                @Override
                                public void onError(String message) {

                                }
                            });
                        }
                    }
                });
                helper.getView(R.id.edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AddressListActivity.this,
                                AddAddressActivity.class);
                        // Mode "update" with the row's ID and fields; the non-empty name is what
                        // makes AddAddressActivity prefill the form.
                        intent.putExtra("mode", "update");
                        intent.putExtra("username", username);
                        intent.putExtra("id", item.optString("ID"));
                        intent.putExtra("name", item.optString("NAME"));
                        intent.putExtra("phone", item.optString("MOBILE"));
                        intent.putExtra("PRO_CODE", item.optString("PRO_CODE"));
                        intent.putExtra("CITY_CODE", item.optString("CITY_CODE"));
                        intent.putExtra("AREA_CODE", item.optString("AREA_CODE"));
                        intent.putExtra("address_dizhi",
                                item.optString("ADDRESS"));
                        startActivityForResult(intent, 101);
                    }
                });
                helper.getView(R.id.delet).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteAddress(item.optString("ID"));
                    }
                });
            }
        };
        addressListView.setAdapter(adapter);
        // Row taps act only in paycenter mode, returning the tapped row in the same shape as the
        // icon tap; in setting mode they do nothing.
        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    if (from.equals("paycenter")) {
                        ImageView chooseImage = (ImageView) view
                                .findViewById(R.id.chose_img);
                        chooseImage.setImageResource(R.drawable.szmr);
                        Intent intent = new Intent();
                        intent.putExtra("NAME", addresses.get(position)
                                .optString("NAME"));
                        intent.putExtra("MOBILE", addresses.get(position)
                                .optString("MOBILE"));
                        intent.putExtra("PRO_CODE", addresses.get(position)
                                .optString("PRO_CODE")
                                + " "
                                + addresses.get(position).optString("CITY_CODE")
                                + " "
                                + addresses.get(position).optString("AREA_CODE"));
                        intent.putExtra("ADDRESS", addresses.get(position)
                                .optString("ADDRESS"));
                        intent.putExtra("ID", addresses.get(position)
                                .optString("ID"));
                        setResult(resultCode, intent);
                        finish();
                    }
                } catch (Exception e) {
                }
            }

        });
    }

    private void loadAddresses() {
        // The list is cleared before the request. It stays empty if the request fails, because
        // onFail and onError only close the dialog and show the message.
        addresses.clear();
        adapter.notifyDataSetChanged();
        // The dialog is not shown if the activity is already finishing.
        final Dialog progressDialog = DialogUtils.creatRequestDialog(this, "正在加载...");
        if (!this.isFinishing()) {
            progressDialog.show();
        }
        AddressApi.getInstance(this).getAddress(username, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                progressDialog.dismiss();
                // The add button appears once any successful response arrives, even one whose
                // retcode is non-zero.
                addButton.setVisibility(View.VISIBLE);
                try {
                    if (data.getString("retcode").equals("0")) {
                        // retdata entries are appended to the list cleared above, so a reload does
                        // not duplicate rows.
                        Utility.addJSONArray2List(data.optJSONArray("retdata"), addresses);
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(AddressListActivity.this, data.getString("retmsg"), Toast.LENGTH_SHORT).show();
                    }
                    // Picks between the empty-state text and the list from the list size after
                    // this response.
                    if (addresses.size() > 0) {
                        noDataView.setVisibility(View.GONE);
                        addressListView.setVisibility(View.VISIBLE);
                    } else {
                        noDataView.setVisibility(View.VISIBLE);
                        addressListView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                progressDialog.dismiss();
                Toast.makeText(AddressListActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                Toast.makeText(AddressListActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a confirmation dialog. On confirm, it sends a delete through saveAddress with mode
     * "delete", blank fields and the given ID. The parameter shadows the field of the same name,
     * which is reached as AddressListActivity.this.addressId.
     */
    private void deleteAddress(final String addressId) {
        final Dialog callDialog = new Dialog(this, R.style.DialogConfrim);
        callDialog.setContentView(R.layout.dialog_ok_cancel);
        callDialog.setCanceledOnTouchOutside(false);
        // Consuming the back key, along with disabling outside touches, leaves the two buttons as
        // the only way to close the dialog.
        callDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        ((TextView) callDialog.findViewById(R.id.city_text)).setText("确定删除该地址吗？");
        ((TextView) callDialog.findViewById(R.id.queren))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog progressDialog = DialogUtils.creatRequestDialog(AddressListActivity.this, "正在删除...");
                        if (!AddressListActivity.this.isFinishing()) {
                            progressDialog.show();
                        }
                        AddressApi.getInstance(AddressListActivity.this).saveAddress("delete", username, "", "", "", "", "", "", addressId, new ApiCallback() {
                            @Override
                            public void onSuccess(JSONObject data) {
                                progressDialog.dismiss();
                                try {
                                    if (data.getString("retcode").equals("0")) {
                                        // Deleting the caller's selected address sets the field to
                                        // "delet", so both exits return empty fields instead of
                                        // the removed entry.
                                        if (addressId.equals(AddressListActivity.this.addressId)) {
                                            AddressListActivity.this.addressId = "delet";
                                        }
                                        // Entries are removed locally by matching ID instead of by
                                        // a reload. The visibility check repeats on each pass, so
                                        // the empty state appears once the last entry is gone.
                                        for (int i = 0; i < addresses.size(); i++) {
                                            if (addressId.equals(addresses.get(i).getString("ID"))) {
                                                addresses.remove(i);
                                                adapter.notifyDataSetChanged();
                                            }
                                            if (addresses.size() > 0) {
                                                noDataView.setVisibility(View.GONE);
                                                addressListView.setVisibility(View.VISIBLE);
                                            } else {
                                                noDataView.setVisibility(View.VISIBLE);
                                                addressListView.setVisibility(View.GONE);
                                            }
                                        }
                                    } else {
                                        Toast.makeText(AddressListActivity.this, data.getString("retmsg"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFail(int errorCode, String errorMessage) {
                                progressDialog.dismiss();
                                Toast.makeText(AddressListActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(String message) {
                                progressDialog.dismiss();
                                Toast.makeText(AddressListActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                        // The confirmation closes as soon as the request is sent; the progress
                        // dialog covers the wait.
                        callDialog.dismiss();
                    }
                });
        ((TextView) callDialog.findViewById(R.id.cancel))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        callDialog.dismiss();
                    }
                });
        if (!this.isFinishing()) {
            callDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 101, which AddAddressActivity sends after a successful save, reloads the list; its
        // 102 result leaves the list as it is. This resultCode parameter shadows the static field.
        if (resultCode == 101) {
            loadAddresses();
        }
    }
}
