/*
 * Holds one reply's values as plain strings, each filled through its setter by the code that reads
 * the reply and read back through its getter. Every field starts non-null, so a value that was
 * never set reads as an empty string, or as "0" for the like count and the liked flag.
 */
package unnamed;

/**
 * One reply under a comment (dertyorumlari_reply), as ReplyListAsyncler reads it.
 */
public class ReplyItem {

    public String commentId = "";
    public String replyId = "";
    public String commentReply = "";
    public String username = "";
    /**
     * Starts at "0" rather than empty, so a reply whose count was never set still reads as zero
     * likes.
     */
    public String like = "0";
    public String totalPages = "";
    public String time = "";
    public String rowCount = "";
    /**
     * Also starts at "0" and, like every field here, is kept as text rather than as a boolean.
     */
    public String isLiked = "0";
    public String profilePhoto = "";

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getCommentReply() {
        return commentReply;
    }

    public void setCommentReply(String commentReply) {
        this.commentReply = commentReply;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(String totalPages) {
        this.totalPages = totalPages;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRowCount() {
        return rowCount;
    }

    public void setRowCount(String rowCount) {
        this.rowCount = rowCount;
    }

    public String getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }
}
