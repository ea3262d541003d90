/*
 * Connects the WebView's JavaScript to native screens. WebActivity registers one instance as a
 * JavaScript interface, and each @JavascriptInterface method does one of three things: it opens a
 * routed screen, calls the platform module, or posts a task to the UI thread. The static helpers
 * take the bridge as an argument and work on the shared dialog field and on the owning activity.
 * WebActivity also calls several of these methods by name through reflection, so method names and
 * parameter lists are a contract with that class as well as with page scripts.
 */
package com.iflytek.kmusic.sdk.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.dialog.ShareDialog2;
import com.iflytek.kmusic.sdk.entity.Works;
import com.iflytek.kmusic.sdk.module.ModuleManager;
import com.iflytek.kmusic.sdk.module.PropertiesConfig;
import com.iflytek.kmusic.sdk.module.PlayList;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.module.Router;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.DialogUtils2;
import com.iflytek.utils.ToastUtils;
import com.iflytek.utils.function.Action;

/**
 * web JS 交互类
 */
class JsBridge {

    /**
     * The one dialog this bridge tracks. Each new alert or wait dialog overwrites the reference,
     * so only the latest one can be dismissed.
     */
    Dialog dialog;

final WebActivity activity;

JsBridge(WebActivity activity) {
                this.activity = activity;
            }

    /**
     * Handles the work-detail reply. The waiting dialog is dismissed first, whatever the outcome.
     * Only a non-null body, which must be a Works, replaces the play list and opens the player at
     * its uuid.
     */
    static void onWorkDetailResult(Dialog waitingDialog, IChangAPI.Response2 response) {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        if (response.body != null) {
            PlayList.INSTANCE.set((Works) response.body);
            SdkViewHelper.openWorksPlayer(((Works) response.body).uuid);
        }
    }

    /**
     * Dismisses only when a tracked dialog exists and is showing, so calls with no dialog do
     * nothing. The field still points at the dismissed dialog afterwards.
     */
    static void dismissDialogOnUi(JsBridge bridge) {
        if (bridge.dialog != null && bridge.dialog.isShowing()) {
            bridge.dialog.dismiss();
        }
    }

    /**
     * Reads alertType as follows: 1 shows an OK/Cancel confirm with no extra OK action. 2 shows
     * the same confirm with an OK action built from url. 3 shows a wait dialog using content as
     * its text. 0 dismisses the tracked dialog. Any other value does nothing.
     */
    static void showAlertOnUi(JsBridge bridge, int alertType, String content, String url) {
        if (1 == alertType) {
            bridge.dialog = DialogUtils2.showConfirm(content, R.string.ksdk_basic_txt_dialog_ok, null,
                    R.string.ksdk_basic_txt_dialog_cancel);
        } else if (2 == alertType) {
            Action confirmAction = WebShowErrorAction.create(bridge, url);
            bridge.dialog = DialogUtils2.showConfirm(content, R.string.ksdk_basic_txt_dialog_ok, confirmAction,
                    R.string.ksdk_basic_txt_dialog_cancel);
        } else if (3 == alertType) {
            bridge.showWaitDialog(content);
        } else if (alertType == 0) {
            bridge.dismissDialog();
        }
    }

    static void applyNavVisibility(JsBridge bridge, String shouldHide) {
        // String.valueOf turns null into "null", which parseBoolean reads as false. Only a
        // case-insensitive "true" hides the title bar content; anything else shows it.
        if (Boolean.parseBoolean(String.valueOf(shouldHide))) {
            bridge.activity.getTitleBar().hideContent();
        } else {
            bridge.activity.getTitleBar().showContent();
        }
    }

    /**
     * The bundle stays on the activity until WebActivity clears it on a share result event.
     * platform is unboxed by putInt, so it must not be null.
     */
    static void shareToPlatform(JsBridge bridge, String title, String content, String link, String image,
                                Integer platform) {
        bridge.activity.shareBundle = new Bundle();
        bridge.activity.shareBundle.putString("title", title);
        bridge.activity.shareBundle.putString("content", content);
        bridge.activity.shareBundle.putString("link", link);
        bridge.activity.shareBundle.putString("image", image);
        bridge.activity.shareBundle.putInt("platform", platform);
        ModuleManager.INSTANCE.getPlatformFunction().onShare(bridge.activity.shareBundle);
    }

    static void loadInPage(JsBridge bridge, String url) {
        bridge.activity.loadUrl(url);
    }

    /**
     * Overwrites the tracked reference without dismissing the old dialog.
     */
    static void showWaitDialogOnUi(JsBridge bridge, String title) {
        bridge.dialog = DialogUtils2.showMessage(title);
    }

    @Keep
    @JavascriptInterface
    public final void back2main(){
        close();
    }

    @Keep
    @JavascriptInterface
    public final void close() {
        activity.finish();
    }

    /**
     * JavaScript-interface calls arrive off the main thread, so the dialog work is posted to the
     * UI thread.
     */
    @Keep
    @JavascriptInterface
    public final void dismissDialog() {
        activity.runOnUiThread(WebReloadTask.create(this));
    }

    @Keep
    @JavascriptInterface
    public final void goToActivity(String activityFlag) {
        if (!AppUtils2.isEmpty(activityFlag)) {
            String hostRoot = PropertiesConfig.INSTANCE.getString("api.host");
            // For example, flag "spring" gives <api.host>/activity/common/spring.shtml, and
            // SdkViewHelper then adds the user id. An empty flag opens nothing.
            String url = hostRoot + "/activity/common/" + activityFlag + ".shtml";
            Router.build(WebActivity.class).param("url", SdkViewHelper.appendUserId(url)).start();
        }
    }

    @Keep
    @JavascriptInterface
    public final void goToArtistSongList(String artistName) {
        if (!AppUtils2.isEmpty(artistName)) {
            Router.build(SingerSongListActivity.class).param("name", artistName).start();
        }
    }

    @Keep
    @JavascriptInterface
    public final void goToMV(final String workId) {
        if (!AppUtils2.isEmpty(workId)) {
            // The waiting dialog is handed to the request callback so the reply can dismiss it. An
            // empty workId neither shows the dialog nor sends a request.
            Dialog waitingDialog = DialogUtils2.showWaitingDialog();
            API.GetWorkDetail request = new API.GetWorkDetail(workId);
            request.setCallback(WebDialogResultCallback.create(waitingDialog));
            request.execute();
        }
    }

    @Keep
    @JavascriptInterface
    public final void goToMVListBySong(String songId) {
        if (!AppUtils2.isEmpty(songId)) {
            Router.build(SongRankActivity.class).param("songId", songId).start();
        }
    }

    @Keep
    @JavascriptInterface
    public final void goToSongList(String uuid) {
        if (!AppUtils2.isEmpty(uuid)) {
            Router.build(ThemeSongListActivity.class).param("themeId", uuid).start();
        }
    }

    @Keep
    @JavascriptInterface
    public final void goToTaskList() {
        Router.build(TaskListActivity.class).start();
    }

    @Keep
    @JavascriptInterface
    public final void goToUserPage(int userId) {
        // Zero and negative ids open nothing.
        if (userId > 0) {
            Router.build(PersonCenterActivity.class).param("uid", userId).start();
        }
    }

    @Keep
    @JavascriptInterface
    public final boolean isNetworkConnected() {
        return AppUtils2.isNetworkAvailable(AppUtils2.getApplication());
    }

    @Keep
    @JavascriptInterface
    public final void onGetShouldHideClientNavResult(final String shouldHide) {
        // Title-bar changes must happen on the UI thread, so the raw string is passed to a task
        // posted there.
        activity.runOnUiThread(WebShowTextTask.create(this, shouldHide));
    }

    @Keep
    @JavascriptInterface
    public final void shareActivity(String title, String content, String twoDCode, String shareUrl) {
        // 参数解码
        final String decodedTitle = AppUtils2.urlDecode(title);
        final String decodedContent = AppUtils2.urlDecode(content);
        final String decodedTwoDCode = AppUtils2.urlDecode(twoDCode);
        final String decodedShareUrl = AppUtils2.urlDecode(shareUrl);

        // The listener receives the decoded values in the order title, share URL, content,
        // twoDCode, which is not this method's parameter order.
        new ShareDialog2()
            .setResultListener(WebShareConsumer.create(this, decodedTitle, decodedShareUrl, decodedContent, decodedTwoDCode))
            .show();
    }

    @Keep
    @JavascriptInterface
    public final void showAlert(@Deprecated String title, String content, int alertType, String url) {
        activity.runOnUiThread(WebOpenPageTask.create(this, alertType, content, url));
    }

    @Keep
    @JavascriptInterface
    public final void showWaitDialog(String title) {
        // dismissDialog posts its task first, so that task runs before the one that shows the new
        // message dialog.
        dismissDialog();
        activity.runOnUiThread(WebShowMessageTask.create(this, title));
    }

    @Keep
    @JavascriptInterface
    public final void toLogin(boolean interrupt) {
        ModuleManager.INSTANCE.getPlatformFunction().onLogin();
    }

    @Keep
    @JavascriptInterface
    public final void toSing() {
        // WebActivity's reflective "toSing" calls name this no-argument overload.
        toSing(0);
    }

    @Keep
    @JavascriptInterface
    public final void toSing(int singType) {
        Router.build(SelectSongActivity.class).start();
    }

    @Keep
    @JavascriptInterface
    public final void toast(String msg) {
        // 简单的Toast
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showText(msg);
        }
    }

}
