/*
 * A deprecated interface declaring how to connect a client connection to a host from a local
 * address and how to tunnel a connection to a target host. Both connect and tunnel may throw
 * IOException, and getRoute returns an HttpClientConnection.
 */
package unnamed;

import cz.msebera.android.httpclient.HttpClientConnection;
import cz.msebera.android.httpclient.HttpHost;
import cz.msebera.android.httpclient.params.HttpParams;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.IOException;
import java.net.InetAddress;

@Deprecated
public interface RouteConnector {
    void connect(HttpClientConnection routedConnection, HttpHost route, InetAddress localAddress, HttpContext context, HttpParams params) throws IOException;

    void tunnel(HttpClientConnection connection, HttpHost target, HttpContext context, HttpParams params) throws IOException;

    HttpClientConnection getRoute();
}
