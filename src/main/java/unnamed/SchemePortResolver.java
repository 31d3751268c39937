/*
 * Maps an HttpHost to a port number, throwing UnsupportedSchemeException for unresolvable schemes.
 */
package unnamed;

import cz.msebera.android.httpclient.HttpHost;
import cz.msebera.android.httpclient.conn.UnsupportedSchemeException;

public interface SchemePortResolver {

    int resolve(HttpHost host) throws UnsupportedSchemeException;

}
