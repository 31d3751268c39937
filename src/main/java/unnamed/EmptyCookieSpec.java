/*
 * Cookie specification that ignores cookies. Parsing any header yields an empty list, formatting
 * yields no headers, and the version is 0 with a null version header. Validation and matching are
 * inherited from CookieSpecBase.
 */
package unnamed;

import cz.msebera.android.httpclient.cookie.Cookie;
import cz.msebera.android.httpclient.cookie.CookieOrigin;
import cz.msebera.android.httpclient.cookie.MalformedCookieException;
import cz.msebera.android.httpclient.impl.cookie.CookieSpecBase;

import java.util.Collections;
import java.util.List;
import cz.msebera.android.httpclient.Header;

public class EmptyCookieSpec extends CookieSpecBase {

    @Override
    public List<Cookie> parse(final Header header, final CookieOrigin origin)
            throws MalformedCookieException {
        return Collections.emptyList();
    }

    @Override
    public List<Header> formatCookies(final List<Cookie> cookies) {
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
