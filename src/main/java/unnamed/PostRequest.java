package unnamed;

import java.net.URI;

public class PostRequest extends BaseRequest {
    public PostRequest(URI uri) {
        setURI(uri);
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
