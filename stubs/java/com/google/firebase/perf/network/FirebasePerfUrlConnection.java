/*
 * Stand-in for Firebase Performance Monitoring's URL connection wrapper, which can't be had here:
 * nothing is measured; every call passes straight through.
 */
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {}

    /** Hands back the connection it is given. */
    public static <T> T instrument(T connection) throws IOException {
        return connection;
    }

    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }
}
