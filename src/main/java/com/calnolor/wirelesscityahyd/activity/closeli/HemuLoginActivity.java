/*
 * onCreate starts the SDK if needed, wires the buttons and, when both a token and a phone number
 * are saved, signs in at once. login runs the SDK call on a background task and, on code 0, saves
 * the new token, registers for notifications in another task and hands over to the camera list,
 * closing this screen.
 */
package com.calnolor.wirelesscityahyd.activity.closeli;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.arcsoft.closeli.AsyncTask;
import com.arcsoft.closeli.Closeli;
import com.arcsoft.closeli.ServerConfig;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.model.LoginResult;
import com.calnolor.wirelesscityahyd.R;
import com.elmerex.video.closeli.HemuLoginExplain;
import com.elmerex.video.closeli.NotificationUtils;

/**
 * The camera cloud's login. It starts the camera SDK, signs in with the saved token or with the
 * phone number and password typed in, keeps the token and phone number in the "hemu" preferences (which a logout
 * blanks), and opens the camera list.
 */
public class HemuLoginActivity extends BaseActivity {
    private SharedPreferences prefs;
    private EditText phoneEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hemu_login);
        // Init runs only when the SDK is not started yet, so later visits reuse it.
        if (!Closeli.isInited()) {
            Closeli.init(getApplicationContext(), getString(R.string.closeli_product_key),
                    getString(R.string.closeli_product_secret), ServerConfig.ServerType.CMCC);
        }
        NotificationUtils.setContext(this);
        prefs = getSharedPreferences("hemu", Context.MODE_PRIVATE);
        phoneEdit = (EditText) findViewById(R.id.hemu_login_phone);
        passwordEdit = (EditText) findViewById(R.id.hemu_login_password);
        phoneEdit.setText(prefs.getString("hemuPhone", ""));
        // Filled from "hemuPass", which a successful login removes, so after one sign-in this
        // field starts empty.
        passwordEdit.setText(prefs.getString("hemuPass", ""));
        findViewById(R.id.hemu_login_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.hemu_login_explain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HemuLoginActivity.this, HemuLoginExplain.class));
            }
        });
        findViewById(R.id.hemu_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString();
                // Only the phone is trimmed; a password of spaces counts as typed.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
                    showShortToast(getString(R.string.hemu_login_empty));
                } else {
                    login(phone, password, null);
                }
            }
        });
        String token = prefs.getString("hemuToken", "");
        String phone = prefs.getString("hemuPhone", "");
        // Both must be non-empty for the automatic sign-in; otherwise the screen waits for the
        // button.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(phone)) {
            login(phone, prefs.getString("hemuPass", ""), token);
        }
    }

    /** Signs in with the token when there is one, else with the password. */
    private void login(final String phone, final String password, final String token) {
        showLoading();
        new AsyncTask<Void, Void, LoginResult>() {
            @Override
            protected LoginResult doInBackground(Void... params) {
                // With a token the password argument goes unused; the button always passes a null
                // token, so it always signs in with the password.
                return token != null ? Closeli.loginWithToken(phone, token) : Closeli.login(phone, password);
            }

            @Override
            protected void onPostExecute(LoginResult result) {
                hideLoading();
                // Any code other than 0 is a failure, shown in the toast with its code, and
                // nothing is saved.
                if (result.getCode() != 0) {
                    showShortToast(getString(R.string.hemu_login_failed, result.getCode()));
                    return;
                }
                // The token is read from CloudManager after the SDK call, not from the result;
                // commit writes synchronously before the next screen opens.
                prefs.edit().putString("hemuToken", CloudManager.getInstance().getToken())
                        .putString("hemuPhone", phone).remove("hemuPass").commit();
                registerNotificationService();
                startActivity(new Intent(HemuLoginActivity.this, CameralistActivity.class));
                // Finishing keeps back from returning to this login.
                finish();
            }
        }.execute();
    }

    private void registerNotificationService() {
        // The application context, not the activity, so the task holds nothing of the screen that
        // finishes right after.
        final Context context = getApplicationContext();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Closeli.registerNotificationService(context, null);
                return null;
            }
        }.execute();
    }
}
