/*
 * Shows a data top-up screen with two ring progress bars, one for the total figure and one for the
 * "only" figure, filled from four string extras in the launching intent. initViews reads the
 * extras, binds the header and the rings, and writes the text labels. It then starts one
 * background thread per ring, and each thread steps its ring from 0 up to the parsed percentage.
 * The four String fields are the state that initViews, both animation threads and parseProgress
 * share. The submit button opens LLCZWebBrowserActivity without passing any extras.
 */
package com.calnolor.wirelesscityahyd.activity.hebao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.webBrowser.LLCZWebBrowserActivity;
import com.calnolor.wirelesscityahyd.activity.mySkyDrive.adpter.RoundProgressBar;

public class LiuLiangChongZhiActivity extends BaseActivity {
    /**
     * Ring animated from allLLProgress; its label texts are allProgressText and allText.
     */
    private RoundProgressBar allProgressBar;
    /**
     * Ring animated from onlyLLProgress; its label texts are onlyProgressText and onlyText.
     */
    private RoundProgressBar onlyProgressBar;
    private TextView allProgressText;
    private TextView allText;
    private TextView onlyProgressText;
    private TextView onlyText;
    private Button submitButton;
    private String onlyLiuLiang = "";
    private String onlyLLProgress = "";
    private String allLiuLiang = "";
    private String allLLProgress = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById lookup there
        // searches this content view.
        setContentView(R.layout.activity_myinfo_llcz);
        initViews();
    }

    public void initViews() {
        TextView textView = null;
        LinearLayout headerBackLayout = null;

        // 获取数据
        try {
            // The four extras are expected from the caller. A missing extra replaces the ""
            // default with null, and the later contains() and parse calls depend on non-null
            // values.
            onlyLiuLiang = getIntent().getStringExtra("onlyLiuLiang");
            onlyLLProgress = getIntent().getStringExtra("onlyLLProgress");
            allLiuLiang = getIntent().getStringExtra("allLiuLiang");
            allLLProgress = getIntent().getStringExtra("allLLProgress");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 绑定控件
        textView = (TextView) findViewById(R.id.layout_header_text);
        headerBackLayout = (LinearLayout) findViewById(R.id.layout_header_back);

        // 设置标题
        headerBackLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LiuLiangChongZhiActivity.this.finish();
            }
        });
        textView.setText("流量充值");

        allProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar1);
        onlyProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar2);
        allProgressText = (TextView) findViewById(R.id.llcz_all_progress_text);
        allText = (TextView) findViewById(R.id.llcz_all_text);
        onlyProgressText = (TextView) findViewById(R.id.llcz_only_progress_text);
        onlyText = (TextView) findViewById(R.id.llcz_only_text);

        submitButton = (Button) findViewById(R.id.llcz_btn);

        // 控件上的流量数据填充
        if (allLiuLiang.contains("-")) {
            allProgressText.setText("0%");
            allText.setText("0MB");
        } else {
            allProgressText.setText(allLLProgress + "%");
            allText.setText(allLiuLiang);
        }

        // Same rule for the "only" figure: a "-" anywhere in onlyLiuLiang forces the 0% and 0MB
        // labels.
        if (onlyLiuLiang.contains("-")) {
            onlyProgressText.setText("0%");
            onlyText.setText("0MB");
        } else {
            onlyProgressText.setText(onlyLLProgress + "%");
            onlyText.setText(onlyLiuLiang);
        }

        // The stroke width is set before the animation thread starts, so every step is drawn with
        // the 24-unit ring.
        allProgressBar.setRoundWidth(24);

        new Thread(new Runnable() {

            @Override
            public void run() {
                // The loop runs from 0 up to and including the percentage, so 60 gives 61 steps of
                // about 10 ms each, roughly 0.6 s of animation. A value that is not a number
                // animates to 0, and a decimal part is dropped.
                int progress = parseProgress(allLLProgress);
                for (int i = 0; i <= progress; i++) {
                    // 根据%设置progressBar的颜色
                    if (progress > 75) {
                        allProgressBar.setCricleProgressColor(getResources().getColor(R.color.progress_onlyll_bg));
                    } else if (progress > 25) {
                        allProgressBar.setCricleProgressColor(getResources().getColor(R.color.progress_yellow_bg));
                    } else {
                        allProgressBar.setCricleProgressColor(getResources().getColor(R.color.red));
                    }

                    allProgressBar.setProgress(i); // 设置进度显示(实际进度/总进度)
                    try {
                        // The 10 ms pause paces the animation. An interrupt is only logged and the
                        // loop keeps going.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        onlyProgressBar.setRoundWidth(24);

        new Thread(new Runnable() {

            @Override
            public void run() {
                // Same animation as the total-flow ring, driven by onlyLLProgress. That value is
                // parsed the same way, and the loop runs percentage + 1 times.
                int progress = parseProgress(onlyLLProgress);
                for (int i = 0; i <= progress; i++) {

                    if (progress > 75) {
                        onlyProgressBar.setCricleProgressColor(getResources().getColor(R.color.progress_onlyll_bg));
                    } else if (progress > 25) {
                        onlyProgressBar.setCricleProgressColor(getResources().getColor(R.color.progress_yellow_bg));
                    } else {
                        onlyProgressBar.setCricleProgressColor(getResources().getColor(R.color.red));
                    }

                    onlyProgressBar.setProgress(i); // 设置进度显示(实际进度/总进度)
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        // Opens the top-up web page in LLCZWebBrowserActivity and leaves this screen on the back
        // stack.
        submitButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LiuLiangChongZhiActivity.this, LLCZWebBrowserActivity.class);
                startActivity(intent);
            }
        });


    }

    /**
     * Parses through double, and the int cast drops the fraction: "45.8" gives 45 and "abc" gives
     * 0. "-10" gives -10, so the loop never runs. Only NumberFormatException is caught, and
     * Double.parseDouble(null) throws NullPointerException instead, so a null value reaches the
     * calling thread.
     */
    private static int parseProgress(String progress) {
        try {
            return (int) Double.parseDouble(progress);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
