/*
 * Shows another user's growth-system profile, looked up by the user name passed in the launching
 * intent, and lets the viewer steal that user's gold beans, help them, or leave a preset message.
 * initViews starts two requests: the message-template list, which fills messageList and the
 * picker, and the hero profile, which draws the avatar, artwork, level icon and experience bar.
 * Only the first successful profile load goes on to query today's bean drop, which stores
 * totalBeans and stolenBeans and starts a one-second Handler countdown driven by countdownSeconds.
 * Stealing reads those bean totals to choose the bean image, and helping reloads the profile
 * without a dialog. onDestroy clears the pending countdown ticks.
 */
package com.calnolor.wirelesscityahyd.activity.growthSystem;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.google.gson.Gson;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.BaseActivity;
import com.calnolor.wirelesscityahyd.adapter.GrowthMessageAdapter;
import com.calnolor.wirelesscityahyd.bean.GrowthMessageInfo;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.GrowUpService;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.CropCircleTransformation;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.ScreenUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 成长系统-朋友界面
 */

public class GrowthSystemOthersActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Key for every request on this screen, read once from the intent; when it is empty the
     * profile is never loaded, but taps still send it to the steal, help and message calls.
     */
    private String otherUserName;
    private LinearLayout messageSelectLayout;
    /**
     * True while the template picker is open; the message icon toggles it and a template click
     * resets it, and the cultivation button stays disabled while it is true.
     */
    private boolean messageSelectShown = false;
    /**
     * Filled by the template response in server order; list positions from the picker index into
     * it both when sending and when filling the banner afterwards.
     */
    private ArrayList<GrowthMessageInfo> messageList;
    private GrowthMessageAdapter messageAdapter;
    /**
     * Cleared after the first successful profile load, so the silent reload after helping does not
     * query beans again or start a second countdown Handler.
     */
    private Boolean first_load = true;
    /**
     * Set from the drop query's amount and stolenAmount only in the active-window branch,
     * otherwise left at 0; stealBeans reads both to pick the bean image.
     */
    private float totalBeans;
    private float stolenBeans;
    /**
     * Seconds left in the current countdown phase; callers format it first and then decrement it,
     * so the value on screen is always one tick ahead of the counter.
     */
    private long countdownSeconds;//倒计时
    /**
     * Replaced by each startCountdown call, so onDestroy reaches only the Handler of the latest
     * phase.
     */
    private Handler handler;
    private Runnable countdownRunnable;
    private Dialog tipDialog;
    private boolean tipShown = false;
    private SharedPreferences preferences;
    private TextView title_back;
    private ImageView user_iconView;
    private TextView name_view;
    private TextView levelTextView;
    private TextView expTextView;
    private ImageView levelImageView;
    private ImageView expImageView;
    private ImageView expGrowthImageView;
    private TextView gold_beans;
    private ImageView beans_img;
    private TextView beans_text;
    private TextView beans_time;
    private ImageView character_img;
    private ImageView prop_img;
    private ImageView cultivation;
    private RelativeLayout bottom_message_layout;
    private ImageView bottom_message_icon;
    private TextView bottom_message_name;
    private TextView bottom_message_content;
    private ImageView bottom_message_face;
    private ImageView message;
    private ListView message_listview;
    private ImageView bg_img;
    private View none_bg;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growth_system_others);
        // Holds the first-visit flag checked in initViews and the viewer's nickname shown in the
        // message banner.
        preferences = getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
        // initViews looks up views before bindListeners attaches click handlers, and its async
        // callbacks write into those views.
        initViews();
        bindListeners();
    }

    public void initViews()
    {

        try
        {
            // A missing extra leaves the name null, and the TextUtils check further down then
            // skips the profile request.
            otherUserName = getIntent().getStringExtra("otherUserName");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        title_back = (TextView) findViewById(R.id.growth_system_others_title_back);
        title_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        none_bg = (View) findViewById(R.id.growth_system_others_none_bg);
        cultivation = (ImageView) findViewById(R.id.growth_system_others_cultivation);
        user_iconView = (ImageView) findViewById(R.id.growth_system_others_user_icon);
        message = (ImageView) findViewById(R.id.growth_system_others_message);
        messageSelectLayout = (LinearLayout) findViewById(R.id.growth_system_others_message_select_layout);
        message_listview = (ListView) findViewById(R.id.growth_system_others_message_listview);
        name_view = (TextView) findViewById(R.id.growth_system_others_name);
        levelTextView = (TextView) findViewById(R.id.growth_system_others_level_text);
        expTextView = (TextView) findViewById(R.id.growth_system_others_exp_text);
        levelImageView = (ImageView) findViewById(R.id.growth_system_others_level_img);
        expImageView = (ImageView) findViewById(R.id.growth_system_others_exp_img);
        expGrowthImageView = (ImageView) findViewById(R.id.growth_system_others_exp_growth_img);
        gold_beans = (TextView) findViewById(R.id.growth_system_others_gold_beans);
        beans_img = (ImageView) findViewById(R.id.growth_system_others_beans_img);
        beans_text = (TextView) findViewById(R.id.growth_system_others_beans_text);
        beans_time = (TextView) findViewById(R.id.growth_system_others_beans_time);
        character_img = (ImageView) findViewById(R.id.growth_system_others_character);
        prop_img = (ImageView) findViewById(R.id.growth_system_others_prop);
        bg_img = (ImageView) findViewById(R.id.growth_system_others_bg);
        bottom_message_layout = (RelativeLayout) findViewById(R.id.growth_system_others_message_botoom_layout);
        bottom_message_icon = (ImageView) findViewById(R.id.growth_system_others_message_botoom_icon);
        bottom_message_face = (ImageView) findViewById(R.id.growth_system_others_message_botoom_face);
        bottom_message_name = (TextView) findViewById(R.id.growth_system_others_message_botoom_name);
        bottom_message_content = (TextView) findViewById(R.id.growth_system_others_message_botoom_content);
        // Must exist before the template request starts, because its callback appends to this
        // list.
        messageList = new ArrayList<>();
        loadMessageTemplates();
        if (preferences.getBoolean("isFirstInGrowthOthers", true))
        {
        }

        // The profile, and through it the bean query and countdown, load only when a user name was
        // passed in.
        if (!TextUtils.isEmpty(otherUserName))
        {
            loadUserInfo(true);

        }
    }

    public void bindListeners()
    {
        beans_img.setOnClickListener(this);
        cultivation.setOnClickListener(this);
        message.setOnClickListener(this);
    }

    //查询用户英雄人物接口
    public void loadUserInfo(final boolean isShowDialog)
    {

        // A new loading dialog is created on every call, but it is shown only when the caller
        // asks; helpFriend passes false for a silent refresh.
        final Dialog dialog = com.calnolor.wirelesscityahyd.util.DialogUtils.creatRequestDialog(this, "正在加载...");
        if (!this.isFinishing() && !dialog.isShowing() && isShowDialog)
        {
            dialog.show();
        }

        GrowUpService.getInstance(this).getUserHeroInfo(otherUserName, new ApiCallback()
        {
            @Override
            public void onSuccess(final JSONObject object)
            {

                AppUtils.Trace("查询用户英雄人物" + object.toString());
                // Every callback path, success, failure and error, dismisses the dialog so it
                // cannot stay on screen.
                if (dialog != null && dialog.isShowing())
                {
                    dialog.dismiss();
                }

                JSONArray retData;
                try
                {
                    int retCode = object.optInt("retcode");
                    // Code 102 and any other non-zero code both fall back to the default avatar;
                    // only the other codes are traced.
                    if (retCode == 102)
                    {
                        user_iconView.setImageResource(R.drawable.wdmrtx);
                    } else if (retCode != 0)
                    {
                        AppUtils.Trace("查询用户英雄人物失败");
                        user_iconView.setImageResource(R.drawable.wdmrtx);
                    } else
                    {
                        retData = object.optJSONArray("retdata");
                        // The placeholder background is hidden only when at least one record comes
                        // back; every field is read from the first record.
                        if (retData != null && retData.length() > 0)
                        {
                            none_bg.setVisibility(View.GONE);
                            // Despite its name, this holds the avatar image URL, which is cropped
                            // to a circle with the default avatar as placeholder and error image.
                            String uid = retData.optJSONObject(0).optString("avatar");
                            Glide.with(GrowthSystemOthersActivity.this).load(uid).placeholder(R.drawable.wdmrtx).error(R.drawable.wdmrtx)
                                    .bitmapTransform(new Transformation[]{new CropCircleTransformation(GrowthSystemOthersActivity.this)}).into(user_iconView);

                            String bgImageUrl = retData.optJSONObject(0).optString("bgImageUrl");
                            Glide.with(GrowthSystemOthersActivity.this).load(bgImageUrl).into(bg_img);

                            String decorateUrl = retData.optJSONObject(0).optString("decorateUrl");
                            // Decoration and prop art are both requested at 260 by 330 dp,
                            // converted with dpToPx, so the two layers line up over each other.
                            Glide.with(GrowthSystemOthersActivity.this).load(decorateUrl).override(dpToPx(GrowthSystemOthersActivity.this, 260), dpToPx(GrowthSystemOthersActivity.this, 330)).into(character_img);

                            String propUrl = retData.optJSONObject(0).optString("propUrl");
                            Glide.with(GrowthSystemOthersActivity.this).load(propUrl).override(dpToPx(GrowthSystemOthersActivity.this, 260), dpToPx(GrowthSystemOthersActivity.this, 330)).into(prop_img);
                            String goldBean = retData.optJSONObject(0).optString("goldBean");
                            // Short values get the unit suffix and values of five or more
                            // characters are shown bare, e.g. "1234" becomes "1234金豆" while
                            // "12345" stays as is.
                            if (goldBean.length() < 5)
                            {
                                gold_beans.setText(goldBean + "金豆");
                            } else
                            {
                                gold_beans.setText(goldBean);
                            }
                            name_view.setText(retData.optJSONObject(0).optString("nickName"));
                            expTextView.setText(retData.optJSONObject(0).optString("growExperience") + "/" + retData.optJSONObject(0).optString("levelExp"));
                            levelTextView.setText("LV " + retData.optJSONObject(0).optString("growUpLevel"));
                            // Picks the level badge in bands of five levels: 1–5 use lvico01, 6–10
                            // lvico02, and so on to 51–55 lvico11, with anything above 55 using
                            // lvico12. A non-numeric level makes Integer.valueOf throw, and the
                            // outer catch then skips the experience bar and the bean query.
                            if (Integer.valueOf(retData.optJSONObject(0).optString("growUpLevel")) < 6)
                            {
                                levelImageView.setImageResource(R.drawable.lvico01);
                            } else if (Integer.valueOf(retData.optJSONObject(0).optString("growUpLevel")) > 5 && Integer.valueOf(retData.optJSONObject(0).optString("growUpLevel")) < 11)
                            {
                                levelImageView.setImageResource(R.drawable.lvico02);
                            } else if (Integer.valueOf(retData.optJSONObject(0).optString("growUpLevel")) > 10 && Integer.valueOf(retData.optJSONObject(0).optString("growUpLevel")) < 16)
                            {
                                levelImageView.setImageResource(R.drawable.lvico03);
                            } else if (Integer.valueOf(retData.optJSONObject(0).optString("growUpLevel")) > 15 && Integer.valueOf(retData.optJSONObject(0).optString("growUpLevel")) < 21)
                            {
                                levelImageView.setImageResource(R.drawable.lvico04);
                            } else if (Integer.valueOf(retData.optJSONObject(0).optString("growUpLevel")) > 20 && Integer.valueOf(retData.optJSONObject(0).optString("growUpLevel")) < 26)
                            {
                                levelImageView.setImageResource(R.drawable.lvico05);
                            } else if (Integer.valueOf(retData.optJSONObject(0).optString("growUpLevel")) > 25 && Integer.valueOf(retData.optJSONObject(0).optString("growUpLevel")) < 31)
                            {
                                levelImageView.setImageResource(R.drawable.lvico06);
                            } else if (Integer.valueOf(retData.optJSONObject(0).optString("growUpLevel")) > 30 && Integer.valueOf(retData.optJSONObject(0).optString("growUpLevel")) < 36)
                            {
                                levelImageView.setImageResource(R.drawable.lvico07);
                            } else if (Integer.valueOf(retData.optJSONObject(0).optString("growUpLevel")) > 35 && Integer.valueOf(retData.optJSONObject(0).optString("growUpLevel")) < 41)
                            {
                                levelImageView.setImageResource(R.drawable.lvico08);
                            } else if (Integer.valueOf(retData.optJSONObject(0).optString("growUpLevel")) > 40 && Integer.valueOf(retData.optJSONObject(0).optString("growUpLevel")) < 46)
                            {
                                levelImageView.setImageResource(R.drawable.lvico09);
                            } else if (Integer.valueOf(retData.optJSONObject(0).optString("growUpLevel")) > 45 && Integer.valueOf(retData.optJSONObject(0).optString("growUpLevel")) < 51)
                            {
                                levelImageView.setImageResource(R.drawable.lvico10);
                            } else if (Integer.valueOf(retData.optJSONObject(0).optString("growUpLevel")) > 50 && Integer.valueOf(retData.optJSONObject(0).optString("growUpLevel")) < 56)
                            {
                                levelImageView.setImageResource(R.drawable.lvico11);
                            } else if (Integer.valueOf(retData.optJSONObject(0).optString("growUpLevel")) > 55)
                            {
                                levelImageView.setImageResource(R.drawable.lvico12);
                            } else
                            {
                                levelImageView.setImageResource(R.drawable.lvico12);
                            }
                            // Measuring with an unspecified width gives the track image's natural
                            // width; 4 dp is taken off to match the 2 dp left margin and leave the
                            // same gap on the right.
                            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                            expGrowthImageView.measure(widthSpec, 0);
                            int _width = expGrowthImageView.getMeasuredWidth() - dpToPx(GrowthSystemOthersActivity.this, 4);
                            // The fill width is the share of the level already earned, times the
                            // track width. For example, 30 of 120 experience on a 200 px track
                            // gives 0.25 × 200 = 50 px. A zero levelExp gives a result
                            // Integer.valueOf cannot parse, so the catch skips the rest of the
                            // callback.
                            double exper = Double.valueOf(retData.optJSONObject(0).optString("growExperience")) / Double.valueOf(retData.optJSONObject(0).optString("levelExp"));

                            Double image_width = exper * Double.valueOf(_width);
                            // Formatting with pattern "0" rounds the double to a whole number
                            // string, which is then parsed back into the pixel width.
                            DecimalFormat df = new DecimalFormat("0");
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            lp.width = Integer.valueOf(df.format(image_width));
                            lp.height = dpToPx(GrowthSystemOthersActivity.this, 12);
                            lp.topMargin = dpToPx(GrowthSystemOthersActivity.this, 2);
                            lp.leftMargin = dpToPx(GrowthSystemOthersActivity.this, 2);
                            expImageView.setLayoutParams(lp);

                            // The bean query is chained here so it runs only after the first
                            // profile that actually renders.
                            if (first_load)
                            {
                                loadTodayBeans();

                                first_load = false;
                            }
                        }

                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(int code, String msg)
            {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }

            @Override
            public void onError(String error)
            {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    //查询当日掉落金豆查询接口
    public void loadTodayBeans()
    {
        GrowUpService.getInstance(this).getDropGoldBean(otherUserName, new ApiCallback()
        {
            @Override
            public void onSuccess(JSONObject object)
            {
                try
                {
                    AppUtils.Trace("查询当日掉落金豆" + object.toString());
                    int retCode = 0;
                    // These starting values are always overwritten in the success branch before
                    // they are read.
                    String invalidTime = "invalidTime";
                    String effectiveTime = "effectiveTime";
                    String isReceive = "isReceive";
                    String curDate = "amount";
                    retCode = object.optInt("retcode");
                    if (retCode != 0)
                    {
                        AppUtils.Trace("查询当日掉落金豆失败");
                    } else
                    {
                        // The server's current time comes from the top level, while the bean
                        // window and claim flag come from the first retdata record.
                        curDate = object.optString("curDate");
                        isReceive = object.optJSONArray("retdata").optJSONObject(0).optString("isReceive");
                        effectiveTime = object.optJSONArray("retdata").optJSONObject(0).optString("effectiveTime");
                        invalidTime = object.optJSONArray("retdata").optJSONObject(0).optString("invalidTime");
                        // Replacing the T separator lets ISO-style timestamps match the yyyy-MM-dd
                        // HH:mm:ss pattern parsed below.
                        curDate = curDate.replaceAll("T", " ");
                        effectiveTime = effectiveTime.replaceAll("T", " ");
                        invalidTime = invalidTime.replaceAll("T", " ");
                        // Only an unclaimed drop ("0") changes the bean views; any other flag
                        // leaves them as the layout defines them.
                        if (isReceive.equals("0"))
                        {
                            try
                            {
                                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date curDate_ = sf.parse(curDate);
                                Date effectiveTime_ = sf.parse(effectiveTime);
                                Date invalidTime_ = sf.parse(invalidTime);
                                // Three cases. Strictly inside the window, the beans show with a
                                // countdown to when they vanish. Before the window opens, the
                                // beans are hidden and a countdown to their appearance runs. After
                                // the window, or exactly on a boundary, the timer is hidden.
                                if (effectiveTime_.getTime() < curDate_.getTime() && curDate_.getTime() < invalidTime_.getTime())//正常掉落
                                {
                                    totalBeans = object.optJSONArray("retdata").optJSONObject(0).optInt("amount");
                                    stolenBeans = object.optJSONArray("retdata").optJSONObject(0).optInt("stolenAmount");
                                    // The stolen share picks the image. With amount 50, stolen 5
                                    // gives 0.1 and beans_c02, while stolen 20 gives 0.4 and
                                    // beans_c03. A share of 0, or NaN when both values are 0,
                                    // matches neither branch and keeps the current image.
                                    float rate = (float) (1.0 * stolenBeans / totalBeans);
                                    if (0 < rate && rate <= 0.2)
                                    {
                                        beans_img.setImageResource(R.drawable.beans_c02);
                                    } else if (0.2 < rate)
                                    {
                                        beans_img.setImageResource(R.drawable.beans_c03);
                                    }
                                    beans_img.setVisibility(View.VISIBLE);
                                    beans_time.setVisibility(View.VISIBLE);
                                    //上下移动动画
                                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -10, 10);
                                    translateAnimation.setDuration(1000);
                                    translateAnimation.setRepeatCount(-1);
                                    translateAnimation.setRepeatMode(Animation.REVERSE);
                                    beans_img.setAnimation(translateAnimation);
                                    translateAnimation.start();
                                    //距离金豆消失
                                    countdownSeconds = (invalidTime_.getTime() - curDate_.getTime()) / 1000;
                                    String time = formatCountdown();
                                    beans_time.setText("距金豆消失 " + time);
                                    countdownSeconds--;
                                    startCountdown("0");
                                } else if (effectiveTime_.getTime() > curDate_.getTime())//未产生
                                {
                                    beans_img.setVisibility(View.GONE);
                                    beans_time.setVisibility(View.VISIBLE);
                                    //距离金豆产生
                                    countdownSeconds = (effectiveTime_.getTime() - curDate_.getTime()) / 1000;
                                    String time = formatCountdown();
                                    beans_time.setText("距金豆产生 " + time);
                                    countdownSeconds--;
                                    // Mode "1" tells the tick to switch to a 24-hour vanish
                                    // countdown once this one reaches zero.
                                    startCountdown("1");
                                } else
                                {
                                    beans_time.setVisibility(View.GONE);
                                }
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg)
            {

            }

            @Override
            public void onError(String info)
            {

            }
        });
    }

    //偷取金豆接口
    public void stealBeans()
    {
        // Unlike loadUserInfo, this dialog is always shown while the steal request runs.
        final Dialog dialog = com.calnolor.wirelesscityahyd.util.DialogUtils.creatRequestDialog(this, "正在加载...");
        if (!this.isFinishing() && !dialog.isShowing())
        {
            dialog.show();
        }
        GrowUpService.getInstance(this).stealGoldBean(otherUserName, new ApiCallback()
        {
            @Override
            public void onSuccess(JSONObject object)
            {
                if (dialog != null && dialog.isShowing())
                {
                    dialog.dismiss();
                }
                try
                {
                    int retCode = 0;
                    retCode = object.optInt("retcode");
                    AppUtils.Trace("偷取好友金豆" + object.toString());
                    if (retCode != 0)
                    {
                        AppUtils.Trace("偷取好友金豆失败");
                        Toast.makeText(GrowthSystemOthersActivity.this, object.optString("retmsg"), Toast.LENGTH_SHORT).show();
                    } else
                    {
                        // The number stolen on this tap is added to the earlier stolen amount to
                        // redraw the bean pile. stolenBeans itself is not updated, so each success
                        // is measured against the last drop query. For example, total 50, earlier
                        // 5 and now 10 gives 0.3 and beans_c03.
                        int canStealNum = object.optJSONObject("retdata").optInt("canStealNum");
                        float rate = (float) (1.0 * (canStealNum + stolenBeans) / totalBeans);
                        if (0 < rate && rate <= 0.2)
                        {
                            beans_img.setImageResource(R.drawable.beans_c02);
                        } else if (0.2 < rate)
                        {
                            beans_img.setImageResource(R.drawable.beans_c03);
                        }
                        // The stolen count floats up as a "+N" label.
                        beans_text.setText("+" + object.optJSONObject("retdata").optString("canStealNum"));
                        //弹框倍率
                        beans_text.setVisibility(View.VISIBLE);
                        // Over 500 ms the label moves up 100 px and fades out; the set shares one
                        // interpolator between both parts.
                        TranslateAnimation mTranslateAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -100.0F);
                        mTranslateAnimation.setDuration(500);
                        mTranslateAnimation.setRepeatCount(0);
                        AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0F, 0.0F);
                        mAlphaAnimation.setDuration(500);
                        AnimationSet mAnimationSet = new AnimationSet(true);
                        mAnimationSet.addAnimation(mTranslateAnimation);
                        mAnimationSet.addAnimation(mAlphaAnimation);
                        beans_text.startAnimation(mAnimationSet);
                        // Hides the label once the upward move ends, so the faded text no longer
                        // takes up layout space.
                        mTranslateAnimation.setAnimationListener(new Animation.AnimationListener()
                        {
                            @Override
                            public void onAnimationStart(Animation animation)
                            {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation)
                            {
                                beans_text.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation)
                            {
                            }

                        });
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg)
            {
                if (dialog != null && dialog.isShowing())
                {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(String info)
            {
                if (dialog != null && dialog.isShowing())
                {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 将剩余秒数格式化为 HH:mm:ss 的格式（不含天数）
     */
    public String formatCountdown()
    {
        // Whole days are worked out and subtracted but never printed. For example, 90061 s (1 day,
        // 1 h, 1 min, 1 s) gives "01:01:01".
        StringBuffer sb = new StringBuffer();
        long day = countdownSeconds / (24 * 60 * 60);
        long hour = (countdownSeconds - day * (24 * 60 * 60)) / (60 * 60);
        long minute = (countdownSeconds - day * (24 * 60 * 60) - hour * (60 * 60)) / 60;
        long
                second = countdownSeconds - day * (24 * 60 * 60) - hour * (60 * 60) - minute * 60;
        // Every branch gives the same HH:MM:SS shape with two-digit, zero-padded fields. For
        // example, 3725 gives "01:02:05", 65 gives "00:01:05", and 7 gives "00:00:07".
        if (hour != 0)
        {
            if (hour < 10)
            {
                sb.append("0");
            }
            sb.append(hour);
            sb.append(":");
            if (minute < 10)
            {
                sb.append("0");
            }
            sb.append(minute);
            sb.append(":");
            if (second < 10)
            {
                sb.append("0");
            }
            sb.append(second);
        } else
        {
            // With no hours, a literal "00:" stands in for the hour field.
            sb.append("00:");
            if (minute != 0)
            {
                if (minute < 10)
                {
                    sb.append("0");
                }
                sb.append(minute);
                sb.append(":");
                if (second < 10)
                {
                    sb.append("0");
                }
                sb.append(second);
            } else
            {
                // With no hours and no minutes, both fields are literal zeros.
                sb.append("00:");
                if (second < 10)
                {
                    sb.append("0");
                }
                sb.append(second);
            }
        }
        return sb.toString();
    }

    //开始计时
    public void startCountdown(final String mode)
    {
        // Each call makes a new Handler and a new runnable and stores them in the fields; the
        // first tick fires one second after the call.
        handler = new Handler();
        countdownRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // On reaching zero in mode "1", the beans appear and a 24-hour vanish countdown
                // starts. The counter is set to 86399 to match the show-then-decrement pattern
                // used when a countdown starts. In mode "0", reaching zero hides the beans and the
                // timer and stops ticking.
                if (countdownSeconds == 0)
                {
                    if (mode.equals("1"))//未产生
                    {
                        beans_img.setVisibility(View.VISIBLE);
                        beans_time.setText("距金豆消失 " + "24:00:00");
                        // The finished phase's runnable is removed before the next phase starts,
                        // so only one tick chain stays active.
                        handler.removeCallbacks(this);
                        countdownSeconds = 86400 - 1;
                        startCountdown("0");
                    } else
                    {
                        beans_img.setVisibility(View.GONE);
                        beans_time.setVisibility(View.GONE);
                        handler.removeCallbacks(this);
                    }
                } else
                {
                    // Each tick shows the current count, reposts itself one second later, and then
                    // decrements.
                    String time = formatCountdown();
                    if (mode.equals("1"))//未产生
                    {
                        beans_time.setText("距金豆产生 " + time);
                    } else
                    {
                        beans_time.setText("距金豆消失 " + time);
                    }
                    handler.postDelayed(this, 1000);
                    countdownSeconds--;
                }
            }
        };
        handler.postDelayed(countdownRunnable, 1000);
    }

    //获取留言模板
    public void loadMessageTemplates()
    {
        GrowUpService.getInstance(this).getMsgTemplate(new ApiCallback()
        {
            @Override
            public void onSuccess(JSONObject object)
            {
                try
                {
                    AppUtils.Trace("获取留言模板" + object.toString());
                    int retCode = 0;
                    retCode = object.optInt("retcode");
                    if (retCode != 0)
                    {
                        AppUtils.Trace("获取留言模板失败");
                    } else
                    {
                        // Templates come from the "list" array inside the first retdata record;
                        // each element is turned back into JSON text and parsed by Gson into a
                        // GrowthMessageInfo.
                        JSONArray array = object.optJSONArray("retdata").optJSONObject(0).optJSONArray("list");
                        Gson gson = new Gson();
                        for (int i = 0; i < array.length(); i++)
                        {
                            messageList.add(gson.fromJson(array.get(i).toString(), GrowthMessageInfo.class));
                        }
                        // The adapter and click listener are set up only after the templates
                        // arrive, so the picker stays empty if the request fails.
                        messageAdapter = new GrowthMessageAdapter(messageList, GrowthSystemOthersActivity.this);
                        message_listview.setAdapter(messageAdapter);
                        message_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
                        {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                            {
                                // Choosing a template closes the picker the same way the message
                                // icon does, then sends the template's id to the viewed user.
                                cultivation.setEnabled(true);
                                messageSelectLayout.setVisibility(View.GONE);
                                messageSelectShown = false;
                                sendMessage(position, messageList.get(position).getId(), otherUserName);
                            }
                        });
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg)
            {

            }

            @Override
            public void onError(String info)
            {

            }
        });
    }

    //发送留言
    public void sendMessage(final int position, String id, String userName)
    {
        GrowUpService.getInstance(this).leaveWord(id, userName, new ApiCallback()
        {
            @Override
            public void onSuccess(JSONObject object)
            {
                try
                {
                    int retCode = 0;
                    retCode = object.optInt("retcode");
                    AppUtils.Trace("留言" + object.toString());
                    if (retCode != 0)
                    {
                        AppUtils.Trace("留言失败");
                        Toast.makeText(GrowthSystemOthersActivity.this, object.optString("retmsg"), Toast.LENGTH_SHORT).show();
                    } else
                    {
                        // The banner shows the viewer's own nickname from preferences, with the
                        // chosen template's text and face image looked up by the same list
                        // position.
                        bottom_message_layout.setVisibility(View.VISIBLE);
                        bottom_message_name.setText(preferences.getString("nickname", ""));
                        bottom_message_content.setText(messageList.get(position).getContent());
                        Glide.with(GrowthSystemOthersActivity.this).load(messageList.get(position).getUrl()).into(bottom_message_face);
                        try
                        {
                            // The avatar comes from the response's first retdata record, cropped
                            // to a circle; if that array is missing or empty, the default avatar
                            // is used.
                            if (object.optJSONArray("retdata") != null && object.optJSONArray("retdata").length() > 0)
                            {
                                String uid = object.optJSONArray("retdata").optJSONObject(0).optString("avatar");
                                Glide.with(GrowthSystemOthersActivity.this).load(uid).bitmapTransform(new Transformation[]{new CropCircleTransformation(GrowthSystemOthersActivity.this)}).into(bottom_message_icon);
                            } else
                            {
                                bottom_message_icon.setImageResource(R.drawable.wdmrtx);
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        //创建动画
                        int displayWidth = ScreenUtil.getDisplayWidth(GrowthSystemOthersActivity.this);
                        // The banner slides at constant speed from one screen width to the right
                        // of its place to two screen widths to the left over 8 s, then is hidden.
                        TranslateAnimation animation = new TranslateAnimation(displayWidth, -2 * displayWidth, 0, 0);
                        animation.setDuration(8000);//设置动画持续时间
                        animation.setInterpolator(new LinearInterpolator());//匀速变化
                        animation.setRepeatCount(0);//重复播放次数
                        bottom_message_layout.startAnimation(animation);
                        animation.setAnimationListener(new Animation.AnimationListener()
                        {
                            @Override
                            public void onAnimationStart(Animation animation)
                            {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation)
                            {
                                bottom_message_layout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation)
                            {
                            }

                        });

                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg)
            {

            }

            @Override
            public void onError(String info)
            {

            }
        });
    }

    //好友助力接口
    public void helpFriend()
    {
        // Help uses its own blocking dialog; the profile refresh that follows success runs without
        // one.
        final Dialog dialog = com.calnolor.wirelesscityahyd.util.DialogUtils.creatRequestDialog(this, "正在加载...");
        if (!this.isFinishing() && !dialog.isShowing())
        {
            dialog.show();
        }
        GrowUpService.getInstance(this).friendPower(otherUserName, new ApiCallback()
        {
            @Override
            public void onSuccess(JSONObject object)
            {
                if (dialog != null && dialog.isShowing())
                {
                    dialog.dismiss();
                }
                try
                {
                    int retCode = 0;
                    retCode = object.optInt("retcode");
                    AppUtils.Trace("好友助力" + object.toString());
                    if (retCode != 0)
                    {
                        AppUtils.Trace("好友助力接口失败");
                        // Failure and success both show the server's retmsg in the tip dialog;
                        // only success also refreshes the profile.
                        showTip(object.optString("retmsg"));
                    } else
                    {
                        showTip(object.optString("retmsg"));
                        // A silent reload updates experience and level after helping; first_load
                        // is already false, so the bean countdown is left alone.
                        loadUserInfo(false);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg)
            {
                if (dialog != null && dialog.isShowing())
                {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(String info)
            {
                if (dialog != null && dialog.isShowing())
                {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.growth_system_others_beans_img:
                stealBeans();
                break;
            case R.id.growth_system_others_cultivation:
                // Sends a client event labelled "助力" and ignores its result, then runs the help
                // request whatever that report returns.
                UserApi.getInstance(this).reportClient("助力", "", new ApiCallback()
                {
                    @Override
                    public void onSuccess(JSONObject object)
                    {

                    }

                    @Override
                    public void onFail(int code, String msg)
                    {

                    }

                    @Override
                    public void onError(String info)
                    {

                    }
                });
                helpFriend();
                break;
            case R.id.growth_system_others_message:
                // Opening the picker disables the cultivation button until the picker closes
                // again, either here or on a template click.
                if (messageSelectShown)
                {
                    cultivation.setEnabled(true);
                    messageSelectLayout.setVisibility(View.GONE);
                    messageSelectShown = false;
                } else
                {
                    cultivation.setEnabled(false);
                    messageSelectLayout.setVisibility(View.VISIBLE);
                    messageSelectShown = true;
                }
                break;
        }
    }

    /**
     * Scales dp by the screen density and rounds by adding 0.5 before truncating; for example, 330
     * dp at density 1.5 gives 495.5, which becomes 495 px.
     */
    public int dpToPx(Context context, float dp)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    protected void onDestroy()
    {
        // Clearing every pending callback stops the countdown from updating views after the
        // activity is gone; a Handler replaced by a later phase is not reached here.
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * 设置提示窗帮助信息
     */
    private void showTip(String info)
    {
        // An empty or null server message shows nothing; otherwise a new tip dialog with a single
        // acknowledge button replaces the one stored in the field.
        if (!TextUtils.isEmpty(info))
        {
            tipDialog = DialogUtils.createGrowthTipDialog(context, info, "我知道啦");
            if (!isFinishing() && !tipDialog.isShowing())
                tipDialog.show();
        }
    }
}
