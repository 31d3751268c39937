/*
 * Stand-in for the Facebook login button, which can't be had here: a click signs in the account
 * a test or a try has given with setTestAccount (the callback gets onSuccess, on the main thread);
 * with none given it reports onCancel. Nothing is shown and no server is reached.
 */
package com.facebook.login.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button {

    private static AccessToken testAccount;

    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        super(context);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /** Test hook: the Facebook account the next logins sign in; null makes them cancel. */
    public static void setTestAccount(String userId, String name, String email) {
        testAccount = userId == null ? null : new AccessToken(userId, name, email);
    }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logIn();
            }
        });
    }

    /**
     * Ignored here: the login signs in the test account as it was given, where the real button
     * asks for these permissions.
     */
    public void setPermissions(List<String> permissions) {
    }

    public void setFragment(Fragment fragment) {
    }

    /**
     * The callback manager is ignored, because this stub calls the callback itself, where the real
     * button routes the login's activity result through the manager.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    private void logIn() {
        final FacebookCallback<LoginResult> target = callback;
        final AccessToken account = testAccount;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account != null) {
                    target.onSuccess(new LoginResult(account));
                } else {
                    target.onCancel();
                }
            }
        });
    }
}
