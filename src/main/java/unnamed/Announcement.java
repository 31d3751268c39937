/*
 * A plain data holder with public fields and matching getters and setters. Every field starts as
 * an empty string, so a new announcement returns null only after a setter is given null.
 */
package unnamed;

/**
 * One announcement of the announcements list: who sent it, its text, its id and its date.
 */
public class Announcement {
    public String sender = "";
    public String content = "";
    public String id = "";
    public String date = "";

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
