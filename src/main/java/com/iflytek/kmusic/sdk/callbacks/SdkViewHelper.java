/*
 * Static helpers shared by the SDK screens. They bind songs, works, users and task states onto
 * text and image views, format times, durations, counts, file sizes and URLs, and show toasts, an
 * overlay animation and waiting dialogs. Follow, flower, user-detail and work-detail requests are
 * started here, and each gets a result callback built by the sibling callback factories, which
 * also receive the dialog to close. The only shared state is the four date formatters used by
 * formatRelativeTime.
 */
package com.iflytek.kmusic.sdk.callbacks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.activity.SongRankActivity;
import com.iflytek.kmusic.sdk.activity.player.WorksPlayActivity;
import com.iflytek.kmusic.sdk.activity.recorder.MusicRecordPrepareActivity;
import com.iflytek.kmusic.sdk.entity.Song;
import com.iflytek.kmusic.sdk.entity.User;
import com.iflytek.kmusic.sdk.entity.UserTask;
import com.iflytek.kmusic.sdk.entity.Works;
import com.iflytek.kmusic.sdk.module.ModuleManager;
import com.iflytek.kmusic.sdk.module.PlayList;
import com.iflytek.kmusic.sdk.module.PropertiesConfig;
import com.iflytek.kmusic.sdk.module.UserSession;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.module.ImageLoader;
import com.iflytek.module.PreferenceStore;
import com.iflytek.module.Router;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.BlurTransformation;
import com.iflytek.utils.DensityUtils;
import com.iflytek.utils.DialogUtils2;
import com.iflytek.utils.ToastUtils;
import com.iflytek.utils.function.Consumer;
import com.iflytek.view.ViewHelper2;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 视图帮助类
 */
public final class SdkViewHelper {

    /**
     * 获取循环模式图标
     * @param playMode 播放模式
     * @return 图标Id
     */
    @DrawableRes
    public static int getPlayModeIcon(PlayList.PlayMode playMode) {
        // Cycle-all is the fallback, so any mode other than single-cycle and random shows it; a
        // null mode throws at the switch.
        int resId = R.mipmap.ksdk_ic_play_mode_cycle_all;

        switch (playMode) {
            case CYCLE_SINGLE:
                resId = R.mipmap.ksdk_ic_play_mode_cycle_single;
                break;
            case RANDOM:
                resId = R.mipmap.ksdk_ic_play_mode_random;
                break;
            default:
                break;
        }

        return resId;
    }

    /**
     * 高亮文本
     */
    public static CharSequence highlightText(
            @NonNull String sourceText, String hintText, @ColorInt int highlightColor) {
        // A null hint becomes empty, and an empty hint matches at index 0, giving a zero-length
        // span, so no characters are coloured.
        if (hintText == null) {
            hintText = "";
        }

        // Only the first occurrence is highlighted; when the hint is absent the text is returned
        // unstyled.
        int startPos = sourceText.indexOf(hintText);

        SpannableStringBuilder text = new SpannableStringBuilder(sourceText);
        if (startPos >= 0) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(highlightColor);
            text.setSpan(colorSpan, startPos, startPos + hintText.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return text;
    }

    /**
     * These formatters are built once with the PRC locale and reused by every call of
     * formatRelativeTime.
     */
    private static final DateFormat yesterdayFormat = new SimpleDateFormat("昨天 HH:mm", Locale.PRC);
    private static final DateFormat dayBeforeYesterdayFormat
            = new SimpleDateFormat("前天 HH:mm", Locale.PRC);
    private static final DateFormat shortDateFormat
            = new SimpleDateFormat("MM-dd HH:mm", Locale.PRC);
    private static final DateFormat fullDateFormat
            = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.PRC);

    /**
     * 格式化时间戳
     */
    public static String formatRelativeTime(long timestamp) {
        Date time = new Date(timestamp);
        long nowTime = System.currentTimeMillis();
        // Elapsed time in whole seconds; a timestamp in the future gives a negative value and so
        // lands in the first bucket.
        long timeDiff = (nowTime - time.getTime()) / 1000;

        String timeStr;

        // Example: a timestamp 90 minutes old gives 5400 seconds, which is past the 3600 limit, so
        // the hours text shows 5400 / 3600 = 1. A timestamp 30 minutes old gives 1800 / 60 = 30
        // minutes.
        if (timeDiff <= 10 * 60) {
            timeStr = "刚刚";
        } else if (timeDiff <= 60 * 60) {
            timeStr = timeDiff / 60 + "分钟前";
        } else if (timeDiff <= 60 * 60 * 24) {
            timeStr = timeDiff / 3600 + "小时前";
        } else {
            // Beyond 24 hours the check switches from elapsed seconds to calendar dates in the
            // default time zone, so a time 25 hours ago can still read as yesterday.
            Calendar today = Calendar.getInstance();
            Calendar target = Calendar.getInstance();
            target.setTime(time);
            int yearDiffVal = today.get(Calendar.YEAR) - target.get(Calendar.YEAR);

            if (yearDiffVal == 0) {
                // Example: today as day 100 and the target as day 99 gives 1 and the yesterday
                // format; day 98 gives the day-before format; anything earlier in the same year
                // shows month, day and time.
                int dayOfYearDiffVal = today.get(Calendar.DAY_OF_YEAR) - target.get(Calendar.DAY_OF_YEAR);

                if (dayOfYearDiffVal == 1) {
                    timeStr = yesterdayFormat.format(time);
                } else if (dayOfYearDiffVal == 2) {
                    timeStr = dayBeforeYesterdayFormat.format(time);
                } else {
                    timeStr = shortDateFormat.format(time);
                }
            } else if (yearDiffVal == 1) {
                // 跨年：今天在一月，目标在去年十二月
                boolean isYearBoundary = today.get(Calendar.MONTH) == Calendar.JANUARY
                        && target.get(Calendar.MONTH) == Calendar.DECEMBER;

                if (isYearBoundary) {
                    // Stepping today back one day from 1 January lands on 31 December of the
                    // target's year, so the two day-of-year values can be compared directly. A
                    // second step checks 30 December for the day before yesterday. Example: today
                    // 1 January with the target on 31 December reads as yesterday.
                    today.add(Calendar.DAY_OF_MONTH, -1);
                    int dayOfYearYesterdayDiffVal = today.get(Calendar.DAY_OF_YEAR);
                    if (dayOfYearYesterdayDiffVal == target.get(Calendar.DAY_OF_YEAR)) {
                        timeStr = yesterdayFormat.format(time);
                    } else {
                        today.add(Calendar.DAY_OF_MONTH, -1);
                        int dayOfYearBeforeYesterdayDiffVal = today.get(Calendar.DAY_OF_YEAR);
                        if (dayOfYearBeforeYesterdayDiffVal == target.get(Calendar.DAY_OF_YEAR)) {
                            timeStr = dayBeforeYesterdayFormat.format(time);
                        } else {
                            timeStr = fullDateFormat.format(time);
                        }
                    }
                } else {
                    // Last-year dates outside the January-versus-December case, and dates two or
                    // more years back, show the full date with the year.
                    timeStr = fullDateFormat.format(time);
                }
            } else {
                timeStr = fullDateFormat.format(time);
            }
        }

        return timeStr;
    }

    /**
     * 显示送花错误
     */
    public static void showFlowerError(int errorCode) {
        // Any code not listed falls back to the generic flower error message.
        int errorMessageResId = R.string.ksdk_hint_send_flower_err;

        switch (errorCode) {
            case -501:
                errorMessageResId = R.string.ksdk_hint_send_flower_err_again_later;
                break;
            case -108:
                errorMessageResId = R.string.ksdk_hint_send_flower_err_already_send;
                break;
            case 404:
                errorMessageResId = R.string.ksdk_hint_send_flower_err_not_enough;
                break;
            default:
                break;
        }

        ToastUtils.showText(errorMessageResId);
    }

    /**
     * 打开或取消关注用户
     * @param targetId 目标用户Id
     * @param isFollow 取消关注则传false
     * @param callback 关注或取消关注结果回调
     */
    public static void toggleFollow(int targetId, boolean isFollow, Consumer<User.Relation> callback) {
        // When logged out, the platform login flow is triggered and the callback receives null at
        // once; no dialog is shown and no request is sent.
        if (!UserSession.INSTANCE.isLogin()) {
            ModuleManager.INSTANCE.getPlatformFunction().onLogin();
            if (callback != null) {
                callback.accept(null);
            }
            return;
        }

        //等待框
        Dialog waitingDialog = DialogUtils2.showWaitingDialog();

        if (isFollow) {
            new API.FollowUser(targetId)
                    .setCallback(FollowDialogCallback.create(waitingDialog, callback))
                    .execute();
        } else {
            // Unfollow uses a different callback factory but passes the same dialog and consumer.
            new API.UnFollowUser(targetId)
                    .setCallback(DialogResponseCallback.create(waitingDialog, callback))
                    .execute();
        }
    }

    /**
     * 调整header容器的相对偏移
     * @param header 父容器
     * @param content 内容容器
     */
    public static void adjustHeaderOffset(View header, View content) {
        // 180 dp converted to pixels with the application context's density.
        int scrollYOffset = DensityUtils.dpToPx(AppUtils2.getApplication(), 180);
        // The header's layout params must be PtrFrameLayout params or this cast fails. Each call
        // moves the header up by another 180 dp, so repeated calls add up.
        PtrFrameLayout.LayoutParams headerLayoutParams
                = (PtrFrameLayout.LayoutParams) header.getLayoutParams();
        headerLayoutParams.topMargin = headerLayoutParams.topMargin - scrollYOffset;
        header.setLayoutParams(headerLayoutParams);

        ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
        // The content grows by the same offset. An explicit pixel height is expected, because the
        // negative MATCH_PARENT and WRAP_CONTENT constants would just be shifted as numbers.
        layoutParams.height = layoutParams.height + scrollYOffset;
        content.setLayoutParams(layoutParams);
    }

    /**
     * 设置输入法可见
     */
    public static void setSoftInputVisible(EditText editText, boolean isVisible) {
        // Every exception is swallowed, so this method never throws, and a failure leaves the
        // keyboard as it was.
        try {
            Context context = editText.getContext();

            if (isVisible) {
                InputMethodManager inputMethodManager
                        = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editText, 0);
            } else {
                // Hiding only happens when the edit text's context is an Activity. It uses the
                // focused view's window token, so with no focused view the call fails inside the
                // try and is ignored.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    InputMethodManager inputMethodManager
                            = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(
                            activity.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS
                    );
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * 加载头像
     * @param imageView 图像视图
     * @param image 图像
     */
    public static void loadHeaderImage(@NonNull ImageView imageView, Object image) {
        // A String or a File goes to the image loader, with the default avatar passed for both
        // image slots; null or any other type sets the default directly.
        int defaultImageResId = R.mipmap.ksdk_ic_def_header;
        if (image instanceof String) {
            ImageLoader.INSTANCE.display(imageView, (String) image, defaultImageResId,
                    defaultImageResId);
        } else if (image instanceof File) {
            ImageLoader.INSTANCE.display(imageView, (File) image, defaultImageResId,
                    defaultImageResId);
        } else {
            imageView.setImageResource(defaultImageResId);
        }
    }

    /**
     * 绑定音乐名称
     * @param textView 文本视图
     * @param songModel 歌曲
     */
    public static void bindSong(TextView textView, Song songModel) {
        // Resource id 0 means no end drawable, so a null song or one without scoring clears an
        // icon left from earlier binding. A null song also leaves the previous text in place.
        int songScoreDrawable = 0;

        if (songModel != null) {
            if (songModel.isSupportScore()) {
                songScoreDrawable = R.mipmap.ksdk_ic_song_score;
            }
            textView.setText(songModel.name);
        }

        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, songScoreDrawable, 0);
        // The spacing dimension is truncated to whole pixels.
        textView.setCompoundDrawablePadding((int) textView.getContext().getResources()
                .getDimension(R.dimen.ksdk_basic_gender_padding));
    }

    /**
     * 格式化关注状态文本
     */
    public static void setFollowState(TextView textView, User.Relation relation) {
        // BOTH and LEFT render as selected and RIGHT and NONE as unselected; null or any other
        // value shows a selected "--" placeholder.
        if (User.Relation.BOTH == relation) {
            textView.setSelected(true);
            textView.setText(R.string.ksdk_btn_follow_both);
        } else if (User.Relation.LEFT == relation) {
            textView.setSelected(true);
            textView.setText(R.string.ksdk_btn_follow_on);
        } else if ((User.Relation.RIGHT == relation) || (User.Relation.NONE == relation)) {
            textView.setSelected(false);
            textView.setText(R.string.ksdk_btn_follow_un);
        } else {
            textView.setSelected(true);
            textView.setText("--");
        }
    }

    /**
     * 绑定任务状态
     * @param textView 域值
     * @param taskState 任务状态
     */
    public static void setTaskState(TextView textView, UserTask.State taskState) {
        // Same pattern as setFollowState: DONE is selected, the two pending states are unselected,
        // and null shows a selected placeholder.
        if (UserTask.State.DONE == taskState) {
            textView.setSelected(true);
            textView.setText(R.string.ksdk_txt_task_state_done);
        } else if (UserTask.State.NOT_DONE == taskState) {
            textView.setSelected(false);
            textView.setText(R.string.ksdk_txt_task_state_not_done);
        } else if (UserTask.State.NOT_RECEIVE == taskState) {
            textView.setSelected(false);
            textView.setText(R.string.ksdk_txt_task_state_not_receive);
        } else {
            textView.setSelected(true);
            textView.setText("--");
        }
    }

    /**
     * 绑定作品
     * @param textView 域值
     * @param works 作品
     */
    public static void bindWorks(TextView textView, Works works) {
        int songScoreDrawable = 0;

        if (works != null) {
            // Only the exact string "Y" marks a recommended work; null or any other value shows no
            // icon. A null works leaves the text unchanged but still clears the icon.
            if ("Y".equals(works.isRecommend)) {
                songScoreDrawable = R.mipmap.ksdk_ic_work_recommend;
            }
            textView.setText(works.name);
        }

        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, songScoreDrawable, 0);
        textView.setCompoundDrawablePadding((int) textView.getContext().getResources()
                .getDimension(R.dimen.ksdk_basic_gender_padding));
    }

    /**
     * 绑定名称
     * @param textView 域值
     * @param name 名称
     * @param gender 性别
     */
    public static void bindGender(TextView textView, String name, User.Gender gender) {
        int selectedResId = 0;

        // Null, or any gender other than male and female, gets no icon; the name is set either
        // way.
        if (gender != null) {
            switch (gender) {
                case MALE:
                    selectedResId = R.mipmap.ksdk_ic_gender_male;
                    break;
                case FEMALE:
                    selectedResId = R.mipmap.ksdk_ic_gender_female;
                    break;
                default:
                    break;
            }
        }

        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, selectedResId, 0);
        textView.setCompoundDrawablePadding((int) textView.getContext().getResources()
                .getDimension(R.dimen.ksdk_basic_gender_padding));

        textView.setText(name);
    }

    /**
     * 获取当前正在播放的作品
     * @return 作品
     */
    @Nullable
    public static Works getCurrentWorks() {
        // May be null when no works item is playing.
        return PlayList.INSTANCE.query(WorksMapper.getInstance());
    }

    /**
     * 刷新当前用户基本信息。
     */
    public static void refreshUser() {
        if (UserSession.INSTANCE.isLogin()) {
            String userToken = UserSession.INSTANCE.getUserToken();
            User user = UserSession.INSTANCE.getUser();
            // The token is taken before the request so the callback can work with the token that
            // was current when the refresh began.
            // The refreshed user is saved only while the session is still the one of that token.
            Consumer<User> callback = refreshed -> {
                if (userToken != null && userToken.equals(UserSession.INSTANCE.getUserToken())) {
                    UserSession.INSTANCE.notifyChanged();
                }
            };
            // No request is sent when the session has no user object. The request is marked
            // non-cacheable.
            if (user != null) {
                new API.GetUserDetail(UserSession.INSTANCE.getUserId())
                        .setCallback(UserResponseCallback.create(user, callback))
                        .setCacheable(false)
                        .execute();
            }
        }
    }

    /**
     * 获取当前作品详情
     */
    public static void fetchWorkDetail(Works orgWorks) {
        // A null works is ignored. Otherwise the detail is requested by the works' uuid,
        // non-cacheable, and the original object goes to WorksResponseCallback.
        if (orgWorks != null) {
            new API.GetWorkDetail(orgWorks.uuid)
                    .setCallback(WorksResponseCallback.create(orgWorks))
                    .setCacheable(false)
                    .execute();
        }
    }

    /**
     * 打开作品播放
     * @param worksId 作品Id
     */
    public static void openWorksPlayer(@NonNull String worksId) {
        // The id is passed under the route key worksId.
        Router.build(WorksPlayActivity.class)
                .put("worksId", worksId).start();
    }

    /**
     * Returns false on every call.
     */
    public static boolean isEnabled() {
        return false;
    }

    /**
     * 获取指定渠道
     */
    public static String getChannel() {
        // A channel stored in preferences wins; the properties config value is used only when the
        // stored one is empty.
        String channel = PreferenceStore.INSTANCE.getString("channel");
        if (AppUtils2.isEmpty(channel)) {
            channel = PropertiesConfig.INSTANCE.getString("channel");
        }

        return channel;
    }

    /**
     * 格式化为mm:ss时长
     * @param value 毫秒数
     * @return 格式化字符串
     */
    public static String formatDuration(long value) {
        String minutesFormat;
        String secondsFormat;

        // Example: 125000 ms gives 2 minutes and 125000 % 60000 / 1000 = 5 seconds, formatted
        // "02:05". There is no hours field, so 3700000 ms reads "61:40".
        int minutes = (int) (value / 1000 / 60);
        if (minutes < 10) {
            minutesFormat = "0" + minutes;
        } else {
            minutesFormat = String.valueOf(minutes);
        }

        int seconds = (int) (value % (1000 * 60) / 1000);
        if (seconds < 10) {
            secondsFormat = "0" + seconds;
        } else {
            secondsFormat = String.valueOf(seconds);
        }

        return minutesFormat + ":" + secondsFormat;
    }

    /**
     * 格式化作品欣赏链接
     * @param workId 作品Id
     * @return 链接
     */
    public static String buildAppreciateUrl(String workId) {
        // An empty id yields null instead of a link; otherwise the id is appended as the uuid
        // query value.
        if (AppUtils2.isEmpty(workId)) {
            return null;
        } else {
            return "http://ktv.example/ACLife/appreciate?uuid=" + workId;
        }
    }

    /**
     * 加载普通图片
     */
    public static void loadPosterImage(@NonNull ImageView imageView, Object image) {
        int defaultImageResId = R.mipmap.ksdk_ic_def_poster;
        // Works like loadHeaderImage, except that an Integer is taken as a drawable resource id
        // and set directly.
        if (image instanceof String) {
            ImageLoader.INSTANCE.display(imageView, (String) image, defaultImageResId,
                    defaultImageResId);
        } else if (image instanceof File) {
            ImageLoader.INSTANCE.display(imageView, (File) image, defaultImageResId,
                    defaultImageResId);
        } else if (image instanceof Integer) {
            imageView.setImageResource((Integer) image);
        } else {
            imageView.setImageResource(defaultImageResId);
        }
    }

    /**
     * 加载背景图片
     */
    public static void loadBackgroundImage(@NonNull ImageView imageView, Object image) {
        int defaultImageResId = R.mipmap.ksdk_basic_bg_transparent;
        // Remote and file images pass through a blur transformation; anything else falls back to
        // the transparent default.
        if (image instanceof String) {
            ImageLoader.INSTANCE.display(
                    new BlurTransformation(imageView.getContext()),
                    imageView, (String) image, defaultImageResId, defaultImageResId);
        } else if (image instanceof File) {
            ImageLoader.INSTANCE.display(
                    new BlurTransformation(imageView.getContext()),
                    imageView, (File) image, defaultImageResId, defaultImageResId);
        } else {
            imageView.setImageResource(defaultImageResId);
        }
    }

    /**
     * 显示网络异常提示
     */
    public static void showNetworkError() {
        Context context = AppUtils2.getApplication();
        // With connectivity present the failure is shown as a request error, otherwise as a
        // no-network hint.
        if (AppUtils2.isNetworkAvailable(context)) {
            ToastUtils.showError(R.string.ksdk_basic_tips_http_error);
        } else {
            ToastUtils.showError(R.string.ksdk_basic_tips_http_no_wifi);
        }
    }

    /**
     * 显示送花弹出动画。
     */
    public static void showFlowerAnimation() {
        // Nothing happens when there is no top activity.
        Activity topActivity = AppUtils2.getTopActivity();
        if (topActivity != null) {
            ImageView imageView = new ImageView(topActivity);
            imageView.setImageResource(R.mipmap.ksdk_ic_flower_pop);
            imageView.setScaleType(ImageView.ScaleType.CENTER);

            View decorView = topActivity.getWindow().getDecorView();
            if (decorView != null) {
                // The decor view is cast to FrameLayout. The image is added at -1 by -1, which is
                // MATCH_PARENT, so it covers the window with the flower centred.
                FrameLayout parent = (FrameLayout) decorView;
                parent.addView(imageView, -1, -1);

                Animation animation = AnimationUtils.loadAnimation(topActivity.getApplicationContext(),
                        R.anim.ksdk_image_pop);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation a) {
                    }

                    @Override
                    public void onAnimationEnd(Animation a) {
                        // Removal is posted to the parent, so it runs after this end callback
                        // returns rather than while the animation is still being dispatched.
                        parent.post(() -> parent.removeView(imageView));
                    }

                    @Override
                    public void onAnimationRepeat(Animation a) {
                    }
                });
                imageView.setAnimation(animation);
                animation.start();
            }
        }
    }

    /**
     * 绑定歌曲
     * @param viewHelper 目标
     * @param songModel 歌曲
     */
    public static void bindSongItem(ViewHelper2 viewHelper, Song songModel) {
        // Unlike bindSong, this method throws on a null song because it reads the song's fields
        // directly.
        Context context = AppUtils2.getApplication();

        bindSong((TextView) viewHelper.findView(R.id.txt_song_title), songModel);
        // With artists present, the description combines the formatted file size with the first
        // artist only; otherwise it shows the size alone.
        if (!AppUtils2.isEmpty(songModel.artist)) {
            viewHelper.bindView(R.id.txt_song_desc)
                    .setText(context.getString(R.string.ksdk_txt_unit_song_desc,
                            formatFileSize(songModel.size), songModel.artist.get(0)));
        } else {
            viewHelper.bindView(R.id.txt_song_desc)
                    .setText(formatFileSize(songModel.size));
        }

        loadPosterImage((ImageView) viewHelper.findView(R.id.img_song_poster), songModel.getHeader());

        // There are three click targets: the function button opens record preparation, the poster
        // runs SongCallback, and the whole row opens the rank screen. Both routes carry the song
        // uuid under songId.
        viewHelper.bindView(R.id.btn_song_func)
                .setOnClickAction(ActionCallback.create(Router.build(MusicRecordPrepareActivity.class)
                        .put("songId", songModel.uuid)));
        viewHelper.bindView(R.id.img_song_poster)
                .setOnClickAction(SongCallback.create(songModel));
        viewHelper.bindRoot()
                .setOnClickAction(ActionCallback.create(Router.build(SongRankActivity.class)
                        .put("songId", songModel.uuid)));
    }

    private static String formatFileSize(long size) {
        String unit = "B";
        String sizeUnitDesc;

        // The thresholds are strict, so exactly 1024 bytes stays "1024 B" while 1536 bytes gives
        // "1.50 KB"; the larger units use two decimals.
        if (size > 1024 * 1024 * 1024) {
            unit = "GB";
            sizeUnitDesc = String.format(Locale.PRC, "%.2f", size / (1024.0 * 1024.0 * 1024.0));

        } else if (size > 1024 * 1024) {
            unit = "MB";
            sizeUnitDesc = String.format(Locale.PRC, "%.2f", size / (1024.0 * 1024.0));

        } else if (size > 1024) {
            unit = "KB";
            sizeUnitDesc = String.format(Locale.PRC, "%.2f", size / 1024.0);

        } else {
            sizeUnitDesc = String.valueOf(size);
        }

        sizeUnitDesc = sizeUnitDesc + " " + unit;
        return sizeUnitDesc;
    }

    /**
     * 格式化类似微信微博的数目。将数值6119格式化为"6.1k+"，615格式化为"615"，将数值925610格式化为"92.5w+"。
     * @param count 显示数值
     * @return 格式化数值
     */
    public static String formatCount(long count) {
        String countStr;
        // Rounding mode DOWN truncates, so 6119 / 1000 = 6.119 formats as 6.1 and is never rounded
        // up.
        DecimalFormat hintCountFormat = new DecimalFormat("0.0");
        hintCountFormat.setRoundingMode(RoundingMode.DOWN);

        // Negative counts are clamped to 0.
        if (count < 0) {
            count = 0;
        }
        if (count < 1000) {
            countStr = String.valueOf(count);
        } else if (count < 10000) {
            float countDiv = (count / 1000f);
            float countDiff = countDiv - (int) countDiv;
            // A whole multiple drops the decimal: 3000 gives exactly 3.0 and prints "3k+", while
            // 6119 prints "6.1k+".
            boolean countDotDiff = countDiff != 0;
            if (countDotDiff) {
                countStr = hintCountFormat.format(countDiv) + "k+";
            } else {
                countStr = (int) countDiv + "k+";
            }
        } else {
            // From 10000 up the unit is ten thousand: 925610 / 10000 = 92.561 truncates to
            // "92.5w+", and 20000 prints "2w+".
            float countDiv = (count / 10000f);
            float countDiff = countDiv - (int) countDiv;
            boolean countDotDiff = countDiff != 0;
            if (countDotDiff) {
                countStr = hintCountFormat.format(countDiv) + "w+";
            } else {
                countStr = (int) countDiv + "w+";
            }
        }

        return countStr;
    }

    /**
     * 获取字符串显示宽度
     * @param merchantName 获取实际显示长度的字符串
     * @return 显示长度，汉字计2，其它字符计1
     */
    public static int getDisplayLength(String merchantName) {
        int max_word = 0;
        if (!AppUtils2.isEmpty(merchantName)) {
            // Each UTF-16 char is checked on its own. Chars in the basic CJK ideograph range count
            // 2 and all others count 1, so "ab中" measures 4; an empty name gives 0.
            for (int i = 0; i < merchantName.length(); i++) {
                String chinese_word = merchantName.substring(i, i + 1);
                if (chinese_word.matches("[\u4E00-\u9FA5]")) {
                    max_word = max_word + 2;
                } else {
                    max_word = max_word + 1;
                }
            }
        }
        return max_word;
    }

    /**
     * 发送送花请求。
     * @param callback 送花结果
     */
    public static void rushFlower(Consumer<Integer> callback) {
        //等待框
        Dialog waitingDialog = DialogUtils2.showWaitingDialog();
        // The dialog and the consumer both go to DialogCompletionCallback, which handles the
        // request's result.
        new API.FlowerRush()
                .setCallback(DialogCompletionCallback.create(waitingDialog, callback))
                .execute();
    }

    /**
     * 追加UserId参数
     * @param url URL
     * @return 结果URL
     */
    public static String appendUserId(String url) {
        String linkUrl = url;
        // An empty URL is returned unchanged.
        if (!AppUtils2.isEmpty(linkUrl)) {
            // The query starts from the parameters of an empty request, then adds the user id as a
            // string; it is built with UTF-8 as the charset argument.
            Map params = new API.EmptyRequest().getParams();
            params.put("uid", UserSession.INSTANCE.getUserId() + "");
            String queryString = AppUtils2.buildQueryString(params, "UTF-8");
            // A trailing "?" takes the query directly, an existing query gets "&", and a bare URL
            // gets "?". For example, "a?x=1" becomes "a?x=1&" followed by the query.
            if (linkUrl.contains("?")) {
                if (linkUrl.endsWith("?")) {
                    linkUrl = linkUrl + queryString;
                } else {
                    linkUrl = linkUrl + "&" + queryString;
                }
            } else {
                linkUrl = linkUrl + "?" + queryString;
            }
        }
        return linkUrl;
    }
}
