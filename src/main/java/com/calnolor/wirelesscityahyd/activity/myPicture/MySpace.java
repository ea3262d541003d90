/*
 * Screen that ties a cloud photo album to the user's account state and offers a family-album web
 * link. onCreate reads the stored username, keeps the album button disabled, wires the click
 * handlers and calls loadRegisterStatus. That query either enables the button or offers
 * registration, and a confirmed registration calls registerAccount, which enables the button on
 * success. The family button posts a sign-on request and opens the returned link in
 * WebBrowserActivity, while pressing back checks a stored login flag and may prompt for login.
 */
package com.calnolor.wirelesscityahyd.activity.myPicture;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.CloudApi;
import com.calnolor.wirelesscityahyd.api.HttpHelper;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySpace extends Activity {


    private LinearLayout backLayout;
    private ImageView  myAlbumView;
    private ImageView familyImageView;
    /**
     * Private preferences file "HshConfigData", read here for "username" at start and for
     * "havelogin" on back press.
     */
    private SharedPreferences prefs;
    /**
     * Stored account name, or an empty string when none is saved. It is sent unchanged to both
     * account calls and the family-album request.
     */
    private String username;
    /**
     * Spinner for the account requests; callbacks dismiss whatever dialog this field holds when
     * they run, not a captured copy.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myspace);
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        myAlbumView = (ImageView) findViewById(R.id.my_image);
        familyImageView = (ImageView) findViewById(R.id.family_iamge);
        prefs = getSharedPreferences("HshConfigData", MODE_PRIVATE);
        username = prefs.getString("username", "");
        // Disabled before the account check so the album cannot be opened until the account is
        // confirmed open or successfully registered.
        myAlbumView.setEnabled(false);
        bindListeners();
        // Starts the asynchronous account query; it is issued only from here, so a failed query is
        // not retried while the screen stays open.
        loadRegisterStatus();
    }
//查询彩云是否开通
    private void loadRegisterStatus() {
        // A reply with retcode "0" and status "1" enables the album button; any other pair, e.g.
        // retcode "0" with status "0", shows the registration prompt. A reply missing either key
        // throws JSONException, which is only printed, so the button stays disabled and no prompt
        // appears. Network failures and errors show a toast and also leave the button disabled.
        loadingDialog = DialogUtils.creatRequestDialog(MySpace.this, "正在加载...");
        loadingDialog.show();
      CloudApi.getInstance(this).queryAccount(username, new ApiCallback() {
          @Override
          public void onSuccess(JSONObject data) {
              loadingDialog.dismiss();
              try {
                  if (data.getString("retcode").equals("0") && data.getString("status").equals("1")) {


                      myAlbumView.setEnabled(true);

                  } else {
                      // Modal prompt built on the shared ok/cancel layout. Outside touches are
                      // ignored and the key listener swallows back, so the user must pick one of
                      // the two buttons.
                      final Dialog promptDialog = new Dialog(MySpace.this, R.style.DialogConfrim);
                      promptDialog.setContentView(R.layout.dialog_ok_cancel);
                      promptDialog.setCanceledOnTouchOutside(false);
                      promptDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                          @Override
                          public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                              if (keyCode == KeyEvent.KEYCODE_BACK) {
                                  return true;
                              }
                              return false;
                          }
                      });
                      TextView city_text = (TextView) promptDialog.findViewById(R.id.city_text);

                      city_text.setText("您还未注册和彩云，确定注册吗？");
                      TextView queren = (TextView) promptDialog.findViewById(R.id.queren);
                      queren.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                              // The album button is enabled once registration succeeds.
                              registerAccount();
                              promptDialog.dismiss();
                          }
                      });
                      TextView cancel = (TextView) promptDialog.findViewById(R.id.cancel);
                      cancel.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                              // Declining registration closes the screen, because the album button
                              // would otherwise stay disabled.
                              finish();
                              promptDialog.dismiss();
                          }
                      });
                      // The reply can arrive after the user has left, so the prompt is not shown
                      // on an activity that is already finishing.
                      if(!isFinishing()){
                          promptDialog.show();
                      }

                  }
              } catch (JSONException e) {
                  e.printStackTrace();
              }
          }

          @Override
          public void onFail(int statusCode, String responseString) {
              // The spinner is closed first and the album button stays disabled.
              loadingDialog.dismiss();
              Toast.makeText(MySpace.this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
          }

          @Override
          public void onError(String msg) {
              loadingDialog.dismiss();
              Toast.makeText(MySpace.this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
          }
      });

    }
//注册彩云
    private void registerAccount() {
        // Opens a cloud account for the stored username after the user confirms. A retcode of "0"
        // enables the album; any other retcode shows a toast and closes the screen. A missing
        // retcode key is only printed, leaving the screen open with the album disabled.
        loadingDialog = DialogUtils.creatRequestDialog(MySpace.this, "正在加载...");
        loadingDialog.show();
        CloudApi.getInstance(this).openAccount(username, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                loadingDialog.dismiss();
                try {
                    // A non-"0" retcode closes the screen. On "0" the screen stays open and the
                    // album is enabled.
                    if (!data.getString("retcode").equals("0")) {

                        Toast.makeText(MySpace.this, "注册失败", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        myAlbumView.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(int statusCode, String responseString) {

                Toast.makeText(MySpace.this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
            }

            @Override
            public void onError(String msg) {
                // No toast is shown on this path; the album stays disabled.
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Called once from onCreate. The album click is delivered only while that button is enabled,
     * which the account callbacks control.
     */
    private void bindListeners() {

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
       myAlbumView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent = new Intent(MySpace.this, MyAlbum.class);
               startActivity(intent);
           }
       });
        familyImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFamilyAlbum();
            }
        });
    }

    //打开家庭相册
    private void openFamilyAlbum() {
        // Requests a sign-on link for the family album with userName and the fixed ssoId
        // "hePhotoAlbum". The request goes to the configured "URL" base plus the SSOLogin.jsp
        // path. A local spinner, separate from loadingDialog, covers the request and is dismissed
        // on each callback path.
        final Dialog dialog = DialogUtils.creatRequestDialog(MySpace.this, "正在加载...");
        dialog.show();
        try {
            Map<String, String> params = new HashMap<>();
            params.put("userName", username);
            params.put("ssoId", "hePhotoAlbum");
            String url = ConfigUtils.getInstance(MySpace.this).getAttrValue("URL") + "/publish/clt/resource/portal/v1/SSOLogin.jsp";
            HttpHelper.post(url, params, new ApiCallback() {
                @Override
                public void onSuccess(JSONObject object) {
                    dialog.dismiss();
                    try {
                        LogUtil.d("%s", "家庭相册成功》》" + object.toString());
                        // optString gives an empty string for missing fields, so a reply without
                        // result takes the else branch and toasts an empty message.
                        String result = object.optString("result");
                        String message = object.optString("message");
                        if ("0".equals(result)) {
                            JSONArray content = object.optJSONArray("content");
                            String url = "";
                            String title = "";
                            // Each entry overwrites url and title, so the last entry is opened;
                            // e.g. two entries open the second. An empty array opens the browser
                            // with empty strings, and a missing array makes length() throw, which
                            // the catch below turns into the failure toast.
                            for (int i = 0; i < content.length(); i++) {
                                JSONObject jsonObject = content.optJSONObject(i);
                                url = jsonObject.optString("SSOUrl");
                                title = jsonObject.optString("name");
                            }
                            Intent intent = new Intent(MySpace.this, WebBrowserActivity.class);
                            intent.putExtra("title", title);
                            intent.putExtra("url", url);
                            startActivity(intent);

                        } else {
                            Toast.makeText(MySpace.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Catches anything thrown while reading the reply, including the
                        // missing-array case, and reports a generic failure.
                        e.printStackTrace();
                        LogUtil.d("%s", "家庭相册成功》》" + e.toString());
                        Toast.makeText(MySpace.this, "获取数据失败请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFail(int statusCode, String responseString) {
                    dialog.dismiss();
                    LogUtil.d("%s", "家庭相册成功》》" + responseString.toString());
                    Toast.makeText(MySpace.this, "获取数据失败请稍后再试", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(String msg) {
                    dialog.dismiss();
                    LogUtil.d("%s", "家庭相册成功》》" + msg.toString());
                    Toast.makeText(MySpace.this, "获取数据失败请稍后再试", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or posting the request land here, and the spinner
            // is closed on this path too.
            dialog.dismiss();
            LogUtil.d("%s", "家庭相册异常》》" + e.toString());
            Toast.makeText(MySpace.this, "获取数据失败请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * The login check runs first, and then the default handling's result is returned, so the
     * prompt does not consume the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
    promptLogin();

        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Shows a login prompt only when the stored "havelogin" value is not the string "true". A
     * missing key defaults to "false", so users without the flag are prompted. Confirm starts
     * LoginActivity and cancel closes this screen; like the registration prompt, the dialog
     * ignores outside touches and swallows back.
     */
    private void promptLogin() {
        if (!prefs.getString("havelogin", "false").equals("true")) {
            final Dialog promptDialog = new Dialog(MySpace.this, R.style.DialogConfrim);
            promptDialog.setContentView(R.layout.dialog_ok_cancel);
            promptDialog.setCanceledOnTouchOutside(false);
            promptDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
            TextView city_text = (TextView) promptDialog.findViewById(R.id.city_text);

            city_text.setText("您还未登录，确定登录吗？");
            TextView queren = (TextView) promptDialog.findViewById(R.id.queren);
            queren.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MySpace.this, LoginActivity.class);
                    startActivity(intent);

                    promptDialog.dismiss();
                }
            });
            TextView cancel = (TextView) promptDialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    promptDialog.dismiss();
                }
            });
            if(!isFinishing()){
                promptDialog.show();
            }

        }
    }




}
