/*
 * Shows the detail of one promotional item: it reads a request URL and an id from the launching
 * intent, posts them through ActivityApi while a loading dialog is up, then fills the screen from
 * the JSON reply. The first entry of "images" is loaded into the banner with Glide, and "contents"
 * is shown as HTML text. Each of the three callbacks dismisses the dialog, so it closes whether
 * the request succeeds, fails or errors.
 */
package com.calnolor.wirelesscityahyd.activity.friends;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.BaseActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.ActivityApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendBannerDetailActivity extends BaseActivity {

    /**
     * Taken from the "c" intent extra and sent with the request to url.
     */
    private String detailId;
    private String url;
    private ImageView bannerImage;
    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_banner_detail);
        initViews();
    }

    public void initViews() {
        TextView titleView = (TextView) findViewById(R.id.layout_header_text);
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.layout_header_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("活动详情");

        // An absent extra yields null rather than an exception, so url or detailId can reach the
        // request as null.
        try {
            url = getIntent().getStringExtra("url");
            detailId = getIntent().getStringExtra("c");
        } catch (Exception e) {
            e.printStackTrace();
        }
        bannerImage = (ImageView) findViewById(R.id.friend_banner_detail_img);
        contentView = (TextView) findViewById(R.id.friend_banner_detail_content);
        // The request starts here, so url, detailId and both views must already be assigned above.
        loadDetail();
    }

    public void loadDetail() {
        final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在获取活动信息...");
        // The dialog is not shown on a finishing activity, but the callbacks still call dismiss on
        // it.
        if (!isFinishing()) {
            dialog.show();
        }
        ActivityApi.getInstance(this).postToUrl(url, detailId, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                dialog.dismiss();
                AppUtils.Trace("活动规则" + jsonObject.toString());
                try {
                    // A non-zero retcode is only logged, and images and contents are still read
                    // from the same reply.
                    if (jsonObject.optInt("retcode") != 0) {
                        AppUtils.Trace("获取活动规则失败");
                    }
                    // If "images" is missing or empty, the image is skipped and the text below
                    // is still set.
                    JSONArray images = jsonObject.optJSONArray("images");
                    JSONObject firstImage = images == null ? null : images.optJSONObject(0);
                    if (firstImage != null) {
                        Glide.with(FriendBannerDetailActivity.this)
                                .load(firstImage.optString("imageUrl"))
                                .into(bannerImage);
                    }
                    String content = jsonObject.optString("contents");
                    // The regex matches real newline characters, which HTML rendering would
                    // collapse, so "a\nb" becomes "a<br>b" and shows as two lines.
                    content = content.replaceAll("\\n", "<br>");
                    contentView.setText(Html.fromHtml(content));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorCode, String errorDesc) {
                dialog.dismiss();
            }

            @Override
            public void onError(String volleyError) {
                dialog.dismiss();
            }
        });
    }


}
