/*
 * Collects resource names as string constants, plus a few integer position IDs. The prefixes group
 * the names: PIC_, MIC_, NOTE_ and TRANSFER_ mostly name images, XML_ mostly names layouts, and
 * TAG_ names views inside those layouts, as the existing comments on the error page and browser
 * toolbar show. The integer IDs run from 101 to 110 but are not declared in order, with 104 and
 * 105 coming last, and 107 is not assigned here. Check the whole list before choosing a new ID so
 * it does not collide. Every member is a public static constant, and nothing is computed.
 */
package com.iflytek.common;

/**
 * 所有资源文件放在这里
 *
 */
public class ResourceConstant
{
    /**
     * Normal-state microphone image; the press variant follows, using the _nor/_press style of
     * state pairing found throughout this class.
     */
    public static final String PIC_MIC_NORMAL = "mic_normal";
    
    public static final String PIC_MIC_PRESS = "mic_press";

    /**
     * Ends with an underscore, unlike the complete names around it, so it reads as a prefix for a
     * suffixed name.
     */
    public static final String PIC_MIC_WAVE_BASE = "mic_wave_";

    /**
     * A prefix in the same style as the wave prefix above.
     */
    public static final String PIC_MIC_LOADING_BASE = "mic_loading_";
    
    /**
     * Shares the loading prefix but is a complete name in its own right.
     */
    public static final String PIC_MIC_LOADING_NULL = "mic_loading_null";
    
    /**
     * Fourteen names use the prefix mic_wav_ with unpadded numbers, so mic_wav_10 sorts before
     * mic_wav_2 as text. Only the numeric order runs 1 to 14.
     */
    public static final String MIC_WAVE_1 = "mic_wav_1";

    public static final String MIC_WAVE_2 = "mic_wav_2";

    public static final String MIC_WAVE_3 = "mic_wav_3";

    public static final String MIC_WAVE_4 = "mic_wav_4";

    public static final String MIC_WAVE_5 = "mic_wav_5";

    public static final String MIC_WAVE_6 = "mic_wav_6";

    public static final String MIC_WAVE_7 = "mic_wav_7";

    public static final String MIC_WAVE_8 = "mic_wav_8";

    public static final String MIC_WAVE_9 = "mic_wav_9";

    public static final String MIC_WAVE_10 = "mic_wav_10";

    public static final String MIC_WAVE_11 = "mic_wav_11";

    public static final String MIC_WAVE_12 = "mic_wav_12";

    public static final String MIC_WAVE_13 = "mic_wav_13";

    public static final String MIC_WAVE_14 = "mic_wav_14";

    /**
     * The .9 suffix follows Android's nine-patch file naming for stretchable images.
     */
    public static final String PIC_MIC_BTM_BG = "mainpage_btm_bg.9";

    /**
     * Another nine-patch name, used for the microphone bubble background.
     */
    public static final String PIC_MIC_BUBBLE_BG = "main_speech_mic_bubbles.9";

    public static final String PIC_MIC_CONTAINER_BG = "btn_mic_base.9";

    /**
     * Cancel button images in normal and pressed states.
     */
    public static final String PIC_MIC_CANCEL_NORMAL = "btn_cancel_nor";

    public static final String PIC_MIC_CANCEL_PRESS = "btn_cancel_press";

    /**
     * Left, middle and right pressed backgrounds for the browser navigation bar, all nine-patch.
     */
    public static final String PIC_BROWSER_PRESS_L = "browser_navi_press_l.9";

    public static final String PIC_BROWSER_PRESS_M = "browser_navi_press_m.9";

    public static final String PIC_BROWSER_PRESS_R = "browser_navi_press_r.9";

    /**
     * Browser progress image and its background track, both nine-patch.
     */
    public static final String PIC_BROWSER_PROGRESS = "browser_progress.9";

    public static final String PIC_BROWSER_PROGRESS_BG = "browser_progress_bg.9";

    /**
     * Left and right arrows each have a _dim counterpart below, and refresh does too. Home has no
     * dim name here.
     */
    public static final String PIC_BROWSER_ARROW_L = "ic_browser_arrow_l";

    public static final String PIC_BROWSER_ARROW_R = "ic_browser_arrow_r";

    public static final String PIC_BROWSER_ARROW_L_DIM = "ic_browser_arrow_l_dim";
    
    public static final String PIC_BROWSER_ARROW_R_DIM = "ic_browser_arrow_r_dim";

    public static final String PIC_BROWSER_ARROW_HOME = "ic_browser_arrow_home";

    public static final String PIC_BROWSER_REFRESH = "ic_browser_refresh";
    
    public static final String PIC_BROWSER_REFRESH_DIM = "ic_browser_refresh_dim";

    /**
     * Mini mic and text images for notes, each in _nor and _sel states.
     */
    public static final String NOTE_MINI_MIC_NOR = "note_mini_mic_nor";

    public static final String NOTE_MINI_MIC_SEL = "note_mini_mic_sel";

    public static final String NOTE_MINI_TXT_NOR = "note_mini_txt_nor";

    public static final String NOTE_MINI_TXT_SEL = "note_mini_txt_sel";

    /**
     * Nine-patch background for the note microphone tip.
     */
    public static final String NOTE_MIC_TIP_BG = "note_mic_tip_bg.9";

    /**
     * Images for the transfer screens: write and main mics, keyboard, and left-side delete and
     * compose.
     */
    public static final String TRANSFER_WRITE_MIC = "transfer_write_mic";

    public static final String TRANSFER_MAIN_MIC = "transfer_main_mic";

    public static final String TRANSFER_WRITE_KEYBOARD = "transfer_write_keyboard";

    public static final String TRANSFER_WRITE_LEFT_DELETE = "transfer_write_left_delete";

    public static final String TRANSFER_WRITE_LEFT_COMP = "transfer_write_left_comp";

    /**
     * Despite the TRANSFER_ field prefix, the value uses the note_ naming. The value, not the
     * field name, identifies the resource.
     */
    public static final String TRANSFER_MAIN_PRESS_MIC = "note_mic_sel";

    public static final String TRANSFER_WRITE_MIC_ARROW = "ico_jiantou";

    /**
     * Up and down arrow buttons, each with a normal and a pressed name.
     */
    public static final String XML_BTN_ARROW_UP_NOR = "btn_arrow_up_nor";

    public static final String XML_BTN_ARROW_UP_PRESS = "btn_arrow_up_press";

    public static final String XML_BTN_ARROW_DOWN_NOR = "btn_arrow_down_nor";

    public static final String XML_BTN_ARROW_DOWN_PRESS = "btn_arrow_down_press";
    
    /**
     * Error page layout; the refresh button on it is named by the TAG_ constant that follows.
     */
    public static final String XML_ERROR_PAGE= "error";
    /** 错误页面上刷新按钮 */
    public static final String TAG_EEROR_REFRESH="error_refresh";

    /**
     * Image progress bar layout; the two TAG_ names after it identify its background and progress
     * views.
     */
    public static final String XML_IMAGE_PROGRESSBAR = "viafly_image_progressbar";

    public static final String TAG_PROGRESSBAR_BG = "base_progressbar_background";

    public static final String TAG_PROGRESS = "base_progressbar";
    
    /**
     * Backgrounds for the raw-text and translated-text layouts, declared as a pair.
     */
    public static final String XML_RAW_LAYOUT_BG = "raw_text_layout_bg";
    
    public static final String XML_TRANSLATE_LAYOUT_BG = "translate_layout_bg";
    

    //browser
    /** 浏览器工具条 */
    public static final String XML_BROWSER_TOOLS="browser_tools";
    /** 后退按钮容器 */
    public static final String TAG_BROWSER_TOOL_BACK_CONTAINER="browser_tool_back_container";
    /** 后退按钮*/
    public static final String TAG_BROWSER_TOOL_BACK="browser_tool_back";    
    /** 刷新按钮容器 */
    public static final String TAG_BROWSER_TOOL_REFRESH_CONTAINER="browser_tool_refresh_container";
    /**刷新按钮 */
    public static final String TAG_BROWSER_TOOL_REFRESH="browser_tool_refresh";
    /** 前进按钮容器 */
    public static final String TAG_BROWSER_TOOL_FORWARD_CONTAINER="browser_tool_forward_container";
    /** 前进按钮 */
    public static final String TAG_BROWSER_TOOL_FORWARD="browser_tool_forward";
    /** 主页按钮容器 */
    public static final String TAG_BROWSER_TOOL_HOME_CONTAINER="browser_tool_home_container";
    /** 主页按钮 */
    public static final String TAG_BROWSER_TOOL_HOME="browser_tool_home";
    
    // 语音界面
    
    public static final String XML_SPEECH_CASE_TOP_LAYOUT_BG="speech_case_top_bg";
    
    /**
     * Pairs with the top background just above; the two names differ only in top and bottom.
     */
    public static final String XML_SPEECH_CASE_BOTTOM_LAYOUT_BG="speech_case_bottom_bg";
    
    /**SpeechPanel父布局ID标识 */
    public static final String TAG_MIC_NEW_LAYOUT="speech_view_new_layout";
    
    /** 语音试图panel+bg */
    public static final String XML_MAIN_SPEECH_LAYOUT="viafly_main_speech_layout";
    
    /**语音界面 MainBtn */
    public static final String TAG_MIC_MAIN_BUTTON="main_button";
    /** MainBtn小麦 */
    public static final String TAG_MIC="main_button_mic";
    /** MainBtn动画 */
    public static final String TAG_MIC_WAITING="main_button_mic_waiting";
    /** 语音界面截取语音按钮 */
    public static final String TAG_MIC_CANCEL="speech_cancel";
    /**语音界面语音条容器*/
    public static final String TAG_MIC_VOICE_BAR = "speech_voice_bar";
    
    /** 右侧提示气泡 */    
    public static final String XML_MAIN_SPEECH_TIPS_LAYOUT="viafly_main_speech_tips_layout";
    /** 提示气泡容器 */
    public static final String TAG_MIC_BUBBLE_CONTAINER="mic_bubble_container";
    /** 右侧小气泡text内容 */
    public static final String TAG_MIC_TIPS="main_speech_tips_content";
    
    /**标题右侧 位置ID*/
    public static final int MAIN_TITLE_RIGHT_ID=101;
    /**标题左侧 位置ID*/
    public static final int MAIN_TITLE_LEFT_ID=102;
    /**底部 语音按钮 位置ID*/
    public static final int MAIN_BOTTOM_MIC_ID=103;
    
    /**对话内容的标题 */
    public static final int WRITE_TITLE_ID=106;
    /**键盘语音布局 底部语音按钮 */
    public static final int WRITE_BOTTOMRL_ID=108;
    /**键盘语音布局中的语音 按钮  ID*/
    public static final int WRITE__MIC_ID=109;
    /**键盘语音布局中的语   箭头 ID*/
    public static final int WRITE__ARROW_ID=110;    
    /**键盘布局底部 语音容器 */
    public static final int WRITE_BOTTOM_MIC_ID=104;
    /**键盘布局 底部键盘按钮 */
    public static final int WRITE_BOTTOM_KEY_ID=105;
    
    
    /**
     * Add button in its normal state, following the same _nor naming as the other normal-state
     * images.
     */
    public static final String XML_BTN_ADD_NOR="btn_add_nor";

    /**上下翻页效果时的返回按钮 */
   public static final String XML_BTN_ARROW_BACK_NOR="but_back_nor";
    
}
