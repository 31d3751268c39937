/*
 * A one-method callback; the chosen action arrives as its string id.
 */
package unnamed;

/**
 * Receives the choice made on an attached photo: "change" or "remove".
 */
public interface ActionListener {
    void onActionSelected(String id);
}
