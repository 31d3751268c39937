/*
 * Holds one forum post or one banner entry as public fields with defaults, so a post the loader
 * fills only partly still reads as zero counts and published state "1". Many getters and setters
 * are aliases over one field, so the name a caller uses does not show which field changes. Flags
 * are kept as the strings "0" and "1", not booleans.
 */
package unnamed;

/**
 * A forum post as PaylasimOkuAsync reads it (paylasimgoster), and the short banner entries the
 * post screen lists for live events. Getters named by the screen read the values the loader sets
 * under its own names.
 */
public class Comment {

    /**
     * Read by getId, getShareId and getToken alike; setId(int) stores the decimal text, so
     * setId(42) and setId("42") leave the same value.
     */
    public String id = "";
    public String title = "";
    // body of the post ("dert"), or the banner text
    public String text = "";
    /**
     * Returned by getShareText and by no other getter.
     */
    public String summary = "";
    // owner of the post ("gonderen")
    public String sender = "";
    /**
     * Read back through getAuthor, the only getter that returns it.
     */
    public String date = "";
    /**
     * Written only by setType(String) and read by getSource; setType(int) writes secondImageRes
     * instead.
     */
    public String type = "";
    /**
     * getCount and getCommentCount both return this string, so a post the loader never counted
     * shows "0".
     */
    public String commentCount = "0";
    public String readCount = "0";
    // likes of the post ("puanarti")
    public String score = "0";
    public String liked = "0";
    public String followCount = "0";
    // publish state: 0 waiting for approval, 1 published, 2 unpublished, 3 deleted
    public String published = "1";
    /**
     * getImageUrl returns this profile photo; the class keeps no separate post image for it.
     */
    public String profilePhoto = "";
    public String campaignId = "";
    public String campaignText = "";
    /**
     * isLocked returns this string unchanged, not a boolean.
     */
    public String hasCampaign = "0";
    public String background = "";
    /**
     * setShareOpen and setArkarasi both write this value and getShareOpen reads it.
     */
    public String arkarasi = "0";
    public String commentPermission = "0";
    /**
     * Holds the view permission despite its name: setViewPermission and setCommentBackground write
     * it, and getViewPermission reads it.
     */
    public String commentBackground = "0";
    /**
     * Read by isFollowing. followedUser below is a separate value read by isTracking, so setting
     * one leaves the other as it was.
     */
    public String following = "0";
    public String followedUser = "0";
    /**
     * getPhoneFlag and getShowIcon return this same flag.
     */
    public String notification = "0";
    /**
     * isPrivate and isHidden return these strings and no setter writes them, so they stay "0"
     * unless the fields are assigned directly.
     */
    public String isPrivate = "0";
    public String isHidden = "0";
    /**
     * Both isActive and isLive read this one flag, which stays false until setInteractive(true).
     */
    public boolean interactive;
    public boolean categorized;
    /**
     * Icon resource ids start at 0. getIconRes returns newCommentIcon and getLikeIconRes returns
     * likeIcon, while starIcon and deviceIcon have only setters.
     */
    public int starIcon;
    public int newCommentIcon;
    public int deviceIcon;
    public int likeIcon;

    // banner entry
    public String photoUrl = "";
    /**
     * A banner entry's post id, kept apart from id; getPostId never falls back to id.
     */
    public String postId = "";
    public int secondImageRes;
    /**
     * Written by setTypeVisibility and read by getSecondImageVisibility; starts at 0.
     */
    public int secondImageVisibility;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setId(int id) {
        this.id = String.valueOf(id);
    }

    /**
     * Share id and token are the post id itself, not separate values.
     */
    public String getShareId() {
        return id;
    }

    public String getToken() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Same text as getText, for readers that ask for a body.
     */
    public String getBody() {
        return text;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getShareText() {
        return summary;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getOwner() {
        return sender;
    }

    public String getOwnerId() {
        return sender;
    }

    public String getUserName() {
        return sender;
    }

    public String getUserId() {
        return sender;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns the date field, not a writer; the post's owner comes from getOwner and its aliases
     * over sender.
     */
    public String getAuthor() {
        return date;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSource() {
        return type;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getCount() {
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
     * setLikeCount and setScore write the field that getLikeCount and getPostValue read, so the
     * last call wins: setScore("3") then setLikeCount("5") reads back "5".
     */
    public String getLikeCount() {
        return score;
    }

    public void setLikeCount(String score) {
        this.score = score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getPostValue() {
        return score;
    }

    public String getLiked() {
        return liked;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    public String getFollowCount() {
        return followCount;
    }

    public void setFollowCount(String followCount) {
        this.followCount = followCount;
    }

    /**
     * getState and getPublishStatus are the same read; setPublished and setPublishStatus are the
     * same write.
     */
    public String getState() {
        return published;
    }

    public String getPublishStatus() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public void setPublishStatus(String published) {
        this.published = published;
    }

    public String getImageUrl() {
        return profilePhoto;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public String getCampaignTitle() {
        return campaignText;
    }

    public void setCampaignText(String campaignText) {
        this.campaignText = campaignText;
    }

    public String isLocked() {
        return hasCampaign;
    }

    public void setHasCampaign(String hasCampaign) {
        this.hasCampaign = hasCampaign;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    // "1": the post is closed to new comments
    public String getShareOpen() {
        return arkarasi;
    }

    public void setShareOpen(String arkarasi) {
        this.arkarasi = arkarasi;
    }

    public void setArkarasi(String arkarasi) {
        this.arkarasi = arkarasi;
    }

    // "1": only friends may comment
    public String getCommentPermission() {
        return commentPermission;
    }

    public void setCommentPermission(String commentPermission) {
        this.commentPermission = commentPermission;
    }

    // "1": only friends see the comments
    public String getViewPermission() {
        return commentBackground;
    }

    public void setViewPermission(String commentBackground) {
        this.commentBackground = commentBackground;
    }

    public void setCommentBackground(String commentBackground) {
        this.commentBackground = commentBackground;
    }

    public String isFollowing() {
        return following;
    }

    public void setFollowing(String following) {
        this.following = following;
    }

    // "1": the user follows the owner
    public String isTracking() {
        return followedUser;
    }

    public void setTracking(String followedUser) {
        this.followedUser = followedUser;
    }

    public void setFollowedUser(String followedUser) {
        this.followedUser = followedUser;
    }

    // "1": the user gets phone notifications of this post
    public String getPhoneFlag() {
        return notification;
    }

    public String getShowIcon() {
        return notification;
    }

    public void setPhoneFlag(String notification) {
        this.notification = notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public String isPrivate() {
        return isPrivate;
    }

    public String isHidden() {
        return isHidden;
    }

    public boolean isActive() {
        return interactive;
    }

    public boolean isLive() {
        return interactive;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public boolean isCategorized() {
        return categorized;
    }

    public void setCategorized(boolean categorized) {
        this.categorized = categorized;
    }

    public void setStarIcon(int starIcon) {
        this.starIcon = starIcon;
    }

    /**
     * Returns the new-comment icon, not the star or device icon.
     */
    public int getIconRes() {
        return newCommentIcon;
    }

    public void setNewCommentIcon(int newCommentIcon) {
        this.newCommentIcon = newCommentIcon;
    }

    public void setDeviceIcon(int deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    public int getLikeIconRes() {
        return likeIcon;
    }

    public void setLikeIcon(int likeIcon) {
        this.likeIcon = likeIcon;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    // icon of a banner entry, 0 for none
    public int getSecondImageUrl() {
        return secondImageRes;
    }

    /**
     * Overloaded by argument type: an int lands here and sets the banner icon, while a String goes
     * to setType(String) and sets type, so setType(0) leaves type as it was.
     */
    public void setType(int secondImageRes) {
        this.secondImageRes = secondImageRes;
    }

    public int getSecondImageVisibility() {
        return secondImageVisibility;
    }

    /**
     * Pairs with setType(int) to give a banner entry's icon its visibility.
     */
    public void setTypeVisibility(int secondImageVisibility) {
        this.secondImageVisibility = secondImageVisibility;
    }
}
