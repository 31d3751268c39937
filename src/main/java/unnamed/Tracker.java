package unnamed;

/**
 * Made by the slot game as it opens; it holds nothing and does nothing of its own.
 */
public class Tracker {
}
