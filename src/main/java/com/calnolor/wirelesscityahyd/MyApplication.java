package com.calnolor.wirelesscityahyd;

import com.selririx.sdk.DuowanH5App;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.braravel.scancodepay.QrDisplayConfig;
import com.braravel.scancodepay.ScanCodePayManager;
import com.braravel.scancodepay.b.StringPairCallback;
import com.calnolor.wirelesscityahyd.activity.cityLocation.LocationClient;
import com.calnolor.wirelesscityahyd.api.HttpHelper;
import com.calnolor.wirelesscityahyd.activity.cityLocation.LocationHelper;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.LogUtil;
import com.calnolor.wirelesscityahyd.util.MyLifecycleHandler;
import com.calnolor.wirelesscityahyd.util.TimeCount;

import com.taobao.weex.bridge.JSCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The manifest's application class: the app's context, the device's id and screen, and the state
 * that screens hand to one another (login, sharing, bills, the family accounts of living pay).
 */
public class MyApplication extends DuowanH5App {
    /**
     * Every value this class stores lives in this one preferences file.
     */
    private static final String PREFS = "HshConfigData";
    /**
     * Set in onCreate; getContext cannot be used before that.
     */
    private static MyApplication instance;

    public static Context appContext;
    /** The screen's size, "width*height" in pixels, sent with each request. */
    public static String resolution = "";
    /**
     * hasLogin and loggedIn are two separate flags; this class sets neither.
     */
    public static boolean hasLogin;
    public static boolean loggedIn;
    public static Object loginUser;
    public static boolean isMainReady;
    public static Object mainCache;
    public static boolean isReadMoreApp;
    public static boolean myAppListChanged;
    /** The app's one location client: the business map uses it as locationClient, the city pickers as locationHelper. */
    public static LocationClient locationClient;
    public static LocationHelper locationHelper;

    private String uuid;
    private TimeCount timeCount;
    private boolean tokenLoaded;
    private boolean authRequested;
    private boolean stateSaved;
    private boolean mainLaunched;
    /**
     * Music and auto login start on; the other flags start off.
     */
    private boolean musicEnabled = true;
    private boolean playOnline;
    private boolean playNeedsLogin;
    private boolean autoLogin = true;
    private boolean upgraded;
    private String userId;

    private String consumeTotal;
    private boolean billChanged;
    private boolean billCircleVisible;
    private boolean showBillRedDot;

    /**
     * null until setMyAppList stores a list.
     */
    private JSONArray myAppList;
    /** The Weex page's callback for the app's events; the page that registered last hears them. */
    private JSCallback jsCallback;

    /**
     * Share fields start as "" rather than null, so their getters give null only if a setter
     * passed it.
     */
    private String shareAppInfo = "";
    private String shareBusinessId = "";
    private String shareContent = "";
    private String shareSource = "";
    private String shareFrom = "";
    private String shareMedia = "";
    private String shareRebate = "";
    private String shareResult = "";
    private String shareToken = "";

    /**
     * null until setFamilyList stores a list.
     */
    private List<JSONObject> familyList;
    private String openFrom = "";
    private String familyEditFlag = "0";
    private boolean needRefreshFamily;
    private boolean familyAdded;
    private boolean addFamilyRequested;
    private boolean updateFragment;
    /** Flags that the living pay screens set for the next screen: name to value. */
    private final Map<String, Object> payFlags = new HashMap<String, Object>();

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        // Throws NullPointerException if called before onCreate has set instance.
        return instance.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // e.g. "1080*1920" for a 1080 by 1920 pixel screen.
        resolution = metrics.widthPixels + "*" + metrics.heightPixels;
        registerActivityLifecycleCallbacks(new MyLifecycleHandler());
        locationClient = new LocationClient(this);
        // One object under both names, so both users share one location state.
        locationHelper = locationClient;
        // Creates the shared HttpHelper before any screen sends a request.
        HttpHelper.getInstance(this);
    }

    /** Makes the device's id and screen size that each request carries ready before a request. */
    public void prepareRequest() {
        // Works the size out again if resolution was cleared since onCreate.
        if (TextUtils.isEmpty(resolution)) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            resolution = metrics.widthPixels + "*" + metrics.heightPixels;
        }
        // Called for its effect: makes and stores the id if none exists yet.
        getUuid();
    }

    public JSCallback getJsCallback() {
        return jsCallback;
    }

    /**
     * All three setters write the same field, so each replaces whatever callback was registered
     * before.
     */
    public void setLoginCallback(JSCallback callback) {
        jsCallback = callback;
    }

    public void setLifeCallback(JSCallback callback) {
        jsCallback = callback;
    }

    public void setTransportCallback(JSCallback callback) {
        jsCallback = callback;
    }

    /**
     * Starts the scan-to-pay module and has it check the app's key with its server; once that
     * passes, ScanCodePayManager.isVerified() is true and the next scan opens the scanner.
     */
    public void initScanCodePay() {
        // A config means the module was started before; it is stopped first so init never runs
        // over a live one.
        if (ScanCodePayManager.getInstance().getConfig() != null) {
            ScanCodePayManager.getInstance().stop();
        }
        // A fresh config each time, built from the app's resources.
        QrDisplayConfig config = new QrDisplayConfig(this);
        config.setCodeSize(300, 90, true);
        config.setLogo(200, BitmapFactory.decodeResource(getResources(), R.drawable.logo));
        // The check runs in the background; both outcomes only log, so callers ask isVerified
        // before scanning.
        ScanCodePayManager.getInstance().init(config, new StringPairCallback() {
            @Override
            public void onSucceed(String code, String message) {
                LogUtil.d("%s", "scan pay verified");
            }

            @Override
            public void onFail(String code, String message) {
                LogUtil.d("%s", "scan pay not verified: " + code + " " + message);
            }
        });
    }

    /** Checks the scan-to-pay module's key again, as initScanCodePay does. */
    public void verifyScanPay() {
        // Restarts the module, since initScanCodePay stops a running one first.
        initScanCodePay();
    }

    private SharedPreferences prefs() {
        // MODE_PRIVATE keeps the file readable by this app only.
        return getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The device's id for requests: made once, then kept in the preferences. */
    public String getUuid() {
        // The field caches the id, so the file is read at most once until setUuid clears it.
        if (TextUtils.isEmpty(uuid)) {
            uuid = prefs().getString("uuid", "");
            if (TextUtils.isEmpty(uuid)) {
                // 32 hex characters: a random UUID without its four dashes.
                uuid = UUID.randomUUID().toString().replace("-", "");
                // apply writes in the background; the field already holds the id, so this process
                // sees it at once.
                prefs().edit().putString("uuid", uuid).apply();
            }
        }
        return uuid;
    }

    /** Sets the id; null drops it, so the next getUuid makes a new one. */
    public void setUuid(String uuid) {
        this.uuid = uuid;
        if (uuid == null) {
            // Removing the key as well as the field makes getUuid create a new id rather than
            // reload the old one.
            prefs().edit().remove("uuid").apply();
        } else {
            prefs().edit().putString("uuid", uuid).apply();
        }
    }

    /** The device's Android id, or the app's own id when it has none. */
    public String getImei() {
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Falls back to the app's id, so the result is never empty.
        return TextUtils.isEmpty(id) ? getUuid() : id;
    }

    /** A value of the settings file (res/raw/config); "" when it is missing. */
    public String getConfigValue(String name) {
        try {
            // Any exception while reading the file gives "".
            return ConfigUtils.getInstance(this).getAttrValue(name);
        } catch (Exception e) {
            return "";
        }
    }

    /** The key the sign-on service gave this app, from the settings file. */
    public String getAppKey() {
        return getConfigValue("APP_KEY");
    }

    public String getPhoneNumber() {
        // The stored login name under "username"; "" when none is stored.
        return prefs().getString("username", "");
    }

    public String getSessionId() {
        // "" when no session has been stored.
        return prefs().getString("hSessionId", "");
    }

    public TimeCount getTimeCount() {
        return timeCount;
    }

    public void setTimeCount(TimeCount timeCount) {
        this.timeCount = timeCount;
    }

    public void setTokenLoaded(boolean tokenLoaded) {
        this.tokenLoaded = tokenLoaded;
    }

    /** True once the start has fetched the sign-on token, so login can ask for the access token. */
    public boolean isAuthReady() {
        // Reads the flag that setTokenLoaded sets.
        return tokenLoaded;
    }

    public void setAuthRequested(boolean authRequested) {
        this.authRequested = authRequested;
    }

    public void setStateSaved(boolean stateSaved) {
        this.stateSaved = stateSaved;
    }

    /** True after the main screen saved its state, when fragments must not be shown. */
    public boolean isFragmentShowSuppressed() {
        // Reads the flag setStateSaved sets; it stays true until setStateSaved(false).
        return stateSaved;
    }

    public void setMainLaunched(boolean mainLaunched) {
        this.mainLaunched = mainLaunched;
    }

    public void setMusicEnabled(boolean musicEnabled) {
        this.musicEnabled = musicEnabled;
    }

    public void setPlayOnline(boolean playOnline) {
        this.playOnline = playOnline;
    }

    public void setPlayNeedsLogin(boolean playNeedsLogin) {
        this.playNeedsLogin = playNeedsLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setUpgraded(boolean upgraded) {
        this.upgraded = upgraded;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getConsumeTotal() {
        return consumeTotal;
    }

    public void setConsumeTotal(String consumeTotal) {
        this.consumeTotal = consumeTotal;
    }

    public void setBillChanged(boolean billChanged) {
        this.billChanged = billChanged;
    }

    public void setBillCircleVisible(boolean billCircleVisible) {
        this.billCircleVisible = billCircleVisible;
    }

    public boolean shouldShowBillCircle() {
        // Reads the flag that setBillCircleVisible sets.
        return billCircleVisible;
    }

    public boolean isShowBillRedDot() {
        return showBillRedDot;
    }

    public void setShowBillRedDot(boolean showBillRedDot) {
        this.showBillRedDot = showBillRedDot;
    }

    public void setMyAppList(JSONArray myAppList) {
        this.myAppList = myAppList;
    }

    public JSONArray getAppList() {
        // getAppList and getMoreAppInfo both return the list setMyAppList stored.
        return myAppList;
    }

    /** The user's own app list as the "more apps" page saved it; null before it did. */
    public JSONArray getMoreAppInfo() {
        return myAppList;
    }

    public void setShareAppInfo(String shareAppInfo) {
        this.shareAppInfo = shareAppInfo;
    }

    public void setShareBusinessId(String shareBusinessId) {
        this.shareBusinessId = shareBusinessId;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareSource(String shareSource) {
        this.shareSource = shareSource;
    }

    /** What is shared, as the share source names it, e.g. "好友邀请". */
    public String getShareType() {
        // Returns what setShareSource stored; there is no separate type field.
        return shareSource;
    }

    public String getShareFrom() {
        return shareFrom;
    }

    public void setShareFrom(String shareFrom) {
        this.shareFrom = shareFrom;
    }

    public String getShareMedia() {
        return shareMedia;
    }

    public void setShareMedia(String shareMedia) {
        this.shareMedia = shareMedia;
    }

    public String getShareRebate() {
        return shareRebate;
    }

    public void setShareRebate(String shareRebate) {
        this.shareRebate = shareRebate;
    }

    public String getShareResult() {
        return shareResult;
    }

    public void setShareResult(String shareResult) {
        this.shareResult = shareResult;
    }

    public String getShareToken() {
        return shareToken;
    }

    public void setShareToken(String shareToken) {
        this.shareToken = shareToken;
    }

    public String getShareUserId() {
        // Never null: "" before setUserId has given an id.
        return userId == null ? "" : userId;
    }

    public String getShareMobile() {
        // The stored login name, as getPhoneNumber gives it.
        return getPhoneNumber();
    }

    public List<JSONObject> getFamilyList() {
        return familyList;
    }

    public void setFamilyList(List<JSONObject> familyList) {
        this.familyList = familyList;
    }

    public String getOpenFrom() {
        return openFrom;
    }

    public void setOpenFrom(String openFrom) {
        this.openFrom = openFrom;
    }

    /** "1" while a family account is being edited, else "0". */
    public String getFamilyEditFlag() {
        return familyEditFlag;
    }

    public void setFamilyEdited(boolean edited) {
        // true gives "1", false "0".
        familyEditFlag = edited ? "1" : "0";
    }

    public boolean isNeedRefreshFamily() {
        return needRefreshFamily;
    }

    public void setNeedRefreshFamily(boolean needRefreshFamily) {
        this.needRefreshFamily = needRefreshFamily;
    }

    public boolean isFamilyAdded() {
        return familyAdded;
    }

    public void setFamilyAdded(boolean familyAdded) {
        this.familyAdded = familyAdded;
    }

    /** Marks a family added by the add screen's own request. */
    public void setFamilyAddedOnRequest(boolean added) {
        // Writes the same flag as setFamilyAdded, so isFamilyAdded cannot tell the two apart.
        this.familyAdded = added;
    }

    public boolean isAddFamilyRequested() {
        return addFamilyRequested;
    }

    public void setAddFamilyRequested(boolean addFamilyRequested) {
        this.addFamilyRequested = addFamilyRequested;
    }

    public boolean isUpdateFragment() {
        return updateFragment;
    }

    public void setUpdateFragment(boolean updateFragment) {
        this.updateFragment = updateFragment;
    }

    public void setFamilyListChanged(boolean changed) {
        // These flags share one map keyed by name; a later call replaces the earlier value, and
        // this class only writes them.
        payFlags.put("familyListChanged", changed);
    }

    public void setFamilyRecordChanged(boolean changed) {
        payFlags.put("familyRecordChanged", changed);
    }

    public void setFamilyDataChanged(boolean changed) {
        payFlags.put("familyDataChanged", changed);
    }

    public void setFamilyDeleted(boolean deleted) {
        payFlags.put("familyDeleted", deleted);
    }

    public void setFeeEntry(String feeEntry) {
        payFlags.put("feeEntry", feeEntry);
    }

    public void setPageFlag(String flag) {
        payFlags.put("pageFlag", flag);
    }

    public void setPayFlag(String flag) {
        payFlags.put("payFlag", flag);
    }

    public void setQueryFlag(boolean flag) {
        payFlags.put("queryFlag", flag);
    }

    public void setRefreshFlag(String flag) {
        payFlags.put("refreshFlag", flag);
    }

    public void setRefreshFlag(boolean flag) {
        // Stored as "true" or "false" under the same key as the String overload, so the value is
        // text either way.
        payFlags.put("refreshFlag", String.valueOf(flag));
    }

    public void setDeleteFlag(String flag) {
        payFlags.put("deleteFlag", flag);
    }

    public void setAccountFlag(String flag) {
        payFlags.put("accountFlag", flag);
    }
}
