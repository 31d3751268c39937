package unnamed;

/**
 * Made by the angel fortune and the KFT game as their screens open; it holds nothing and does
 * nothing of its own.
 */
public class SessionTracker {
}
