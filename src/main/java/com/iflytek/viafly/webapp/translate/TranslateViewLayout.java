/*
 * Builds a voice-translation screen in code: a title bar with a back area, a title and a mode
 * switch text, and below it a scroll view holding a collapsible card of example phrases followed
 * by a growing list of translation entries. The translation mode is shared through
 * HandleBlackboard. initMode reads it, defaulting to CnToEn, and setNextMode toggles it and
 * rewrites the switch and example texts. addTranslateResult validates each result, appends an
 * original-text AnwserView and a translated-text AnwserView, trims the oldest pair past a size
 * limit, and scrolls to an anchor offset kept in initAnchor. Callers attach click handling through
 * the getters; onTopCaseViewClick collapses or expands the card.
 */
package com.iflytek.viafly.webapp.translate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.base.debug.DebugLog;
import com.iflytek.viafly.HandleBlackboard;
import com.iflytek.viafly.utils.ResourceUtils;
import com.iflytek.yd.util.UIUtil;

public class TranslateViewLayout extends LinearLayout {

    private final String TAG = "TranslateContainer";

    private Context mContext;

    // 标题
    private RelativeLayout titleLayout;

    private LinearLayout mBackLayout;

    private TextView mSwitch;

    // 扩展箭头
    private ImageView mExpandImage;

    // 翻译主界面container
    private LinearLayout mTranslateContainer;

    // 以滚动方式展示的view
    private ScrollView mScrollView;

    // 包含了case和翻译结果的layout
    private LinearLayout mTranslateLayout;

    private LinearLayout mSpeechLayout;

    // case view
    private LinearLayout topCaselayout;

    private LinearLayout midCaselayout;

    private TextView midCaseText;

    private View spaceViewMid;

    private View spaceViewBottom;

    private LinearLayout bottomCaselayout;

    private TextView bottomCaseText;

    /**
     * One fade-in instance shared by every AnwserView; each new entry is given it and it is
     * restarted.
     */
    private AlphaAnimation mAnimation;

    /**
     * Arrow state lists: mNorDrawable is shown while the example rows are visible and mColDrawable
     * while they are collapsed. Either stays null if loading fails, so every use checks for null
     * first.
     */
    private Drawable mNorDrawable;

    private Drawable mColDrawable;

    /**
     * Blank filler appended after mSpeechLayout, sized to the container's height, giving the
     * scroll view room to move the latest entries up to the anchor.
     */
    private LinearLayout mBottomPlaceHolder;

    /**
     * Ensures addSpaceView runs at most once per instance.
     */
    private boolean isSpaceViewAdded;

    /**
     * Scroll target in pixels, set to 12dp below some view's bottom by refreshAnchorValue or
     * getAnchor.
     */
    private int initAnchor = 0;

    /**
     * The last view that anchors scrolling: bottomCaselayout at first, then the most recently
     * added AnwserView; getAnchor branches on its type.
     */
    private View bottomView;

    /**
     * Local copy of the mode, kept in step with HandleBlackboard by initMode and setNextMode;
     * non-null after construction.
     */
    private TranslateMode mMode;

    public TranslateViewLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * Order matters: initTitle must create mSwitch before initMode may set its text, and
     * initSpeechCase adds the card before mSpeechLayout so entries appear below it.
     */
    private void init(Context context) {
        mContext = context;
        LinearLayout rootLayout = new LinearLayout(context);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootLayout.setOrientation(VERTICAL);
        addView(rootLayout, rootParams);

        // 标题栏
        initTitle(context, rootLayout);

        mTranslateContainer = new LinearLayout(context);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootLayout.addView(mTranslateContainer, containerParams);

        mScrollView = new ScrollView(context);
        // Reuses containerParams (match parent both ways) for the scroll view.
        mTranslateContainer.addView(mScrollView, containerParams);

        mTranslateLayout = new LinearLayout(context);
        mTranslateLayout.setOrientation(VERTICAL);
        LinearLayout.LayoutParams translateParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mScrollView.addView(mTranslateLayout, translateParams);

        initSpeechCase(context, mTranslateLayout);

        mSpeechLayout = new LinearLayout(context);
        mSpeechLayout.setOrientation(VERTICAL);
        LinearLayout.LayoutParams speechParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mTranslateLayout.addView(mSpeechLayout, speechParams);
        initAnimation();
        initMode();
    }

    /**
     * When no mode is stored yet, CnToEn is written back so later HandleBlackboard reads,
     * including those in setNextMode, see a value. Only EnToCn changes the switch text, because
     * initTitle's default text already matches CnToEn.
     */
    private void initMode() {
        mMode = HandleBlackboard.getTranslateMode();
        if (mMode == null) {
            HandleBlackboard.setTranslateMode(TranslateMode.CnToEn);
            mMode = TranslateMode.CnToEn;
        } else {
            DebugLog.d(TAG, "initMode mMode " + mMode);
            if (mMode == TranslateMode.EnToCn) {
                mSwitch.setText("英译汉");
            }

        }
    }

    /**
     * Any failure leaves both drawables null; the arrow then keeps no image rather than breaking
     * construction.
     */
    private void initDrawable() {
        try {
            mNorDrawable = ResourceUtils.getStateDrawList(mContext, null,
                    new String[]{"btn_arrow_down_nor", "btn_arrow_down_press"});
            mColDrawable = ResourceUtils.getStateDrawList(mContext, null,
                    new String[]{"btn_arrow_up_nor", "btn_arrow_up_press"});
        } catch (Exception e) {
            DebugLog.d(TAG, "initDrawable error " + e);
        }

    }

    /**
     * The bar is 49dp tall, with a 44dp-wide back area on the left, the title centred, and the
     * mode switch on the right with a 15dp margin; the switch starts with the CnToEn text.
     */
    private void initTitle(Context context, LinearLayout rootLayout) {
        titleLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, UIUtil.dip2px(context, 49f));
        titleLayout.setBackgroundColor(Color.parseColor("#0091ea"));
        rootLayout.addView(titleLayout, titleParams);

        mBackLayout = new LinearLayout(context);
        mBackLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(UIUtil.dip2px(context, 44f),
                LayoutParams.MATCH_PARENT);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleLayout.addView(mBackLayout, backParams);

        // If the back icon cannot be loaded, the back area stays in place without an image.
        try {
            ImageView backImage = new ImageView(context);
            LinearLayout.LayoutParams backImageParams = new LinearLayout.LayoutParams(
                    UIUtil.dip2px(context, 22f), UIUtil.dip2px(context, 22f));
            backImageParams.gravity = Gravity.CENTER;
            backImage.setImageDrawable(ResourceUtils.getDrawable(context, "but_back_nor"));
            mBackLayout.addView(backImage, backImageParams);
        } catch (Exception e) {
            DebugLog.d(TAG, " set image src error ");
        }

        TextView titleText = new TextView(context);
        RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleText.setText("翻译");
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        titleText.setTextColor(Color.parseColor("#FFFFFF"));
        titleLayout.addView(titleText, titleTextParams);

        mSwitch = new TextView(context);
        RelativeLayout.LayoutParams switchParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        switchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        switchParams.addRule(RelativeLayout.CENTER_VERTICAL);
        switchParams.setMargins(0, 0, UIUtil.dip2px(context, 15f), 0);
        mSwitch.setText("汉译英");
        mSwitch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        mSwitch.setTextColor(Color.parseColor("#FFFFFF"));
        titleLayout.addView(mSwitch, switchParams);
    }

    /**
     * Builds a card of three 60dp rows separated by 1px dividers: a header with the expand arrow,
     * then two example phrases chosen by the current mode. It ends by making bottomCaselayout the
     * anchor view, so the first scroll target falls below the card.
     */
    private void initSpeechCase(Context context, ViewGroup parentLayout) {
        initDrawable();
        // 内容区整体底色
        LinearLayout caseContainer = new LinearLayout(context);
        caseContainer.setOrientation(VERTICAL);
        LinearLayout.LayoutParams caseParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int pad = UIUtil.dip2px(context, 10f);
        caseParams.setMargins(pad, pad, pad, 0);
        // A missing background only logs; the card is still added.
        try {
            caseContainer.setBackgroundDrawable(ResourceUtils.getDrawableXml(context,
                    "speech_case_top_bg"));
        } catch (Exception e) {
            DebugLog.d(TAG, "init container error ");
        }
        parentLayout.addView(caseContainer, caseParams);

        topCaselayout = new LinearLayout(context);
        LinearLayout.LayoutParams topCaseParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, UIUtil.dip2px(context, 60f));
        topCaselayout.setOrientation(HORIZONTAL);
        topCaselayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        caseContainer.addView(topCaselayout, topCaseParams);

        // 【显示文字】展示区
        RelativeLayout showLayout = new RelativeLayout(context);
        topCaselayout.setOrientation(HORIZONTAL);
        topCaselayout.addView(showLayout, topCaseParams);

        TextView topCaseText = new TextView(context);
        RelativeLayout.LayoutParams topCaseTextParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        topCaseTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        topCaseTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        topCaseText.setText("点击底部麦克风，说出以下内容来");
        topCaseText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        topCaseText.setTextColor(Color.parseColor("#515151"));
        topCaseTextParams.leftMargin = UIUtil.dip2px(context, 15f);
        topCaseTextParams.rightMargin = UIUtil.dip2px(context, 45f);
        showLayout.addView(topCaseText, topCaseTextParams);

        // 【展开箭头】展示区
        try {
            // The arrow is right-aligned inside showLayout; the header text's 45dp right margin
            // keeps it from running under the arrow.
            mExpandImage = new ImageView(context);
            RelativeLayout.LayoutParams expandParams = new RelativeLayout.LayoutParams(
                    UIUtil.dip2px(context, 25f), UIUtil.dip2px(context, 25f));
            expandParams.addRule(RelativeLayout.CENTER_VERTICAL);
            expandParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            expandParams.rightMargin = UIUtil.dip2px(context, 15f);
            expandParams.leftMargin = UIUtil.dip2px(context, 10f);
            if (mNorDrawable != null) {
                DebugLog.d(TAG, "mNorDrawable is not null");
                mExpandImage.setImageDrawable(mNorDrawable);
            } else {
                DebugLog.d(TAG, "mNorDrawable is null");
            }
            showLayout.addView(mExpandImage, expandParams);
        } catch (Exception e) {
            DebugLog.d(TAG, " set image src error ");
        }

        spaceViewMid = new View(context);
        spaceViewMid.setBackgroundColor(Color.parseColor("#22515151"));
        // A single params object with height 1px is shared by both dividers.
        LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 1);
        caseContainer.addView(spaceViewMid, spaceParams);

        midCaselayout = new LinearLayout(context);
        LinearLayout.LayoutParams midCaseParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, UIUtil.dip2px(context, 60f));
        midCaselayout.setOrientation(HORIZONTAL);
        try {
            // Both example rows use a state colour list as background, so they show a pressed
            // state once a caller makes them clickable.
            midCaselayout.setBackgroundDrawable(ResourceUtils.getStateColorDrawList(context));
        } catch (Exception e) {
            DebugLog.d(TAG, "midCaselayout.setBackgroundDrawable error");
        }
        caseContainer.addView(midCaselayout, midCaseParams);

        midCaseText = new TextView(context);
        LinearLayout.LayoutParams midCaseTextParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The example texts follow HandleBlackboard's mode. initSpeechCase runs before initMode,
        // so on first launch the mode may still be null and the Chinese examples are shown.
        if (TranslateMode.EnToCn != HandleBlackboard.getTranslateMode()) {
            midCaseText.setText("\"翻译很高兴认识你\"");
        } else {
            midCaseText.setText("nice to meet you");
        }
        midCaseTextParams.gravity = Gravity.CENTER;
        midCaseText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        midCaseText.setTextColor(Color.parseColor("#515151"));
        midCaseTextParams.leftMargin = UIUtil.dip2px(context, 15f);
        midCaselayout.addView(midCaseText, midCaseTextParams);

        spaceViewBottom = new View(context);
        spaceViewBottom.setBackgroundColor(Color.parseColor("#22515151"));
        caseContainer.addView(spaceViewBottom, spaceParams);

        bottomCaselayout = new LinearLayout(context);
        LinearLayout.LayoutParams bottomCaseParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, UIUtil.dip2px(context, 60f));
        bottomCaselayout.setOrientation(HORIZONTAL);
        try {
            bottomCaselayout.setBackgroundDrawable(ResourceUtils.getStateColorDrawList(context));
        } catch (Exception e) {
            DebugLog.d(TAG, "midCaselayout.setBackgroundDrawable error");
        }
        caseContainer.addView(bottomCaselayout, bottomCaseParams);

        bottomCaseText = new TextView(context);
        LinearLayout.LayoutParams bottomCaseTextParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bottomCaseTextParams.gravity = Gravity.CENTER;
        if (TranslateMode.EnToCn != HandleBlackboard.getTranslateMode()) {
            bottomCaseText.setText("\"翻译早上好\"");
        } else {
            bottomCaseText.setText("Good morning");
        }

        bottomCaseText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        bottomCaseText.setTextColor(Color.parseColor("#515151"));
        bottomCaseTextParams.leftMargin = UIUtil.dip2px(context, 15f);
        bottomCaselayout.addView(bottomCaseText, bottomCaseTextParams);
        bottomView = bottomCaselayout;
    }

    /**
     * These getters expose views so a controller can attach listeners; the getCaseView*Text
     * methods return the row layouts, not their TextViews.
     */
    public LinearLayout getTitleBackLayout() {
        return mBackLayout;
    }

    public TextView getTitleModeSwitchText() {
        return mSwitch;
    }

    public LinearLayout getCaseViewTopText() {
        return topCaselayout;
    }

    public LinearLayout getCaseViewMidText() {
        return midCaselayout;
    }

    public LinearLayout getCaseViewBottomText() {
        return bottomCaselayout;
    }

    /**
     * The mid row's visibility decides the toggle. Collapsing hides both example rows and dividers
     * and re-anchors under the header row; expanding shows them and re-anchors under the bottom
     * row. Only initAnchor changes here; no scroll happens until the next result.
     */
    public void onTopCaseViewClick() {
        if (midCaselayout.getVisibility() == View.VISIBLE) {
            if (mColDrawable != null) {
                mExpandImage.setImageDrawable(mColDrawable);
            }
            midCaselayout.setVisibility(View.GONE);
            bottomCaselayout.setVisibility(View.GONE);

            spaceViewMid.setVisibility(View.GONE);
            spaceViewBottom.setVisibility(View.GONE);
            refreshAnchorValue(topCaselayout);
        } else {
            if (mNorDrawable != null) {
                mExpandImage.setImageDrawable(mNorDrawable);
            }
            midCaselayout.setVisibility(View.VISIBLE);
            bottomCaselayout.setVisibility(View.VISIBLE);

            spaceViewMid.setVisibility(View.VISIBLE);
            spaceViewBottom.setVisibility(View.VISIBLE);
            refreshAnchorValue(bottomCaselayout);
        }
    }

    /**
     * Example: if dip2px turns 12dp into 24 and the view's bottom is 200, initAnchor becomes 224.
     */
    private void refreshAnchorValue(View view) {
        initAnchor = view.getBottom()
                + UIUtil.dip2px(getContext().getApplicationContext(), 12f);
        DebugLog.d(TAG, "refreshAnchorValue initAnchor " + initAnchor);
    }

    /**
     * The anchor is computed now, but the scroll is posted so it runs on the UI queue after
     * pending work such as the views about to be added.
     */
    private void moveToAnchor() {
        final int anchor = getAnchor();
        DebugLog.d(TAG, "getAnchor " + anchor);
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.smoothScrollTo(0, anchor);
            }
        });
    }

    /**
     * Same posted scroll, but to a caller-supplied offset; used after trimming old entries.
     */
    private void moveToAnchor(final int anchor) {
        DebugLog.d(TAG, "moveToAnchor " + anchor);
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.smoothScrollTo(0, anchor);
            }
        });
    }

    /**
     * With an AnwserView as the last view, initAnchor is not touched and acts as a fixed offset
     * added to that view's bottom: initAnchor 224 and bottom 300 give 524. With a case row,
     * initAnchor is recomputed as 12dp below it and returned. With no view, the last stored value
     * is returned.
     */
    private int getAnchor() {
        if (bottomView != null) {
            if (bottomView instanceof AnwserView) {
                DebugLog.d(TAG, "getAnchor bottomview is anwserview , return init + bottom");
                return initAnchor + bottomView.getBottom();
            } else {
                initAnchor = bottomView.getBottom()
                        + UIUtil.dip2px(getContext().getApplicationContext(), 12f);
                DebugLog.d(TAG, "initAnchor " + initAnchor);
                return initAnchor;
            }

        } else {
            DebugLog.d(TAG, "getAnchor bottomview is null");
            return initAnchor;
        }

    }

    private void addSpaceView() {
        // getMeasuredHeight is 0 until the container has been measured, so the filler only has
        // height once layout has happened.
        int height = mTranslateContainer.getMeasuredHeight();
        DebugLog.d(TAG, "mTranslateContainer height " + height);
        mBottomPlaceHolder = new LinearLayout(getContext());
        LinearLayout.LayoutParams spaceParam = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        spaceParam.height = height;
        mTranslateLayout.addView(mBottomPlaceHolder, spaceParam);
        isSpaceViewAdded = true;
    }

    /**
     * Data failing checkResult is ignored entirely. The first valid result anchors below the
     * example card and adds the filler once. Scrolling is scheduled before the new pair is added,
     * so its target comes from the previous bottomView.
     */
    public void addTranslateResult(TranslateData translateData) {
        DebugLog.d(TAG, "addTranslateResult translateData " + translateData);

        if (checkResult(translateData)) {
            if (!isSpaceViewAdded) {
                refreshAnchorValue(bottomCaselayout);
                addSpaceView();
            }
            DebugLog.d(TAG, "mSpeechLayout size " + mSpeechLayout.getChildCount());

            // Each result adds two children, so counts run 0, 2, … 98 normally. At 100 the oldest
            // pair is removed before two are added, which holds the list at 100 views (50 pairs).
            if (mSpeechLayout.getChildCount() >= 100) {
                DebugLog.d(TAG, "over max size, remove top anwserview");
                try {
                    // Index 1 is the translated view of the oldest pair; subtracting its bottom
                    // shifts the target up by the height that the two removed views occupied. Any
                    // failure is only logged, and the new pair is still added.
                    View secView = mSpeechLayout.getChildAt(1);
                    int secViewBottom = getAnchor() - secView.getBottom();
                    mSpeechLayout.removeViews(0, 2);
                    moveToAnchor(secViewBottom);
                } catch (Exception e) {
                    DebugLog.e(TAG, "" + e);
                }

            } else {
                moveToAnchor();
            }

            // The original text is added first, so bottomView ends as the translated view.
            String raw = translateData.getOriginal();
            addAnwserView(AnwserView.ViewType.raw_text_layout, raw);
            String trans = translateData.getTranslated();
            addAnwserView(AnwserView.ViewType.translate_text_layout, trans);

        }

    }

    private void initAnimation() {
        // A 200ms fade from transparent to opaque; setFillAfter keeps the final opacity once it
        // finishes.
        mAnimation = new AlphaAnimation(0f, 1f);
        mAnimation.setDuration(200);
        mAnimation.setFillAfter(true);
    }

    /**
     * The animation is started in a posted runnable so it begins after the view has been added to
     * mSpeechLayout. The new view then becomes bottomView for the next anchor computation.
     */
    private void addAnwserView(AnwserView.ViewType type, String text) {
        AnwserView tempAnwserView = new AnwserView(getContext());
        tempAnwserView.setViewType(type);
        tempAnwserView.setText(text);
        mSpeechLayout.addView(tempAnwserView);

        tempAnwserView.setAnimation(mAnimation);
        tempAnwserView.post(new Runnable() {
            @Override
            public void run() {
                mAnimation.startNow();
            }
        });

        bottomView = tempAnwserView;

    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both texts must be non-empty for an entry to
     * be shown.
     */
    private boolean checkResult(TranslateData translateData) {
        if (translateData == null) {
            return false;
        }
        if (TextUtils.isEmpty(translateData.getOriginal())) {
            return false;
        }
        if (TextUtils.isEmpty(translateData.getTranslated())) {
            return false;
        }
        return true;
    }

    /**
     * Toggles between the two modes, updating mMode, the switch text and HandleBlackboard
     * together. The example phrases are then chosen from the stored mode: Chinese prompts for
     * CnToEn, English phrases otherwise.
     */
    public void setNextMode() {
        switch (mMode) {
            case CnToEn:
                mMode = TranslateMode.EnToCn;
                mSwitch.setText("英译汉");
                HandleBlackboard.setTranslateMode(TranslateMode.EnToCn);
                break;
            case EnToCn:
                mMode = TranslateMode.CnToEn;
                mSwitch.setText("汉译英");
                HandleBlackboard.setTranslateMode(TranslateMode.CnToEn);
                break;
            default:
                break;
        }

        if (TranslateMode.CnToEn == HandleBlackboard.getTranslateMode()) {
            midCaseText.setText("\"翻译很高兴认识你\"");
        } else {
            midCaseText.setText("nice to meet you");
        }

        if (TranslateMode.CnToEn == HandleBlackboard.getTranslateMode()) {
            bottomCaseText.setText("\"翻译早上好\"");
        } else {
            bottomCaseText.setText("Good morning");
        }
    }
}
