package unnamed;

/**
 * The instant-fortune camera keeps a field of this type for its preview frames; the screen sends
 * each shot to the site itself, so it holds nothing and does nothing of its own.
 */
public class PreviewProcessor {
}
