package arrays;

import java.io.Serializable;

/**
 * A friend who has stories, as /api/stories/onlyfriends sends it: the name and the address of
 * the profile photo.
 */
public class Story_FriendsArrays implements Serializable {

    public String username, profile;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getName() {
        return username;
    }

    public String getImage() {
        return profile;
    }

    public String getPhoto() {
        return profile;
    }
}
