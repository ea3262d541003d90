/*
 * Represents a comment or reply on a work as exchanged in JSON, and also builds new ones locally.
 * Both factories copy the sender fields from the user held in UserSession and stamp the current
 * time. The target fields come either from the comment being answered or from the work being
 * commented on. In both factories praise and isPraise stay at 0 and false.
 */
package com.iflytek.kmusic.sdk.entity;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.iflytek.kmusic.sdk.module.UserSession;

import java.io.Serializable;

/**
 * 评论
 */
@Keep
public final class Comment implements Serializable {
                /** 对应的音频信息ID */
    public String                    uuid;
                /** 来自评论用户的UID */
    @SerializedName("from")
    public int                       fromUid;
                /** 来自评论用户的名字 */
    public String                    fromName;
                /** 来自评论用户的头像链接 */
    @SerializedName("poster")
    public String                    fromPoster;
                /** 来自评论用户的性别*/
    @SerializedName("gender")
    public User.Gender               fromGender;
                /** 被评论的用户的UID，如果[type]为[User]，该值有意义*/
    @SerializedName("to")
    public int                       toUid;
                /** 被评论的用户的名字，如果[type]为[User]，该值有意义*/
    public String                    toName;
                /** 评论内容 */
    public String                    content;
                /** 创建时间 */
    public long                      createAt;
                /** 是否为回复 */
    public boolean                   isReply;
                /** 回复的评论原文，如果[type]为[User]，该值有意义 */
    public String                    sourceContent;
                /** 音频原始ID */
    public String                    objId;
                /** 点赞人数 */
    public int                       praise;
                /** 用户是否对当前评论点赞 */
    public boolean                   isPraise;
                /** 音频类型 */
    public CommentTarget             type;


    public static Comment of(@NonNull Comment comment, String content) {
        Comment replyComment = new Comment();
        // If no user is signed in, the sender fields keep their defaults: uid 0, and null name,
        // poster and gender.
        User user = UserSession.INSTANCE.getUser();
        if (user != null) {
            replyComment.fromUid = user.uid;
            replyComment.fromName = user.userName;
            replyComment.fromPoster = user.poster;
            replyComment.fromGender = user.gender;
        }
        // The reply is addressed to the author of the comment being answered, not to the owner of
        // the work.
        replyComment.toUid = comment.fromUid;
        replyComment.toName = comment.fromName;
        replyComment.content = content;
        replyComment.createAt = System.currentTimeMillis();
        replyComment.isReply = true;
        // The quoted text, uuid and type are carried over, so the reply stays attached to the same
        // item as the original comment.
        replyComment.sourceContent = comment.content;
        replyComment.uuid = comment.uuid;
        replyComment.type = comment.type;
        return replyComment;
    }


    /**
     * Builds a fresh top-level comment directly on a work rather than a reply.
     */
    public static Comment of(@NonNull Works works, String content) {
        Comment comment = new Comment();
        User user = UserSession.INSTANCE.getUser();
        if (user != null) {
            comment.fromUid = user.uid;
            comment.fromName = user.userName;
            comment.fromPoster = user.poster;
            comment.fromGender = user.gender;
        }
        // The comment is addressed to the singer of the work, always targets MV, and has no quoted
        // source text.
        comment.toUid = works.uid;
        comment.toName = works.nickname;
        comment.content = content;
        comment.createAt = System.currentTimeMillis();
        comment.isReply = false;
        comment.sourceContent = null;
        comment.uuid = works.uuid;
        comment.type = CommentTarget.MV;
        return comment;
    }

    public enum CommentTarget {
                        /** 目标类型：MV */
        @SerializedName("mv")          MV,
                        /** 目标类型：用户 */
        @SerializedName("user")        USER
    }

}
