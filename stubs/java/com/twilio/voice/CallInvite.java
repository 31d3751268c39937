/*
 * Stand-in for a Twilio Voice incoming-call invite, which can't be had here: made by
 * Voice.handleMessage from a push message's data. accept() gives a call that is reported
 * connected; reject() turns it down (no server to tell).
 */
package com.twilio.voice;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CallInvite implements Parcelable {

    private final String callSid;
    private final String from;
    private final Map<String, String> customParameters;

    CallInvite(String callSid, String from, Map<String, String> customParameters) {
        this.callSid = callSid;
        this.from = from;
        this.customParameters = new HashMap<>(customParameters);
    }

    public String getCallSid() {
        return callSid;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getCustomParameters() {
        return Collections.unmodifiableMap(customParameters);
    }

    public Call accept(Context context, Call.Listener listener) {
        Call call = new Call(from, listener);
        call.connect();
        return call;
    }

    /**
     * Does nothing in this stub, while Twilio Voice's reject tells Twilio the invite was turned
     * down.
     */
    public void reject(Context context) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callSid);
        dest.writeString(from);
        dest.writeInt(customParameters.size());
        for (Map.Entry<String, String> entry : customParameters.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    public static final Creator<CallInvite> CREATOR = new Creator<CallInvite>() {
        @Override
        public CallInvite createFromParcel(Parcel in) {
            String callSid = in.readString();
            String from = in.readString();
            Map<String, String> params = new HashMap<>();
            for (int n = in.readInt(); n > 0; n--) {
                params.put(in.readString(), in.readString());
            }
            return new CallInvite(callSid, from, params);
        }

        @Override
        public CallInvite[] newArray(int size) {
            return new CallInvite[size];
        }
    };
}
