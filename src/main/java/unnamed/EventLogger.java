package unnamed;

/**
 * Made by the coupon and purchase code before it sends its values; it holds nothing and does
 * nothing of its own.
 */
public class EventLogger {
}
