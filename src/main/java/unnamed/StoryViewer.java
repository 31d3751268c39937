/*
 * Mutable holder of two strings with plain getters and setters; setUserName and setImageUrl write
 * the same fields as setFirst and setSecond.
 */
package unnamed;

public class StoryViewer {
    public String first;
    public String second;

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    // a story viewer: user name in first, photo address in second
    public void setUserName(String userName) {
        this.first = userName;
    }

    public void setImageUrl(String imageUrl) {
        this.second = imageUrl;
    }
}
