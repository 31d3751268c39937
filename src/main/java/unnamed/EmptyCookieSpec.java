package unnamed;

import cz.msebera.android.httpclient.cookie.MalformedCookieException;

import java.util.Collections;
import java.util.List;
import cz.msebera.android.httpclient.Header;

/**
 * This cookie spec ignores cookies: parsing yields nothing, formatting emits no headers, and there
 * is no version header.
 */
public class EmptyCookieSpec extends CookieSpecBase {

    @Override
    public List<HttpCookieEntry> parse(final Header header, final CookieOriginInfo origin)
            throws MalformedCookieException {
        return Collections.emptyList();
    }

    @Override
    public List<Header> format(final List<HttpCookieEntry> cookies) {
        return Collections.emptyList();
    }

    @Override
    public Header getVersionHeader() {
        return null;
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
