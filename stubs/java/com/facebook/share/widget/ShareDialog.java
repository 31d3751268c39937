/*
 * Stand-in for the Facebook share dialog, which can't be had here: show() records the content
 * (getSharedContents, for tests), shows nothing, posts nothing and tells the callback onCancel on
 * the main thread.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {

    private static final List<ShareLinkContent> SHARED = new ArrayList<>();

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public ShareDialog(Fragment fragment) {
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    /**
     * The CallbackManager is ignored; the Facebook SDK's dialog registers with it, so that results
     * come back through onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        record(content, callback);
    }

    /** The contents shared so far, oldest first (for tests). */
    public static synchronized List<ShareLinkContent> getSharedContents() {
        return new ArrayList<>(SHARED);
    }

    static void record(ShareLinkContent content, final FacebookCallback<Sharer.Result> callback) {
        synchronized (ShareDialog.class) {
            SHARED.add(content);
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onCancel();
                }
            });
        }
    }
}
