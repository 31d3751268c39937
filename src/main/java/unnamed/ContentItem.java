/*
 * A mutable holder with public fields plus getters and setters over those same fields, so direct
 * access and the accessors always agree. Strings start as "" rather than null, so a getter returns
 * null only after its setter was handed null; likeCount starts at 0.
 */
package unnamed;

/**
 * One entry of a content list: an article (title, id, date, like and read counts, photo) or a
 * credit history line (its text as id, description and entry id).
 */
public class ContentItem {
    public String id = "";
    public String title = "";
    public String date = "";
    /**
     * An int, unlike readCount, which keeps its count as the String it was given.
     */
    public int likeCount;
    public String readCount = "";
    public String photo = "";
    public String description = "";
    public String entryId = "";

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getReadCount() {
        return readCount;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }
}
