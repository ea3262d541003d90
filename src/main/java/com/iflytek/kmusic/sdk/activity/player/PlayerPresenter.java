/*
 * Drives a music works player screen: it loads a works entry from the shared PlayList, binds the
 * shared MusicPlayer's playback events and a repeating progress task to the WorksPlayerView, and
 * fills the view with lyrics, collection state, follow relation, flower rank and comments.
 * refreshWorksState is the single reset point, run whenever the current works changes. It cancels
 * what the previous works started and sends new requests, each tracked in pendingRequests. User
 * actions (collect, follow, comment, share, flowers, play mode, previous/next) check the login
 * state first and report their results back to the view. release must be called when the screen
 * goes away, to detach the listener, stop the timer and cancel open work.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.utils.FileUtils2;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.activity.FeedbackActivity;
import com.iflytek.kmusic.sdk.activity.FlowerEventRankActivity;
import com.iflytek.kmusic.sdk.activity.PersonCenterActivity;
import com.iflytek.kmusic.sdk.activity.recorder.MusicRecordPrepareActivity;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.dialog.CommentDialog;
import com.iflytek.kmusic.sdk.dialog.SendFlowerDialog;
import com.iflytek.kmusic.sdk.dialog.ShareDialog2;
import com.iflytek.kmusic.sdk.entity.Comment;
import com.iflytek.kmusic.sdk.entity.User;
import com.iflytek.kmusic.sdk.entity.Works;
import com.iflytek.kmusic.sdk.module.ModuleManager;
import com.iflytek.kmusic.sdk.module.MusicPlayer;
import com.iflytek.kmusic.sdk.module.PlayList;
import com.iflytek.kmusic.sdk.module.PlayList.PlayMode;
import com.iflytek.kmusic.sdk.module.UserSession;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.module.Router;
import com.iflytek.module.TaskScheduler;
import com.iflytek.module.download.FileDownloader;
import com.iflytek.module.net.ApiTask;
import com.iflytek.player.lyrics.LyricsInfo;
import com.iflytek.player.lyrics.LyricsParser;
import com.iflytek.player.lyrics.LyricsFileCipher;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.DialogUtils2;
import com.iflytek.utils.ToastUtils;
import com.iflytek.utils.function.Consumer;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 播放处理
 */

public final class PlayerPresenter {
    /**
     * Order used by cyclePlayMode; each call moves to the next entry and wraps from RANDOM back to
     * CYCLE_ALL.
     */
    private static final PlayMode[] PLAY_MODES = new PlayMode[] {
            PlayMode.CYCLE_ALL, PlayMode.CYCLE_SINGLE, PlayMode.RANDOM
    };

    /**
     * The view is held for the presenter's lifetime; callbacks write to it until release cancels
     * them.
     */
    PlayerPresenter(WorksPlayerView view) {
        this.view = view;
    }

    // 解码歌词文件并解析，随后删除两个临时文件
    private static LyricsInfo decodeLyrics(File encoded, File decoded) {
        // Decrypts the downloaded file into the target file and parses that target. Both files are
        // then deleted, so the shared tmp.exml paths hold nothing between loads.
        LyricsFileCipher.decryptFile(encoded, decoded);
        LyricsInfo lyrics = new LyricsParser(decoded).parse();
        FileUtils2.deleteRecursively(decoded);
        FileUtils2.deleteRecursively(encoded);
        return lyrics;
    }

    /**
     * Position is passed unchanged to the shared player, in whatever unit MusicPlayer.seek
     * expects.
     */
    static void seekTo(int progress) {
        MusicPlayer.INSTANCE.seek(progress);
    }

    /**
     * Current works, replaced by loadWorks, playNext and playPrevious. Most actions do nothing
     * while it is null.
     */
    Works works;
    WorksPlayerView view;
    /**
     * Id of the repeating progress task, kept so loadWorks and release can stop it before it is
     * replaced or the screen closes.
     */
    private String progressTaskId;
    /**
     * On prepare, loading is cleared and playback starts at once. On completion, CYCLE_SINGLE
     * replays the same works; any other mode moves on via playNext, and PlayList decides which
     * entry that is.
     */
    private final Consumer<MusicPlayer.PlaybackState> playbackListener = state -> {
        switch (state) {
            case ON_PREPARE:
                view.setLoading(false);
                MusicPlayer.INSTANCE.start();
                break;
            case ON_START:
                view.setPlaying(true);
                break;
            case ON_PAUSE:
                view.setPlaying(false);
                break;
            case ON_COMPLETE:
                if (PlayList.INSTANCE.getMode() == PlayMode.CYCLE_SINGLE) {
                    startPlayback();
                } else {
                    playNext();
                }
                break;
        }
    };
    /**
     * Lyrics download for the current works, cancelled on refresh and release so a late download
     * does not reach a newer works.
     */
    private FileDownloader lyricsTask;

    /**
     * Requests whose callbacks touch the view. Entries are removed only by cancelPendingRequests,
     * which cancels and clears all of them at once.
     */
    private final Set<ApiTask> pendingRequests = new HashSet<>();

    private void trackRequest(ApiTask task) {
        pendingRequests.add(task);
    }

    static boolean isMusicPlaying() {
        return MusicPlayer.INSTANCE.isPlaying();
    }

    /**
     * Never true for a logged-out user. Otherwise compares the comment author's uid with the
     * session user id.
     */
    public static boolean isOwnComment(@NonNull Comment comment) {
        return UserSession.INSTANCE.isLogin() && comment.fromUid == UserSession.INSTANCE.getUserId();
    }

    static void pausePlayback() {
        MusicPlayer.INSTANCE.pause();
    }

    /**
     * Logged-out users get the platform login flow instead of a request. The delete request is not
     * added to pendingRequests, so refresh and release do not cancel it.
     */
    public static void deleteComment(@NonNull Comment comment) {
        if (!UserSession.INSTANCE.isLogin()) {
            ModuleManager.INSTANCE.getPlatformFunction().onLogin();
        } else {
            new API.DeleteComment(comment.uuid)
                    .setCallback((response, statusCode, exception) -> {
                        if (response.isOk()) {
                            ToastUtils.showSuccess();
                        } else {
                            SdkViewHelper.showNetworkError();
                        }
                    })
                    .execute();
        }
    }

    /**
     * Cancels every request first, so answers meant for the previous works cannot overwrite the
     * view. Each section then resets its part of the view to a default before asking for new data.
     */
    private void refreshWorksState() {

        // 取消所有请求
        cancelPendingRequests();

        if (lyricsTask != null) {
            lyricsTask.cancel();
        }

        view.updateProgress(0, 0);

        // 作品信息
        if (works != null) {
            view.showWorks(works);
            // Every refresh with a works reports one play, including refreshes from playNext and
            // playPrevious.
            new API.ReportWorksPlay(works.uuid).execute();
            SdkViewHelper.fetchWorkDetail(works);
        }

        // 歌词加载
        view.setLyrics((LyricsInfo) null);
        if (works != null) {
            // The download lands in tmp.exml.encode, and decodeLyrics later decrypts it into
            // tmp.exml.
            File rawLyrics = new File(AppUtils2.getApplication().getFilesDir(), "tmp.exml");
            lyricsTask = new FileDownloader()
                    .setUrl(works.irc)
                    .setFile(new File(rawLyrics.getAbsolutePath() + ".encode"))
                    .setCompleteCallback(LyricsSaveCallback.create(this, rawLyrics))
                    .start();
        }

        // 收藏状态
        view.setCollected(false);
        if (works != null && UserSession.INSTANCE.isLogin()) {
            view.setCollectLoading(true);
            trackRequest(new API.CheckCollectionState(works.uuid)
                    .setCallback((response, statusCode, exception) -> {
                        view.setCollectLoading(false);
                        if (response.body != null
                                && response.body.resultMap != null) {
                            // Reads the works field when the answer arrives. The result map is
                            // keyed by works uuid, and a missing key leaves the state as not
                            // collected.
                            String uuid = works.uuid;
                            view.setCollected(response.body.resultMap.containsKey(uuid)
                                    && response.body.resultMap.get(uuid).booleanValue());
                        }
                    }).execute());
        }

        // 关注状态
        view.setFollowRelation(User.Relation.NONE);
        if (works != null && UserSession.INSTANCE.isLogin()) {
            // For the user's own works, a null relation is passed instead of NONE, and no relation
            // request is sent.
            if (UserSession.INSTANCE.getUser().uid == works.uid) {
                view.setFollowRelation((User.Relation) null);
            } else {
                view.setFollowLoading(true);
                trackRequest(new API.CheckRelation()
                        .setTargets(works.uid)
                        .setCallback((response, statusCode, exception) -> {
                            view.setFollowLoading(false);
                            if (response.body != null) {
                                User.Relation relation = null;
                                List results = (List) response.body;
                                // Takes the first result whose oid matches the works author. If
                                // none matches, the relation stays null.
                                for (int index = 0; index < results.size(); index++) {
                                    API.CheckRelation.CheckRelationResult result = (API.CheckRelation.CheckRelationResult) results.get(index);
                                    if (result.oid == works.uid) {
                                        relation = result.friendStatus;
                                        break;
                                    }
                                }
                                view.setFollowRelation(relation);
                            }
                        }).execute());
            }
        }

        // 鲜花榜
        view.showFlowers(false, null);
        trackRequest(new API.GetFlowerRankByUser(works.uuid, 1)
                .setCallback((response, statusCode, exception) -> view.showFlowers(true,
                        response.body == null ? null : response.body.list))
                .execute());

        // 热门评论
        view.showHotComments(false, null);
        trackRequest(new API.GetHotCommentList(works.uuid)
                .setCallback((response, statusCode, exception) -> view.showHotComments(true, (List) response.body))
                .execute());

        // 评论列表
        view.showComments(false, -1, null);
        // A null cursor asks for the first page of comments.
        loadComments(null);
        // Loading stays set until the player reports ON_PREPARE, or until loadWorks finds the same
        // URL already prepared.
        view.setLoading(true);
    }

    private void cancelPendingRequests() {
        for (ApiTask task : pendingRequests) {
            task.cancel();
        }
        pendingRequests.clear();
    }

    /**
     * A null comment means a top-level comment on the works. The dialog's text is passed to the
     * two-argument replyTo.
     */
    public final void replyTo(@Nullable Comment comment) {
        if (works != null) {
            if (!UserSession.INSTANCE.isLogin()) {
                ModuleManager.INSTANCE.getPlatformFunction().onLogin();
            } else {
                new CommentDialog()
                        .setResultListener((Consumer<String>) content -> replyTo(comment, content))
                        .show();
            }
        }
    }

    // 发布评论或回复
    final void replyTo(@Nullable Comment comment, String content) {
        // When replying, the target comment's uuid and author uid are attached. A waiting dialog
        // stays up until the result handler dismisses it.
        API.PublishComment publish = new API.PublishComment(content, works.uuid);
        if (comment != null) {
            publish.setReplayTo(comment.uuid, comment.fromUid);
        }
        Dialog dialog = DialogUtils2.showWaitingDialog();
        publish.setCallback(CommentDeleteCallback.create(this, dialog, comment, content)).execute();
        trackRequest(publish);
    }

    // 歌词下载完成：解码并解析后显示
    final void saveLyricsAndParse(File rawLyrics, Boolean success, File downloaded) {
        if (success) {
            // Decoding and parsing run off the callback via TaskScheduler.once,
            // and the parsed result is handed to view.setLyrics; nothing is shown
            // when the download reports failure, so the view keeps the null lyrics
            // that refreshWorksState set.
            TaskScheduler.INSTANCE.once(() -> decodeLyrics(downloaded, rawLyrics),
                    lyrics -> view.setLyrics(lyrics));
        }
    }

    /**
     * The collected flag changes only on success. On failure, the view just leaves its loading
     * state and keeps its earlier value.
     */
    final void handleToggleResult(boolean collected, IChangAPI.Response2 response) {
        view.setCollectLoading(false);
        if (response.isOk()) {
            view.setCollected(collected);
        }
    }

    // 评论发表结果
    final void handleDeleteResult(Dialog dialog, @Nullable Comment comment, String content, IChangAPI.Response2 response) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (response.isOk()) {
            ToastUtils.showSuccess(R.string.ksdk_hint_comment_success);
            Comment posted = comment == null
                    ? Comment.of(works, content)
                    : Comment.of(comment, content);
            view.showComments(true, 0, Collections.singletonList(posted));
        } else {
            SdkViewHelper.showNetworkError();
        }
    }

    final void loadWorks(String targetWorksId) {

        // 作品加载
        works = PlayList.INSTANCE.query(targetWorksId);
        if (works != null) {

            // 注册事件回调
            MusicPlayer.INSTANCE.addEventCallback(playbackListener);

            // 恢复播放状态
            view.setPlayMode(PlayList.INSTANCE.getMode());
            view.setPlaying(MusicPlayer.INSTANCE.isPlaying());

            // 开始计时
            TaskScheduler.INSTANCE.stopTask(progressTaskId);
            // Repeating task with period 30 that copies the player's progress and duration into
            // the view.
            progressTaskId = TaskScheduler.INSTANCE.forever(30L, (Consumer<Integer>) count ->
                    view.updateProgress(MusicPlayer.INSTANCE.getProgress(), MusicPlayer.INSTANCE.getDuration()));

            // 更新状态
            refreshWorksState();

            // 开始播放
            if (works.mp3.equals(MusicPlayer.INSTANCE.getCurrentUrl()) && MusicPlayer.INSTANCE.isPrepared()) {
                view.setLoading(false);
            } else {
                MusicPlayer.INSTANCE.prepareBy(works.mp3);
            }
        } else {
            ToastUtils.showWarning("Can't find works in player list!");
            view.close();
        }
    }

    /**
     * true sends an add-collection request, false a remove request. The result goes through
     * handleToggleResult.
     */
    final void setCollected(boolean collected) {
        if (works != null) {
            if (!UserSession.INSTANCE.isLogin()) {
                ModuleManager.INSTANCE.getPlatformFunction().onLogin();
            } else {
                view.setCollectLoading(true);
                IChangAPI<String> api = collected
                        ? new API.AddCollection(works.uuid)
                        : new API.RemoveCollection(works.uuid);
                api.setCallback(ToggleResponseCallback.create(this, collected)).execute();
                trackRequest(api);
            }
        }
    }

    /**
     * Prepares the current mp3 only if the player is not prepared, then calls start in both cases.
     */
    final void startPlayback() {
        if (!MusicPlayer.INSTANCE.isPrepared() && works != null) {
            MusicPlayer.INSTANCE.prepareBy(works.mp3);
        }
        MusicPlayer.INSTANCE.start();
    }

    /**
     * cursor selects the page; null is the first page. Results are passed with index -1 and a null
     * list when the body is missing.
     */
    final void loadComments(String cursor) {
        trackRequest(new API.GetCommentList(works.uuid, cursor)
                .setCallback((response, statusCode, exception) -> view.showComments(true, -1,
                        response.body == null ? null : response.body.list))
                .execute());
    }

    final void followUser(boolean follow) {
        if (works != null) {
            if (!UserSession.INSTANCE.isLogin()) {
                ModuleManager.INSTANCE.getPlatformFunction().onLogin();
            } else {
                view.setFollowLoading(true);
                SdkViewHelper.toggleFollow(works.uid, follow, (Consumer<User.Relation>) relation -> {
                    view.setFollowLoading(false);
                    view.setFollowRelation(relation);
                });
            }
        }
    }

    /**
     * Filled by showMoreMenu when a share channel is picked, and read once by reportShareResult.
     */
    @Nullable Bundle shareData = null;
    /**
     * Reports only when a share was started and it succeeded. The title stored for the share is
     * sent as the message id, and the platform defaults to 0. shareData is cleared in every case,
     * so one share is reported at most once.
     */
    final void reportShareResult(boolean succeed) {
        if (shareData != null && succeed) {
            String worksId = shareData.getString("worksId");
            int channel = shareData.getInt("platform", 0);
            String msgId = shareData.getString("title");
            new API.ReportShare(worksId)
                    .setInfo(msgId, "weixin", channel)
                    .execute();
        }
        shareData = null;
    }

    final void playPrevious() {
        if (works != null) {
            // When the neighbor is the same works, for example in a one-entry list, the view is
            // not refreshed but its mp3 is prepared again, which restarts it.
            Works neighbor = PlayList.INSTANCE.queryPrevious(works.uuid);
            if (neighbor != null) {
                if (!neighbor.uuid.equals(works.uuid)) {
                    works = neighbor;
                    refreshWorksState();
                }
                MusicPlayer.INSTANCE.prepareBy(neighbor.mp3);
            }
        }
    }

    final void playNext() {
        if (works != null) {
            // Same rule as playPrevious: a new works refreshes the view, and the neighbor's mp3 is
            // always re-prepared.
            Works neighbor = PlayList.INSTANCE.queryNext(works.uuid);
            if (neighbor != null) {
                if (!neighbor.uuid.equals(works.uuid)) {
                    works = neighbor;
                    refreshWorksState();
                }
                MusicPlayer.INSTANCE.prepareBy(neighbor.mp3);
            }
        }
    }

    /**
     * Feedback is offered only when the works author differs from the session user id. Delete is
     * offered only when they match.
     */
    final void showMoreMenu() {
        if (works != null) {
            new ShareDialog2()
                    .setResultListener((Consumer<Integer>) shareChannel -> {
                        // Keys stored here are read back by reportShareResult: worksId, platform
                        // and title.
                        shareData = new Bundle();
                        shareData.putString("title", works.name);
                        shareData.putString("content", AppUtils2.getApplication().getString(R.string.ksdk_txt_share_desc0, works.name));
                        shareData.putString("link", SdkViewHelper.buildAppreciateUrl(works.uuid));
                        shareData.putString("image", works.getPoster());
                        shareData.putString("worksId", works.uuid);
                        shareData.putInt("platform", shareChannel);
                        ModuleManager.INSTANCE.getPlatformFunction().onShare(shareData);
                    })
                    .setFeedbackListener(works.uid == UserSession.INSTANCE.getUserId() ? null :
                            Router.build(FeedbackActivity.class)
                                    .with("resourceId", works.uuid)
                                    .with("type", "mv")::navigate)
                    .setDeleteListener(works.uid == UserSession.INSTANCE.getUserId() ? () -> {
                        Dialog dialog = DialogUtils2.showWaitingDialog();
                        new API.DeleteWorks(works.uuid)
                                .setCallback((response, statusCode, exception) -> {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    if (response.isOk()) {
                                        ToastUtils.showSuccess();
                                    } else {
                                        SdkViewHelper.showNetworkError();
                                    }
                                }).execute();
                    } : null)
                    .show();
        }
    }

    final void showSendFlowerDialog() {
        if (works != null) {
            if (!UserSession.INSTANCE.isLogin()) {
                ModuleManager.INSTANCE.getPlatformFunction().onLogin();
            } else {

                // 刷新鲜花榜
                Runnable refresh = new Runnable() {
                    @Override
                    public final void run() {
                        new API.GetFlowerRankByUser(works.uuid, 1)
                                .setCallback(RefreshResponseCallback.create(PlayerPresenter.this)).execute();
                    }
                };

                new SendFlowerDialog()
                        .setCountListener((Consumer<Integer>) count -> {
                            Dialog dialog = DialogUtils2.showWaitingDialog();
                            trackRequest(new API.SendFlower(works.uuid, works.uid, count)
                                    .setCallback((response, statusCode, exception) -> {
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        if (response.isOk()) {
                                            // The user's new flower count comes from the flowerNum
                                            // entry of the response map. It falls back to 0 if the
                                            // body or entry is missing, and the session is then
                                            // notified of the change.
                                            int flowerNum = response.body != null
                                                    ? AppUtils2.toInt(((Map) response.body).get("flowerNum"), 0)
                                                    : 0;
                                            UserSession.INSTANCE.getUser().flower = flowerNum;
                                            UserSession.INSTANCE.notifyChanged();
                                            SdkViewHelper.showFlowerAnimation();
                                            refresh.run();
                                        } else {
                                            // On failure, the server's message is shown as is.
                                            ToastUtils.showText(response.message);
                                        }
                                    }).execute());
                        }).show();
            }
        }
    }

    // 鲜花榜刷新结果
    final void handleRefreshResult(IChangAPI.Response2 response) {
        // A null body leaves the current flower list on screen.
        if (response.body != null) {
            // Passed true as the first argument, like the initial load does after the request
            // returns.
            view.showFlowers(true, ((API.GetFlowerRankByUser.FlowerRankResult) response.body).list);
        }
    }

    /**
     * Requires a current works and a logged-in user whose id equals the works author's uid.
     */
    public final boolean isOwnWorks() {
        return works != null && UserSession.INSTANCE.isLogin() && works.uid == UserSession.INSTANCE.getUserId();
    }

    /**
     * Example: the mode is CYCLE_SINGLE at index 1, so (1 + 1) % 3 = 2 gives RANDOM. From RANDOM,
     * (2 + 1) % 3 = 0 gives CYCLE_ALL. A mode not in the array keeps index 0 and moves to
     * CYCLE_SINGLE.
     */
    final void cyclePlayMode() {
        PlayMode current = PlayList.INSTANCE.getMode();
        int currentIndex = 0;
        for (int index = 0; index < PLAY_MODES.length; index ++) {
            if (PLAY_MODES[index] == current) {
                currentIndex = index;
                break;
            }
        }
        PlayMode next = PLAY_MODES[(currentIndex + 1) % PLAY_MODES.length];
        PlayList.INSTANCE.setMode(next);
        view.setPlayMode(next);
    }

    /**
     * The listener is removed first, so player events stop reaching the view. This does not pause
     * or stop the shared player.
     */
    final void release() {
        MusicPlayer.INSTANCE.removeEventCallback(playbackListener);
        if (lyricsTask != null) {
            lyricsTask.cancel();
        }
        TaskScheduler.INSTANCE.stopTask(progressTaskId);
        cancelPendingRequests();
    }

    /**
     * Passes the works' song id to the recorder screen.
     */
    final void openRecorder() {
        if (works != null) {
            Router.build(MusicRecordPrepareActivity.class)
                    .with("songId", works.sid)
                    .navigate();
        }
    }

    /**
     * Opens the works author's profile by uid.
     */
    final void openPersonCenter() {
        if (works != null) {
            Router.build(PersonCenterActivity.class)
                    .with("uid", works.uid)
                    .navigate();
        }
    }

    /**
     * Passes the works id and its flower count to the rank screen.
     */
    final void openFlowerRank() {
        if (works != null) {
            Router.build(FlowerEventRankActivity.class)
                    .with("worksId", works.uuid)
                    .with("flower", works.flowerCount)
                    .navigate();
        }
    }
}
