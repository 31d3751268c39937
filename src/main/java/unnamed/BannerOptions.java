package unnamed;

/**
 * Made by the free love and playing-card fortunes before their banner place is laid out; it
 * holds nothing and does nothing of its own.
 */
public class BannerOptions {
}
