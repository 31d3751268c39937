/*
 * Handles the server's reply to a delete request sent by a DeleteRequestTask, reaching the
 * activity through the task's confirmListener and its optionsListener. Either outcome clears the
 * activity's deleting flag, and a failure also shows a try-again toast.
 */
package com.pritera.deryaabla;

import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

public class DeleteResponseHandler extends BaseJsonHttpResponseHandler<Object> {
    final DeleteRequestTask requestTask;

    public DeleteResponseHandler(DeleteRequestTask deleteRequestTask) {
        requestTask = deleteRequestTask;
    }

    @Override
    public void onFailure(int id, Header[] headers, Throwable t, String err, Object errObj) {
        requestTask.confirmListener.optionsListener.activity.deleting = false;
        // The screen already said the story was deleted; this tells the member it was not.
        Toast.makeText(requestTask.confirmListener.optionsListener.activity, R.string.error_occurence_please_try_again, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(int id, Header[] headers, String result, Object respObj) {
        try {
            requestTask.confirmListener.optionsListener.activity.deleting = false;
            // The body is read as a JSON array and its first element is taken as an object; text
            // that is not a JSON array throws JSONException.
            JSONObject items = (JSONObject) new JSONArray(result).get(0);

            respObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object parseResponse(String t, boolean parsed) throws Throwable {
        // Hands back the raw body unchanged, so onSuccess receives the same text as both result
        // and respObj.
        return t;
    }
}
