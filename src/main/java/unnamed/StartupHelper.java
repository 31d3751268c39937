package unnamed;

/**
 * Made by the horoscope list as it opens; it holds nothing and does nothing of its own.
 */
public class StartupHelper {
}
