/*
 * A mutable holder whose public fields and accessors reach the same three Strings; each starts as
 * "", so a getter returns null only after its setter was given null.
 */
package unnamed;

/**
 * One entry of the dream and fortune dictionaries: its id, its title and its text.
 */
public class DictionaryEntry {
    public String id = "";
    public String title = "";
    public String content = "";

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
