/*
 * Shows one online works: a PlayerPresenter made in onCreate loads the routed works and its
 * comments, and calls back through the WorksPlayerView methods to fill title, progress, lyrics,
 * buttons and lists. Clicks go to onClick, which branches by view id into presenter calls, and
 * comment taps open a menu whose items lead to reply or a confirmed delete. Comment pages are
 * fetched with lastCommentId as the cursor: startRefresh clears it, showComments moves it to the
 * last appended comment, and onPlayCompletion asks for the page after it. Buttons hold their state
 * in the selected flag, which click handlers read to request the opposite state.
 */
package com.iflytek.kmusic.sdk.activity.player;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.adapter.CommentAdapter;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.entity.Comment;
import com.iflytek.kmusic.sdk.entity.FlowerEvent;
import com.iflytek.kmusic.sdk.entity.User;
import com.iflytek.kmusic.sdk.entity.Works;
import com.iflytek.kmusic.sdk.module.PlayList;
import com.iflytek.module.Router;
import com.iflytek.player.lyrics.LyricsInfo;
import com.iflytek.player.lyrics.LyricsView;
import com.iflytek.ui.activity.AbsActionBarActivity;
import com.iflytek.ui.view.ActionBar;
import com.iflytek.utils.DialogUtils2;
import com.iflytek.utils.ToastUtils;

import java.util.List;

/**
 * 作品播放：播放列表中的作品，歌词随进度滚动，可切换上一首、下一首与播放模式，可收藏、关注、送花与评论
 */
@Router.Route(name = "worksPlay")
public final class WorksPlayActivity extends AbsActionBarActivity implements WorksPlayerView {

    @Router.Param(name = "worksId")
    String worksId;

    PlayerPresenter presenter;
    /**
     * Flipped by taps on the poster; the controller group starts shown.
     */
    boolean controlsVisible = true;
    private final CommentAdapter commentAdapter = new CommentAdapter();
    /**
     * Uuid of the last comment appended; null asks for the first page.
     */
    private String lastCommentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksdk_activity_works_play);
        // Made before any listener is bound, since the handlers below call into it.
        presenter = new PlayerPresenter(this);

        View.OnClickListener clicks = WorksPlayClickDelegateA.create(this);
        // These ten controls share one listener; onClick below branches on the same ids.
        for (int id : new int[]{R.id.btn_play, R.id.btn_previous, R.id.btn_next, R.id.btn_mode, R.id.btn_collect,
                R.id.btn_follow, R.id.btn_send_flower, R.id.btn_more, R.id.btn_user, R.id.group_flower}) {
            viewFinder.bindView(id).setOnClick(clicks);
        }
        viewFinder.bindView(R.id.btn_comment).setOnClick(WorksPlayClickDelegateB.create(this));
        // Each poster tap flips the controller group between shown and gone.
        viewFinder.bindView(R.id.img_poster).setOnClick(v -> setControlsVisible(!controlsVisible));
        viewFinder.bindView(R.id.progress).setOnSeekBarChange(new ProgressSeekListener(this));

        commentAdapter.setOnSelectListener(WorksPlayCommentConsumer.create(this));
        RecyclerView recycler = viewFinder.findRecyclerView(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(commentAdapter);
        commentAdapter.ia(WorksPlayCompletionListener.create(this), recycler);

        // Runs last, after the views and the adapter are ready for the callbacks the load
        // triggers.
        startRefresh();
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy while the activity's fields are still in place.
        presenter.release();
        super.onDestroy();
    }

    /**
     * Loads the works of the route again, with its comments from the first page.
     */
    void startRefresh() {
        // Cleared first so a refresh starts the comments again from the first page.
        lastCommentId = null;
        presenter.loadWorks(worksId);
        // Comments are asked for only once the presenter holds a works.
        if (presenter.works != null) {
            presenter.loadComments(null);
        }
    }

    /**
     * The comment list has reached its end: the next page is asked for.
     */
    void onPlayCompletion() {
        if (presenter.works != null) {
            // Passes the cursor, so the page after the last appended comment is requested.
            presenter.loadComments(lastCommentId);
        }
    }

    void stopRecord() {
        // Does the same as startRecord: pauses playback through the presenter's static method.
        PlayerPresenter.pausePlayback();
    }

    /**
     * Playback stops before a recording starts.
     */
    static void startRecord() {
        PlayerPresenter.pausePlayback();
    }

    static void onRequestSuccess() {
        ToastUtils.showSuccess();
    }

    ActionBar getScrollHeader() {
        // The title bar serves as the scroll header.
        return getTitleBar();
    }

    void setControlsVisible(boolean visible) {
        controlsVisible = visible;
        // GONE also frees the controls' space in the layout.
        viewFinder.bindView(R.id.group_controller).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_play) {
            // The static playing check decides whether this tap pauses or starts.
            if (PlayerPresenter.isMusicPlaying()) {
                PlayerPresenter.pausePlayback();
            } else {
                presenter.startPlayback();
            }
        } else if (id == R.id.btn_previous) {
            presenter.playPrevious();
        } else if (id == R.id.btn_next) {
            presenter.playNext();
        } else if (id == R.id.btn_mode) {
            presenter.cyclePlayMode();
        } else if (id == R.id.btn_collect) {
            // Selected means collected, set by setCollected; the tap asks for the opposite.
            presenter.setCollected(!view.isSelected());
        } else if (id == R.id.btn_follow) {
            // Selected means following, set in setFollowRelation for LEFT or BOTH; the tap asks
            // for the opposite.
            presenter.followUser(!view.isSelected());
        } else if (id == R.id.btn_send_flower) {
            presenter.showSendFlowerDialog();
        } else if (id == R.id.btn_more) {
            presenter.showMoreMenu();
        } else if (id == R.id.btn_user) {
            presenter.openPersonCenter();
        } else if (id == R.id.group_flower) {
            presenter.openFlowerRank();
        }
    }

    void onCommentClick(View view) {
        // Null gives no comment to reply to, unlike the menu's reply item.
        presenter.replyTo(null);
    }

    /**
     * A comment offers a reply, and its own author a delete too.
     */
    void showCommentMenu(Comment comment) {
        // The menu order fixes the indexes onCommentMenuItemClick reads: 0 reply, 1 delete, and
        // the second item exists only on the viewer's own comments.
        if (PlayerPresenter.isOwnComment(comment)) {
            DialogUtils2.showListDialog(CommentIndexListener.create(this, comment), R.string.ksdk_btn_replay, R.string.ksdk_btn_delete);
        } else {
            DialogUtils2.showListDialog(CommentIndexListener.create(this, comment), R.string.ksdk_btn_replay);
        }
    }

    void onCommentMenuItemClick(Comment comment, int index) {
        if (index == 0) {
            presenter.replyTo(comment);
        } else if (index == 1) {
            // Deleting needs a confirmation first; reply acts at once.
            DialogUtils2.showConfirm(R.string.ksdk_txt_delete_comment, CommentRunnable.create(this, comment));
        }
    }

    static void onCommentConfirmed(Comment comment) {
        // Deletes through the presenter's static method.
        PlayerPresenter.deleteComment(comment);
    }

    @Override
    public void showWorks(Works works) {
        // The name shows both in the title bar and in the title text.
        getTitleBar().setTitle(works.name);
        viewFinder.bindView(R.id.txt_title).setText(works.name);
        SdkViewHelper.bindGender((TextView) viewFinder.findView(R.id.txt_user_name), works.nickname, works.gender);
        SdkViewHelper.loadPosterImage((ImageView) viewFinder.findView(R.id.img_poster), works.getPoster());
        viewFinder.bindView(R.id.txt_count_flower).setText(SdkViewHelper.formatCount(works.flowerCount));
    }

    @Override
    public void setPlaying(boolean playing) {
        viewFinder.bindView(R.id.btn_play).setSelected(playing);
    }

    @Override
    public void updateProgress(int progress, int duration) {
        // A negative duration such as -1 gives a max of 0 instead of a negative bar.
        viewFinder.bindView(R.id.progress).setMax(Math.max(duration, 0)).setProgress(progress);
        viewFinder.bindView(R.id.txt_time).setText(SdkViewHelper.formatDuration(progress));
        viewFinder.bindView(R.id.txt_duration).setText(SdkViewHelper.formatDuration(duration));
        // The lyrics scroll to the same position as the seek bar.
        viewFinder.findLyricsView(R.id.lyrics).setProgress(progress);
    }

    @Override
    public void setLyrics(LyricsInfo lyrics) {
        LyricsView view = viewFinder.findLyricsView(R.id.lyrics);
        view.setLyrics(lyrics);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void setLoading(boolean loading) {
        viewFinder.bindView(R.id.group_loading).setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPlayMode(PlayList.PlayMode mode) {
        viewFinder.bindView(R.id.btn_mode).setDrawables(SdkViewHelper.getPlayModeIcon(mode), 0);
    }

    @Override
    public void setCollected(boolean collected) {
        viewFinder.bindView(R.id.btn_collect).setSelected(collected);
    }

    @Override
    public void setCollectLoading(boolean loading) {
        // Taps are blocked while a collect request is running, so no second one starts.
        viewFinder.bindView(R.id.btn_collect).setClickable(!loading);
    }

    /**
     * A null relation is the viewer's own works: there is nobody to follow.
     */
    @Override
    public void setFollowRelation(User.Relation relation) {
        viewFinder.bindView(R.id.btn_follow).setVisibility(relation == null ? View.GONE : View.VISIBLE);
        if (relation != null) {
            SdkViewHelper.setFollowState((TextView) viewFinder.findView(R.id.btn_follow), relation);
            // Only LEFT and BOTH count as following; other relations leave the button unselected.
            viewFinder.bindView(R.id.btn_follow).setSelected(relation == User.Relation.LEFT || relation == User.Relation.BOTH);
        }
    }

    @Override
    public void setFollowLoading(boolean loading) {
        viewFinder.bindView(R.id.btn_follow).setClickable(!loading);
    }

    @Override
    public void showFlowers(boolean loaded, List<FlowerEvent> flowers) {
        // The empty text appears only after loading ends with a null or empty list, never during
        // loading.
        viewFinder.bindView(R.id.txt_empty_flower).setVisibility(loaded && (flowers == null || flowers.isEmpty()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showHotComments(boolean loaded, List<Comment> comments) {
        // Shows the count only once loaded, e.g. 3 comments give "3"; otherwise the text is empty.
        viewFinder.bindView(R.id.txt_count_comment_hot).setText(loaded && comments != null ? String.valueOf(comments.size()) : "");
    }

    @Override
    public void showComments(boolean loaded, int position, List<Comment> comments) {
        if (!loaded) {
            // Not loaded clears the list for a new works.
            commentAdapter.ibb().clear();
        } else if (comments != null && !comments.isEmpty()) {
            if (position == 0) {
                // Position 0 puts the comments on top and leaves the cursor where it is.
                commentAdapter.ibb().addAll(0, comments);
            } else {
                commentAdapter.ibb().addAll(comments);
                // Appended pages move the cursor, e.g. a page ending in uuid "c20" makes the next
                // onPlayCompletion ask loadComments("c20").
                lastCommentId = comments.get(comments.size() - 1).uuid;
            }
            commentAdapter.iaa();
        } else if (position != 0) {
            commentAdapter.ia();
        }
        // Runs in every branch, including the clear.
        commentAdapter.notifyDataSetChanged();
    }
}
