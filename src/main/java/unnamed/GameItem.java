/*
 * A pair of values set by the constructor. GamesAdapter passes image to setImageResource, so it
 * must be a drawable resource id; the class has no setters, though the fields are public.
 */
package unnamed;

/**
 * One game of the games list: its picture and whether it is open to play yet.
 */
public class GameItem {
    public int image;
    public boolean published;

    public GameItem(int image, boolean published) {
        this.image = image;
        this.published = published;
    }

    public int getImage() {
        return image;
    }

    public boolean isPublished() {
        return published;
    }
}
