package unnamed;

/**
 * Made by the fortune-teller chooser while it builds its screen; it holds nothing and does
 * nothing of its own.
 */
public class ScreenSetup {
}
