/*
 * Stand-in for a Firebase Cloud Messaging message, which can't be had here: a data message built
 * by a test (Builder) or from a start intent's string extras. It carries no notification part.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    /** A message whose data are the bundle's string values. */
    public RemoteMessage(Bundle bundle) {
        data = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                // Every string extra becomes data here, whatever its key; Firebase's getData
                // leaves out its reserved keys, such as those beginning with google. or gcm.
                if (value instanceof String) {
                    data.put(key, (String) value);
                }
            }
        }
    }

    private RemoteMessage(Map<String, String> data) {
        this.data = new HashMap<>(data);
    }

    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }

    /** The notification part; data messages have none. */
    public Notification getNotification() {
        return null;
    }

    /** The notification part of a message (title, body); never made here. */
    public static class Notification {
        private Notification() {
        }
    }

    public static class Builder {
        private final Map<String, String> data = new HashMap<>();

        /**
         * The address is dropped here; Firebase keeps it and gives it back through getTo.
         */
        public Builder(String to) {
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public Builder setData(Map<String, String> newData) {
            data.clear();
            data.putAll(newData);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(data);
        }
    }
}
