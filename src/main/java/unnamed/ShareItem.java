/*
 * A plain holder of one section's strings. All of them start empty, so an unset value reads as ""
 * rather than null. Two getters return existing fields under another name: getSubtitle gives the
 * title and getType gives the link, so one stored value serves both uses.
 */
package unnamed;

/**
 * One forum section of the section list: its title, its link (the section's "tip" on the site)
 * and its latest post, as PaylasimAsync and PostListFragment fill it.
 */
public class ShareItem {

    public String title = "";
    public String link = "";
    public String lastSender = "";
    public String lastDate = "";
    public String lastId = "";
    /**
     * ShareAdapter's row shows only the title, last sender and last date. imageUrl, date and
     * description are held here for other readers.
     */
    public String imageUrl = "";
    public String date = "";
    public String description = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // the section title, shown as the section screen's subtitle
    public String getSubtitle() {
        // There is no separate subtitle field, so setTitle changes this value too.
        return title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    // the section's "tip" is its link
    public String getType() {
        // There is no separate type field either, so setLink changes what this returns.
        return link;
    }

    public String getLastSender() {
        return lastSender;
    }

    public void setLastSender(String lastSender) {
        this.lastSender = lastSender;
    }

    public String getLastDate() {
        return lastDate;
    }

    public void setLastDate(String lastDate) {
        this.lastDate = lastDate;
    }

    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
