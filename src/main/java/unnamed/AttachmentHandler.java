/*
 * One callback serves every photo-source list, and the id tells the receiver which list the row
 * came from.
 */
package unnamed;

/**
 * Receives the row picked in a photo-source list: id is the caller's list id, action the row
 * (0 = take a photo, 1 = choose an existing one).
 */
public interface AttachmentHandler {
    void onAttachmentChoice(int id, int action);
}
