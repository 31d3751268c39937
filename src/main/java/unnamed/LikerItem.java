/*
 * Holds one liker or follower as plain strings, written through setters and read by
 * LikeListAdapter.
 */
package unnamed;

/**
 * One member in a list of likers or followers (yorumlar_like, takipedenler,
 * dertyorumlari_reply_like).
 */
public class LikerItem {

    /**
     * Every field starts as an empty string, so a getter returns non-null unless a setter stored
     * null. LikeListAdapter calls equals on the photo and depends on this.
     */
    public String likeId = "";
    public String commentId = "";
    public String replyId = "";
    public String userName = "";
    public String userId = "";
    public String photo = "";
    /**
     * Row count and total pages stay in the string form they were set in, and nothing here parses
     * them.
     */
    public String rowCount = "";
    public String totalPages = "";

    public String getLikeId() {
        return likeId;
    }

    public void setLikeId(String likeId) {
        this.likeId = likeId;
    }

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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Second spelling of setUserName. Both write the same field, so either one can be called.
     */
    public void setUsername(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getRowCount() {
        return rowCount;
    }

    public void setRowCount(String rowCount) {
        this.rowCount = rowCount;
    }

    public String getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(String totalPages) {
        this.totalPages = totalPages;
    }
}
