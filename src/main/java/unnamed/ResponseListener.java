/*
 * A callback with an error method and a response method, and both receive the request and a
 * FileRequest.
 */
package unnamed;

public interface ResponseListener {
    void onError(Request<?> request, FileRequest fileRequest);

    void onResponse(Request<?> request, FileRequest fileRequest, ResponseError<?> responseError);
}
