/*
 * Shows a registration rules web page for the id passed in the intent. The page has a fixed title,
 * and the back control simply finishes the activity.
 */
package com.calnolor.wirelesscityahyd.activity.hospital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;

public class GuahaogzActivity extends BaseActivity {

    private WebView webView;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title window feature has to be requested before any content view is set, which is
        // why this runs before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liulianghelpxml);
        loadHelpPage();
        placeholder();
        setBackClick();
    }
    private void loadHelpPage(){
        Intent intent = this.getIntent();
        // The id extra is appended to the page URL as a query parameter; a missing extra is
        // concatenated as the text "null".
        id = intent.getStringExtra("id");
        TextView title = (TextView) findViewById(R.id.login_title);
        title.setText("挂号规则");
        webView = (WebView) findViewById(R.id.webview_id);
        webView.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each visit fetch the page from the network instead of reusing a
        // cached copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        String guanfangUrl = "http://portal.example:8443/portal-clt/publish/clt/resource/noAuth/helpcenter/yiyuanguize.html?id="+id;
        webView.loadUrl(guanfangUrl);
    }
    private void placeholder(){

    }
    private void setBackClick() {
        this.findViewById(R.id.back_login).setOnClickListener(new View.OnClickListener() {
@Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
