/*
 * Serializable holder for a single comment entry. It carries an id, the author name and avatar,
 * the time, the text, an optional video with its cover, count fields, share title, description,
 * picture and URL, a canComment flag and an array of image strings. Every value, counts included,
 * is a String, so callers parse or compare them as text. Because it is Serializable and all fields
 * are Strings or a String array, an instance can go into an Intent extra or Bundle. Only the
 * default constructor exists, so instances are filled through setters, and OnzanListener hands one
 * over per callback.
 */
package com.cs090.android.activity.local_new.EatTuan.info;

import java.io.Serializable;
import java.util.Arrays;

public class PinlunInfo implements Serializable {

    String commentId;/*是 评论ID*/
    String commentName;/*是 评论者名称*/
    String commentHeadImg;/*是 评论者头像*/
    String commentTime;/*是 评论时间*/
    String commentContent;/*是 评论内容*/
    String commentVideo;/*是 评论视频*/
    String commentZanTimes;/*是 评论赞数*/
    String commentViewCount;/*是 评论播放量*/
    String commentVideoCover;/*是 视频封面图*/

    /**
     * Stored separately from commentZanTimes; nothing in this class keeps the two values in step.
     */
    String commentZanCount;
    /**
     * Read and written only through its getter and setter pair further down.
     */
    String commentShareUrl;


    String commentShareTitle;/*是 视频分享标题*/
    String commentShareDesc;/*是 视频分享内容*/
    String commentSharePic;/*是 视频分享图*/

    String canComment;/*是 1已  2未*/


    /**
     * May be null until setCommentImg is called.
     */
    String [] commentImg;

    public String getCommentVideoCover() {
        return commentVideoCover;
    }

    public void setCommentVideoCover(String commentVideoCover) {
        this.commentVideoCover = commentVideoCover;
    }

    public String getCanComment() {
        return canComment;
    }

    public void setCanComment(String canComment) {
        this.canComment = canComment;
    }

    /**
     * Stores the caller's array itself, not a copy, so later changes to that array show through
     * getCommentImg.
     */
    public void setCommentImg(String[] commentImg) {
        this.commentImg = commentImg;
    }

    public String[] getCommentImg() {
        return commentImg;
    }

    public String getCommentShareTitle() {
        return commentShareTitle;
    }

    public void setCommentShareTitle(String commentShareTitle) {
        this.commentShareTitle = commentShareTitle;
    }

    public String getCommentShareDesc() {
        return commentShareDesc;
    }

    public void setCommentShareDesc(String commentShareDesc) {
        this.commentShareDesc = commentShareDesc;
    }

    public String getCommentSharePic() {
        return commentSharePic;
    }

    public void setCommentSharePic(String commentSharePic) {
        this.commentSharePic = commentSharePic;
    }




    /**
     * Arrays.toString prints the image array's elements, or null when unset, rather than the
     * array's identity hash; commentShareUrl is printed after canComment, not in declaration
     * order.
     */
    @Override
    public String toString() {
        return "PinlunInfo{" +
                "commentId='" + commentId + '\'' +
                ", commentName='" + commentName + '\'' +
                ", commentHeadImg='" + commentHeadImg + '\'' +
                ", commentTime='" + commentTime + '\'' +
                ", commentContent='" + commentContent + '\'' +
                ", commentVideo='" + commentVideo + '\'' +
                ", commentZanTimes='" + commentZanTimes + '\'' +
                ", commentViewCount='" + commentViewCount + '\'' +
                ", commentVideoCover='" + commentVideoCover + '\'' +
                ", commentZanCount='" + commentZanCount + '\'' +
                ", commentShareTitle='" + commentShareTitle + '\'' +
                ", commentShareDesc='" + commentShareDesc + '\'' +
                ", commentSharePic='" + commentSharePic + '\'' +
                ", canComment='" + canComment + '\'' +
                ", commentShareUrl='" + commentShareUrl + '\'' +
                ", commentImg=" + Arrays.toString(commentImg) +
                '}';
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentName() {
        return commentName;
    }

    public void setCommentName(String commentName) {
        this.commentName = commentName;
    }

    public String getCommentHeadImg() {
        return commentHeadImg;
    }

    public void setCommentHeadImg(String commentHeadImg) {
        this.commentHeadImg = commentHeadImg;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCommentVideo() {
        return commentVideo;
    }

    public void setCommentVideo(String commentVideo) {
        this.commentVideo = commentVideo;
    }

    public String getCommentZanTimes() {
        return commentZanTimes;
    }

    public void setCommentZanTimes(String commentZanTimes) {
        this.commentZanTimes = commentZanTimes;
    }

    public String getCommentViewCount() {
        return commentViewCount;
    }

    public void setCommentViewCount(String commentViewCount) {
        this.commentViewCount = commentViewCount;
    }

    public String getCommentZanCount() {
        return commentZanCount;
    }

    public void setCommentZanCount(String commentZanCount) {
        this.commentZanCount = commentZanCount;
    }

    public String getCommentShareUrl() {
        return commentShareUrl;
    }

    public void setCommentShareUrl(String commentShareUrl) {
        this.commentShareUrl = commentShareUrl;
    }



}
