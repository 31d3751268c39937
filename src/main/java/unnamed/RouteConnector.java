package unnamed;

import cz.msebera.android.httpclient.HttpHost;

import java.io.IOException;
import java.net.InetAddress;

@Deprecated
public interface RouteConnector {
    void connect(HttpClientConnection routedConnection, HttpHost route, InetAddress localAddress, HttpContext context, HttpParams params) throws IOException;

    void tunnel(HttpClientConnection connection, HttpHost target, HttpContext context, HttpParams params) throws IOException;

    HttpClientConnection getRoute();
}
