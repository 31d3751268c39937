/*
 * Holds one post row as strings plus Android resource and visibility ints. Fields start with
 * display defaults: empty text, "0" for counts, and hidden comment and image areas. A row that is
 * only partly filled still binds. Getter names follow the adapter and setter names follow the
 * server fields, so several values are read under another name: setScore is read back by
 * getLikeCount and setDate by getExtraInfo. Images are collected through addImage, and only the
 * first is handed out.
 */
package unnamed;

import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One row of a forum section or of the hot posts list (paylasimgoster / paylasimgosterHot), as
 * PaylasimBolumAsync and PaylasimHotBolumAsync fill it and PostAdapter shows it.
 */
public class PostItem {

    public String id = "";
    public String title = "";
    // whole post text ("dert") and its first 50 characters
    public String text = "";
    public String summary = "";
    public String sender = "";
    /**
     * Counts are kept as strings, and "0" shows until a setter stores something else.
     */
    public String commentCount = "0";
    public String readCount = "0";
    public String score = "0";
    // section name of the post
    public String typeIcon = "";
    public String publishState = "";
    public String date = "";
    public String photo = "";
    // last comment under the post
    public String comment = "";
    public String commenter = "";
    public String commenterPhoto = "";
    /**
     * 4 is View.INVISIBLE: the last-comment area keeps its space but shows nothing until a setter
     * changes it.
     */
    public int commentVisibility = 4;
    // images of the post ([IMG] tags of the text)
    public ArrayList<String> images = new ArrayList<>();
    /**
     * 8 is View.GONE: the image area takes no space until a setter changes it.
     */
    public int imageVisibility = 8;
    public String arkarasi = "";
    public String commentPermission = "";
    public String arkyorum = "";
    public String follow = "";
    public String followUser = "";
    /**
     * Resource ids and a visibility that stay 0 until their setters are called.
     */
    public int followVisibility;
    public int starIcon;
    public int newCommentIcon;
    public int deviceIcon;
    public int backgroundRes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the whole text stored by setText. The short form is kept apart in summary.
     */
    public String getContent() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Returns the name stored by setSender.
     */
    public String getAuthor() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getReadCount() {
        return readCount;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    /**
     * Returns the score stored by setScore, as a string.
     */
    public String getLikeCount() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * Returns the section name stored by setTypeIcon.
     */
    public String getType() {
        return typeIcon;
    }

    public void setTypeIcon(String typeIcon) {
        this.typeIcon = typeIcon;
    }

    public void setPublishState(String publishState) {
        this.publishState = publishState;
    }

    /**
     * Returns the date string as set, unparsed.
     */
    public String getExtraInfo() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Unlike the commenter's photo, an empty photo here comes back as "" and not null.
     */
    public String getProfilePhotoUrl() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getLastComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Returns the name stored by setCommenter, or "" if none was set.
     */
    public String getLastCommenter() {
        return commenter;
    }

    public void setCommenter(String commenter) {
        this.commenter = commenter;
    }

    // null when the post has no comment yet (Picasso loads nothing for null)
    public String getLastCommenterPhotoUrl() {
        return commenterPhoto.isEmpty() ? null : commenterPhoto;
    }

    public void setCommenterPhoto(String commenterPhoto) {
        this.commenterPhoto = commenterPhoto;
    }

    public int getLastCommentVisibility() {
        return commentVisibility;
    }

    public void setCommentVisibility(int commentVisibility) {
        this.commentVisibility = commentVisibility;
    }

    /**
     * Images are appended in call order and duplicates are kept. getImageUrl returns the first one
     * added.
     */
    public void addImage(String url) {
        images.add(url);
    }

    // the first image of the post, null when it has none (Picasso loads nothing for null)
    public String getImageUrl() {
        return images.isEmpty() ? null : images.get(0);
    }

    public int getImageVisibility() {
        return imageVisibility;
    }

    public void setImageVisibility(int imageVisibility) {
        this.imageVisibility = imageVisibility;
    }

    public void setArkarasi(String arkarasi) {
        this.arkarasi = arkarasi;
    }

    public void setCommentPermission(String commentPermission) {
        this.commentPermission = commentPermission;
    }

    public void setArkyorum(String arkyorum) {
        this.arkyorum = arkyorum;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    public void setFollowUser(String followUser) {
        this.followUser = followUser;
    }

    public void setFollowVisibility(int followVisibility) {
        this.followVisibility = followVisibility;
    }

    /**
     * Returns the resource id stored by setStarIcon.
     */
    public int getFavoriteIconRes(ImageView view) {
        return starIcon;
    }

    public void setStarIcon(int starIcon) {
        this.starIcon = starIcon;
    }

    public void setNewCommentIcon(int newCommentIcon) {
        this.newCommentIcon = newCommentIcon;
    }

    public void setDeviceIcon(int deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }
}
