package com.pritera.deryaabla;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HttpHeader;
import unnamed.ResponseHandler;

public class DeleteResponseHandler extends ResponseHandler {
    final DeleteRequestTask requestTask;

    public DeleteResponseHandler(DeleteRequestTask deleteRequestTask) {
        requestTask = deleteRequestTask;
    }

    @Override
    public void onFailure(int id, HttpHeader[] headers, Throwable t, String err, Object errObj) {
        requestTask.confirmListener.optionsListener.activity.deleting = false;
    }

    @Override
    public void onSuccess(int id, HttpHeader[] headers, String result, Object respObj) {
        try {
            requestTask.confirmListener.optionsListener.activity.deleting = false;
            JSONObject items = (JSONObject) new JSONArray(result).get(0);

            respObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object parseResponse(String t, boolean parsed) throws Throwable {
        return null;
    }
}
