/*
 * Sends the delete request for one story on the main thread. It marks the activity as deleting and
 * posts the story id to the activity's delete endpoint, and DeleteResponseHandler deals with the
 * reply.
 */
package com.pritera.deryaabla;

import com.loopj.android.http.RequestParams;

import com.loopj.android.http.AsyncHttpClient;

public class DeleteRequestTask implements Runnable {
    final DeleteConfirmListener confirmListener;

    public DeleteRequestTask(DeleteConfirmListener listener) {
        confirmListener = listener;
    }

    @Override
    public void run() {
        confirmListener.optionsListener.activity.deleting = true;
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        RequestParams params = new RequestParams();

        // The id is taken from storyIdList at the position captured when the options menu was
        // opened, so position 2 sends the third id.
        params.put("id", confirmListener.optionsListener.activity.storyIdList.get(confirmListener.optionsListener.position));

        client.post(confirmListener.optionsListener.activity.deleteUrl, params, new DeleteResponseHandler(this));
    }
}
