package io.appmetrica.analytics.networktasks.impl;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class c {
    public final String a;

    public c(String str) {
        this.a = a(str);
    }

    // Switches an http URL to https; any other value is returned unchanged
    public static String a(String str) {
        // Null and empty input skip parsing and are returned unchanged.
        if (str != null && str.length() != 0) {
            Uri parse = Uri.parse(str);
            // Only the scheme "http" is rewritten; host, path and query stay as parsed.
            if (Intrinsics.areEqual("http", parse.getScheme())) {
                str = parse.buildUpon().scheme("https").build().toString();
            }
        }
        return str;
    }
}
