package welroza;

import unnamed.HttpHeader;
import unnamed.ResponseHandler;

/**
 * Handles the comment list request. parseResponse returns null, so onSuccess works only from the
 * raw body string.
 */
public class CommentsResponseHandler extends ResponseHandler
    {

        public final PaylasimOku_Fragment fragment;
        public final String mode;

        public CommentsResponseHandler(PaylasimOku_Fragment paylasimokufragment1, String s)
        {
            super();
            fragment = paylasimokufragment1;
            mode = s;
        }

        @Override
        public void onFailure(int statusCode, HttpHeader headers[], Throwable throwable, String s, Object obj)
        {
        }

        @Override
        public Object parseResponse(String s, boolean flag)
            throws Throwable
        {
            return null;
        }

        /**
         * The dialog is posted through runOnUiThread so that it is built on the UI thread,
         * whichever thread delivers this callback.
         */
        @Override
        public void onSuccess(int statusCode, HttpHeader headers[], String s, Object obj)
        {
            // Handle the response from the server
            fragment.activity.runOnUiThread(new ShowCommentsDialogTask(this, s));
        }


    }
