package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.kmusic.sdk.entity.Comment;
import com.iflytek.kmusic.sdk.entity.FlowerEvent;
import com.iflytek.kmusic.sdk.entity.User;
import com.iflytek.kmusic.sdk.entity.Works;
import com.iflytek.kmusic.sdk.module.PlayList;

import java.util.List;

/**
 * 在线作品播放页面：另有收藏、关注、鲜花与评论
 */
interface WorksPlayerView extends PlayerView<Works> {
    void setLoading(boolean loading);

    void setPlayMode(PlayList.PlayMode mode);

    void setCollected(boolean collected);

    void setCollectLoading(boolean loading);

    /**
     * Null means the works is the viewer's own, and the follow button is hidden.
     */
    void setFollowRelation(User.Relation relation);

    void setFollowLoading(boolean loading);

    /**
     * @param loaded false while the list is being fetched
     */
    void showFlowers(boolean loaded, List<FlowerEvent> flowers);

    /**
     * Loaded is false while the list is being fetched, as with showFlowers.
     */
    void showHotComments(boolean loaded, List<Comment> comments);

    /**
     * @param loaded   false clears the list for a new works
     * @param position where the comments go: 0 on top, -1 appended
     */
    void showComments(boolean loaded, int position, List<Comment> comments);
}
