/*
 * Serves as an HttpProcessor built from two fixed chains, one for requests and one for responses;
 * each interceptor is called in array order with the same context. Both arrays are copied at
 * construction, so later changes to the caller's arrays do not affect the chain.
 */
package unnamed;

import cz.msebera.android.httpclient.HttpException;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpRequestInterceptor;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpResponseInterceptor;
import cz.msebera.android.httpclient.protocol.HttpContext;
import cz.msebera.android.httpclient.protocol.HttpProcessor;

import java.io.IOException;

public final class HttpInterceptorChain implements HttpProcessor {
    public final HttpRequestInterceptor[] requestInterceptors;
    public final HttpResponseInterceptor[] responseInterceptors;

    /**
     * A null array becomes an empty one, so process then does nothing for that side.
     */
    public HttpInterceptorChain(HttpRequestInterceptor[] requestInterceptorArray, HttpResponseInterceptor[] responseInterceptorArray) {
        if (requestInterceptorArray != null) {
            HttpRequestInterceptor[] requestCopy = new HttpRequestInterceptor[requestInterceptorArray.length];
            this.requestInterceptors = requestCopy;
            System.arraycopy(requestInterceptorArray, 0, requestCopy, 0, requestCopy.length);
        } else {
            this.requestInterceptors = new HttpRequestInterceptor[0];
        }
        if (responseInterceptorArray != null) {
            HttpResponseInterceptor[] responseCopy = new HttpResponseInterceptor[responseInterceptorArray.length];
            this.responseInterceptors = responseCopy;
            System.arraycopy(responseInterceptorArray, 0, responseCopy, 0, responseCopy.length);
            return;
        }
        this.responseInterceptors = new HttpResponseInterceptor[0];
    }

    @Override
    public void process(HttpRequest request, HttpContext context) throws IOException, HttpException {
        // An exception from one interceptor propagates at once, and the interceptors after it are
        // skipped.
        for (HttpRequestInterceptor httpRequestInterceptor : this.requestInterceptors) {
            httpRequestInterceptor.process(request, context);
        }
    }

    @Override
    public void process(HttpResponse response, HttpContext context) throws IOException, HttpException {
        for (HttpResponseInterceptor httpResponseInterceptor : this.responseInterceptors) {
            httpResponseInterceptor.process(response, context);
        }
    }
}
