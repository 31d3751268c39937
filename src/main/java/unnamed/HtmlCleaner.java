/*
 * Runs TextHelper.decode first and then Html.fromHtml, so any markup that appears only after
 * decoding is also removed before toString returns the plain text.
 */
package unnamed;

import android.text.Html;

/**
 * Plain text of a comment as the site sends it: emoji escapes turned back into characters and
 * HTML markup removed.
 */
public class HtmlCleaner {

    public static String clean(String text) {
        return Html.fromHtml(TextHelper.decode(text)).toString();
    }
}
