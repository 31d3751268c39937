/*
 * Holds the values of one list row as public fields, so a loader can build the row and an adapter
 * can draw it without sharing names. Most fields are reached through several setters and getters
 * under different names, so writing under one name and reading under another reaches the same
 * field. Setters do no checks and getters no conversion. setData is the only setter that touches
 * two fields.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.RelativeLayout;

/**
 * One row of the app's lists: a comment under a post, a notification, a friend, a member or a
 * chat message. The loaders fill a row under one name and the adapters read it under another;
 * each group of methods below writes and reads one value.
 */
public class CommentItem {

    // id of the comment, notification, message or member
    public String id = "";
    // shown text: comment, message, notification text or friend name
    public String text = "";
    // member the row belongs to (writer, sender)
    public String userName = "";
    /**
     * Written only by setOwnerName, and receiver only by setReceiver; neither has a getter here,
     * so only the public field reads them.
     */
    public String ownerName = "";
    public String receiver = "";
    // photo of that member
    public String photoUrl = "";
    // image attached to the row (comment photo, sticker, chat image) and its visibility
    public String imageUrl = "";
    /**
     * Starts at 8, Android's View.GONE value, so the row's image stays hidden until a loader sets
     * its visibility. replyVisibility, ownerReadVisibility and newCommentVisibility start at 4
     * (View.INVISIBLE), and the other visibility ints at 0 (View.VISIBLE).
     */
    public int photoVisibility = 8;
    /**
     * getBitmap and getPhotoBitmap return this reference, set by setBitmap or setAttachedBitmap;
     * it is null until one of them runs.
     */
    public Bitmap bitmap;
    /**
     * Stays false until setLocalImage(true); nothing here ties it to bitmap or imageUrl.
     */
    public boolean localImage;
    public String postId = "";
    public String date = "";
    /**
     * One long serves both setTime overloads and both getTime and getTimestamp; the value is
     * stored without unit conversion.
     */
    public long timestamp;
    public String kind = "";
    public String subtitle = "";
    public String title = "";
    public String preview = "";
    public String status = "";
    public String seen = "";
    public String readState = "";
    public String timeInfo = "";
    public String notificationId = "";
    public String identity = "";
    public String info = "";
    public String detail = "";
    /**
     * setData also copies its value into status; see setStatus for why the call order matters.
     */
    public String data = "";
    public String pending = "";
    public String rowCount = "";
    public String count = "";
    public String totalPages = "";
    public String note = "";
    public String parentId = "";
    public String extraText = "";
    public String authorTag = "";
    public String shareId = "";
    public String shareOwner = "";
    public String shareDate = "";
    public String lineCount = "";
    public String commentInfo = "";
    public String commentInfo2 = "";
    public String commentExtra = "";
    public int textColor;
    public int backgroundColor;
    public int color;
    public int iconRes;
    /**
     * getStateCode returns this and no setter writes it, so it reads 0 unless the field is
     * assigned directly.
     */
    public int stateCode;

    // likes of a comment
    public String likeCount = "0";
    /**
     * Like values are strings: likedState starts at "0" and likeLabel empty, while the int like
     * colour and icon start at 0.
     */
    public String likedState = "0";
    public String likeLabel = "";
    public int likeColorRes;
    public int likeIcon;
    /**
     * Also written by setAnswer, setReactionCount and setLikes; setLikes changes this reply count,
     * not likeCount.
     */
    public String replyCount = "0";

    // quoted comment this one answers
    public CharSequence replyText = "";
    /**
     * setQuoteVisibility and setType(int) write this value too.
     */
    public int replyVisibility = 4;
    public int padding;
    public int topMargin;
    /**
     * Null until setReplyLayoutParams or setLayoutParams runs; no getter here returns it.
     */
    public RelativeLayout.LayoutParams layoutParams;

    // row drawables
    public int backgroundRes;
    /**
     * Written by setOwnerReadIcon, setReplyIconResource, setIconRes and setAvatarResId, so
     * setIconRes leaves alone the iconRes field that getIconUrl reads.
     */
    public int ownerReadIcon;
    public int ownerReadVisibility = 4;
    public int newIconRes;
    public int newCommentVisibility = 4;
    public int phoneIconRes;
    public int starIconRes;
    /**
     * starIconRes and rankIconRes are returned by getStarIconUrl and getRankIconUrl but have no
     * setter, so they read 0 unless assigned directly.
     */
    public int rankIconRes;
    public int statusIcon;
    public int statusVisibility;
    public int readIcon;
    /**
     * The left, right and blocked visibilities start at 0, and each has one setter and one getter.
     */
    public int leftVisibility;
    public int rightVisibility;
    public int blockedVisibility;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCommentId(String id) {
        this.id = id;
    }

    /**
     * setCommentId and setUserId both write id, so a member's id and a comment's id share the
     * field read by getId and getTargetId.
     */
    public void setUserId(String id) {
        this.id = id;
    }

    public String getTargetId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setComment(String text) {
        this.text = text;
    }

    public String getMessage() {
        return text;
    }

    public void setMessage(String text) {
        this.text = text;
    }

    /**
     * getName, getMessage and getLink return the same text as getText. setName, setComment and
     * setMessage overwrite it, so a row holds only one of these values.
     */
    public String getName() {
        return text;
    }

    public void setName(String text) {
        this.text = text;
    }

    public String getLink() {
        return text;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUsername() {
        return userName;
    }

    public void setUsername(String userName) {
        this.userName = userName;
    }

    public String getCommenter() {
        return userName;
    }

    public void setCommenter(String userName) {
        this.userName = userName;
    }

    /**
     * setAuthor, setCommenter, setSender, setUsername and setUserName all write userName, which
     * getUserTag and the other user getters read.
     */
    public void setAuthor(String userName) {
        this.userName = userName;
    }

    public String getUserTag() {
        return userName;
    }

    public String getSender() {
        return userName;
    }

    public void setSender(String userName) {
        this.userName = userName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    /**
     * setProfilePhoto and setPhoto write photoUrl, which getPhoto and getAvatarUrl also read; the
     * attached image is the separate imageUrl.
     */
    public void setProfilePhoto(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPhoto() {
        return photoUrl;
    }

    public void setPhoto(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getAvatarUrl() {
        return photoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setCommentImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setAddedImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * A GIF URL goes into the same imageUrl as a photo, so the row does not record which kind it
     * holds.
     */
    public void setGifUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getImageVisibility() {
        return photoVisibility;
    }

    public void setImageVisibility(int visibility) {
        this.photoVisibility = visibility;
    }

    public void setCommentImageVisibility(int visibility) {
        this.photoVisibility = visibility;
    }

    public void setAddedImageVisibility(int visibility) {
        this.photoVisibility = visibility;
    }

    /**
     * All four image-visibility setters write photoVisibility, which getImageVisibility reads.
     */
    public void setMediaVisibility(int visibility) {
        this.photoVisibility = visibility;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getPhotoBitmap() {
        return bitmap;
    }

    public void setAttachedBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isLocalImage() {
        return localImage;
    }

    public void setLocalImage(boolean localImage) {
        this.localImage = localImage;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    // Times come in seconds or milliseconds; the readers' formatters take both.
    public long getTime() {
        return timestamp;
    }

    /**
     * The int is widened to long unchanged; for example, 90 stays 90 whichever unit it is in.
     */
    public void setTime(int time) {
        this.timestamp = time;
    }

    public void setTime(long time) {
        this.timestamp = time;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long time) {
        this.timestamp = time;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    /**
     * Returns kind, but the int setType below writes replyVisibility, so setType and getType do
     * not round-trip.
     */
    public String getType() {
        return kind;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSubtitleText(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getStatus() {
        return status;
    }

    /**
     * setData also writes status, so whichever of setData and setStatus runs last decides
     * getStatus; data keeps its setData value either way.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setSeen(String seen) {
        this.seen = seen;
    }

    public void setReadState(String readState) {
        this.readState = readState;
    }

    public void setTimeInfo(String timeInfo) {
        this.timeInfo = timeInfo;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /** The friend list's state code (eklemeveri): it is the row's status, which the friend menu reads. */
    public void setData(String data) {
        this.data = data;
        this.status = data;
    }

    public void setPending(String pending) {
        this.pending = pending;
    }

    public String getRowCount() {
        return rowCount;
    }

    /**
     * rowCount has both a getter and a setter, while count and totalPages below have only setters.
     */
    public void setRowCount(String rowCount) {
        this.rowCount = rowCount;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setTotalPages(String totalPages) {
        this.totalPages = totalPages;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public void setAuthorTag(String authorTag) {
        this.authorTag = authorTag;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public void setShareOwner(String shareOwner) {
        this.shareOwner = shareOwner;
    }

    public void setShareDate(String shareDate) {
        this.shareDate = shareDate;
    }

    public void setLineCount(String lineCount) {
        this.lineCount = lineCount;
    }

    public String getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(String commentInfo) {
        this.commentInfo = commentInfo;
    }

    public String getCommentInfo2() {
        return commentInfo2;
    }

    public void setCommentInfo2(String commentInfo2) {
        this.commentInfo2 = commentInfo2;
    }

    public void setCommentExtra(String commentExtra) {
        this.commentExtra = commentExtra;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Returns the int iconRes, which only setIcon writes; setIconRes writes ownerReadIcon instead.
     */
    public int getIconUrl() {
        return iconRes;
    }

    public void setIcon(int iconRes) {
        this.iconRes = iconRes;
    }

    /**
     * Five setters write likeCount, so the last one wins: setLikeCount("5") then
     * setMessageCount("2") makes getLikeCount return "2".
     */
    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public void setPoints(String likeCount) {
        this.likeCount = likeCount;
    }

    public void setMessageCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public void setCounter(String likeCount) {
        this.likeCount = likeCount;
    }

    public void setCountText(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getLikedState() {
        return likedState;
    }

    public void setLikedState(String likedState) {
        this.likedState = likedState;
    }

    public void setLikeState(String likedState) {
        this.likedState = likedState;
    }

    public String getLikeLabel() {
        return likeLabel;
    }

    public void setLikeLabel(String likeLabel) {
        this.likeLabel = likeLabel;
    }

    public void setLikeText(String likeLabel) {
        this.likeLabel = likeLabel;
    }

    /**
     * setAction stores its argument as the like label, which getLikeLabel reads.
     */
    public void setAction(String likeLabel) {
        this.likeLabel = likeLabel;
    }

    public int getLikeColorRes() {
        return likeColorRes;
    }

    public void setLikeColor(int likeColorRes) {
        this.likeColorRes = likeColorRes;
    }

    /**
     * Three setters write likeIcon, and this class has no getter for it.
     */
    public void setLikeIcon(int likeIcon) {
        this.likeIcon = likeIcon;
    }

    public void setLikeIconResource(int likeIcon) {
        this.likeIcon = likeIcon;
    }

    public void setLikeIconRes(int likeIcon) {
        this.likeIcon = likeIcon;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public void setAnswer(String replyCount) {
        this.replyCount = replyCount;
    }

    public void setReactionCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public void setLikes(String replyCount) {
        this.replyCount = replyCount;
    }

    public CharSequence getReplyText() {
        return replyText;
    }

    public void setReplyText(CharSequence replyText) {
        this.replyText = replyText;
    }

    public void setQuoteText(CharSequence replyText) {
        this.replyText = replyText;
    }

    /**
     * setQuoteText and setHtmlContent store into replyText as well; because it is a CharSequence,
     * styled text is kept as given.
     */
    public void setHtmlContent(CharSequence replyText) {
        this.replyText = replyText;
    }

    public int getReplyVisibility() {
        return replyVisibility;
    }

    public void setReplyVisibility(int replyVisibility) {
        this.replyVisibility = replyVisibility;
    }

    public void setQuoteVisibility(int replyVisibility) {
        this.replyVisibility = replyVisibility;
    }

    /**
     * An int passed to setType sets the quote's visibility, not kind.
     */
    public void setType(int replyVisibility) {
        this.replyVisibility = replyVisibility;
    }

    public int getPadding() {
        return padding;
    }

    public void setReplyPadding(int padding) {
        this.padding = padding;
    }

    public void setQuotePadding(int padding) {
        this.padding = padding;
    }

    /**
     * setPaddingTop writes padding, read by getPadding, while setPaddingBottom below writes
     * topMargin, read by getTopMargin.
     */
    public void setPaddingTop(int padding) {
        this.padding = padding;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public void setTopOffset(int topMargin) {
        this.topMargin = topMargin;
    }

    public void setQuoteMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public void setPaddingBottom(int topMargin) {
        this.topMargin = topMargin;
    }

    public void setReplyLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public void setLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    /**
     * Four setters write backgroundRes, which getBackgroundRes reads.
     */
    public void setBackground(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public void setBubbleBackground(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public void setBubbleResource(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    // the owner-read tick of a comment
    public void setOwnerReadIcon(int ownerReadIcon) {
        this.ownerReadIcon = ownerReadIcon;
    }

    public void setReplyIconResource(int ownerReadIcon) {
        this.ownerReadIcon = ownerReadIcon;
    }

    public void setIconRes(int ownerReadIcon) {
        this.ownerReadIcon = ownerReadIcon;
    }

    /**
     * setAvatarResId writes the owner-read icon, not the phoneIconRes that setAvatar writes.
     */
    public void setAvatarResId(int ownerReadIcon) {
        this.ownerReadIcon = ownerReadIcon;
    }

    public void setOwnerReadVisibility(int ownerReadVisibility) {
        this.ownerReadVisibility = ownerReadVisibility;
    }

    public void setReplyIconVisibility(int ownerReadVisibility) {
        this.ownerReadVisibility = ownerReadVisibility;
    }

    public void setActionVisibility(int ownerReadVisibility) {
        this.ownerReadVisibility = ownerReadVisibility;
    }

    /**
     * setViewType only stores the owner-read visibility; nothing here chooses a row layout from
     * it.
     */
    public void setViewType(int ownerReadVisibility) {
        this.ownerReadVisibility = ownerReadVisibility;
    }

    // the new-comment mark
    public int getNewIconUrl() {
        return newIconRes;
    }

    public void setNewCommentIcon(int newIconRes) {
        this.newIconRes = newIconRes;
    }

    public void setMessageIconResource(int newIconRes) {
        this.newIconRes = newIconRes;
    }

    public void setReplyIconRes(int newIconRes) {
        this.newIconRes = newIconRes;
    }

    /**
     * setBadge writes newIconRes, which getNewIconUrl reads.
     */
    public void setBadge(int newIconRes) {
        this.newIconRes = newIconRes;
    }

    public void setNewCommentVisibility(int newCommentVisibility) {
        this.newCommentVisibility = newCommentVisibility;
    }

    public void setMessageIconVisibility(int newCommentVisibility) {
        this.newCommentVisibility = newCommentVisibility;
    }

    public void setHighlightVisibility(int newCommentVisibility) {
        this.newCommentVisibility = newCommentVisibility;
    }

    public void setBadgeVisibility(int newCommentVisibility) {
        this.newCommentVisibility = newCommentVisibility;
    }

    /**
     * setVisibility changes only the new-comment mark's visibility, not the row's other visibility
     * fields.
     */
    public void setVisibility(int newCommentVisibility) {
        this.newCommentVisibility = newCommentVisibility;
    }

    // phone or computer mark of the writer
    public int getPhoneIconUrl() {
        return phoneIconRes;
    }

    public void setDeviceIcon(int phoneIconRes) {
        this.phoneIconRes = phoneIconRes;
    }

    public void setPocketIconResource(int phoneIconRes) {
        this.phoneIconRes = phoneIconRes;
    }

    public void setPhoneIconRes(int phoneIconRes) {
        this.phoneIconRes = phoneIconRes;
    }

    /**
     * setAvatar and setPhotoIcon write phoneIconRes, which getPhoneIconUrl returns.
     */
    public void setAvatar(int phoneIconRes) {
        this.phoneIconRes = phoneIconRes;
    }

    public void setPhotoIcon(int phoneIconRes) {
        this.phoneIconRes = phoneIconRes;
    }

    public int getStarIconUrl() {
        return starIconRes;
    }

    public int getRankIconUrl() {
        return rankIconRes;
    }

    /**
     * getStatusIcon and getStatusIconUrl return the same int.
     */
    public int getStatusIcon() {
        return statusIcon;
    }

    public int getStatusIconUrl() {
        return statusIcon;
    }

    public void setStatusIcon(int statusIcon) {
        this.statusIcon = statusIcon;
    }

    /**
     * Reads statusVisibility, which setStatusVisibility writes; it starts at 0.
     */
    public int getStatusIconVisibility() {
        return statusVisibility;
    }

    public void setStatusVisibility(int statusVisibility) {
        this.statusVisibility = statusVisibility;
    }

    public int getReadIcon() {
        return readIcon;
    }

    public void setReadIcon(int readIcon) {
        this.readIcon = readIcon;
    }

    public int getLeftVisibility() {
        return leftVisibility;
    }

    public void setLeftVisibility(int leftVisibility) {
        this.leftVisibility = leftVisibility;
    }

    public int getRightVisibility() {
        return rightVisibility;
    }

    public void setRightVisibility(int rightVisibility) {
        this.rightVisibility = rightVisibility;
    }

    public int getBlockedVisibility() {
        return blockedVisibility;
    }

    /**
     * Like the left and right visibilities, this stays 0 until set.
     */
    public void setBlockedVisibility(int blockedVisibility) {
        this.blockedVisibility = blockedVisibility;
    }
}
