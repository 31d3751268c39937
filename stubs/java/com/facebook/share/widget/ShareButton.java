/*
 * Stand-in for the Facebook share button, which can't be had here: a click records its content
 * as ShareDialog does, shows nothing, and tells the callback onCancel.
 */
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareButton extends Button {

    private ShareLinkContent shareContent;
    private FacebookCallback<Sharer.Result> callback;

    public ShareButton(Context context) {
        super(context);
        init();
    }

    public ShareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShareButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareContent != null) {
                    ShareDialog.record(shareContent, callback);
                }
            }
        });
    }

    public void setShareContent(ShareLinkContent shareContent) {
        this.shareContent = shareContent;
    }

    /**
     * The CallbackManager is ignored, whereas the Facebook SDK's button registers with it so that
     * results come back through onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }
}
