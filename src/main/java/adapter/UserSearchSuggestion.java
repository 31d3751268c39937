package adapter;

/**
 * One member found by the @mention search (UserSearch): the member's id and name.
 */
public class UserSearchSuggestion {
    public String id = "";
    public String name = "";

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
