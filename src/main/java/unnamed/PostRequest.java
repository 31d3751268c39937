/*
 * An HTTP request that can carry a body, always reports POST as its method and takes its target
 * URI in the constructor.
 */
package unnamed;

import cz.msebera.android.httpclient.client.methods.HttpEntityEnclosingRequestBase;

import java.net.URI;

public class PostRequest extends HttpEntityEnclosingRequestBase {
    public PostRequest(URI uri) {
        setURI(uri);
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
