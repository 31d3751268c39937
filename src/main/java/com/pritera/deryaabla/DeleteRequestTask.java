package com.pritera.deryaabla;

import com.loopj.android.http.RequestParams;

import unnamed.HttpClient;

public class DeleteRequestTask implements Runnable {
    final DeleteConfirmListener confirmListener;

    public DeleteRequestTask(DeleteConfirmListener listener) {
        confirmListener = listener;
    }

    @Override
    public void run() {
        confirmListener.optionsListener.activity.deleting = true;
        HttpClient client = new HttpClient(true, 80, 443);
        RequestParams params = new RequestParams();

        params.a("id", confirmListener.optionsListener.activity.storyIdList.get(confirmListener.optionsListener.position));

        client.request(confirmListener.optionsListener.activity.deleteUrl, params, new DeleteResponseHandler(this));
    }
}
