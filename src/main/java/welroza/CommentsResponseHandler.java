/*
 * Receives the server reply for a fragment's commenter list and hands the raw body text to
 * ShowCommentsDialogTask on the fragment activity's UI thread, along with the flag that picks the
 * dialog's wording. Failed requests show nothing, and parseResponse returns null, so the parsed
 * object goes unused.
 */
package welroza;

import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

public class CommentsResponseHandler extends BaseJsonHttpResponseHandler<Object>
    {

        public final PaylasimOku_Fragment fragment;
        public final String isBlocked;

        public CommentsResponseHandler(PaylasimOku_Fragment paylasimokufragment1, String s)
        {
            super();
            fragment = paylasimokufragment1;
            isBlocked = s;
        }

        @Override
        public void onFailure(int statusCode, Header headers[], Throwable throwable, String s, Object obj)
        {
        }

        @Override
        public Object parseResponse(String s, boolean flag)
            throws Throwable
        {
            return null;
        }

        @Override
        public void onSuccess(int statusCode, Header headers[], String s, Object obj)
        {
            // Handle the response from the server
            fragment.activity.runOnUiThread(new ShowCommentsDialogTask(this, s));
        }


    }
